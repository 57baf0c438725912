/*
 * Robolectric tests that drive the History screen end to end, from seeding the stores to clicks,
 * simulated drags and dialog answers. They seed history and bookmarks through
 * SharedClass.historyDB, open History from the main screen and act on its bookmarks and history
 * pages. Each check compares the adapter's rows (words) with what the store returns (stored,
 * bookmarks), so the screen and its persistence are verified separately. Every helper that looks
 * up rows assumes open has already waited for loading to finish.
 */
package com.drabetia.dictionary.german;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

	@Test
	public void historyOpensARowReordersDeletesAndClears() {
		BravoDict main = AppTestSupport.startApp().get();
		// History lists newest first, so these four inserts show as Buch, Haus, Katze, Hund, as
		// asserted below.
		lookUp("Hund", "Katze", "Haus", "Buch");
		// A single bookmark added straight into the store is what makes the tabs read "Bookmarks
		// 1" beside "History 4".
		SharedClass.historyDB.b_insert(SharedClass.dbConnect.getIdByWord("Apfel"));

		shadowOf(main).clickMenuItem(R.id.history_option);
		History history = open(main);
		// With a bookmark present the pager starts on the bookmarks page, index 0; the second
		// test, without bookmarks, starts on index 1.
		assertEquals(0, pager(history).getCurrentItem());
		String tabs = AppTestSupport.texts(history.findViewById(R.id.sliding_tabs));
		assertTrue(tabs, tabs.contains("Bookmarks 1") && tabs.contains("History 4"));
		assertEquals(List.of("Apfel"), words(list(history, R.string.del_all_bookmark_item)));

		((TabLayout) history.findViewById(R.id.sliding_tabs)).getTabAt(1).select();
		// Lets the tab switch and page layout settle before the history rows are looked up.
		AppTestSupport.idle(300);
		RecyclerView rows = list(history, R.string.del_all_history_item);
		assertEquals(List.of("Buch", "Haus", "Katze", "Hund"), words(rows));

		// Position 2 is Katze in the newest-first order Buch, Haus, Katze, Hund.
		rows.findViewHolderForAdapterPosition(2).itemView.performClick();
		Intent request = shadowOf(history).getNextStartedActivity();
		assertEquals(SharedClass.dbConnect.getIdByWord("Katze"), request.getIntExtra("id", 0));
		// Robolectric records the started intent but does not launch it, so the details screen is
		// built by hand from that intent.
		ResultDetailsSub details = Robolectric.buildActivity(ResultDetailsSub.class, request).setup().get();
		// Waits until loading is done and the details screen has moved Katze to the top of the
		// stored history.
		AppTestSupport.waitUntil(() -> details.findViewById(R.id.progress_wrapper).getVisibility() == View.GONE
				&& stored().get(0).equals("Katze"), 10000);
		assertTrue(AppTestSupport.texts(details.getWindow().getDecorView()).contains("die Katze\n"));
		details.onBackPressed();
		// Delivering the details screen's result back to History is what refreshes the list, so
		// Katze moves to the top of the rows.
		shadowOf(history).receiveResult(request, shadowOf(details).getResultCode(), shadowOf(details).getResultIntent());
		assertEquals(List.of("Katze", "Buch", "Haus", "Hund"), words(rows));

		// Edit mode on; the drag below swaps Katze (row 0) with Buch (row 1) on screen only.
		edit(history);
		dragDown(rows, 0);
		assertEquals(List.of("Buch", "Katze", "Haus", "Hund"), words(rows));
		// Leaving edit mode writes the new order; the store is polled for up to 5 s rather than
		// checked at once.
		edit(history);
		AppTestSupport.waitUntil(() -> stored().equals(List.of("Buch", "Katze", "Haus", "Hund")), 5000);

		edit(history);
		// Row 1 is Katze after the reorder; the positive button confirms the deletion, which
		// reaches both store and rows.
		delete(rows, 1, DialogInterface.BUTTON_POSITIVE);
		assertEquals(List.of("Buch", "Haus", "Hund"), stored());
		assertEquals(List.of("Buch", "Haus", "Hund"), words(rows));

		// Clearing history leaves the one bookmark in place, and History finishes afterwards.
		clearAll(history, R.string.del_all_history_item, DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, SharedClass.historyDB.checkHistoryNum());
		assertEquals(1, SharedClass.historyDB.checkBookmarkNum());
		assertTrue(history.isFinishing());
	}

	@Test
	public void withoutBookmarksHistoryShowsItsListAndEditModeActsOnTheRowsAsShown() {
		BravoDict main = AppTestSupport.startApp().get();
		lookUp("Hund", "Katze", "Haus");

		// This button also opens History; with no bookmarks it lands on the history page.
		main.findViewById(R.id.btn_phrasebook).performClick();
		History history = open(main);
		assertEquals(1, pager(history).getCurrentItem());
		RecyclerView rows = list(history, R.string.del_all_history_item);
		edit(history);
		// In edit mode a row click opens nothing, unlike the first test where it started the
		// details screen.
		rows.findViewHolderForAdapterPosition(0).itemView.performClick();
		assertNull(shadowOf(history).getNextStartedActivity());

		// Dragging works while still in edit mode: Haus, Katze, Hund becomes Katze, Haus, Hund.
		dragDown(rows, 0);
		assertEquals(List.of("Katze", "Haus", "Hund"), words(rows));
		// Deletes Katze; the store check below shows the deletion is saved without leaving edit
		// mode.
		delete(rows, 0, DialogInterface.BUTTON_POSITIVE);
		assertEquals(List.of("Haus", "Hund"), words(rows));
		assertEquals(List.of("Haus", "Hund"), stored());

		// Negative answers to both dialogs leave the store unchanged and History running.
		delete(rows, 0, DialogInterface.BUTTON_NEGATIVE);
		clearAll(history, R.string.del_all_history_item, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(List.of("Haus", "Hund"), stored());
		assertFalse(history.isFinishing());
	}

	@Test
	public void bookmarksReorderDeleteAndClearWithoutTouchingHistory() {
		BravoDict main = AppTestSupport.startApp().get();
		lookUp("Hund");
		// Inserted in this order, the bookmarks list newest first: Schule, Tisch, Apfel.
		for (String word : new String[]{"Apfel", "Tisch", "Schule"}) {
			SharedClass.historyDB.b_insert(SharedClass.dbConnect.getIdByWord(word));
		}

		shadowOf(main).clickMenuItem(R.id.history_option);
		History history = open(main);
		RecyclerView rows = list(history, R.string.del_all_bookmark_item);
		assertEquals(List.of("Schule", "Tisch", "Apfel"), words(rows));
		edit(history);
		// Moves Tisch (row 1) below Apfel; the new order is saved once edit mode is left.
		dragDown(rows, 1);
		edit(history);
		AppTestSupport.waitUntil(() -> bookmarks().equals(List.of("Schule", "Apfel", "Tisch")), 5000);

		edit(history);
		// Removes Schule, leaving Apfel, Tisch.
		delete(rows, 0, DialogInterface.BUTTON_POSITIVE);
		assertEquals(List.of("Apfel", "Tisch"), bookmarks());
		clearAll(history, R.string.del_all_bookmark_item, DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, SharedClass.historyDB.checkBookmarkNum());
		// Clearing bookmarks leaves the history entry Hund untouched.
		assertEquals(List.of("Hund"), stored());
	}

	/** Records the words the way the details screen does, oldest first. */
	private static void lookUp(String... words) {
		for (String word : words) SharedClass.historyDB.insert(SharedClass.dbConnect.getIdByWord(word), word);
	}

	/**
	 * Takes the intent the main screen just started, builds History from it, waits up to 10 s for
	 * its progress view to hide, then idles 300 ms.
	 */
	private static History open(Activity main) {
		Intent intent = shadowOf(main).getNextStartedActivity();
		History history = Robolectric.buildActivity(History.class, intent).setup().get();
		AppTestSupport.waitUntil(() -> history.findViewById(R.id.progress_wrapper).getVisibility() == View.GONE, 10000);
		AppTestSupport.idle(300);
		return history;
	}

	private static ViewPager pager(History history) {
		return history.findViewById(R.id.viewpager);
	}

	/** The page whose clear button carries the given text: bookmarks or history. */
	private static View page(History history, int clearText) {
		ViewGroup pager = pager(history);
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			if (((TextView) page.findViewById(R.id.btn_clear)).getText().toString().equals(history.getString(clearText))) return page;
		}
		throw new AssertionError("no page " + history.getString(clearText));
	}

	private static RecyclerView list(History history, int clearText) {
		return page(history, clearText).findViewById(R.id.historyList);
	}

	/**
	 * Reads the adapter's items rather than the views, so rows that are not laid out are counted
	 * too.
	 */
	private static List<String> words(RecyclerView list) {
		HistoryCursorAdapter adapter = (HistoryCursorAdapter) list.getAdapter();
		List<String> words = new ArrayList<>();
		for (int i = 0; i < adapter.getItemCount(); i++) words.add(adapter.getItem(i).getDisplayWord());
		return words;
	}

	private static List<String> stored() {
		return names(SharedClass.historyDB.query());
	}

	private static List<String> bookmarks() {
		return names(SharedClass.historyDB.b_query());
	}

	private static List<String> names(List<SearchResultList> rows) {
		List<String> words = new ArrayList<>();
		for (SearchResultList row : rows) words.add(row.getDisplayWord());
		return words;
	}

	/** Presses the row's grabber, moves the finger one row down and lifts it, as a drag does. */
	private static void dragDown(RecyclerView list, int position) {
		View row = list.findViewHolderForAdapterPosition(position).itemView;
		View grabber = row.findViewById(R.id.grabber);
		// The touch goes down in the grabber's horizontal center and the row's vertical center.
		float x = grabber.getLeft() + grabber.getWidth() / 2f;
		float y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// All four events share one down time t; with a 100 px row the y offsets are 0, 60, 120
		// and 120, since Math.min caps the step at 2.
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		for (int i = 0; i < actions.length; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, actions[i], x, y + Math.min(i, 2) * row.getHeight() * 0.6f, 0));
			// bounded: a drag at the list's edge keeps re-posting its auto-scroll
			for (int k = 0; k < 200 && !shadowOf(Looper.getMainLooper()).isIdle(); k++) shadowOf(Looper.getMainLooper()).runOneTask();
		}
	}

	/** Edit or Done in the menu. */
	private static void edit(History history) {
		shadowOf(history).clickMenuItem(R.id.edit_option);
		AppTestSupport.idle(300);
	}

	/** The row's delete button, then the given button of the dialog that asks. */
	private static void delete(RecyclerView list, int position, int button) {
		list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.del).performClick();
		answer(button);
	}

	private static void clearAll(History history, int clearText, int button) {
		page(history, clearText).findViewById(R.id.btn_clear).performClick();
		answer(button);
	}

	/**
	 * Presses the given button of the dialog shown last, then idles 200 ms so the button's work
	 * finishes before the caller's assertions.
	 */
	private static void answer(int button) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		AppTestSupport.idle(200);
	}
}
