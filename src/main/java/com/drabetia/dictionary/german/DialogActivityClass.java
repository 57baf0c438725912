/*
 * Sets up each activity that extends it, deciding at creation whether the screen is a phone, a
 * tablet in portrait, or a tablet in landscape shown as a centered floating dialog. It themes,
 * sizes and locks orientation to match. onCreate stores screen_w and screen_h, onAttachedToWindow
 * applies them to the dialog window, and onTouchEvent closes that window on an outside tap.
 * Creation also checks Play services, logs a screen view to Firebase Analytics and starts the
 * Mobile Ads SDK, waiting for user consent first when SharedClass.isAskGDPR is set. Helpers for
 * titles, toolbars, transitions, analytics events and app indexing are shared with subclasses.
 */
package com.drabetia.dictionary.german;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class DialogActivityClass extends AppCompatActivity {
	protected final String TAG = "ec-dict";
	/**
	 * Window size in pixels used for the dialog window, plus the display density, all filled in by
	 * onCreate.
	 */
	protected float screen_w, screen_h, screenDensity;
	/**
	 * onCreate reads has_shadow and flash_card, so they only take effect if they hold their values
	 * before it runs. onBackPressed reads slide. isDialog becomes true only for a large screen in
	 * landscape while SharedClass.app_index is false.
	 */
	protected boolean isLarge, pause, isDialog, has_shadow = true, isLarge2, support_google_play = true, slide = false, flash_card = false;
	protected BillingController biller;
	ConsentInformation consentInformation;
	protected Bundle fb_params;

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// This runs once the window exists, which is the first point where the decor view's layout
		// params can be resized to the size onCreate stored.
		if (isDialog) {
			View decorView = getWindow().getDecorView();
			WindowManager.LayoutParams wlp = (WindowManager.LayoutParams) decorView.getLayoutParams();

			DisplayMetrics metrics = new DisplayMetrics();
			Display display = getWindowManager().getDefaultDisplay();
			display.getMetrics(metrics);
			int screenHeight = metrics.heightPixels;
			int screenWidth = metrics.widthPixels;

			wlp.height = (int) this.screen_h;
			wlp.width = (int) this.screen_w;
			wlp.gravity = Gravity.CENTER;
			// Dims the activity behind the floating window to half strength.
			wlp.dimAmount = 0.5f;
			wlp.alpha = 1.0f;
			// The same flag as passed to setFlags in onCreate.
			wlp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;

			getWindowManager().updateViewLayout(decorView, wlp);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The hardware volume keys adjust media volume while this activity is showing.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		isLarge = false;
		isLarge2 = false;
		isDialog = false;
		pause = false;
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int orientation = getResources().getConfiguration().orientation;
		int screen_width = 0, screen_height = 0;

		try {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// The "large" layout only resolves on tablet-sized configurations
			if (inflater.inflate(R.layout.large, null) != null) {
				// Tablets follow the user's chosen orientation unless flash_card is set.
				isLarge = true;
				if (!flash_card) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
				// A tablet in landscape becomes a dialog unless SharedClass.app_index is set.
				// Otherwise it keeps the normal theme and the full display size.
				if (isLandscape() && !SharedClass.app_index) {
					isDialog = true;
					SharedClass.appendLog("DialogActivityClass onCreate isDialog");
					if (has_shadow) setTheme(R.style.DialogTheme);
					else setTheme(R.style.DialogThemeNoShadow);

					// Dimming is requested here and again in onAttachedToWindow, where the layout
					// params are rewritten.
					getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);

					if (isLarge) {
						if (isLandscape()) {
							// Example for a 2560 by 1600 landscape display: the height is 1600
							// times 0.9, giving 1440, and the width is 2560 times 0.75, giving
							// 1920. Widths under 320 pixels are raised to 320.
							screen_height = (int) ((Math.min(metrics.widthPixels, metrics.heightPixels)) * 0.9);
							screen_width = (int) ((Math.max(metrics.widthPixels, metrics.heightPixels)) * 0.75);
						} else {
							screen_height = (int) ((Math.min(metrics.widthPixels, metrics.heightPixels)) * 0.85);
							screen_width = (int) ((Math.min(metrics.widthPixels, metrics.heightPixels)) * 0.75);
						}
						if (screen_width < 320) screen_width = 320;
					}

					this.screen_w = screen_width;
					this.screen_h = screen_height;
				} else {
					// A tablet that does not become a dialog uses the whole display.
					this.screen_w = metrics.widthPixels * 1.0f;
					this.screen_h = metrics.heightPixels * 1.0f;

					if (has_shadow) setTheme(R.style.Theme);
					else setTheme(R.style.ThemeNoShadow);
				}
			} else {
				// Phone-sized screens get the normal theme and are held in portrait, using sensor
				// portrait on Gingerbread and later, unless flash_card is set.
				if (has_shadow) setTheme(R.style.Theme);
				else setTheme(R.style.ThemeNoShadow);
				if (!flash_card) {
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD)
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					else
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
				}
			}
		} catch (Exception e) {
			// Inflating a layout that does not resolve for this configuration throws, which lands
			// here. The screen is then handled as a phone, the same as the branch above.
			if (has_shadow) setTheme(R.style.Theme);
			else setTheme(R.style.ThemeNoShadow);
			if (!flash_card) {
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD)
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				else
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			}
		}

		// The content transitions feature has to be requested before any content is added. That is
		// why this call and setTheme come before super.onCreate.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
		}

		super.onCreate(savedInstanceState);

		this.screenDensity = metrics.density;
		// Phones use the full display size as their window size, and the portrait lock is applied
		// again after super.onCreate.
		if (!this.isLarge) {
			this.screen_w = metrics.widthPixels * 1.0f;
			this.screen_h = metrics.heightPixels * 1.0f;

			if (!flash_card) {
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD)
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				else
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			}
		}

		// Flash card screens check a second size qualifier. An inflate failure simply leaves
		// isLarge2 false.
		if (flash_card) {
			try {
				if (getLayoutInflater().inflate(R.layout.large2, null) != null) isLarge2 = true;
			} catch (Exception ee) {
			}
		}

		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			// Lets the window draw the status bar background so it can be painted with
			// theme_color4.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().setStatusBarColor(getResources().getColor(R.color.theme_color4));
		}

		// support_google_play starts true and is cleared only for the disabled, invalid and
		// missing results. Other results, such as an update being required, leave it true.
		if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SERVICE_DISABLED ||
				GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SERVICE_INVALID ||
				GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SERVICE_MISSING) {
			support_google_play = false;
		}
		// The screen view is logged after isLarge is known, so tablet screens carry the _Tablet
		// suffix.
		sendScreenView();

		try {
			// When consent is required, ads start here only if consent gathered earlier already
			// allows ad requests; asking the user is left to checkGDPR. Any exception is logged
			// and leaves ads uninitialized.
			if (SharedClass.isAskGDPR) {
				ConsentRequestParameters params = new ConsentRequestParameters.Builder()
						.setTagForUnderAgeOfConsent(false)
						.build();

				consentInformation = UserMessagingPlatform.getConsentInformation(this);

				if (consentInformation.canRequestAds()) {
					initializeMobileAdsSdk();
				}
			} else {
				initializeMobileAdsSdk();
			}
		} catch (Exception ee) {
			SharedClass.appendLog(ee);
		}
	}

	/**
	 * Requests a consent update and shows the consent form if one is needed. Once the form is
	 * dismissed or fails, ads start if requests are now allowed. The direct canRequestAds check
	 * after the request covers consent from an earlier session without waiting for the callback.
	 * An error from the update request is ignored.
	 */
	public void checkGDPR() {
		if (SharedClass.isAskGDPR) {
			ConsentRequestParameters params = new ConsentRequestParameters.Builder()
					.setTagForUnderAgeOfConsent(false)
					.build();

			consentInformation = UserMessagingPlatform.getConsentInformation(this);
			consentInformation.requestConsentInfoUpdate(this, params,
					() -> {
						UserMessagingPlatform.loadAndShowConsentFormIfRequired(
								this,
								loadAndShowError -> {
									if (consentInformation != null && consentInformation.canRequestAds()) {
										initializeMobileAdsSdk();
									}
								}
						);
					},
					requestConsentError -> {
					});

			if (consentInformation.canRequestAds()) {
				initializeMobileAdsSdk();
			}
		} else {
			initializeMobileAdsSdk();
		}
	}

	/**
	 * Shared by onCreate and both consent paths, so MobileAds.initialize runs at most once per
	 * activity instance.
	 */
	protected final AtomicBoolean isMobileAdsInitializeCalled = new AtomicBoolean(false);

	protected void initializeMobileAdsSdk() {
		// Only initialize the ads SDK once
		if (isMobileAdsInitializeCalled.getAndSet(true)) {
			return;
		}

		try {
			// The completion callback only logs each adapter's name, description and latency;
			// nothing waits on it.
			MobileAds.initialize(
					this,
					new OnInitializationCompleteListener() {
						@Override
						public void onInitializationComplete(InitializationStatus initializationStatus) {
							Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
							SharedClass.appendLog("MobileAds.initialize " + statusMap.size());
							for (String adapterClass : statusMap.keySet()) {
								AdapterStatus status = statusMap.get(adapterClass);
								SharedClass.appendLog(
										String.format(
												"Adapter name: %s, Description: %s, Latency: %d",
												adapterClass, status.getDescription(), status.getLatency()));
							}
						}
					});
		} catch (Exception ee) {
			SharedClass.appendLog(ee);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		pause = true;
	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	@Override
	protected void onDestroy() {
		// Views are unbound through SharedClass, then garbage collection is requested, before the
		// activity is destroyed.
		SharedClass.unbindDrawables(getWindow().getDecorView());
		System.gc();
		Runtime.getRuntime().gc();
		super.onDestroy();
	}

	protected String getShareLink() {
		// A market link ending in "=" expects a package id, so the app's package name is appended.
		// Any other link is returned unchanged.
		if (this.getString(R.string.market_link2).endsWith("="))
			return this.getString(R.string.market_link2) + this.getPackageName();
		else
			return this.getString(R.string.market_link2);
	}

	public void onFragmentInteraction(Uri uri) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		SharedClass.appendLog("onActivityResult " + requestCode + " " + resultCode);
		// Only request code 7 shows the rate result dialog, and a failure to build or show it is
		// ignored.
		if (requestCode == 7) {
			try {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.rate_result);
				String message = getString(R.string.rate_result_msg);
				builder.setMessage(message);

				builder.setNeutralButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

				AlertDialog alert = builder.create();
				alert.show();

			} catch (Exception e1) {

			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A tap outside a dialog-style window arrives as ACTION_OUTSIDE and closes the activity.
		// On phones and portrait tablets, events go to the default handling.
		if (isDialog && event.getAction() == MotionEvent.ACTION_OUTSIDE) {
			this.finish();
			return true;
		}
		return super.onTouchEvent(event);
	}

	protected boolean isLandscape() {
		int orientation = this.getResources().getConfiguration().orientation;
		return (orientation == Configuration.ORIENTATION_LANDSCAPE);
	}

	protected void startAppIndexing(String query, String title) {
		try {
			SharedClass.startAppIndexing(this, query, title);
		} catch (Exception e) {
			SharedClass.appendLog(e);
		}
	}

	protected void endAppIndexing(String query, String title) {
		try {
			SharedClass.endAppIndexing(this, query, title);
		} catch (Exception e) {
			SharedClass.appendLog(e);
		}
	}

	protected void slideInTransition() {
		// Slide-in is skipped for dialog windows; slide-out has no such check.
		if (isDialog) return;
		SharedClass.slideInTransition(this);
	}

	protected void slideOutTransition() {
		SharedClass.slideOutTransition(this);
	}

	@Override
	public void onBackPressed() {
		try {
			// Exceptions from the default back handling are swallowed so that the exit transition
			// below still runs.
			super.onBackPressed();
		} catch (Exception ee) {
		}
		if (slide) {
			if (flash_card) {
				// Flash card screens use the hide and show animations instead of the shared
				// slide-out.
				overridePendingTransition(R.anim.hide, R.anim.show);
			} else {
				slideOutTransition();
			}
		}
	}

	protected void setTitle() {
		ActionBar ab = this.getSupportActionBar();
		// Re-applies the action bar's current title so that the collapsing toolbar, when the
		// layout has one, shows it too.
		if (ab != null) setTitle(ab.getTitle().toString());
	}

	protected void setTitle(String title) {
		super.setTitle(title);
		if (this.findViewById(R.id.collapsing_toolbar) != null) {
			CollapsingToolbarLayout collapsingToolbarLayout;
			collapsingToolbarLayout = this.findViewById(R.id.collapsing_toolbar);
			collapsingToolbarLayout.setTitle(title);
		}
	}

	protected void setActionBar() {
		// Layouts without a toolbar view keep whatever action bar the theme provides.
		if (this.findViewById(R.id.toolbar) == null) return;
		setActionBar((Toolbar) this.findViewById(R.id.toolbar));
	}

	protected void setActionBar(Toolbar v) {
		// The support action bar is set first so that setTitle can read its title and copy it to
		// the collapsing toolbar.
		this.setSupportActionBar(v);
		this.setTitle();
	}

	protected boolean checkInternetConnection() {
		return SharedClass.checkInternetConnection(this);
	}

	protected void sendScreenView() {
		sendScreenView(this.getClass().getSimpleName());
	}

	protected void sendScreenView(String name) {
		try {
			// Tablet screens are reported with a suffix, so an activity class named Search is
			// logged as Search_Tablet. Analytics failures are ignored.
			if (isLarge) name += "_Tablet";
			Bundle bundle = new Bundle();
			bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
			bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, name);
			FirebaseAnalytics.getInstance(this).logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
			SharedClass.appendLog(name + "sent tracker ");
		} catch (Exception ee) {
		}
	}

	protected void sendTrackerEvent(String category, String action, String label) {
		// Logs a custom event named "event" that carries the category, action and label as
		// parameters. Errors are swallowed.
		try {
			Bundle bundle = new Bundle();
			bundle.putString("category", category);
			bundle.putString("action", action);
			bundle.putString("label", label);
			FirebaseAnalytics.getInstance(this)
					.logEvent("event", bundle);

			SharedClass.appendLog(this.getClass().getSimpleName() + "sent tracker " + category + "|" + action + "|" + label);
		} catch (Exception ee) {
		}
	}

	protected void sendTrackerEvent(String category, String action, String label, long value) {
		// Same as the three-argument form, with a numeric value parameter added.
		try {
			Bundle bundle = new Bundle();
			bundle.putString("category", category);
			bundle.putString("action", action);
			bundle.putString("label", label);
			bundle.putLong("value", value);
			FirebaseAnalytics.getInstance(this)
					.logEvent("event", bundle);
			SharedClass.appendLog(this.getClass().getSimpleName() + "sent tracker " + category + "|" + action + "|" + label + "|" + value);
		} catch (Exception ee) {
		}
	}
}
