/*
 * Runs process-wide setup when the application starts. It gives each secondary process its own
 * WebView data directory, then starts the Audience Network ads SDK and Firebase. Each step is
 * wrapped on its own, so a failure in one does not stop the next.
 */
package com.drabetia.dictionary.german;

import android.content.Context;
import android.os.Build;
import android.webkit.WebView;

import androidx.multidex.MultiDexApplication;

import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.google.firebase.FirebaseApp;

public class DictApplication extends MultiDexApplication {
	private static final String PROPERTY_ID_GLOBAL = "UA-00000000-0"; //google analytics ID
	private static final String PROPERTY_ID = "UA-00000000-1"; //google analytics ID
	public static int GENERAL_TRACKER = 0;

	public enum TrackerName {
		APP_TRACKER,
		GLOBAL_TRACKER,
		ECOMMERCE_TRACKER,
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		try {
			// Secondary processes need their own WebView data directory
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
				// On Android P and later, only processes whose name differs from the package name
				// get the suffix, because WebView cannot share one data directory across
				// processes.
				String processName = getProcessName();
				String packageName = getPackageName();
				if (!packageName.equals(processName)) {
					WebView.setDataDirectorySuffix(processName);
				}
			}
		} catch (Exception | NoClassDefFoundError e) {

		}

		try {
			// The data processing options are set before the SDK starts. Initialization runs only
			// if the SDK is not already initialized, and its result is ignored.
			AdSettings.setDataProcessingOptions(new String[]{"LDU"});
			if (!AudienceNetworkAds.isInitialized(getApplicationContext())) {
				AudienceNetworkAds
						.buildInitSettings(this)
						.withInitListener(initResult -> {

						})
						.initialize();
			}

		} catch (Exception e) {
			SharedClass.appendLog(e);
		}
		try {
			FirebaseApp.initializeApp(getApplicationContext());
		} catch (Exception e) {
			SharedClass.appendLog(e);
		}
	}
}
