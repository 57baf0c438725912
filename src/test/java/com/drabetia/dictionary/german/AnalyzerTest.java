/*
 * Robolectric tests that drive the sentence Analyzer and the search on selected example text
 * through the real activities. AppTestSupport starts the app and a local server that answers the
 * online requests. Each step that has to wait for a result polls a view condition with waitUntil
 * instead of reading the screen at once. Started activities are read back either from the activity
 * shadow or through an instrumentation monitor.
 */
package com.drabetia.dictionary.german;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Parcel;
import android.text.Selection;
import android.text.Spannable;
import android.view.ActionMode;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInstrumentation;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AnalyzerTest {

	private static final String SENTENCE = "Der Hund spielt im Garten.";

	@Test
	public void analyzerSplitsTheSentenceCopiesOpensAFlashCardAndTranslatesAfterTheLanguageToggle() throws Exception {
		Process server = AppTestSupport.startOnlineServer();
		try {
			Analyzer analyzer = openAnalyzer();
			analyze(analyzer, SENTENCE);
			assertNotNull(chip(analyzer, "spielt"));
			chip(analyzer, "Hund").performClick();
			Intent word = shadowOf(analyzer).getNextStartedActivity();
			assertEquals(ResultDetailsSub.class.getName(), word.getComponent().getClassName());
			// Id 8 is the entry for "Hund"; the selection test opens the same id by that word.
			assertEquals(8, word.getIntExtra("id", 0));

			analyzer.findViewById(R.id.btn_copy).performClick();
			ClipboardManager clipboard = (ClipboardManager) analyzer.getSystemService(Context.CLIPBOARD_SERVICE);
			assertEquals(SENTENCE, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
			analyzer.findViewById(R.id.btn_flashcard).performClick();
			Intent card = shadowOf(analyzer).getNextStartedActivity();
			assertEquals(FlashCard.class.getName(), card.getComponent().getClassName());
			assertEquals(SENTENCE, card.getStringExtra("word"));

			TextView lang = analyzer.findViewById(R.id.value_lang);
			assertEquals("German", lang.getText().toString());
			lang.performClick();
			// Toggling the language runs a new request, so the test waits for it to finish before
			// reading the label and the output.
			waitDone(analyzer);
			assertEquals("English", lang.getText().toString());
			// Only "Der Hund" is translated in the server's answer; the rest of the sentence is
			// passed through unchanged.
			assertEquals("The dog spielt im Garten.", analyzer.output_text);
			// the default voice is American English: the US pronunciation is shown
			assertEquals("dɔːɡ", ((TextView) chip(analyzer, "dog").findViewById(R.id.pinyin)).getText().toString());
			assertEquals(View.VISIBLE, analyzer.findViewById(R.id.online_msg).getVisibility());
		} finally {
			server.destroy();
		}
	}

	@Test
	public void withoutAnAnswerTheCachedTranslationOrTheUntranslatedAnalysisIsOffered() throws Exception {
		Process server = AppTestSupport.startOnlineServer();
		Analyzer analyzer;
		try {
			analyzer = openAnalyzer();
			analyzer.findViewById(R.id.value_lang).performClick();
			// With the server running, this fills the translation the test later expects to get
			// back without any server.
			analyze(analyzer, SENTENCE);
		} finally {
			server.destroy();
		}
		// Nothing answers on this address, so each later online request fails.
		AppTestSupport.setBaseUrl("https://localhost:1");
		analyze(analyzer, "dog and cat");
		View button = analyzer.findViewById(R.id.translate_block).findViewById(R.id.button);
		assertEquals(View.VISIBLE, button.getVisibility());
		assertTrue(AppTestSupport.texts(analyzer.findViewById(R.id.content)).contains("No translation available"));
		// The button offers the analysis without a translation, so the output is the input itself
		// and the button hides again.
		button.performClick();
		waitDone(analyzer);
		assertEquals("dog and cat", analyzer.output_text);
		assertNotNull(chip(analyzer, "cat"));
		assertEquals(View.GONE, button.getVisibility());

		// The same sentence was translated before the server went away, so the earlier English
		// result comes back.
		analyze(analyzer, SENTENCE);
		assertEquals("The dog spielt im Garten.", analyzer.output_text);

		// With no active network the app shows "No results" rather than the offer to analyze
		// without a translation.
		shadowOf((ConnectivityManager) analyzer.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		analyze(analyzer, "Katze");
		assertTrue(AppTestSupport.texts(analyzer.findViewById(R.id.content)).contains("No results"));
	}

	@Test
	public void searchingSelectedTextOpensOneWordOrListsSeveral() {
		BravoDict main = AppTestSupport.startApp().get();
		SharedClass.openWord(main, "8", "Hund", null);
		ResultDetails details = Robolectric.buildActivity(ResultDetails.class, shadowOf(main).getNextStartedActivity()).setup().get();
		AppTestSupport.waitUntil(() -> find(details.getWindow().getDecorView(), SENTENCE) != null, 20000);
		TextView example = find(details.getWindow().getDecorView(), SENTENCE);

		// In "Der Hund spielt im Garten." the range 4 to 8 covers "Hund" alone, so one word opens
		// its entry directly.
		Intent one = searchSelection(example, 4, 8);
		assertEquals(ResultDetailsSub.class.getName(), one.getComponent().getClassName());
		assertEquals(8, one.getIntExtra("id", 0));
		assertEquals("Hund", one.getStringExtra("word"));

		// The range 4 to 15 covers "Hund spielt", two words, so a list screen is opened with both
		// of them instead.
		Intent several = searchSelection(example, 4, 15);
		assertEquals(SelectedWordAnalyzer.class.getName(), several.getComponent().getClassName());
		assertEquals(Arrays.asList("Hund", "spielt"), several.getStringArrayListExtra("component_list"));
		SelectedWordAnalyzer list = Robolectric.buildActivity(SelectedWordAnalyzer.class, several).setup().get();
		AppTestSupport.waitUntil(() -> AppTestSupport.texts(list.findViewById(R.id.content_wrapper)).contains("play"), 20000);
		String shown = AppTestSupport.texts(list.getWindow().getDecorView());
		assertTrue(shown, shown.contains("Hund") && shown.contains("spielt") && shown.contains("dog, hound"));
	}

	private static Intent searchSelection(TextView text, int start, int end) {
		Started started = new Started();
		ShadowInstrumentation.getInstrumentation().addMonitor(started);
		text.requestFocus();
		// The selection is set backwards, with its anchor at end and its cursor at start; it still
		// covers the same characters.
		Selection.setSelection((Spannable) text.getText(), end, start);
		ActionMode.Callback callback = text.getCustomSelectionActionModeCallback();
		ActionMode mode = text.startActionMode(callback);
		// The search item is clicked through the view's own selection callback, as the floating
		// toolbar would do.
		assertTrue(callback.onActionItemClicked(mode, mode.getMenu().findItem(R.id.search_option)));
		AppTestSupport.waitUntil(() -> started.intent != null, 20000);
		// The monitor is removed so a later start in the same test is not recorded.
		ShadowInstrumentation.getInstrumentation().removeMonitor(started);
		return started.intent;
	}

	/** A parcelled copy of the started intent, as a device takes it: the app clears the extras' lists after starting. */
	private static final class Started extends Instrumentation.ActivityMonitor {
		Intent intent;

		@Override
		public Instrumentation.ActivityResult onStartActivity(Intent started) {
			Parcel parcel = Parcel.obtain();
			started.writeToParcel(parcel, 0);
			// The read has to start at the beginning of what was just written.
			parcel.setDataPosition(0);
			intent = Intent.CREATOR.createFromParcel(parcel);
			parcel.recycle();
			// Returning null does not block the start; the monitor only records it.
			return null;
		}
	}

	private static Analyzer openAnalyzer() {
		BravoDict main = AppTestSupport.startApp().get();
		main.findViewById(R.id.btn_analyze).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(Analyzer.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(Analyzer.class, intent).setup().get();
	}

	private static void analyze(Analyzer analyzer, String text) {
		EditText input = analyzer.findViewById(R.id.input);
		input.setText(text);
		input.onEditorAction(EditorInfo.IME_ACTION_DONE);
		waitDone(analyzer);
	}

	private static void waitDone(Analyzer analyzer) {
		// A run counts as finished when the input is enabled again and the translate block is
		// showing.
		AppTestSupport.waitUntil(() -> analyzer.findViewById(R.id.input).isEnabled()
				&& analyzer.findViewById(R.id.translate_block).getVisibility() == View.VISIBLE, 20000);
	}

	private static View chip(Analyzer analyzer, String word) {
		// Each word chip carries its word as the view tag.
		return analyzer.findViewById(R.id.content).findViewWithTag(word);
	}

	/**
	 * Depth-first search of the view tree for the first TextView whose text is exactly the given
	 * string; it returns null when no view matches.
	 */
	private static TextView find(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return (TextView) view;
		if (!(view instanceof ViewGroup)) return null;
		for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
			TextView found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) return found;
		}
		return null;
	}
}
