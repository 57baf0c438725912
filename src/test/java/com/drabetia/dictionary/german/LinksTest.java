package com.drabetia.dictionary.german;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class LinksTest {

	private ActivityController<BravoDict> app;

	@Test
	public void searchLinkOpensTheWordInTheRunningDictionary() {
		app = AppTestSupport.startApp();
		Intent forwarded = follow(SearchableActivity.class, link("q=Hund"));
		assertEquals("Hund", forwarded.getStringExtra("query"));
		// Exactly these two flags and no others, so the existing BravoDict instance receives the
		// search.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, forwarded.getFlags());
		assertOpens(forwarded, 8, "Hund");
	}

	@Test
	public void selectedTextOpensTheAnalyzerWithIt() {
		app = AppTestSupport.startApp();
		Intent selected = new Intent(Intent.ACTION_PROCESS_TEXT).setType("text/plain")
				.putExtra(Intent.EXTRA_PROCESS_TEXT, "  Der Hund spielt. ");
		// The forwarded intent reaches BravoDict, which starts the Analyzer with the selection
		// trimmed of surrounding spaces.
		app.newIntent(follow(SearchableActivity2.class, selected));
		Intent analyzer = shadowOf(app.get()).getNextStartedActivity();
		assertEquals(Analyzer.class.getName(), analyzer.getComponent().getClassName());
		assertEquals("Der Hund spielt.", analyzer.getStringExtra("input_text"));
	}

	@Test
	public void wordParameterIsShiftedTextOrAnIdWinsOverQueryAndLinksFromTheAppItselfOrBlankSelectionsOpenNothing() {
		app = AppTestSupport.startApp();
		// When both parameters are given, word wins: the query extra is dropped and Straße opens.
		Intent both = follow(SearchableActivity.class, link("q=Hund&word=" + Uri.encode(shift("Straße"))));
		assertFalse(both.hasExtra("query"));
		assertOpens(both, 19, "Straße");
		// A shifted number in word is taken as an entry id, here 9.
		assertOpens(follow(SearchableActivity.class, link("word=" + Uri.encode(shift("9")))), 9, "Hündin");

		// A referrer naming the app's own package makes the forwarded intent carry no extras, so
		// BravoDict starts nothing.
		Intent own = link("q=Hund").putExtra(Intent.EXTRA_REFERRER, Uri.parse("android-app://" + app.get().getPackageName()));
		Intent plain = follow(SearchableActivity.class, own);
		assertNull(plain.getExtras());
		// Clears earlier started activities so the null check below sees only this intent's
		// effect.
		shadowOf(app.get()).clearNextStartedActivities();
		app.newIntent(plain);
		assertNull(shadowOf(app.get()).getNextStartedActivity());

		// A selection of spaces only gives no query_select extra and opens nothing.
		Intent blank = new Intent(Intent.ACTION_PROCESS_TEXT).putExtra(Intent.EXTRA_PROCESS_TEXT, "  ");
		Intent none = follow(SearchableActivity2.class, blank);
		assertFalse(none.hasExtra("query_select"));
		app.newIntent(none);
		assertNull(shadowOf(app.get()).getNextStartedActivity());
	}

	private static Intent link(String query) {
		return new Intent(Intent.ACTION_VIEW, Uri.parse("germandict://search?" + query));
	}

	/** The form SearchableActivity undoes: each character raised by ten times its position. */
	private static String shift(String word) {
		// For example "9" becomes the single character '9' + 10; the caller URI-encodes the result
		// because shifted characters may not be URL-safe.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < word.length(); i++) sb.append((char) (word.charAt(i) + (i + 1) * 10));
		return sb.toString();
	}

	/** Runs the pass-through activity and gives the intent it hands BravoDict. */
	private static Intent follow(Class<? extends Activity> cls, Intent intent) {
		// setup runs the activity through its start lifecycle; it must finish and forward to
		// BravoDict.
		Activity pass = Robolectric.buildActivity(cls, intent).setup().get();
		assertTrue(pass.isFinishing());
		Intent forwarded = shadowOf(pass).getNextStartedActivity();
		assertEquals(BravoDict.class.getName(), forwarded.getComponent().getClassName());
		return forwarded;
	}

	/**
	 * Delivers the forwarded intent and checks that BravoDict starts ResultDetails for a result
	 * with the given id and word under RESULT_DETAILS2.
	 */
	private void assertOpens(Intent forwarded, int id, String word) {
		app.newIntent(forwarded);
		IntentForResult opened = shadowOf(app.get()).getNextStartedActivityForResult();
		assertEquals(ResultDetails.class.getName(), opened.intent.getComponent().getClassName());
		assertEquals(id, opened.intent.getIntExtra("id", 0));
		assertEquals(word, opened.intent.getStringExtra("word"));
		assertEquals(BravoDict.RESULT_DETAILS2, opened.requestCode);
	}
}
