/*
 * Tests of the dictionary layer, most of them without the UI. They cover how MyDBHelper copies and
 * checks the bundled database, the results of openDB and the choice of storage folder. They also
 * check diceCoefficient and similar-word lists, the keys of the definition maps, and SharedClass's
 * online and sound caches. Some tests build MyDBHelper on TemporaryFolder paths and others start
 * the app and use SharedClass.dbConnect. closeDatabases calls reset after each test, so open
 * helpers and statics do not carry over into the next one.
 */
package com.drabetia.dictionary.german;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DictionaryRulesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Index into termIndexList where the buckets are split: those below it are searched for
	 * English words and those from it onward for German words.
	 */
	private static final int GER_IDX_START = 661;

	private final Context app = RuntimeEnvironment.getApplication();

	@After
	public void closeDatabases() {
		AppTestSupport.reset();
	}

	@Test
	public void assetIsCopiedOnceAndAFileOfAnotherSizeOrVersionFailsTheCheck() throws Exception {
		// The folder path ends in a separator, as SharedClass.DB_PATH does below.
		String path = tmp.newFolder().getPath() + "/";
		File db = new File(path, MyDBHelper.DB_NAME);
		MyDBHelper first = new MyDBHelper(app, path);
		// open returns 0 once the asset has been copied into place at exactly DATABASE_SIZE bytes.
		assertEquals(0, first.open());
		assertEquals(MyDBHelper.DATABASE_SIZE, db.length());
		assertTrue(first.checkDataBase());
		assertEquals(1, first.getReadableDatabase().getVersion());
		// Marks this copy with application_id 7. The second open still reads 7, which shows the
		// file was not copied again.
		first.getWritableDatabase().execSQL("PRAGMA application_id = 7");
		first.close();

		MyDBHelper second = new MyDBHelper(app, path);
		assertEquals(0, second.open());
		assertEquals(7, pragma(second.getReadableDatabase(), "application_id"));
		second.close();

		// A file 1024 bytes longer than DATABASE_SIZE fails checkDataBase. The next open copies
		// the asset again, so the size is restored and application_id is back to 0.
		try (RandomAccessFile file = new RandomAccessFile(db, "rw")) {
			file.setLength(MyDBHelper.DATABASE_SIZE + 1024);
		}
		assertFalse(second.checkDataBase());
		MyDBHelper third = new MyDBHelper(app, path);
		assertEquals(0, third.open());
		assertEquals(MyDBHelper.DATABASE_SIZE, db.length());
		assertEquals(0, pragma(third.getReadableDatabase(), "application_id"));
		third.close();

		// Setting user_version to 2 with raw SQLite also fails the check; the fresh copy reads
		// version 1.
		SQLiteDatabase raw = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		raw.setVersion(2);
		raw.close();
		assertFalse(third.checkDataBase());
	}

	@Test
	public void everyIndexWordSitsInItsLoadIndexBucketAndTheIdsInTheirLanguageRange() throws Exception {
		AppTestSupport.startApp();
		MyDBHelper helper = SharedClass.dbConnect;
		SQLiteDatabase db = helper.getReadableDatabase();
		// German ids lie below ENGLISH_START and English ids start at it.
		assertTrue(queryInt(db, "SELECT max(_id) FROM gerWordList") < MyDBHelper.ENGLISH_START);
		assertTrue(queryInt(db, "SELECT min(_id) FROM engWordList") >= MyDBHelper.ENGLISH_START);
		// termIndexList is a private static field, so it is read by reflection with get(null).
		Field field = MyDBHelper.class.getDeclaredField("termIndexList");
		field.setAccessible(true);
		TermIndexList[] buckets = (TermIndexList[]) field.get(null);
		int rows = 0;
		try (Cursor c = db.rawQuery("SELECT indexWord, _id, wordList_id FROM indexWordList JOIN ref_indexWordList"
				+ " ON indexWordList._id = indexWordList_id", null)) {
			while (c.moveToNext()) {
				// Buckets are keyed by the first two characters of the index word.
				String prefix = c.getString(0).substring(0, 2);
				// If the raw prefix is missing from either half of the buckets, the
				// accent-stripped prefix is used instead.
				if (bucket(buckets, 0, GER_IDX_START, prefix) < 0 || bucket(buckets, GER_IDX_START, buckets.length - 1, prefix) < 0)
					prefix = SearchResultList.removeAccents(c.getString(0)).substring(0, 2);
				// isEnglish on the word id picks which half of the buckets is searched.
				int j = MyDBHelper.isEnglish(c.getInt(2)) ? bucket(buckets, 0, GER_IDX_START, prefix)
						: bucket(buckets, GER_IDX_START, buckets.length - 1, prefix);
				// The row's index id must lie in [bucket id, next bucket id). j+1 always exists
				// because both searches stop before the last bucket: the English search stops at
				// 660, and the German one at length - 2.
				assertTrue(c.getString(0), j >= 0 && buckets[j].getIndexListId() <= c.getInt(1)
						&& c.getInt(1) < buckets[j + 1].getIndexListId());
				rows++;
			}
		}
		// Every reference row must have met its index word; a missing one would make the JOIN
		// return fewer rows than this count.
		assertEquals(queryInt(db, "SELECT count(*) FROM ref_indexWordList"), rows);
	}

	@Test
	public void openDBAnswersZeroWhenOpenAndNegativeWhenThePlaceOrTheAssetIsMissing() throws Exception {
		// A plain file used as the folder means the database path cannot be created.
		File blocker = tmp.newFile();
		SharedClass.dbConnect = new MyDBHelper(app, blocker.getPath() + "/");
		assertTrue(SharedClass.openDB() < 0);
		assertFalse(SharedClass.dbConnect.isOpen());
		SharedClass.dbConnect.close();
		// This context hands out the system's assets, which lack the dictionary asset.
		Context noAsset = new ContextWrapper(app) {
			@Override
			public AssetManager getAssets() {
				return Resources.getSystem().getAssets();
			}
		};
		SharedClass.dbConnect = new MyDBHelper(noAsset, tmp.newFolder().getPath() + "/");
		assertTrue(SharedClass.openDB() < 0);
		SharedClass.dbConnect.close();

		SharedClass.dbConnect = new MyDBHelper(app, tmp.newFolder().getPath() + "/");
		assertEquals(0, SharedClass.openDB());
		assertTrue(SharedClass.dbConnect.isOpen());
		// Lowercase katze with both flags false still gives exactly one suggestion.
		assertEquals(1, SharedClass.dbConnect.searchForSuggestions("katze", false, false).length);
	}

	@Test
	public void aFullInternalStorageSendsTheDatabaseToTheExternalFolder() {
		AppTestSupport.reset();
		File internal = app.getDatabasePath(MyDBHelper.DB_NAME).getParentFile();
		internal.mkdirs();
		// The internal databases folder reports 0 free and 0 available blocks. setDB still returns
		// true, and DB_PATH becomes the external files folder with a trailing separator.
		ShadowStatFs.registerStats(internal, 262144, 0, 0);
		assertTrue(SharedClass.setDB(app));
		assertEquals(app.getExternalFilesDir(null).getAbsolutePath() + File.separator, SharedClass.DB_PATH);
	}

	@Test
	public void diceCoefficientRanksTheSimilarWords() {
		// These are Dice coefficients on letter pairs, ignoring case. For night and nacht only ht
		// is shared, so 2·1/(4+4) = 0.25. For Hunde and Hund, Hu, un and nd are shared, so
		// 2·3/(4+3) = 6/7.
		assertEquals(1.0, SharedClass.diceCoefficient("Hund", "hUND"), 0);
		assertEquals(0.0, SharedClass.diceCoefficient("Hund", "Katze"), 0);
		assertEquals(0.25, SharedClass.diceCoefficient("night", "nacht"), 1e-9);
		assertEquals(6.0 / 7, SharedClass.diceCoefficient("Hunde", "Hund"), 1e-9);

		AppTestSupport.startApp();
		// The German list for Hundn is Hund then Hündin, and the first score equals
		// diceCoefficient("Hundn", "Hund"), which is 6/7. The true flag searches English, where
		// dogg finds only dog.
		List<SearchResultList> german = SharedClass.dbConnect.getSimilarWordList("Hundn", false);
		assertEquals(Arrays.asList("Hund", "Hündin"), words(german));
		assertEquals(SharedClass.diceCoefficient("Hundn", "Hund"), german.get(0).getScore(), 1e-9);
		assertEquals(Arrays.asList("dog"), words(SharedClass.dbConnect.getSimilarWordList("dogg", true)));
	}

	@Test
	public void codeLabelsAreTheKeysTheDetailsScreenLooksUp() {
		AppTestSupport.startApp();
		MyDBHelper db = SharedClass.dbConnect;
		int schnell = db.getIdByWord("schnell");
		// Definition keys are lowercase codes after an empty first key. The English explanation
		// uses capitalised labels instead.
		assertEquals(Arrays.asList("", "adjective", "adverb"), new ArrayList<>(db.getDefinitionForWord(schnell).keySet()));
		assertEquals(Arrays.asList("fast, quick"), db.getDefinitionForWord(schnell).get("adjective"));
		assertEquals(Arrays.asList("Adjective", "Adverb", "Verb"),
				new ArrayList<>(db.getEnglishExplanation(db.getIdByWord("fast"), false).keySet()));
		// Grammar forms come in insertion order: plural, third person singular, past tense, past
		// participle and present participle.
		assertEquals("{plural=runs, third person singular=runs, past tense=ran, past participle=run, present participle=running}",
				db.getGrammarById(db.getIdByWord("run")).toString());
		assertEquals("der", db.getBasicInfoForWord(db.getIdByWord("Hund")).get("article"));
		assertEquals("die", db.getBasicInfoForWord(db.getIdByWord("Katze")).get("article"));
		assertEquals("das", db.getBasicInfoForWord(db.getIdByWord("Haus")).get("article"));
		// schnell has no article key, so the lookup gives null.
		assertNull(db.getBasicInfoForWord(schnell).get("article"));
	}

	@Test
	public void onlineCacheKeepsTheNewestEntryPerWordAndMatchesByPrefix() {
		String german = app.getString(R.string.lang2);
		SharedClass.addOnlineCache(app, "Hallo", german);
		SharedClass.addOnlineCache(app, "hello", app.getString(R.string.lang1));
		SharedClass.addOnlineCache(app, "Halle", german);
		// Adding Hallo again keeps a single Hallo and moves it ahead of Halle, so the newest entry
		// comes first.
		SharedClass.addOnlineCache(app, "Hallo", german);

		// HAL matches case-insensitively from the start of the word, while allo, from inside it,
		// finds nothing.
		List<SearchResultList> hal = SharedClass.getOnlineCacheList(app, "HAL");
		assertEquals(Arrays.asList("Hallo", "Halle"), words(hal));
		// In these results the German cache entries carry id -1 and the English ones -2.
		assertEquals(-1, hal.get(0).getId());
		assertEquals(-2, SharedClass.getOnlineCacheList(app, "he").get(0).getId());
		assertTrue(SharedClass.getOnlineCacheList(app, "allo").isEmpty());
	}

	@Test
	public void soundCacheFindsFreshSoundsOldOnesOnlyWithAnyAgeAndReplacesTheOlderSound() throws Exception {
		File folder = tmp.newFolder();
		String path = folder.getPath();
		// Day codes are subtracted in steps of 86400, so this code lies one day beyond
		// cacheLifeTime days before today.
		String old = String.valueOf(Long.parseLong(SharedClass.getTodayCode()) - (SharedClass.cacheLifeTime + 1) * 86400L);
		addSound(path, "Hund", SharedClass.getTodayCode(), "a");
		addSound(path, "Katze", old, "b");

		// A fresh Hund sound is found by file name, while asking in another language gives empty.
		// The expired Katze sound is only returned with the any-age flag, and then as an absolute
		// path under sound/.
		assertEquals("a.mp3", SharedClass.checkSoundCache(app, "Hund", "de", path, false));
		assertEquals("", SharedClass.checkSoundCache(app, "Hund", "en", path, false));
		assertEquals("", SharedClass.checkSoundCache(app, "Katze", "de", path, false));
		assertEquals(new File(folder, "sound/b.mp3").getAbsolutePath(), SharedClass.checkSoundCache(app, "Katze", "de", path, true));

		// A newer sound for the same word and language replaces the entry and deletes a.mp3;
		// Katze's file is kept.
		addSound(path, "Hund", SharedClass.getTodayCode(), "c");
		assertEquals("c.mp3", SharedClass.checkSoundCache(app, "Hund", "de", path, false));
		assertFalse(new File(folder, "sound/a.mp3").exists());
		assertTrue(new File(folder, "sound/b.mp3").exists());
	}

	/**
	 * Writes a 3-byte file under sound/, then records it under the cache name built from word,
	 * language, day and name.
	 */
	private void addSound(String path, String word, String day, String name) throws Exception {
		File sound = new File(path, "sound/" + name + ".mp3");
		sound.getParentFile().mkdirs();
		Files.write(sound.toPath(), new byte[]{1, 2, 3});
		SharedClass.addSoundCache(app, SharedClass.getSoundCacheName(word, "de", day, name), path);
	}

	private static List<String> words(List<SearchResultList> rows) {
		List<String> words = new ArrayList<>();
		for (SearchResultList row : rows) words.add(row.getDisplayWord());
		return words;
	}

	/**
	 * Linear search over [from, to); gives -1 when no bucket has that prefix.
	 */
	private static int bucket(TermIndexList[] buckets, int from, int to, String prefix) {
		for (int j = from; j < to; j++) {
			if (buckets[j].getIndexWord().equals(prefix)) return j;
		}
		return -1;
	}

	private static int pragma(SQLiteDatabase db, String name) {
		return queryInt(db, "PRAGMA " + name);
	}

	/**
	 * Reads the first column of the first row; the queries used here each return one row.
	 */
	private static int queryInt(SQLiteDatabase db, String sql) {
		try (Cursor c = db.rawQuery(sql, null)) {
			c.moveToFirst();
			return c.getInt(0);
		}
	}
}
