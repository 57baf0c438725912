/*
 * Stores the dictionary's search history and bookmarks in a local SQLite database, and keeps a
 * cache of looked-up definitions as one string in the default shared preferences. open() must run
 * before any other method, since every query goes through the db field it sets. History and
 * bookmark rows carry an increasing textOrder, and listings sort on it descending, so the newest
 * entries come first. Each table is capped at 10000 rows; when a new item arrives at the cap, the
 * row with the lowest textOrder is deleted. Rows with a positive stringId are filled in from
 * SharedClass.dbConnect, while text-only history rows take their definition from the preference
 * cache.
 */
package com.drabetia.dictionary.german;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.preference.PreferenceManager;
import android.util.Base64;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * One helper owns both tables, "history" and "bookmark", in the same database file, so the schema
 * and upgrade code below create or migrate both.
 */
public class HistoryDBHelper extends SQLiteOpenHelper {
	private static final int DATABASE_VERSION = 4;
	private static final String DATABASE_NAME = "search_history.db";
	private static final String db_name = "history";
	/**
	 * Set only by open(); until then it is null, and methods that use it either fail inside their
	 * try block or report false, 0 or an empty result.
	 */
	private SQLiteDatabase db;
	/**
	 * Lists history newest first and skips rows with a null searchedText. checkHistoryNum() also
	 * counts rows through this query, so such rows never count toward the 10000 cap.
	 */
	private static final String SELECT = "SELECT * FROM " + db_name
			+ " WHERE searchedText IS NOT NULL ORDER BY textOrder DESC";
	private static final String SELECT2 = "SELECT * FROM " + db_name
			+ " WHERE searchedText = ?";
	private static final String SELECT3 = "SELECT max(textOrder) as max_order FROM "
			+ db_name;
	private static final String SELECT4 = "SELECT * FROM " + db_name
			+ " WHERE stringId = ?";
	private static final String INSERT = "insert into " + db_name
			+ " (stringId, searchedText, def, textOrder) values (?,?, ?,?)";
	/**
	 * Besides the given text, this also removes history rows whose searchedText is empty, so every
	 * text-based delete clears those rows as well.
	 */
	private static final String DEL = "DELETE FROM " + db_name
			+ " WHERE searchedText = ? or searchedText = ''";
	private static final String DEL2 = "DELETE FROM " + db_name
			+ " WHERE searchedText IS NULL";
	private static final String DEL3 = "DELETE FROM " + db_name
			+ " WHERE textOrder = ?";
	private static final String DEL4 = "DELETE FROM " + db_name
			+ " WHERE stringId = ?";
	private static final String DEL_ALL = "DELETE FROM " + db_name;
	private static final String b_db_name = "bookmark";
	private SQLiteDatabase b_db;
	private static final String b_SELECT = "SELECT * FROM " + b_db_name
			+ "  ORDER BY textOrder DESC";
	private static final String b_SELECT2 = "SELECT max(textOrder) as max_order FROM "
			+ b_db_name;
	private static final String b_SELECT3 = "SELECT * FROM " + b_db_name
			+ " WHERE stringId = ?";
	private static final String b_INSERT = "insert into " + b_db_name
			+ " (stringId, textOrder) values (?, ?)";
	private static final String b_DEL = "DELETE FROM " + b_db_name
			+ " WHERE stringId = ?";
	private static final String b_DEL3 = "DELETE FROM " + b_db_name
			+ " WHERE textOrder = ?";
	private static final String b_DEL_ALL = "DELETE FROM " + b_db_name;
	/**
	 * Used to reach the default shared preferences that hold the cache, the app's string resources
	 * for export, and the tracker events sent during upgrade.
	 */
	private Context mContext;

	/**
	 * The DB_PATH argument is not used; the database is always opened by DATABASE_NAME at
	 * DATABASE_VERSION, which triggers onCreate or onUpgrade.
	 */
	public HistoryDBHelper(Context _context, String DB_PATH) {
		super(_context, DATABASE_NAME, null, DATABASE_VERSION);
		mContext = _context;
	}

	/**
	 * A null db, before open() has run, throws a NullPointerException here, which the catch turns
	 * into false.
	 */
	public boolean isOpen() {
		try {
			return db.isOpen();
		} catch (Exception ex) {
			return false;
		}
	}

