/*
 * Robolectric tests of the word details screen built from the bundled dictionary. They cover
 * headers with articles, senses, examples and related words, suggestions for unknown words, the
 * more buttons, recreation, bookmarks and the word's popup menu. Most tests go through open, which
 * passes a word to SharedClass.openWord as a search would and turns the recorded intent into a
 * ResultDetails controller. It then waits for the progress_wrapper to be GONE. follow does the
 * same replay for any screen and asserts its class, so every click that should start a screen is
 * checked in order. The assertions compare the newline-joined visible texts, so a changed label or
 * order in a layout makes them fail.
 */
package com.drabetia.dictionary.german;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.transition.Transition;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DetailsTest {

	@Test
	public void wordDetailsShowArticleSensesExamplesAndRelatedWordsAndRecordTheLookup() {
		ResultDetails details = open(AppTestSupport.startApp().get(), "Hund").get();

		String shown = shown(details);
		assertTrue(shown, shown.contains("der Hund\nSpelling\nHund\nNoun\ndog, hound\n"));
		assertTrue(shown, shown.contains("Example\nDer Hund spielt im Garten.\nThe dog is playing in the garden.\n"));
		assertTrue(shown, shown.contains("Related Words\nHündin\nfemale dog\nKatze\ncat\n"));
		// The bookmark test uses 8 as Hund's entry id. The history record may arrive after the
		// screen shows, so it is waited for rather than asserted at once.
		AppTestSupport.waitUntil(() -> SharedClass.historyDB.isExist(8) == 1, 5000);
		// query lists the newest lookup first; the recreate test relies on the same order.
		assertEquals("Hund", SharedClass.historyDB.query().get(0).getDisplayWord());
	}

	@Test
	public void headerArticleAndSensesFollowTheEntry() {
		BravoDict main = AppTestSupport.startApp().get();
		// The article follows the entry: die for Katze and das for Haus. schnell has no article,
		// and its lines show German before the word, then one sense group for each part of speech.
		assertTrue(shown(open(main, "Katze").get()).contains("die Katze\n"));
		assertTrue(shown(open(main, "Haus").get()).contains("das Haus\n"));
		String schnell = shown(open(main, "schnell").get());
		assertTrue(schnell, schnell.contains("German\nschnell\n"));
		assertTrue(schnell, schnell.contains("Adjective\nfast, quick\nAdverb\nquickly, fast\n"));
	}

	@Test
	public void aWordWithoutEntryOffersSimilarWordsThatOpenAsSuggestedWord() throws Exception {
		BravoDict main = AppTestSupport.startApp().get();
		// try/finally destroys the server even when an assert fails.
		Process server = AppTestSupport.startOnlineServer();
		try {
			ResultDetails details = open(main, "Hunt").get();
			AppTestSupport.waitUntil(() -> shown(details).contains("Did you mean\nHund\n"), 10000);
			// The bookmark button is GONE for a word that has no entry.
			assertEquals(View.GONE, details.findViewById(R.id.btn_fav).getVisibility());
			TextView hund = find(details.findViewById(R.id.related_block2), "Hund");
			hund.performClick();
			// Tapping a suggestion opens ResultDetailsSub. Its title is the suggested_word string,
			// and it shows the entry der Hund.
			ResultDetailsSub sub = follow(details, ResultDetailsSub.class).get();
			AppTestSupport.waitUntil(() -> shown(sub).contains("der Hund\n"), 10000);
			assertEquals(sub.getString(R.string.suggested_word), sub.getTitle().toString());
		} finally {
			server.destroy();
		}
	}

	@Test
	public void moreButtonsOpenTheFullSections() {
		ActivityController<ResultDetails> details = open(AppTestSupport.startApp().get(), "run");
		String shown = shown(details.get());
		// run is an English entry: its header shows US and UK pronunciations, then its German
		// senses for each part of speech.
		assertTrue(shown, shown.contains("run\nUS\n[rʌn]\nUK\n[rʌn]\nVerb\nlaufen, rennen / leiten, betreiben\nNoun\nLauf\n"));
		assertTrue(shown, shown.contains("English Definitions\nMore\nVerb\n•\nmove at a speed faster than a walk\n•\nbe in charge of; manage\nExamples"));

		// The full English definitions add the Noun sense, which the summary on the details screen
		// does not show.
		String eng = section(details, R.id.engDef_block, EngDef.class);
		assertTrue(eng, eng.contains("Verb\n•\nmove at a speed faster than a walk\n•\nbe in charge of; manage\nNoun\n•\nan act of running\n"));
		// run has two examples and two related words, all shown, so these two buttons are hidden
		String examples = section(details, R.id.example_block, Examples.class);
		assertTrue(examples, examples.contains("He runs very fast.\nEr läuft sehr schnell.\nShe runs a small company.\n"));
		String related = section(details, R.id.related_block, RelatedWords.class);
		assertTrue(related, related.contains("laufen\nrun; walk; be running, operate\ngehen\ngo, walk; leave; work, function\n"));
	}

	@Test
	public void recreatedDetailsShowTheWordAgainWithoutRecordingItAgain() {
		BravoDict main = AppTestSupport.startApp().get();
		ActivityController<ResultDetails> details = open(main, "Hund");
		// Opening Katze afterwards makes Hund no longer the newest lookup in history.
		open(main, "Katze");
		AppTestSupport.waitUntil(() -> SharedClass.historyDB.isExist(10) == 1, 5000);

		// recreate rebuilds the Hund screen. It must load the word again without putting Hund back
		// at the head of history, which stays Katze.
		details.recreate();
		AppTestSupport.waitUntil(() -> details.get().findViewById(R.id.progress_wrapper).getVisibility() == View.GONE, 10000);
		String shown = shown(details.get());
		assertTrue(shown, shown.contains("der Hund\nSpelling\nHund\nNoun\ndog, hound\n"));
		assertEquals("Katze", SharedClass.historyDB.query().get(0).getDisplayWord());
	}

	@Test
	public void bookmarkButtonTogglesTheBookmarkAndItsIcon() {
		BravoDict main = AppTestSupport.startApp().get();
		View fav = open(main, "Hund").get().findViewById(R.id.btn_fav);

		fav.performClick();
		assertTrue(SharedClass.historyDB.b_isExist(8));
		// Compares the drawable resource the icon was loaded from.
		assertEquals(R.drawable.bookmarked, icon(fav));
		// A new details screen for Hund reads the stored bookmark and shows the filled icon too.
		// The second click, on the first screen's button, then removes the bookmark.
		assertEquals(R.drawable.bookmarked, icon(open(main, "Hund").get().findViewById(R.id.btn_fav)));
		fav.performClick();
		assertFalse(SharedClass.historyDB.b_isExist(8));
		assertEquals(R.drawable.bookmark, icon(fav));
	}

	@Test
	public void wordMenuOpensTheFlashCardInLargeText() {
		ResultDetails details = open(AppTestSupport.startApp().get(), "Hund").get();
		TextView header = details.findViewById(R.id.word);

		// Tapping the header opens the popup menu that choose reads.
		header.performClick();
		choose(R.id.card_option);
		FlashCard card = follow(details, FlashCard.class).get();
		TextView big = card.findViewById(R.id.word);
		assertEquals("der Hund", big.getText().toString());
		// Both sizes are in pixels, so the flash card's text must be more than twice the size of
		// the header.
		assertTrue(big.getTextSize() > 2 * header.getTextSize());
	}

	@Test
	public void wordMenuCopiesTheWordToTheClipboard() {
		ResultDetails details = open(AppTestSupport.startApp().get(), "Katze").get();

		details.findViewById(R.id.word).performClick();
		choose(R.id.copy_option);
		ClipboardManager clipboard = (ClipboardManager) details.getSystemService(Context.CLIPBOARD_SERVICE);
		// The copied text is the header with its article, not the bare word.
		assertEquals("die Katze", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}

	/** Opens a word as a search does (entry id, or 0 for free text) and waits until it is shown. */
	private static ActivityController<ResultDetails> open(BravoDict main, String word) {
		// The int id from getIdByWord is turned into the String that openWord takes. follow then
		// picks up the activity that openWord started from main.
		SharedClass.openWord(main, SharedClass.dbConnect.getIdByWord(word) + "", word, null);
		ActivityController<ResultDetails> controller = follow(main, ResultDetails.class);
		AppTestSupport.waitUntil(() -> controller.get().findViewById(R.id.progress_wrapper).getVisibility() == View.GONE, 10000);
		return controller;
	}

	/**
	 * Takes the next start recorded for the given activity, asserts the target class and runs
	 * setup on it. If nothing was started, the intent is null and the test fails.
	 */
	private static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup();
	}

	/** Clicks a section's "more" button and returns what the opened screen shows. */
	private static String section(ActivityController<ResultDetails> details, int block, Class<? extends Activity> cls) {
		// Each section has its own btn_more, so it is looked up inside the block.
		details.get().findViewById(block).findViewById(R.id.btn_more).performClick();
		Activity screen = follow(details.get(), cls).get();
		// Without this the screen would keep waiting for a transition end that Robolectric never
		// delivers.
		endEnterTransition(screen);
		AppTestSupport.waitUntil(() -> screen.findViewById(R.id.progress_wrapper).getVisibility() == View.GONE, 10000);
		// Pauses and resumes the details screen as returning to it would, so the next section
		// starts from a resumed screen.
		details.pause().resume();
		return shown(screen);
	}

	/** Robolectric plays no window transitions: end the enter slide the screen waits for. */
	private static void endEnterTransition(Activity activity) {
		Transition enter = activity.getWindow().getEnterTransition();
		if (enter == null) return;
		// The loop runs over a copy, so a listener that removes itself in onTransitionEnd does not
		// disturb the walk over mListeners.
		ArrayList<Transition.TransitionListener> listeners = ReflectionHelpers.getField(enter, "mListeners");
		for (Transition.TransitionListener listener : new ArrayList<>(listeners)) listener.onTransitionEnd(enter);
	}

	/** Picks an item of the popup menu on screen. */
	private static void choose(int itemId) {
		// The casts assume the popup's content is a ListView of MenuItems, which is how the popup
		// menu lists its items.
		ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (((MenuItem) adapter.getItem(i)).getItemId() == itemId) {
				// performItemClick with the item's own view fires the menu's item listener as a
				// tap would.
				list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
				return;
			}
		}
		throw new AssertionError("no such menu item");
	}

	private static String shown(Activity activity) {
		return AppTestSupport.texts(activity.getWindow().getDecorView());
	}

	private static TextView find(View root, String text) {
		ArrayList<View> found = new ArrayList<>();
		// findViewsWithText matches case-insensitive substrings, so the results are filtered for
		// an exact match.
		root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		for (View view : found) if (((TextView) view).getText().toString().equals(text)) return (TextView) view;
		throw new AssertionError("no view shows " + text);
	}

	private static int icon(View button) {
		// getCreatedFromResId gives the resource id the drawable was loaded from, for comparison
		// with R.drawable values.
		return shadowOf(((ImageView) button.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId();
	}
}
