/*
 * Robolectric tests drive the search screen from the main screen's button through typing, tapping
 * and the search key. openSearch must run first in each test, since it sets the shared controller
 * and search fields that every other helper reads. rows types a query and waits until the list
 * shows results for exactly that text before reading its headings and words. tap and pressSearch
 * each return the intent of the screen they start, and assertDetails checks it names ResultDetails
 * with the expected id and word extras.
 */
package com.drabetia.dictionary.german;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	/**
	 * Kept so tap can run the pause-to-resume cycle on the same activity after a details screen
	 * has been started.
	 */
	private ActivityController<SearchActivity> controller;
	private SearchActivity search;

	@Test
	public void mainButtonOpensSearchWhichListsGermanAndEnglishMatchesAndATapOpensTheWord() {
		openSearch();
		// A German prefix lists German headwords and an English prefix lists English ones, both
		// under the same Suggestions heading.
		assertEquals(asList("Suggestions", "Hund", "Hündin"), rows("Hun"));
		assertEquals(asList("Suggestions", "dog"), rows("do"));
		assertDetails(tap("dog"), 160733, "dog");
	}

	@Test
	public void umlautsAndSharpSMatchFoldedOrWritten() {
		openSearch();
		// Typed "ss" finds ß, and "Hün" also finds Hund, so umlauts and ß match both folded and
		// written out.
		assertEquals(asList("Suggestions", "Straße"), rows("strasse"));
		assertEquals(asList("Suggestions", "Straße"), rows("Straß"));
		assertEquals(asList("Suggestions", "Mädchen"), rows("Mädch"));
		assertEquals(asList("Suggestions", "Hund", "Hündin"), rows("Hün"));
	}

	@Test
	public void unmatchedTextOffersOnlineTranslationCachedWordsJoinAndAnEmptyBoxListsRecentWords() {
		openSearch();
		// With no dictionary match the typed text itself is offered, and tapping it opens details
		// with id -3.
		assertEquals(asList("Online translation", "xyzq"), rows("xyzq"));
		assertDetails(tap("xyzq"), -3, "xyzq");

		// History rows are set up here: a word with its meaning and id -1 that is also cached
		// online, Hund under id 8, and a bare word with no id.
		SharedClass.historyDB.insert("Hundeleine", "dog lead", -1);
		SharedClass.addOnlineCache(search, "Hundeleine", search.getString(R.string.lang2));
		SharedClass.historyDB.insert(8, "Hund");
		SharedClass.historyDB.insert("xyzq");
		assertEquals(asList("Suggestions", "Hund", "Online translation", "Hundeleine"), rows("hunde"));
		// The cached meaning is shown beside its word in the list.
		assertTrue(AppTestSupport.texts(search.findViewById(R.id.search_list)).contains("dog lead"));
		assertDetails(tap("Hundeleine"), -1, "Hundeleine");
		// With an empty box only Recent shows, and the bare word "xyzq" is not among its rows.
		assertEquals(asList("Recent", "Hund", "Hundeleine"), rows(""));
		// A lone % finds no dictionary rows and is only offered for online translation.
		assertEquals(asList("Online translation", "%"), rows("%"));
	}

	@Test
	public void searchKeyOpensTheTypedTextByItsIndexedFormOrAsFreeText() {
		openSearch();
		assertDetails(pressSearch("Hunde"), 8, "Hunde");
		// The trailing dot does not stop the lookup from finding id 8, yet the word is passed on
		// exactly as typed.
		assertDetails(pressSearch("Hund."), 8, "Hund.");
		assertDetails(pressSearch("xyzq"), 0, "xyzq");
		// Nothing is started for "H%d", so the captured intent is null.
		assertNull(pressSearch("H%d"));
	}

	private void openSearch() {
		BravoDict main = AppTestSupport.startApp().get();
		main.findViewById(R.id.fab).performClick();
		// Robolectric only records the started activity, so it is built here from the captured
		// intent.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
		controller = Robolectric.buildActivity(SearchActivity.class, intent).setup();
		search = controller.get();
	}

	/** Types text and gives the headings and words the list then shows. */
	private List<String> rows(String text) {
		((EditText) search.findViewById(R.id.search_input)).setText(text);
		RecyclerView list = search.findViewById(R.id.search_list);
		// Matching the adapter's word to the trimmed text rules out rows left over from an earlier
		// query, and equal child and item counts with no pending layout mean every row is on
		// screen.
		AppTestSupport.waitUntil(() -> list.getAdapter() != null
				&& ((SearchListAdapter) list.getAdapter()).getWord().equals(text.trim())
				&& list.getChildCount() == list.getAdapter().getItemCount() && !list.isLayoutRequested(), 10000);
		List<String> rows = new ArrayList<>();
		// Headings carry R.id.title and entries carry R.id.word, and a row with neither adds
		// nothing.
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView title = list.getChildAt(i).findViewById(R.id.title);
			TextView word = list.getChildAt(i).findViewById(R.id.word);
			if (title != null) rows.add(title.getText().toString());
			else if (word != null) rows.add(word.getText().toString());
		}
		return rows;
	}

	private Intent tap(String word) {
		RecyclerView list = search.findViewById(R.id.search_list);
		// Clicks each row whose word matches, not only the first.
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			TextView shown = row.findViewById(R.id.word);
			if (shown != null && shown.getText().toString().equals(word)) row.performClick();
		}
		// Read before the lifecycle cycle so the details intent is the one returned.
		Intent opened = shadowOf(search).getNextStartedActivity();
		// back from the details: the shared-element exit holds the list's layout until the screen returns
		controller.pause().stop().restart().start().resume();
		return opened;
	}

	private Intent pressSearch(String text) {
		EditText input = search.findViewById(R.id.search_input);
		input.setText(text);
		input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// Null when the search key started no screen.
		return shadowOf(search).getNextStartedActivity();
	}

	private static void assertDetails(Intent intent, int id, String word) {
		assertEquals(ResultDetails.class.getName(), intent.getComponent().getClassName());
		// Integer.MIN_VALUE as the default makes a missing id fail, not read as 0.
		assertEquals(id, intent.getIntExtra("id", Integer.MIN_VALUE));
		assertEquals(word, intent.getStringExtra("word"));
	}
}
