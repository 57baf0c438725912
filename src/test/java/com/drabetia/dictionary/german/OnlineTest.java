package com.drabetia.dictionary.german;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.util.DataSource;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class OnlineTest {

	/**
	 * Destroyed after every test, passed or failed, so no server outlives its test.
	 */
	private final List<Process> servers = new ArrayList<>();
	/**
	 * The value before the test; one test overwrites this static limit.
	 */
	private int collectionLimit;

	@Before
	public void setUp() {
		collectionLimit = SharedClass.collectionLimit;
	}

	@After
	public void tearDown() {
		for (Process server : servers) server.destroy();
		SharedClass.collectionLimit = collectionLimit;
	}

	/** MediaPlayer's playback speed is native, so Robolectric would answer null. */
	@Implements(MediaPlayer.class)
	public static class ShadowSpeedMediaPlayer extends ShadowMediaPlayer {
		/**
		 * Returns whatever was last set, starting from a fresh PlaybackParams; active only in the
		 * test that names this shadow in its Config.
		 */
		private PlaybackParams params = new PlaybackParams();

		@Implementation
		protected PlaybackParams getPlaybackParams() {
			return params;
		}

		@Implementation
		protected void setPlaybackParams(PlaybackParams params) {
			this.params = params;
		}
	}

	@Test
	@Config(shadows = ShadowSpeedMediaPlayer.class)
	public void speakerDownloadsTheSoundIntoTheCacheAndPlaysItThenWithoutServerAndRetriesItsUrlOnAnError() throws Exception {
		// Every source reports a 1000 ms duration and prepares with no delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		servers.add(AppTestSupport.startOnlineServer());
		BravoDict main = AppTestSupport.startApp().get();
		ResultDetails details = lookUp(main, "Hund");
		MediaPlayer player = tapSpeaker(details, "der Hund");
		AppTestSupport.waitUntil(player::isPlaying, 20000);
		// Asks SharedClass for the cached sound's name for "der Hund", which is then looked for
		// under files/sound.
		String cached = SharedClass.checkSoundCache(details, "der Hund", "de", details.getFilesDir().getPath(), false);
		File file = new File(new File(details.getFilesDir(), "sound"), cached);
		// The canonical WAV header is 44 bytes, so a larger file holds sound data beyond the
		// header.
		assertTrue(cached, cached.endsWith(".wav") && file.length() > 44);
		assertEquals(DataSource.toDataSource(file.getPath()), shadowOf(player).getDataSource());
		try (InputStream in = Files.newInputStream(file.toPath())) {
			// Every WAV file begins with the RIFF magic.
			assertEquals("RIFF", new String(in.readNBytes(4), "US-ASCII"));
		}

		// waitFor makes sure the server process has ended before the second lookup, which can then
		// only play the cached file.
		servers.get(0).destroy();
		servers.get(0).waitFor();
		MediaPlayer again = tapSpeaker(lookUp(main, "Hund"), "der Hund");
		AppTestSupport.waitUntil(again::isPlaying, 20000);
		assertEquals(DataSource.toDataSource(file.getPath()), shadowOf(again).getDataSource());

		// the cached file fails to prepare: the player retries the word's URL and plays that
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000,
				source.equals(DataSource.toDataSource(file.getPath())) ? 60000 : 0));
		// The cached file now takes 60000 ms to prepare while other sources prepare at once,
		// leaving this player in PREPARING so the error can be injected.
		MediaPlayer failing = tapSpeaker(lookUp(main, "Hund"), "der Hund");
		AppTestSupport.waitUntil(() -> shadowOf(failing).getState() == ShadowMediaPlayer.State.PREPARING, 20000);
		shadowOf(failing).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		AppTestSupport.waitUntil(failing::isPlaying, 20000);
		// After the error the player plays a source other than the cached file.
		assertNotEquals(DataSource.toDataSource(file.getPath()), shadowOf(failing).getDataSource());
	}

	@Test
	public void speakerWithoutServerFallsBackToTextToSpeech() {
		// Port 1 on localhost is unreachable, so the sound download fails.
		AppTestSupport.setBaseUrl("https://localhost:1");
		// Marks German as available in the text-to-speech shadow.
		ShadowTextToSpeech.addLanguageAvailability(new Locale("de"));
		BravoDict main = AppTestSupport.startApp().get();
		ResultDetails details = lookUp(main, "Hund");
		tapSpeaker(details, "der Hund");
		// The app first starts the engine's voice-data check for a result; the test answers that
		// the data passed.
		AppTestSupport.waitUntil(() -> shadowOf(details).peekNextStartedActivityForResult() != null, 20000);
		Intent check = shadowOf(details).getNextStartedActivityForResult().intent;
		assertEquals(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA, check.getAction());
		shadowOf(details).receiveResult(check, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, new Intent());
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		// Reports successful initialization by hand; the assertions then find the phrase spoken in
		// German.
		shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		assertEquals("der Hund", shadowOf(tts).getLastSpokenText());
		assertEquals(new Locale("de"), shadowOf(tts).getCurrentLanguage());
	}

	@Test
	public void freeTextIsTranslatedOnlineUploadedAndCachedForALookupWithoutServer() throws Exception {
		servers.add(AppTestSupport.startOnlineServer());
		BravoDict main = AppTestSupport.startApp().get();
		// The server address as the app stores it, read from the app's preferences.
		String base = PreferenceManager.getDefaultSharedPreferences(main).getString("online_base_url", "");
		ResultDetails details = lookUp(main, "Ich lese das Buch");
		AppTestSupport.waitUntil(() -> shown(details).contains("I lese the book"), 20000);
		assertEquals(main.getString(R.string.lang2_name), ((TextView) details.findViewById(R.id.word_lang)).getText().toString());
		// The server's word list is fetched as text and matched with its own spacing around the
		// colon; polled because the upload comes after the translation is shown.
		AppTestSupport.waitUntil(() -> get(base + "/words").contains("\"word\": \"Ich lese das Buch\""), 20000);
		assertTrue(get(base + "/words").contains("\"translation\": \"I lese the book\""));

		// With the server stopped, the second lookup can show the translation only from the local
		// cache.
		servers.get(0).destroy();
		servers.get(0).waitFor();
		ResultDetails again = lookUp(main, "Ich lese das Buch");
		AppTestSupport.waitUntil(() -> shown(again).contains("I lese the book"), 20000);
	}

	@Test
	public void englishTextIsRetriedTowardsGermanAndNoAnswerShowsNoResults() throws Exception {
		AppTestSupport.setBaseUrl("https://localhost:1");
		BravoDict main = AppTestSupport.startApp().get();
		// With no server and nothing cached, the screen shows no_results.
		ResultDetails none = lookUp(main, "the good book");
		AppTestSupport.waitUntil(() -> shown(none).contains(main.getString(R.string.no_results)), 20000);

		// Started only after the failed lookup; the second lookup reaches it and gets the text
		// translated towards German.
		servers.add(AppTestSupport.startOnlineServer());
		ResultDetails details = lookUp(main, "the good book");
		AppTestSupport.waitUntil(() -> shown(details).contains("das gut Buch"), 20000);
		assertEquals(main.getString(R.string.lang1_name), ((TextView) details.findViewById(R.id.word_lang)).getText().toString());
		// The cached entry found for "the good" carries id -2.
		List<SearchResultList> rows = SharedClass.getOnlineCacheList(main, "the good");
		assertEquals(-2, rows.get(0).getId());
	}

	@Test
	public void startUpAppliesTheRemoteConfigurationAndOffersTheUpdateOnce() throws Exception {
		servers.add(AppTestSupport.startOnlineServer());
		// A second server serving this configuration; serverWithConfig also points the app's base
		// URL at it.
		servers.add(serverWithConfig("{\"appUpdate\": \"1\", \"newAppUpdate\": \"2\", \"collectionLimit\": \"5\"}"));
		AppTestSupport.startApp();
		AppTestSupport.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 20000);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.update_message), shadowOf(dialog).getMessage().toString());
		// The configuration's collectionLimit is applied on start, alongside the update prompt.
		assertEquals(5, SharedClass.collectionLimit);
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

		ShadowAlertDialog.reset();
		// Changed so that waiting for 5 proves the configuration was applied again on the second
		// start.
		SharedClass.collectionLimit = 50;
		AppTestSupport.startApp();
		AppTestSupport.waitUntil(() -> SharedClass.collectionLimit == 5, 20000);
		AppTestSupport.idle(500);
		// No update prompt on the second start: the offer is made only once.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	/** Opens the search screen from the main screen's button and submits text with the search key. */
	private static ResultDetails lookUp(BravoDict main, String text) {
		// The floating button starts SearchActivity; the search key then starts ResultDetails with
		// the entered text.
		main.findViewById(R.id.fab).performClick();
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		EditText input = search.findViewById(R.id.search_input);
		input.setText(text);
		input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Intent intent = shadowOf(search).getNextStartedActivity();
		// Clears the search screen's started intents so they are not read again later.
		shadowOf(search).clearNextStartedActivities();
		return Robolectric.buildActivity(ResultDetails.class, intent).setup().get();
	}

	/** Waits for the word's speaker, taps it and returns the player registered for it. */
	private static MediaPlayer tapSpeaker(ResultDetails details, String spoken) {
		View speaker = details.findViewById(R.id.btn_sound);
		// Waits until the speaker's tag is the phrase, that is until the button is bound to it.
		AppTestSupport.waitUntil(() -> spoken.equals(speaker.getTag()), 20000);
		speaker.performClick();
		DetailsFragment fragment = (DetailsFragment) details.getSupportFragmentManager().findFragmentById(R.id.details_fragment);
		// playerList and speakerList run in parallel, so the speaker's index picks its player.
		return fragment.playerList.get(fragment.speakerList.indexOf(speaker));
	}

	private static String shown(ResultDetails details) {
		return AppTestSupport.texts(details.getWindow().getDecorView());
	}

	private static String get(String url) {
		try (Scanner in = new Scanner(new URL(url).openStream(), "UTF-8")) {
			// The \A delimiter reads the whole body as one token; an empty body or any failure
			// gives "", which polling callers simply retry.
			return in.useDelimiter("\\A").hasNext() ? in.next() : "";
		} catch (Exception e) {
			return "";
		}
	}

	/** A second stand-in serving the given configuration (the first one made its certificate trusted). */
	private static Process serverWithConfig(String json) throws Exception {
		// The JSON goes into a temporary file passed with --config; port 0 lets the server choose
		// a free port.
		File config = File.createTempFile("config", ".json");
		Files.write(config.toPath(), json.getBytes("UTF-8"));
		Process process = new ProcessBuilder("python3", "stubs/online/server.py", "--port", "0", "--quiet",
				"--config", config.getPath()).redirectErrorStream(true).start();
		// The first output line holds the https address with the chosen port; if the process
		// prints nothing, readLine gives null, the text "null" has no match and the assertion
		// fails.
		Matcher m = Pattern.compile("https://[^:]+:(\\d+)").matcher(
				String.valueOf(new BufferedReader(new InputStreamReader(process.getInputStream())).readLine()));
		assertTrue(m.find());
		AppTestSupport.setBaseUrl("https://localhost:" + m.group(1));
		return process;
	}
}
