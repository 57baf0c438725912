/*
 * Robolectric tests of the remove-ads offer and of where ads appear on the main, word and analyzer
 * screens. Before each test the local online server is started so the app can fetch the
 * configuration that names the ad providers, and after each test it is destroyed. The two billing
 * tests also install a shadow that reports Play services as present. The helpers open a word from
 * the main screen's card, tap the first clickable view inside the ad block to raise the offer, tap
 * a button by its label, and read the message of the dialog that follows.
 */
package com.drabetia.dictionary.german;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.common.GoogleApiAvailability;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BillingAdsTest {

	/** A device with Play services: Robolectric has no Play Store, so the billing code would stop early. */
	@Implements(GoogleApiAvailability.class)
	public static class PlayServices {
		@Implementation
		protected int isGooglePlayServicesAvailable(Context context) {
			// 0 is ConnectionResult.SUCCESS, so every availability check the app makes under this
			// shadow passes.
			return 0;
		}
	}

	/**
	 * Handle of the Python process started for each test, so the next test gets its own server on
	 * a fresh port.
	 */
	private Process server;

	/** The online stand-in serves the configuration that names the ad providers. */
	@Before
	public void serveConfiguration() throws Exception {
		server = AppTestSupport.startOnlineServer();
	}

	@After
	public void stopServer() {
		// Ends the Python process; without this each test would leave a server running.
		server.destroy();
	}

	@Test
	@Config(shadows = PlayServices.class)
	public void removeAdsPurchaseEndsCancelledAndRestoreFindsNothing() {
		ResultDetails details = openRandomWord(AppTestSupport.startApp().get());
		// The lambda expects start-up to have assigned SharedClass.biller (reset left it null), so
		// a missing biller throws instead of waiting.
		AppTestSupport.waitUntil(() -> SharedClass.biller.isReady(), 10000);

		offerRemoveAds(details, "Remove ads");
		// The test expects this purchase to end cancelled, reported as the message of a dialog.
		assertEquals("The purchase was cancelled.", resultMessage());
		offerRemoveAds(details, "Restore purchase");
		assertEquals("No purchase was found to restore.", resultMessage());
		// Neither the cancelled purchase nor the empty restore may turn on pro mode or set the
		// hide_app preference.
		assertFalse(SharedClass.pro);
		assertFalse(PreferenceManager.getDefaultSharedPreferences(details).getBoolean("hide_app", false));
	}

	@Test
	@Config(shadows = PlayServices.class)
	public void withoutAConnectionRemoveAdsAsksToTryLater() {
		ResultDetails details = openRandomWord(AppTestSupport.startApp().get());
		AppTestSupport.waitUntil(() -> SharedClass.biller.isReady(), 10000);
		// Billing was already ready, so clearing the active network changes only the connection
		// check.
		shadowOf((ConnectivityManager) details.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

		for (String button : new String[] {"Remove ads", "Restore purchase"}) {
			// Clears earlier toasts so each round checks the toast raised by its own button.
			ShadowToast.reset();
			offerRemoveAds(details, button);
			assertEquals("No internet connection. Please try again later.", ShadowToast.getTextOfLatestToast());
		}
		assertFalse(SharedClass.pro);
	}

	@Test
	public void consentLetsTheAdsStartAndTheConfiguredChainEndsInTheBannerPlaceholderOnEachScreen() {
		BravoDict main = AppTestSupport.startApp().get();
		// The word screen is only opened after the main screen has started ad initialisation.
		AppTestSupport.waitUntil(() -> main.isMobileAdsInitializeCalled.get(), 10000);
		main.findViewById(R.id.card_area).performClick();
		Intent word = shadowOf(main).getNextStartedActivity();
		ResultDetails details = Robolectric.buildActivity(ResultDetails.class, word).setup().get();
		AppTestSupport.waitUntil(() -> showsAd(details.findViewById(R.id.ads_block)), 10000);

		// the main screen asked before the configuration came; back from the word it asks again
		shadowOf(main).receiveResult(word, Activity.RESULT_CANCELED, null);
		// The configuration is in place by now, so the main screen's second request must end in
		// the ad.
		AppTestSupport.waitUntil(() -> showsAd(main.findViewById(R.id.ads_container)), 10000);

		main.findViewById(R.id.btn_analyze).performClick();
		Analyzer analyzer = Robolectric.buildActivity(Analyzer.class, shadowOf(main).getNextStartedActivity()).setup().get();
		EditText input = analyzer.findViewById(R.id.input);
		input.setText("Der Hund spielt.");
		// Sending the Done action on the input starts the analysis, and the ad is then searched
		// for in the analyzer's whole window.
		input.onEditorAction(EditorInfo.IME_ACTION_DONE);
		AppTestSupport.waitUntil(() -> showsAd(analyzer.getWindow().getDecorView()), 10000);
	}

	/**
	 * texts puts each visible text on its own line, so this is true when any visible text ends in
	 * "Ad".
	 */
	private static boolean showsAd(View view) {
		return AppTestSupport.texts(view).contains("Ad\n");
	}

	/**
	 * Replays the intent the card started into a real ResultDetails after checking its class, then
	 * idles 500 ms so the word and its ad block can load.
	 */
	private static ResultDetails openRandomWord(BravoDict main) {
		main.findViewById(R.id.card_area).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(ResultDetails.class.getName(), intent.getComponent().getClassName());
		ResultDetails details = Robolectric.buildActivity(ResultDetails.class, intent).setup().get();
		AppTestSupport.idle(500);
		return details;
	}

	/** Taps the close button of the ad, where the app offers to remove ads, then the named button. */
	private static void offerRemoveAds(ResultDetails details, String button) {
		assertTrue(showsAd(details.findViewById(R.id.ads_block)));
		// clickable does a depth-first search and returns the first view that has a click
		// listener.
		clickable(details.findViewById(R.id.ads_block)).performClick();
		Dialog offer = ShadowDialog.getLatestDialog();
		assertTrue(AppTestSupport.texts(offer.getWindow().getDecorView()).startsWith("Remove Ads\n"));
		ViewGroup buttons = offer.findViewById(R.id.wrapper_content);
		// Every child of wrapper_content is cast to TextView. An unknown label clicks nothing, so
		// the offer stays open and the next assert fails.
		for (int i = 0; i < buttons.getChildCount(); i++) {
			if (((TextView) buttons.getChildAt(i)).getText().toString().equals(button)) buttons.getChildAt(i).performClick();
		}
		// The idle gives the billing call time to post its outcome before the caller reads the
		// result dialog.
		assertFalse(offer.isShowing());
		AppTestSupport.idle(300);
	}

	private static String resultMessage() {
		Dialog result = ShadowDialog.getLatestDialog();
		assertTrue(result.isShowing());
		return ((TextView) result.findViewById(android.R.id.message)).getText().toString();
	}

	/**
	 * A view with its own listener wins over its children; a plain view without one, or a group
	 * where nothing has one, gives null.
	 */
	private static View clickable(View view) {
		if (view.hasOnClickListeners()) return view;
		if (!(view instanceof ViewGroup)) return null;
		for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
			View found = clickable(((ViewGroup) view).getChildAt(i));
			if (found != null) return found;
		}
		return null;
	}
}
