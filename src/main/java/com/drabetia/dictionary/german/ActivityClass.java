/*
 * Base activity for the app's screens. onCreate picks a theme, locks orientation depending on
 * whether a large-screen layout resolves, records screen metrics, checks Play services, logs a
 * screen view and starts the mobile ads SDK when consent allows. checkGDPR runs the asynchronous
 * consent flow and ends in the same once-only ads initialization. Resume, pause and destroy keep
 * SharedClass.mContext and SharedClass.app_pause pointing at the foreground activity. The
 * remaining methods are title, toolbar, transition and analytics helpers for subclasses.
 */
package com.drabetia.dictionary.german;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.ParseException;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Surface;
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

public class ActivityClass extends AppCompatActivity implements FragmentClass.OnFragmentInteractionListener {
	
	final protected String TAG="ec-dict";
	
	/**
	 * isLarge and isLarge2 are true when the layouts named large and large2 resolve for the
	 * current configuration; pause mirrors this activity's resumed or paused state.
	 */
	protected boolean isLarge, isLarge2, pause;
	protected boolean support_google_play = true;
	/**
	 * has_shadow, flash_card and slide are read during onCreate and onBackPressed, so a subclass
	 * must set them before onCreate runs, for example in field initializers.
	 */
	protected boolean has_shadow;
    protected boolean flash_card = false;
	protected boolean slide = false;
	protected float screen_w, screen_h;
	protected float screenDensity;
	
	ConsentInformation consentInformation;
	/**
	 * This is an instance field, so the once-only guard applies per activity instance, not per
	 * process.
	 */
	final protected AtomicBoolean isMobileAdsInitializeCalled = new AtomicBoolean(false);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// The theme must be set before super.onCreate inflates any views, or it has no effect on
    	// them.
    	if (!has_shadow) setTheme(R.style.ThemeNoShadow);
		// Window features must be requested before content is added, which is why this also runs
		// before super.onCreate.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
    	super.onCreate(savedInstanceState);
    	
    	setVolumeControlStream(AudioManager.STREAM_MUSIC);
    	
    	isLarge = false;
        isLarge2 = false;
    	pause = false;
    	
