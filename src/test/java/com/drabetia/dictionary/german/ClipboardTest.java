/*
 * Robolectric tests of the clipboard path. A copy made while the main screen is paused should
 * start CopyHandler, whose snackbar shows the word; its action sends the word back to BravoDict as
 * a query, which opens the details. Copies made while the app is in front, empty copies and a
 * cleared clipboard start nothing. Another test fires the boot broadcast and checks that the
 * service starts. Then the app, opened afterwards, shows no results for text it cannot translate.
 * started drains Robolectric's queue of started activities, so each call sees only what was
 * started since the previous call.
 */
package com.drabetia.dictionary.german;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ClipboardTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void wordCopiedWhileTheAppIsPausedIsOfferedAndItsSearchShowsTheDetails() {
		ActivityController<BravoDict> main = AppTestSupport.startApp();
		// Robolectric only records started services, so the intent is taken from the queue and run
		// by hand in listen.
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(DictService.class.getName(), service.getComponent().getClassName());
		// The app is paused before the service runs and the copy is made, which is the case in
		// which a copy should be offered.
		main.pause();
		listen(service);

		copy("Hund");
		// started drains the queue, so the one-element array keeps the intent the lambda found; a
		// second call would return null.
		Intent[] bar = new Intent[1];
		AppTestSupport.waitUntil(() -> (bar[0] = started(CopyHandler.class)) != null, 10000);
		CopyHandler handler = Robolectric.buildActivity(CopyHandler.class, bar[0]).setup().get();
		AppTestSupport.idle(300);
		assertEquals("Hund", ((TextView) handler.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());
		handler.findViewById(com.google.android.material.R.id.snackbar_action).performClick();

		// The snackbar action sends the word in the query extra. newIntent followed by resume
		// delivers it to the running main screen.
		Intent search = started(BravoDict.class);
		assertEquals("Hund", search.getStringExtra("query"));
		main.newIntent(search).resume();
		Intent word = started(ResultDetails.class);
		ResultDetails details = Robolectric.buildActivity(ResultDetails.class, word).setup().get();
		AppTestSupport.waitUntil(() -> AppTestSupport.texts(details.findViewById(R.id.details_fragment)).contains("der Hund"), 10000);
	}

	@Test
	public void copiesWhileTheAppIsInFrontOrEmptyOpenNothing() {
		ActivityController<BravoDict> main = AppTestSupport.startApp();
		listen(shadowOf(app).getNextStartedService());

		// Katze is copied while the main screen is in front, then an empty clip and a cleared
		// clipboard are set while it is paused. None of the three may start CopyHandler.
		copy("Katze");
		main.pause();
		copy("");
		((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).clearPrimaryClip();
		AppTestSupport.idle(500);
		assertNull(started(CopyHandler.class));
	}

	@Test
	public void bootStartsTheClipboardServiceAndTheAppOpenedAfterItLooksUpText() {
		// the app has run once, so its dictionary is in place; then the device restarts
		AppTestSupport.startApp();
		// reset closes the dictionary and clears the statics as a restart would, while the
		// database file the first run copied stays on disk.
		AppTestSupport.reset();
		// Drops the record of services started by startApp, so the service found below comes from
		// the boot broadcast.
		shadowOf(app).clearStartedServices();
		// No server listens on this port, so the phrase below gets no online translation.
		AppTestSupport.setBaseUrl("https://localhost:1");
		Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
		// The first receiver the manifest gives for BOOT_COMPLETED must be BootStartUpReceiver.
		assertEquals(BootStartUpReceiver.class.getName(),
				app.getPackageManager().queryBroadcastReceivers(boot, 0).get(0).activityInfo.name);

		app.sendBroadcast(boot);
		AppTestSupport.idle(100);
		Intent service = shadowOf(app).getNextStartedService();
		assertTrue(service != null && service.getComponent().getClassName().equals(DictService.class.getName()));
		listen(service);

		// the user opens the app after the service has opened the dictionary, and looks up text that no server translates
		ActivityController<BravoDict> main = Robolectric.buildActivity(BravoDict.class).setup();
		// Only the splash is awaited. startApp is not used because it would call reset and close
		// the dictionary that the service opened.
		AppTestSupport.waitUntil(() -> BravoDict.splash.getVisibility() != View.VISIBLE, 60000);
		main.newIntent(new Intent(app, BravoDict.class).putExtra("query", "the good book")).resume();
		ResultDetails details = Robolectric.buildActivity(ResultDetails.class, started(ResultDetails.class)).setup().get();
		AppTestSupport.waitUntil(() -> AppTestSupport.texts(details.findViewById(R.id.details_fragment)).contains(details.getString(R.string.no_results)), 20000);
	}

	private static void listen(Intent service) {
		// Runs create and then startCommand with flags 0 and start id 1, as the system would after
		// startService.
		Robolectric.buildService(DictService.class, service).create().startCommand(0, 1);
	}

	private void copy(String text) {
		((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("text", text));
	}

	/** The last started activity of that class, dropping the others started meanwhile. */
	private Intent started(Class<?> cls) {
		Intent found = null;
		// The whole queue is drained, so intents of other classes are lost and the last match
		// wins. Intents without a component are skipped, and null is returned when nothing
		// matches.
		for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
			if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) found = i;
		}
		return found;
	}
}