	/**
	 * Opens the database, then moves rows from a legacy "cache" table, if it exists and has rows,
	 * into the "online_cache_data" preference. The table is then dropped, so this migration runs
	 * at most once.
	 */
	public SQLiteOpenHelper open() {
		db = getWritableDatabase();
		// migrate the old cache table into the shared preferences cache
		if (checkOldCacheNum() > 0) {
			SharedPreferences defaultPrefs = PreferenceManager
					.getDefaultSharedPreferences(mContext);
			try {
				if (db.isOpen()) {
					// Rows are read from the lowest _id up and each one is put in front of the
					// string. The highest _id therefore ends up first, which matches the
					// newest-first order that the cache code elsewhere relies on.
					Cursor defoli = db.rawQuery(
							"SELECT * from cache order by _id asc", null);
					int def_rows = defoli.getCount();
					String the_data = "";
					if (def_rows > 0) {
						if (defoli.moveToFirst()) {
							do {
								String def = defoli.getString(defoli
										.getColumnIndex("def"));
								String searched_text = defoli.getString(defoli
										.getColumnIndex("searchedText"));
								// Each cache entry is Base64 of the URL-encoded word, the
								// URL-encoded definition and a day code, joined by "|". URL
								// encoding escapes any "|" inside the word or definition, and
								// Base64 output has no "|". The outer split on "|" and the inner
								// split therefore both stay unambiguous. Line breaks are removed
								// so that entries stay on one line.
								String tmp = Base64.encodeToString(
										(URLEncoder.encode(searched_text,
												"UTF-8")
												+ "|"
												+ URLEncoder.encode(def,
														"UTF-8") + "|" + SharedClass
												.getTodayCode()).getBytes("UTF-8"),
										Base64.DEFAULT).replace("\r\n", "")
										.replace("\n", "");
								SharedClass.appendLog(searched_text + "    "
										+ tmp + "    " + the_data);
								if (the_data.length() > 0)
									the_data = tmp + "|" + the_data;
								else
									the_data = tmp;
							} while (defoli.moveToNext());
						}
					}
					defoli.close();
					// Keeps at most the first 20000 entries, which are the newest ones, so the
					// migrated cache respects the same limit as insert(string, def, stringId).
					String[] items = the_data.split("\\|");
					the_data = "";
					for (int i = 0; i < Math.min(20000, items.length); i++) {
						if (the_data.length() > 0)
							the_data = the_data + "|";
						the_data = the_data + items[i];
					}
					SharedPreferences.Editor editor = defaultPrefs.edit();
					editor = defaultPrefs.edit();
					editor.putString("online_cache_data", the_data);
					editor.commit();
				}
			} catch (Exception ex) {
				SharedClass.appendLog(ex);
			}
			try {
				// The drop is attempted even if copying failed, so a failed migration discards the
				// old rows instead of retrying them on the next open().
				db.execSQL("drop table cache ;");
			} catch (Exception e) {
			}
		}
		return this;
	}

	/**
	 * Records a free-text search with stringId "0" and an empty def. An existing row with the same
	 * text is removed first, so the search moves to the top instead of appearing twice.
	 */
	public long insert(String string) {
		// strip parenthesised parts; the text is bound as a parameter, so quotes stay as typed
		string = string.replaceAll("\\(.+\\)", "");
		try {
			if (db.isOpen() && string.trim().length() > 0) {
				int is_exist = isExist(string.trim());
				if (is_exist > 0) {
					// remove previous occurrence
					delete(string.trim());
				}
				// Trimming happens only when the text was not already present, because re-adding a
				// present text deletes its old row first and leaves the count unchanged. With
				// 10000 rows, the row with the minimum textOrder goes, and the new row gets max+1.
				if (is_exist == 0 && checkHistoryNum() == 10000) {
					// remove the oldest item
					SQLiteStatement deleteOrder = db.compileStatement(DEL3);
					deleteOrder.bindString(1, "" + getOldestOrder());
					deleteOrder.execute();
				}
				SQLiteStatement insertHistory = db.compileStatement(INSERT);
				insertHistory.bindString(1, "0");
				insertHistory.bindString(2, string.trim());
				insertHistory.bindString(3, "");
				// New rows always get one more than the current maximum. For example, if the
				// maximum is 41, the new row gets 42, so ORDER BY textOrder DESC lists it first.
				// An empty table gives 0+1 = 1.
				insertHistory.bindString(4, "" + (1 + getMaxOrder()));
				return insertHistory.executeInsert();

			}
		} catch (Exception ex) {
		}
		return -1;
	}