    	final int rotation;
		final int ori = getResources().getConfiguration().orientation;
		// On large screens, lock the activity to the orientation it was opened in
		try {
			
			// Inflating a layout that does not resolve for this configuration throws, and the
			// catch below leaves isLarge false, so success means a large-screen resource exists.
			if (getLayoutInflater().inflate(R.layout.large, null) != null) {
				rotation = getWindowManager().getDefaultDisplay().getRotation();

				if (!flash_card) {
					if (ori == Configuration.ORIENTATION_LANDSCAPE) {
						// In landscape, a rotation of 180 or 270 means the device is held upside
						// down relative to landscape, so reverse landscape is requested; Amazon
						// devices get sensor landscape here instead.
						if (rotation != Surface.ROTATION_0 && rotation != Surface.ROTATION_90
								&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
							if (Build.MANUFACTURER.equals("Amazon")) {
								if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
									setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
								} else {
									setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
								}
							} else {
								setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
							}
						} else {
							// On Amazon devices the mapping is swapped: rotation 0 or 90 in
							// landscape requests reverse landscape.
							if (Build.MANUFACTURER.equals("Amazon") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
								setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
							} else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
								setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
							} else {
								setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
							}
						}
					} else {
						// In portrait, a rotation of 90 or 180 is treated as upside down and
						// locked to reverse portrait; 0 or 270 allows either portrait direction.
						if (rotation != Surface.ROTATION_0 && rotation != Surface.ROTATION_270
								&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
						} else {
							if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD)
								setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
							else
								setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
						}
					}
                }

				isLarge = true;
    		}
    	}
    	catch (Exception e) {}

		// Non-large screens are always held in portrait unless this is a flash card screen.
		if(!isLarge && !flash_card)if(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		else setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		
		// Flash card screens override every case above and stay in landscape on any screen size.
		if(flash_card) if(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		else setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		
		try {
			
			if (getLayoutInflater().inflate(R.layout.large2, null) != null) {
				isLarge2 = true;
	    	}
		} catch (Exception e) {}
		
	    DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Multiplying by a float converts the pixel counts to floats. For example, 1080 px at
		// density 2.625 gives 411.4 dp in the log below.
		screen_w = dm.widthPixels*(float)1.0;
		screen_h = dm.heightPixels*(float)1.0;
		screenDensity = dm.density;

        SharedClass.appendLog(screen_w/dm.density + " ||| " + screen_h/dm.density);

		SharedClass.appendLog(screen_w/dm.density + " " + screen_h);

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
		    Window window = getWindow();
		    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		    window.setStatusBarColor(getResources().getColor(R.color.theme_color4));
		}

		// Only the disabled, invalid and missing results clear the flag; any other result, such as
		// an update being required, leaves support_google_play true.
		if(GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this)
				== ConnectionResult.SERVICE_DISABLED
				|| GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this)
				== ConnectionResult.SERVICE_INVALID
				|| GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this)
				== ConnectionResult.SERVICE_MISSING) support_google_play = false;

		// This runs after isLarge is computed so that tablet views get the suffix in
		// sendScreenView.
		sendScreenView();

		// BravoDict screens never start the ads SDK from here.
		if (!(this instanceof BravoDict)) {
			try {
				if (SharedClass.isAskGDPR) {
					ConsentRequestParameters params = new ConsentRequestParameters
							.Builder()
							.setTagForUnderAgeOfConsent(false)
							.build();
					consentInformation = UserMessagingPlatform.getConsentInformation(this);
					// This uses consent stored from an earlier session; a fresh consent request
					// happens only in checkGDPR.
					if (consentInformation.canRequestAds()) {
						initializeMobileAdsSdk();
					}
				} else {
					initializeMobileAdsSdk();
				}
			} catch (Exception ignored) {

			}
		}
    }

	/**
	 * If GDPR consent is required, this requests an update of the consent status and shows the
	 * form if needed, then initializes ads once consent allows. Otherwise ads start at once.
	 */
	public void checkGDPR() {
		if (SharedClass.isAskGDPR) {
			ConsentRequestParameters params = new ConsentRequestParameters
					.Builder()
					.setTagForUnderAgeOfConsent(false)
					.build();
			consentInformation = UserMessagingPlatform.getConsentInformation(this);
			consentInformation.requestConsentInfoUpdate(
					this,
					params,
					() -> {
						// The form loads and shows only when the updated status requires it; the
						// callback runs after dismissal or on error, and ads start only if
						// requests are now allowed.
						UserMessagingPlatform.loadAndShowConsentFormIfRequired(
								ActivityClass.this,
								loadAndShowError -> {
									if (consentInformation != null &&
											consentInformation.canRequestAds()) {
										initializeMobileAdsSdk();
									}
								}
						);
					},
					requestConsentError -> {});

			// This immediate check uses the cached consent state, so ads can start without waiting
			// for the asynchronous update; the guard in initializeMobileAdsSdk prevents a second
			// initialization.
			if (consentInformation.canRequestAds()) {
				initializeMobileAdsSdk();
			}
		} else {
			initializeMobileAdsSdk();
		}
	}

	protected void initializeMobileAdsSdk() {
		// getAndSet returns the previous value, so only the first caller on this instance
		// proceeds, even when onCreate and the consent callbacks both reach here.
		if (isMobileAdsInitializeCalled.getAndSet(true)) {
			return;
		}
		try {
			MobileAds.initialize(
					this,
					new OnInitializationCompleteListener() {
						@Override
						public void onInitializationComplete(InitializationStatus initializationStatus) {
							// The completion callback only logs each adapter's name, description
							// and latency; it does not gate any other behaviour.
							Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
							SharedClass.appendLog("MobileAds.initialize " + statusMap.size());
							for (String adapterClass : statusMap.keySet()) {
								AdapterStatus status = statusMap.get(adapterClass);
								SharedClass.appendLog(
										String.format(
												"Adapter name: %s, Description: %s, Latency: %d",
												adapterClass,
												status.getDescription(),
												status.getLatency()));
							}
						}
					});
		} catch (Exception e) {
			SharedClass.appendLog(e);
		}
	}

    @Override
    public void onFragmentInteraction(Uri uri) {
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
		// These shared fields track the activity that is currently in the foreground, so they are
		// overwritten on every resume. The flag is reset on pause and the activity reference is
		// cleared on destroy.
		SharedClass.app_pause = false;
    	// Together with the pause flag, this lets shared code reach the foreground activity.
    	SharedClass.mContext = this;
    	pause = false;
    }
    
    @Override
    protected void onPause(){
        super.onPause();
		pause = true;
		SharedClass.app_pause = true;
    }

	@Override
	protected void onStop() {
        super.onStop();
    }
	
	@Override
	protected void onDestroy(){
		// Drawables are detached from the whole view tree before super.onDestroy, while the decor
		// view is still available.
		SharedClass.unbindDrawables(getWindow().getDecorView());
		// The shared reference is cleared only if it still points here, so a newer activity that
		// has already resumed is not cleared.
		if (SharedClass.mContext == this) SharedClass.mContext = null;
		System.gc();
		Runtime.getRuntime().gc();
	    super.onDestroy();
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    	super.onActivityResult(requestCode, resultCode, data);
    	SharedClass.appendLog("onActivityResult " + requestCode + ' ' + resultCode);
    	// Only request code 7 is handled: it shows a one-button dialog with the rate result
    	// message. Other codes are just logged.
    	if(requestCode == 7)
    	{
    		try {
    			AlertDialog.Builder builder_content = new AlertDialog.Builder(this);
    			builder_content.setTitle(R.string.rate_result);

    			builder_content.setMessage(getString(R.string.rate_result_msg));
    			builder_content.setNeutralButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
    		        public void onClick(DialogInterface dialog, int which) {
    		            dialog.dismiss();
    		        }
    		    });
    			AlertDialog dialog_content = builder_content.create();
    			dialog_content.show();
        	} catch (Exception e) {}
    	}
    }

    protected boolean isLandscape(){
    	return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

	@Override
	public Uri getReferrer() {
		// Activity.getReferrer exists from API 22; older versions read the referrer from the
		// intent extras instead.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1)return super.getReferrer();
		else return getReferrerCompatible();
	}

	private Uri getReferrerCompatible() {
		Intent intent = getIntent();
		// A Uri extra takes priority over the name extra; if neither is present, the result is
		// null.
		Uri referrerUri = (Uri) intent.getParcelableExtra(Intent.EXTRA_REFERRER);
		if (referrerUri != null) {
			return referrerUri;
		}
		String referrerName = intent.getStringExtra(Intent.EXTRA_REFERRER_NAME);
		if (referrerName != null) {
			try {
				return Uri.parse(referrerName);
			} catch (ParseException e) {
				return null;
			}
		}
		return null;
	}

	/**
	 * Indexing errors are logged rather than thrown, so a failure here never stops the screen.
	 */
	protected void startAppIndexing(String page_name, String page_url){
		try {
			SharedClass.startAppIndexing(this, page_name, page_url);
		}
		catch(Exception e) {
			SharedClass.appendLog(e);
		}
    }

	protected void endAppIndexing(String page_name, String page_url){
		try {
			SharedClass.endAppIndexing(this, page_name, page_url);
		}
		catch(Exception e) {
			SharedClass.appendLog(e);
		}
    }
    
    protected String getShareLink(){
    	return SharedClass.getShareLink(ActivityClass.this);
    }

	/**
	 * This re-applies the action bar's current title through setTitle(String) so that the
	 * collapsing toolbar shows it too.
	 */
	protected void setTitle(){
		ActionBar mActionBar = getSupportActionBar();
		if(mActionBar != null)
			setTitle(mActionBar.getTitle().toString());
	}

	protected void setTitle(String s){
		super.setTitle(s);
        // A CollapsingToolbarLayout draws its own title, so it must be updated separately from the
        // activity title.
        if(findViewById(R.id.collapsing_toolbar)!=null)((CollapsingToolbarLayout)findViewById(R.id.collapsing_toolbar)).setTitle(s);
	}

	protected void setActionBar(){
		// Layouts without a toolbar view are left unchanged.
		if(findViewById(R.id.toolbar)==null)return;
		setActionBar((Toolbar) findViewById(R.id.toolbar));
	}

	protected void setActionBar(Toolbar toolbar){
		setSupportActionBar(toolbar);
		// The title is synced right after the toolbar becomes the support action bar, because that
		// is when getSupportActionBar starts returning it.
		setTitle();
	}

	protected void slideInTransition(){
		SharedClass.slideInTransition(this);
	}

	protected void slideOutTransition(){
		SharedClass.slideOutTransition(this);
	}

	@Override
	public void onBackPressed(){
		try {
			// Exceptions from the default back handling are swallowed, and the slide-out
			// transition below still runs.
			super.onBackPressed();
    	} catch (Exception e) {}
		if(slide){
			// Flash card screens use the variant that takes the extra true argument; other sliding
			// screens use the plain slide-out.
			if(flash_card)SharedClass.slideOutTransition(this, true);
			else slideOutTransition();
		}
	}
	
	protected boolean checkInternetConnection(){
    	return SharedClass.checkInternetConnection(ActivityClass.this);
    }

	protected void sendScreenView(){
		sendScreenView(getClass().getSimpleName());
	}

	protected void sendScreenView(String screenView){
		try{
			// Large screens get a suffix, so a screen named Search is logged as Search_Tablet.
			if(isLarge)screenView = screenView + "_Tablet";
			Bundle params = new Bundle();
			params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
			params.putString(FirebaseAnalytics.Param.ITEM_NAME, screenView);
			// The view is logged as a standard view_item event, with category "screen" and the
			// screen name as item name.
			FirebaseAnalytics.getInstance(this).logEvent(FirebaseAnalytics.Event.VIEW_ITEM, params);
			SharedClass.appendLog(screenView + "sent tracker ");
		}
		catch(Exception e){}
	}

	/**
	 * Logs a custom event named "event" carrying the three strings as parameters; any failure is
	 * ignored.
	 */
	protected void sendTrackerEvent(String category, String action, String label){
		try {
			Bundle params = new Bundle();
			params.putString("category", category);
			params.putString("action", action);
			params.putString("label", label);
			FirebaseAnalytics.getInstance(this).logEvent("event", params);
			SharedClass.appendLog(getClass().getSimpleName() + "sent tracker " + category + '|' + action + '|' + label);
		} catch (Exception e) {}
	}

	protected void sendTrackerEvent(String category, String action, String label, long value){
		try {
			Bundle params = new Bundle();
			params.putString("category", category);
			params.putString("action", action);
			params.putString("label", label);
			// Same as the three-argument version, plus the number under the standard value
			// parameter.
			params.putLong(FirebaseAnalytics.Param.VALUE, value);
			FirebaseAnalytics.getInstance(this).logEvent("event", params);
			SharedClass.appendLog(getClass().getSimpleName() + "sent tracker " + category + '|' + action + '|' + label + '|' + value);
		} catch (Exception e) {}
	}
}
