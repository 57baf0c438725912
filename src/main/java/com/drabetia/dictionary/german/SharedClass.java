package com.drabetia.dictionary.german;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Random;
import java.util.WeakHashMap;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

/**
 * Static state and helpers shared by every screen: the open databases, the loaded settings, the
 * remote-configuration values (with the defaults that hold until a configuration arrives), view
 * sizing, navigation, caches and logging.
 */
public class SharedClass {

	private static final String TAG = "GermanDict";

	/******************************  start and data  *************************************************/

	public static File dir;
	public static String package_name = "";
	// True only on the very first start of an install (BravoDict checks the "noads" marker file)
	public static boolean first_load = false;
	// True while a word handed in by a link or app indexing is being shown
	public static boolean app_index = false;
	// True while no activity of the app is in the foreground (DictService reads it)
	public static boolean app_pause = false;
	// Folder of the dictionary database, ending with a separator; see setDB
	public static String DB_PATH = "";
	public static MyDBHelper dbConnect;
	public static HistoryDBHelper historyDB;
	// The foreground activity, set by ActivityClass.onResume
	public static Context mContext;

	// Only the billing flow's verified purchase makes this true, through unLock
	public static boolean pro = false;
	public static String pro_id = "";
	public static String public_key = "";
	public static BillingController biller;

	/******************************  settings (loadAndApplyPreferences)  ****************************/

	// Text scale factors; font_size_index picks one. Indices below 2 are the small sizes.
	public static float[] font_size_values = new float[]{0.9f, 1.0f, 1.2f, 1.4f, 1.6f};
	public static int font_size_index = 1;
	// English voice (the en_us or en_uk string) and German voice
	public static String voice1 = "en";
	public static String voice2 = "de";
	// Player speed offset in percent: the speed is sound_speed / 100 + 1
	public static int sound_speed = 0;
	// Speech rate for the offline text to speech, 1 is normal
	public static float sound_speed_tts = 1.0f;
	public static boolean list_mode = false;
	public static boolean show_highlight = true;
	// Opened words, counted for the rate prompt; a negative value stops the counting
	public static int tap_count = 0;

	/******************************  remote configuration  ******************************************/
	// These hold their defaults until the online configuration fills them.

	public static boolean isFullTracker = false;
	public static boolean isAskGDPR = true;
	public static boolean show_crosssell = true;
	// -1 hides the cross-sell sheet
	public static int crosssaleLimit = 0;
	// Texts longer than this are not passed to sendword
	public static int collectionLimit = 50;
	// Whether the install came from the Play store (set in loadAndApplyPreferences)
	public static boolean from_google = false;
	// Connection timeouts in milliseconds
	public static int session_timeout = 5000;
	public static int socket_timeout = 5000;
	public static int last_version = 0;
	public static String chi_details = "";
	// Online cache entries older than this code (seconds) or older than cacheLifeTime days are stale
	public static String cacheDate = "0";
	public static int cacheLifeTime = 30;

	// A non-empty id overrides the unit id given by the ads code
	public static String admob_standard_id = "";
	public static String admob_native_id = "";
	public static String facebook_native_banner_id = "";
	public static String facebook_native_rectangle_id = "";
	public static String flurry_native_id = "";
	public static String mopub_native_id = "";
	// Comma-separated native ad providers and their percentages; null means no native ads
	public static String native_ad_provider = null;
	public static String native_ad_range = null;
	public static int native_line_limit = 3;
	public static int native_line_limit2 = 2;
	// Percentage of text-only native ads
	public static int native_text_ratio = 30;
	// Milliseconds to wait for a native ad
	public static int native_timeout = 5000;

	/******************************  screen  ********************************************************/

	// Measured once by the first screen that lays out an action bar
	public static float action_bar_height = 0;

	// Extra free space asked for beyond the database file itself
	private static final long DB_SPACE_MARGIN = 5L * 1024L * 1024L;
	private static final int ONLINE_CACHE_LIMIT = 1000;
	private static final int ONLINE_CACHE_RESULT_LIMIT = 20;
	private static final int SOUND_CACHE_LIMIT = 300;
	private static final String SOUND_CACHE_LIST = "cache_list.txt";
	// Opened words before the rate prompt is offered
	private static final int RATE_TAP_LIMIT = 20;

	// openDB may copy the database for a long time, so the caches use their own lock
	private static final Object db_lock = new Object();
	private static final Object cache_lock = new Object();
	private static final Hashtable<String, Typeface> typeface_cache = new Hashtable<String, Typeface>();
	private static final WeakHashMap<View, int[]> padding_map = new WeakHashMap<View, int[]>();
	private static final WeakHashMap<TextView, float[]> text_size_map = new WeakHashMap<TextView, float[]>();

	/**
	 * Chooses the folder of the dictionary database and stores it in DB_PATH. The app's databases
	 * folder is used when it already holds the database or has room for it, otherwise the app's
	 * external files folder. Returns false when neither has room.
	 */
	public static boolean setDB(Context context) {
		try {
			File internal = context.getDatabasePath(MyDBHelper.DB_NAME).getParentFile();
			if (hasRoomForDB(internal)) {
				DB_PATH = internal.getAbsolutePath() + File.separator;
				appendLog("setDB internal " + DB_PATH);
				return true;
			}
			File external = context.getExternalFilesDir(null);
			if (external != null && hasRoomForDB(external)) {
				DB_PATH = external.getAbsolutePath() + File.separator;
				appendLog("setDB external " + DB_PATH);
				return true;
			}
		} catch (Exception e) {
			appendLog(e);
		}
		appendLog("setDB no space");
		return false;
	}

