/*
 * Base Fragment that gathers device facts and bundles helpers for subclasses. onCreate resets the
 * size and pause flags. onActivityCreated then sets isLarge and isLarge2 by trying to inflate
 * marker layouts, records screen size and density, and clears support_google_play for certain Play
 * services errors. Title and action bar helpers return early until the fragment is attached and
 * parent_view is set, and onDestroy releases that view. Other helpers pass the host activity to
 * SharedClass or send Firebase events and ignore any failure.
 */
package com.drabetia.dictionary.german;

import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.analytics.FirebaseAnalytics;

@SuppressWarnings("DefaultFileTemplate")
public class FragmentClass extends Fragment {

    /**
     * Root view of the subclass's layout, assigned by subclasses; the title and action bar helpers
     * do nothing while it is null.
     */
    protected View parent_view;
    /**
     * True when the large marker layout inflates; it is set in onActivityCreated and is false
     * before that.
     */
    protected boolean isLarge;
    protected boolean isLarge2;
    /**
     * Screen size in pixels from display metrics; checkScreenWidth may replace these on large
     * landscape screens.
     */
    protected float screen_w;
    protected float screen_h;
    protected float screenDensity;

    /**
     * Cleared in onActivityCreated for three Play services error codes; other results leave it
     * true.
     */
    protected boolean support_google_play = true;

    /**
     * Set after onPause; only onCreate sets it back to false.
     */
    protected boolean pause;

    protected final String TAG = "ec-dict";