	/**
	 * Saves a search along with its definition. It then adds the pair to the front of the
	 * preference cache, whether or not the database insert ran. Searches whose definition is blank
	 * or the same as the searched text are rejected before either store is touched.
	 */
	public long insert(String string, String def, int stringId) {
		if (string.equals(def)) {
			return -1;
		}
		if (def.trim().length() == 0) {
			// drop history item with empty def
			return -1;
		}
		try {
			if (db.isOpen() && string.trim().length() > 0) {
				int is_exist = isExist(string.trim());
				if (is_exist > 0) {
					// remove previous occurrence
					delete(string.trim());
				}
				if (is_exist == 0 && checkHistoryNum() == 10000) {
					// remove the oldest item
					SQLiteStatement deleteOrder = db.compileStatement(DEL3);
					deleteOrder.bindString(1, "" + getOldestOrder());
					deleteOrder.execute();
				}
				SQLiteStatement insertHistory = db.compileStatement(INSERT);
				insertHistory.bindString(1, "" + stringId);
				insertHistory.bindString(2, string.trim());
				insertHistory.bindString(3, def);
				insertHistory.bindString(4, "" + (1 + getMaxOrder()));
				insertHistory.executeInsert();
			}
		} catch (Exception ex) {
		}
		// addCache
		try {
			if (string.trim().length() > 0) {
				SharedPreferences defaultPrefs = PreferenceManager
						.getDefaultSharedPreferences(mContext);
				String the_data = defaultPrefs
						.getString("online_cache_data", "");
				// The new entry is built in the same format the open() migration uses, with
				// today's code, so getCache2 can later judge its age.
				String tmp = Base64.encodeToString(
						(URLEncoder.encode(string, "UTF-8")
								+ "|"
								+ URLEncoder.encode(def, "UTF-8")
								+ "|" + SharedClass.getTodayCode()).getBytes("UTF-8"),
						Base64.DEFAULT).replace("\r\n", "").replace("\n", "");
				if (the_data.length() > 0) {
					// The new entry is put in front of the old entries and the list is rebuilt.
					// Any older entry for the same word is dropped, and at most 20000 items are
					// taken before skipping. For example, with cache B|A, adding B gives B(new)|A.
					String[] items = (tmp + "|" + the_data).split("\\|");
					tmp = "";
					for (int i = 0; i < Math.min(20000, items.length); i++) {
						String dec = new String(
								Base64.decode(items[i].getBytes("UTF-8"),
										Base64.DEFAULT), "UTF8");
						String[] decfoli = dec.split("\\|");
						// Index 0 is the entry just built, so it is never skipped; only later
						// duplicates of the same word are removed. The match is case-sensitive.
						if (i > 0 && URLDecoder.decode(decfoli[0], "UTF-8").equals(string)) {
							continue;
						}
						else {
							SharedClass.appendLog(URLDecoder.decode(decfoli[0], "UTF-8") + " add Cache");
						}
						if (tmp.length() > 0)
							tmp = tmp + "|";
						tmp = tmp + items[i];
					}
				}
				// When the cache was empty, the loop above does not run and tmp still holds just
				// the new entry.
				the_data = tmp;
				SharedPreferences.Editor editor = defaultPrefs.edit();
				editor = defaultPrefs.edit();
				editor.putString("online_cache_data", the_data);
				editor.commit();
			}
		} catch (Exception e) {
			SharedClass.appendLog(e);
		}
		return -1;
	}

	/**
	 * Same flow as the text version, but duplicates are found and removed by stringId rather than
	 * by text, so one dictionary entry appears in history only once.
	 */
	public long insert(int stringId, String string) {
		try {
			if (db.isOpen() && string.trim().length() > 0) {
				int is_exist = isExist(stringId);
				if (is_exist > 0) {
					// remove previous occurrence
					delete(stringId);
				}
				if (is_exist == 0 && checkHistoryNum() == 10000) {
					// remove the oldest item
					SQLiteStatement deleteOrder = db.compileStatement(DEL3);
					deleteOrder.bindString(1, "" + getOldestOrder());
					deleteOrder.execute();
				}
				SQLiteStatement insertHistory = db.compileStatement(INSERT);
				insertHistory.bindString(1, "" + stringId);
				insertHistory.bindString(2, string.trim());
				insertHistory.bindString(3, "");
				insertHistory.bindString(4, "" + (1 + getMaxOrder()));
				return insertHistory.executeInsert();
			}
		} catch (Exception ex) {
		}
		return -1;
	}

	/**
	 * Returns 1 if a history row has exactly this searchedText, or 0 otherwise. A failed query
	 * also gives 0.
	 */
	public int isExist(String string) {
		int ret = 0;
		try {
			Cursor cursor = db.rawQuery(SELECT2, new String[] { string });
			if (cursor.moveToFirst()) {
				do {
					if (cursor.getString(
							cursor.getColumnIndex("searchedText")).equals(
							string)) {
						ret = 1;
					}
				} while (cursor.moveToNext());
			}
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		} catch (Exception e) {
		}
		return ret;
	}

	/**
	 * Returns 1 when a history row has this stringId, or 0 otherwise; failures also give 0.
	 */
	public int isExist(int stringId) {
		int ret = 0;
		try {
			Cursor cursor = db.rawQuery(SELECT4, new String[] { "" + stringId });
			if (cursor.moveToFirst()) {
				do {
					if (cursor.getString(cursor.getColumnIndex("stringId"))
							.equalsIgnoreCase("" + stringId)) {
						ret = 1;
					}
				} while (cursor.moveToNext());
			}
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		} catch (Exception e) {
		}
		return ret;
	}

	/**
	 * Looks in the legacy "cache" table without regard to case. Once open() has dropped that
	 * table, the query throws and the method returns 0.
	 */
	public int isExistCache(String string) {
		int ret = 0;
		try {
			Cursor cursor = db.rawQuery(
					"SELECT * FROM cache WHERE lower(searchedText)=?",
					new String[] { string.toLowerCase() });
			if (cursor.moveToFirst()) {
				do {
					if (cursor.getString(
							cursor.getColumnIndex("searchedText")).equalsIgnoreCase(
							string)) {
						ret = 1;
					}
				} while (cursor.moveToNext());
			}
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		} catch (Exception e) {
		}
		return ret;
	}