	// A folder that cannot be measured is tried anyway.
	private static boolean hasRoomForDB(File folder) {
		File db = new File(folder, MyDBHelper.DB_NAME);
		long have = db.exists() ? db.length() : 0L;
		if (have == MyDBHelper.DATABASE_SIZE)
			return true;
		long available = -1L;
		try {
			File existing = folder;
			while (existing != null && !existing.exists())
				existing = existing.getParentFile();
			if (existing != null) {
				StatFs stat = new StatFs(existing.getPath());
				available = stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
			}
		} catch (Exception e) {
			appendLog(e);
		}
		if (available < 0)
			return true;
		return available + have >= MyDBHelper.DATABASE_SIZE + DB_SPACE_MARGIN;
	}

	/**
	 * Rebuilds the shared database objects when a screen is recreated without the launcher
	 * having run in this process. openDB opens the dictionary afterwards.
	 */
	public static void initDB(Context context) {
		Context app = context.getApplicationContext();
		if (dbConnect == null) {
			if (setDB(context))
				dbConnect = new MyDBHelper(app, DB_PATH);
		}
		if (historyDB == null)
			historyDB = new HistoryDBHelper(app, DB_PATH);
		try {
			if (!historyDB.isOpen())
				historyDB.open();
		} catch (Exception e) {
			appendLog(e);
		}
	}

	/**
	 * Opens the dictionary database (copying it from the assets when needed) and loads its index.
	 * Returns 0 when it is open, -3 when memory ran out, and another negative value when the
	 * database is missing or cannot be opened.
	 */
	public static int openDB() {
		synchronized (db_lock) {
			if (dbConnect == null)
				return -1;
			try {
				if (dbConnect.isOpen())
					return 0;
				int code = dbConnect.open();
				if (code < 0)
					return code;
				if (!dbConnect.isOpen())
					return -1;
				dbConnect.loadIndex();
				dbConnect.loadDictionary();
				return 0;
			} catch (OutOfMemoryError e) {
				appendLog(e);
				return -3;
			} catch (Exception e) {
				appendLog(e);
				return -2;
			}
		}
	}

	public static boolean isExist(String package_name, Context context) {
		try {
			context.getPackageManager().getPackageInfo(package_name, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		} catch (Exception e) {
			appendLog(e);
			return false;
		}
	}

	public static boolean checkInternetConnection(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			return info != null && info.isConnected();
		} catch (Exception e) {
			appendLog(e);
			return false;
		}
	}

	/**
	 * Called when a screen is set up again. The pro state is not read from anywhere: it stays as
	 * the billing flow left it in this process, and the billing controller checks the purchases
	 * again when it starts.
	 */
	public static void checkPro(Context context) {
		appendLog("checkPro " + pro);
	}

	// Called by BillingController once a purchase has been verified (it shows its own message).
	public static void unLock(Activity activity, boolean show_message) {
		pro = true;
		appendLog("unLock");
	}

	// Loads the values the Settings screen (and the tap counting) writes into the default preferences.
	public static void loadAndApplyPreferences(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		font_size_index = sp.getInt("font_size_index", 1);
		voice1 = sp.getString("voice1", context.getString(R.string.en_us));
		voice2 = sp.getString("voice2", "de");
		sound_speed = sp.getInt("sound_speed", 0);
		sound_speed_tts = sp.getFloat("sound_speed_tts", 1.0f);
		list_mode = sp.getBoolean("list_mode", false);
		show_highlight = sp.getBoolean("show_highlight", true);
		tap_count = sp.getInt("tap_count", 0);
		try {
			from_google = "com.android.vending".equals(context.getPackageManager().getInstallerPackageName(context.getPackageName()));
		} catch (Exception e) {
			from_google = false;
		}
	}

	public static void appendLog(String text) {
		Log.d(TAG, String.valueOf(text));
	}

	public static void appendLog(Throwable e) {
		Log.e(TAG, String.valueOf(e), e);
	}

	/******************************  screen helpers  ************************************************/

	/**
	 * Scales the view's padding with the chosen font size. The padding the view had before is
	 * remembered, so calling it again on the same view (recycled rows) does not scale twice.
	 */
	public static void resizePadding(View view, Context context) {
		if (view == null)
			return;
		int[] current = new int[]{view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom()};
		int[] record = padding_map.get(view);
		int[] base = current;
		if (record != null && record[4] == current[0] && record[5] == current[1] && record[6] == current[2] && record[7] == current[3])
			base = new int[]{record[0], record[1], record[2], record[3]};
		float scale = font_size_values[font_size_index];
		int[] scaled = new int[4];
		for (int i = 0; i < 4; i++)
			scaled[i] = Math.round(base[i] * scale);
		view.setPadding(scaled[0], scaled[1], scaled[2], scaled[3]);
		padding_map.put(view, new int[]{base[0], base[1], base[2], base[3], scaled[0], scaled[1], scaled[2], scaled[3]});
	}

