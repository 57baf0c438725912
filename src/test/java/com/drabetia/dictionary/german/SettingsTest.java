/*
 * Robolectric tests check that settings chosen on the settings screen take effect and persist. The
 * first test records the main card's and the word details' text sizes, picks a font size on the
 * settings screen, hands the screen's result back to the main screen, and checks both sizes grew.
 * The second changes voice, speed and two check boxes, clears the in-memory SharedClass values,
 * restarts, and checks the values and controls come back from the saved preferences. control finds
 * a setting by its label text and openSettings opens the screen from the menu.
 */
package com.drabetia.dictionary.german;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Test
	public void aLargerFontChosenInSettingsShowsOnReturnAndInTheWordDetails() {
		BravoDict main = AppTestSupport.startApp().get();
		TextView card = main.findViewById(R.id.fragment_suggest).findViewById(R.id.title);
		// The card's size is only read once the card has its text.
		AppTestSupport.waitUntil(() -> card.getText().length() > 0, 10000);
		float cardBefore = card.getTextSize();
		main.findViewById(R.id.card_area).performClick();
		// The same details intent is opened once before and once after the change.
		Intent word = shadowOf(main).getNextStartedActivity();
		float headerBefore = header(word);

		shadowOf(main).clickMenuItem(R.id.setting_option);
		Intent request = shadowOf(main).getNextStartedActivity();
		Settings settings = Robolectric.buildActivity(Settings.class, request).setup().get();
		((Spinner) control(settings, "Font size")).setSelection(3);
		// Gives the selection a moment to be handled before leaving the screen.
		AppTestSupport.idle(200);
		shadowOf(settings).clickMenuItem(android.R.id.home);
		assertTrue(settings.isFinishing());
		// Robolectric does not deliver the result by itself, so the settings' code and intent are
		// passed to the main screen here.
		shadowOf(main).receiveResult(request, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());

		// Index 3 scales sizes by 1.4, with half a pixel of slack: a 14 px card should read about
		// 19.6 px.
		assertEquals(cardBefore * 1.4f, card.getTextSize(), 0.5f);
		assertEquals(headerBefore * 1.4f, header(word), 0.5f);
	}

	@Test
	public void choicesAreSavedOnlyWhenChangedAndComeBackAfterARestart() {
		BravoDict main = AppTestSupport.startApp().get();
		Settings settings = openSettings(main);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(settings);
		// No preference key exists before any control is changed.
		assertFalse(prefs.contains("font_size_index") || prefs.contains("voice1") || prefs.contains("sound_speed"));
		((Spinner) control(settings, "English voice")).setSelection(1);
		((Spinner) control(settings, "Sound speed")).setSelection(3);
		// Each click toggles its box, turning list mode on and highlighting off.
		control(settings, "Show definitions as a list").performClick();
		control(settings, "Highlight matches in search results").performClick();
		AppTestSupport.idle(200);
		settings.onBackPressed();

		// Putting the statics back to other values means the checks after the restart can pass
		// only if the saved preferences were read again.
		SharedClass.voice1 = "en";
		SharedClass.sound_speed = 0;
		SharedClass.sound_speed_tts = 1.0f;
		SharedClass.list_mode = false;
		SharedClass.show_highlight = true;
		settings = openSettings(AppTestSupport.startApp().get());
		assertEquals(settings.getString(R.string.en_uk), SharedClass.voice1);
		// Sound speed index 3 reads back as 25, with a speech rate of 1.25.
		assertEquals(25, SharedClass.sound_speed);
		assertEquals(1.25f, SharedClass.sound_speed_tts, 0.001f);
		assertTrue(SharedClass.list_mode);
		assertFalse(SharedClass.show_highlight);
		assertEquals(1, ((Spinner) control(settings, "English voice")).getSelectedItemPosition());
		assertEquals(3, ((Spinner) control(settings, "Sound speed")).getSelectedItemPosition());
		// The font size was not changed in this test, so its spinner still shows position 1.
		assertEquals(1, ((Spinner) control(settings, "Font size")).getSelectedItemPosition());
		assertTrue(((CheckBox) control(settings, "Show definitions as a list")).isChecked());
		assertFalse(((CheckBox) control(settings, "Highlight matches in search results")).isChecked());
	}

	private static Settings openSettings(BravoDict main) {
		shadowOf(main).clickMenuItem(R.id.setting_option);
		Settings settings = Robolectric.buildActivity(Settings.class, shadowOf(main).getNextStartedActivity()).setup().get();
		AppTestSupport.idle(200);
		return settings;
	}

	/** Opens the word's details and gives the text size of its headword. */
	private static float header(Intent word) {
		// The details are built fresh from the intent, and finish ends them so a later call starts
		// anew.
		ResultDetails details = Robolectric.buildActivity(ResultDetails.class, word).setup().get();
		// The headword is measured only after the progress view is gone.
		AppTestSupport.waitUntil(() -> details.findViewById(R.id.progress_wrapper).getVisibility() == View.GONE, 10000);
		float size = ((TextView) details.findViewById(R.id.word)).getTextSize();
		details.finish();
		return size;
	}

	/** The control under the given label, or the check box with that text. */
	private static View control(Settings settings, String title) {
		ViewGroup list = settings.findViewById(R.id.settings_list);
		for (int i = 0; i < list.getChildCount(); i++) {
			View child = list.getChildAt(i);
			if (child instanceof TextView && ((TextView) child).getText().toString().equals(title)) {
				// A label is followed by its control, while a CheckBox is itself a TextView
				// carrying the text, so it is returned as is.
				return child instanceof CheckBox ? child : list.getChildAt(i + 1);
			}
		}
		throw new AssertionError("no setting " + title);
	}
}
