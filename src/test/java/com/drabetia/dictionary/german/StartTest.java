/*
 * A Robolectric test starts the app and checks the dictionary database file was copied at its full
 * expected length, the history database is open, and the main screen shows the refresh button with
 * a suggestion card whose text contains "LEARN".
 */
package com.drabetia.dictionary.german;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startCopiesTheDictionaryAndShowsTheMainScreenWithARandomWord() {
		BravoDict activity = AppTestSupport.startApp().get();

		File db = new File(SharedClass.dbConnect.getFilePath());
		// A partly copied database file would have a different length than this.
		assertEquals(98888704L, db.length());
		assertTrue(SharedClass.historyDB.isOpen());
		assertTrue(activity.mainfragment.isViewVisible());
		assertTrue(activity.findViewById(R.id.btn_refresh).getVisibility() == View.VISIBLE);
		String shown = AppTestSupport.texts(activity.findViewById(R.id.fragment_suggest));
		assertTrue(shown, shown.contains("LEARN"));
	}
}