	// Scales the text size with the chosen font size, remembering the size it started from.
	public static void resizeTextView(TextView view, Context context) {
		if (view == null)
			return;
		float current = view.getTextSize();
		float[] record = text_size_map.get(view);
		float base = current;
		if (record != null && Math.abs(record[1] - current) < 0.01f)
			base = record[0];
		float scaled = base * font_size_values[font_size_index];
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaled);
		text_size_map.put(view, new float[]{base, view.getTextSize()});
	}

	/**
	 * Puts the drawable into the image view, tinted. With use_selector the colour state list
	 * selector_color is used (it holds the pressed and normal colours); without it the drawable
	 * gets normal_color.
	 */
	public static void setTint(Context context, ImageView view, int drawable_id, int selector_color, int normal_color, int pressed_color, boolean use_selector) {
		if (context == null || view == null)
			return;
		try {
			Drawable drawable = ContextCompat.getDrawable(context, drawable_id);
			if (drawable == null)
				return;
			drawable = DrawableCompat.wrap(drawable.mutate());
			ColorStateList colors = use_selector ? ContextCompat.getColorStateList(context, selector_color)
					: ColorStateList.valueOf(ContextCompat.getColor(context, normal_color));
			DrawableCompat.setTintList(drawable, colors);
			view.setImageDrawable(drawable);
		} catch (Exception e) {
			appendLog(e);
		}
	}

	// Detaches drawables and children from a view tree so that a finished screen can be collected.
	public static void unbindDrawables(View view) {
		if (view == null)
			return;
		try {
			if (view.getBackground() != null)
				view.getBackground().setCallback(null);
			if (view instanceof ImageView && ((ImageView) view).getDrawable() != null)
				((ImageView) view).getDrawable().setCallback(null);
			if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
				ViewGroup group = (ViewGroup) view;
				for (int i = 0; i < group.getChildCount(); i++)
					unbindDrawables(group.getChildAt(i));
				group.removeAllViews();
			}
		} catch (Exception e) {
			appendLog(e);
		}
	}

	// Leaving a screen uses the same pair as entering one (slideOutTransition).
	public static void slideInTransition(Activity activity) {
		if (activity == null)
			return;
		activity.overridePendingTransition(R.anim.anim_tran_in, R.anim.anim_tran_out);
	}

	// The second kind, used for history, settings, the analyzer and flash cards.
	public static void slideInTransition(Activity activity, boolean second) {
		if (activity == null)
			return;
		if (second)
			activity.overridePendingTransition(R.anim.show, R.anim.hide);
		else
			slideInTransition(activity);
	}

	public static void slideOutTransition(Activity activity) {
		slideInTransition(activity);
	}

	public static void slideOutTransition(Activity activity, boolean second) {
		if (activity == null)
			return;
		if (second)
			activity.overridePendingTransition(R.anim.hide, R.anim.show);
		else
			slideOutTransition(activity);
	}

	// The same probe as ActivityClass.isLarge: R.layout.large only resolves on large screens.
	public static boolean isLargeScreen(Context context) {
		try {
			return LayoutInflater.from(context).inflate(R.layout.large, null) != null;
		} catch (Exception e) {
			return false;
		}
	}

	public static boolean isLandscape(Context context) {
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	public static void copyClipboard(Context context, String text, View parent_view) {
		if (context == null || text == null)
			return;
		try {
			ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
		} catch (Exception e) {
			appendLog(e);
			return;
		}
		String message = "Copied to clipboard";
		try {
			if (parent_view != null)
				Snackbar.make(parent_view, message, Snackbar.LENGTH_SHORT).show();
			else
				Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		}
	}

	// Copies, then reports the copy to the tracker under the given category and action.
	public static void copyClipboard(Context context, String text, View parent_view, String category, String action) {
		copyClipboard(context, text, parent_view);
		sendTrackerEvent(context, category, action, text);
	}

	public static String capitalize(String text) {
		if (text == null || text.length() == 0)
			return "";
		return Character.toUpperCase(text.charAt(0)) + text.substring(1);
	}

	// A typeface from the assets, loaded once; null (the default font) when it cannot be loaded.
	public static Typeface get(Context context, String asset_path) {
		synchronized (typeface_cache) {
			if (!typeface_cache.containsKey(asset_path)) {
				try {
					typeface_cache.put(asset_path, Typeface.createFromAsset(context.getAssets(), asset_path));
				} catch (Exception e) {
					appendLog("font not loaded " + asset_path);
					return null;
				}
			}
			return typeface_cache.get(asset_path);
		}
	}

	/******************************  navigation  ****************************************************/

	public static void openWord(Context context, String id, String word, View view) {
		openWord(context, id, word, view, BravoDict.RESULT_DETAILS);
	}

	/**
	 * Opens a word in ResultDetails and counts the opened word for the rate prompt. With a view
	 * the view is the shared element of the transition.
	 */
	public static void openWord(Context context, String id, String word, View view, int request_code) {
		if (context == null)
			return;
		countTap(context);
		Intent intent = new Intent(context, ResultDetails.class);
		intent.putExtra("id", parseId(id));
		intent.putExtra("word", word == null ? "" : word);
		startDetails(context, intent, view, request_code);
	}

	public static void openWordSub(Activity activity, String title, String id, String word, View view) {
		openWordSub(activity, title, id, word, view, BravoDict.RESULT_DETAILS, 1);
	}

	/**
	 * Opens a word in ResultDetailsSub, titled by the screen it came from; index is the depth of
	 * stacked word pages.
	 */
	public static void openWordSub(Activity activity, String title, String id, String word, View view, int request_code, int index) {
		if (activity == null)
			return;
		Intent intent = new Intent(activity, ResultDetailsSub.class);
		intent.putExtra("id", parseId(id));
		intent.putExtra("word", word == null ? "" : word);
		intent.putExtra("title", title == null ? "" : title);
		intent.putExtra("index", index);
		startDetails(activity, intent, view, request_code);
	}

	private static int parseId(String id) {
		try {
			return Integer.parseInt(id.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	private static void countTap(Context context) {
		if (tap_count < 0)
			return;
		tap_count++;
		try {
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
			editor.putInt("tap_count", tap_count);
			editor.commit();
		} catch (Exception e) {
			appendLog(e);
		}
	}

	private static void startDetails(Context context, Intent intent, View view, int request_code) {
		if (!(context instanceof Activity)) {
			intent.putExtra("shared", false);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			return;
		}
		Activity activity = (Activity) context;
		if (view != null && view.getTransitionName() != null) {
			try {
				intent.putExtra("shared", true);
				ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, view, view.getTransitionName());
				activity.startActivityForResult(intent, request_code, options.toBundle());
				return;
			} catch (Exception e) {
				appendLog(e);
			}
		}
		intent.putExtra("shared", false);
		activity.startActivityForResult(intent, request_code);
		slideInTransition(activity);
	}

	public static void openAnalyzer(Activity activity) {
		openAnalyzer(activity, null);
	}

	// Opens the sentence analyzer, with the text to analyse when one is given.
	public static void openAnalyzer(Activity activity, String input_text) {
		if (activity == null)
			return;
		Intent intent = new Intent(activity, Analyzer.class);
		if (input_text != null)
			intent.putExtra("input_text", input_text);
		activity.startActivity(intent);
		slideInTransition(activity, true);
	}

	// Starts the UniDict app when it is installed, otherwise opens its store page.
	public static void openUniDict(Activity activity) {
		if (activity == null)
			return;
		String package_id = activity.getString(R.string.unidict_package);
		sendTrackerEvent(activity, "Cross sale", "Open UniDict", package_id);
		try {
			Intent launch = activity.getPackageManager().getLaunchIntentForPackage(package_id);
			if (launch != null) {
				activity.startActivity(launch);
				return;
			}
		} catch (Exception e) {
			appendLog(e);
		}
		openStore(activity, Uri.parse("market://details?id=" + package_id), Uri.parse(activity.getString(R.string.market_link2) + package_id));
	}

	// Opens a store search for a German phrasebook.
	public static void openPhrasebook(Activity activity) {
		if (activity == null)
			return;
		sendTrackerEvent(activity, "Menu Item action", "Tap phrasebook", "");
		String query = Uri.encode("German phrasebook");
		openStore(activity, Uri.parse("market://search?q=" + query + "&c=apps"),
				Uri.parse("https://play.google.com/store/search?q=" + query + "&c=apps"));
	}

	private static void openStore(Activity activity, Uri market_uri, Uri web_uri) {
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, market_uri));
		} catch (ActivityNotFoundException e) {
			try {
				activity.startActivity(new Intent(Intent.ACTION_VIEW, web_uri));
			} catch (Exception e2) {
				appendLog(e2);
			}
		}
	}

	public static String getShareLink(Context context) {
		String link = context.getString(R.string.market_link2);
		if (link.endsWith("="))
			return link + context.getPackageName();
		return link;
	}

	// Marks the rate prompt as due once enough words have been opened.
	public static void setCelebrated(Activity activity) {
		if (activity == null || tap_count < RATE_TAP_LIMIT)
			return;
		try {
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity);
			if (!sp.getBoolean("celebrated", false))
				sp.edit().putBoolean("celebrated", true).commit();
		} catch (Exception e) {
			appendLog(e);
		}
	}

	/**
	 * Asks for a rating when it is due. Rating or declining ends the counting (tap_count -1);
	 * "later" starts it again. The rating opens the store with request code 7, whose result shows
	 * the thanks dialog in ActivityClass.
	 */
	public static void showRateDialog(final Activity activity) {
		if (activity == null || activity.isFinishing())
			return;
		final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity);
		if (tap_count < 0 || !sp.getBoolean("celebrated", false))
			return;
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(R.string.app_name);
			builder.setMessage("Do you like this dictionary? Please take a moment to rate it.");
			builder.setPositiveButton("Rate now", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					stopRating(sp);
					sendTrackerEvent(activity, "Rate action", "Rate now", "");
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
					try {
						activity.startActivityForResult(intent, BravoDict.RATE_NOW);
					} catch (ActivityNotFoundException e) {
						try {
							activity.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(getShareLink(activity))), BravoDict.RATE_NOW);
						} catch (Exception e2) {
							appendLog(e2);
						}
					}
				}
			});
			builder.setNegativeButton(R.string.no_thanks, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					stopRating(sp);
					sendTrackerEvent(activity, "Rate action", "No thanks", "");
				}
			});
			builder.setNeutralButton("Later", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					tap_count = 0;
					sp.edit().putInt("tap_count", 0).putBoolean("celebrated", false).commit();
				}
			});
			builder.create().show();
		} catch (Exception e) {
			appendLog(e);
		}
	}

	private static void stopRating(SharedPreferences sp) {
		tap_count = -1;
		sp.edit().putInt("tap_count", -1).putBoolean("celebrated", false).commit();
	}

	// App indexing is not served here: a page's start and end are only logged.
	public static void startAppIndexing(Context context, String query, String title) {
		appendLog("startAppIndexing " + title + " " + query);
	}

	public static void endAppIndexing(Context context, String query, String title) {
		appendLog("endAppIndexing " + title + " " + query);
	}

	/******************************  dictionary rules  **********************************************/

	// True when every character is plain ASCII.
	public static boolean isEnglish(String text) {
		if (text == null)
			return true;
		for (int i = 0; i < text.length(); i++) {
			if (text.charAt(i) > 127)
				return false;
		}
		return true;
	}

	// True for letters outside ASCII, such as ä, ö, ü and ß.
	public static boolean isNotEnglish(char ch) {
		return ch > 127 && Character.isLetter(ch);
	}

	/**
	 * Dice coefficient of the two words' letter pairs, case ignored: 1 for the same word, 0 for
	 * no shared pair. For example "night" and "nacht" share only "ht": 2 * 1 / (4 + 4) = 0.25.
	 */
	public static double diceCoefficient(String first, String second) {
		if (first == null || second == null)
			return 0;
		String a = first.toLowerCase().trim();
		String b = second.toLowerCase().trim();
		if (a.length() == 0 || b.length() == 0)
			return 0;
		if (a.equals(b))
			return 1;
		if (a.length() < 2 || b.length() < 2)
			return 0;
		HashMap<String, Integer> pairs = new HashMap<String, Integer>();
		for (int i = 0; i < a.length() - 1; i++) {
			String pair = a.substring(i, i + 2);
			Integer count = pairs.get(pair);
			pairs.put(pair, count == null ? 1 : count + 1);
		}
		int matches = 0;
		for (int i = 0; i < b.length() - 1; i++) {
			String pair = b.substring(i, i + 2);
			Integer count = pairs.get(pair);
			if (count != null && count > 0) {
				matches++;
				pairs.put(pair, count - 1);
			}
		}
		return 2.0 * matches / ((a.length() - 1) + (b.length() - 1));
	}

	// Part-of-speech codes of the dictionary: number, abbreviation or name, to the label.
	private static final String[][] POS_CODES = new String[][]{
			{"noun", "1", "n", "nomen", "substantiv"},
			{"verb", "2", "v", "vt", "vi"},
			{"adjective", "3", "adj", "a"},
			{"adverb", "4", "adv"},
			{"pronoun", "5", "pron"},
			{"preposition", "6", "prep"},
			{"conjunction", "7", "conj"},
			{"interjection", "8", "interj", "int"},
			{"article", "9", "art"},
			{"numeral", "10", "num"},
			{"abbreviation", "11", "abbr"},
			{"phrase", "12", "phr"},
			{"prefix", "13", "pref"},
			{"suffix", "14", "suf"},
			{"particle", "15", "part"},
			{"auxiliary verb", "16", "aux"}};

	// Grammar form codes of the English entries: 1-based positions in R.array.grammar_order.
	private static final String[][] GRAMMAR_CODES = new String[][]{
			{"plural", "1", "pl"},
			{"third person singular", "2", "3s"},
			{"past tense", "3", "past", "pt"},
			{"past participle", "4", "pp"},
			{"present participle", "5", "ing"},
			{"comparative", "6", "comp", "er"},
			{"superlative", "7", "sup", "est"}};

	// Codes of the German entries' extra information; "c" (conjugation) is a comma-separated list.
	private static final String[][] GERMAN_INFO_CODES = new String[][]{
			{"p", "1", "pl", "plural"},
			{"g", "2", "gen", "genitive"},
			{"c", "3", "conjugation"}};

	// The first entry of the row holding the code; an unknown code is returned as it is.
	private static String lookupCode(String[][] table, String code) {
		if (code == null)
			return "";
		String key = code.trim().toLowerCase();
		if (key.endsWith("."))
			key = key.substring(0, key.length() - 1);
		for (String[] row : table) {
			for (String value : row) {
				if (value.equals(key))
					return row[0];
			}
		}
		return code.trim();
	}

	/**
	 * The part-of-speech label of a code, such as "noun". DetailsFragment looks these labels up
	 * in R.array.pos_values for the section titles.
	 */
	public static String wordUsageType(Context context, String code) {
		return lookupCode(POS_CODES, code);
	}

	// The title of an English definition group: the pos_str entry of the label, else the label.
	public static String engPartOfSpeechText(Context context, String code) {
		String label = wordUsageType(context, code);
		if (label.length() == 0)
			return label;
		String[] values = context.getResources().getStringArray(R.array.pos_values);
		String[] titles = context.getResources().getStringArray(R.array.pos_str);
		for (int i = 0; i < values.length && i < titles.length; i++) {
			if (values[i].equals(label))
				return titles[i];
		}
		return capitalize(label);
	}

	// The grammar form of a code, such as "plural"; R.array.grammar_order lists these keys.
	public static String grammarType(String code) {
		return lookupCode(GRAMMAR_CODES, code);
	}

	// The key of a German entry's extra information: "c" conjugation, "p" plural, "g" genitive.
	public static String chiDefType(String code) {
		return lookupCode(GERMAN_INFO_CODES, code);
	}

	/**
	 * The article code stored for a German noun: 1 der, 2 die, 4 das, and 0 when there is none.
	 * The stored code is plain, so it is only read as a number.
	 */
	public static int decryptEncryptedCode(String code, int id) {
		try {
			return Integer.parseInt(StringDecrypter.decryptEncryptedCode(code, id).trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static String randomString(int length) {
		String chars = "abcdefghijklmnopqrstuvwxyz0123456789";
		Random random = new Random();
		StringBuilder builder = new StringBuilder(length);
		for (int i = 0; i < length; i++)
			builder.append(chars.charAt(random.nextInt(chars.length())));
		return builder.toString();
	}

	// The current time in seconds, as the caches store it.
	public static String getTodayCode() {
		return "" + (System.currentTimeMillis() / 1000L);
	}

	// True when a cache code is not before cacheDate and at most cacheLifeTime days old.
	private static boolean isFreshCode(long code) {
		return code >= Long.parseLong(cacheDate) && (Long.parseLong(getTodayCode()) - code) / 86400 <= cacheLifeTime;
	}

	/******************************  caches  ********************************************************/

	/**
	 * Remembers a word translated online and the language it is in (the lang1 or lang2 string),
	 * newest first, once per word, in the "online_cache_list" preference. Each entry is Base64 of
	 * "urlencoded word|urlencoded language|today code", entries joined by '|'.
	 */
	public static void addOnlineCache(Context context, String word, String lang) {
		if (context == null || word == null || word.trim().length() == 0)
			return;
		synchronized (cache_lock) {
			try {
				SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
				String data = sp.getString("online_cache_list", "");
				StringBuilder result = new StringBuilder(encodeEntry(URLEncoder.encode(word, "UTF-8") + "|" + URLEncoder.encode(lang == null ? "" : lang, "UTF-8") + "|" + getTodayCode()));
				int count = 1;
				if (data.length() > 0) {
					for (String item : data.split("\\|")) {
						if (count >= ONLINE_CACHE_LIMIT)
							break;
						String[] fields = decodeEntry(item);
						if (fields.length < 2 || URLDecoder.decode(fields[0], "UTF-8").equals(word))
							continue;
						result.append('|').append(item);
						count++;
					}
				}
				sp.edit().putString("online_cache_list", result.toString()).commit();
			} catch (Exception e) {
				appendLog(e);
			}
		}
	}

	/**
	 * The remembered online words that match the typed pattern (start of the word, accents and
	 * case ignored, '%' any characters and '_' one), as search rows: id -1 for a German word and
	 * -2 for an English one, with the cached translation.
	 */
	public static ArrayList<SearchResultList> getOnlineCacheList(Context context, String pattern) {
		ArrayList<SearchResultList> results = new ArrayList<SearchResultList>();
		if (context == null || pattern == null)
			return results;
		String typed = SearchResultList.removeAccents(pattern.toLowerCase().trim().replaceAll(" +", " "));
		if (typed.replace("%", "").replace("_", "").length() == 0)
			return results;
		try {
			StringBuilder regex = new StringBuilder();
			StringBuilder part = new StringBuilder();
			for (char ch : typed.toCharArray()) {
				if (ch == '%' || ch == '_') {
					if (part.length() > 0)
						regex.append(Pattern.quote(part.toString()));
					part.setLength(0);
					regex.append(ch == '%' ? ".*" : ".");
				} else {
					part.append(ch);
				}
			}
			if (part.length() > 0)
				regex.append(Pattern.quote(part.toString()));
			regex.append(".*");
			Pattern match = Pattern.compile(regex.toString(), Pattern.DOTALL);

			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
			String data = sp.getString("online_cache_list", "");
			if (data.length() == 0)
				return results;
			String german = context.getString(R.string.lang2);
			ArrayList<String> words = new ArrayList<String>();
			for (String item : data.split("\\|")) {
				String[] fields = decodeEntry(item);
				if (fields.length < 2)
					continue;
				String word = URLDecoder.decode(fields[0], "UTF-8");
				String lang = URLDecoder.decode(fields[1], "UTF-8");
				if (!match.matcher(SearchResultList.removeAccents(word.toLowerCase())).matches())
					continue;
				words.add(word);
				results.add(new SearchResultList(lang.equals(german) ? -1 : -2, word, "", ""));
				if (results.size() >= ONLINE_CACHE_RESULT_LIMIT)
					break;
			}
			// The translations are in the history's online cache ("online_cache_data"), newest first.
			HashMap<String, String> translations = new HashMap<String, String>();
			String cache = sp.getString("online_cache_data", "");
			if (cache.length() > 0 && words.size() > 0) {
				for (String item : cache.split("\\|")) {
					String[] fields = decodeEntry(item);
					if (fields.length < 2)
						continue;
					String word = URLDecoder.decode(fields[0], "UTF-8");
					if (words.contains(word) && !translations.containsKey(word))
						translations.put(word, URLDecoder.decode(fields[1], "UTF-8"));
					if (translations.size() == words.size())
						break;
				}
			}
			for (SearchResultList row : results) {
				String translation = translations.get(row.getDisplayWord());
				if (translation != null)
					row.setTranslate(translation);
			}
		} catch (Exception e) {
			appendLog(e);
		}
		return results;
	}

	private static String encodeEntry(String text) throws Exception {
		return Base64.encodeToString(text.getBytes("UTF-8"), Base64.NO_WRAP);
	}

	private static String[] decodeEntry(String item) {
		try {
			return new String(Base64.decode(item.getBytes("UTF-8"), Base64.DEFAULT), "UTF-8").split("\\|");
		} catch (Exception e) {
			return new String[0];
		}
	}

	/**
	 * The record of a downloaded sound: the word, its language, the day code and the file name
	 * (without extension) inside files/sound, in one line.
	 */
	public static String getSoundCacheName(String word, String lang, String today_code, String file_name) {
		try {
			return encodeEntry(URLEncoder.encode(word, "UTF-8") + "|" + URLEncoder.encode(lang, "UTF-8") + "|" + today_code + "|" + file_name);
		} catch (Exception e) {
			appendLog(e);
			return "";
		}
	}

	/**
	 * Adds a sound record to the list in sound_path/sound/cache_list.txt, newest first. The older
	 * sound of the same word and language, and sounds beyond the list's limit, are deleted.
	 */
	public static void addSoundCache(Context context, String record, String sound_path) {
		String[] added = decodeEntry(record);
		if (added.length < 4)
			return;
		synchronized (cache_lock) {
			File folder = new File(sound_path, "sound");
			ArrayList<String> records = readSoundCache(folder);
			ArrayList<String> kept = new ArrayList<String>();
			kept.add(record);
			for (String item : records) {
				String[] fields = decodeEntry(item);
				if (fields.length < 4)
					continue;
				boolean same = fields[0].equals(added[0]) && fields[1].equals(added[1]);
				if ((same || kept.size() >= SOUND_CACHE_LIMIT) && !fields[3].equals(added[3])) {
					deleteSound(folder, fields[3]);
					continue;
				}
				if (!same)
					kept.add(item);
			}
			try {
				folder.mkdirs();
				OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(new File(folder, SOUND_CACHE_LIST)), "UTF-8");
				for (String item : kept)
					writer.write(item + "\n");
				writer.close();
			} catch (Exception e) {
				appendLog(e);
			}
		}
	}

	/**
	 * The newest cached sound of the word in the language. Normally only a fresh one counts and
	 * its file name inside sound_path/sound is returned; with any_age (the fallback after a failed
	 * download) any age counts and the full path is returned. "" when there is none.
	 */
	public static String checkSoundCache(Context context, String word, String lang, String sound_path, boolean any_age) {
		synchronized (cache_lock) {
			try {
				File folder = new File(sound_path, "sound");
				String word_code = URLEncoder.encode(word, "UTF-8");
				String lang_code = URLEncoder.encode(lang, "UTF-8");
				for (String item : readSoundCache(folder)) {
					String[] fields = decodeEntry(item);
					if (fields.length < 4 || !fields[0].equals(word_code) || !fields[1].equals(lang_code))
						continue;
					File sound = findSound(folder, fields[3]);
					if (sound == null)
						continue;
					if (any_age)
						return sound.getAbsolutePath();
					if (isFreshCode(Long.parseLong(fields[2])))
						return sound.getName();
				}
			} catch (Exception e) {
				appendLog(e);
			}
			return "";
		}
	}

	private static ArrayList<String> readSoundCache(File folder) {
		ArrayList<String> records = new ArrayList<String>();
		File list = new File(folder, SOUND_CACHE_LIST);
		if (!list.exists())
			return records;
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(list), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.trim().length() > 0)
					records.add(line.trim());
			}
			reader.close();
		} catch (Exception e) {
			appendLog(e);
		}
		return records;
	}

	private static File findSound(File folder, String file_name) {
		File mp3 = new File(folder, file_name + ".mp3");
		if (mp3.exists() && mp3.length() > 0)
			return mp3;
		File wav = new File(folder, file_name + ".wav");
		if (wav.exists() && wav.length() > 0)
			return wav;
		return null;
	}

	private static void deleteSound(File folder, String file_name) {
		new File(folder, file_name + ".mp3").delete();
		new File(folder, file_name + ".wav").delete();
	}

	/******************************  ads and tracking  **********************************************/

	// The banner unit id: the configured one, or "" to let the ads code pick by width.
	public static String getAdsId(Context context) {
		return admob_standard_id;
	}

	public static void sendTrackerEvent(Context context, String category, String action, String label) {
		try {
			Bundle params = new Bundle();
			params.putString("category", category);
			params.putString("action", action);
			params.putString("label", label);
			FirebaseAnalytics.getInstance(context).logEvent("event", params);
			appendLog("sent tracker " + category + '|' + action + '|' + label);
		} catch (Exception e) {
		}
	}

	public static void sendTrackerEvent(Context context, String category, String action, String label, long value) {
		try {
			Bundle params = new Bundle();
			params.putString("category", category);
			params.putString("action", action);
			params.putString("label", label);
			params.putLong(FirebaseAnalytics.Param.VALUE, value);
			FirebaseAnalytics.getInstance(context).logEvent("event", params);
			appendLog("sent tracker " + category + '|' + action + '|' + label + '|' + value);
		} catch (Exception e) {
		}
	}

	/******************************  online services  ***********************************************/

	/** getOnlineTranslation for a word: the same request, without the sentence flag. */
	public static void getOnlineTranslation(Handler handler, boolean to_german, String text, int attempt, Activity activity) {
		getOnlineTranslation(handler, to_german, text, attempt, activity, false);
	}

	/**
	 * Asks the online service to translate text, German to English or (to_german) English to
	 * German, blocking the calling thread. Posts what = attempt + 1 with the raw answer (a JSON
	 * object, see extractTranslatedInformation) in obj, or what = -2 when there is no answer.
	 * The sentence flag (the analyzer's whole texts) asks nothing different of the service.
	 */
	public static void getOnlineTranslation(Handler handler, boolean to_german, String text, int attempt, Activity activity, boolean sentence) {
		if (handler == null)
			return;
		Message msg = new Message();
		msg.what = -2;
		try {
			HttpsURLConnection connection = openOnline(activity, "/translate",
					onlineQuery("from", to_german ? "en" : "de", "to", to_german ? "de" : "en", "q", text));
			String response = readOnline(connection);
			if (response != null) {
				msg.what = attempt + 1;
				msg.obj = response;
			}
		} catch (Exception e) {
			appendLog(e);
		}
		handler.sendMessage(msg);
	}

	/**
	 * The translation in an answer of getOnlineTranslation, {"from":..,"to":..,"text":..,
	 * "translation":..}, or "" when there is none.
	 */
	public static String extractTranslatedInformation(String response) {
		if (response == null)
			return "";
		try {
			return new JSONObject(response).optString("translation", "");
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Opens the pronunciation of word in lang (a WAV file) from the online service. Returns the
	 * connection, answered and ready to be read, or null when there is none. The caller reads
	 * the stream and disconnects.
	 */
	public static HttpsURLConnection extractReadingURL(Context context, String word, String lang) {
		HttpsURLConnection connection = null;
		try {
			connection = openOnline(context, "/speak", onlineQuery("lang", lang, "q", word));
			String type = connection.getContentType();
			if (connection.getResponseCode() == HttpsURLConnection.HTTP_OK && type != null && type.startsWith("audio/"))
				return connection;
		} catch (Exception e) {
			appendLog(e);
		}
		if (connection != null)
			connection.disconnect();
		return null;
	}

	/**
	 * Fetches the remote configuration, blocking the calling thread, and posts what = 0 with a
	 * HashMap of its values as strings (numbers as whole-number strings, e.g. appUpdate "0"), or
	 * what = -2 when there is none.
	 */
	public static void getConfiguration(Handler handler, Activity activity) {
		if (handler == null)
			return;
		Message msg = new Message();
		msg.what = -2;
		try {
			String response = readOnline(openOnline(activity, "/config", ""));
			if (response != null) {
				JSONObject json = new JSONObject(response);
				HashMap<String, String> config = new HashMap<String, String>();
				Iterator<String> keys = json.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					Object value = json.get(key);
					if (value instanceof Number && ((Number) value).doubleValue() == ((Number) value).longValue())
						config.put(key, String.valueOf(((Number) value).longValue()));
					else
						config.put(key, String.valueOf(value));
				}
				msg.what = 0;
				msg.obj = config;
			}
		} catch (Exception e) {
			appendLog(e);
		}
		handler.sendMessage(msg);
	}

	/**
	 * Applies the numeric settings of the remote configuration (show_crosssell, crosssaleLimit,
	 * collectionLimit, session_timeout, socket_timeout, cacheLifeTime; booleans as "0"/"1") and the
	 * ad settings native_ad_provider and native_ad_range (strings, as given), and
	 * offers an update when appUpdate is not 0 and newAppUpdate names a version code above the
	 * installed one. "Later" is remembered for that version unless check_update asks again.
	 * Returns false when the update prompt was shown, true for a normal start.
	 */
	public static boolean checkUpdateInformation(final Activity activity, HashMap<String, String> config, boolean check_update) {
		if (activity == null || config == null)
			return true;
		show_crosssell = configInt(config, "show_crosssell", show_crosssell ? 1 : 0) != 0;
		crosssaleLimit = configInt(config, "crosssaleLimit", crosssaleLimit);
		collectionLimit = configInt(config, "collectionLimit", collectionLimit);
		session_timeout = configInt(config, "session_timeout", session_timeout);
		socket_timeout = configInt(config, "socket_timeout", socket_timeout);
		cacheLifeTime = configInt(config, "cacheLifeTime", cacheLifeTime);
		if (config.containsKey("native_ad_provider")) native_ad_provider = config.get("native_ad_provider");
		if (config.containsKey("native_ad_range")) native_ad_range = config.get("native_ad_range");

		int app_update = configInt(config, "appUpdate", 0);
		final int new_version = configInt(config, "newAppUpdate", 0);
		int version = 0;
		try {
			version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			appendLog(e);
			return true;
		}
		if (app_update == 0 || new_version <= version || activity.isFinishing())
			return true;
		final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity);
		if (!check_update && sp.getInt("update_later_version", 0) >= new_version)
			return true;
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(R.string.update_title);
			builder.setMessage(R.string.update_message);
			builder.setPositiveButton(R.string.update_now, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					try {
						activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
					} catch (ActivityNotFoundException e) {
						try {
							activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getShareLink(activity))));
						} catch (Exception e2) {
							appendLog(e2);
						}
					}
				}
			});
			builder.setNegativeButton(R.string.update_later, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					sp.edit().putInt("update_later_version", new_version).apply();
				}
			});
			builder.show();
		} catch (Exception e) {
			appendLog(e);
			return true;
		}
		return false;
	}

	/**
	 * Records a looked-up word (id > 0 a dictionary entry, 0 an online translation) with its
	 * translation and the two languages at the online service, blocking the calling thread. The
	 * answer is not needed, and failures are only logged.
	 */
	public static void sendword(Context context, int id, String word, String definition, String lang1, String lang2) {
		if (word == null || word.trim().length() == 0)
			return;
		HttpsURLConnection connection = null;
		try {
			byte[] body = onlineQuery("id", String.valueOf(id), "word", word, "translation", definition,
					"from", lang1, "to", lang2).getBytes("UTF-8");
			connection = openOnline(context, "/words", "");
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			connection.setFixedLengthStreamingMode(body.length);
			OutputStream out = connection.getOutputStream();
			out.write(body);
			out.close();
			if (connection.getResponseCode() != HttpsURLConnection.HTTP_OK)
				appendLog("sendword answered " + connection.getResponseCode());
		} catch (Exception e) {
			appendLog(e);
		} finally {
			if (connection != null)
				connection.disconnect();
		}
	}

	/**
	 * The base URL of the online services: the string resource online_base_url
	 * (res/values/online.xml), unless a preference of that name is set. Without a context the
	 * foreground activity (mContext) is asked.
	 */
	private static String onlineBaseUrl(Context context) {
		if (context == null)
			context = mContext;
		if (context == null)
			return "";
		return PreferenceManager.getDefaultSharedPreferences(context).getString("online_base_url",
				context.getString(R.string.online_base_url));
	}

	/** An HTTPS connection, not yet connected, to path (and query, when not empty) of the service. */
	private static HttpsURLConnection openOnline(Context context, String path, String query) throws IOException {
		String base = onlineBaseUrl(context);
		if (base.length() == 0)
			throw new IOException("no online service address");
		URLConnection connection = new URL(base + path + (query.length() > 0 ? "?" + query : "")).openConnection();
		if (!(connection instanceof HttpsURLConnection))
			throw new IOException("online service is not https: " + base);
		connection.setConnectTimeout(session_timeout);
		connection.setReadTimeout(socket_timeout);
		connection.setUseCaches(false);
		return (HttpsURLConnection) connection;
	}

	/** The body of a 200 answer as UTF-8 text, or null for any other answer; disconnects. */
	private static String readOnline(HttpsURLConnection connection) throws IOException {
		try {
			if (connection.getResponseCode() != HttpsURLConnection.HTTP_OK)
				return null;
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			while ((count = in.read(buffer)) != -1)
				out.write(buffer, 0, count);
			in.close();
			return out.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}

	/** Name/value pairs, form-encoded in UTF-8; a null value is sent empty. */
	private static String onlineQuery(String... pairs) throws IOException {
		StringBuilder query = new StringBuilder();
		for (int i = 0; i + 1 < pairs.length; i += 2) {
			if (query.length() > 0)
				query.append('&');
			query.append(URLEncoder.encode(pairs[i], "UTF-8")).append('=')
					.append(URLEncoder.encode(pairs[i + 1] == null ? "" : pairs[i + 1], "UTF-8"));
		}
		return query.toString();
	}

	/** A whole number from the configuration, or def when the key is missing or not a number. */
	private static int configInt(HashMap<String, String> config, String key, int def) {
		try {
			String value = config.get(key);
			return value == null ? def : Integer.parseInt(value.trim());
		} catch (Exception e) {
			return def;
		}
	}
}
