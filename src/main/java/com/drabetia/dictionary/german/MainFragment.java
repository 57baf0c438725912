/*
 * Runs the dictionary's main screen. It inflates the main layout, hosts a SuggestionFragment in
 * the fragment_suggest container, sizes the brand image to the screen, and shrinks it as the app
 * bar collapses. It also shows or hides the cross-sell bottom sheet and moves the floating search
 * button to stay clear of it. Loading results arrive through sendHandler, which passes a Message
 * to MyHandler. MyHandler sets allowSearch from msg.what and, 100 ms later, triggers readyHandler
 * on a Timer; readyHandler hides the splash, reveals the suggestion list, reports launch time and
 * opens any word shared into the app. Every handler checks that the activity and parent_view still
 * exist, because each one can run after the fragment has left the screen.
 */
package com.drabetia.dictionary.german;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Also listens for app bar offset changes, which drive the brand image shrinking in
 * onOffsetChanged.
 */
public class MainFragment extends AdsFragment implements AppBarLayout.OnOffsetChangedListener {

    /**
     * Set in onCreate from getChildFragmentManager(); the back-stack helpers treat null as "no
     * child fragments".
     */
    FragmentManager child_fm;
    DetailsFragment basic_f;
    SearchFragment translate_f;
    SuggestionFragment suggestion_f;
    FloatingActionButton fab;

    /**
     * Horizontal padding that centres the brand image when the bar is fully expanded, computed as
     * (screen_w - img_w2) / 2; onOffsetChanged scales it down as the bar collapses.
     */
    int brand_padding;
    /**
     * Brand image height measured after the first layout; it stays 0 until then, and while it is 0
     * onOffsetChanged leaves the image height alone.
     */
    int brand_h;
    Menu menu;

    int t;

    /**
     * Maps an integer result code to a constant by ordinal, through the valueOf(int) overload
     * beside the built-in valueOf(String).
     */
    public enum ResponseCode {
        RESULT_OK, RESULT_USER_CANCELED, RESULT_SERVICE_UNAVAILABLE, RESULT_BILLING_UNAVAILABLE, RESULT_ITEM_UNAVAILABLE, RESULT_DEVELOPER_ERROR, RESULT_ERROR;

        public static ResponseCode valueOf(int index) {
            ResponseCode[] values = values();
            // Any index outside 0..6 falls back to RESULT_ERROR, so valueOf(2) gives
            // RESULT_SERVICE_UNAVAILABLE while valueOf(7) or valueOf(-1) gives RESULT_ERROR.
            if (index < 0 || index >= values.length) {
                return RESULT_ERROR;
            }
            return values[index];
        }
    }

    public enum PurchaseState {
        PURCHASED, // 0
        CANCELED, // 1
        REFUNDED; // 2

        // Converts from an ordinal value to the PurchaseState
        public static PurchaseState valueOf(int index) {
            PurchaseState[] values = values();
            // Out-of-range ordinals such as -1 or 3 are treated as CANCELED rather than throwing.
            if (index < 0 || index >= values.length) {
                return CANCELED;
            }
            return values[index];
        }
    }

    /**
     * Creation timestamp; readyHandler subtracts it from the current time to report launch
     * duration.
     */
    long start_time;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Taken before super.onCreate, so the measured launch time also covers the superclass
        // setup.
        start_time = System.currentTimeMillis();

        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        t = (new Random()).nextInt();

        // Resets the shared static flags each time the fragment is created, so a recreated
        // fragment does not inherit highlight or first-load state.
        SharedClass.first_load = false;
        SharedClass.show_highlight = false;

        has_search_ads = false;

        // pause is read once in onResume to decide whether to show the rate dialog; pausing is
        // cleared again in onStart and onResume.
        pause = false;
        pausing = false;

        child_fm = getChildFragmentManager();

        banner_callback = new Handler() {
            public void handleMessage(Message msg) {

                if (getActivity() == null) {
                    return;
                }

                if (parent_view == null) {
                    return;
                }
            }
        };

        SharedClass.appendLog("create ");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Every later findViewById and every handler guard depends on this field, so it must be
        // set before onActivityCreated runs.
        parent_view = (View) inflater.inflate(R.layout.main, container, false);

        SharedClass.appendLog("create view");