    public FragmentClass() {

    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedClass.appendLog("Fragment onCreate");
        // These flags are reset here and recomputed only in onActivityCreated, which runs later.
        isLarge = false;
        isLarge2 = false;
        pause = false;
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onStop() {
        SharedClass.appendLog("Fragment onStop");
        super.onStop();
    }

    public void onPause() {
        SharedClass.appendLog("Fragment Pause");
        super.onPause();
        pause = true;
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        SharedClass.appendLog("Fragment onSaveInstanceState");
    }

    @Override
    public void onDestroy() {
        SharedClass.appendLog("Fragment onDestroy");
        // Drawables are unbound from the whole view tree before the reference is dropped, then
        // garbage collection is requested.
        SharedClass.unbindDrawables(parent_view);
        parent_view = null;
        System.gc();
        Runtime.getRuntime().gc();
        super.onDestroy();
    }

    public void onStart() {
        super.onStart();
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        try {
            // Inflation succeeds only when the layout resolves for the current configuration; any
            // exception is swallowed and leaves the flag false. The inflated view is not attached.
            View check = getActivity().getLayoutInflater().inflate(R.layout.large, null);
            if (check != null) {
                isLarge = true;
            }
        } catch (Exception e) {

        }

        try {
            View check = getActivity().getLayoutInflater().inflate(R.layout.large2, null);
            if (check != null) {
                isLarge2 = true;
            }
        } catch (Exception e) {

        }

        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Multiplying by 1.0f stores the pixel counts as floats, e.g. 1080 and 1920.
        screen_w = metrics.widthPixels * 1.0f;
        screen_h = metrics.heightPixels * 1.0f;
        screenDensity = metrics.density;
        // The availability check runs once per code compared; only SERVICE_DISABLED,
        // SERVICE_INVALID and SERVICE_MISSING turn the flag off.
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getActivity()) == ConnectionResult.SERVICE_DISABLED
                || GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getActivity()) == ConnectionResult.SERVICE_INVALID
                || GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getActivity()) == ConnectionResult.SERVICE_MISSING) {
            support_google_play = false;
        }
    }


    protected String getShareLink() {
        return SharedClass.getShareLink(getActivity());
    }


    /**
     * The stored sizes change only on a large screen in landscape. Height becomes 90% of the
     * shorter side and width 75% of the longer, truncated to whole pixels, e.g. 2560 x 1600 gives
     * 1920 x 1440; otherwise the stored values stay.
     */
    protected void checkScreenWidth() {
        if (getActivity() == null) {
            return;
        }
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        float screen_w = this.screen_w;
        float screen_h = this.screen_h;
        if (isLarge && getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

            screen_h = (int) (Math.min(metrics.widthPixels, metrics.heightPixels) * 0.9);
            screen_w = (int) (Math.max(metrics.widthPixels, metrics.heightPixels) * 0.75);
        }
        this.screen_w = screen_w;
        this.screen_h = screen_h;
    }

    protected void checkScreenWidth2() {
        if (getActivity() == null) {
            return;
        }

        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
    }

    /**
     * Returns false when detached.
     */
    protected boolean isLandscape() {
        if (getActivity() == null) {
            return false;
        }
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    protected void startAppIndexing(String url, String title) {
        try {
            SharedClass.startAppIndexing(getActivity(), url, title);
        } catch (Exception  E) {
            SharedClass.appendLog(E);
        }
    }

    protected void endAppIndexing(String url, String title) {
        try {
            SharedClass.endAppIndexing(getActivity(), url, title);
        } catch (Exception  E) {
            SharedClass.appendLog(E);
        }
    }

    protected boolean checkInternetConnection() {
        return SharedClass.checkInternetConnection(getActivity());
    }

    /**
     * Casts the host to AppCompatActivity; returns null when detached.
     */
    protected ActionBar getActionBar() {
        if (getActivity() == null) {
            return null;
        }
        return ((AppCompatActivity) getActivity()).getSupportActionBar();
    }

    /**
     * Reads the current support action bar title and passes it through setTitle(String) to the
     * activity and the layout's toolbar.
     */
    protected void setTitle() {
        if (getActivity() == null) {
            return;
        }
        ActionBar actionbar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionbar != null) {
            setTitle(actionbar.getTitle().toString());
        }
    }

    /**
     * Needs both parent_view and an attached activity; the toolbar is updated only when the layout
     * has one with id toolbar.
     */
    protected void setTitle(String title) {
        if (parent_view == null) {
            return;
        }
        if (getActivity() == null) {
            return;
        }

        getActivity().setTitle(title);
        if (parent_view.findViewById(R.id.toolbar) != null) {
            ((Toolbar) parent_view.findViewById(R.id.toolbar)).setTitle(title);
        }
    }

    /**
     * Looks for the toolbar inside parent_view, so it does nothing before the subclass sets
     * parent_view.
     */
    protected void setActionBar() {
        if (getActivity() == null) {
            return;
        }

        if (parent_view == null) {
            return;
        }

        if (parent_view.findViewById(R.id.toolbar) == null) {
            return;
        }

        setActionBar((Toolbar) parent_view.findViewById(R.id.toolbar));
    }

    protected void setActionBar(Toolbar mToolbar) {
        if (getActivity() == null) {
            return;
        }

        if (parent_view == null) {
            return;
        }

        // Sets the Toolbar to act as the ActionBar for this Activity window.
        ((AppCompatActivity) getActivity()).setSupportActionBar(mToolbar);
        // Re-applies the action bar's title after the toolbar takes over, so the activity and
        // toolbar titles agree.
        setTitle();
    }

    /**
     * Shows the keyboard for v with showSoftInput; on large screens focus is cleared first and
     * then requested again.
     */
    protected void openKeyboard2(View v) {
        if (v == null) {
            return;
        }

        if (getActivity() == null) {
            return;
        }
        if (isLarge) {
            v.clearFocus();
        }
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
        v.requestFocus();
    }

    /**
     * Unlike openKeyboard2, toggleSoftInput flips the keyboard state, so calling it while the
     * keyboard is open hides it.
     */
    protected void openKeyboard(View v) {
        if (v == null) {
            return;
        }

        if (getActivity() == null) {
            return;
        }
        if (isLarge) {
            v.clearFocus();
        }
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        v.requestFocus();
    }

    protected void hideKeyboard(View v) {
        if (v == null) {
            return;
        }

        if (getActivity() == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard through v's window token.
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        if (isLarge) {
            v.clearFocus();
        }
    }

    protected void slideInTransition() {
        SharedClass.slideInTransition(getActivity());
    }

    protected void slideOutTransition() {
        SharedClass.slideOutTransition(getActivity());
    }

    protected boolean isExist(String package_name) {
        return SharedClass.isExist(package_name, getActivity());
    }

    protected void sendScreenView() {
        sendScreenView(getClass().getSimpleName());
    }

    /**
     * Large screens report the name with a _Tablet suffix, e.g. Home becomes Home_Tablet. It is
     * sent as a Firebase VIEW_ITEM event with category screen, and any exception is ignored.
     */
    protected void sendScreenView(String str) {
        try {
            if (isLarge) {
                str += "_Tablet";
            }
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, str);
            FirebaseAnalytics.getInstance(getActivity()).logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
            SharedClass.appendLog(str + "sent tracker ");
        } catch (Exception  E) {

        }
    }

    /**
     * Sends a custom Firebase event named event with category, action and label as string
     * parameters, logs it locally, and ignores any failure.
     */
    protected void sendTrackerEvent(String category, String action, String label) {

        try {
            Bundle bundle = new Bundle();
            bundle.putString("category", category);
            bundle.putString("action", action);
            bundle.putString("label", label);
            FirebaseAnalytics.getInstance(getActivity()).logEvent("event", bundle);
            SharedClass.appendLog(getClass().getSimpleName() + "sent tracker " + category + "|" + action + "|" + label);
        } catch (Exception  E) {

        }

    }

    /**
     * Same as the three-argument form, with value added as a long parameter.
     */
    protected void sendTrackerEvent(String category, String action, String label, long value) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("category", category);
            bundle.putString("action", action);
            bundle.putString("label", label);
            bundle.putLong("value", value);
            FirebaseAnalytics.getInstance(getActivity()).logEvent("event", bundle);
            SharedClass.appendLog(getClass().getSimpleName() + "sent tracker " + category + "|" + action + "|" + label + "|" + value);
        } catch (Exception  E) {

        }
    }

    protected void showBottomSheet(int id) {
        if (parent_view == null) {
            return;
        }

        if (getActivity() == null) {
            return;
        }

        if (parent_view.findViewById(id) == null) {
            return;
        }

        if (parent_view instanceof CoordinatorLayout) {
        }
    }

    /**
     * Callback a host can implement to receive a Uri from a fragment.
     */
    @SuppressWarnings("EmptyMethod")
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
