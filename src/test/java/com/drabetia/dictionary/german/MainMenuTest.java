/*
 * Tests the main screen's outward links and its rating prompt. Store links are checked through
 * viewed, which takes the next started ACTION_VIEW intent. Tests that change the package manager
 * or the tap_count preference do so before startApp, so the app sees that state when it starts.
 * The rate prompt is driven by opening a word and pausing and resuming the screen.
 */
package com.drabetia.dictionary.german;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.preference.PreferenceManager;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void phrasebookMenuItemSearchesTheStore() {
		BravoDict main = AppTestSupport.startApp().get();

		shadowOf(main).clickMenuItem(R.id.phrasebook_option);
		// The store search address carries the space in the search term encoded as %20.
		assertEquals("market://search?q=German%20phrasebook&c=apps", viewed());
	}

	@Test
	public void crossSellSheetOffersUniDictInTheStoreUntilClosed() {
		ActivityController<BravoDict> main = AppTestSupport.startApp();
		View sheet = main.get().findViewById(R.id.sale_view);
		assertEquals(BottomSheetBehavior.STATE_COLLAPSED, BottomSheetBehavior.from(sheet).getState());

		sheet.findViewById(R.id.more).performClick();
		assertEquals("market://details?id=com.drabetia.dictionary.unidict", viewed());
		sheet.findViewById(R.id.close).performClick();
		// After Close the sheet stays hidden when the screen pauses and resumes.
		main.pause().resume();
		AppTestSupport.idle(300);
		assertEquals(BottomSheetBehavior.STATE_HIDDEN, BottomSheetBehavior.from(sheet).getState());
	}

	@Test
	public void crossSellSheetHidesWhenUniDictIsInstalledAndMoreStartsIt() throws Exception {
		// Registering a launcher activity under the UniDict package makes it resolvable, so the
		// app treats it as installed.
		ComponentName uniDict = new ComponentName("com.drabetia.dictionary.unidict", "com.drabetia.dictionary.unidict.Main");
		ShadowPackageManager pm = shadowOf(app.getPackageManager());
		pm.addActivityIfNotPresent(uniDict);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(uniDict, launcher);
		// Started only after the package manager is prepared, so the sheet is already hidden at
		// the first check.
		BravoDict main = AppTestSupport.startApp().get();
		View sheet = main.findViewById(R.id.sale_view);
		assertEquals(BottomSheetBehavior.STATE_HIDDEN, BottomSheetBehavior.from(sheet).getState());

		sheet.findViewById(R.id.more).performClick();
		// More then launches UniDict's launcher component instead of opening a store page.
		assertEquals(uniDict, shadowOf(app).getNextStartedActivity().getComponent());
	}

	@Test
	public void withoutAStoreAppTheStoreLinksOpenTheStoreWebsite() throws Exception {
		// Only an https handler is registered; with checkActivities(true) starting an unresolvable
		// intent such as a market: one throws, and the app falls back to the store website.
		ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
		IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
		web.addCategory(Intent.CATEGORY_DEFAULT);
		web.addDataScheme("https");
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);
		shadowOf(app).checkActivities(true);
		BravoDict main = AppTestSupport.startApp().get();

		shadowOf(main).clickMenuItem(R.id.phrasebook_option);
		assertEquals("https://play.google.com/store/search?q=German%20phrasebook&c=apps", viewed());
		main.findViewById(R.id.sale_view).findViewById(R.id.more).performClick();
		assertEquals("https://play.google.com/store/apps/details?id=com.drabetia.dictionary.unidict", viewed());
	}

	@Test
	public void rateNowAfterTwentyOpenedWordsOpensTheStorePage() {
		// 19 stored opens, so the next opened word is the twentieth.
		ActivityController<BravoDict> main = startAfterOpenedWords(19);

		openWordAndComeBack(main);
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(prompt.isShowing());
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTestSupport.idle(100);
		// Rate now starts the store page for a result under RATE_NOW and sets
		// SharedClass.tap_count to -1.
		ShadowActivity.IntentForResult rate = shadowOf(main.get()).getNextStartedActivityForResult();
		assertEquals(BravoDict.RATE_NOW, rate.requestCode);
		assertEquals("market://details?id=com.drabetia.dictionary.german", rate.intent.getDataString());
		assertEquals(-1, SharedClass.tap_count);
	}

	@Test
	public void ratePromptWaitsForTwentyOpenedWordsAndLaterStartsTheCountAgain() {
		ActivityController<BravoDict> main = startAfterOpenedWords(19);
		// At 19 a plain pause and resume shows no prompt; only an opened word advances the count.
		main.pause().resume();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		openWordAndComeBack(main);
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		// The neutral button restarts the stored count at 0; the -5 default tells a missing key
		// apart from 0.
		prompt.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		AppTestSupport.idle(100);
		assertEquals(0, PreferenceManager.getDefaultSharedPreferences(app).getInt("tap_count", -5));
		main.pause().resume();
		// assertSame shows no new dialog appears on the next resume, since the count restarted.
		assertSame(prompt, ShadowAlertDialog.getLatestAlertDialog());
	}

	private ActivityController<BravoDict> startAfterOpenedWords(int count) {
		// commit writes synchronously, so the count is stored before the app reads it at start.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("tap_count", count).commit();
		return AppTestSupport.startApp();
	}

	private static void openWordAndComeBack(ActivityController<BravoDict> main) {
		// The card opens ResultDetails for a result; pause and resume stand in for coming back
		// from it.
		main.get().findViewById(R.id.card_area).performClick();
		Intent word = shadowOf(main.get()).getNextStartedActivityForResult().intent;
		assertEquals(ResultDetails.class.getName(), word.getComponent().getClassName());
		main.pause().resume();
	}

	/** The address of the next started ACTION_VIEW intent. */
	private String viewed() {
		// Fails if the next started intent is not a view intent; returns its address as a string.
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		return intent.getDataString();
	}
}