        parent_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // don't consume touches on parent_view
                return false;
            }
        });

        fab = (FloatingActionButton) parent_view.findViewById(R.id.fab);
        // Tapping the button opens SearchActivity rather than swapping a child fragment.
        fab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                showSearchFragment();

            }
        });
        // Starts hidden; fab_handler shows it later with a what value other than -1 (through
        // showActionBar or the pop methods).
        fab.setVisibility(View.GONE);

        parent_view.findViewById(R.id.adView).setVisibility(View.GONE);

        return parent_view;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // Stops before any setup when the activity is already finishing.
        if (getActivity().isFinishing()) {
            return;
        }

        SharedClass.appendLog("Main onActivityCreated ");

        setActionBar();

        // Gives the toolbar a shared-element transition name on large screens from API 21 onwards.
        if (isLarge && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            parent_view.findViewById(R.id.toolbar).setTransitionName("TransitionView");
        }

        // After recreation the child manager has already restored the suggestion fragment, so it
        // is looked up by tag instead of adding a second copy.
        if (savedInstanceState != null) {
            // restore suggestion fragment
            suggestion_f = (SuggestionFragment) child_fm.findFragmentByTag("SuggestionFragment");
        }

        if (suggestion_f == null) {
            suggestion_f = new SuggestionFragment();

            FragmentTransaction trans = child_fm.beginTransaction();
            // The tag "SuggestionFragment" must match the findFragmentByTag lookup above, or each
            // rotation would stack another instance.
            trans.add(R.id.fragment_suggest, suggestion_f, "SuggestionFragment");
            trans.commit();
        }

        ViewTreeObserver vto = parent_view.getViewTreeObserver();
        // Runs once, after the first layout pass, because view heights such as the brand image
        // height are 0 until views are measured.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {

                if (parent_view == null) {
                    return;
                }

                if (getActivity() == null) {
                    return;
                }

                // The listener removes itself first so that the work below happens only once. The
                // JELLY_BEAN method is used where it exists, and the deprecated name is the
                // fallback on older versions or if the call fails.
                try {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                        parent_view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        parent_view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                } catch (NoSuchMethodError e) {
                    parent_view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } catch (Exception e) {
                    parent_view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }

                try {
                    // add margin
                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) parent_view.findViewById(R.id.scroll_view_collapse).getLayoutParams();
                    // Pushes the scrolling content below the collapsing bar by action_bar_height2
                    // while keeping the other margins unchanged.
                    params.setMargins(params.leftMargin, (int) getResources().getDimension(R.dimen.action_bar_height2), params.rightMargin, params.bottomMargin);
                    parent_view.findViewById(R.id.scroll_view_collapse).setLayoutParams(params);

                    TypedValue tv = new TypedValue();
                    // Prefers the theme's actionBarSize converted to pixels and falls back to the
                    // action_bar_height dimension; the result is the lower bound for the brand
                    // height in onOffsetChanged.
                    if (getActivity().getTheme().resolveAttribute(R.attr.actionBarSize, tv, true)) {
                        SharedClass.action_bar_height = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
                    } else {
                        SharedClass.action_bar_height = getResources().getDimension(R.dimen.action_bar_height);
                    }

                    ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);

                    // Read here, after layout, because getHeight() returns 0 before measurement.
                    brand_h = parent_view.findViewById(R.id.brand_img).getHeight();

                } catch (Exception e)  {

                }


            }
        });

        // The brand image takes 75% of the screen width by default. isLarge2 screens use 50% (40%
        // in landscape) and isLarge screens 50% (30% in landscape), so on a 1080 px phone img_w2
        // is 810.
        int img_w2 = (int) (screen_w * 0.75f);

        // narrower brand image on large screens
        if (isLarge2) {
            img_w2 = (int) (screen_w * 0.5f);

            if (SharedClass.isLandscape(getActivity())) {
                img_w2 = (int) (screen_w * 0.4f);
            }
        } else if (isLarge) {
            img_w2 = (int) (screen_w * 0.5f);

            if (SharedClass.isLandscape(getActivity())) {
                img_w2 = (int) (screen_w * 0.3f);
            }

        }

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(img_w2,  LinearLayout.LayoutParams.WRAP_CONTENT);
        // Centres the image: with screen_w 1080 and img_w2 810, each side gets (1080 - 810) / 2 =
        // 135 px.
        brand_padding = (int) (screen_w - img_w2) / 2;
        parent_view.findViewById(R.id.brand_img).setLayoutParams(lp);

        Drawable d = ContextCompat.getDrawable(getActivity(), R.drawable.brand);
        Bitmap bitmapOrg = ((BitmapDrawable)d).getBitmap();
        Bitmap resizedBitmap;
        Drawable d2;

        SharedClass.appendLog(img_w2 + " w " + d.getIntrinsicWidth());
        // Scales the height in proportion to the width: an intrinsic size of 600x200 and img_w2
        // 810 give ratio 1.35 and img_h 270.
        float ratio = img_w2*1.f/d.getIntrinsicWidth();

        int img_h = Math.round(ratio*d.getIntrinsicHeight());

        SharedClass.appendLog(img_w2 + " " + img_h);

        try {
            // The bitmap is scaled without filtering (last argument false); if scaling throws, the
            // unscaled brand drawable is used instead.
            resizedBitmap = Bitmap.createScaledBitmap(
                    bitmapOrg, img_w2, img_h, false);
            d2 = new BitmapDrawable(getResources(), resizedBitmap);
        } catch (Exception e) {
            // fall back to the original drawable
            d2 = ContextCompat.getDrawable(getActivity(), R.drawable.brand);
        }

        ImageView img_v = (ImageView) parent_view.findViewById(R.id.brand_img);
        img_v.setImageDrawable(d2);

        // Padding on the wrapper, not on the image, so onOffsetChanged can shrink the side space
        // independently of the image size.
        parent_view.findViewById(R.id.brand_img_wrapper).setPadding(brand_padding, 0, brand_padding, 0);

        checkScreenWidth2();

        sendScreenView();

        // The sale_view bottom sheet holds the cross-sell panel; its state decides how far up the
        // button and the list padding must move.
        final BottomSheetBehavior bottomSheet = BottomSheetBehavior.from(parent_view.findViewById(R.id.sale_view));

        bottomSheet.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {

                // Collapsed leaves a bar of action_bar_height on screen, so the button is lifted
                // by that amount; hidden returns it to content_margin alone.
                switch (newState) {
                    case BottomSheetBehavior.STATE_DRAGGING:
                        SharedClass.appendLog("bottomSheet STATE_STATE_DRAGGING");
                        break;
                    case BottomSheetBehavior.STATE_COLLAPSED:
                        SharedClass.appendLog("bottomSheet STATE_COLLAPSED");
                        updateFABSpace((int) getResources().getDimension(R.dimen.content_margin) + (int) getResources().getDimension(R.dimen.action_bar_height));
                        break;
                    case BottomSheetBehavior.STATE_HIDDEN:
                        updateFABSpace((int) getResources().getDimension(R.dimen.content_margin));
                        break;
                    default:
                        break;
                }

            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
                SharedClass.appendLog("bottomSheet " + slideOffset);
                // slideOffset runs from -1 (hidden) to 0 (collapsed) and above 0 when expanding.
                // min(offset + 1, 1) therefore lifts the button by 0 to one full
                // action_bar_height: an offset of -0.5 adds half the bar height.
                updateFABSpace((int) getResources().getDimension(R.dimen.content_margin) + (int) (getResources().getDimension(R.dimen.action_bar_height)*Math.min(slideOffset + 1.f, 1)));
            }
        });

        // set bottom view closing button
        parent_view.findViewById(R.id.sale_view).findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (parent_view == null) {
                    return;
                }

                BottomSheetBehavior bottomSheet = BottomSheetBehavior.from(parent_view.findViewById(R.id.sale_view));
                // Hides the sheet, and the tag marks it as closed by the user.
                bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);

                // onResume reads this tag and then skips re-showing the sheet for the rest of this
                // view's life.
                parent_view.findViewById(R.id.sale_view).setTag("CLOSED");

                // pro users don't see the cross-sell again
                if (SharedClass.pro) {
                    SharedClass.show_crosssell = false;
                }

            }

        });

        parent_view.findViewById(R.id.sale_view).findViewById(R.id.more).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // open the UniDict app
                if (getActivity() != null) {
                    SharedClass.openUniDict(getActivity());
                }
            }
        });

        // Applies theme_color to the close and open icons in every state passed to setTint.
        SharedClass.setTint(getActivity(), (ImageView)parent_view.findViewById(R.id.sale_view).findViewById(R.id.close_img), R.drawable.close,
                R.color.theme_color, R.color.theme_color, R.color.theme_color, false);

        SharedClass.setTint(getActivity(), (ImageView)parent_view.findViewById(R.id.sale_view).findViewById(R.id.more_img), R.drawable.open_other,
                R.color.theme_color, R.color.theme_color, R.color.theme_color, false);

        // Starts hidden; onResume and MyHandler case 0 decide later whether it should be collapsed
        // and visible.
        bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);

    }

    /**
     * Pro users get ads hidden, everyone else gets them shown; hideAds and showAds come from the
     * ads superclass.
     */
    public void controlAds() {
        if (SharedClass.pro) {

            hideAds();

        } else {
            showAds();
        }
    }

    @Override
    public void onStop() {

        SharedClass.appendLog("on stop " + getActivity().isFinishing() + " ");

        super.onStop();
    }

    @Override
    public void onStart() {

        SharedClass.appendLog("on start ");

        pausing = false;

        super.onStart();
    }

    @Override
    public void onResume() {

        super.onResume();

        pausing = false;

        SharedClass.appendLog("on resume");

        // True only when the close button has tagged the sheet "CLOSED".
        boolean closed = (parent_view.findViewById(R.id.sale_view).getTag() != null && parent_view.findViewById(R.id.sale_view).getTag().equals("CLOSED"));

        // Get the BottomSheet
        BottomSheetBehavior bottomSheet = BottomSheetBehavior.from(parent_view.findViewById(R.id.sale_view));

        // When the user has not closed the sheet, it is hidden if the UniDict package is installed
        // and collapsed (visible) otherwise. The button spacing is set to match each state,
        // because setState alone may not fire the callback when the state does not change.
        if (!closed) {
            boolean isInstalled = SharedClass.isExist(getString(R.string.unidict_package), getActivity());
            if (isInstalled) {
                if (bottomSheet.getState() != BottomSheetBehavior.STATE_HIDDEN) {
                    bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
                }
                updateFABSpace((int) getResources().getDimension(R.dimen.content_margin));
            } else {
                if (bottomSheet.getState() != BottomSheetBehavior.STATE_COLLAPSED) {
                    bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
                updateFABSpace((int) getResources().getDimension(R.dimen.content_margin) + (int) getResources().getDimension(R.dimen.action_bar_height));
            }
        }

        // Applied after the check above, so a crosssaleLimit of -1 or show_crosssell set to false
        // hides the sheet even when the previous block collapsed it.
        if (SharedClass.crosssaleLimit == -1 || !SharedClass.show_crosssell) {
            // hide the cross-sell sheet
            if (bottomSheet.getState() != BottomSheetBehavior.STATE_HIDDEN) {
                bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
            }
            updateFABSpace((int) getResources().getDimension(R.dimen.content_margin));
        }

        // show rate dialog
        if (pause) {
            SharedClass.showRateDialog(getActivity());
        }

        pause = false;

    }

    @Override
    public void onPause() {

        super.onPause();

        SharedClass.appendLog("on pause " + getActivity().isFinishing());

        SharedClass.setCelebrated(getActivity());

        // Ads are stopped on every pause but destroyed only when the activity is finishing, so a
        // normal background/foreground cycle can resume them.
        stopAds();

        if (getActivity().isFinishing()) {
            destroyAds();
        }
    }

    @Override
    public void onDestroy() {
        // Drops view and child-fragment references so nothing holds the destroyed views; get_ads
        // is set back to true.
        menu = null;

        get_ads = true;
        translate_f = null;
        suggestion_f = null;
        fab = null;

        super.onDestroy();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu_bar, MenuInflater inflater) {

        // Keeps the inflated menu so other code can reach its items.
        menu = menu_bar;

        inflater.inflate(R.menu.main_options, menu_bar);
        SharedClass.appendLog("onCreateOptions");
        super.onCreateOptionsMenu(menu_bar, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        super.onPrepareOptionsMenu(menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Up navigation is routed through the activity's back handling.
            case android.R.id.home:

                getActivity().onBackPressed();

                return true;

            case R.id.history_option:

                // open history

                if (SharedClass.historyDB == null) {
                    return true;
                }

                Intent intent_h = new Intent(getActivity(), History.class);
                // reuse an existing History activity, clearing those above it
                intent_h.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Started from the activity, not from the fragment, so the result is delivered to
                // the activity with request code 0 (Settings uses 3 and search uses 8).
                getActivity().startActivityForResult(intent_h, 0);
                SharedClass.slideInTransition(getActivity(), true);


                return true;

            case R.id.setting_option:

                Intent intent3 = new Intent(getActivity(), Settings.class);
                getActivity().startActivityForResult(intent3, 3);
                SharedClass.slideInTransition(getActivity(), true);

                return true;

            case R.id.phrasebook_option:

                SharedClass.openPhrasebook(getActivity());
                return true;

            case R.id.analyzer_option:

                SharedClass.openAnalyzer(getActivity());
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private String keyword;
    private String keyword2;

    public void setWord(String word) {
        // Stores the word in keyword2, the same field readyHandler passes to handleAppIndexing.
        keyword2 = word;
    }

    public FragmentManager getOwnManager() {
        return child_fm;
    }

    // open the search screen
    private void showSearchFragment() {

        // The "shared" extra is false for a search started from the button, and request code 8
        // identifies the result in the activity.
        Intent intent = new Intent(getActivity(), SearchActivity.class);
        intent.putExtra("shared", false);
        getActivity().startActivityForResult(intent, 8);
        slideInTransition();

    }

    /**
     * Reports 0 when the child manager is missing instead of throwing.
     */
    public int getBackStackCount() {
        if (child_fm != null) {
            return child_fm.getBackStackEntryCount();
        } else {
            return 0;
        }
    }

    /**
     * Back handling for the child container. If the current fragment is a SearchFragment, it
     * restores the scroll view and returns without popping. If it is a DetailsFragment, it
     * restores the elevation and then pops. After a pop the search button is shown again.
     */
    public void popFragment() {

        SharedClass.appendLog("popFragment");

        if (child_fm != null) {

            if (getCurrentFragment().equals("SearchFragment")) {
                parent_view.findViewById(R.id.scroll_view_collapse).setVisibility(View.VISIBLE);
                hideSearchBar();
                return;
            }

            if (getCurrentFragment().equals("DetailsFragment")) {
                showElevation();
            }

            child_fm.popBackStackImmediate();
        }

        if (fab.getVisibility() != View.VISIBLE) {
            // A new Message has what 0, which takes fab_handler's show branch.
            fab_handler.sendMessage(new Message());
        }
    }

    public void popAllFragment() {

        if (child_fm != null) {

            // popBackStackImmediate runs each pop synchronously, so the entry count drops every
            // pass and the loop ends once the stack is empty.
            while (child_fm.getBackStackEntryCount() > 0) {

                child_fm.popBackStackImmediate();
            }
        }

        parent_view.findViewById(R.id.scroll_view_collapse).setVisibility(View.VISIBLE);

        if (fab.getVisibility() != View.VISIBLE) {
            fab_handler.sendMessage(new Message());
        }
    }

    /**
     * Returns the simple class name of the fragment in fragment_suggest, or "MainFragment" when
     * that container is empty, or this class's own name when there is no child manager.
     * readyHandler and popFragment compare against these exact strings.
     */
    public String getCurrentFragment() {
        String tag = null;

        if (child_fm != null) {

            Fragment f = child_fm.findFragmentById(R.id.fragment_suggest);

            if (f != null) {
                tag = f.getClass().getSimpleName();
            } else {
                tag = "MainFragment";
            }
        } else {
            tag = getClass().getSimpleName();
        }

        return tag;
    }

    public void setKeyword(String keyword) {
    }

    public SearchFragment getTranslateFragment() {
        return translate_f;
    }

    public DetailsFragment getBasicFragment() {
        return basic_f;
    }

    /**
     * Moves the button above the bottom sheet and pads the suggestion list by the same extra
     * amount. With content_margin 16 and action_bar_height 56, a collapsed sheet gives a margin of
     * 72 and padding of 56, while a hidden sheet gives 16 and 0.
     */
    public void updateFABSpace(final int space) {

        if (fab != null) {
            // update the fab's space
            CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) fab.getLayoutParams();
            lp.bottomMargin = space;
            fab.setLayoutParams(lp);
        }

        // update the fragment_suggest view, add bottom padding
        parent_view.findViewById(R.id.fragment_suggest).setPadding(0, 0, 0, space-(int) getResources().getDimension(R.dimen.content_margin));
    }

    public void showSearchBar() {
    }

    public void hideSearchBar() {
    }

    public void showElevation() {
    }

    /**
     * Flattens both toolbars to elevation 0 on API 21 and above; any exception is ignored so that
     * a missing view cannot break the caller.
     */
    public void hideElevation() {

        try {


            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {

                ViewCompat.setElevation(parent_view.findViewById(R.id.collapsing_toolbar), 0);
                ViewCompat.setElevation(parent_view.findViewById(R.id.toolbar), 0);

            }

        } catch (Exception e) {

        }
    }

    /**
     * The animate argument is not read; the call always sends what 0, which shows the button.
     */
    private void showActionBar(boolean animate) {

        fab_handler.sendMessage(new Message());
    }

    /**
     * A what of -1 hides the button and any other value shows it. It does nothing once the
     * fragment is detached, the activity is finishing or the view is gone.
     */
    Handler fab_handler = new Handler() {
        public void handleMessage(Message msg) {

            if (!isAdded()) {
                return;
            }

            if (getActivity() == null) {
                return;
            }

            if (getActivity().isFinishing()) {
                return;
            }

            if (parent_view == null) {
                return;
            }

            if (msg.what == -1) {
                if (fab.getVisibility() == View.VISIBLE) {
                    // Above API 10 the animated hide() and show() are used; older versions just
                    // toggle visibility.
                    if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
                        // works API 11+
                        fab.hide();
                    } else {
                        fab.setVisibility(View.GONE);
                    }
                }
            } else {
                if (fab.getVisibility() != View.VISIBLE) {
                    if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
                        // works API 11+
                        fab.show();
                    } else {
                        // reset visibility
                        fab.setVisibility(View.VISIBLE);
                    }
                }
            }

            super.handleMessage(msg);
        }
    };

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

        // The collapsible range is collapsing_h - toolbar_h; verticalOffset runs from 0 (expanded)
        // down to minus that range (fully collapsed).
        int collapsing_h = parent_view.findViewById(R.id.collapsing_toolbar).getHeight();
        int toolbar_h = parent_view.findViewById(R.id.toolbar).getHeight();

        // ratio goes from 1 when expanded to 0 when collapsed: with a 400 px bar, a 100 px toolbar
        // and an offset of -150, ratio = 1 - 150/300 = 0.5.
        float ratio = 1.f - (-1 * verticalOffset*1.f/(collapsing_h - toolbar_h));

        // update brand
        if (brand_padding > 0) {
            // increase the brand spacing
            parent_view.findViewById(R.id.brand_img_wrapper).setPadding((int) (brand_padding*ratio), 0, (int) (brand_padding*ratio), 0);
        }

        if (brand_h > 0) {
            // shrink the brand 18% faster than the collapse, but not below the action bar height
            float ratio2 = Math.min(ratio*1.18f, 1);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int) Math.max(brand_h *ratio2, SharedClass.action_bar_height));
            parent_view.findViewById(R.id.brand_img).setLayoutParams(params);
        }
    }

    public void refreshWord() {
        // Both refresh methods do nothing until the suggestion fragment exists.
        if (suggestion_f != null) {
            suggestion_f.refresh();
        }
    }

    public void refreshAd() {
        if (suggestion_f != null) {
            suggestion_f.refreshAd();
        }
    }

    // used when the word shared with the app
    private void handleAppIndexing(String word) {

        SharedClass.appendLog("handleAppIndexing " + word);

        int id = -1;
        try {
            id = Integer.parseInt(word);
        } catch (Exception e) {

        }

        // -1 marks a failed parse, so the literal input "-1" also takes the text path and is
        // looked up as a word.
        if (id == -1) {
            // no id, search word
            id = SharedClass.dbConnect.getIdByWord(word);
            SharedClass.openWord(getActivity(), id + "", word, null, 6);
        } else {
            // word is an id; an old favorite id may map to a new one
            String new_id = SharedClass.dbConnect.migrateOldFavorite(word);
            if (new_id.length() > 0) {
                id = Integer.parseInt(new_id);
            }

            String temp_word = SharedClass.dbConnect.getWordById(id + "");
            SharedClass.openWord(getActivity(), id + "", temp_word, null, 6);
        }

        // track the indexed word
        try {
            // Errors during tracking are ignored so that reporting cannot interrupt the opened
            // word.
            sendTrackerEvent("App Indexing", "Search Word", SharedClass.dbConnect.getWordById(id + ""), 1L);
        } catch (Exception e) {
        }
    }

    // used when the word shared with the app
    public void setAppIndexingWord(String word) {

        SharedClass.app_index = true;
        keyword2 = word;

        app_index = true;

        SharedClass.appendLog("setAppIndexingWord " + word);

        if (allowSearch) {
            handleAppIndexing(word);
        }
    }

    /**
     * Only acts when the title changes. It ends indexing for the previous title if there was one,
     * starts it for the new one, and remembers the query so the next change can end it. The first
     * call, with app_index_title empty, skips the end step.
     */
    private void updateAppIndexing(String new_query, String new_title) {
        if (!new_title.equals(app_index_title)) {
            // End previous title if title exists

            if (app_index_title.length() > 0) {
                endAppIndexing(app_index_word, app_index_title);
            }

            app_index_title = new_title;

            startAppIndexing(new_query, new_title);

            app_index_word = new_query;

        }
    }

    /**
     * Set true only by MyHandler case 0 and false by the error cases; it decides whether
     * readyHandler reveals the list and whether shared words open.
     */
    private boolean allowSearch = false;
    private boolean fab_move = false;
    private boolean app_index = false;
    private String app_index_title = "";
    private String app_index_word = "";

    /**
     * Receives the message sent from a Timer thread and handles it on the thread whose looper this
     * handler was bound to when created, so the view work below runs there rather than on the
     * Timer thread.
     */
    Handler readyHandler = new Handler() {
        public void handleMessage(Message msg) {

            if (!isAdded()) {
                return;
            }

            if (getActivity() == null) {
                return;
            }

            if (getActivity().isFinishing()) {
                return;
            }

            if (parent_view == null) {
                return;
            }

            // hide splash screen
            if (BravoDict.splash != null) {
                SharedClass.appendLog("Main readyHandler found splash");

                // Below API 31 the splash fades out and is removed when the animation ends. On API
                // 31 and later, or when the splash is no longer visible, it is removed
                // immediately.
                if (BravoDict.splash.getVisibility() == View.VISIBLE && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.S) {
                    SharedClass.appendLog("Main readyHandler HIDE splash");
                    Animation fadeOut = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_tran_out);
                    fadeOut.setFillAfter(false);
                    fadeOut.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            if (BravoDict.splash != null) {
                                BravoDict.splash.setVisibility(View.GONE);
                            }
                        }
                    });
                    BravoDict.splash.startAnimation(fadeOut);
                } else {
                    BravoDict.splash.setVisibility(View.GONE);
                }
            }


            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int screenWidthInPixels = metrics.widthPixels;
            int screenHeightInPixels = metrics.heightPixels;

            SharedClass.appendLog("Main readyHandler  " + getClass().getSimpleName() + " 1");

            // The list is made invisible first, and only the allowSearch branches below make it
            // visible again; after a failed load it stays hidden.
            parent_view.findViewById(R.id.fragment_suggest).setVisibility(View.INVISIBLE);

            // check the current child fragment
            if (getCurrentFragment().equals("MainFragment")) {
                if (allowSearch) {
                    // restore menu
                    showActionBar(true);

                    // switch fragment
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.S) {

                        Animation fadeIn4detail = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_tran_in);
                        fadeIn4detail.setFillAfter(false);
                        fadeIn4detail.setDuration(500);
                        fadeIn4detail.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                parent_view.findViewById(R.id.fragment_suggest).setVisibility(View.VISIBLE);
                                // refresh
                                if (suggestion_f != null) {
                                    suggestion_f.refresh();
                                }
                            }
                        });

                        parent_view.findViewById(R.id.fragment_suggest).startAnimation(fadeIn4detail);

                    } else {

                        parent_view.findViewById(R.id.fragment_suggest).setVisibility(View.VISIBLE);
                        // refresh
                        if (suggestion_f != null) {
                            suggestion_f.refresh();
                        }
                    }
                }
            } else {
                // When a child fragment is already in the container, the list appears without
                // animation.
                if (allowSearch) {

                    showActionBar(false);

                    // switch fragment
                    parent_view.findViewById(R.id.fragment_suggest).setVisibility(View.VISIBLE);
                    // refresh
                    if (suggestion_f != null) {
                        suggestion_f.refresh();
                    }
                }
            }

            // GA the loading time
            if (SharedClass.isFullTracker) {
                String device_brand = Build.MANUFACTURER;
                String device_model = Build.MODEL;
                if (device_model.startsWith(device_brand)) {
                    device_brand = SharedClass.capitalize(device_model);
                } else {
                    device_brand = SharedClass.capitalize(device_brand) + " " + device_model;
                }
                long end_time = System.currentTimeMillis();
                sendTrackerEvent("App launching time in second", device_brand, "" + String.format("%.1f", (float) ((end_time - start_time) / 1000.f)), android.os.Build.VERSION.SDK_INT);
            }

            // handle when user share new word to my app
            if (allowSearch && app_index) {
                handleAppIndexing(keyword2);
            }

            super.handleMessage(msg);
        }
    };

    /**
     * Entry point for load results; other code sends them through sendHandler.
     */
    MyHandler handler = new MyHandler();

    public void sendHandler(Message msg) {

        SharedClass.appendLog("sendHandler");

        handler.sendMessage(msg);
    }

    /**
     * Counts the fragment as visible only when the suggestion container exists and is VISIBLE,
     * which is false during the window before readyHandler reveals it.
     */
    public boolean isViewVisible() {
        if (parent_view == null) {
            return false;
        }

        if (parent_view.findViewById(R.id.fragment_suggest) == null) {
            return false;
        }

        return parent_view.findViewById(R.id.fragment_suggest).getVisibility() == View.VISIBLE;
    }

    /**
     * Handles load results by msg.what. 0 means success; -1 is an error with an optional "error"
     * text in the message data; -2 means the database was not found; -4 means there is no space.
     * Every known code triggers readyHandler 100 ms later, and other codes only reach the base
     * handler.
     */
    class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {

            // Drops the message when the activity is gone or finishing, or when the fragment is
            // being removed.
            if (getActivity() != null
                    && !getActivity().isFinishing()
                    && !isRemoving()) {
                //
            } else {
                return;
            }

            Bundle b = msg.getData();

            DisplayMetrics metrics = new DisplayMetrics();
            Display myDisplay;
            int screenWidthInPixels;
            int screenHeightInPixels;

            switch (msg.what) {

                case 0:
                    allowSearch = true;
                    SharedClass.appendLog("allow search");
                    try {
                        // A one-shot Timer delays readyHandler by 100 ms after the result is
                        // recorded.
                        final Timer timer = new Timer();
                        TimerTask t = new TimerTask() {

                            @Override
                            public void run() {

                                Message msg = new Message();
                                readyHandler.sendMessage(msg);
                                timer.cancel();
                            }

                        };

                        timer.schedule(t, 100);
                    } catch (Exception e) {

                    }

                    if (getActivity() != null) {
                        myDisplay = getActivity().getWindowManager().getDefaultDisplay();
                        myDisplay.getMetrics(metrics);
                        screenWidthInPixels = metrics.widthPixels;
                        screenHeightInPixels = metrics.heightPixels;
                        // Large screens are free to rotate, while other screens are locked to
                        // portrait. The error cases below only unlock large screens and leave the
                        // orientation of others unchanged.
                        if (isLarge) {
                            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                        } else {
                            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        }
                    }

                    {
                        // On success the cross-sell sheet follows the same installed/not-installed
                        // rule as onResume, but only when crosssaleLimit is not -1, and without
                        // checking the close tag or show_crosssell.
                        BottomSheetBehavior bottomSheet = BottomSheetBehavior.from(parent_view.findViewById(R.id.sale_view));

                        if (SharedClass.crosssaleLimit != -1) {
                            if (SharedClass.isExist(getString(R.string.unidict_package), getActivity())) {
                                if (bottomSheet.getState() != BottomSheetBehavior.STATE_HIDDEN) {
                                    bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
                                }
                                updateFABSpace((int) getResources().getDimension(R.dimen.content_margin));
                            } else {
                                if (bottomSheet.getState() != BottomSheetBehavior.STATE_COLLAPSED) {
                                    bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
                                }
                                updateFABSpace((int) getResources().getDimension(R.dimen.content_margin) + (int) getResources().getDimension(R.dimen.action_bar_height));
                            }
                        }
                    }

                    break;

                case -1:
                    allowSearch = false;
                    try {
                        TimerTask t = new TimerTask() {

                            @Override
                            public void run() {

                                Message msg = new Message();
                                readyHandler.sendMessage(msg);
                            }

                        };

                        Timer timer = new Timer();
                        timer.schedule(t, 100);
                    } catch (Exception e) {

                    }
                    {

                        myDisplay = getActivity().getWindowManager().getDefaultDisplay();
                        myDisplay.getMetrics(metrics);
                        screenWidthInPixels = metrics.widthPixels;
                        screenHeightInPixels = metrics.heightPixels;

                        if (isLarge) {
                            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                        }

                        // The dialog appears only when the result carries an "error" string, which
                        // becomes the message under the "sorry" title.
                        if (b != null && b.getString("error") != null) {
                            String errorString = b.getString("error");
                            if (getActivity() != null
                                    && !getActivity().isFinishing()
                                    && !isRemoving()) {

                                try {
                                    LayoutInflater factory = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                                    AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                                    alert.setTitle(R.string.sorry);
                                    alert.setMessage(errorString);
                                    alert.setNeutralButton(getActivity().getResources().getString(R.string.close), new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                                    alert.create().show();

                                } catch (Exception e) {

                                }
                            }
                        }
                        // After an error, pro users still have their ads hidden.
                        if (SharedClass.pro) {
                            hideAds();
                        }
                    }

                    break;

                case -2:
                    allowSearch = false;
                    try {
                        TimerTask t = new TimerTask() {

                            @Override
                            public void run() {

                                Message msg = new Message();
                                readyHandler.sendMessage(msg);
                            }

                        };

                        Timer timer = new Timer();
                        timer.schedule(t, 100);
                    } catch (Exception e) {

                    }

                    if (getActivity() != null
                            && !getActivity().isFinishing()
                            && !isRemoving()) {

                        if (isLarge) {
                            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                        }

                        try {
                            AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                            alert.setTitle(R.string.sorry);
                            // This case needs no message data; the text comes from the db_notfound
                            // resource.
                            alert.setMessage(R.string.db_notfound);
                            alert.setNeutralButton(getActivity().getResources().getString(R.string.close), new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            alert.create().show();

                        } catch (Exception e) {

                        }
                    }

                    break;

                case -4:
                    allowSearch = false;
                    try {
                        TimerTask t = new TimerTask() {

                            @Override
                            public void run() {

                                Message msg = new Message();
                                readyHandler.sendMessage(msg);
                            }

                        };

                        Timer timer = new Timer();
                        timer.schedule(t, 100);
                    } catch (Exception e) {

                    }
                    {

                        myDisplay = getActivity().getWindowManager().getDefaultDisplay();
                        myDisplay.getMetrics(metrics);
                        screenWidthInPixels = metrics.widthPixels;
                        screenHeightInPixels = metrics.heightPixels;
                        if (isLarge) {
                            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                        }
                        String errorString = b.getString("error");
                        if (getActivity() != null
                                && !getActivity().isFinishing()
                                && !isRemoving()) {

                            try {
                                LayoutInflater factory = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                                AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                                alert.setTitle(R.string.sorry);
                                // The dialog always shows the fixed db_no_space2 text.
                                alert.setMessage("" + getActivity().getResources().getString(R.string.db_no_space2));
                                alert.setNeutralButton(getActivity().getResources().getString(R.string.close), new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                alert.create().show();

                            } catch (Exception e) {

                            }
                        }
                        if (SharedClass.pro) {
                            hideAds();
                        }
                    }

                    break;

            }
            // Unknown codes fall through to here without changing allowSearch or scheduling
            // readyHandler.
            super.handleMessage(msg);
        }

    }
}