	/**
	 * Deletes every history row with this exact text, plus any rows with an empty searchedText.
	 */
	public void delete(String string) {
		try {
			if (db.isOpen()) {
				SQLiteStatement deleteOrder = db.compileStatement(DEL);
				deleteOrder.bindString(1, string);
				deleteOrder.execute();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Removes every history row for this stringId; failures are ignored.
	 */
	public void delete(int stringId) {
		try {
			if (db.isOpen()) {
				SQLiteStatement deleteOrder = db.compileStatement(DEL4);
				deleteOrder.bindString(1, "" + stringId);
				deleteOrder.execute();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Empties the history table only; bookmarks and the preference cache are left alone.
	 */
	public void clear() {
		try {
			if (db.isOpen()) {
				db.execSQL(DEL_ALL);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Scans the cache from newest to oldest and returns the decoded definition of the first exact,
	 * case-sensitive match on the word, with no check on age. It returns "" when nothing matches
	 * or when decoding fails.
	 */
	public String getCache(String search) {
		try {
			SharedPreferences defaultPrefs = PreferenceManager
					.getDefaultSharedPreferences(mContext);
			String the_data = defaultPrefs.getString("online_cache_data", "");
			if (the_data.length() > 0) {
				String[] defoli = the_data.split("\\|");
				for (int i = 0; i < defoli.length; i++) {
					String dec = new String(Base64.decode(
							defoli[i].getBytes("UTF-8"), Base64.DEFAULT),
							"UTF8");
					String[] decfoli = dec.split("\\|");
					if (URLDecoder.decode(decfoli[0], "UTF-8").equals(search)) {
						return URLDecoder.decode(decfoli[1], "UTF-8");
					}
				}
			}
		} catch (Exception e) {
			SharedClass.appendLog(e);
		}
		return "";
	}

	/**
	 * Like getCache, but the first matching entry is returned only when it is fresh enough. Its
	 * stored day code must be at least SharedClass.cacheDate. It must also be within
	 * cacheLifeTime, measured as the difference from today's code divided by 86400. Otherwise the
	 * loop continues with older entries.
	 */
	public String getCache2(String search) {
		try {
			SharedPreferences defaultPrefs = PreferenceManager
					.getDefaultSharedPreferences(mContext);
			String the_data = defaultPrefs.getString("online_cache_data", "");
			if (the_data.length() > 0) {
				String[] defoli = the_data.split("\\|");
				for (int i = 0; i < defoli.length; i++) {
					String dec = new String(Base64.decode(
							defoli[i].getBytes("UTF-8"), Base64.DEFAULT),
							"UTF8");
					String[] decfoli = dec.split("\\|");
					if (URLDecoder.decode(decfoli[0], "UTF-8").equals(search)) {
						SharedClass.appendLog(Long.parseLong(decfoli[2])
								+ " " + SharedClass.cacheDate);
						boolean hasMonthData = (Long.parseLong(decfoli[2]) >= Long
								.parseLong(SharedClass.cacheDate)
										? true
										: false);
						if (hasMonthData) {
							long current = Long.parseLong(SharedClass
									.getTodayCode());
							SharedClass.appendLog(Long.parseLong(decfoli[2])
									+ " " + current + " "
									+ SharedClass.cacheLifeTime);
							// Worked case: a stored code of 1000 and a current code of 173800
							// differ by 172800. Dividing by 86400 gives 2, so the entry is used
							// when cacheLifeTime is 2 or more. Integer division rounds the result
							// down.
							hasMonthData = (current - Long
									.parseLong(decfoli[2])) / 86400 <= SharedClass.cacheLifeTime;
						}
						if (hasMonthData) {
							return URLDecoder.decode(decfoli[1], "UTF-8");
						}
					}
				}
			}
		} catch (Exception e) {
			SharedClass.appendLog(e);
		}
		return "";
	}

	public ArrayList<SearchResultList> query() {
		return query(false);
	}

	/**
	 * Builds the history list, newest first. Rows with a positive stringId are resolved through
	 * dbConnect and are left out when it is not open. Other rows show their searched text with the
	 * cached definition. With getAllRows the loop stops after 100 rows, and SearchResultList is
	 * built without the row _id.
	 */
	public ArrayList<SearchResultList> query(boolean getAllRows) {
		SharedClass.appendLog("history query");
		ArrayList<SearchResultList> rt = new ArrayList<SearchResultList>();
		try {
			if (db.isOpen()) {
				Cursor cursor = db.rawQuery(SELECT, null);
				if (cursor.getCount() > 0) {
					if (cursor.moveToFirst()) {
						int i = 0;
						do {
							int stringId = cursor.getInt(cursor
									.getColumnIndex("stringId"));
							if (stringId > 0) {
								if (SharedClass.dbConnect != null
										&& SharedClass.dbConnect.isOpen()) {
									// The returned map has one key per word, holding its
									// definitions, and a key ending in "_pinyin" whose first
									// element is the pinyin. If there are several word keys, the
									// last one seen wins as the word, and all of their definitions
									// are joined with "; ".
									HashMap<String, ArrayList<String>> shorthand_deti = SharedClass.dbConnect
											.getFirstDefinitionForPos(stringId,
													SharedClass.chi_details);
									Iterator<Map.Entry<String, ArrayList<String>>> iter = shorthand_deti
											.entrySet().iterator();
									String chi_word = "", pinyin = "", def = "";
									while (iter.hasNext()) {
										Map.Entry<String, ArrayList<String>> mEntry = iter
												.next();
										if (mEntry.getKey()
												.endsWith("_pinyin")) {
											pinyin = mEntry.getValue().get(0);
										} else {
											chi_word = mEntry.getKey();
											for (String defi : mEntry
													.getValue()) {
												if (def.length() > 0)
													def = def + "; ";
												def = def + defi;
											}
										}
									}

									// The two constructors differ: the getAllRows form puts
									// stringId first, and the other form passes the row _id first
									// with stringId last. That _id is what updateHistory later
									// uses to find the row.
									if (getAllRows) {
										rt.add(new SearchResultList(stringId,
												chi_word, pinyin, def));
									} else {
										rt.add(new SearchResultList(cursor
												.getInt(cursor
														.getColumnIndex("_id")),
												chi_word, pinyin, def, stringId));
									}
									shorthand_deti.clear();
								}
							} else {
								// A stringId of 0 or less marks a free-text search, so the
								// definition comes from the preference cache and is "" when the
								// word is not cached.
								String searchWord = cursor.getString(cursor
										.getColumnIndex("searchedText"));
								String def = getCache(searchWord);
								if (getAllRows) {
									rt.add(new SearchResultList(stringId, searchWord,
											"", def));
								} else {
									rt.add(new SearchResultList(cursor
											.getInt(cursor.getColumnIndex("_id")),
											searchWord, "", def, stringId));
								}
							}
							// The counter advances only for getAllRows, so the default listing
							// returns every history row.
							if (getAllRows) {
								i = i +1;
								if (i >= 100) {
									break;
								}
							}
						} while (cursor.moveToNext());
					}
				}
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			}
		} catch (Exception e) {
		}
		return rt;
	}

	/**
	 * Moves an existing history row to the given textOrder. The record counts as present if a row
	 * has its getCount() value as stringId, or a row has its display word as text. The update
	 * itself matches on record.getId(). It returns the number of rows changed, or -1 when neither
	 * check finds a row.
	 */
	public long updateHistory(SearchResultList record, int textOrder) {
		boolean isForeignChi = ((record.getCount() > 0 && isExist(record
				.getCount()) > 0) || isExist(record.getDisplayWord()) > 0);
		if (isForeignChi) {
			ContentValues values = new ContentValues();
			values.put("textOrder", textOrder);
			return db.update(db_name, values, "_id=?",
					new String[] { "" + record.getId() });
		}

		return -1;
	}

	/**
	 * Counts history rows with a non-null searchedText; the insert methods compare this with 10000
	 * to decide whether to trim.
	 */
	public int checkHistoryNum() {
		try {
			if (db.isOpen()) {
				Cursor history_cursor_num = db.rawQuery(SELECT, null);
				int count = history_cursor_num.getCount();
				history_cursor_num.close();
				return count;
			}
		} catch (Exception e) {
		}
		return 0;
	}

	/**
	 * Reads max(textOrder), or returns 0 when the table is empty or the query fails, so the next
	 * order is never below 1.
	 */
	private int getMaxOrder() {
		int ret = 0;
		try {
			if (db.isOpen() && checkHistoryNum() > 0) {
				Cursor cursor = db.rawQuery(SELECT3, null);
				if (cursor.moveToFirst()) {
					do {
						ret = cursor.getInt(cursor.getColumnIndex("max_order"));

					} while (cursor.moveToNext());
				}
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			}
		} catch (Exception ex) {
			SharedClass.appendLog(ex);
		}
		return ret;
	}

	/**
	 * Returns the lowest textOrder, which the insert methods delete when the table is full. It
	 * returns 0 when the table is empty.
	 */
	public int getOldestOrder() {
		int ret = 0;
		try {
			if (db.isOpen() && checkHistoryNum() > 0) {
				Cursor cursor = db
						.rawQuery(
								"SELECT min(textOrder) as min_order FROM " + db_name, null);
				if (cursor.moveToFirst()) {
					do {
						ret = cursor.getInt(cursor.getColumnIndex("min_order"));

					} while (cursor.moveToNext());
				}
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			}
		} catch (Exception ex) {
			SharedClass.appendLog(ex);
		}
		return ret;
	}

	/**
	 * Counts rows in the legacy "cache" table. When that table does not exist, the query throws
	 * and the method returns 0, which makes open() skip the migration.
	 */
	public int checkOldCacheNum() {
		try {
			if (db.isOpen()) {
				Cursor cache_cursor_num = db.rawQuery("SELECT * FROM cache",
						null);
				int count = cache_cursor_num.getCount();
				cache_cursor_num.close();
				return count;
			}
		} catch (Exception e) {
		}
		return 0;
	}

	/**
	 * Counts cache entries by splitting on "|", which works because Base64 entries never contain
	 * that character.
	 */
	public int checkCacheNum() {
		try {
			SharedPreferences defaultPrefs = PreferenceManager
					.getDefaultSharedPreferences(mContext);
			String the_data = defaultPrefs.getString("online_cache_data", "");
			if (the_data.length() > 0) {
				String[] items = the_data.split("\\|");
				return items.length;
			}
		} catch (Exception e) {
		}
		return 0;
	}

	/**
	 * Creates the history and bookmark tables with the same columns that onUpgrade and the
	 * bookmark recovery code use.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		SharedClass.appendLog("HISTORY onCreate");
		String sql = "create table "
				+ db_name
				+ " (_id INTEGER PRIMARY KEY, stringId INTEGER,searchedText TEXT, def TEXT,textOrder INTEGER);";
		db.execSQL(sql);
		String sql2 = "create table "
				+ b_db_name
				+ " (_id INTEGER PRIMARY KEY, stringId INTEGER,textOrder INTEGER);";
		db.execSQL(sql2);
	}

	/**
	 * Any version change rebuilds the history table from scratch, so all history rows are lost.
	 * Bookmarks are kept, but each old stringId is mapped to a new one through dbConnect.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		SharedClass.appendLog("HISTORY onUpgrade");
		try {
			String sql = "DROP TABLE IF EXISTS " + db_name;
			db.execSQL(sql);
			sql = "create table "
					+ db_name
					+ " (_id INTEGER PRIMARY KEY, stringId INTEGER,searchedText TEXT, def TEXT,textOrder INTEGER);";
			db.execSQL(sql);
		} catch (Exception ex) {
		}
		// Bookmark migration
		try {
			// b_SELECT lists the current bookmarks from the highest textOrder down, and that order
			// is kept when the new ids are collected.
			Cursor cursor = db.rawQuery(b_SELECT, null);
			ArrayList<Integer> featuredTranslation = new ArrayList<Integer>();
			if (cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					do {
						int stringId = cursor.getInt(cursor
								.getColumnIndex("stringId"));
						if (SharedClass.dbConnect != null
								&& SharedClass.dbConnect.isOpen()) {
							String newID = SharedClass.dbConnect
									.migrateOldFavorite(stringId + "");
							// An old id that maps to "" is dropped, and two old ids that map to
							// the same new id are kept once.
							if (!newID.equals("") && !featuredTranslation.contains(Integer.parseInt(newID))) {
	                            SharedClass.appendLog(stringId + " 1h on upgrade " + newID);
								featuredTranslation.add(Integer.parseInt(newID));
	                        }
						}
					} while (cursor.moveToNext());
				}
				// The table is emptied only when it had rows, and is then refilled from the
				// collected list.
				db.execSQL(b_DEL_ALL);
				// Inserts from the end of the list with textOrder size-i, so the first element
				// gets the highest order and the sequence becomes 1..n. For example, [7,3,9] gives
				// 9→1, 3→2 and 7→3, so 7 is still listed first.
				for (int i = (featuredTranslation.size() - 1); i >= 0; i--) {
					String sqlb_INSERT = "insert into "
							+ b_db_name
							+ " (stringId, textOrder) values ("
							+ featuredTranslation.get(i)
							+ ", "
							+ (featuredTranslation.size() - i) + ")";
					db.execSQL(sqlb_INSERT);
				}
			}
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			SharedClass.sendTrackerEvent(mContext,
					"App info migration",
					"Amount of migrated favorite items", "" + featuredTranslation.size(), 1L);

			SharedClass.sendTrackerEvent(mContext,
					"App info migration",
					"Migrate favorite items for app version", "" + SharedClass.last_version, featuredTranslation.size());
		} catch (Exception ex) {
			// A missing bookmark table is created here. A migration that fails for any reason is
			// reported with a value of -1.
			if (ex.getMessage().toString().contains("no such table")) {
				String sql2 = "create table "
						+ b_db_name
						+ " (_id INTEGER PRIMARY KEY, stringId INTEGER,textOrder INTEGER);";
				db.execSQL(sql2);
			}
			SharedClass.sendTrackerEvent(mContext,
					"App info migration",
					"Migrate favorite items for app version", "" + SharedClass.last_version, -1L);
		}
	}

	/**
	 * Adds a bookmark for stringId unless one already exists, and returns the new row id or -1. At
	 * 10000 bookmarks the one with the lowest textOrder is removed first. If the table is missing,
	 * it is created and the call still returns -1.
	 */
	public long b_insert(int stringId) {
		try {
			if (db.isOpen() && !b_isExist(stringId)) {
				if (checkBookmarkNum() == 10000) {
					// remove the oldest item
					SQLiteStatement deleteB_Order = db.compileStatement(b_DEL3);
					deleteB_Order.bindString(1, "" + getOldestBookmarkOrder());
					deleteB_Order.execute();
				}
				SQLiteStatement insertHistory = db
						.compileStatement(b_INSERT);
				insertHistory.bindString(1, "" + stringId);
				insertHistory.bindString(2, "" + (1 + getBookmarkMaxOrder()));
				return insertHistory.executeInsert();
			}
		} catch (Exception ex) {
			SharedClass.appendLog(ex);
			if (ex.getMessage().toString().contains("no such table")
					&& db.isOpen()) {
				String sql2 = "create table "
						+ b_db_name
						+ " (_id INTEGER PRIMARY KEY, stringId INTEGER,textOrder INTEGER);";
				db.execSQL(sql2);
			}

		}
		return -1;
	}

	/**
	 * Reports whether a bookmark row holds this stringId. Like every bookmark method below, it
	 * creates the bookmark table when the error message says "no such table".
	 */
	public boolean b_isExist(int stringId) {
		try {
			Cursor cursor = db
					.rawQuery(b_SELECT3, new String[] { "" + stringId });
			if (cursor.moveToFirst()) {
				do {
					if (cursor.getString(cursor.getColumnIndex("stringId"))
							.equalsIgnoreCase("" + stringId)) {
						cursor.close();
						return true;
					}
				} while (cursor.moveToNext());
			}
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		} catch (Exception e) {
			if (e.getMessage().toString().contains("no such table")
					&& db.isOpen()) {
				String sql2 = "create table "
						+ b_db_name
						+ " (_id INTEGER PRIMARY KEY, stringId INTEGER,textOrder INTEGER);";
				db.execSQL(sql2);
			}
		}
		return false;
	}

	/**
	 * Removes all bookmarks with this stringId.
	 */
	public void b_delete(int stringId) {
		try {
			if (db.isOpen()) {
				SQLiteStatement deleteBOrder = db.compileStatement(b_DEL);
				deleteBOrder.bindString(1, "" + stringId);
				deleteBOrder.execute();
			}
		} catch (Exception e) {
			if (e.getMessage().toString().contains("no such table")
					&& db.isOpen()) {
				String sql2 = "create table "
						+ b_db_name
						+ " (_id INTEGER PRIMARY KEY, stringId INTEGER,textOrder INTEGER);";
				db.execSQL(sql2);
			}
		}
	}

	/**
	 * Empties the bookmark table, or creates it if it does not exist yet.
	 */
	public void b_clear() {
		try {
			if (db.isOpen()) {
				db.execSQL(b_DEL_ALL);
			}
		} catch (Exception e) {
			if (e.getMessage().toString().contains("no such table")
					&& db.isOpen()) {
				String sql2 = "create table "
						+ b_db_name
						+ " (_id INTEGER PRIMARY KEY, stringId INTEGER,textOrder INTEGER);";
				db.execSQL(sql2);
			}
		}
	}

	/**
	 * Lists bookmarks newest first, filled in from dbConnect with the same word, pinyin and
	 * definition merge as query(). Rows are skipped when dbConnect is not open or their stringId
	 * is not positive.
	 */
	public ArrayList<SearchResultList> b_query() {
		ArrayList<SearchResultList> rt = new ArrayList<SearchResultList>();
		try {
			if (db.isOpen()) {
				Cursor cursor = db.rawQuery(b_SELECT, null);
				if (cursor.getCount() > 0) {
					if (cursor.moveToFirst()) {
						do {
							int stringId = cursor.getInt(cursor
									.getColumnIndex("stringId"));
							if (stringId > 0) {
								if (SharedClass.dbConnect != null
										&& SharedClass.dbConnect.isOpen()) {
									HashMap<String, ArrayList<String>> shorthand_deti = SharedClass.dbConnect
											.getFirstDefinitionForPos(stringId,
													SharedClass.chi_details);
									Iterator<Map.Entry<String, ArrayList<String>>> iter = shorthand_deti
											.entrySet().iterator();
									String chi_word = "", pinyin = "", def = "";
									while (iter.hasNext()) {
										Map.Entry<String, ArrayList<String>> mEntry = iter
												.next();
										if (mEntry.getKey()
												.endsWith("_pinyin")) {
											pinyin = mEntry.getValue().get(0);
										} else {
											chi_word = mEntry.getKey();
											for (String defi : mEntry
													.getValue()) {
												if (def.length() > 0)
													def = def + "; ";
												def = def + defi;
											}
										}
									}
									rt.add(new SearchResultList(cursor
											.getInt(cursor.getColumnIndex("_id")),
											chi_word, pinyin, def,
											stringId
											));
									shorthand_deti.clear();
								}
							}
						} while (cursor.moveToNext());
					}
					if (cursor != null && !cursor.isClosed()) {
						cursor.close();
					}
				}
			}
		} catch (Exception e) {
			SharedClass.appendLog(e);
			if (e.getMessage().toString().contains("no such table")
					&& db.isOpen()) {
				String sql2 = "create table "
						+ b_db_name
						+ " (_id INTEGER PRIMARY KEY, stringId INTEGER,textOrder INTEGER);";
				db.execSQL(sql2);
			}

		}
		return rt;
	}

	/**
	 * Unlike updateHistory, this matches rows by stringId, not by _id, and returns the number of
	 * rows changed or -1.
	 */
	public long updateBookmark(int stringId, int textOrder) {
		try {
			if (b_isExist(stringId)) {
				ContentValues values = new ContentValues();
				values.put("textOrder", textOrder);
				return db.update(b_db_name, values, "stringId=?",
						new String[] { "" + stringId });
			}
		} catch (Exception e) {
			if (e.getMessage().toString().contains("no such table")
					&& db.isOpen()) {
				String sql2 = "create table "
						+ b_db_name
						+ " (_id INTEGER PRIMARY KEY, stringId INTEGER,textOrder INTEGER);";
				db.execSQL(sql2);
			}
		}
		return -1;
	}

	/**
	 * Counts every bookmark row; b_insert compares this with 10000.
	 */
	public int checkBookmarkNum() {
		try {
			if (db.isOpen()) {
				Cursor b_history_cursor_num = db.rawQuery(b_SELECT, null);
				int count = b_history_cursor_num.getCount();
				b_history_cursor_num.close();
				return count;
			}
		} catch (Exception e) {
			if (e.getMessage().toString().contains("no such table")
					&& db.isOpen()) {
				String sql2 = "create table "
						+ b_db_name
						+ " (_id INTEGER PRIMARY KEY, stringId INTEGER,textOrder INTEGER);";
				db.execSQL(sql2);
			}
		}
		return 0;
	}

	/**
	 * Returns the highest bookmark textOrder, or 0 when there are no bookmarks or on failure, so
	 * the first bookmark gets order 1.
	 */
	private int getBookmarkMaxOrder() {
		int ret = 0;
		try {
			if (db.isOpen() && checkBookmarkNum() > 0) {
				Cursor cursor = db.rawQuery(b_SELECT2, null);
				if (cursor.moveToFirst()) {
					do {
						ret = cursor.getInt(cursor.getColumnIndex("max_order"));

					} while (cursor.moveToNext());
				}
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			}
		} catch (Exception ex) {
			SharedClass.appendLog(ex);
			if (ex.getMessage().toString().contains("no such table")
					&& db.isOpen()) {
				String sql2 = "create table "
						+ b_db_name
						+ " (_id INTEGER PRIMARY KEY, stringId INTEGER,textOrder INTEGER);";
				db.execSQL(sql2);
			}

		}
		return ret;
	}

	/**
	 * Returns the lowest bookmark textOrder, which b_insert removes when the table is full.
	 */
	public int getOldestBookmarkOrder() {
		int ret = 0;
		try {
			if (db.isOpen() && checkBookmarkNum() > 0) {
				Cursor cursor = db.rawQuery(
						"SELECT min(textOrder) as min_order FROM " + b_db_name, null);
				if (cursor.moveToFirst()) {
					do {
						ret = cursor.getInt(cursor.getColumnIndex("min_order"));

					} while (cursor.moveToNext());
				}
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			}
		} catch (Exception ex) {
			SharedClass.appendLog(ex);
			if (ex.getMessage().toString().contains("no such table")
					&& db.isOpen()) {
				String sql2 = "create table "
						+ b_db_name
						+ " (_id INTEGER PRIMARY KEY, stringId INTEGER,textOrder INTEGER);";
				db.execSQL(sql2);
			}

		}
		return ret;
	}

	/**
	 * Produces one string holding the history and the favorites. Each non-empty section is Base64
	 * of the URL-encoded form of title|Base64(URL-encoded entries). Sections are joined by "|". It
	 * returns "" if anything throws.
	 */
	public String export() {
		try {
			// The language tag is the first two characters of the lang2 string resource, and it is
			// placed in each section title next to the type.
			String lang = mContext.getString(R.string.lang2).substring(0, 2);
			String _type[] = { "history", "favorite" };
			String rt = "";
			for (String type : _type) {
				String sub_rt_title = Base64.encodeToString(
						(URLEncoder.encode(lang + "|" + type, "UTF-8"))
								.getBytes("UTF-8"), Base64.DEFAULT).replace(
						"\n", "");
				ArrayList<SearchResultList> list_record = null;
				if (type.equals("history")) {
					list_record = query();
				} else if (type.equals("favorite")) {
					list_record = b_query();
				}
				String str_entries = "";
				for (SearchResultList record : list_record) {
					if (str_entries.length() > 0)
						str_entries += "|";
					// Records with a positive getCount() are written as id|word| with nothing
					// after the last bar, since their definition can be looked up again. Others
					// carry the cached definition as a third field.
					if (record.getCount() > 0) {
						str_entries += Base64
								.encodeToString(
										(URLEncoder.encode(
												"" + record.getCount(), "UTF-8")
												+ "|" + URLEncoder.encode(record.getDisplayWord(), "UTF-8") + "|")
												.getBytes("UTF-8"),
										Base64.DEFAULT).replace("\n", "");
					} else {
						str_entries += Base64.encodeToString(
								(URLEncoder.encode("" + record.getCount(), "UTF-8")
										+ "|" + URLEncoder.encode(record.getDisplayWord(), "UTF-8") + "|" + URLEncoder.encode(
										getCache(record.getDisplayWord()), "UTF-8"))
										.getBytes("UTF-8"), Base64.DEFAULT)
								.replace("\n", "");
					}
				}
				if (rt.length() > 0)
					rt += "|";
				if (str_entries.length() > 0) {
					// A section with no entries adds nothing, but the separator before it is still
					// added once rt has content. For example, history with entries and no
					// favorites ends the string in "|".
					rt += Base64
							.encodeToString(
									URLEncoder
											.encode(sub_rt_title
													+ "|"
													+ Base64.encodeToString(URLEncoder
															.encode(str_entries,
																	"UTF-8").getBytes(
															"UTF-8"),
															Base64.DEFAULT)
															.replace("\n", ""),
															"UTF-8").getBytes(
															"UTF-8"), Base64.DEFAULT)
									.replace("\n", "");
				}
			}
			return rt;
		} catch (Exception e) {
			SharedClass.appendLog(e);
		}
		return "";
	}

	public void setTracker(Activity c) {
	}

}
