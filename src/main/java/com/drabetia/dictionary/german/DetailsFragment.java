/*
 * Shows the details of a dictionary entry: the host configures it through the setters, then
 * background work posts Message objects to the Handlers declared here. Each UI Handler first
 * checks that the fragment is attached, has a parent view and has a live, non-finishing activity,
 * and only then updates the screen. Audio playback uses per-speaker MediaPlayer lists with
 * matching readiness flags; stopPlayerRunnable resets them and posts each index back to stopPlayer
 * so speaker views are redrawn on the main thread. The translation path retries once with the
 * reverse direction, records accepted results in history and the online cache, and then shows the
 * cached result.
 */
package com.drabetia.dictionary.german;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.snackbar.Snackbar;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.HttpsURLConnection;

public class DetailsFragment extends AdsFragment2 {
	/**
	 * Takes no arguments; everything the page needs is supplied afterwards through the setters
	 * below.
	 */
	public static DetailsFragment newInstance() {
		DetailsFragment fragment = new DetailsFragment();

		return fragment;
	}
	public SearchFragment sf;
	public void setSearchFragment(SearchFragment f) {
		sf = f;
	}
	public void setId(int i) {
		id = i;
	}
	public void setIndex(int i) {

		// The analyzer passes page_index + 1 as the index of the screen it opens, so page 0 opens
		// its sub page with index 1.
		page_index = i;
	}
	public void setExplainOrder(int i) {
		explain_order = i;
	}
	public void setWord(String s) {
		word = s;
	}

	/**
	 * Keeps the given list itself as def_list and sets the examples flag, so later changes to that
	 * list show up here.
	 */
	public void setExamples(ArrayList<String> list) {
		def_list = list;
		examples = true;
	}
	public void setEngDef() {
		eng_def = true;
	}
	public void setRelated() {
		related = true;
	}
	public boolean isShow() {
		return show;
	}

	int page_index = 0;
	int explain_order = 0;
	/**
	 * Runs when component analysis finishes; msg.obj carries the selected text, which is used when
	 * no component was found.
	 */
	Handler analyzeHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (!isAdded()) {
				return;
			}
			if(parent_view == null){
				return;
			}
			if(getActivity() == null){
				return;
			}
			if(getActivity().isFinishing()){
				return;
			}

			// The dialog is dismissed before the analyze_list null check, so it never stays on
			// screen when there are no results.
			if(progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();

			progressDialog = null;

			if(SharedClass.dbConnect != null){
				SharedClass.dbConnect.resetAnalyzePercentage2();
			}

			if(analyze_list == null){
				return;
			}

			// Three parallel lists: position i in each describes the same search result, and they
			// travel together in the intent.
			ArrayList<Integer> component_id_list = new ArrayList<Integer>();
			ArrayList<String> component_list = new ArrayList<String>();
			ArrayList<String> component_pinyin_list = new ArrayList<String>();
			try {
				for(int j = 0; j < analyze_list.size(); j ++){
					for(SearchResultList search_result : analyze_list.get(j)){
						SharedClass.appendLog("component add: " + search_result.getId() + " "+ search_result.getCht());
						component_id_list.add(search_result.getId());
						component_list.add(search_result.getCht());
						//text used to pronounce the component
						String component_pinyin = "";
						// Chooses the text spoken for a component. Under the en_uk voice an
						// English entry uses pinyin if it is non-empty, else chs; under any other
						// voice chs first, else pinyin. A non-English entry uses getPinyinSound
						// only when getPinyin is non-empty.
						if(MyDBHelper.isEnglish(search_result.getId())){ //if word in english database
							if(SharedClass.voice1.equals(getString(R.string.en_uk))){
								if(search_result.getPinyin().length() > 0){
									component_pinyin = search_result.getPinyin();
								}else{
									if(search_result.getChs().length() > 0){
										component_pinyin = search_result.getChs();
									}
								}
							}else{
								if(search_result.getChs().length() > 0){
									component_pinyin = search_result.getChs();
								}else{
									if(search_result.getPinyin().length() > 0){
										component_pinyin = search_result.getPinyin();
									}
								}
							}
						}else{
							if(search_result.getPinyin().length() > 0){
								component_pinyin = search_result.getPinyinSound();
							}
						}

						// An entry is added even when the text is empty, which keeps the three
						// lists the same length.
						component_pinyin_list.add(component_pinyin);

					}
				}
				// Zero components open the word page with id "-1" and the raw text, one component
				// opens that component directly, and two or more open SelectedWordAnalyzer.
				if(component_id_list.size() == 0){
					SharedClass.openWordSub(getActivity(), getString(R.string.selected_word), "-1", (String) msg.obj, null, 5, page_index + 1);
				}else if(component_id_list.size() == 1){
					SharedClass.openWordSub(getActivity(), getString(R.string.selected_word), component_id_list.get(0) + "", component_list.get(0), null, 5, page_index + 1);
				}else{
					Intent intent = new Intent(getActivity(), SelectedWordAnalyzer.class);
					intent.putExtra("component_id_list", component_id_list);
					intent.putExtra("component_list", component_list);
					intent.putExtra("component_pinyin_list", component_pinyin_list);
					intent.putExtra("index", page_index + 1);

					// Records which screen launched the analyzer by matching the suffix of the
					// activity class name; otherwise the current activity's own "last" extra is
					// forwarded, and if it has none the extra is left out.
					if(getActivity().getClass().getName().endsWith(".History")){
						intent.putExtra("last", "History");
					}else if(getActivity().getClass().getName().endsWith(".ResultDetails")){
						intent.putExtra("last", "ResultDetails");
					}else if(getActivity().getClass().getName().endsWith(".SearchActivity")){
						intent.putExtra("last", "SearchActivity");
					}else if(getActivity().getClass().getName().endsWith(".Analyzer")){
						intent.putExtra("last", "Analyzer");
					}else if(getActivity().getIntent().getStringExtra("last") != null){
						intent.putExtra("last", getActivity().getIntent().getStringExtra("last"));
					}
					intent.putExtra("shared", false);
					// Started from the activity, so the result arrives in the activity's
					// onActivityResult with request code 5, not in this fragment.
					getActivity().startActivityForResult(intent, 5);
					SharedClass.slideInTransition(getActivity());
				}

			}catch(Exception e){
			}

			component_id_list.clear();
			component_list.clear();
			component_pinyin_list.clear();
			
		}
	};
	ProgressDialog progressDialog = null;
	DetailsListAdapter listAdapter;
	private boolean show = false;
	private boolean init = false;
	private boolean tts_ready = false;
	
	private ArrayList<String> def_list;
	private ArrayList<Integer> explain_order_list;
	private HashMap<String, String> basic_info_map;
	private HashMap<String, String> pos_map;
	private LinkedHashMap<String, String> chiDef_map;
	private LinkedHashMap<String, ArrayList<String>> engDef_map;
	private LinkedHashMap<String, ArrayList<String>> def_map;
	private ArrayList<SearchResultList> similar_list;
	private ArrayList<SearchResultList> related_list;
	private ArrayList<ExampleSentenceList> exampleList;
	
	Object popup_mode;
	private boolean examples = false;
	private boolean related = false;
	private boolean eng_def = false;
	private boolean transiting = false;

	/**
	 * Direction of the online translation; translateHandler flips it once when a result comes back
	 * empty or unchanged.
	 */
	private boolean translate_from_eng = true;
	private boolean translate_to_eng = true;
	
	private LinkedHashMap<String, String> grammar_map;
	
	public int id = -1;
	public int chi_mode = 0;
	String word = "";
	String translate_def = "";
	String indexTitle = "";
	String pageId = "";
	String old_pageId = "";
	String soundPath = "";

	String speak_word = "";
	private TextToSpeech mTts;
	private int tts_id;
	private String speak_lang;

	private boolean recreate = false;


	/**
	 * Per-speaker parallel lists: index i of playerList must match index i of playerReadyList,
	 * because stopPlayerRunnable writes the flag at the same position.
	 */
	ArrayList<View> speakerList;
	ArrayList<Boolean> playerReadyList;
	ArrayList<Timer> playerTimerList;
	ArrayList<Timer> old_playTimerList;
	ArrayList<MediaPlayer> playerList;
	ArrayList<MediaPlayer> old_playerList;
	ArrayList<ProgressBar> progressBarList;
	ArrayList<PrepareSoundTask> playerTaskList;
	ArrayList<PrepareSoundTask> old_playerTaskList;
	PrepareSoundTask temp_sound_task;
	Timer temp_sound_timer;

	MediaPlayer temp_player;
	MediaPlayer current_player;
	AudioManager audioManager;
	OnAudioFocus onAudioFocus;
	boolean temp_player_ready = false;
	boolean temp_player_processing = false;
	ArrayList<ArrayList<SearchResultList>> analyze_list;
	AnalyzeTask analyzeTask;
	/**
	 * Every kind of focus loss, including the one that only asks for ducking, stops playback fully
	 * instead of lowering the volume.
	 */
	class OnAudioFocus implements AudioManager.OnAudioFocusChangeListener {

		@Override
		public void onAudioFocusChange(int focusChange) {
			// The thread is created on every callback but started only for the three loss cases;
			// focus gain does nothing.
			Thread stop = new Thread(stopPlayerRunnable);
			switch(focusChange){
			case AudioManager.AUDIOFOCUS_LOSS:
				stop.start();
				break;
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
				stop.start();
				break;
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
				stop.start();
				break;
			}
		}
		
	}

	/**
	 * msg.what >= 0 is the attempt code with the raw response in msg.obj; -1 means no internet
	 * connection and any other negative value means no response.
	 */
	Handler translateHandler = new Handler(){
		public void handleMessage(Message msg) {
			if(!isAdded()){
				return;
			}
			if(parent_view == null){
				return;
			}
			if(getActivity() == null){
				return;
			}
			if(getActivity().isFinishing()){
				return;
			}

			if(msg.what >= 0){
				if(msg.obj != null){
					try {
						sendTrackerEvent("Word translation", "Character translated", word, URLEncoder.encode(word.toLowerCase(), "UTF-8").length());
					}catch(Exception e){
					}
					translate_def = SharedClass.extractTranslatedInformation((String) msg.obj);
					SharedClass.appendLog("result  " + translate_def);
					// When attempt 1 yields nothing or echoes the input word, for example "Haus"
					// coming back as "haus", the direction is reversed and the request is re-sent
					// on a background thread; returning here keeps the empty result off screen.
					if((translate_def.trim().length() == 0 || translate_def.equalsIgnoreCase(word)) && msg.what == 1){
						if(SharedClass.isFullTracker){
							sendTrackerEvent("Word translation", "Try again with reverse language pattern", word, 1L);
						}
						//retry with the reverse translation direction
						translate_to_eng = !translate_to_eng;
						final int time = msg.what;
						new Thread(){
							@Override
							public void run() {
								super.run();
								if(checkInternetConnection()){
									SharedClass.getOnlineTranslation(translateHandler, !translate_to_eng, word, time, getActivity());
								}else{
									Message message = new Message();
									message.what = -1;
									translateHandler.sendMessage(message);
								}
							}
						}.start();
						return;
					}
				}
				// A translation is accepted only when it is non-blank and differs from the word
				// ignoring case.
				if(translate_def.trim().length() > 0 && !translate_def.equalsIgnoreCase(word)){
					// The history write runs off the main thread and is skipped on recreate or for
					// an empty word; code -1 is stored for the to-English direction and -2 for the
					// reverse.
					if(SharedClass.historyDB != null && SharedClass.historyDB.isOpen() && !recreate && word.length() > 0){
						new Thread(){
							@Override
							public void run() {
								super.run();
								if(translate_to_eng){
									SharedClass.historyDB.insert(word, translate_def, -1);
								}else{
									SharedClass.historyDB.insert(word, translate_def, -2);
								}
								// Words longer than collectionLimit after trimming are not sent,
								// and the two voice arguments swap order with the direction.
								if(word.trim().length() <= SharedClass.collectionLimit){
									if(translate_to_eng){
										SharedClass.sendword(getActivity(), 0, word, translate_def, SharedClass.voice2, SharedClass.voice1);
									}else{
										SharedClass.sendword(getActivity(), 0, word, translate_def, SharedClass.voice1, SharedClass.voice2);
									}
								}
							}
						}.start();
					}
					// The cache entry is tagged lang1 when translating away from English and lang2
					// otherwise.
					if(!translate_to_eng){
						SharedClass.addOnlineCache(getActivity(), word, getString(R.string.lang1));
					}else{
						SharedClass.addOnlineCache(getActivity(), word, getString(R.string.lang2));
					}
					showCache();
				}else{
					// A rejected result falls back to whatever is cached in history for this word.
					translate_def = SharedClass.historyDB.getCache(word);
					showCache();
				}
			}else{
				if(msg.what == -1){
					sendTrackerEvent("Word translation", "Internet connection is required for translation", word, 1L);
				}else{
					sendTrackerEvent("Word translation", "Word translation without response", word, 1L);
				}
				translate_def = SharedClass.historyDB.getCache(word);
				showCache();
			}

			super.handleMessage(msg);
		}

	};

	/**
	 * Once similar words are loaded, this guarded handler shows them on the main thread.
	 */
	Handler similarHandler = new Handler(){
		public void handleMessage(Message msg) {
			if(!isAdded()){
				return;
			}
			if(parent_view == null){
				return;
			}
			if(getActivity() == null){
				return;
			}
			if(getActivity().isFinishing()){
				return;
			}

			showSimilarWords();

			super.handleMessage(msg);
		}

	};

	/**
	 * Same guards as the other handlers, then renders the word information.
	 */
	Handler infoHandler = new Handler(){
		public void handleMessage(Message msg) {
			if(!isAdded()){
				return;
			}
			if(parent_view == null){
				return;
			}
			if(getActivity() == null){
				return;
			}
			if(getActivity().isFinishing()){
				return;
			}

			showInfo();

			super.handleMessage(msg);
		}

	};

	/**
	 * Rebuilds the title view after the basic data arrives.
	 */
	Handler basicHandler = new Handler(){
		public void handleMessage(Message msg) {
			if(!isAdded()){
				return;
			}
			if(parent_view == null){
				return;
			}
			if(getActivity() == null){
				return;
			}
			if(getActivity().isFinishing()){
				return;
			}

			setupTitleView();

			super.handleMessage(msg);
		}

	};

	/**
	 * Shows the basic info section once it has been prepared.
	 */
	Handler showBasicHandler = new Handler(){
		public void handleMessage(Message msg) {
			if(!isAdded()){
				return;
			}
			if(parent_view == null){
				return;
			}
			if(getActivity() == null){
				return;
			}
			if(getActivity().isFinishing()){
				return;
			}

			showBasicInfo();
			
			super.handleMessage(msg);
		}
		
	};

	/**
	 * The message bundle carries "id", "lang", "temp" and "word". When temp is false the entry is
	 * spoken by id; when temp is true the given word is spoken, and nothing is spoken if "word" is
	 * missing.
	 */
	Handler ttsHandler = new Handler(){
		public void handleMessage(Message msg) {
			if(!isAdded()){
				return;
			}
			if(parent_view == null){
				return;
			}
			if(getActivity() == null){
				return;
			}
			if(getActivity().isFinishing()){
				return;
			}

			SharedClass.appendLog("ttsHandler");
			// The id and language are saved in fields even for a temp request.
			tts_id = msg.getData().getInt("id");
            speak_lang = msg.getData().getString("lang");
            if(!msg.getData().getBoolean("temp", false)){
            	speakTTS(tts_id, speak_lang);
            }else{
            	if(msg.getData().getString("word") != null)
            	speakTTS(msg.getData().getString("word"), speak_lang);
            }
			
			super.handleMessage(msg);
		}
		
	};

	/**
	 * msg.what is the index of the speaker whose view is reset.
	 */
	Handler stopPlayer = new Handler(){
		public void handleMessage(Message msg) {
			if(!isAdded()){
				return;
			}
			if(parent_view == null){
				return;
			}
			if(getActivity() == null){
				return;
			}
			if(getActivity().isFinishing()){
				return;
			}

			resetSpeakerView(msg.what);

			super.handleMessage(msg);
		}
		
	};
	/**
	 * Runs off the main thread. Each player is returned to the idle state and gets fresh listeners
	 * so it can be prepared again. View updates are posted to stopPlayer because this thread may
	 * not touch views. Errors are swallowed, including an index mismatch between the lists.
	 */
	private Runnable stopPlayerRunnable = new Runnable() {
		
		@Override
		public void run() {
			try{
					if(playerList != null){
							int i = 0;
							for (MediaPlayer player : playerList) {
								if(player.isPlaying()){
									player.pause();
								}
								player.reset();
								player.setAudioStreamType(AudioManager.STREAM_MUSIC);
								player.setOnPreparedListener(new PreparedListener());
								player.setOnCompletionListener(new CompleteListener());
								// The readiness flag is cleared to match the reset player.
								playerReadyList.set(i, false);
								
								Message msg = new Message();
								msg.what = i;
								stopPlayer.sendMessage(msg);
	
								i++;
							}
					}
					// The temp player is released only when it is ready and still playing; a ready
					// but paused temp player is kept.
					if(temp_player_ready){
						if(temp_player != null){
							if(temp_player.isPlaying()){
								temp_player.pause();
								temp_player.release();
								temp_player = null;
								temp_player_ready = false;
							}
						}
					}
					current_player = null;
					
			}catch(Exception e){
			}
			
		}
	};

	/**
	 * The bundle carries "action" and "message". For "paid", hide_app is stored, pro mode is
	 * switched on, the ad is hidden and the title becomes the thanks text; any other action keeps
	 * the generic purchase result title.
	 */
	Handler purchaseresult_timeHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(getActivity() == null){
				return;
			}
			Bundle data = msg.getData();
			String title = getResources().getString(R.string.purchase_result);
			if(data.getString("action").equals("paid")){
				title = getResources().getString(R.string.thanks);
				SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();
				editor.putBoolean("hide_app", true);
				// commit writes the preference synchronously on the main thread before the dialog
				// is built.
				editor.commit();
				SharedClass.pro = true;
				hideAdAnimate();
			}else{
				data.getString("action").equals("refunded");
			}
			// The result dialog has a single OK button; if building or showing it fails, the
			// failure is ignored and no dialog appears.
			try{
				FragmentActivity activity = getActivity();
				getActivity();
				LayoutInflater inflater = (LayoutInflater) activity.getSystemService("layout_inflater");
				String message = data.getString("message");
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setTitle(title);
				builder.setMessage(message);
				builder.setNeutralButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
			}catch(Exception e){
			}
		}

	};

	/*
	 * Shows the detail page for one dictionary entry identified by id. onCreate builds the
	 * part-of-speech lookup and three handlers that react to ad load messages. onCreateView inflates
	 * the layout and wires three section buttons and two bookmark buttons. onResume then syncs the
	 * view with shared state. The section buttons open EngDef, Examples or RelatedWords with the same
	 * set of extras, guarded by the transiting flag that onResume clears. Bookmark state is kept in
	 * SharedClass.historyDB under id; the click handlers toggle it, and onResume redraws both bookmark
	 * icons from it and decides whether the sale_view bottom sheet is hidden or collapsed.
	 *
	 * Relies on members inherited from AdsFragment2 that are not declared here, such as parent_view,
	 * isLarge, isBanner, adView_wrapper, screenDensity, pause and the three callback handlers.
	 *
	 * Fields as the members below use them (each declared once, above):
	 *
	 * page_index:
	 * Zero-based position of this page; the section screens receive it plus one, so page 0 is sent
	 * as index 1.
	 *
	 * transiting:
	 * Set by a section button just before it starts an activity and cleared in onResume, so a
	 * second tap during the transition launches nothing.
	 *
	 * translate_from_eng:
	 * Both translation flags start true here, but onCreate always resets translate_to_eng to
	 * false.
	 *
	 * id:
	 * Entry key used for the bookmark table, for the "id" extra and as the suffix of the shared
	 * transition names; -1 until a caller assigns it.
	 *
	 * basic_info_map:
	 * Read by the bookmark handlers, which use its "word" entry as the label of the tracker event.
	 *
	 * pos_map:
	 * Maps each raw part-of-speech value to its display string; filled once in onCreate from two
	 * parallel resource arrays.
	 *
	 * playerList:
	 * Parallel lists meant to share the same index per sound item; onCreate only creates them
	 * empty.
	 */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedClass.appendLog("BF onCreate");

        // A fresh set of empty lists is created on every onCreate, so nothing from an earlier
        // instance is kept.
        playerList = new ArrayList<>();
        speakerList = new ArrayList<>();
        progressBarList = new ArrayList<>();
        playerReadyList = new ArrayList<>();
        playerTaskList = new ArrayList<>();
        playerTimerList = new ArrayList<>();

        pos_map = new HashMap<>();
        // The two arrays are paired by index: pos_values[i] maps to pos_str[i]. If pos_str is
        // shorter the loop throws ArrayIndexOutOfBoundsException; extra pos_str entries are
        // ignored. A repeated value keeps the string paired with its last occurrence.
        String pos_values_arr[] = getResources().getStringArray(R.array.pos_values);
        String pos_str_arr[] = getResources().getStringArray(R.array.pos_str);
        for (int i = 0; i < pos_values_arr.length; i++) {
            pos_map.put(pos_values_arr[i], pos_str_arr[i]);
        }
        translate_from_eng = true;
        translate_to_eng = false;
        translate_def = "";


        // Handles banner load results: when msg.what is positive and the layout is large, the
        // ads_block view is made visible. Messages that arrive after the fragment has lost its
        // activity or view are dropped by the two guards.
        banner_callback = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (getActivity() == null) return;
                if (parent_view == null) return;
                if (msg.what > 0) {
                    if (isLarge) {
                        (parent_view.findViewById(R.id.ads_block)).setVisibility(View.VISIBLE);
                    }
                }
            }
        };
        // Only checks the same guards and takes no other action for any message.
        rect_callback = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (getActivity() == null) return;
                if (parent_view == null) return;
            }
        };
        // For a positive msg.what in banner mode, the wrapper gets a top padding of one density
        // unit and is set INVISIBLE, so it keeps its space but draws nothing. It is only sized and
        // shown after the next layout pass.
        native_callback = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (getActivity() == null) return;
                if (parent_view == null) return;
                if (msg.what > 0) {
                    if (isBanner) {
                        adView_wrapper.setPadding(0, (int) (1.0f * screenDensity), 0, 0);
                        adView_wrapper.setVisibility(View.INVISIBLE);
                        // The listener removes itself on its first call, so the resize below runs
                        // once per message even though global layout fires repeatedly.
                        parent_view.getViewTreeObserver().addOnGlobalLayoutListener(
                                new ViewTreeObserver.OnGlobalLayoutListener() {
                                    @Override
                                    public void onGlobalLayout() {
                                        if (parent_view == null) return;
                                        try {
                                            // API 16 added removeOnGlobalLayoutListener and older
                                            // versions only have removeGlobalOnLayoutListener. The
                                            // catch blocks fall back to the older name if the
                                            // newer call fails.
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                                parent_view.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                                            } else {
                                                parent_view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                            }
                                        } catch (NoSuchMethodError e) {
                                            parent_view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                        } catch (Exception e) {
                                            parent_view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                        }
                                        // There is nothing to size until the wrapper holds at
                                        // least one child view.
                                        if (adView_wrapper == null) {
                                            return;
                                        } else if (adView_wrapper.getChildCount() == 0) {
                                            return;
                                        }
                                        try {
                                            if (adView_wrapper.getChildAt(0) != null) {
                                                // The cast assumes the child's params are
                                                // RelativeLayout params. Any exception here,
                                                // including a failed cast, is swallowed by the empty
                                                // catch, which skips the visibility message so the
                                                // wrapper stays invisible.
                                                RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) adView_wrapper.getChildAt(0).getLayoutParams();
                                                param.height = (int) getResources().getDimension(R.dimen.native_banner_size);
                                                param.setMargins(0, (int) getResources().getDimension(R.dimen.content_margin_half_small), 0, (int) getResources().getDimension(R.dimen.content_margin_half_small));
                                                adView_wrapper.getChildAt(0).setLayoutParams(param);
                                            }
                                            // Show the ad wrapper from a posted message, after the layout pass

                                            Handler handler = new Handler() {
                                                @Override
                                                public void handleMessage(Message msg) {
                                                    if (getActivity() == null) return;
                                                    if (parent_view == null) return;
                                                    if (adView_wrapper == null) {
                                                        return;
                                                    }
                                                    adView_wrapper.setVisibility(View.VISIBLE);
                                                    return;
                                                }
                                            };
                                            handler.sendMessage(new Message());


                                        } catch (Exception e) {
                                        }


                                    }
                                });
                        // The early return ends the banner path; messages without a positive what
                        // or outside banner mode change nothing.
                        return;

                    }
                }
            }
        };
        return;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup parent,
                             Bundle savedInstanceState) {
        SharedClass.appendLog("onCreateView bf");


        // attachToRoot is false because the fragment system adds the returned view to the
        // container itself.
        parent_view = inflater.inflate(R.layout.details, parent, false);

        SharedClass.appendLog("BF OwnTransition" + id);


        // The spinner drawable is copied from its constant state and mutated, so later changes to
        // this spinner's drawable do not affect other views that share the same loaded drawable.
        Drawable spinnerImg = ((ProgressBar) parent_view.findViewById(R.id.loading)).getIndeterminateDrawable().getConstantState().newDrawable().mutate();
        ((ProgressBar) parent_view.findViewById(R.id.loading)).setIndeterminateDrawable(spinnerImg);


        parent_view.findViewById(R.id.basic_block).findViewById(R.id.content).setPadding(0, (int) getResources().getDimension(R.dimen.content_margin_half_small), 0, (int) getResources().getDimension(R.dimen.content_margin_half));


        // Each of the three section blocks below follows the same steps: show the block's title
        // bar, show its more button only when the layout is not large, attach a click handler that
        // opens the section screen, and set the title text.
        final View suggestion_block = parent_view.findViewById(R.id.engDef_block);
        final View title_bar = suggestion_block.findViewById(R.id.title_bar).findViewById(R.id.word_title);

        suggestion_block.findViewById(R.id.title_bar).setVisibility(View.VISIBLE);

        if (!isLarge)
            title_bar.findViewById(R.id.btn_more).setVisibility(View.VISIBLE);
        else
            title_bar.findViewById(R.id.btn_more).setVisibility(View.GONE);

        title_bar.findViewById(R.id.btn_more).setOnClickListener(new ImageView.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The transiting check makes repeated taps start only one activity until onResume
                // clears the flag.
                SharedClass.appendLog("engDef_block " + transiting);
                if (transiting) return;
                transiting = true;
                Intent intent = new Intent(getActivity(), EngDef.class);
                intent.putExtra("id", id);
                intent.putExtra("word", word);
                // Each section screen receives the entry id, the word and the page index plus one.
                // The "suggestion" flag is copied from the host activity's intent, with false as
                // the default when that intent lacks it.
                intent.putExtra("index", page_index + 1);
                intent.putExtra("suggestion", getActivity().getIntent().getBooleanExtra("suggestion", false));
                // The first host class name suffix that matches decides the "last" extra. For
                // example, a host whose class name ends in ".History" sends "History". If no
                // suffix matches, the host's own "last" extra is passed on, and when that is also
                // missing the extra is left out.
                if (getActivity().getClass().getName().endsWith(".History")) {
                    intent.putExtra("last", "History");
                } else if (getActivity().getClass().getName().endsWith(".ResultDetails")) {
                    intent.putExtra("last", "ResultDetails");
                } else if (getActivity().getClass().getName().endsWith(".SearchActivity")) {
                    intent.putExtra("last", "SearchActivity");
                } else if (getActivity().getClass().getName().endsWith(".Analyzer")) {
                    intent.putExtra("last", "Analyzer");
                } else if (getActivity().getIntent().getStringExtra("last") != null) {
                    intent.putExtra("last", getActivity().getIntent().getStringExtra("last"));
                }
                // From API 21 the two toolbars are shared elements named with the id, for example
                // "BarTransitionA42" and "BarTransitionB42" for id 42. Older versions start the
                // activity plainly and then apply the slide transition. Every section button uses
                // request code 5.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    intent.putExtra("shared", true);
                    Pair<View, String> pair0 = Pair.create((View) parent_view.findViewById(R.id.toolbar), "BarTransitionA" + id);
                    Pair<View, String> pair1 = Pair.create((View) parent_view.findViewById(R.id.toolbar_custom), "BarTransitionB" + id);
                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), pair0, pair1);
                    // The host activity starts the screen, so the result for request code 5 goes
                    // to the activity's onActivityResult.
                    getActivity().startActivityForResult(intent, 5, options.toBundle());
                } else {
                    intent.putExtra("shared", false);
                    getActivity().startActivityForResult(intent, 5);
                    SharedClass.slideInTransition(getActivity());
                }


            }
        });

        ((TextView) title_bar.findViewById(R.id.title)).setText(R.string.eng_def);


        (parent_view.findViewById(R.id.engDef_block).findViewById(R.id.content)).setPadding(0, 0, 0, (int) getResources().getDimension(R.dimen.content_margin_half));


        final View example_block = (parent_view.findViewById(R.id.example_block));
        final View title_bar2 = example_block.findViewById(R.id.title_bar).findViewById(R.id.word_title);


        example_block.findViewById(R.id.title_bar).setVisibility(View.VISIBLE);

        if (!isLarge)
            title_bar2.findViewById(R.id.btn_more).setVisibility(View.VISIBLE);
        else
            title_bar2.findViewById(R.id.btn_more).setVisibility(View.GONE);

        // Same flow as the definition button, but it opens Examples and also passes def_list as
        // the "def" extra.
        title_bar2.findViewById(R.id.btn_more).setOnClickListener(new ImageView.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (transiting) return;
                transiting = true;
                Intent intent = new Intent(getActivity(), Examples.class);
                intent.putExtra("id", id);
                intent.putExtra("word", word);
                intent.putExtra("def", def_list);
                intent.putExtra("index", page_index + 1);
                intent.putExtra("suggestion", getActivity().getIntent().getBooleanExtra("suggestion", false));
                if (getActivity().getClass().getName().endsWith(".History")) {
                    intent.putExtra("last", "History");
                } else if (getActivity().getClass().getName().endsWith(".ResultDetails")) {
                    intent.putExtra("last", "ResultDetails");
                } else if (getActivity().getClass().getName().endsWith(".SearchActivity")) {
                    intent.putExtra("last", "SearchActivity");
                } else if (getActivity().getClass().getName().endsWith(".Analyzer")) {
                    intent.putExtra("last", "Analyzer");
                } else if (getActivity().getIntent().getStringExtra("last") != null) {
                    intent.putExtra("last", getActivity().getIntent().getStringExtra("last"));
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    intent.putExtra("shared", true);
                    Pair<View, String> pair0 = Pair.create((View) parent_view.findViewById(R.id.toolbar), "BarTransitionA" + id);
                    Pair<View, String> pair1 = Pair.create((View) parent_view.findViewById(R.id.toolbar_custom), "BarTransitionB" + id);
                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), pair0, pair1);
                    getActivity().startActivityForResult(intent, 5, options.toBundle());
                } else {
                    intent.putExtra("shared", false);
                    getActivity().startActivityForResult(intent, 5);
                    SharedClass.slideInTransition(getActivity());
                }

            }
        });

        ((TextView) title_bar2.findViewById(R.id.title)).setText(R.string.example);


        final View related_block = (parent_view.findViewById(R.id.related_block));
        final View title_bar3 = related_block.findViewById(R.id.title_bar).findViewById(R.id.word_title);


        related_block.findViewById(R.id.title_bar).setVisibility(View.VISIBLE);

        if (!isLarge)
            title_bar3.findViewById(R.id.btn_more).setVisibility(View.VISIBLE);
        else
            title_bar3.findViewById(R.id.btn_more).setVisibility(View.GONE);

        // Same flow as the definition button, but it opens RelatedWords without a definition list.
        title_bar3.findViewById(R.id.btn_more).setOnClickListener(new ImageView.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (transiting) return;
                transiting = true;
                Intent intent = new Intent(getActivity(), RelatedWords.class);
                intent.putExtra("id", id);
                intent.putExtra("word", word);
                intent.putExtra("index", page_index + 1);
                intent.putExtra("suggestion", getActivity().getIntent().getBooleanExtra("suggestion", false));
                if (getActivity().getClass().getName().endsWith(".History")) {
                    intent.putExtra("last", "History");
                } else if (getActivity().getClass().getName().endsWith(".ResultDetails")) {
                    intent.putExtra("last", "ResultDetails");
                } else if (getActivity().getClass().getName().endsWith(".SearchActivity")) {
                    intent.putExtra("last", "SearchActivity");
                } else if (getActivity().getClass().getName().endsWith(".Analyzer")) {
                    intent.putExtra("last", "Analyzer");
                } else if (getActivity().getIntent().getStringExtra("last") != null) {
                    intent.putExtra("last", getActivity().getIntent().getStringExtra("last"));
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    intent.putExtra("shared", true);
                    Pair<View, String> pair0 = Pair.create((View) parent_view.findViewById(R.id.toolbar), "BarTransitionA" + id);
                    Pair<View, String> pair1 = Pair.create((View) parent_view.findViewById(R.id.toolbar_custom), "BarTransitionB" + id);
                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), pair0, pair1);
                    getActivity().startActivityForResult(intent, 5, options.toBundle());
                } else {
                    intent.putExtra("shared", false);
                    getActivity().startActivityForResult(intent, 5);
                    SharedClass.slideInTransition(getActivity());

                }
            }
        });

        ((TextView) title_bar3.findViewById(R.id.title)).setText(R.string.related_word);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            parent_view.findViewById(R.id.btn_fav).setBackgroundResource(R.drawable.button);
        }
        // Toggles the bookmark for id. Nothing happens, and the icon stays as it is, when the
        // history database is null or closed. An existing entry is deleted and the icon turns to
        // the empty bookmark; otherwise the entry is inserted and the icon shows as bookmarked. A
        // tracker event with value -1 for removal or 1 for addition is sent only when
        // basic_info_map holds "word".
        parent_view.findViewById(R.id.btn_fav).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (SharedClass.historyDB != null && SharedClass.historyDB.isOpen()) {
                    if (SharedClass.historyDB.b_isExist(id)) {

                        if (basic_info_map.containsKey("word")) {
                            sendTrackerEvent("Button action", "Remove bookmark item", basic_info_map.get("word"), (long) -1);
                        }
                        SharedClass.historyDB.b_delete(id);
                        // Only this button's icon changes here; the icon on btn_fav2 is redrawn
                        // from the database on the next onResume.
                        ImageView icon = (ImageView) ((ViewGroup) parent_view.findViewById(R.id.btn_fav)).findViewById(R.id.icon);
                        icon.setImageResource(R.drawable.bookmark);
                        Snackbar.make(parent_view, getResources().getString(R.string.del_fav), Snackbar.LENGTH_SHORT).show();
                    } else {
                        if (basic_info_map.containsKey("word")) {
                            sendTrackerEvent("Button action", "Add bookmark item", basic_info_map.get("word"), (long) 1);
                        }
                        SharedClass.historyDB.b_insert(id);
                        ImageView icon = (ImageView) ((ViewGroup) parent_view.findViewById(R.id.btn_fav)).findViewById(R.id.icon);
                        icon.setImageResource(R.drawable.bookmarked);
                        Snackbar.make(parent_view, getResources().getString(R.string.add_fav), Snackbar.LENGTH_SHORT).show();
                    }
                }
            }
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            parent_view.findViewById(R.id.btn_fav2).setBackgroundResource(R.drawable.button);
        }
        // Same toggle as btn_fav. Only btn_fav2's own icon is updated on click, and onResume later
        // syncs both icons.
        parent_view.findViewById(R.id.btn_fav2).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (SharedClass.historyDB != null && SharedClass.historyDB.isOpen()) {
                    if (SharedClass.historyDB.b_isExist(id)) {

                        if (basic_info_map.containsKey("word")) {
                            sendTrackerEvent("Button action", "Remove bookmark item", basic_info_map.get("word"), (long) -1);
                        }
                        SharedClass.historyDB.b_delete(id);
                        ImageView icon = (ImageView) ((ViewGroup) parent_view.findViewById(R.id.btn_fav2)).findViewById(R.id.icon);
                        icon.setImageResource(R.drawable.bookmark);
                        Snackbar.make(parent_view, getResources().getString(R.string.del_fav), Snackbar.LENGTH_SHORT).show();
                    } else {
                        if (basic_info_map.containsKey("word")) {
                            sendTrackerEvent("Button action", "Add bookmark item", basic_info_map.get("word"), (long) 1);
                        }
                        SharedClass.historyDB.b_insert(id);
                        ImageView icon = (ImageView) ((ViewGroup) parent_view.findViewById(R.id.btn_fav2)).findViewById(R.id.icon);
                        icon.setImageResource(R.drawable.bookmarked);
                        Snackbar.make(parent_view, getResources().getString(R.string.add_fav), Snackbar.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // Elevation exists from API 21; older versions show the shading_basic view instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            parent_view.findViewById(R.id.toolbar_custom).setElevation(10.0f);
        } else {
            parent_view.findViewById(R.id.shading_basic).setVisibility(View.VISIBLE);
        }
        setOnTouch(parent_view);
        return parent_view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reopens the section buttons after returning from a screen they launched.
        transiting = false;


        // Both bookmark icons are redrawn from the database, which brings them back in sync after
        // either button or another screen changed the entry. With no open database the icons keep
        // their current images.
        if (SharedClass.historyDB != null && SharedClass.historyDB.isOpen()) {
            if (SharedClass.historyDB.b_isExist(id)) {
                ImageView icon = (ImageView) ((ViewGroup) parent_view.findViewById(R.id.btn_fav)).findViewById(R.id.icon);
                icon.setImageResource(R.drawable.bookmarked);
                ImageView icon2 = (ImageView) ((ViewGroup) parent_view.findViewById(R.id.btn_fav2)).findViewById(R.id.icon);
                icon2.setImageResource(R.drawable.bookmarked);
            } else {
                ImageView icon = (ImageView) ((ViewGroup) parent_view.findViewById(R.id.btn_fav)).findViewById(R.id.icon);
                icon.setImageResource(R.drawable.bookmark);
                ImageView icon2 = (ImageView) ((ViewGroup) parent_view.findViewById(R.id.btn_fav2)).findViewById(R.id.icon);
                icon2.setImageResource(R.drawable.bookmark);
            }
        }
        // In pro mode ads_block is hidden on every resume, after the inherited setup in
        // super.onResume has run.
        if (SharedClass.pro) {
            if (parent_view.findViewById(R.id.ads_block) != null) {
                (parent_view.findViewById(R.id.ads_block)).setVisibility(View.GONE);
            }
        }

        // A sale_view tagged "CLOSED" skips the first placement step only. The block further down
        // can still hide the sheet.
        boolean crosell_closed = parent_view.findViewById(R.id.sale_view).getTag() != null && parent_view.findViewById(R.id.sale_view).getTag().equals("CLOSED");
        final BottomSheetBehavior sheetBehavior = BottomSheetBehavior.from(parent_view.findViewById(R.id.sale_view));
        if (!crosell_closed) {

            // When the package named by unidict_package is present, the sheet is hidden and
            // updateSpace receives content_margin alone. Otherwise the sheet is collapsed and
            // updateSpace receives content_margin plus action_bar_height.
            if (SharedClass.isExist(getString(R.string.unidict_package), getActivity())) {
                if (sheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN)
                    sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                updateSpace((int) getResources().getDimension(R.dimen.content_margin));
            } else {
                // setState is called only when the state differs, so a resume does not restart a
                // sheet animation that has already reached this state.
                if (sheetBehavior.getState() != BottomSheetBehavior.STATE_COLLAPSED)
                    sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                updateSpace((int) getResources().getDimension(R.dimen.content_margin) + (int) getResources().getDimension(R.dimen.action_bar_height));
            }

        }
        // This check runs after the first one and overrides it: a limit of -1, banner mode or a
        // disabled cross-sell flag always hides the sheet and resets the spacing to
        // content_margin, whatever the tag or package check decided.
        if (SharedClass.crosssaleLimit == -1 || isBanner || !SharedClass.show_crosssell) {
            if (sheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN)
                sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            updateSpace((int) getResources().getDimension(R.dimen.content_margin));
        }


        // Cleared last, after the view has been brought up to date for the resumed state.
        pause = false;


    }

	/*
	 * Builds the detail screen for one dictionary entry: it restores the entry's identity after
	 * recreation, sizes and styles the word header and section titles, and sets up either its own
	 * toolbar or a stripped-down layout when hosted by SearchActivity. When the user is not pro, it
	 * wires a remove-ads dialog that leads into purchase or restore, and it loads native or banner
	 * ads. A bottom sheet (sale_view) is shown collapsed or hidden depending on whether another app is
	 * installed, and its state drives updateSpace. onPause stops audio playback and speech without
	 * waiting for them.
	 *
	 * Fields as the members below use them (each declared once, above):
	 *
	 * audioManager:
	 * Taken from the host activity in onActivityCreated, so it is null before that call.
	 *
	 * recreate:
	 * Reset to false on every onActivityCreated and set to true only when a saved Bundle is
	 * present, so it tells whether the fragment was rebuilt from saved state.
	 *
	 * page_index:
	 * Restored from the saved Bundle with a default of 0, so an older Bundle without this key
	 * reopens the first page.
	 *
	 * examples:
	 * These three flags together select the plain detail layout: section titles and the remove-ads
	 * dialog are set up only when all of them are false, while examples or related also turn on
	 * the RecyclerView setup.
	 *
	 * translate_from_eng:
	 * The two translate direction flags start true and are restored only when id is not positive.
	 *
	 * id:
	 * -1 until set; it is also appended to the transition names, so views for different entries
	 * get different names.
	 *
	 * soundPath:
	 * Filled with the app's private files directory path in onActivityCreated.
	 */

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        SharedClass.appendLog("onActivityCreated bf");
        // Returns before any view or field setup, so a finishing activity leaves this fragment
        // with its default field values.
        if(getActivity().isFinishing())return;
        recreate = false;
          SharedClass.appendLog("getActivity().getClass().getName()"+getActivity().getClass().getName());
        // A non-null Bundle means the fragment is being recreated, so the entry fields come back
        // from it instead of keeping their defaults.
        if (savedInstanceState != null){
            recreate = true;
            boolean isLarge = DetailsFragment.this.isLarge;

                id = savedInstanceState.getInt("id");
                word = savedInstanceState.getString("word");
                chi_mode = savedInstanceState.getInt("chi_mode");
                pageId = savedInstanceState.getString("pageId");
                page_index = savedInstanceState.getInt("page_index", 0);
                // Translation fields are read back only for ids of zero or below, such as the
                // default -1; a positive id restores just id, word, chi_mode, pageId and
                // page_index.
                if(id <= 0){
                    translate_from_eng = savedInstanceState.getBoolean("translate_from_eng");
                    translate_to_eng = savedInstanceState.getBoolean("translate_to_eng");
                    translate_def = savedInstanceState.getString("translate_def");
                }
        }
        soundPath = getActivity().getFilesDir().toString();
        // Transition names exist only from Lollipop on; the id suffix makes the word and both
        // toolbars match only the views of the same entry during a shared-element transition, for
        // example "WordTransition42" for id 42.
        if (android.os.Build.VERSION.SDK_INT >=android.os.Build.VERSION_CODES.LOLLIPOP){
            ((View)parent_view.findViewById(R.id.word_transit)).setTransitionName("WordTransition"+id);
            ((View)parent_view.findViewById(R.id.toolbar)).setTransitionName("BarTransitionA"+id);
            ((View)parent_view.findViewById(R.id.toolbar_custom)).setTransitionName("BarTransitionB"+id);
        }
        // action_bar_height is shared through SharedClass, so it is measured once, after the first
        // layout pass; later fragments see a non-zero value and skip the listener.
        if(SharedClass.action_bar_height == 0) {
            parent_view.getViewTreeObserver()
                    .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // Ensure you call it only once :
                            if (parent_view == null)return;
                            // The layout callback can fire after the fragment has lost its view or
                            // activity, and both are needed below.
                            if (getActivity() == null)return;
                            // The listener removes itself first so the measurement runs on one
                            // layout pass only; the newer method exists from Jelly Bean, and the
                            // deprecated one is the fallback if the call fails.
                            try {
                                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                                    parent_view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                } else {
                                    parent_view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                }
                            } catch (NoSuchMethodError | Exception e) {
                                parent_view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            }
                            try{
                                TypedValue tv = new TypedValue();
                                // Resolves the theme's actionBarSize and converts the complex
                                // dimension to whole pixels for this display; if the attribute is
                                // not found, the app's own action_bar_height dimension is used.
                                // Any failure leaves the shared value at 0, so the next fragment
                                // tries again.
                                if (getActivity().getTheme().resolveAttribute(R.attr.actionBarSize, tv, true)) {
                                    SharedClass.action_bar_height = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
                                }else{
                                    SharedClass.action_bar_height = getResources().getDimension(R.dimen.action_bar_height);
                                }
                            }catch(Exception e){}
                        }
                    });
        }
        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // Outside SearchActivity the fragment installs its toolbar as the action bar and adds its
        // own options menu; inside SearchActivity the toolbar is hidden instead.
        if (!getActivity().getClass().getSimpleName().equals("SearchActivity")) {
            setActionBar();
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);
            setHasOptionsMenu(true);
        }else{

            parent_view.findViewById(R.id.toolbar).setVisibility(View.GONE);
            if(parent_view.findViewById(R.id.content_wrapper) != null) {
                // With the toolbar gone, the content wrapper's top margin is set to 0 so content
                // starts at the top, and the other three margins are kept.
                CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) parent_view.findViewById(R.id.content_wrapper).getLayoutParams();
                lp.setMargins(lp.leftMargin, 0, lp.rightMargin, lp.bottomMargin);
                parent_view.findViewById(R.id.content_wrapper).setLayoutParams(lp);
                // In landscape the title bar and definition wrapper are stretched to the full
                // screen width held in screen_w.
                if(isLandscape()){
                    Toolbar.LayoutParams titleBar_lp = (Toolbar.LayoutParams) parent_view.findViewById(R.id.title_bar).getLayoutParams();
                    titleBar_lp.width = (int) screen_w;
                    parent_view.findViewById(R.id.title_bar).setLayoutParams(titleBar_lp);
                    FrameLayout.LayoutParams titleBar_lp2 = (FrameLayout.LayoutParams) parent_view.findViewById(R.id.def_wrapper).getLayoutParams();
                    titleBar_lp2.width = (int) screen_w;
                    parent_view.findViewById(R.id.def_wrapper).setLayoutParams(titleBar_lp2);
                }
            }
        }
        ((ImageView) parent_view.findViewById(R.id.btn_fav).findViewById(R.id.icon)).setImageResource(R.drawable.bookmark);
        ((ImageView) parent_view.findViewById(R.id.btn_fav2).findViewById(R.id.icon)).setImageResource(R.drawable.bookmark);
        ((TextView)parent_view.findViewById(R.id.word)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (((TextView)parent_view.findViewById(R.id.word)).getTextSize() * SharedClass.font_size_values[SharedClass.font_size_index]));
        SharedClass.resizePadding((TextView) parent_view.findViewById(R.id.word), getActivity());
        // Both bookmark buttons get half the content margin as top and bottom padding, and their
        // left and right padding is kept.
        parent_view.findViewById(R.id.btn_fav).setPadding(
                parent_view.findViewById(R.id.btn_fav).getPaddingLeft(),
                (int)getResources().getDimension(R.dimen.content_margin_half),
                parent_view.findViewById(R.id.btn_fav).getPaddingRight(),
                (int)getResources().getDimension(R.dimen.content_margin_half)
        );

        parent_view.findViewById(R.id.btn_fav2).setPadding(
                parent_view.findViewById(R.id.btn_fav2).getPaddingLeft(),
                (int)getResources().getDimension(R.dimen.content_margin_half),
                parent_view.findViewById(R.id.btn_fav2).getPaddingRight(),
                (int)getResources().getDimension(R.dimen.content_margin_half)
        );
        // The three section headers (English definition, examples, related) are styled the same
        // way, with their titles and "more" buttons resized.
        if(!examples && !eng_def && !related) {

            View sec_view = parent_view.findViewById(R.id.engDef_block).findViewById(R.id.title_bar).findViewById(R.id.word_title);
            SharedClass.resizeTextView((TextView) sec_view.findViewById(R.id.title), getActivity());
            SharedClass.resizePadding((TextView) sec_view.findViewById(R.id.title), getActivity());
            SharedClass.resizeTextView((TextView) sec_view.findViewById(R.id.btn_more), getActivity());
            SharedClass.resizePadding((TextView) sec_view.findViewById(R.id.btn_more), getActivity());
            // The "more" button shows only on layouts that are not large and is removed from
            // layout on large ones.
            if(!isLarge) sec_view.findViewById(R.id.btn_more).setVisibility(View.VISIBLE);
            else  sec_view.findViewById(R.id.btn_more).setVisibility(View.GONE);
            sec_view = parent_view.findViewById(R.id.example_block).findViewById(R.id.title_bar).findViewById(R.id.word_title);
            SharedClass.resizeTextView((TextView) sec_view.findViewById(R.id.title), getActivity());
            SharedClass.resizePadding((TextView) sec_view.findViewById(R.id.title), getActivity());
            SharedClass.resizeTextView((TextView) sec_view.findViewById(R.id.btn_more), getActivity());
            SharedClass.resizePadding((TextView) sec_view.findViewById(R.id.btn_more), getActivity());
            if(!isLarge) sec_view.findViewById(R.id.btn_more).setVisibility(View.VISIBLE);
            else  sec_view.findViewById(R.id.btn_more).setVisibility(View.GONE);
            sec_view = parent_view.findViewById(R.id.related_block).findViewById(R.id.title_bar).findViewById(R.id.word_title);
            SharedClass.resizeTextView((TextView) sec_view.findViewById(R.id.title), getActivity());
            SharedClass.resizePadding((TextView) sec_view.findViewById(R.id.title), getActivity());
            SharedClass.resizeTextView((TextView) sec_view.findViewById(R.id.btn_more), getActivity());
            SharedClass.resizePadding((TextView) sec_view.findViewById(R.id.btn_more), getActivity());
            if(!isLarge) sec_view.findViewById(R.id.btn_more).setVisibility(View.VISIBLE);
            else  sec_view.findViewById(R.id.btn_more).setVisibility(View.GONE);
        }
        // init runs in every case except a large layout inside SearchActivity.
        if(!isLarge){
            init();
        }else{
            if (!getActivity().getClass().getSimpleName().equals("SearchActivity")) {
                init();
            }
        }
        addWordMenu((TextView)parent_view.findViewById(R.id.word));
        // Ads are set up only for users who are not pro; the plain detail layout also gets a
        // remove-ads dialog, while the other layouts use a light banner.
        if(!SharedClass.pro) {
            if(!examples && !eng_def && !related){
                // Shows a dialog offering purchase, restore, or dismissal; if building or showing
                // it throws, the ad is hidden instead, so a failed dialog still removes the ad.
                closeAdsListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        try {
                            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            View layout = inflater.inflate(R.layout.center_dialog, null);
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                            alertDialogBuilder.setView(layout);
                            alertDialogBuilder.setTitle(R.string.remove_ads);
                            alertDialogBuilder.setMessage(R.string.remove_ads_desc);
                            // Back and other cancel events are turned off, but a touch outside
                            // still closes the dialog.
                            alertDialogBuilder.setCancelable(false);
                            ViewGroup wrapper = (ViewGroup)layout.findViewById(R.id.wrapper_content);
                            final AlertDialog alertDialog = alertDialogBuilder.create();
                            alertDialog.setCanceledOnTouchOutside(true);

                            // 設定按鈕
                            Button btn = (Button) inflater.inflate(R.layout.btn, null, false);
                            btn.setText(R.string.check_price);
                            // When the biller reports a non-empty price, the "%" in check_price2
                            // is replaced by it; otherwise the generic check_price text stays.
                            if (SharedClass.biller != null && SharedClass.biller.getPrice().length() > 0)
                                btn.setText(getString(R.string.check_price2).replace("%", SharedClass.biller.getPrice()));
                            btn.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View arg0) {
                                    // Each button closes the dialog before acting, so the dialog
                                    // does not stay open over the purchase or restore flow.
                                    alertDialog.dismiss();
                                    sendTrackerEvent("Purchase action", "Prepare Payment", " Details Tap Purchase",1L);
                                    if (SharedClass.biller != null)
                                        SharedClass.biller.startPurchase(purchaseresult_timeHandler);

                                }
                            });
                            wrapper.addView(btn);

                            // Restore goes through the same handler as purchase, so both report
                            // their result through purchaseresult_timeHandler.
                            Button btn2 = (Button) inflater.inflate(R.layout.btn, null, false);
                            btn2.setText(R.string.purchase_restore);
                            btn2.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View arg0) {
                                    alertDialog.dismiss();
                                    if (SharedClass.biller != null) SharedClass.biller.startRestore(purchaseresult_timeHandler);
                                }
                            });
                            wrapper.addView(btn2);

                            btn = (Button) inflater.inflate(R.layout.btn, null, false);

                            btn.setText(R.string.no_thanks);

                            btn.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View arg0) {
                                    sendTrackerEvent("Purchase action", "Prepare Payment", "Tap Cancel", 1L);
                                    alertDialog.dismiss();
                                    // Declining hides the ad with an animation; it is not removed
                                    // for good.
                                    hideAdAnimate();
                                }
                            });

                            wrapper.addView(btn);

                            alertDialog.show();
                        }catch(Exception e){
                            hideAdAnimate();
                        }
                    }
                };
                // The ad width is the screen width minus six half margins; for example, 1080px
                // with an 8px half margin gives 1032px.
                ads_width = screen_w-getResources().getDimension(R.dimen.content_margin_half)*2- getResources().getDimension(R.dimen.content_margin_half)*2- getResources().getDimension(R.dimen.content_margin_half)*2;
                // Both branches target the ads_block view; the large layout also sets show_banner,
                // and the other turns off show_rect.
                if(isLarge){
                    show_banner = true;
                    adView_wrapper2 = parent_view.findViewById(R.id.ads_block);
                    if(!SharedClass.pro) getNativeAds();

                }else{
                    adView_wrapper2 = parent_view.findViewById(R.id.ads_block);
                    show_rect= false;
                    getNativeAds();
                }

            }else {
                // Non-plain layouts use a light banner that spans the full screen width in the
                // adView container, which stays hidden until made visible again.
                show_banner = true;
                isBanner = true;
                isLight = true;
                ads_width=screen_w;

                adView_wrapper = parent_view.findViewById(R.id.adView);
                adView_wrapper.setVisibility(View.GONE);
                if(!SharedClass.pro)getNativeAds();
            }
        }

        // Example and related lists show their items in a vertical linear list.
        if(examples || related){
            RecyclerView list = parent_view.findViewById(R.id.list);
            list.setHasFixedSize(true);
            list.setItemAnimator(new DefaultItemAnimator());
            list.setLayoutManager(new LinearLayoutManager(getActivity()));
        }
        // The sale sheet's state decides the bottom spacing: hidden leaves only content_margin,
        // and collapsed adds one action bar height so the sheet does not cover content.
        final com.google.android.material.bottomsheet.BottomSheetBehavior behavior = com.google.android.material.bottomsheet.BottomSheetBehavior.from(parent_view.findViewById(R.id.sale_view));
        behavior.addBottomSheetCallback(new com.google.android.material.bottomsheet.BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                switch (newState) {
                    case com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_HIDDEN:
                        updateSpace((int)getResources().getDimension(R.dimen.content_margin));
                        break;
                    case com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_COLLAPSED: {
                        SharedClass.appendLog("bottomSheet STATE_COLLAPSED");
                        updateSpace((int)getResources().getDimension(R.dimen.content_margin)+(int)getResources().getDimension(R.dimen.action_bar_height));
                    }
                    break;
                    // Dragging is only logged; the spacing during a drag comes from onSlide.
                    case com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_DRAGGING: {
                        SharedClass.appendLog("bottomSheet STATE_STATE_DRAGGING");
                    }
                    break;
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                // Called per frame
                SharedClass.appendLog("bottomSheet "+slideOffset);
                // slideOffset runs from -1 (hidden) through 0 (collapsed), so slideOffset + 1
                // capped at 1 scales the extra space; for example, an offset of -0.5 adds half the
                // action bar height, and any expansion above 0 adds the full height.
                updateSpace((int)getResources().getDimension(R.dimen.content_margin)+ (int) (getResources().getDimension(R.dimen.action_bar_height) * Math.min(slideOffset + 1, 1)));
            }

        });
        parent_view.findViewById(R.id.sale_view).findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click can arrive after the view is gone, and the sheet lookup needs it.
                if (parent_view == null)return;
                com.google.android.material.bottomsheet.BottomSheetBehavior.from(parent_view.findViewById(R.id.sale_view)).setState(com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_HIDDEN);
                // The "CLOSED" tag marks the sheet as dismissed by the user, and pro users also
                // have show_crosssell turned off.
                parent_view.findViewById(R.id.sale_view).setTag("CLOSED");
                if(SharedClass.pro)SharedClass.show_crosssell = false;
            }
        });
        parent_view.findViewById(R.id.sale_view).findViewById(R.id.more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) SharedClass.openUniDict(getActivity());
            }
        });
        SharedClass.setTint(getActivity(),(ImageView)parent_view.findViewById(R.id.sale_view).findViewById(R.id.close_img), R.drawable.close, R.color.theme_color,  R.color.theme_color,  R.color.theme_color, false);
        SharedClass.setTint(getActivity(),(ImageView)parent_view.findViewById(R.id.sale_view).findViewById(R.id.more_img), R.drawable.open_other, R.color.theme_color,  R.color.theme_color,  R.color.theme_color, false);
        // If the app named by unidict_package is installed, the sheet is hidden; otherwise it is
        // collapsed. Each case sets the matching spacing at once instead of waiting for a state
        // callback.
        if (SharedClass.isExist(getString(R.string.unidict_package), getActivity())) {
            if (behavior.getState() != BottomSheetBehavior.STATE_HIDDEN)
                behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            updateSpace((int)getResources().getDimension(R.dimen.content_margin));
        } else {
            if (behavior.getState() != BottomSheetBehavior.STATE_COLLAPSED)
                behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            updateSpace((int)getResources().getDimension(R.dimen.content_margin)+(int)getResources().getDimension(R.dimen.action_bar_height));
        }
        // Banner mode always hides the sheet, overriding the choice above, because this check runs
        // after it.
        if (isBanner) {
            if (behavior.getState() != BottomSheetBehavior.STATE_HIDDEN)
                    behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            updateSpace((int)getResources().getDimension(R.dimen.content_margin));
        }

    }
    @Override
    public void onPause() {
        super.onPause();
        SharedClass.appendLog("basic on pause "+getActivity().isFinishing());
        // Playback is stopped only when the activity stays alive; stopPlayerRunnable runs on a new
        // thread so onPause does not wait for it, and speech is stopped only if a TextToSpeech
        // exists.
        if(!getActivity().isFinishing()) {
            new Thread(stopPlayerRunnable).start();
            if (mTts != null) {
                mTts.stop();
            }
        }
    }

	/*
	 * Shows one dictionary entry and owns everything that goes with it: the entry data in maps and
	 * lists, per-speaker media players with their preparation tasks and timers, a text-to-speech
	 * engine and an analysis task. init() resets the views and data for the entry named by id or word.
	 * It moves the previous entry's players to a background release and stamps a new pageId. It then
	 * either works out the translation direction locally (id <= 0) or loads basic info from the
	 * database on a worker thread and signals basicHandler. onDestroy() tears all of this down, with
	 * player release, task and timer cancelling and file deletion done off the main thread, and those
	 * worker threads read and write the same fields as the main thread.
	 *
	 * Keeps one entry's data and audio state between init() calls; set id or word and the mode flags,
	 * then call init() to load a new entry.
	 *
	 * Fields as the members below use them (each declared once, above):
	 *
	 * init:
	 * Cleared at the start of init(); set to true only when the database is closed or the worker
	 * load throws, just before showBasicHandler is signalled.
	 *
	 * examples:
	 * Display mode flags: examples or related make init() only detach the RecyclerView adapter,
	 * and eng_def makes it only empty def_wrapper; with all three false every content block is
	 * hidden and emptied. examples also keeps def_list across init() calls.
	 *
	 * translate_from_eng:
	 * For id <= 0, init() sets this false when any character of word fails the English check, and
	 * translate_to_eng then defaults to its opposite unless translate_def already holds text.
	 *
	 * id:
	 * Values of zero or below mean a free-text word with no database row, which hides the
	 * favourite buttons and skips the database load.
	 *
	 * recreate:
	 * When true, the worker in init() neither records history nor calls sendword.
	 *
	 * analyze_list:
	 * Nested analysis results; both init() and onDestroy() clear each inner list, then the outer
	 * one, and then null the field.
	 *
	 * temp_sound_task:
	 * Single-sound player state, kept apart from the per-speaker lists; both init() and
	 * onDestroy() release, cancel and null it on a worker thread.
	 *
	 * speakerList:
	 * Cleared, not replaced, by init(); onDestroy() nulls it.
	 *
	 * old_playerList:
	 * Hold the previous entry's players, tasks and timers after init() swaps in fresh lists, until
	 * the release thread it starts empties and nulls them.
	 *
	 * pageId:
	 * Set by init() to a millisecond timestamp; old_pageId receives the previous value before it
	 * is replaced.
	 *
	 * soundPath:
	 * Base directory; temporary sound files are looked for under soundPath/sound, and only names
	 * ending in _process.wav are deleted.
	 *
	 * tts_id:
	 * Reset to -1 by each init().
	 */

    /**
     * Frees everything held for the current entry. Collections are cleared before being nulled, so
     * any other holder of the same list object sees it empty. Releasing MediaPlayers, cancelling
     * tasks and timers, and deleting files happen on a worker thread. Audio focus, TTS, the
     * analysis task and the dialog are handled here, and super.onDestroy() runs last.
     */
    @Override
    public void onDestroy() {
        // App indexing is ended only when an indexTitle was set; any failure is ignored so
        // teardown continues.
        try{
            if(indexTitle.length()>0){
                endAppIndexing("" + word, indexTitle);
            }
        }
        catch (Exception e){

        }

        if(basic_info_map!=null){
            basic_info_map.clear();
        }
        basic_info_map = null;

        if(def_map!=null){
            // Inner definition lists are cleared too, not only the map.
            for(Map.Entry<String, ArrayList<String>> entry : def_map.entrySet()){
                entry.getValue().clear();
            }
            def_map.clear();
        }
        def_map = null;

        if(engDef_map!=null){
            for(Map.Entry<String, ArrayList<String>> entry : engDef_map.entrySet()){
                entry.getValue().clear();
            }
            engDef_map.clear();

        }
        engDef_map = null;

        if(chiDef_map!=null){
            chiDef_map.clear();
        }
        chiDef_map = null;

        if(grammar_map!=null){
            grammar_map.clear();
        }
        grammar_map = null;

        if(exampleList!=null){
            exampleList.clear();
        }
        exampleList = null;

        if(related_list!=null){
            related_list.clear();
        }
        related_list = null;

        if(similar_list!=null){
            similar_list.clear();
        }

        similar_list = null;

        if(def_list!=null){
            def_list.clear();
        }
        def_list = null;

        if(pos_map!=null){
            pos_map.clear();
        }
        pos_map = null;

        if(explain_order_list!=null){
            explain_order_list.clear();
        }

        explain_order_list = null;

        // All three clears share one try, so an exception from the first skips the other two; the
        // fields are nulled below either way.
        try{
            speakerList.clear();
            progressBarList.clear();
            playerReadyList.clear();
        }
        catch (Exception e){

        }

        speakerList = null;
        progressBarList = null;
        playerReadyList = null;

        // This worker reads playerList, playerTaskList, playerTimerList and the temp_ fields when
        // it runs, not when it is started, and gives each step its own try so one failure does not
        // stop the next.
        new Thread(){
            public void run(){
                super.run();

                try{
                    if(playerList!=null){
                        for(MediaPlayer mp: playerList){
                            mp.release();
                        }
                        playerList.clear();
                    }
                }
                catch (Exception e){

                }

                try{
                    if(playerTaskList!=null){
                        for(PrepareSoundTask task: playerTaskList){
                            // A task is cancelled unless it is already both cancelled and
                            // finished; every other state gets cancel(true), which may interrupt a
                            // running background step.
                            if(task.isCancelled()&&task.getStatus()== AsyncTask.Status.FINISHED){

                            }
                            else{
                                task.cancel(true);
                            }
                        }
                        playerTaskList.clear();
                    }
                }
                catch (Exception e){

                }

                try{
                    if(playerTimerList!=null){
                        for(Timer timer: playerTimerList){
                            timer.cancel();
                        }
                        playerTimerList.clear();
                    }
                }
                catch (Exception e){

                }

                playerList = null;
                playerTaskList = null;
                playerTimerList = null;

                try{
                    // Deletes only processed WAV files; other files in soundPath/sound stay.
                    File sound = new File(soundPath + File.separator + "sound" + File.separator);
                    if(sound.exists()){

                        File[] files = sound.listFiles();
                        if(files!=null){
                            for(File f : files){
                                if(f.getName().endsWith("_process.wav")){
                                    f.delete();
                                }
                            }
                        }
                    }

                }
                catch (Exception e){
                    SharedClass.appendLog(e);
                }

                current_player = null;

                try{
                    if(temp_player!=null){
                        temp_player.release();
                    }
                    temp_player = null;
                }
                catch (Exception e){

                }

                try{
                    if(temp_sound_task!=null){
                        if(temp_sound_task.isCancelled()&&temp_sound_task.getStatus()== AsyncTask.Status.FINISHED){

                        }
                        else{
                            temp_sound_task.cancel(true);
                        }
                        temp_sound_task = null;
                    }

                }
                catch (Exception e){

                }

                try{
                    if(temp_sound_timer!=null){
                        temp_sound_timer.cancel();
                        temp_sound_timer = null;
                    }
                }
                catch (Exception e){

                }

            }
        }.start();

        // abandonAudioFocus needs API 8 (FROYO) or later; the listener and manager fields are
        // nulled either way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            if (onAudioFocus != null && audioManager != null) {
                audioManager.abandonAudioFocus(onAudioFocus);
            }
        }

        audioManager = null;
        onAudioFocus = null;

        // Releases the TTS engine's resources.
        if(mTts!=null){
            mTts.shutdown();
        }

        sf = null;

        // Resets the analysis progress kept by the shared database connection; guarded because the
        // connection may not exist.
        if(SharedClass.dbConnect!=null) {
            SharedClass.dbConnect.resetAnalyzePercentage2();
        }

        if(analyze_list!=null){
            for(ArrayList<SearchResultList> each_analyze_list: analyze_list){
                each_analyze_list.clear();
            }
            analyze_list.clear();
        }
        analyze_list = null;

        if(progressDialog!=null&&progressDialog.isShowing()){
            progressDialog.dismiss();
        }

        progressDialog = null;
        // cancel(true) asks the analysis task to stop and may interrupt it; the field is nulled
        // right after.
        if(analyzeTask!=null){
            analyzeTask.cancel(true);
        }

        analyzeTask = null;

        if(listAdapter!=null){
            listAdapter.clear();
        }

        listAdapter = null;
        super.onDestroy();
    }

    /**
     * Prepares the fragment for a new entry and starts loading it. It reports the screen view and
     * resets the views for the current display mode. It hands the previous entry's audio to a
     * background release, clears stored data and analysis state, and stamps a new pageId. It then
     * resolves the entry locally (id <= 0) or from the database on a worker thread. id, word and
     * the mode flags must be set beforehand, and parent_view must already hold the layout.
     */
    public void init(){
        // A specific label is sent only when the host activity's simple class name is
        // ResultDetailsSub and its title is non-empty. For example, a title equal to
        // R.string.history sends History/ followed by this object's simple class name, while any
        // other title falls back to the plain sendScreenView().
        if(getActivity().getClass().getSimpleName().equals("ResultDetailsSub")&&getActivity().getTitle().length()>0){
            String title = getActivity().getTitle().toString();
            if(title.equals(getString(R.string.suggested_word))||title.equals(getString(R.string.history))||title.equals(getString(R.string.bookmark))||title.equals(getString(R.string.analyzed_word))||title.equals(getString(R.string.selected_word))){

                if(title.equals(getString(R.string.suggested_word))){
                    sendScreenView("SuggestedWord" + "/" + DetailsFragment.this.getClass().getSimpleName());
                }
                else if(title.equals(getString(R.string.history))){
                    sendScreenView("History" + "/" + DetailsFragment.this.getClass().getSimpleName());
                }
                else if(title.equals(getString(R.string.bookmark))){
                    sendScreenView("Favorites" + "/" + DetailsFragment.this.getClass().getSimpleName());
                }
                else if(title.equals(getString(R.string.analyzed_word))){
                    sendScreenView("AnalyzedWord" + "/" + DetailsFragment.this.getClass().getSimpleName());
                }
                else if(title.equals(getString(R.string.selected_word))){
                    sendScreenView("SelectedWord" + "/" + DetailsFragment.this.getClass().getSimpleName());
                }
            }
            else{
                sendScreenView();
            }
        }
        else{
            sendScreenView();
        }
        // Reset per entry; init becomes true again only on the database-failure paths below.
        init = false;
        tts_id = -1;
        if(listAdapter!=null){
            listAdapter.clear();
        }
        listAdapter = null;

        // Views are first put back to their default state; the id <= 0 block below then overrides
        // the favourite buttons, padding and related_block2 title bar.
        parent_view.findViewById(R.id.progress_wrapper).setVisibility(View.VISIBLE);
        parent_view.findViewById(R.id.ads_block).setVisibility(View.GONE);
        parent_view.findViewById(R.id.list).setVisibility(View.GONE);
        parent_view.findViewById(R.id.related_block).findViewById(R.id.title_bar).setVisibility(View.VISIBLE);
        parent_view.findViewById(R.id.btn_fav).setVisibility(View.VISIBLE);
        parent_view.findViewById(R.id.btn_wrapper).setPadding(0, 0, 0, 0);
        ((ViewGroup) parent_view.findViewById(R.id.word_wrapper2)).removeAllViews();
        parent_view.findViewById(R.id.btn_wrapper).setVisibility(View.VISIBLE);
        parent_view.findViewById(R.id.pinyin_wrapper).setVisibility(View.VISIBLE);
        parent_view.findViewById(R.id.word).setVisibility(View.VISIBLE);
        parent_view.findViewById(R.id.btn_fav2).setVisibility(View.GONE);

        // Only the views the current mode fills are reset; in the default mode each block is
        // hidden and its content container emptied, plus pinyin_wrapper2 on large layouts.
        if(examples||related){
            ((RecyclerView)parent_view.findViewById(R.id.list)).setAdapter(null);
        }
        else if(eng_def){
            ((ViewGroup)parent_view.findViewById(R.id.def_wrapper)).removeAllViews();
        }
        else{

            parent_view.findViewById(R.id.basic_block).setVisibility(View.GONE);
            ((ViewGroup)parent_view.findViewById(R.id.basic_block).findViewById(R.id.content)).removeAllViews();

            parent_view.findViewById(R.id.engDef_block).setVisibility(View.GONE);
            ((ViewGroup)parent_view.findViewById(R.id.engDef_block).findViewById(R.id.content)).removeAllViews();

            parent_view.findViewById(R.id.example_block).setVisibility(View.GONE);
            ((ViewGroup)parent_view.findViewById(R.id.example_block).findViewById(R.id.content)).removeAllViews();

            parent_view.findViewById(R.id.related_block).setVisibility(View.GONE);
            ((ViewGroup) parent_view.findViewById(R.id.related_block).findViewById(R.id.content)).removeAllViews();

            parent_view.findViewById(R.id.related_block2).setVisibility(View.GONE);
            ((ViewGroup) parent_view.findViewById(R.id.related_block2).findViewById(R.id.content)).removeAllViews();

            if(isLarge){
                ((ViewGroup) parent_view.findViewById(R.id.pinyin_wrapper2)).removeAllViews();
            }
        }

        // Entries without a database row get no favourite buttons, and btn_wrapper gets a left
        // padding of content_margin instead of 0.
        if(id<=0){
            parent_view.findViewById(R.id.btn_fav).setVisibility(View.GONE);
            parent_view.findViewById(R.id.btn_fav2).setVisibility(View.GONE);
            parent_view.findViewById(R.id.btn_wrapper).setPadding((int)getResources().getDimension(R.dimen.content_margin), 0, 0, 0);
            parent_view.findViewById(R.id.related_block2).findViewById(R.id.title_bar).setVisibility(View.GONE);
        }

        // On large layouts the speaker icon is tinted with word_color3 in every state.
        if(isLarge){
            SharedClass.setTint(getActivity(),(ImageView)parent_view.findViewById(R.id.btn_sound).findViewById(R.id.icon), R.drawable.speaker, R.color.word_color3, R.color.word_color3, R.color.word_color3, false);
        }

        if(speakerList!=null){
            speakerList.clear();
        }

        // The current lists move to the old_ fields and are replaced with new empty ones, so the
        // release thread works on the previous entry's objects while new players go into fresh
        // lists. Nothing is swapped when playerList is null or empty.
        if(playerList!=null&&playerList.size()>0){
            old_playerList = playerList;
            old_playerTaskList = playerTaskList;
            old_playTimerList = playerTimerList;

            // Mirrors the release in onDestroy() but works on the old_ lists and nulls them
            // itself; the temp_ player, task and timer are released here as well.
            new Thread(){
                public void run(){
                    super.run();
                    try{
                        if(old_playerList!=null){
                            for(MediaPlayer mp: old_playerList){
                                mp.release();
                            }
                            old_playerList.clear();
                            old_playerList = null;
                        }
                    }
                    catch (Exception e){

                    }

                    try{
                        if(old_playerTaskList!=null){
                            for(PrepareSoundTask task: old_playerTaskList){
                                if(task.isCancelled()&&task.getStatus()== AsyncTask.Status.FINISHED){

                                }
                                else{
                                    task.cancel(true);
                                }
                            }
                            old_playerTaskList.clear();
                            old_playerTaskList = null;
                        }
                    }
                    catch (Exception e){

                    }

                    try{
                        if(old_playTimerList!=null){
                            for(Timer timer: old_playTimerList){
                                timer.cancel();
                            }
                            old_playTimerList.clear();
                            old_playTimerList = null;
                        }
                    }
                    catch (Exception e){

                    }

                    current_player = null;

                    try{
                        if(temp_player!=null){
                            temp_player.release();
                            temp_player = null;
                        }
                    }
                    catch (Exception e){

                    }

                    try{
                        if(temp_sound_task!=null){
                            if(temp_sound_task.isCancelled()&&temp_sound_task.getStatus()== AsyncTask.Status.FINISHED){

                            }
                            else{
                                temp_sound_task.cancel(true);
                            }
                            temp_sound_task = null;
                        }

                    }
                    catch (Exception e){

                    }

                    try{
                        if(temp_sound_timer!=null){
                            temp_sound_timer.cancel();
                            temp_sound_timer = null;
                        }
                    }
                    catch (Exception e){

                    }

                }

            }.start();

            playerList = new ArrayList<>();
            playerTaskList = new ArrayList<>();
            playerTimerList = new ArrayList<>();
        }

        // Runs only when a previous page existed: it saves that id in old_pageId and deletes
        // processed WAV files in the background.
        if(pageId.length()>0){
            old_pageId = pageId;
            new Thread(){
                public void run(){

                    super.run();

                    try{
                        File sound = new File(soundPath + File.separator + "sound" + File.separator);
                        if(sound.exists()){

                            File[] files = sound.listFiles();
                            if(files!=null){
                                for(File f : files){
                                    if(f.getName().endsWith("_process.wav")){
                                        f.delete();
                                    }
                                }
                            }
                        }

                    }
                    catch (Exception e){
                        SharedClass.appendLog(e);
                    }
                }
            }.start();
        }

        // The new page id is the current time as 17 digits: year (4), month, day, hour, minute and
        // second (2 each), then milliseconds (3). Two calls within the same millisecond therefore
        // produce the same id.
        Date timenow = new Date(System.currentTimeMillis());
        SimpleDateFormat dateString = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        pageId = dateString.format(timenow);

        if(progressBarList!=null){
            progressBarList.clear();
        }

        if(playerReadyList!=null){
            playerReadyList.clear();
        }

        if(basic_info_map!=null){
            basic_info_map.clear();
        }

        if(def_map!=null){
            for(Map.Entry<String, ArrayList<String>> entry : def_map.entrySet()){
                entry.getValue().clear();
            }
            def_map.clear();
        }

        if(engDef_map!=null){
            for(Map.Entry<String, ArrayList<String>> entry : engDef_map.entrySet()){
                entry.getValue().clear();
            }
            engDef_map.clear();
        }

        if(chiDef_map!=null){
            chiDef_map.clear();
        }

        if(grammar_map!=null){
            grammar_map.clear();
        }

        if(exampleList!=null){
            exampleList.clear();
        }

        if(related_list!=null){
            related_list.clear();
        }

        if(similar_list!=null){
            similar_list.clear();
        }

        // In examples mode def_list is kept across entries; every other collection here is
        // emptied.
        if(!examples){
            if(def_list!=null){
                def_list.clear();
            }
        }

        if(explain_order_list!=null){
            explain_order_list.clear();
        }

        // Unlike the lists above, analyze_list is nulled, and any running analysis task and its
        // dialog are stopped, matching onDestroy().
        if(analyze_list!=null){
            for(ArrayList<SearchResultList> each_analyze_list: analyze_list){
                each_analyze_list.clear();
            }
            analyze_list.clear();
        }
        analyze_list = null;

        if(progressDialog!=null&&progressDialog.isShowing()){
            progressDialog.dismiss();
        }
        progressDialog = null;
        if(analyzeTask!=null){
            analyzeTask.cancel(true);
        }
        analyzeTask = null;

        if(SharedClass.dbConnect!=null) {
            SharedClass.dbConnect.resetAnalyzePercentage2();
        }

        // The word view is updated only when word is non-empty; otherwise it keeps its current
        // text.
        if(word.length()>0) {
            ((TextView) parent_view.findViewById(R.id.word)).setText(word);
        }

        // Free-text path with no database lookup, so the direction comes from the characters.
        // Example: if the second character of word makes isNotEnglish true, the loop stops at i =
        // 1 with translate_from_eng false, and with translate_def empty translate_to_eng becomes
        // true.
        if(id<=0){

            translate_from_eng = true;

            for(int i=0; i< word.length(); i++){
                if(SharedClass.isNotEnglish(word.charAt(i))){
                    translate_from_eng = false;
                    break;
                }
            }

            if(translate_def.length()==0) {
                translate_to_eng = !translate_from_eng;
            }
            setupTitleView();
        }
        else{
            // Database path on a worker thread: basic_info_map is replaced with the row for id and
            // basicHandler is signalled, then history is recorded when historyDB is open and
            // recreate is false.
            new Thread(){
                public void run(){
                    super.run();
                    try{
                        if(SharedClass.dbConnect!=null&&SharedClass.dbConnect.isOpen()){
                            basic_info_map = SharedClass.dbConnect.getBasicInfoForWord(id);
                            basicHandler.sendMessage(new Message());

                            if(SharedClass.historyDB!=null&&SharedClass.historyDB.isOpen()){
                                if(recreate){

                                }
                                else{
                                    // This branch runs only for id > 0, so history is recorded
                                    // with id and the word stored in basic_info_map.
                                    if(id>0){
                                        SharedClass.historyDB.insert(id, basic_info_map.get("word"));
                                        if(recreate){

                                        }
                                        else{
                                            if(id>0&&!recreate){
                                                // sendword gets the two voices in an order set by
                                                // MyDBHelper.isEnglish(id): voice1 then voice2 for
                                                // English entries, voice2 then voice1 otherwise.
                                                if(MyDBHelper.isEnglish(id)){
                                                    SharedClass.sendword(getActivity(), id, basic_info_map.get("word"), "", SharedClass.voice1, SharedClass.voice2);
                                                }
                                                else{
                                                    SharedClass.sendword(getActivity(), id, basic_info_map.get("word"), "", SharedClass.voice2, SharedClass.voice1);
                                                }
                                            }
                                        }
                                    }
                                    else{
                                        if(word.length()>0){
                                            SharedClass.historyDB.insert(word);
                                        }
                                    }
                                }
                            }
                        }
                        else{
                            // When the database is closed, showBasicHandler is signalled instead
                            // of basicHandler; the catch below does the same for any failure
                            // during the load or the history work.
                            init = true;
                            if(showBasicHandler!=null) {
                                showBasicHandler.sendMessage(new Message());
                            }
                        }
                    }
                    catch (Exception e){
                        init = true;
                        if(showBasicHandler!=null) {
                            showBasicHandler.sendMessage(new Message());
                        }
                    }
                }
            }.start();
        }
    }

	/*
	 * Fills in the header of a word-details screen: the bookmark icons, the headword text, its
	 * language label, pronunciation rows and the sound buttons, using a per-word map of fields and the
	 * shared state in SharedClass and MyDBHelper. setupTitleView reads basic_info_map, word, id and
	 * chi_mode, so callers must set these before calling it. It picks one of three layouts: a German
	 * noun shown with its article, a word with phonetic fields shown as one or two pronunciation rows,
	 * or a bare sound button. Two one-shot layout listeners adjust the layout once the views have been
	 * measured. After that, init is set and a message is posted to showBasicHandler.
	 *
	 * Fields as the members below use them (each declared once, above):
	 *
	 * init:
	 * Set to true only at the end of setupTitleView, once the header has been filled in; this code
	 * never resets it.
	 *
	 * examples:
	 * This flag, together with related and eng_def, decides whether pinyin_wrapper and btn_wrapper
	 * are shown; if all three are false, both stay invisible.
	 *
	 * basic_info_map:
	 * Field map for the current word. Keys read here are "article", "US_chsWord", "UK_pinyin" and
	 * "word". When id is positive, the US_chsWord and UK_pinyin values are read without a null
	 * check.
	 *
	 * id:
	 * A positive id selects the local-database path (tracking, language label, bookmark state); -1
	 * or any value up to 0, with a non-empty word, is treated as an online lookup.
	 *
	 * word:
	 * Headword used for display and as the text sent to setUpSound; it may be prefixed with "der
	 * ", "die " or "das ".
	 *
	 * chi_mode:
	 * Only the value 2 is tested here: it shows the US_chsWord field as the title instead of the
	 * word field.
	 */

@SuppressWarnings("ResourceType")
private void setupTitleView()
{
    // Leaves early if the fragment is detached, the activity is finishing or the root view is
    // gone, because every later step needs getActivity() or parent_view.
    if(getActivity()==null)return;
    if(getActivity().isFinishing())return;
    if(this.parent_view==null)return;

    SharedClass.appendLog("setupTitleView");

    // Both favourite buttons get the same icon, chosen by whether the history database already
    // holds this id; if the database is closed or null, the icons are left as they were.
    if(SharedClass.historyDB!=null && SharedClass.historyDB.isOpen())
	{
		if(SharedClass.historyDB.b_isExist(id))
		{
			((ImageView)((ViewGroup)parent_view.findViewById(R.id.btn_fav)).findViewById(R.id.icon)).setImageResource(R.drawable.bookmarked);
			((ImageView)((ViewGroup)parent_view.findViewById(R.id.btn_fav2)).findViewById(R.id.icon)).setImageResource(R.drawable.bookmarked);
		}else
		{
			((ImageView)((ViewGroup)parent_view.findViewById(R.id.btn_fav)).findViewById(R.id.icon)).setImageResource(R.drawable.bookmark);
			((ImageView)((ViewGroup)parent_view.findViewById(R.id.btn_fav2)).findViewById(R.id.icon)).setImageResource(R.drawable.bookmark);
		}
	}

	// The toolbar rows appear only when at least one of examples, eng_def or related is true and
	// the device runs API 21 or later; otherwise they are hidden but still take up space.
	if((!examples && !eng_def && !related) || Build.VERSION.SDK_INT<Build.VERSION_CODES.LOLLIPOP)
	{
        parent_view.findViewById(R.id.pinyin_wrapper).setVisibility(View.INVISIBLE);
        parent_view.findViewById(R.id.btn_wrapper).setVisibility(View.INVISIBLE);
	}else
	{
        parent_view.findViewById(R.id.pinyin_wrapper).setVisibility(View.VISIBLE);
        parent_view.findViewById(R.id.btn_wrapper).setVisibility(View.VISIBLE);
	}

    ((LinearLayout)parent_view.findViewById(R.id.pinyin_wrapper2)).setOrientation(LinearLayout.HORIZONTAL);

    //
    // Pinyin
    //
    if(basic_info_map!=null && id>0)
	{
		// Article path: a non-empty "article" value means a German noun whose article is shown in
		// front of the word and included in the spoken text.
		if(basic_info_map.containsKey("article") && basic_info_map.get("article").length()>0)
		{

            LayoutInflater vi = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Only "der", "die" and "das" change the title. Any other non-empty article skips all
            // three branches, but word_wrapper2 is still made visible.
            if(basic_info_map.get("article").equals("der"))
            {

                // Spans 0 to 3 cover just the three-letter article and not the space. For "der
                // Hund", "der" becomes italic and 1.2 times larger while "Hund" is unchanged.
                Spannable output = new SpannableString("der "+word);
                output.setSpan(new StyleSpan(Typeface.ITALIC), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                output.setSpan(new RelativeSizeSpan(1.2f),0,3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ((TextView)parent_view.findViewById(R.id.word)).setText(output);
                // The article is part of the spoken text and always uses voice2, so it is
                // pronounced together with the noun.
                setUpSound("der "+word, parent_view.findViewById(R.id.btn_sound), SharedClass.voice2, 0);
                parent_view.findViewById(R.id.btn_sound).setVisibility(View.VISIBLE);
                parent_view.findViewById(R.id.btn_sound_wrapper).setVisibility(View.VISIBLE);


                // The drawable is copied with newDrawable().mutate() so the colour filter does not
                // change the spinner drawable shared with other ProgressBars.
                // LightingColorFilter(BLACK, c) multiplies each channel by zero and then adds c,
                // so the spinner is drawn fully in word_color4.
                Drawable d= ((ProgressBar)parent_view.findViewById(R.id.btn_sound).findViewById(R.id.progress)).getIndeterminateDrawable().getConstantState().newDrawable().mutate();
                d.setColorFilter(new LightingColorFilter(Color.BLACK,getResources().getColor(R.color.word_color4)));
                ((ProgressBar)parent_view.findViewById(R.id.btn_sound).findViewById(R.id.progress)).setIndeterminateDrawable(d);

		        // On API 11 and later, the sound button's top padding becomes content_margin_half
		        // and its bottom padding content_margin, keeping the left and right padding it
		        // already had.
		        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB)
                {
                    parent_view.findViewById(R.id.btn_sound).setPadding(parent_view.findViewById(R.id.btn_sound).getPaddingLeft(), (int)getResources().getDimension(R.dimen.content_margin_half), parent_view.findViewById(R.id.btn_sound).getPaddingRight(),(int)getResources().getDimension(R.dimen.content_margin));
                }

				((ImageView)parent_view.findViewById(R.id.btn_sound).findViewById(R.id.icon)).setImageResource(R.drawable.speaker);


                // The button background is applied only on API 11 and later, the same condition as
                // the padding change above.
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB)
                {
                    parent_view.findViewById(R.id.btn_sound).setBackgroundResource(R.drawable.button);

                }
            }else if(basic_info_map.get("article").equals("die"))
            {
                Spannable output = new SpannableString("die "+word);
                output.setSpan(new StyleSpan(Typeface.ITALIC), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                output.setSpan(new RelativeSizeSpan(1.2f),0,3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ((TextView)parent_view.findViewById(R.id.word)).setText(output);
                setUpSound("die "+word, parent_view.findViewById(R.id.btn_sound), SharedClass.voice2, 0);
                parent_view.findViewById(R.id.btn_sound).setVisibility(View.VISIBLE);
                parent_view.findViewById(R.id.btn_sound_wrapper).setVisibility(View.VISIBLE);

                Drawable d= ((ProgressBar)parent_view.findViewById(R.id.btn_sound).findViewById(R.id.progress)).getIndeterminateDrawable().getConstantState().newDrawable().mutate();
                d.setColorFilter(new LightingColorFilter(Color.BLACK,getResources().getColor(R.color.word_color4)));
                ((ProgressBar)parent_view.findViewById(R.id.btn_sound).findViewById(R.id.progress)).setIndeterminateDrawable(d);


                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB)
                {
                    parent_view.findViewById(R.id.btn_sound).setPadding(parent_view.findViewById(R.id.btn_sound).getPaddingLeft(), (int)getResources().getDimension(R.dimen.content_margin_half), parent_view.findViewById(R.id.btn_sound).getPaddingRight(),(int)getResources().getDimension(R.dimen.content_margin));
                }

                ((ImageView)parent_view.findViewById(R.id.btn_sound).findViewById(R.id.icon)).setImageResource(R.drawable.speaker);


                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB)
                {
                    parent_view.findViewById(R.id.btn_sound).setBackgroundResource(R.drawable.button);

                }
            }else if(basic_info_map.get("article").equals("das"))
            {
                Spannable output = new SpannableString("das "+word);
                output.setSpan(new StyleSpan(Typeface.ITALIC), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                output.setSpan(new RelativeSizeSpan(1.2f),0,3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ((TextView)parent_view.findViewById(R.id.word)).setText(output);
                setUpSound("das "+word, parent_view.findViewById(R.id.btn_sound), SharedClass.voice2, 0);
                parent_view.findViewById(R.id.btn_sound).setVisibility(View.VISIBLE);
                parent_view.findViewById(R.id.btn_sound_wrapper).setVisibility(View.VISIBLE);

                Drawable d= ((ProgressBar)parent_view.findViewById(R.id.btn_sound).findViewById(R.id.progress)).getIndeterminateDrawable().getConstantState().newDrawable().mutate();
                d.setColorFilter(new LightingColorFilter(Color.BLACK,getResources().getColor(R.color.word_color4)));
                ((ProgressBar)parent_view.findViewById(R.id.btn_sound).findViewById(R.id.progress)).setIndeterminateDrawable(d);


                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB)
                {
                    parent_view.findViewById(R.id.btn_sound).setPadding(parent_view.findViewById(R.id.btn_sound).getPaddingLeft(), (int)getResources().getDimension(R.dimen.content_margin_half), parent_view.findViewById(R.id.btn_sound).getPaddingRight(),(int)getResources().getDimension(R.dimen.content_margin));
                }
                ((ImageView)parent_view.findViewById(R.id.btn_sound).findViewById(R.id.icon)).setImageResource(R.drawable.speaker);


                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB)
                {
                    parent_view.findViewById(R.id.btn_sound).setBackgroundResource(R.drawable.button);

                }
            }
            parent_view.findViewById(R.id.word_wrapper2).setVisibility(View.VISIBLE);
		}else
		{
			// If both phonetic fields are empty there is nothing to show in a pronunciation row,
			// so only the main sound button is set up, with the plain word as its spoken text.
			if(basic_info_map.get("US_chsWord").length()==0 && basic_info_map.get("UK_pinyin").length()==0)
			{
				parent_view.findViewById(R.id.btn_sound).setVisibility(View.VISIBLE);
				parent_view.findViewById(R.id.btn_sound_wrapper).setVisibility(View.VISIBLE);

                Drawable d= ((ProgressBar)parent_view.findViewById(R.id.btn_sound).findViewById(R.id.progress)).getIndeterminateDrawable().getConstantState().newDrawable().mutate();
                d.setColorFilter(new LightingColorFilter(Color.BLACK,getResources().getColor(R.color.word_color4)));
                ((ProgressBar)parent_view.findViewById(R.id.btn_sound).findViewById(R.id.progress)).setIndeterminateDrawable(d);

				if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB)
				{

					parent_view.findViewById(R.id.btn_sound).setPadding(parent_view.findViewById(R.id.btn_sound).getPaddingLeft(), (int)getResources().getDimension(R.dimen.content_margin_half), parent_view.findViewById(R.id.btn_sound).getPaddingRight(),(int)getResources().getDimension(R.dimen.content_margin));
				}
				((ImageView)parent_view.findViewById(R.id.btn_sound).findViewById(R.id.icon)).setImageResource(R.drawable.speaker);

				// English entries use voice1 and all others use voice2, as decided by
				// MyDBHelper.isEnglish on the id.
				String voice=SharedClass.voice1;
				if(!MyDBHelper.isEnglish(id))
				{
					voice=SharedClass.voice2;
				}
				if(!MyDBHelper.isEnglish(id))
				{
					// retry the sound setup once if it fails
					try{
						setUpSound(word, parent_view.findViewById(R.id.btn_sound), voice, 0);
					}catch(Exception e)
					{
						setUpSound(word, parent_view.findViewById(R.id.btn_sound), voice, 0);
					}
				}else
				{
					setUpSound(word, parent_view.findViewById(R.id.btn_sound), voice, 0);
				}

				if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB)
				{
					parent_view.findViewById(R.id.btn_sound).setBackgroundResource(R.drawable.button);
				}
			}else
            {
                // At least one phonetic field is non-empty, so the main sound button is removed
                // entirely (GONE) and each pronunciation row carries its own speaker.
                parent_view.findViewById(R.id.btn_sound).setVisibility(View.GONE);
                parent_view.findViewById(R.id.btn_sound_wrapper).setVisibility(View.GONE);
				// uk chooses which English accent fills the first row. If voice1 is the UK voice,
				// UK comes first when UK_pinyin is non-empty. Otherwise UK comes first only when
				// US_chsWord is empty. Example: a US default voice, an empty US_chsWord and a
				// non-empty UK_pinyin give uk = true.
				boolean uk=false;
                if(SharedClass.voice1.equals(getString(R.string.en_uk)))
                {
                    if(basic_info_map.get("UK_pinyin").length()>0)
                    {
                       uk=true;
                    }
                }else
                {
                    if(basic_info_map.get("US_chsWord").length()==0)
                    {
                        uk=true;
                    }
                }

                LayoutInflater vi = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated with no parent; its layout parameters are supplied later, when it is
                // added to pinyin_wrapper2.
                View v=vi.inflate(R.layout.pinyin_view, null);
                // For non-English entries the row is labelled pinyin, shows UK_pinyin after
                // conversion by SearchResultList.getPinyinSound, and speaks with voice2; uk is
                // ignored in this case.
                if(!MyDBHelper.isEnglish(id))
                {
                    ((TextView)v.findViewById(R.id.type)).setText(R.string.pinyin);
                    ((TextView)v.findViewById(R.id.text)).setText("["+SearchResultList.getPinyinSound(basic_info_map.get("UK_pinyin"))+"]");
                    setUpSound(word, v, SharedClass.voice2, 0);
                }else
                {
                    if(!uk)
                    {
                        ((TextView)v.findViewById(R.id.type)).setText(R.string.US);
                        ((TextView)v.findViewById(R.id.text)).setText("["+basic_info_map.get("US_chsWord")+"]");
                        setUpSound(word, v, getString(R.string.en_us), 0);
                    }else
                    {
                        ((TextView)v.findViewById(R.id.type)).setText(R.string.UK);
                        ((TextView)v.findViewById(R.id.text)).setText("["+basic_info_map.get("UK_pinyin")+"]");
                        setUpSound(word, v, getString(R.string.en_uk), 0);
                    }
                }
                // Both text and speaker are styled: the text is resized, the speaker is tinted
                // word_color3 and drawn at half opacity on API 11 and later.
                SharedClass.resizeTextView((TextView)v.findViewById(R.id.text), getActivity());
                SharedClass.setTint(getActivity(), (ImageView)v.findViewById(R.id.icon_speaker), R.drawable.speaker, R.color.word_color3, R.color.word_color3, R.color.word_color3,false);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                {
                    ((ImageView) v.findViewById(R.id.icon_speaker)).setAlpha(0.5f);
                }
                // Below API 11 the row gets a transparent background in place of the one from its
                // layout.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
                {
                    v.setBackgroundResource(R.color.transparency);
                }
                Drawable d= ((ProgressBar)v.findViewById(R.id.progress)).getIndeterminateDrawable().getConstantState().newDrawable().mutate();
                d.setColorFilter(new LightingColorFilter(Color.BLACK,getResources().getColor(R.color.word_color4)));
                ((ProgressBar) v.findViewById(R.id.progress)).setIndeterminateDrawable(d);

                ((ViewGroup)parent_view.findViewById(R.id.pinyin_wrapper2)).addView(v,new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                ));

                // second row with the other English pronunciation, if available
                if(MyDBHelper.isEnglish(id) &&
                        ((!uk && basic_info_map.get("UK_pinyin").length()>0) ||
                        (uk && basic_info_map.get("US_chsWord").length()>0))
                )
                {
                    // A second row is added only for English entries when the other accent also
                    // has text. Example: uk false with a non-empty UK_pinyin adds a UK row after
                    // the US row; the row's label, text and voice are always the opposite of the
                    // first row's.
                    v=vi.inflate(R.layout.pinyin_view, null);
                    d= ((ProgressBar)v.findViewById(R.id.progress)).getIndeterminateDrawable().getConstantState().newDrawable().mutate();
                    d.setColorFilter(new LightingColorFilter(Color.BLACK,getResources().getColor(R.color.word_color4)));
                    ((ProgressBar)v.findViewById(R.id.progress)).setIndeterminateDrawable(d);


                    String temp="";
                    if(uk)
                    {
                        ((TextView)v.findViewById(R.id.type)).setText(R.string.US);
                        temp="["+basic_info_map.get("US_chsWord")+"]";
                        setUpSound(word, v, getString(R.string.en_us), 0);
                    }else
                    {
                        ((TextView)v.findViewById(R.id.type)).setText(R.string.UK);
                        temp="["+basic_info_map.get("UK_pinyin")+"]";
                        setUpSound(word, v, getString(R.string.en_uk), 0);
                    }
                    ((TextView)v.findViewById(R.id.text)).setText(temp);


                    SharedClass.resizeTextView((TextView)v.findViewById(R.id.text), getActivity());
                    SharedClass.setTint(getActivity(), (ImageView)v.findViewById(R.id.icon_speaker), R.drawable.speaker, R.color.word_color3, R.color.word_color3, R.color.word_color3,false);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                    {
                        ((ImageView) v.findViewById(R.id.icon_speaker)).setAlpha(0.5f);
                    }

                    ((ViewGroup)parent_view.findViewById(R.id.pinyin_wrapper2)).addView(v,new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                    ));

                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
                    {
                        v.setBackgroundResource(R.color.transparency);
                    }
                    // Runs after the two rows have been measured, because their heights are not
                    // known until layout has finished.
                    parent_view.findViewById(R.id.pinyin_wrapper2).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                        @Override
                        public void onGlobalLayout() {

                            // The listener can fire after the view has been torn down, so it
                            // returns early if the root view or the container is gone.
                            if(parent_view==null)return;
                            if(parent_view.findViewById(R.id.pinyin_wrapper2)==null)return;

                            // Removed on first use so it runs only once.
                            // removeOnGlobalLayoutListener exists from API 16; the older
                            // removeGlobalOnLayoutListener is used below that and also when the
                            // newer call throws.
                            try{
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                                {
                                    parent_view.findViewById(R.id.pinyin_wrapper2).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                }else
                                {
                                    parent_view.findViewById(R.id.pinyin_wrapper2).getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                }
                            }catch(NoSuchMethodError | Exception e)
                            {
                                parent_view.findViewById(R.id.pinyin_wrapper2).getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            }

                            // stack the two rows vertically when their heights differ
                            try{
                                // Child 0 is the first-accent row and child 1 the second. If child
                                // 1 is missing, neither row is changed.
                                View v2=((ViewGroup)parent_view.findViewById(R.id.pinyin_wrapper2)).getChildAt(1);
                                View v=((ViewGroup)parent_view.findViewById(R.id.pinyin_wrapper2)).getChildAt(0);
                                if(v2==null)return;
                                // Rows of different heights usually mean one text has wrapped, so
                                // the container switches to vertical stacking. Both texts are then
                                // kept to one line with an ellipsis at the end.
                                if(v.getHeight()!=v2.getHeight())
                                {
                                    ((LinearLayout) parent_view.findViewById(R.id.pinyin_wrapper2)).setOrientation(LinearLayout.VERTICAL);
                                }
                                ((TextView)v2.findViewById(R.id.text)).setSingleLine(true);
                                ((TextView)v2.findViewById(R.id.text)).setEllipsize(TextUtils.TruncateAt.END);
                                ((TextView)v.findViewById(R.id.text)).setSingleLine(true);
                                ((TextView)v.findViewById(R.id.text)).setEllipsize(TextUtils.TruncateAt.END);
                            }catch(Exception e)
                            {

                            }


                        }
                    });

                }
			}
		}
	}else
	{
		// No map or no positive id, so no pronunciation rows: the shared sound button is shown
		// with the same spinner tint, padding, icon and background as on the other paths.
		parent_view.findViewById(R.id.btn_sound).setVisibility(View.VISIBLE);
		parent_view.findViewById(R.id.btn_sound_wrapper).setVisibility(View.VISIBLE);

		Drawable d= ((ProgressBar)parent_view.findViewById(R.id.btn_sound).findViewById(R.id.progress)).getIndeterminateDrawable().getConstantState().newDrawable().mutate();
		d.setColorFilter(new LightingColorFilter(Color.BLACK,getResources().getColor(R.color.word_color4)));
		((ProgressBar)parent_view.findViewById(R.id.btn_sound).findViewById(R.id.progress)).setIndeterminateDrawable(d);

		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB)
		{
			parent_view.findViewById(R.id.btn_sound).setPadding(parent_view.findViewById(R.id.btn_sound).getPaddingLeft(), (int)getResources().getDimension(R.dimen.content_margin_half), parent_view.findViewById(R.id.btn_sound).getPaddingRight(),(int)getResources().getDimension(R.dimen.content_margin));
		}
		((ImageView)parent_view.findViewById(R.id.btn_sound).findViewById(R.id.icon)).setImageResource(R.drawable.speaker);

		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB)
		{
			parent_view.findViewById(R.id.btn_sound).setBackgroundResource(R.drawable.button);
		}
	}


    if(id>0)
    {
        // Local entries are tracked as "local word view" with the word as the label; online
        // lookups below are tracked as "online word view".
        sendTrackerEvent("Search word behavior", "Search via local word view", word, 1l);

        // This overwrites any article title set above, showing the US_chsWord field instead.
        if(chi_mode==2)
        {
            ((TextView) parent_view.findViewById(R.id.word)).setText(basic_info_map.get("US_chsWord"));
        }else
        {
            // When an article is present, the article title built earlier is kept; otherwise the
            // title becomes the map's word field.
            if (basic_info_map.containsKey("article")) ;
            else ((TextView) parent_view.findViewById(R.id.word)).setText(basic_info_map.get("word"));
        }

        // Non-English entries without an article show the word field of this class instead of the
        // map's; any exception from that is ignored.
        if(!MyDBHelper.isEnglish(id))
        {
            try{
                if(!basic_info_map.containsKey("article"))
                ((TextView)parent_view.findViewById(R.id.word)).setText(word);
            }catch (Exception e)
            {

            }
        }


        // The language label follows the same isEnglish test that chooses the voices.
        if(MyDBHelper.isEnglish(id))
        {
            ((TextView)parent_view.findViewById(R.id.word_lang)).setText(R.string.lang1_name);
        }else
        {
            ((TextView)parent_view.findViewById(R.id.word_lang)).setText(R.string.lang2_name);
        }
    }else if(word.length()>0)
    {
        // With no positive id, the title is just the word, and only when it is non-empty; if the
        // word is empty too, the title is left unchanged.
        sendTrackerEvent("Search word behavior", "Search via online word view", word, 1l);
        ((TextView) parent_view.findViewById(R.id.word)).setText(word);
    }

    // The language label's padding and text size are both adjusted for the activity.
    SharedClass.resizePadding((TextView)parent_view.findViewById(R.id.word_lang), getActivity());
    SharedClass.resizeTextView((TextView)parent_view.findViewById(R.id.word_lang), getActivity());


    // This second one-shot listener measures the word area after layout and caps the height of its
    // scroll container.
    parent_view.findViewById(R.id.word_wrapper).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {
            // Only the root view is checked here; removal and resizing follow the same API 16
            // split and fallback as the pronunciation listener.
            if(parent_view==null)return;

            try{
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                {
                    parent_view.findViewById(R.id.word_wrapper).getViewTreeObserver().removeOnGlobalLayoutListener(this);

                }else
                {
                    parent_view.findViewById(R.id.word_wrapper).getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }catch(NoSuchMethodError | Exception e)
            {
                parent_view.findViewById(R.id.word_wrapper).getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }

            // limit the word area to half the screen when it is too tall
            try{
                // This cast expects word_scroll to sit inside a LinearLayout; any failure,
                // including a ClassCastException, is caught and ignored.
                LinearLayout.LayoutParams layoutParams=(android.widget.LinearLayout.LayoutParams)(parent_view.findViewById(R.id.word_scroll).getLayoutParams());

                // If the word area plus the action bar is taller than 75% of the screen, the
                // scroll area is capped at 50%. Example: screen_h 1920 gives a threshold of 1440;
                // a height of 1300 plus an action bar of 168 is 1468, so the height becomes 960.
                // Otherwise it wraps its content.
                if(parent_view.findViewById(R.id.word_wrapper).getHeight()+SharedClass.action_bar_height>(screen_h*0.75))
                {
                    layoutParams.height=(int) (screen_h * 0.5f);
                }else
                {
                    layoutParams.height=ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                parent_view.findViewById(R.id.word_scroll).setLayoutParams(layoutParams);
            }catch(Exception e)
            {

            }

        }
    });


    // init is set before the message is posted, and the message is sent only if showBasicHandler
    // exists.
    init=true;
    if(showBasicHandler!=null)showBasicHandler.sendMessage(new Message());


}

	/*
	 * Shows one dictionary entry and plays audio for the words on it. For a positive id, a background
	 * thread loads that entry's sections from SharedClass.dbConnect; for any other id, it reads a
	 * cached translation or requests one online. Either path reports back through a handler message.
	 * Each speaker view is registered with setUpSound, which appends one element to six parallel lists
	 * so that one index addresses the view, its progress bar, ready flag, MediaPlayer, prepare task
	 * and timer. Taps go through SoundClickListener into speakString, which plays a ready player,
	 * starts its PrepareSoundTask, or falls back to TextToSpeech through speakTTS.
	 *
	 * Fields as the members below use them (each declared once, above):
	 *
	 * playerReadyList:
	 * The lists from here to playerTimerList are kept parallel by setUpSound, so index i in every
	 * one of them refers to the i-th registered speaker view; they must be non-null before
	 * setUpSound runs.
	 *
	 * current_player:
	 * Holds the MediaPlayer that speakString started most recently.
	 *
	 * temp_player_processing:
	 * Cleared by speakString(String, String) when a TTS request finishes with no speaker index
	 * waiting (tts_id is -1).
	 *
	 * tts_id:
	 * Index of the speaker whose progress UI must be restored once TTS speaks; -1 means no speaker
	 * is waiting, and speakTTS resets it to -1 after each spoken request.
	 *
	 * page_index:
	 * Values above 1 make onCreateOptionsMenu show the home option.
	 *
	 * explain_order:
	 * Zero makes initTitle load example sentences with the three-argument query; any other value
	 * is passed as an extra argument to narrow the examples.
	 *
	 * examples:
	 * These three flags pick the single section initTitle reloads; when all are false it loads
	 * every section at once.
	 *
	 * translate_from_eng:
	 * Translation direction: a cached result for id -1 sets from=false/to=true, and id -2 sets the
	 * reverse; the online request receives !translate_to_eng.
	 *
	 * id:
	 * Positive ids name database entries; zero and negative ids take the translation path in
	 * initTitle, and only positive ids reveal btn_wrapper.
	 */

    /**
     * Captures the text, language key and type at registration; type selects the tracking label in
     * speakString, and the default -1 is logged as the translation speaker.
     */
    class SoundClickListener implements View.OnClickListener {
        String word;
        String lang;
        int type = -1;
        public SoundClickListener(String word, String lang) {
            this.word = word;
            this.lang = lang;
        }

        public SoundClickListener(String word, String lang, int type) {
            this(word, lang);
            this.type = type;
        }

        @Override
        public void onClick(View v) {
            speakString(v, lang, word, type);
        }
    }


    /**
     * Reveals pinyin_wrapper, and btn_wrapper for positive ids only, returning early if the
     * activity is gone or finishing or parent_view is null. The animated branch needs API 11+,
     * either the plain entry page (no section flag set) or a pre-Lollipop device, and at least one
     * wrapper not GONE. Otherwise, if both wrappers are not GONE, they are made visible at once
     * without animation. If either wrapper is GONE and the animated conditions fail, nothing
     * changes.
     */
    private void showBasicInfo() {
        if (getActivity() == null) return;
        if (getActivity().isFinishing()) return;
        if (parent_view == null) return;
        SharedClass.appendLog("showBasicInfo");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
                && (!examples && !eng_def && !related || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                && (parent_view.findViewById(R.id.pinyin_wrapper).getVisibility() != View.GONE
                || parent_view.findViewById(R.id.btn_wrapper).getVisibility() != View.GONE)) {
            Animation ani = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_tran_in);
            ani.setDuration(300);
            // Applies the animation's starting transformation before the first frame, so the
            // wrapper is not drawn in its final place first.
            ani.setFillBefore(true);
            ani.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The wrapper becomes visible only when the slide-in finishes; any exception
                    // from the lookup is swallowed inside the callback.
                    try {
                        parent_view.findViewById(R.id.pinyin_wrapper).setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                    }
                }
            });

            parent_view.findViewById(R.id.pinyin_wrapper).startAnimation(ani);


            // Translation results (id of zero or below) never get the button row.
            if (id > 0) {
                Animation ani2 = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_tran_in);
                ani2.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        try {
                            parent_view.findViewById(R.id.btn_wrapper).setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                        }
                    }
                });
                parent_view.findViewById(R.id.btn_wrapper).startAnimation(ani2);
            }


        } else if (parent_view.findViewById(R.id.pinyin_wrapper).getVisibility() != View.GONE
                && parent_view.findViewById(R.id.btn_wrapper).getVisibility() != View.GONE) {
            parent_view.findViewById(R.id.pinyin_wrapper).setVisibility(View.VISIBLE);
            if (id > 0)
                parent_view.findViewById(R.id.btn_wrapper).setVisibility(View.VISIBLE);
        }

    }

    /**
     * Runs every database query or translation lookup on a new thread and leaves the results in
     * fields; the UI side learns of them through infoHandler or translateHandler messages. If id
     * is positive but dbConnect is null or closed, no message is sent at all.
     */
    public void initTitle() {
        SharedClass.appendLog("initTitle");

        new Thread() {
            @Override
            public void run() {
                super.run();
                if (id > 0) {
                    if (SharedClass.dbConnect != null && SharedClass.dbConnect.isOpen()) {
                        try {
                            if (examples) {
                                // In examples mode, grammar is reloaded together with the example
                                // sentences.
                                grammar_map = SharedClass.dbConnect.getGrammarById(id);
                                if (explain_order == 0)
                                    exampleList = SharedClass.dbConnect.getExampleSentence(id,
                                            SharedClass.chi_details, false);
                                else
                                    exampleList = SharedClass.dbConnect.getExampleSentence(id,
                                            SharedClass.chi_details, false, explain_order);
                            } else if (eng_def)
                                engDef_map = SharedClass.dbConnect.getEnglishExplanation(id, false);
                            else if (related)
                                related_list = SharedClass.dbConnect.getRelatedWords(id,
                                        SharedClass.chi_details, false);
                            else {
                                // Full load for the plain page: every section is fetched, and
                                // three of the queries receive !isLarge as their flag.
                                def_map =
                                        SharedClass.dbConnect.getDefinitionForWord(id);
                                grammar_map = SharedClass.dbConnect.getGrammarById(id);
                                engDef_map =
                                        SharedClass.dbConnect.getEnglishExplanation(id, !isLarge);
                                exampleList =
                                        SharedClass.dbConnect.getExampleSentence(id,
                                                SharedClass.chi_details, !isLarge);
                                def_list =
                                        SharedClass.dbConnect.getWordDefinitionList(id);
                                related_list =
                                        SharedClass.dbConnect.getRelatedWords(id,
                                                SharedClass.chi_details, !isLarge);
                                explain_order_list =
                                        SharedClass.dbConnect.getExplanationOrderForWord(id, SharedClass.chi_details);
                            }
                        } catch (Exception e) {

                        }

                        // Sent even after an exception, so the handler sees whichever fields were
                        // assigned before the failing query, with the rest keeping earlier values.
                        Message msg = new Message();
                        infoHandler.sendMessage(msg);
                    }
                } else {
                    // If historyDB is unavailable, translate_def keeps its previous value, which
                    // starts as an empty string and so forces an online translation.
                    if (SharedClass.historyDB != null && SharedClass.historyDB.isOpen())
                        translate_def = SharedClass.historyDB.getCache2(word);

                    // A cached value that equals the word ignoring case counts as untranslated;
                    // for example, cached "Haus" for the word "haus" triggers a new request.
                    if (translate_def.length() == 0 || translate_def.equalsIgnoreCase(word)) {//需要翻譯
                        if (checkInternetConnection()) {
                            // With the default translate_to_eng of true, this passes false as the
                            // direction argument.
                            SharedClass.getOnlineTranslation(translateHandler,
                                    !translate_to_eng, word, 0, getActivity());
                        } else {
                            // what = -1 tells translateHandler there is no connection; the
                            // cached-hit branch below sends what = 0.
                            Message msg = new Message();
                            msg.what = -1;
                            translateHandler.sendMessage(msg);
                        }
                    } else {
                        // The direction flags change only on a cached hit, and only for ids -1 and
                        // -2.
                        if (id == -1) {
                            translate_from_eng = false;
                            translate_to_eng = true;
                        } else if (id == -2) {
                            translate_from_eng = true;
                            translate_to_eng = false;
                        }
                        Message msg = new Message();
                        msg.what = 0;
                        translateHandler.sendMessage(msg);
                    }
                }

            }
        }.start();
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.details_options, menu);
        // Page 2 and beyond, such as a details page opened from another details page, offer a
        // direct way back to the caller.
        if (page_index > 1) {
            menu.findItem(R.id.home_option).setVisible(true);
        } else
            menu.findItem(R.id.home_option).setVisible(false);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.history_option:
                historyClick();
                return true;
            case R.id.setting_option:

                // Request code 3 marks the settings result; historyClick uses 0, and the TTS data
                // check in speakTTS uses 4.
                Intent intent = new Intent(getActivity(), Settings.class);
                getActivity().startActivityForResult(intent, 3);

                return true;
            case R.id.home_option:
                // Rebuilds an intent for the activity named in the "last" extra; an unknown name
                // starts nothing, yet the item is still consumed.
                if (getActivity().getIntent().getStringExtra("last") != null) {
                    SharedClass.appendLog("getActivity().getIntent().getStringExtra(\"last\")"
                            + getActivity().getIntent().getStringExtra("last"));
                    Intent intent1 = null;
                    if (getActivity().getIntent().getStringExtra("last").equals("ResultDetails"))
                        intent1 = new Intent(getActivity(), ResultDetails.class);
                    else if (getActivity().getIntent().getStringExtra("last").equals("History"))
                        intent1 = new Intent(getActivity(), History.class);
                    else if (getActivity().getIntent().getStringExtra("last").equals("SearchActivity"))
                        intent1 = new Intent(getActivity(), SearchActivity.class);
                    else if (getActivity().getIntent().getStringExtra("last").equals("Analyzer"))
                        intent1 = new Intent(getActivity(), Analyzer.class);
                    if (intent1 != null)
                        intent1.putExtra("suggestion", getActivity().getIntent().getBooleanExtra("suggestion", false));
                    if (intent1 != null) {
                        // CLEAR_TOP with SINGLE_TOP reuses an existing instance of that activity
                        // and drops the screens above it, instead of stacking a new copy; the
                        // suggestion flag is carried over.
                        intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        getActivity().startActivity(intent1);
                        slideOutTransition();
                    }
                }
                return true;

            case android.R.id.home:
                getActivity().onBackPressed();
                return true;
            case R.id.phrasebook_option:
                return true;


        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The transiting flag blocks repeated taps from launching History twice; once set, later calls
     * return at once until something clears it.
     */
    private void historyClick() {
        if (transiting) return;
        transiting = true;
        Intent intent = new Intent(getActivity(), History.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        getActivity().startActivityForResult(intent, 0);

        SharedClass.slideInTransition(getActivity(), true);
    }

    /**
     * Finds the speaker's index in speakerList and uses it across the parallel lists. A non-null
     * timer at that index means the speaker is busy, so the tap is ignored. After tracking and
     * stopCurrentPlay, a ready player is restarted from the beginning. Otherwise progress is shown
     * and the prepare task is run. If starting the task throws, the method falls back to offline
     * TTS with the same index.
     */
    private void speakString(View view, String language_key, String word, int type) {
        handleActionCallback();
        View speaker = view;
        if (speakerList == null) return;
        if (playerList == null) return;
        if (progressBarList == null) return;
        if (playerReadyList == null) return;
        if (!speakerList.contains(speaker)) return;

        int current_speaker = speakerList.indexOf(speaker);
        MediaPlayer player = playerList.get(current_speaker);
        try {
            // Any exception while reading the timer list is ignored, and playback proceeds.
            if (playerTimerList.get(current_speaker) != null) return;
        } catch (Exception e) {
        }

        // Maps type to a tracking label: 0 word, 1 PoS, 2 grammar, 3 English definition, 4 and 5
        // example source and translation, -1 translation; other values send nothing.
        if (SharedClass.isFullTracker) {
            if (type == 0)
                sendTrackerEvent("Button action", "Tap word speaker", view.getTag().toString(), 1);
            else if (type == 1)
                sendTrackerEvent("Button action", "Tap PoS speaker", view.getTag().toString(), 1);
            else if (type == 2)
                sendTrackerEvent("Button action", "Tap Grammar speaker", view.getTag().toString(), 1);
            else if (type == 3)
                sendTrackerEvent("Button action", "Tap English definition speaker", view.getTag().toString(), 1);
            else if (type == 4)
                sendTrackerEvent("Button action", "Tap example source sentence speaker", view.getTag().toString(), 1);
            else if (type == 5)
                sendTrackerEvent("Button action", "Tap example translate sentence speaker", view.getTag().toString(), 1);
            else if (type == -1)
                sendTrackerEvent("Button action", "Tap translation speaker", view.getTag().toString(), 1);
        }


        stopCurrentPlay();

        if (playerReadyList.get(current_speaker)) {
            if (player.isPlaying())
                player.pause();
            // Abandons the previous focus request before asking again, so one listener holds at
            // most one request; the listener is created on the first play.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                if (onAudioFocus != null)
                    audioManager.abandonAudioFocus(onAudioFocus);
                else
                    onAudioFocus = new OnAudioFocus();
                audioManager.requestAudioFocus(onAudioFocus,
                        AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN);
            }
            // Rewinding first makes a repeated tap always play from the start, even after the
            // pause above.
            player.seekTo(0);
            player.start();
            current_player = player;
            // Highlights whichever icon variant exists, checked in this order: icon_speaker is
            // made fully opaque, icon_speaker2 or icon is tinted, and a view with none is marked
            // selected.
            if (speakerList.get(current_speaker).findViewById(R.id.icon_speaker) != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                    ((ImageView) speakerList.get(current_speaker)
                            .findViewById(R.id.icon_speaker)).setAlpha(1F);
            } else if (speakerList.get(current_speaker).findViewById(R.id.icon_speaker2) != null) {
                SharedClass.setTint(getActivity(),
                        ((ImageView) speakerList.get(current_speaker).findViewById(R
                                .id.icon_speaker2)), R.drawable.speaker,
                        R.color.theme_color3, R.color.theme_color3,
                        R.color.theme_color3, false);
            } else if (speakerList.get(current_speaker).findViewById(R.id.icon) != null) {
                SharedClass.setTint(getActivity(),
                        ((ImageView) speakerList.get(current_speaker).findViewById(R
                                .id.icon)), R.drawable.speaker,
                        R.color.theme_color3, R.color.theme_color3,
                        R.color.theme_color3, false);

            } else {
                speakerList.get(current_speaker).setSelected(true);
            }
        } else {
            ProgressBar progressBar = progressBarList.get(current_speaker);
            if (progressBar != null)
                progressBar.setVisibility(View.VISIBLE);
            else {
                // Without a progress bar, a toast and the selected state stand in as the busy
                // indicator.
                Toast.makeText(getActivity(), R.string.processing,
                        Toast.LENGTH_SHORT).show();
                speakerList.get(current_speaker).setSelected(true);
            }
            if (speakerList.get(current_speaker).findViewById(R.id.icon_speaker) != null)
                speakerList.get(current_speaker).findViewById(R.id.icon_speaker)
                        .setVisibility(View.GONE);
            else if (speakerList.get(current_speaker).findViewById(R.id.icon_speaker2) != null)
                speakerList.get(current_speaker).findViewById(R.id.icon_speaker2)
                        .setVisibility(View.GONE);
            else if (speakerList.get(current_speaker).findViewById(R.id.icon) != null)
                speakerList.get(current_speaker).findViewById(R.id.icon)
                        .setVisibility(View.GONE);
            try {
                // A task that is already running means this speaker is loading, so a second tap
                // does nothing more.
                if (playerTaskList.get(current_speaker).getStatus() == AsyncTask.Status.RUNNING)
                    return;
                // An AsyncTask can be executed only once, so a finished task is replaced with a
                // new one built from the view's tag; a still-PENDING task is run as is.
                if (playerTaskList.get(current_speaker).getStatus() != AsyncTask.Status.PENDING)
                    playerTaskList.set(current_speaker, new PrepareSoundTask(speakerList
                            .get(current_speaker).getTag().toString(), current_speaker, language_key));
                playerTaskList.get(current_speaker).execute();
                return;
            } catch (Exception e) {
                // Reached only when the task could not be started; it logs the failure and falls
                // through to speakTTS.
                sendTrackerEvent("Read word by TTS",
                        "No readable word found, switch to offline TTS", word,
                        1);
                SharedClass.appendLog(e);
            }
            speakTTS(current_speaker, language_key);
        }
    }

    /**
     * Registers one speaker: the tag stores the text later spoken, and one element is appended to
     * each parallel list. The prepare task's index is playerList.size() - 1, the slot just added.
     * A click listener is attached only if the view holds one of the three icon ids. Registering
     * the same view twice leaves the later slot unreachable, because indexOf returns the first
     * match.
     */
    public void setUpSound(String word, View view, String language_key, int type) {
        view.setTag(word);
        speakerList.add(view);
        if (view.findViewById(R.id.progress) != null)
            progressBarList.add((ProgressBar) view.findViewById(R.id.progress));
        else
            progressBarList.add(null);
        playerReadyList.add(false);
        MediaPlayer player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnPreparedListener(new PreparedListener());
        player.setOnCompletionListener(new CompleteListener());
        playerList.add(player);
        playerTaskList.add(new PrepareSoundTask(view.getTag()
                .toString(), playerList
                .size() - 1, language_key));
        // A null timer marks the speaker as free; speakString returns early while an entry here is
        // set.
        playerTimerList.add(null);
        if (view.findViewById(R.id.icon_speaker) != null ||
                view.findViewById(R.id.icon_speaker2) != null ||
                view.findViewById(R.id.icon) != null)
            view.setOnClickListener(new SoundClickListener(view.getTag().toString(), language_key, type));
    }

    /**
     * Returns if the index is out of range or the lists are null. When TTS is ready, the speaker's
     * progress UI is restored at once; otherwise the index is stored in tts_id so the ready path
     * can restore it. The tagged text is spoken either way.
     */
    public void speakTTS(int current_speaker, String language_key) {
        if (speakerList == null) return;
        if (speakerList.size() <= current_speaker) return;
        if (progressBarList == null)
            return;
        if (tts_ready) {
            if (progressBarList.get(current_speaker) != null)
                progressBarList.get(current_speaker).setVisibility(View.GONE);
            else
                speakerList.get(current_speaker).setSelected(false);
            if (speakerList.get(current_speaker).findViewById(R.id.icon_speaker) != null)
                speakerList.get(current_speaker).findViewById(R.id.icon_speaker)
                        .setVisibility(View.VISIBLE);
            else if (speakerList.get(current_speaker).findViewById(R.id.icon_speaker2) != null)
                speakerList.get(current_speaker).findViewById(R.id.icon_speaker2)
                        .setVisibility(View.VISIBLE);
            else if (speakerList.get(current_speaker).findViewById(R.id.icon) != null)
                speakerList.get(current_speaker).findViewById(R.id.icon)
                        .setVisibility(View.VISIBLE);
        } else
            tts_id = current_speaker;

        speakTTS(speakerList.get(current_speaker).getTag().toString(), language_key);
    }

    /**
     * Records the language and text, then speaks them if TTS is ready, or starts the engine data
     * check if not. All exceptions, including a null parent_view in the snackbar calls, are
     * swallowed here.
     */
    public void speakTTS(String word, String language_key) {
        try {
            SharedClass.appendLog("speakTTS " + language_key + " " + word);
            speak_lang = language_key;
            speak_word = word;
            if (speak_lang == null) return;
            if (getActivity() == null) return;
            SharedClass.appendLog("speakTTS");
            if (tts_ready) {
                // Stopping first means the QUEUE_ADD call below starts at once instead of waiting
                // behind earlier speech.
                if (mTts.isSpeaking())
                    mTts.stop();
                sendTrackerEvent("Read word by TTS",
                        "Word read by offline TTS", word,
                        1);
                sendTrackerEvent("Read word by TTS",
                        "Number of Word spoken", "Offline TTS",
                        word.length());

                mTts.setSpeechRate(SharedClass.sound_speed_tts);
                SharedClass.appendLog("TTS INITed");
                // The language key is used directly as the Locale's language code.
                int result = mTts.setLanguage(new Locale(speak_lang));
                // LANG_NOT_SUPPORTED reports with the error_internet string; missing data instead
                // opens a dialog naming the engine in place of the "[]" placeholder.
                if (result == TextToSpeech.LANG_NOT_SUPPORTED)
                    Snackbar.make(parent_view, getResources().getString(R.string.error_internet), Snackbar.LENGTH_SHORT).show();
                else if (result == TextToSpeech.LANG_MISSING_DATA) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setCancelable(true);
                    builder.setMessage(getString(R.string.tts_miss_lang).replace("[]", getEngineName()));
                    builder.setNeutralButton(getActivity().getResources().getString(R.string.cancel),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    builder.create().show();
                } else if (!pause)
                    if (word != null && word.length() > 0) {
                        mTts.speak(word, TextToSpeech.QUEUE_ADD, null);
                    }
                // A waiting speaker gets its progress bar hidden; a speaker without one has its
                // selected state cleared and its icon shown again.
                if (tts_id == -1)
                    temp_player_processing = false;
                else if (progressBarList != null
                        && progressBarList.get(tts_id) != null) {
                    progressBarList.get(tts_id).setVisibility(View.GONE);
                } else {
                    if (speakerList != null && speakerList.size() > tts_id)
                        speakerList.get(tts_id).setSelected(false);
                    if (speakerList != null && speakerList.size() > tts_id) {
                        if (speakerList.get(tts_id)
                                .findViewById(R.id.icon_speaker) != null)
                            speakerList.get(tts_id)
                                    .findViewById(R.id.icon_speaker)
                                    .setVisibility(View.VISIBLE);
                        else if (speakerList.get(tts_id)
                                .findViewById(R.id.icon_speaker2) != null)
                            speakerList.get(tts_id)
                                    .findViewById(R.id.icon_speaker2)
                                    .setVisibility(View.VISIBLE);
                        else if (speakerList.get(tts_id)
                                .findViewById(R.id.icon) != null)
                            speakerList.get(tts_id)
                                    .findViewById(R.id.icon)
                                    .setVisibility(View.VISIBLE);
                    }
                }
                tts_id = -1;

            } else {
                // speak_word and speak_lang were stored above, so the request stays recorded while
                // the engine data check (request code 4) runs in the activity.
                Intent checkIntent = new Intent();
                checkIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
                try {
                    SharedClass.appendLog("START TTS CHECK");
                    if (getActivity() != null)
                        getActivity().startActivityForResult(checkIntent, 4);
                } catch (Exception e) {
                    Snackbar.make(parent_view, getResources().getString(R.string.error_internet), Snackbar.LENGTH_SHORT).show();
                }

            }
        } catch (Exception e) {
        }
    }

	/*
	 * Runs text-to-speech for the fragment's entries. setTTS(true) creates the engine; once it
	 * initialises, it speaks the speaker entry at tts_id, or speak_word when tts_id is negative.
	 * setTTS(false) resets the speaker views at tts_id, or clears temp_player_processing, and then
	 * shows an error snackbar. getEngineName looks up the display label of the default engine's
	 * package.
	 *
	 * Fields as the members below use them (each declared once, above):
	 *
	 * tts_id:
	 * Chooses what is spoken: -1 or below selects speak_word, while zero or above is an index into
	 * speakerList and progressBarList.
	 */

    public void setTTS(boolean init)
    {
        // Cleared on every call, so speech waits for a fresh successful initialisation.
        tts_ready= false;
        if (init) {
            if (getActivity()!=null) {
                SharedClass.appendLog("TTS INIT");
                mTts = new TextToSpeech(getActivity(), new TextToSpeech.OnInitListener() {
                    @Override
                    public void onInit(int i) {
                        if (i == TextToSpeech.SUCCESS) {
                            tts_ready = true;
                            if (tts_id>-1) speakTTS(tts_id, speak_lang);
                            else speakTTS(speak_word, speak_lang);
                        }
                    }
                });
            }
        } else {
            if (tts_id>-1) {
                // Nothing to reset (and no message) when the speaker views are not available
                if (speakerList==null || speakerList.size()<=tts_id || progressBarList==null) return;
                // A progress bar at this index means a loading state is on screen; otherwise the
                // speaker view was marked selected instead.
                if (progressBarList.get(tts_id) != null) progressBarList.get(tts_id).setVisibility(View.GONE);
                else speakerList.get(tts_id).setSelected(false);
                // The icon ids are tried in order, and only the first one found is made visible
                // again.
                if (speakerList.get(tts_id).findViewById(R.id.icon_speaker)!=null) speakerList.get(tts_id).findViewById(R.id.icon_speaker).setVisibility(View.VISIBLE);
                else if (speakerList.get(tts_id).findViewById(R.id.icon_speaker2)!=null) speakerList.get(tts_id).findViewById(R.id.icon_speaker2).setVisibility(View.VISIBLE);
                else if (speakerList.get(tts_id).findViewById(R.id.icon)!=null) speakerList.get(tts_id).findViewById(R.id.icon).setVisibility(View.VISIBLE);
            } else {
                temp_player_processing= false;
            }
            Snackbar.make(parent_view, getResources().getString(R.string.error_internet), Snackbar.LENGTH_SHORT).show();
        }
    }

    public String getEngineName() {
        try {
            Intent intent = new Intent();
            PackageManager mPackageManager = getActivity().getPackageManager();
            // If mTts is null this throws, and the catch makes the method return an empty string.
            intent.setPackage(mTts.getDefaultEngine());
            List<ResolveInfo> services = mPackageManager.queryIntentActivities(intent, PackageManager.GET_META_DATA);
            for (ResolveInfo service : services) {

                // matches treats the engine name as a regular expression applied to the whole
                // package name.
                if (service.activityInfo.applicationInfo.packageName.matches(mTts.getDefaultEngine())) {
                    String label = (String) service.activityInfo.applicationInfo.loadLabel(mPackageManager);
                    return label;
                }
            }
        } catch (Exception e) {}
        // Reached when no listed activity belongs to the engine package or any lookup throws.
        return "";
    }

	/*
	 * Builds the word-detail screen from data that is already loaded into this fragment's maps and
	 * lists. showInfo adds views in a fixed order: a spelling row, definitions grouped under
	 * part-of-speech titles, grammar rows, English definitions, example sentences and related words.
	 * Each text row gets a speak button, either a tap popup or selectable text, and a one-shot layout
	 * listener that shrinks the text to wrap_content when it fits. The flags examples, related and
	 * eng_def switch from short summary blocks in the scroll view to full-list modes. Afterwards it
	 * fades out the progress overlay, notifies sf and registers app indexing.
	 *
	 * Fragment for one dictionary entry. The fields below must be filled before showInfo runs, because
	 * that method reads them and never loads them itself.
	 *
	 * Fields as the members below use them (each declared once, above):
	 *
	 * page_index:
	 * Position of this detail page. The Examples intent receives it plus one under the "index"
	 * extra.
	 *
	 * sf:
	 * Optional owner. When it is non-null, its detailsFinishUpdate is called after the progress
	 * overlay's fade-out animation ends.
	 *
	 * examples:
	 * When true, the examples go into the RecyclerView through a DetailsListAdapter instead of a
	 * short block. It also blocks app indexing at the end of showInfo.
	 *
	 * related:
	 * When true, the related words fill the RecyclerView instead of a short block. If examples is
	 * also true, the related adapter replaces the examples one, because it is assigned later.
	 *
	 * eng_def:
	 * When true, each English-definition part of speech becomes its own def_block card in
	 * def_wrapper. When false, a capped summary goes into engDef_block.
	 *
	 * transiting:
	 * Set before the Examples activity is launched, so any further taps on an example button
	 * return at once.
	 *
	 * id:
	 * Entry id, -1 until set. MyDBHelper.isEnglish(id) picks voice and padding branches, it forms
	 * part of the shared-transition names, and only ids above 0 get app indexing.
	 *
	 * word:
	 * Headword passed to the Examples screen under the "word" extra.
	 *
	 * indexTitle:
	 * Filled at the end of showInfo as "pos - def1; def2" from the first part-of-speech entry,
	 * then handed to startAppIndexing.
	 *
	 * recreate:
	 * Cleared to false as the last step of showInfo.
	 *
	 * basic_info_map:
	 * Only the "spelling" key is read here. It must be non-null when the entry is not English,
	 * because it is dereferenced without a check.
	 *
	 * pos_map:
	 * Maps def_map keys to display titles. A key that is missing falls back to the definition or
	 * definitions string, chosen by list size.
	 *
	 * def_map:
	 * Part of speech to definitions. Insertion order sets the display order, and entries with
	 * empty lists are skipped.
	 *
	 * grammar_map:
	 * Grammar values keyed by the entries of R.array.grammar_order. The display order comes from
	 * that array, not from this map.
	 *
	 * exampleList:
	 * Example sentences. Two are shown in the summary block unless isLarge, all of them in list
	 * mode.
	 *
	 * related_list:
	 * Related-word results. Three are shown in the summary block unless isLarge, all of them in
	 * list mode.
	 *
	 * explain_order_list:
	 * Row numbers, counted from 1 across all parts of speech, of the definitions that get an
	 * example button in list mode.
	 *
	 * listAdapter:
	 * Non-null only after an examples or related list mode has created it. showInfo checks it to
	 * choose between the RecyclerView and the scroll view.
	 */

    /**
     * Renders the whole detail page in one pass. It appends to the content containers, so a second
     * call without clearing would add duplicate rows.
     */
    private void showInfo(){
        LayoutInflater inflater=(LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The spelling row appears only for entries that are not English and have a "spelling"
        // value. It uses the same basic_block content that the definitions and grammar rows fill
        // later.
        if(!MyDBHelper.isEnglish(id) && basic_info_map.get("spelling")!=null){
            final ViewGroup contentBlock = (ViewGroup) parent_view.findViewById(R.id.basic_block).findViewById(R.id.content);
            // Padding is resized here once. The definitions branch repeats this test so that the
            // same container is not resized a second time.
            SharedClass.resizePadding(contentBlock, getActivity());

            View view;
            // Inflating with a null parent ignores the layout root's own params. addView then
            // supplies default ones.
            view = inflater.inflate(R.layout.word_list_title2, null);

            ((TextView)view.findViewById(R.id.title)).setText(R.string.spelling);
            SharedClass.resizeTextView((TextView)view.findViewById(R.id.title), getActivity());
            SharedClass.resizePadding(view, getActivity());

            contentBlock.addView(view);

            final View def_view=inflater.inflate(R.layout.word_list_item, null);
            ((TextView)def_view.findViewById(R.id.word)).setText(basic_info_map.get("spelling"));
            SharedClass.resizePadding(def_view, getActivity());
            SharedClass.resizeTextView((TextView)def_view.findViewById(R.id.word), getActivity());
            SharedClass.resizePadding((TextView) def_view.findViewById(R.id.word), getActivity());
            SharedClass.resizePadding(def_view.findViewById(R.id.btn_speak), getActivity());

            // The spelling row is a single line, so it has no bullet.
            def_view.findViewById(R.id.bullet).setVisibility(View.GONE);

            // Spelling is always spoken with voice2. The definition rows instead pick voice1 or
            // voice2 from isEnglish(id).
            setUpSound(basic_info_map.get("spelling"), def_view.findViewById(R.id.btn_speak), SharedClass.voice2, 1);
            SharedClass.setTint(getActivity(), (ImageView) def_view.findViewById(R.id.btn_speak).findViewById(R.id.icon_speaker2), R.drawable.speaker, R.color.selector_btn_speaker, R.color.word_color5, R.color.background_color2, true);

            ProgressBar progress_bar=((ProgressBar) def_view.findViewById(R.id.btn_speak).findViewById(R.id.progress));
            // The mutated copy gives this progress bar its own drawable state, so changes to it do
            // not reach other bars that share the same constant state.
            Drawable wrappedDrawable = progress_bar.getIndeterminateDrawable().getConstantState().newDrawable();
            wrappedDrawable = wrappedDrawable.mutate();
            progress_bar.setIndeterminateDrawable(wrappedDrawable);

            String manufacturer = Build.MANUFACTURER;
            String model=Build.MODEL;
            // On API levels below 11, or when the build manufacturer or model contains the checked
            // string, tapping the text opens a popup menu. Everywhere else the text is made
            // selectable with a custom action-mode callback.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB || manufacturer.toLowerCase().contains("xiaomi") || model.toLowerCase().contains("xiaomi"))
            {
                def_view.findViewById(R.id.word).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        ((TextView) v).setSelected(true);
                        // A tracker event is sent only when full tracking is on. The tapped text
                        // is its label.
                        if (SharedClass.isFullTracker)
                            sendTrackerEvent("Tap action", "Tap spelling word",
                                    ((TextView) v).getText().toString(), (long)1);

                        PopupMenu def_popup = new PopupMenu(getActivity(), v);
                        MenuInflater menuInflater = def_popup.getMenuInflater();
                        menuInflater.inflate(R.menu.def_popup, def_popup.getMenu());
                        def_popup.setOnDismissListener(new PopupMenu.OnDismissListener() {
                            @Override
                            public void onDismiss(PopupMenu menu) {
                                v.setSelected(false);
                            }
                        });

                        // Speak makes the row's speak button visible and simulates a click on it,
                        // so playback runs through the handler that setUpSound installed. Copy
                        // sends the text to SharedClass.copyClipboard. Every item, known or not,
                        // is reported as handled.
                        def_popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            public boolean onMenuItemClick(MenuItem item) {
                                switch (item.getItemId()) {
                                    case R.id.speak_option:
                                        def_view.findViewById(R.id.btn_speak).setVisibility(View.VISIBLE);
                                        def_view.findViewById(R.id.btn_speak).performClick();
                                        return true;
                                    case R.id.copy_option:
                                        SharedClass.copyClipboard(getActivity(), ((TextView) v).getText().toString(), parent_view,
                                                "Menu Item action", "Tap copy spelling word");
                                        return true;
                                }
                                return true;
                            }
                        });

                        def_popup.show();
                    }
                });
            }
            else
            {
                ((TextView) def_view.findViewById(R.id.word)).setTextIsSelectable(true);
                ((TextView) def_view.findViewById(R.id.word)).setCustomSelectionActionModeCallback(new SelectCallBack(((TextView)def_view.findViewById(R.id.word)), SharedClass.voice2));

                ((TextView)def_view.findViewById(R.id.word)).setTextColor(getResources().getColor(R.color.word_color));
            }

            // Runs once, after the row's first layout, when its widths are known. Then it removes
            // itself: the API 16 and later method is used where available, and the older one
            // otherwise or if the call throws.
            def_view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    try
                    {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            def_view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            def_view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                    } catch (NoSuchMethodError | Exception e1) {
                        def_view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }

                    TextView txt_view=(TextView) def_view.findViewById(R.id.word);
                    Rect bounds = new Rect();
                    Paint textPaint = txt_view.getPaint();
                    // Measures the pixel width of the full text at the current paint size.
                    textPaint.getTextBounds(txt_view.getText().toString(), 0, txt_view.getText().length(), bounds);

                    // If the text takes less than 90% of the row width left beside the speak
                    // button, the weighted full width is replaced by wrap_content, so the button
                    // sits right after the text. Example: a 400px row with a 48px button gives 352
                    // × 0.9 = 316.8, so a 200px text is switched to wrap_content.
                    if(bounds.width()<(def_view.getWidth()-def_view.findViewById(R.id.btn_speak).getWidth())*0.9f) {
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)txt_view.getLayoutParams();
                        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        layoutParams.weight = 0f;
                        txt_view.setLayoutParams(layoutParams);
                    }
                }
            });

            contentBlock.addView(def_view);

            // Shown only now, so the block stays hidden for entries that have no rows.
            parent_view.findViewById(R.id.basic_block).setVisibility(View.VISIBLE);
        }

        // Definitions are added to the same basic block, below any spelling row.
        if(def_map!=null && def_map.size()>0) {
            final ViewGroup contentBlock = (ViewGroup) parent_view.findViewById(R.id.basic_block).findViewById(R.id.content);
            if(!MyDBHelper.isEnglish(id) && basic_info_map.get("spelling")!=null)
            {}
            else
                SharedClass.resizePadding(contentBlock, getActivity());

            // Counts definition rows across all parts of speech in list mode. Its value after the
            // increment is the 1-based row number that explain_order_list is checked against.
            int row_counter=0;
            for (Map.Entry<String, ArrayList<String>> entry : def_map.entrySet()) {
                if(entry.getValue().size()==0)
                    continue;

                String pos=entry.getKey();
                ArrayList<String> definition_list=entry.getValue();

                View view;
                view = inflater.inflate(R.layout.word_list_title2, null);

                // The part-of-speech title comes from pos_map when the key is known. Otherwise it
                // is the generic definition string, plural when the list has more than one item.
                if(pos_map.containsKey(pos))
                    ((TextView)view.findViewById(R.id.title)).setText(pos_map.get(pos));
                else
                {
                    if(definition_list.size()>1)
                        ((TextView)view.findViewById(R.id.title)).setText(R.string.definitions);
                    else
                        ((TextView)view.findViewById(R.id.title)).setText(R.string.definition);
                }
                SharedClass.resizeTextView((TextView) view.findViewById(R.id.title), getActivity());
                SharedClass.resizePadding(view, getActivity());

                contentBlock.addView(view);

                //definition
                if(SharedClass.list_mode) {
                    for (String def : definition_list) {
                        row_counter++;
                        final View def_view=inflater.inflate(R.layout.word_list_item, null);
                        ((TextView)def_view.findViewById(R.id.word)).setText(def);
                        SharedClass.resizePadding(def_view, getActivity());
                        SharedClass.resizeTextView((TextView) def_view.findViewById(R.id.word), getActivity());
                        SharedClass.resizePadding((TextView) def_view.findViewById(R.id.word), getActivity());
                        SharedClass.resizePadding(def_view.findViewById(R.id.btn_speak), getActivity());

                        SharedClass.resizePadding(def_view.findViewById(R.id.bullet), getActivity());
                        SharedClass.resizeTextView((TextView) def_view.findViewById(R.id.bullet), getActivity());

                        // English entries are spoken with voice2 and all others with voice1. The
                        // selection callback below uses the same choice.
                        if(MyDBHelper.isEnglish(id))
                            setUpSound(def, def_view.findViewById(R.id.btn_speak), SharedClass.voice2, 1);
                        else
                            setUpSound(def, def_view.findViewById(R.id.btn_speak), SharedClass.voice1, 1);
                        SharedClass.setTint(getActivity(), (ImageView) def_view.findViewById(R.id.btn_speak).findViewById(R.id.icon_speaker2), R.drawable.speaker, R.color.selector_btn_speaker, R.color.word_color5, R.color.background_color2, true);

                        ProgressBar progress_bar=((ProgressBar) def_view.findViewById(R.id.btn_speak).findViewById(R.id.progress));
                        Drawable wrappedDrawable = progress_bar.getIndeterminateDrawable().getConstantState().newDrawable();
                        wrappedDrawable = wrappedDrawable.mutate();
                        progress_bar.setIndeterminateDrawable(wrappedDrawable);

                        String manufacturer = Build.MANUFACTURER;
                        String model=Build.MODEL;
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB  || manufacturer.toLowerCase().contains("xiaomi") || model.toLowerCase().contains("xiaomi"))
                        {
                            def_view.findViewById(R.id.word).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(final View v) {
                                    ((TextView) v).setSelected(true);
                                    if (SharedClass.isFullTracker)
                                        sendTrackerEvent("Tap action", "Tap PoS word",
                                                ((TextView) v).getText().toString(), (long)1);

                                    PopupMenu def_popup = new PopupMenu(getActivity(), v);
                                    MenuInflater menuInflater = def_popup.getMenuInflater();
                                    menuInflater.inflate(R.menu.def_popup, def_popup.getMenu());
                                    def_popup.setOnDismissListener(new PopupMenu.OnDismissListener() {
                                        @Override
                                        public void onDismiss(PopupMenu menu) {
                                            v.setSelected(false);
                                        }
                                    });

                                    def_popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                        public boolean onMenuItemClick(MenuItem item) {
                                            switch (item.getItemId()) {
                                                case R.id.speak_option:
                                                    def_view.findViewById(R.id.btn_speak).setVisibility(View.VISIBLE);
                                                    def_view.findViewById(R.id.btn_speak).performClick();
                                                    return true;
                                                case R.id.copy_option:
                                                    SharedClass.copyClipboard(getActivity(), ((TextView) v).getText().toString(), parent_view,
                                                            "Menu Item action", "Tap copy PoS word");
                                                    return true;
                                            }
                                            return true;
                                        }
                                    });

                                    def_popup.show();
                                }
                            });
                        }
                        else
                        {
                            ((TextView) def_view.findViewById(R.id.word)).setTextIsSelectable(true);
                            if(MyDBHelper.isEnglish(id))
                                ((TextView) def_view.findViewById(R.id.word)).setCustomSelectionActionModeCallback(new SelectCallBack(((TextView)def_view.findViewById(R.id.word)), SharedClass.voice2));
                            else
                                ((TextView) def_view.findViewById(R.id.word)).setCustomSelectionActionModeCallback(new SelectCallBack(((TextView)def_view.findViewById(R.id.word)), SharedClass.voice1));

                            ((TextView)def_view.findViewById(R.id.word)).setTextColor(getResources().getColor(R.color.word_color));
                        }

                        // The example button is added only for rows listed in explain_order_list,
                        // and never when isLarge is true.
                        if(explain_order_list.contains(row_counter) && !isLarge){
                            SharedClass.resizePadding(def_view.findViewById(R.id.btn_example), getActivity());

                            SharedClass.setTint(getActivity(), (ImageView) def_view.findViewById(R.id.btn_example).findViewById(R.id.icon_example), R.drawable.example, R.color.selector_btn_speaker, R.color.word_color5, R.color.background_color2, true);

                            // The row number is stored in the tag because row_counter keeps
                            // changing in the loop. The click handler reads it back to fetch that
                            // definition and pass it as "explain_order".
                            def_view.findViewById(R.id.btn_example).setTag(row_counter);
                            def_view.findViewById(R.id.btn_example).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Stops a second tap from starting another Examples activity
                                    // while the first launch is in progress.
                                    if(transiting)
                                        return;

                                    transiting=true;

                                    Intent intent=new Intent(getActivity(), Examples.class);
                                    intent.putExtra("id", id);
                                    intent.putExtra("word", word);
                                    // Fetches the definition text for this entry and row number
                                    // from the database.
                                    intent.putExtra("def", SharedClass.dbConnect.getWordDefinitionList(id, Integer.parseInt(v.getTag().toString())));
                                    intent.putExtra("index", page_index+1);
                                    intent.putExtra("explain_order", Integer.parseInt(v.getTag().toString()));
                                    intent.putExtra("suggestion",getActivity().getIntent().getBooleanExtra("suggestion",false));
                                    // "last" is set from the class-name suffix of the hosting
                                    // activity. For other hosts, a "last" value received by that
                                    // activity is passed on.
                                    if(getActivity().getClass().getName().endsWith(".History"))
                                        intent.putExtra("last", "History");
                                    else if(getActivity().getClass().getName().endsWith(".ResultDetails"))
                                        intent.putExtra("last", "ResultDetails");
                                    else if(getActivity().getClass().getName().endsWith(".SearchActivity"))
                                        intent.putExtra("last", "SearchActivity");
                                    else if(getActivity().getClass().getName().endsWith(".Analyzer"))
                                        intent.putExtra("last", "Analyzer");
                                    else if (getActivity().getIntent().getStringExtra("last") != null)
                                        intent.putExtra("last",getActivity().getIntent().getStringExtra("last"));

                                    // shared element transition of the bars from API 21 on
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        intent.putExtra("shared",true);
                                        // Both toolbars take part in the transition, under names
                                        // that include the id. The Examples screen must use the
                                        // same names for the animation to match.
                                        Pair<View, String> pair=Pair.create((View)parent_view.findViewById(R.id.toolbar), "BarTransitionA"+id);
                                        Pair<View, String> pair2=Pair.create((View)parent_view.findViewById(R.id.toolbar_custom), "BarTransitionB"+id);

                                        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), pair, pair2);
                                        // Launched for a result with request code 5, through the
                                        // host activity rather than the fragment.
                                        getActivity().startActivityForResult(intent, 5, options.toBundle());
                                    } else {
                                        intent.putExtra("shared",false);
                                        getActivity().startActivityForResult(intent, 5);
                                        // Before API 21 there is no shared transition, so a slide
                                        // animation is applied instead.
                                        SharedClass.slideInTransition(getActivity());
                                    }
                                }
                            });

                            def_view.findViewById(R.id.btn_example).setVisibility(View.VISIBLE);
                        }

                        contentBlock.addView(def_view);

                        // Same one-shot fit check as for the spelling row, but the width left for
                        // the text also subtracts the bullet.
                        def_view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                if(def_view==null)
                                    return;

                                try
                                {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                        def_view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                    } else {
                                        def_view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                    }
                                } catch (NoSuchMethodError | Exception e1) {
                                    def_view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                }

                                try
                                {
                                    TextView txt_view=(TextView) def_view.findViewById(R.id.word);

                                    Rect bounds = new Rect();
                                    Paint textPaint = txt_view.getPaint();
                                    textPaint.getTextBounds(txt_view.getText().toString(), 0, txt_view.getText().length(), bounds);

                                    // When the example button is shown, its width is also taken
                                    // from the available space. Example: a 500px row with a 20px
                                    // bullet, a 48px speak button and a 48px example button leaves
                                    // 384 × 0.9 = 345.6px.
                                    if(def_view.findViewById(R.id.btn_example).getVisibility()==View.VISIBLE) {
                                        if(bounds.width()<(def_view.getWidth()-def_view.findViewById(R.id.bullet).getWidth()-def_view.findViewById(R.id.btn_speak).getWidth()-def_view.findViewById(R.id.btn_example).getWidth())*0.9f) {
                                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)txt_view.getLayoutParams();
                                            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                                            layoutParams.weight = 0f;
                                            txt_view.setLayoutParams(layoutParams);
                                        }
                                    }
                                    else {
                                        if(bounds.width()<(def_view.getWidth()-def_view.findViewById(R.id.bullet).getWidth()-def_view.findViewById(R.id.btn_speak).getWidth())*0.9f) {
                                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)txt_view.getLayoutParams();
                                            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                                            layoutParams.weight = 0f;
                                            txt_view.setLayoutParams(layoutParams);
                                        }
                                    }
                                }
                                catch(Exception e)
                                {}
                            }
                        });
                    }
                }
                else {
                    // Joins the definitions with " / " for display and with two spaces for speech.
                    // Example: ["a","b"] gives "a / b" on screen and "a  b" for speech. The check
                    // uses the trimmed text, so blank leading items add no separator.
                    String trans_str="";
                    String speaker_str="";
                    for (String trans : definition_list) {
                        if (trans_str.trim().length() > 0) {
                            trans_str += " / ";
                            speaker_str+="  ";
                        }

                        trans_str += trans;
                        speaker_str+=trans;
                    }
                    final View def_view=inflater.inflate(R.layout.word_list_item, null);
                    ((TextView)def_view.findViewById(R.id.word)).setText(trans_str);
                    SharedClass.resizePadding(def_view, getActivity());
                    SharedClass.resizeTextView((TextView)def_view.findViewById(R.id.word), getActivity());
                    SharedClass.resizePadding((TextView) def_view.findViewById(R.id.word), getActivity());
                    SharedClass.resizePadding(def_view.findViewById(R.id.btn_speak), getActivity());

                    // A joined row stands alone under its title, so the bullet is hidden.
                    def_view.findViewById(R.id.bullet).setVisibility(View.GONE);

                    if(MyDBHelper.isEnglish(id))
                        setUpSound(speaker_str, def_view.findViewById(R.id.btn_speak), SharedClass.voice2, 1);
                    else
                        setUpSound(speaker_str, def_view.findViewById(R.id.btn_speak), SharedClass.voice1, 1);
                    SharedClass.setTint(getActivity(), (ImageView) def_view.findViewById(R.id.btn_speak).findViewById(R.id.icon_speaker2), R.drawable.speaker, R.color.selector_btn_speaker, R.color.word_color5, R.color.background_color2, true);

                    ProgressBar progress_bar=((ProgressBar) def_view.findViewById(R.id.btn_speak).findViewById(R.id.progress));
                    Drawable wrappedDrawable = progress_bar.getIndeterminateDrawable().getConstantState().newDrawable();
                    wrappedDrawable = wrappedDrawable.mutate();
                    progress_bar.setIndeterminateDrawable(wrappedDrawable);

                    String manufacturer = Build.MANUFACTURER;
                    String model=Build.MODEL;
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB  || manufacturer.toLowerCase().contains("xiaomi") || model.toLowerCase().contains("xiaomi"))
                    {
                        def_view.findViewById(R.id.word).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(final View v) {
                                ((TextView) v).setSelected(true);
                                if (SharedClass.isFullTracker)
                                    sendTrackerEvent("Tap action", "Tap PoS word",
                                            ((TextView) v).getText().toString(), (long)1);

                                PopupMenu def_popup = new PopupMenu(getActivity(), v);
                                MenuInflater menuInflater = def_popup.getMenuInflater();
                                menuInflater.inflate(R.menu.def_popup, def_popup.getMenu());
                                def_popup.setOnDismissListener(new PopupMenu.OnDismissListener() {
                                    @Override
                                    public void onDismiss(PopupMenu menu) {
                                        v.setSelected(false);
                                    }
                                });

                                def_popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                    public boolean onMenuItemClick(MenuItem item) {
                                        switch (item.getItemId()) {
                                            case R.id.speak_option:
                                                def_view.findViewById(R.id.btn_speak).setVisibility(View.VISIBLE);
                                                def_view.findViewById(R.id.btn_speak).performClick();
                                                return true;
                                            case R.id.copy_option:
                                                SharedClass.copyClipboard(getActivity(), ((TextView) v).getText().toString(), parent_view,
                                                        "Menu Item action", "Tap copy PoS word");
                                                return true;
                                        }
                                        return true;
                                    }
                                });

                                def_popup.show();
                            }
                        });
                    }
                    else
                    {
                        ((TextView) def_view.findViewById(R.id.word)).setTextIsSelectable(true);
                        if(MyDBHelper.isEnglish(id))
                            ((TextView) def_view.findViewById(R.id.word)).setCustomSelectionActionModeCallback(new SelectCallBack(((TextView)def_view.findViewById(R.id.word)), SharedClass.voice2));
                        else
                            ((TextView) def_view.findViewById(R.id.word)).setCustomSelectionActionModeCallback(new SelectCallBack(((TextView)def_view.findViewById(R.id.word)), SharedClass.voice1));

                        ((TextView)def_view.findViewById(R.id.word)).setTextColor(getResources().getColor(R.color.word_color));
                    }

                    // The view is added before its layout listener is registered. The listener
                    // still fires on the first layout pass after attachment.
                    contentBlock.addView(def_view);

                    def_view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            if(def_view==null)
                                return;

                            try
                            {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    def_view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                } else {
                                    def_view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                }
                            } catch (NoSuchMethodError | Exception e1) {
                                def_view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            }

                            try
                            {
                                TextView txt_view=(TextView) def_view.findViewById(R.id.word);

                                Rect bounds = new Rect();
                                Paint textPaint = txt_view.getPaint();
                                textPaint.getTextBounds(txt_view.getText().toString(), 0, txt_view.getText().length(), bounds);

                                // There is no bullet and no example button here, so only the speak
                                // button's width is subtracted before the 90% test.
                                if(bounds.width()<(def_view.getWidth()-def_view.findViewById(R.id.btn_speak).getWidth())*0.9f) {
                                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)txt_view.getLayoutParams();
                                    layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                                    layoutParams.weight = 0f;
                                    txt_view.setLayoutParams(layoutParams);
                                }
                            }
                            catch(Exception e)
                            {}
                        }
                    });
                }
            }

            // Shown only when def_map had entries, though every list may have been skipped as
            // empty.
            parent_view.findViewById(R.id.basic_block).setVisibility(View.VISIBLE);
        }

        // Grammar rows also go into the basic block, after the definitions.
        if(grammar_map!=null && grammar_map.size()>0) {
            final ViewGroup contentBlock = (ViewGroup) parent_view.findViewById(R.id.basic_block).findViewById(R.id.content);

            // The two arrays are parallel: grammar_order gives the map keys and grammar_str gives
            // the title at the same index.
            String grammar_key[]=getResources().getStringArray(R.array.grammar_order);
            String grammar_title[]=getResources().getStringArray(R.array.grammar_str);

            // i follows the array position, not the count of rows added, and it is incremented
            // even for absent keys. Example: with keys [a,b,c] and only c present, the title used
            // is grammar_title[2].
            int i=0;
            for (String key : grammar_key) {
                if (grammar_map.containsKey(key)) {
                    final View grammar_view = inflater.inflate(R.layout.word_list_item_grammar, null);
                    String word_grammar = grammar_map.get(key);

                    ((TextView) grammar_view.findViewById(R.id.title)).setText(grammar_title[i] + ":");

                    // The halved top padding depends on the array position i, so it also applies
                    // when earlier keys produced no row.
                    if (i > 0)
                        grammar_view.setPadding(grammar_view.getPaddingLeft(), grammar_view.getPaddingTop() / 2, grammar_view.getPaddingRight(), grammar_view.getPaddingBottom());

                    SharedClass.resizeTextView((TextView) grammar_view.findViewById(R.id.title), getActivity());
                    SharedClass.resizePadding(grammar_view, getActivity());
                    ((TextView) grammar_view.findViewById(R.id.word)).setText(word_grammar);
                    SharedClass.resizePadding(grammar_view, getActivity());
                    SharedClass.resizeTextView((TextView) grammar_view.findViewById(R.id.word), getActivity());
                    SharedClass.resizePadding((TextView) grammar_view.findViewById(R.id.word), getActivity());
                    SharedClass.resizePadding(grammar_view.findViewById(R.id.btn_speak), getActivity());

                    grammar_view.findViewById(R.id.bullet).setVisibility(View.GONE);

                    // Grammar values are always spoken with voice1, with a last argument of 2,
                    // unlike the rows above.
                    setUpSound(word_grammar, grammar_view.findViewById(R.id.btn_speak), SharedClass.voice1, 2);
                    SharedClass.setTint(getActivity(), (ImageView) grammar_view.findViewById(R.id.btn_speak).findViewById(R.id.icon_speaker2), R.drawable.speaker, R.color.selector_btn_speaker, R.color.word_color5, R.color.background_color2, true);

                    ProgressBar progress_bar = ((ProgressBar) grammar_view.findViewById(R.id.btn_speak).findViewById(R.id.progress));
                    Drawable wrappedDrawable = progress_bar.getIndeterminateDrawable().getConstantState().newDrawable();
                    wrappedDrawable = wrappedDrawable.mutate();
                    progress_bar.setIndeterminateDrawable(wrappedDrawable);

                    String manufacturer = Build.MANUFACTURER;
                    String model = Build.MODEL;
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB || manufacturer.toLowerCase().contains("xiaomi") || model.toLowerCase().contains("xiaomi")) {
                        grammar_view.findViewById(R.id.word).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(final View v) {
                                ((TextView) v).setSelected(true);
                                if (SharedClass.isFullTracker)
                                    sendTrackerEvent("Tap action", "Tap grammar word",
                                            ((TextView) v).getText().toString(), (long)1);

                                PopupMenu def_popup = new PopupMenu(getActivity(), v);
                                MenuInflater menuInflater = def_popup.getMenuInflater();
                                menuInflater.inflate(R.menu.def_popup, def_popup.getMenu());
                                def_popup.setOnDismissListener(new PopupMenu.OnDismissListener() {
                                    @Override
                                    public void onDismiss(PopupMenu menu) {
                                        v.setSelected(false);
                                    }
                                });

                                def_popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                    public boolean onMenuItemClick(MenuItem item) {
                                        switch (item.getItemId()) {
                                            case R.id.speak_option:
                                                grammar_view.findViewById(R.id.btn_speak).setVisibility(View.VISIBLE);
                                                grammar_view.findViewById(R.id.btn_speak).performClick();
                                                return true;
                                            case R.id.copy_option:
                                                SharedClass.copyClipboard(getActivity(), ((TextView) v).getText().toString(), parent_view,
                                                        "Menu Item action", "Tap grammar word copy");
                                                return true;
                                        }
                                        return true;
                                    }
                                });

                                def_popup.show();
                            }
                        });
                    } else {
                        ((TextView) grammar_view.findViewById(R.id.word)).setTextIsSelectable(true);
                        ((TextView) grammar_view.findViewById(R.id.word)).setCustomSelectionActionModeCallback(new SelectCallBack(((TextView) grammar_view.findViewById(R.id.word)), SharedClass.voice1));
                        ((TextView) grammar_view.findViewById(R.id.word)).setTextColor(getResources().getColor(R.color.word_color));
                    }

                    grammar_view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            if (grammar_view == null)
                                return;

                            try {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    grammar_view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                } else {
                                    grammar_view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                }
                            } catch (NoSuchMethodError | Exception e1) {
                                grammar_view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            }


                            try {
                                Rect bounds = new Rect();

                                TextView txt_view = (TextView) grammar_view.findViewById(R.id.word);
                                Paint textPaint = txt_view.getPaint();
                                textPaint.getTextBounds(txt_view.getText().toString(), 0, txt_view.getText().length(), bounds);

                                // Grammar rows also subtract the title label's width and use a 95%
                                // threshold instead of 90%.
                                if (bounds.width() < (grammar_view.getWidth() - grammar_view.findViewById(R.id.title).getWidth() - grammar_view.findViewById(R.id.btn_speak).getWidth()) * 0.95f) {
                                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) txt_view.getLayoutParams();
                                    layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                                    layoutParams.weight = 0f;
                                    txt_view.setLayoutParams(layoutParams);
                                }
                            } catch (Exception e) {
                            }
                        }
                    });

                    contentBlock.addView(grammar_view);
                }

                i++;
            }

            parent_view.findViewById(R.id.basic_block).setVisibility(View.VISIBLE);
        }

        // English definitions go to their own block, or become cards in def_wrapper when eng_def
        // is set.
        if(engDef_map!=null && engDef_map.size()>0){
            if(!eng_def) {
                final ViewGroup contentBlock = (ViewGroup) parent_view.findViewById(R.id.engDef_block).findViewById(R.id.content);

                int def_count = 0;
                boolean show_more=false;

                for (Map.Entry<String, ArrayList<String>> entry : engDef_map.entrySet()) {
                    // Unless isLarge, the loop stops at the next entry once at least two
                    // definitions have been counted. Example: list sizes 1, 1 and 3 render the
                    // first two entries, then break with show_more set.
                    if(def_count>=2 && !isLarge) {
                        show_more=true;
                        break;
                    }

                    String pos = entry.getKey();
                    ArrayList<String> def_list = entry.getValue();

                    // A single part of speech with more than two definitions also shows the more
                    // button. generateEngDef still receives the full list.
                    if(def_list.size()>2 && !isLarge)
                        show_more=true;

                    generateEngDef(contentBlock, pos, def_list);

                    def_count += def_list.size();
                }

                // More than two parts of speech also turns on the more button, even if the loop
                // finished without breaking.
                if(!show_more && engDef_map.size()>2 && !isLarge)
                    show_more=true;

                if(show_more && !isLarge)
                    parent_view.findViewById(R.id.engDef_block).findViewById(R.id.title_bar).findViewById(R.id.btn_more).setVisibility(View.VISIBLE);
                else
                    parent_view.findViewById(R.id.engDef_block).findViewById(R.id.title_bar).findViewById(R.id.btn_more).setVisibility(View.GONE);

                // The plural title depends only on the definitions counted from the entries that
                // were rendered.
                if (def_count > 1)
                    ((TextView) parent_view.findViewById(R.id.engDef_block).findViewById(R.id.title)).setText(R.string.eng_defs);
                else
                    ((TextView) parent_view.findViewById(R.id.engDef_block).findViewById(R.id.title)).setText(R.string.eng_def);
                parent_view.findViewById(R.id.engDef_block).setVisibility(View.VISIBLE);
            }
            else
            {
                // Full mode: each part of speech becomes its own def_block card, appended to
                // def_wrapper with half-margin spacing.
                final ViewGroup contentBlock = (ViewGroup) parent_view.findViewById(R.id.def_wrapper);

                for(Map.Entry<String, ArrayList<String>> entry: engDef_map.entrySet()) {
                    String pos = entry.getKey();
                    ArrayList<String> def_list=entry.getValue();

                    View def_view = inflater.inflate(R.layout.def_block, null);

                    generateEngDef((ViewGroup) def_view.findViewById(R.id.content), pos, def_list);

                    // Padding is set to the half-margin dimension first, then passed through
                    // resizePadding.
                    def_view.findViewById(R.id.content).setPadding(0, (int)getResources().getDimension(R.dimen.content_margin_half), 0, (int)getResources().getDimension(R.dimen.content_margin_half));
                    SharedClass.resizePadding(def_view.findViewById(R.id.content), getActivity());

                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins((int)getResources().getDimension(R.dimen.content_margin_half), (int)getResources().getDimension(R.dimen.content_margin_half_small), (int)getResources().getDimension(R.dimen.content_margin_half), (int)getResources().getDimension(R.dimen.content_margin_half_small));
                    contentBlock.addView(def_view, layoutParams);
                }
            }
        }

        // Examples use either a capped summary block or the RecyclerView list, depending on the
        // examples flag.
        if(exampleList!=null && exampleList.size()>0){
            if(!examples) {
                final ViewGroup contentBlock = (ViewGroup) parent_view.findViewById(R.id.example_block).findViewById(R.id.content);

                int visible_limit=2;
                int ex_counter=0;
                for(ExampleSentenceList example: exampleList) {
                    if(ex_counter>=visible_limit && !isLarge)
                        break;

                    generateExample(contentBlock, example);

                    // A divider is added only between items that are shown. Example: with 5
                    // examples and isLarge false, item 0 gets a divider, item 1 does not (1 < 1
                    // fails), and the loop breaks at 2.
                    if(ex_counter<exampleList.size()-1 && (ex_counter <visible_limit-1 || isLarge))
                        contentBlock.addView(inflater.inflate(R.layout.divider2, null));

                    ex_counter++;
                }

                // The more button appears only when some examples were left out, which cannot
                // happen when isLarge is true.
                if (exampleList.size() > visible_limit && !isLarge)
                    parent_view.findViewById(R.id.example_block).findViewById(R.id.title_bar).findViewById(R.id.btn_more).setVisibility(View.VISIBLE);
                else
                    parent_view.findViewById(R.id.example_block).findViewById(R.id.title_bar).findViewById(R.id.btn_more).setVisibility(View.GONE);

                if (exampleList.size() > 1)
                    ((TextView) parent_view.findViewById(R.id.example_block).findViewById(R.id.title)).setText(R.string.examples);
                else
                    ((TextView) parent_view.findViewById(R.id.example_block).findViewById(R.id.title)).setText(R.string.example);

                parent_view.findViewById(R.id.example_block).setVisibility(View.VISIBLE);
            }
            else
            {
                // List mode gives the adapter only the examples, so the RecyclerView shows them
                // alone.
                listAdapter=new DetailsListAdapter(getActivity(), this, exampleList,null);
                ((RecyclerView)parent_view.findViewById(R.id.list)).setAdapter(listAdapter);

                ((RecyclerView)parent_view.findViewById(R.id.list)).scrollToPosition(0);
            }
        }

        if(related_list!=null && related_list.size()>0){
            if(!related) {
                final ViewGroup contentBlock = (ViewGroup) parent_view.findViewById(R.id.related_block).findViewById(R.id.content);

                // Related words follow the same pattern as the examples, with a summary limit of
                // three.
                int visible_limit=3;
                int ex_counter=0;
                for(SearchResultList example: related_list) {
                    if(ex_counter>=visible_limit && !isLarge)
                        break;

                    generateRelatedWord(contentBlock, example);

                    // With 4 related words and isLarge false, dividers follow items 0 and 1 but
                    // not item 2, the last one shown.
                    if(ex_counter<related_list.size()-1 && (ex_counter <visible_limit-1 || isLarge))
                        contentBlock.addView(inflater.inflate(R.layout.divider2, null));

                    ex_counter++;
                }

                if (related_list.size() > visible_limit && !isLarge)
                    parent_view.findViewById(R.id.related_block).findViewById(R.id.title_bar).findViewById(R.id.btn_more).setVisibility(View.VISIBLE);
                else
                    parent_view.findViewById(R.id.related_block).findViewById(R.id.title_bar).findViewById(R.id.btn_more).setVisibility(View.GONE);

                if (related_list.size() > 1)
                    ((TextView) parent_view.findViewById(R.id.related_block).findViewById(R.id.title)).setText(R.string.related_words);
                else
                    ((TextView) parent_view.findViewById(R.id.related_block).findViewById(R.id.title)).setText(R.string.related_word);

                parent_view.findViewById(R.id.related_block).setVisibility(View.VISIBLE);
            }
            else
            {
                // Given only the related list. This adapter replaces any examples adapter set just
                // above.
                listAdapter=new DetailsListAdapter(getActivity(), this, null, related_list);
                ((RecyclerView)parent_view.findViewById(R.id.list)).setAdapter(listAdapter);

                ((RecyclerView)parent_view.findViewById(R.id.list)).scrollToPosition(0);
            }
        }

        // On large layouts def_wrapper is always shown. Otherwise a list adapter, if one was
        // created, hides the scroll view in favour of the RecyclerView.
        if(isLarge) {
            parent_view.findViewById(R.id.def_wrapper).setVisibility(View.VISIBLE);
            setOnTouch(parent_view.findViewById(R.id.def_wrapper));
        }
        else {
            if (listAdapter != null) {
                parent_view.findViewById(R.id.scrollview).setVisibility(View.GONE);
                parent_view.findViewById(R.id.list).setVisibility(View.VISIBLE);
            }
            else {
                parent_view.findViewById(R.id.scrollview).setVisibility(View.VISIBLE);
                setOnTouch(parent_view.findViewById(R.id.def_wrapper));
            }
        }

        // From API 11 on, the progress overlay fades out over 300ms. It is hidden and sf is
        // notified only when the animation ends. On older versions it is hidden at once, without
        // notifying sf.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_tran_out);
            animation.setDuration(300);
            // Applies the animation's start state before it begins, so the overlay does not show
            // one frame at its unanimated state.
            animation.setFillBefore(true);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Errors while hiding the overlay or notifying sf are ignored, so the
                    // animation callback never throws.
                    try
                    {
                        parent_view.findViewById(R.id.progress_wrapper).setVisibility(View.GONE);

                        if(sf!=null)
                            sf.detailsFinishUpdate();
                    }
                    catch(Exception e){}
                }

                @Override
                public void onAnimationRepeat(Animation animation) {}
            });
            parent_view.findViewById(R.id.progress_wrapper).startAnimation(animation);
        } else {
            parent_view.findViewById(R.id.progress_wrapper).setVisibility(View.GONE);
        }

        // App indexing runs only for positive ids in the normal summary view, not in any of the
        // three full-list modes.
        if(id>0 && !examples && !eng_def && !related){
            try {
                Map<String, ArrayList<String>> word_list = SharedClass.dbConnect.getFirstDefinitionForPos(id, SharedClass.chi_details);

                for (Map.Entry<String, ArrayList<String>> entry : word_list.entrySet()) {
                    String pos = entry.getKey();

                    ArrayList<String> value=entry.getValue();
                    String eng="";

                    // Definitions are joined with "; ". Example: pos "noun" with ["a","b"] gives
                    // indexTitle "noun - a; b".
                    for(String definition: value)
                    {
                        if(eng.length()>0)
                            eng+="; ";

                        eng+=definition;
                    }

                    indexTitle = pos + " - " + eng;

                    startAppIndexing(pos, indexTitle);
                    // Only the first part-of-speech entry is indexed, then the loop exits.
                    break;
                }
            }
            catch(Exception e){}
        }

        // Runs last, after every block has been built and the overlay animation has been started.
        recreate=false;
    }

	/*
	 * Builds the English-definition section of a word's detail screen. It adds a title row and then
	 * one row per definition to a layout supplied by the caller. Each row gets a speaker button wired
	 * through setUpSound, with the button tinted and sized by SharedClass to match the current
	 * font-size setting. Whether the list stops after two rows depends on eng_def and on the inherited
	 * isLarge. On devices whose manufacturer or model name contains "xiaomi", a definition's text gets
	 * a tap handler that opens a copy and speak popup; on others the text is made selectable instead.
	 *
	 * isLarge, parent_view, setUpSound and sendTrackerEvent are not declared here and are inherited
	 * from AdsFragment2.
	 *
	 * Fields as the members below use them (each declared once, above):
	 *
	 * eng_def:
	 * Starts false, so by default the two-row limit applies unless isLarge is true.
	 */

    // Adds a title row and one row per English definition; unless all definitions are
    // requested or the screen is large, only the first two are shown.
    private void generateEngDef(final ViewGroup lin_layout, String title, ArrayList<String> mListData)
    {
        FragmentActivity activity = getActivity();
        LayoutInflater layoutInflater = (LayoutInflater)activity.getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
        // Inflating with a null parent means the XML root's layout attributes are not applied;
        // lin_layout.addView then gives the row default layout params.
        View listItem = layoutInflater.inflate(R.layout.word_list_title2, null);
        ((TextView) listItem.findViewById(R.id.title)).setText(title);
        SharedClass.resizeTextView(((TextView)listItem.findViewById(R.id.title)),getActivity());
        SharedClass.resizePadding(listItem, getActivity());
        lin_layout.addView(listItem);
        // The limit check runs before each row is inflated. With four definitions and neither flag
        // set, indices 0 and 1 are added and the loop breaks at index 2.
        int def_index=0;

        for(String def:mListData)
        {
            if(!eng_def && !isLarge && def_index>=2) {
                break;
            }
            final View listItem2 = layoutInflater.inflate(R.layout.word_list_item2, null);
            ((TextView) listItem2.findViewById(R.id.word)).setText(def);
            // The popup's speak option later reuses this same button through performClick, so
            // speech on tap-only devices follows the path set up here.
            setUpSound(def,listItem2.findViewById(R.id.btn_sound),SharedClass.voice1,3);
            SharedClass.setTint(getActivity(),(ImageView)listItem2.findViewById(R.id.btn_sound).findViewById(R.id.icon), R.drawable.speaker,R.color.selector_btn_speaker,R.color.word_color5,R.color.background_color2,true);

            // Drawables inflated from one resource share a constant state. Cloning and mutating
            // gives each row's spinner its own copy, so tinting or state changes do not leak to
            // other rows.
            Drawable progressDrawable = ((ProgressBar)listItem2.findViewById(R.id.btn_sound).findViewById(R.id.progress)).getIndeterminateDrawable().getConstantState().newDrawable().mutate();
            ((ProgressBar)listItem2.findViewById(R.id.btn_sound).findViewById(R.id.progress)).setIndeterminateDrawable(progressDrawable);
            // getDimension returns pixels as a float, and each value is truncated to an int here.
            listItem2.findViewById(R.id.btn_sound).setPadding((int)getResources().getDimension(R.dimen.content_margin),(int)getResources().getDimension(R.dimen.content_margin_small),(int)getResources().getDimension(R.dimen.content_margin),(int)getResources().getDimension(R.dimen.content_margin_small));

            SharedClass.resizePadding(listItem2, getActivity());
            SharedClass.resizeTextView(((TextView)listItem2.findViewById(R.id.word)),getActivity());
            SharedClass.resizePadding(((TextView)listItem2.findViewById(R.id.word)),getActivity());
            SharedClass.resizePadding(listItem2.findViewById(R.id.btn_sound), getActivity());
            SharedClass.resizePadding(listItem2.findViewById(R.id.bullet), getActivity());
            SharedClass.resizeTextView(((TextView)listItem2.findViewById(R.id.bullet)),getActivity());

            // Only font-size indices 0 and 1 shrink the icon and spinner. For example, a 40px
            // img_icon_size with a scale of 0.8 gives (int)(40*0.9*0.8) = 28px. Higher indices
            // keep the XML sizes.
            if(SharedClass.font_size_index<2) {
                RelativeLayout.LayoutParams layParam = (RelativeLayout.LayoutParams) listItem2.findViewById(R.id.btn_sound).findViewById(R.id.icon).getLayoutParams();
                layParam.width = (int)(getResources().getDimension(R.dimen.img_icon_size)*0.9*SharedClass.font_size_values[SharedClass.font_size_index]);
                layParam.height = (int)(getResources().getDimension(R.dimen.img_icon_size)*0.9*SharedClass.font_size_values[SharedClass.font_size_index]);
                listItem2.findViewById(R.id.btn_sound).findViewById(R.id.icon).setLayoutParams(layParam);

                // The same layParam variable is reused, and the spinner gets the same size as the
                // icon so the two match inside the button.
                layParam = (RelativeLayout.LayoutParams) listItem2.findViewById(R.id.btn_sound).findViewById(R.id.progress).getLayoutParams();
                layParam.width = (int)(getResources().getDimension(R.dimen.img_icon_size)*0.9*SharedClass.font_size_values[SharedClass.font_size_index]);
                layParam.height = (int)(getResources().getDimension(R.dimen.img_icon_size)*0.9*SharedClass.font_size_values[SharedClass.font_size_index]);
                listItem2.findViewById(R.id.btn_sound).findViewById(R.id.progress).setLayoutParams(layParam);
            }

            String manufacturer = android.os.Build.MANUFACTURER;
            String model = android.os.Build.MODEL;

            // Xiaomi devices get a popup menu instead of selectable text
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && !manufacturer.toLowerCase().contains("xiaomi") && !model.toLowerCase().contains("xiaomi")) {
                ((TextView) listItem2.findViewById(R.id.word)).setTextIsSelectable(true);
                ((TextView) listItem2.findViewById(R.id.word)).setCustomSelectionActionModeCallback(new SelectCallBack(((TextView) listItem2.findViewById(R.id.word)),SharedClass.voice1));
                ((TextView) listItem2.findViewById(R.id.word)).setTextColor(getResources().getColor(R.color.word_color));
            }else{
                listItem2.findViewById(R.id.word).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // The row stays highlighted while the popup is open, and onDismiss clears
                        // it on every close path.
                        v.setSelected(true);
                        // The tracker event is sent only when full tracking is on, and always with
                        // the value 1.
                        if(SharedClass.isFullTracker)
                            sendTrackerEvent("Tap action", "Tap english definition", ((TextView) v).getText().toString(), (long)1);
                        PopupMenu popupMenu = new PopupMenu(getActivity(), v);
                        popupMenu.getMenuInflater().inflate(R.menu.def_popup, popupMenu.getMenu());
                        popupMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
                            @Override
                            public void onDismiss(PopupMenu menu) {
                                v.setSelected(false);
                            }
                        });
                        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                switch (item.getItemId()) {
                                    case R.id.copy_option:
                                        SharedClass.copyClipboard(getActivity(), ((TextView) v).getText().toString(), parent_view, "Menu Item action", "Tap english definition copy");
                                        break;
                                    case R.id.speak_option:
                                        // The button is made visible before its click handler
                                        // runs, so the row shows it while speech plays.
                                        listItem2.findViewById(R.id.btn_sound).setVisibility(View.VISIBLE);
                                        listItem2.findViewById(R.id.btn_sound).performClick();

                                        break;
                                }

                                // Returns true for every item, including ids not matched by the
                                // switch, so every menu click counts as handled.
                                return true;
                            }
                        });
                        popupMenu.show();
                    }
                });
            }

            lin_layout.addView(listItem2);
            // Incremented only after the row is added, so def_index always equals the number of
            // definition rows added so far.
            def_index++;
        }

    }

	/*
	 * Builds the two text rows for one example sentence and appends them to a container supplied by
	 * the caller. The first row shows the sentence or its translation, chosen by
	 * MyDBHelper.isEnglish(id), and colours the looked-up word. If a plain search fails, it falls back
	 * to matching tokens with accents removed. The second row shows the other text and colours the
	 * first entry of def_list found in it. Each row gets a sound button wired through setUpSound with
	 * opposite voices, sizing through SharedClass, and either selectable text or a tap popup depending
	 * on the device. word, id and def_list must be set before generateExample runs.
	 *
	 * Fields as the members below use them (each declared once, above):
	 *
	 * def_list:
	 * Definitions searched in the second row. When null or empty, that row keeps only its
	 * whole-text word_color5 span.
	 *
	 * examples:
	 * When false, the first row gets a half-margin top padding and the second a half-margin bottom
	 * padding, framing the pair. When true, both rows keep the layout's own padding.
	 *
	 * id:
	 * Passed to MyDBHelper.isEnglish to choose which text goes in each row, which voice each sound
	 * button uses and which matching rules apply. It stays -1 until the caller sets it.
	 *
	 * word:
	 * Looked-up word coloured in the first row. It is lowercased before any search.
	 */

	/**
	 * Adds two rows for an example: the sentence with the looked-up word highlighted,
	 * and its translation with the first matching definition highlighted.
	 */
	public void generateExample(ViewGroup container, ExampleSentenceList exampleSentenceList)
	{
		// The inflater comes from the hosting activity, so the fragment must be attached to one
		// when this runs.
		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Inflated without a parent so its padding can be changed before container.addView
		// attaches it at the end of this row's setup.
		View inglisth_layout = inflater.inflate(R.layout.word_list_item2, null);
		if (!examples) {
			// Only the top padding changes here. The new padding then goes through
			// SharedClass.resizePadding like the other views below.
			inglisth_layout.setPadding(inglisth_layout.getPaddingLeft(), (int)getResources().getDimension(R.dimen.content_margin_half), inglisth_layout.getPaddingRight(), inglisth_layout.getPaddingBottom());
			SharedClass.resizePadding(inglisth_layout, getActivity());
		}
		inglisth_layout.findViewById(R.id.bullet).setVisibility(View.GONE);
		// The first row holds the sentence when isEnglish(id) is true and the translation
		// otherwise. The second row takes the other text, so every example shows both.
		String temp = exampleSentenceList.getSentence();
		if (!MyDBHelper.isEnglish(id))
			temp = exampleSentenceList.getTranslation();
		
		((TextView) inglisth_layout.findViewById(R.id.word)).setText(temp);
		SpannableString str = new SpannableString(temp);

		// Searching is done on lowercased copies, but spans are set on the original temp, so
		// indexes found in s_temp are used directly as indexes into temp.
		String word_temp = word.toLowerCase(), s_temp = temp.toLowerCase();
		int found = s_temp.indexOf(word_temp);
		if (found > -1) {
			// The span is stretched past the match to the next non-letter so an inflected form is
			// coloured whole. Example: temp "Running fast", word "run": found 0, s_temp "ning
			// fast", the space is at 4, so the span runs from 0 to 3+0+4 = 7, covering "Running".
			// If no non-letter follows, the span stops at the end of the match.
			s_temp = temp.substring(word_temp.length() + found);
			Matcher matcher_temp = Pattern.compile("[^\\p{L}]").matcher(s_temp);
			if (matcher_temp.find())
			{
				// Logs the text, the query, the start and the computed end before each highlight
				// is applied.
				SharedClass.appendLog(temp +" "+ word_temp+" "+ found +" " + (word_temp.length() + found + matcher_temp.start()));
				str.setSpan(new ForegroundColorSpan(getResources().getColor(
						R.color.search_highlight_fontcolor)), found, word_temp.length() + found + matcher_temp.start(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			else
			{
				SharedClass.appendLog(temp +" "+ word_temp+" "+ found +" | " + (word_temp.length() + found));
				str.setSpan(new ForegroundColorSpan(getResources().getColor(
						R.color.search_highlight_fontcolor)), found, word_temp.length() + found, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		else if (!MyDBHelper.isEnglish(id)) {
			// Retry the match word by word with accents removed
			boolean isFound = false;
			// The word and the sentence are both stripped of accents, lowercased and split on
			// single spaces. original_category_temps2 keeps the unstripped tokens, so the
			// highlighted text can be taken from the real sentence.
			String category_temp2 = SearchResultList.removeAccents(temp).toLowerCase();
			String category_temp = SearchResultList.removeAccents(word_temp).toLowerCase();
			String[] categories = category_temp.split(" ");
			String[] category_temps2 = category_temp2.split(" ");
			String[] original_category_temps2 = temp.split(" ");
			
			// The fallback runs only when both splits give the same token count, so index i names
			// the same token in the stripped and original arrays.
			if (category_temps2.length == original_category_temps2.length) {
				int index2 = -1;
				
				for (int i = 0; i < category_temps2.length; i++) {
					String c = category_temps2[i];
					// A token qualifies when it equals the first query word of a multi-word query,
					// or, for a single word, starts with it. So "ubers" matches "uber", but
					// punctuation attached to a token blocks a multi-word match.
					if (!(categories.length > 1 && !c.equals(categories[0]) || categories.length == 1 && !c.startsWith(categories[0]))) {
						isFound = true;
						if (categories.length > 1) {
							for (int j = 1; j < categories.length; j++) {
								// Each following query word must equal the next token exactly, and
								// running past the last token counts as a miss. On success, index2
								// becomes the index of the phrase's last token.
								if (i + j >= category_temps2.length || !category_temps2[i + j].equals(categories[j])) {
									isFound = false;
									break;
								}
							}
							
							if (isFound)
								index2 = i + categories.length - 1;
						}
						else
						{
							index2 = i;
						}
						
						// i is never negative, so this breaks on the first token whose match set
						// index2. From here found holds a token index, not a character index,
						// until it is reassigned below.
						if (i > -1 && index2 > -1) {
							found = i;
							break;
						}
						
						// Reached only after a multi-word candidate failed its follow-up tokens.
						// The scan then moves on to the next token.
						isFound = false;
					}
				}
	
				// When no token matched, found is still -1 from the failed indexOf above, and the
				// row gets no highlight.
				if (found > -1 && index2 > -1)
				{
					String selectedStr = "";
					// Multi-word queries rejoin the original tokens from found to index2 with
					// single spaces. A single word is cut from the original token to the query's
					// length. Example: word "uber", sentence "Er ging über die Brücke": token 2
					// strips to "uber", so selectedStr is "über".substring(0, 4) = "über".
					if (categories.length > 1) {
						for (int i = found; i <= index2; i++) {
							if (selectedStr.length() > 0)
								selectedStr += " ";
							selectedStr += original_category_temps2[i];
						}	
					}
					else {
						selectedStr = original_category_temps2[found]
								.substring(0, category_temp.length());
					}
					// The selected text is located again with indexOf on the original sentence,
					// which returns its first occurrence. In the example found becomes 8, s_temp
					// is " die Brücke" with a space at 0, so the span runs from 8 to 12.
					found = temp.indexOf(selectedStr);
					if (found > -1) {
						
						s_temp = temp.substring(selectedStr.length() + found);
						Matcher matcher_temp = Pattern.compile("[^\\p{L}]").matcher(s_temp);
						if (matcher_temp.find())
						{
							SharedClass.appendLog(temp +" "+ word_temp+" "+ found +" " + (selectedStr.length() + found + matcher_temp.start()));
							str.setSpan(new ForegroundColorSpan(getResources().getColor(
									R.color.search_highlight_fontcolor)), found, selectedStr.length() + found + matcher_temp.start(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
						else
						{
							SharedClass.appendLog(temp +" "+ word_temp+" "+ found +" |" + (selectedStr.length() + found));
							str.setSpan(new ForegroundColorSpan(getResources().getColor(
									R.color.search_highlight_fontcolor)), found, selectedStr.length() + found, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
					}
				}
			}
		}
		
		((TextView)inglisth_layout.findViewById(R.id.word)).setText(str);

		// Sound button padding is set in pixels from dimension resources before the SharedClass
		// resize calls below run on it.
		inglisth_layout.findViewById(R.id.btn_sound).setPadding((int)getResources().getDimension(R.dimen.content_margin),
				(int)getResources().getDimension(R.dimen.content_margin_small),
				(int)getResources().getDimension(R.dimen.content_margin),
				(int)getResources().getDimension(R.dimen.content_margin_small));

		SharedClass.resizePadding(inglisth_layout, getActivity());
		SharedClass.resizeTextView(((TextView) inglisth_layout.findViewById(R.id.word)),
				getActivity());
		SharedClass.resizePadding(((TextView) inglisth_layout.findViewById(R.id.word)),
				getActivity());
		SharedClass.resizePadding(inglisth_layout.findViewById(R.id.btn_sound), getActivity());
		
		SharedClass.resizePadding(inglisth_layout.findViewById(R.id.bullet), getActivity());
		SharedClass.resizeTextView(((TextView) inglisth_layout.findViewById(R.id.bullet)),
				getActivity());
		// For font-size indexes 0 and 1, the speaker icon and progress spinner are sized to
		// img_icon_size × 0.9 × font_size_values[font_size_index]. Example: a 40px dimension with
		// a factor of 0.8 gives (int)(40 × 0.9 × 0.8) = 28px. Other indexes keep the layout's
		// size.
		if (SharedClass.font_size_index < 2) {
			RelativeLayout.LayoutParams imgParams = (RelativeLayout.LayoutParams) inglisth_layout
					.findViewById(R.id.btn_sound).findViewById(R.id.icon).getLayoutParams();
			imgParams.width = (int) (getResources().getDimension(R.dimen.img_icon_size) * .9 * SharedClass.font_size_values[SharedClass.font_size_index]);
			imgParams.height = (int) (getResources().getDimension(R.dimen.img_icon_size) * .9 * SharedClass.font_size_values[SharedClass.font_size_index]);
			inglisth_layout.findViewById(R.id.btn_sound).findViewById(R.id.icon)
					.setLayoutParams(imgParams);

			RelativeLayout.LayoutParams progParams = (RelativeLayout.LayoutParams) inglisth_layout
					.findViewById(R.id.btn_sound).findViewById(R.id.progress).getLayoutParams();
			progParams.width = (int) (getResources().getDimension(R.dimen.img_icon_size)  * .9 * SharedClass.font_size_values[SharedClass.font_size_index]);
			progParams.height = (int) (getResources().getDimension(R.dimen.img_icon_size)  * .9 * SharedClass.font_size_values[SharedClass.font_size_index]);
			inglisth_layout.findViewById(R.id.btn_sound).findViewById(R.id.progress)
					.setLayoutParams(progParams);
		}

		// The first row is spoken with voice1 when isEnglish(id) is true and voice2 otherwise. The
		// second row uses the opposite voice.
		if (MyDBHelper.isEnglish(id)) {
			setUpSound(temp, inglisth_layout.findViewById(R.id.btn_sound),
					SharedClass.voice1, 4);
		} else {
			setUpSound(temp, inglisth_layout.findViewById(R.id.btn_sound),
					SharedClass.voice2, 4);
		}

		SharedClass.setTint(getActivity(), (ImageView)inglisth_layout.findViewById(R.id.btn_sound).findViewById(R.id.icon), R.drawable.speaker, R.color.selector_btn_speaker, R.color.word_color5, R.color.background_color2, true);
		Drawable drawable	= ((ProgressBar)inglisth_layout.findViewById(R.id.btn_sound).findViewById(R.id.progress)).getIndeterminateDrawable();
		// newDrawable() followed by mutate() gives this spinner its own drawable state, so later
		// changes to it do not spread to other spinners built from the same resource.
		drawable = drawable.getConstantState().newDrawable();
		drawable.mutate();

		((ProgressBar)inglisth_layout.findViewById(R.id.btn_sound).findViewById(R.id.progress)).setIndeterminateDrawable(drawable);


		String manufacturer = android.os.Build.MANUFACTURER;
		String model = android.os.Build.MODEL;
		// Below API 11, or when the manufacturer or model string contains the checked name, the
		// row uses a tap popup instead of selectable text. The same test, inverted, picks the
		// second row's behaviour further down.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB || manufacturer.toLowerCase().contains("xiaomi") || model.toLowerCase().contains("xiaomi")) {
			inglisth_layout.findViewById(R.id.word).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					// The row stays marked as selected while the popup is open, and the dismiss
					// listener clears the mark.
					v.setSelected(true);
					// A tracker event is sent only when SharedClass.isFullTracker is set, with the
					// full row text as its label.
					if (SharedClass.isFullTracker)
						sendTrackerEvent("Tap action", "Tap example source sentence", ((TextView) v).getText().toString(), (long) 1);
					PopupMenu popup = new PopupMenu(getActivity(), v);

					popup.getMenuInflater().inflate(R.menu.def_popup, popup.getMenu());
					popup.setOnDismissListener(new PopupMenu.OnDismissListener() {
						@Override
						public void onDismiss(PopupMenu menu) {
							v.setSelected(false);
						}
					});
					popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

						@Override
						public boolean onMenuItemClick(MenuItem item) {
							switch (item.getItemId()) {
								// Speak makes the row's sound button visible and clicks it,
								// reusing the handler setUpSound attached. The button is found
								// through the tapped view's parent.
								case R.id.speak_option:
									try {
										((View) v.getParent()).findViewById(R.id.btn_sound).setVisibility(View.VISIBLE);
										((View) v.getParent()).findViewById(R.id.btn_sound).performClick();
									} catch (Exception ex) {

									}
									return true;
								case R.id.copy_option:
									try {
										// Copies the whole row text, handing parent_view and two
										// tracking labels to SharedClass.copyClipboard.
										SharedClass.copyClipboard(getActivity(), ((TextView) v).getText().toString(), parent_view, "Menu Item action", "Tap example source sentence copy");
									} catch (Exception ex) {
									}
									return true;
								default:
									return true;
							}
						}
					});
					popup.show();
				}
			});
		}
		else {
			((TextView)inglisth_layout.findViewById(R.id.word)).setTextIsSelectable(true);
			// Selectable rows get a SelectCallBack bound to the same voice as the row's sound
			// button.
			if (MyDBHelper.isEnglish(id))
				((TextView)inglisth_layout.findViewById(R.id.word)).setCustomSelectionActionModeCallback(new SelectCallBack((TextView)inglisth_layout.findViewById(R.id.word), SharedClass.voice1));
			else
				((TextView)inglisth_layout.findViewById(R.id.word)).setCustomSelectionActionModeCallback(new SelectCallBack((TextView)inglisth_layout.findViewById(R.id.word), SharedClass.voice2));
			((TextView)inglisth_layout.findViewById(R.id.word)).setTextColor(getResources().getColor(R.color.word_color));
		}

		// The first row is attached before the second is inflated, so within each pair the first
		// row always comes first in container.
		container.addView(inglisth_layout);

		// The variable is reused for the second row. The first row is already held by container.
		inglisth_layout = inflater.inflate(R.layout.word_list_item2, null);
		if (!examples) {
			// Only the bottom padding changes for the second row, mirroring the top padding given
			// to the first.
			inglisth_layout.setPadding(inglisth_layout.getPaddingLeft(), (int)inglisth_layout.getPaddingTop(), inglisth_layout.getPaddingRight(), (int)getResources().getDimension(R.dimen.content_margin_half));
			SharedClass.resizePadding(inglisth_layout, getActivity());
		}
		inglisth_layout.findViewById(R.id.bullet).setVisibility(View.GONE);
		// This is the opposite choice to the first row.
		temp = exampleSentenceList.getTranslation();
		if (!MyDBHelper.isEnglish(id))
			temp = exampleSentenceList.getSentence();
		((TextView) inglisth_layout.findViewById(R.id.word)).setText(temp);

		inglisth_layout.findViewById(R.id.btn_sound).setPadding((int)getResources().getDimension(R.dimen.content_margin),
				(int)getResources().getDimension(R.dimen.content_margin_small),
				(int)getResources().getDimension(R.dimen.content_margin),
				(int)getResources().getDimension(R.dimen.content_margin_small));

		// Same icon and spinner sizing rule as the first row.
		if (SharedClass.font_size_index < 2) {
			RelativeLayout.LayoutParams imgParams = (RelativeLayout.LayoutParams) inglisth_layout
					.findViewById(R.id.btn_sound).findViewById(R.id.icon).getLayoutParams();
			imgParams.width = (int) (getResources().getDimension(R.dimen.img_icon_size) * .9 * SharedClass.font_size_values[SharedClass.font_size_index]);
			imgParams.height = (int) (getResources().getDimension(R.dimen.img_icon_size) * .9 * SharedClass.font_size_values[SharedClass.font_size_index]);
			inglisth_layout.findViewById(R.id.btn_sound).findViewById(R.id.icon)
					.setLayoutParams(imgParams);

			RelativeLayout.LayoutParams progParams = (RelativeLayout.LayoutParams) inglisth_layout
					.findViewById(R.id.btn_sound).findViewById(R.id.progress).getLayoutParams();
			progParams.width = (int) (getResources().getDimension(R.dimen.img_icon_size)  * .9 * SharedClass.font_size_values[SharedClass.font_size_index]);
			progParams.height = (int) (getResources().getDimension(R.dimen.img_icon_size)  * .9 * SharedClass.font_size_values[SharedClass.font_size_index]);
			inglisth_layout.findViewById(R.id.btn_sound).findViewById(R.id.progress)
					.setLayoutParams(progParams);
		}

		SpannableString spannable = new SpannableString(temp);
		// The whole second row is coloured word_color5 first, and a later span recolours the
		// matched definition over it.
		spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.word_color5)), 0, temp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		// Highlight the first definition that occurs in the translation
		if (!(def_list == null || def_list.size() == 0)) {
			// found is reset because it may still hold a position from the first row's match.
			found = -1;
			for (String def:def_list) {
				String new_temp = def.toLowerCase();
				// Definitions are searched case-insensitively in list order, and the loop stops at
				// the first hit, so the order of def_list decides which one is coloured.
				found = temp.toLowerCase().indexOf(new_temp);
				if (MyDBHelper.isEnglish(id))	{
					if (found > -1) {
						s_temp = temp.substring(new_temp.length() + found);
						Matcher matcher_temp = Pattern.compile("[^\\p{L}]").matcher(s_temp);
						if (matcher_temp.find())
							spannable.setSpan(new ForegroundColorSpan(getResources().getColor(
									R.color.search_highlight_fontcolor)), found, new_temp.length() + found + matcher_temp.start(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						else
							spannable.setSpan(new ForegroundColorSpan(getResources().getColor(
									R.color.search_highlight_fontcolor)), found, new_temp.length() + found, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

						break;
					}
				}
				else
				{
					// When isEnglish(id) is false and the full definition is missing, a leading
					// "to " or a trailing " sb" is dropped and the search is retried once.
					// Example: def "to go", temp "We go home": "to go" is not found, "go" is found
					// at 3, s_temp is " home", so the span runs from 3 to 5.
					if (found == -1) {
						if (def.toLowerCase().startsWith("to ")) {
							new_temp = def.toLowerCase().substring(3);
						}
						else if (def.toLowerCase().endsWith(" sb")) {
							new_temp = def.toLowerCase().substring(0, def.length()-3);
						}
						found = temp.toLowerCase().indexOf(new_temp);
					}

					if (found > -1) {
						s_temp = temp.substring(new_temp.length() + found);
						Matcher matcher_temp = Pattern.compile("[^\\p{L}]").matcher(s_temp);
						if (matcher_temp.find())
							spannable.setSpan(new ForegroundColorSpan(getResources().getColor(
									R.color.search_highlight_fontcolor)), found, new_temp.length() + found + matcher_temp.start(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						else
							spannable.setSpan(new ForegroundColorSpan(getResources().getColor(
									R.color.search_highlight_fontcolor)), found, new_temp.length() + found, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

						// Only the first matching definition is coloured, and later entries are
						// never searched.
						break;
					}
				}
			}
		}
		((TextView) inglisth_layout.findViewById(R.id.word)).setText(spannable);

		SharedClass.setTint(getActivity(), (ImageView)inglisth_layout.findViewById(R.id.btn_sound).findViewById(R.id.icon), R.drawable.speaker, R.color.selector_btn_speaker, R.color.word_color5, R.color.background_color2, true);

		// The second row's spinner also gets its own mutated drawable, for the same reason as the
		// first row's.
		drawable	= ((ProgressBar)inglisth_layout.findViewById(R.id.btn_sound).findViewById(R.id.progress)).getIndeterminateDrawable();
		drawable = drawable.getConstantState().newDrawable();
		drawable.mutate();

		((ProgressBar)inglisth_layout.findViewById(R.id.btn_sound).findViewById(R.id.progress)).setIndeterminateDrawable(drawable);

		// Each row is spoken with the voice of its text: voice2 for this row when isEnglish(id) is
		// true, voice1 otherwise.
		if (MyDBHelper.isEnglish(id))
			setUpSound(temp,
					inglisth_layout.findViewById(R.id.btn_sound), SharedClass.voice2, 5);
		else
			setUpSound(spannable.toString(),
					inglisth_layout.findViewById(R.id.btn_sound), SharedClass.voice1, 5);
		
		SharedClass.resizePadding(inglisth_layout, getActivity());
		SharedClass.resizeTextView(((TextView) inglisth_layout.findViewById(R.id.word)),
				getActivity());
		SharedClass.resizePadding(((TextView) inglisth_layout.findViewById(R.id.word)),
				getActivity());
		SharedClass.resizePadding(inglisth_layout.findViewById(R.id.btn_sound), getActivity());
		
		SharedClass.resizePadding(inglisth_layout.findViewById(R.id.bullet), getActivity());
		SharedClass.resizeTextView(((TextView) inglisth_layout.findViewById(R.id.bullet)),
				getActivity());
		
		// This is the first row's device test inverted, so both rows of a pair always use the same
		// interaction style.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && !manufacturer.toLowerCase().contains("xiaomi") && !model.toLowerCase().contains("xiaomi")) {
			((TextView)inglisth_layout.findViewById(R.id.word)).setTextIsSelectable(true);
			if (!MyDBHelper.isEnglish(id))
				((TextView)inglisth_layout.findViewById(R.id.word)).setCustomSelectionActionModeCallback(new SelectCallBack((TextView)inglisth_layout.findViewById(R.id.word), SharedClass.voice1));
			else
				((TextView)inglisth_layout.findViewById(R.id.word)).setCustomSelectionActionModeCallback(new SelectCallBack((TextView)inglisth_layout.findViewById(R.id.word), SharedClass.voice2));
			((TextView)inglisth_layout.findViewById(R.id.word)).setTextColor(getResources().getColor(R.color.word_color));
		}
		else {
			inglisth_layout.findViewById(R.id.word).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					v.setSelected(true);
					if (SharedClass.isFullTracker)
						sendTrackerEvent("Tap action", "Tap example translate sentence", ((TextView) v).getText().toString(), (long) 1);
					PopupMenu popup = new PopupMenu(getActivity(), v);
					popup.getMenuInflater().inflate(R.menu.def_popup, popup.getMenu());
					popup.setOnDismissListener(new PopupMenu.OnDismissListener() {
						@Override
						public void onDismiss(PopupMenu menu) {
							// Clears the selected mark set when the popup opened.
							if (v != null)
								v.setSelected(false);
						}
					});
					popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
						@Override
						public boolean onMenuItemClick(MenuItem item) {
							switch (item.getItemId()) {
								case R.id.speak_option:
									try {
										((View) v.getParent()).findViewById(R.id.btn_sound).setVisibility(View.VISIBLE);
										((View) v.getParent()).findViewById(R.id.btn_sound).performClick();
									} catch (Exception ex) {

									}
									return true;
								case R.id.copy_option:
									try {
										SharedClass.copyClipboard(getActivity(), ((TextView) v).getText().toString(), parent_view, "Menu Item action", "Tap example translate sentence copy");
									} catch (Exception ex) {

									}
									return true;
								default:
									return true;
							}
						}
					});
					popup.show();
				}
			});
		}

		// The second row is appended right after the first, so repeated calls stack the pairs in
		// call order.
		container.addView(inglisth_layout);

	}

	/*
	 * Builds the detail screen for one looked-up word. It shows either the translation with sound,
	 * copy and flashcard buttons, or a "no results" notice with a web image-search entry, then fades
	 * out the progress overlay and tells the owning search fragment it is done. A background thread
	 * fetches similar words through the shared database connection and passes them to similarHandler
	 * via the similar_list field. The transiting flag stops a second navigation tap, and
	 * resetSpeakerView puts entries of speakerList back to their idle look.
	 *
	 * Fields as the members below use them (each declared once, above):
	 *
	 * recreate:
	 * Cleared at the end of showCache once the view has been built.
	 *
	 * transiting:
	 * Set by the taps on related-word rows and their flashcard buttons; while true, those taps
	 * return at once, so a double tap cannot start two transitions.
	 *
	 * page_index:
	 * Depth of this page; a related word opens one level deeper, at page_index+1.
	 *
	 * speakerList:
	 * Speaker views whose tag holds the text they speak; resetSpeakerView reads the tag to choose
	 * the idle tint.
	 *
	 * translate_to_eng:
	 * When false, the word gets the lang1 label and voice1 and the translation gets voice2; when
	 * true, the two are swapped.
	 *
	 * id:
	 * A value of zero or below makes showCache fetch similar words and gives the translation
	 * speaker its themed tint.
	 *
	 * similar_list:
	 * Written by the lookup thread in showCache and read once similarHandler gets its message.
	 *
	 * basic_info_map:
	 * Read only for its "article" entry, to tell which "article + word" speaker to highlight.
	 */

	/**
	 * Inflates one row for a related word, sets up its flashcard and open-word taps, scales it to
	 * the font size, and appends it to container.
	 */
	public void generateRelatedWord(ViewGroup container, final SearchResultList relatedWord)
	{
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.word_list_item_related, null);
		
		// The part of speech is appended and shown in a lighter colour
		if(relatedWord.getPos().length()>0)
		{
			// For display word "Haus" and part of speech "n", this gives "Haus (n.)"; the span
			// starts at 4+1=5, the "(", so only "(n.)" is recoloured.
			String wording=relatedWord.getDisplayWord()+" ("+relatedWord.getPos()+".)";
			SpannableString ss=new SpannableString(wording);
			ForegroundColorSpan fcspan=new ForegroundColorSpan(getResources().getColor(R.color.word_color5));
			ss.setSpan(fcspan, relatedWord.getDisplayWord().length()+1, wording.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			((TextView) view.findViewById(R.id.word)).setText(ss);
		}
		else
			((TextView) view.findViewById(R.id.word)).setText(relatedWord.getDisplayWord());
		
		// Last argument true, as for every idle icon here; the highlighted speaker tints pass
		// false.
		SharedClass.setTint(getActivity(), ((ImageView)view.findViewById(R.id.btn_flashcard).findViewById(R.id.icon)), R.drawable.flashcards, R.color.selector_btn_speaker, R.color.word_color5, R.color.background_color2, true);
		
		((View)view.findViewById(R.id.btn_flashcard)).setTag(relatedWord.getDisplayWord());
		((View)view.findViewById(R.id.btn_flashcard)).setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				// A tap on the flashcard icon does not also count as a tap on the row, but both
				// share the same guard.
				if(transiting) return;
				
				transiting=true;
				
				// The tag holds the display word, set just above, so the event and the flashcard
				// use the same text.
				sendTrackerEvent("Button action","Tap related flashcard", (String) v.getTag(),1L);
				showFlashCard((String) v.getTag());
			}
		});
		
		// The test looks at getPinyin, but the shown text uses getPinyinSound, e.g. "[sound]
		// translation"; with no pinyin only the translation shows.
		String def_str="";
		if(relatedWord.getPinyin().length()>0)
			def_str="["+relatedWord.getPinyinSound()+"] "+relatedWord.getTranslate();
		else
			def_str+=relatedWord.getTranslate();
		
		((TextView) view.findViewById(R.id.def)).setText(def_str);
		
		// Only the two smallest font sizes shrink the icon. For example, a 24 px icon dimension at
		// a factor of 1.0 gives 24*0.9*1.0 = 21.6, which is cut to 21 px.
		if(SharedClass.font_size_index<2)
		{
			RelativeLayout.LayoutParams params_3=(RelativeLayout.LayoutParams)((View)view.findViewById(R.id.btn_flashcard).findViewById(R.id.icon)).getLayoutParams();
			params_3.width=(int)(getResources().getDimension(R.dimen.img_icon_size)*0.9*SharedClass.font_size_values[SharedClass.font_size_index]);
			params_3.height=(int)(getResources().getDimension(R.dimen.img_icon_size)*0.9*SharedClass.font_size_values[SharedClass.font_size_index]);
			view.findViewById(R.id.btn_flashcard).findViewById(R.id.icon).setLayoutParams(params_3);
		}
		
		// The row padding, both text views and the flashcard button are each scaled on their own.
		SharedClass.resizePadding(view, getActivity());
		SharedClass.resizeTextView((TextView)view.findViewById(R.id.word),getActivity());
		SharedClass.resizePadding((TextView)view.findViewById(R.id.word),getActivity());
		SharedClass.resizeTextView((TextView)view.findViewById(R.id.def),getActivity());
		SharedClass.resizePadding((TextView)view.findViewById(R.id.def),getActivity());
		SharedClass.resizePadding((View)view.findViewById(R.id.btn_flashcard),getActivity());
		
		// The tag carries the display word into the click handler below.
		view.setTag(relatedWord.getDisplayWord());
		view.setOnClickListener(new View.OnClickListener(){
			public void onClick(final View v) {
				if(transiting){
					return;
				}
				transiting=true;
				// Passes the word currently shown in this fragment, the related word's id as a
				// string, its display word, the tapped view, 5, and the next page depth.
				SharedClass.openWordSub(getActivity(), ((TextView)parent_view.findViewById(R.id.word)).getText().toString(), relatedWord.getId()+"", v.getTag().toString(), v, 5, page_index+1);
			}
		});
		
		container.addView(view);
	}
    
    /**
     * Puts one speaker view back to its idle look. Which branch runs depends on which icon id the
     * view holds, checked in this order: icon_speaker, icon_speaker2, the translation speaker
     * (only when id is zero or below), then plain icon views, which are matched against word and
     * the article. Any exception, such as a bad index or a null tag, is swallowed, so the view
     * keeps its current look.
     */
    private void resetSpeakerView(int index)
	{
		try{
		// A view without a tag throws here, which the outer catch absorbs.
		String tag_str=speakerList.get(index).getTag().toString();
		
		if(speakerList.get(index).findViewById(R.id.icon_speaker)!=null)
		{
			// Translucency uses ImageView.setAlpha(float), which needs API 11, so older devices
			// leave this icon unchanged.
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB)
				((ImageView)speakerList.get(index).findViewById(R.id.icon_speaker)).setAlpha(0.5f);
		}
		else if(speakerList.get(index).findViewById(R.id.icon_speaker2)!=null)
		{
			SharedClass.setTint(getActivity(), ((ImageView)speakerList.get(index).findViewById(R.id.icon_speaker2)), R.drawable.speaker, R.color.selector_btn_speaker, R.color.word_color5, R.color.background_color2, true);
		}
		else if(id<=0 && speakerList.get(index).findViewById(R.id.icon)!=null && tag_str.equals(translate_def) && !word.equals(translate_def))
		{
			// Same themed colours that showCache gives the translation speaker, so reset matches
			// the first drawn state.
			SharedClass.setTint(getActivity(), ((ImageView)speakerList.get(index).findViewById(R.id.icon)), R.drawable.speaker, R.color.selector_btn_random, R.color.theme_color, R.color.theme_color3, true);
		}
		else
		{
			View icon=speakerList.get(index).findViewById(R.id.icon);
			boolean with_article=false;
			// Example: the article is "die", word is "Katze" and the tag is "die Katze", so
			// with_article becomes true and the icon gets the fixed word_color3 tint without
			// selector states.
			if(icon!=null && !tag_str.equals(word))
			{
				try{
					HashMap<String, String> info_map=basic_info_map;
					if(info_map!=null && info_map.containsKey("article"))
					{
						// The word spoken with its own article is highlighted
						if(basic_info_map.get("article").equals("der"))
							with_article=tag_str.equals("der "+word);
						else if(basic_info_map.get("article").equals("die"))
							with_article=tag_str.equals("die "+word);
						else if(basic_info_map.get("article").equals("das") && tag_str.equals("das "+word))
							with_article=true;
						
						// A missing "article" value makes equals throw, and the catch below falls
						// back to the normal tint.
						if(with_article)
							SharedClass.setTint(getActivity(), ((ImageView)speakerList.get(index).findViewById(R.id.icon)), R.drawable.speaker, R.color.word_color3, R.color.word_color3, R.color.word_color3, false);
						else
							SharedClass.setTint(getActivity(), ((ImageView)speakerList.get(index).findViewById(R.id.icon)), R.drawable.speaker, R.color.selector_btn_speaker, R.color.word_color5, R.color.background_color2, true);
					}
					else
					{
						SharedClass.setTint(getActivity(), ((ImageView)speakerList.get(index).findViewById(R.id.icon)), R.drawable.speaker, R.color.selector_btn_speaker, R.color.word_color5, R.color.background_color2, true);
					}
				}catch(Exception e){
					SharedClass.setTint(getActivity(), ((ImageView)speakerList.get(index).findViewById(R.id.icon)), R.drawable.speaker, R.color.selector_btn_speaker, R.color.word_color5, R.color.background_color2, true);
				}
			}
			else if(speakerList.get(index).findViewById(R.id.icon)!=null && tag_str.equals(word))
			{
				// The speaker for the bare word is always drawn in the highlight colour, whatever
				// the article.
				SharedClass.setTint(getActivity(), ((ImageView)speakerList.get(index).findViewById(R.id.icon)), R.drawable.speaker, R.color.word_color3, R.color.word_color3, R.color.word_color3, false);
			}
			else
			{
				// A view with no matching icon only loses its selected state.
				speakerList.get(index).setSelected(false);
			}
		}
		}catch(Exception e){}
	}
    
	/**
	 * Fills the detail view from word, translate_def, translate_to_eng and id. parent_view must
	 * already be inflated and those fields set before the call, since the UI work here runs at
	 * once on the calling thread. Only the similar-word lookup is done off-thread.
	 */
	private void showCache()
	{
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
		
		// The label under the word names the word's language; the two branches differ only in that
		// label and the lookup flag.
		if(translate_to_eng==false)
		{
			((TextView)parent_view.findViewById(R.id.word_lang)).setText(R.string.lang1_name);
			new Thread()
			{
				public void run()
				{
					super.run();
			    	
			    	// id is read on the worker thread at run time, not when the thread was
			    	// created.
			    	if(id<=0)
			    	{
				    	// The word is copied so the check below can tell whether word changed
				    	// while the query ran.
				    	String temp_word=word;
				    	
				    	// The flag is true exactly when translate_to_eng is false, matching the
				    	// language shown in the label.
				    	ArrayList<SearchResultList> temp_list=SharedClass.dbConnect.getSimilarWordList(temp_word, true);
				    	// Results are dropped if the word changed meanwhile
				    	if(temp_list.size()>0 && temp_word.equals(word))
				    	{
				    		similar_list=temp_list;
				    		similarHandler.sendMessage(new Message());
				    	}
				    	else
				    	{
				    		// An empty or stale result is dropped, and no message is sent to
				    		// similarHandler.
				    		temp_list.clear();
				    	}
			    	}
				}
			}.start();
		}
		else
		{
			((TextView)parent_view.findViewById(R.id.word_lang)).setText(R.string.lang2_name);
			new Thread()
			{
				public void run()
				{
					super.run();
			    	
			    	if(id<=0)
			    	{
				    	String temp_word=word;
				    	
				    	ArrayList<SearchResultList> temp_list=SharedClass.dbConnect.getSimilarWordList(temp_word, false);
				    	if(temp_list.size()>0 && temp_word.equals(word))
				    	{
				    		similar_list=temp_list;
				    		similarHandler.sendMessage(new Message());
				    	}
				    	else
				    	{
				    		temp_list.clear();
				    	}
			    	}
				}
			}.start();
		}
		
		if(translate_to_eng==false)
		{
			// The word's speaker uses index 0; the translation's speaker below uses -1.
			setUpSound(word, parent_view.findViewById(R.id.btn_sound), SharedClass.voice1, 0);
		}
		else
		{
			setUpSound(word, parent_view.findViewById(R.id.btn_sound), SharedClass.voice2, 0);
		}
		
		SharedClass.resizePadding((View)parent_view.findViewById(R.id.word_lang),getActivity());
		SharedClass.resizeTextView((TextView)parent_view.findViewById(R.id.word_lang),getActivity());
		
		ViewGroup container = (ViewGroup)parent_view.findViewById(R.id.basic_block).findViewById(R.id.content);
		
		// The translation shows only if it is non-empty and differs from the word when case is
		// ignored. Example: word "Kind" with translation "kind" falls to the no-results branch.
		if(translate_def.length()>0 && !translate_def.equalsIgnoreCase(word))
		{
			View temp_view = inflater.inflate(R.layout.word_list_item_translate, null);
			final String temp_index=translate_def;
			
			((TextView)temp_view.findViewById(R.id.word)).setText(temp_index);
			((TextView)temp_view.findViewById(R.id.word)).setTextColor(getResources().getColor(R.color.theme_color));
			
			final String manufacturer = Build.MANUFACTURER;
			final String model = Build.MODEL;
			
			// Text selection is not enabled on Xiaomi devices
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB && !manufacturer.toLowerCase().contains("xiaomi") && !model.toLowerCase().contains("xiaomi"))
			{
				((TextView)temp_view.findViewById(R.id.word)).setTextIsSelectable(true);
			
				if(translate_to_eng==false)
					((TextView)temp_view.findViewById(R.id.word)).setCustomSelectionActionModeCallback(new SelectCallBack((TextView)temp_view.findViewById(R.id.word), SharedClass.voice2));
				else
					((TextView)temp_view.findViewById(R.id.word)).setCustomSelectionActionModeCallback(new SelectCallBack((TextView)temp_view.findViewById(R.id.word), SharedClass.voice1));
			}
			
			SharedClass.resizeTextView((TextView)temp_view.findViewById(R.id.word),getActivity());
			
			if(translate_to_eng==false)
				setUpSound(translate_def, temp_view.findViewById(R.id.btn_sound), SharedClass.voice2, -1);
			else
				setUpSound(translate_def, temp_view.findViewById(R.id.btn_sound), SharedClass.voice1, -1);
			
			SharedClass.setTint(getActivity(), ((ImageView)temp_view.findViewById(R.id.btn_sound).findViewById(R.id.icon)), R.drawable.speaker, R.color.selector_btn_random, R.color.theme_color, R.color.theme_color3, true);
			ProgressBar temp_progress = ((ProgressBar)temp_view.findViewById(R.id.btn_sound).findViewById(R.id.progress));
			// Drawables made from one resource share a constant state. A mutated copy lets this
			// spinner be styled without changing others.
			Drawable temp_drawable=temp_progress.getIndeterminateDrawable().getConstantState().newDrawable().mutate();
			temp_progress.setIndeterminateDrawable(temp_drawable);
			
			SharedClass.setTint(getActivity(), ((ImageView)temp_view.findViewById(R.id.btn_copy).findViewById(R.id.icon)), R.drawable.copy, R.color.selector_btn_random, R.color.theme_color, R.color.theme_color3, true);
			SharedClass.setTint(getActivity(), ((ImageView)temp_view.findViewById(R.id.btn_flashcard).findViewById(R.id.icon)), R.drawable.flashcards, R.color.selector_btn_random, R.color.theme_color, R.color.theme_color3, true);
			
			((View)temp_view.findViewById(R.id.btn_copy)).setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					// Copies the full translate_def, not any selected part of it.
					SharedClass.copyClipboard(getActivity(), translate_def, parent_view, "Button action", "Tap translation copy");
				}
			});
			
			((View)temp_view.findViewById(R.id.btn_flashcard)).setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					sendTrackerEvent("Button action", "Tap translation flashcard",translate_def,1L);
					showFlashCard(translate_def);
				}
			});
			container.addView(temp_view);
			
			// On layouts that are not large, the buttons get half-margin side padding and
			// full-margin top and bottom padding, and the wrapper gets a half-margin right edge.
			if(!isLarge)
			{
				((View)temp_view.findViewById(R.id.btn_sound)).setPadding((int)getResources().getDimension(R.dimen.content_margin_half),
						(int)getResources().getDimension(R.dimen.content_margin), 
						(int)getResources().getDimension(R.dimen.content_margin_half),
						(int)getResources().getDimension(R.dimen.content_margin));
				
				((View)temp_view.findViewById(R.id.btn_wrapper)).setPadding(0,0,
						(int)getResources().getDimension(R.dimen.content_margin_half), 0);
				
				((View)temp_view.findViewById(R.id.btn_copy)).setPadding((int)getResources().getDimension(R.dimen.content_margin_half),
						(int)getResources().getDimension(R.dimen.content_margin), 
						(int)getResources().getDimension(R.dimen.content_margin_half),
						(int)getResources().getDimension(R.dimen.content_margin));
				
				((View)temp_view.findViewById(R.id.btn_flashcard)).setPadding((int)getResources().getDimension(R.dimen.content_margin_half),
						(int)getResources().getDimension(R.dimen.content_margin), 
						(int)getResources().getDimension(R.dimen.content_margin_half),
						(int)getResources().getDimension(R.dimen.content_margin));
			}
			// The online message is shown only in the translation branch.
			temp_view.findViewById(R.id.online_msg).setVisibility(View.VISIBLE);
		}
		else
		{
			// Reached when translate_def is empty or equal to the word, and logged as a failed
			// translation.
			sendTrackerEvent("Word translation", "Unable to get the translation", word, 1L);
			
			View temp_view = inflater.inflate(R.layout.word_list_title2, null);
			
			((TextView)temp_view.findViewById(R.id.title)).setSingleLine(false);
			((TextView)temp_view.findViewById(R.id.title)).setText(R.string.no_results);
			((TextView)temp_view.findViewById(R.id.title)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ((TextView)temp_view.findViewById(R.id.title)).getTextSize()*0.9f);
			SharedClass.resizeTextView((TextView)temp_view.findViewById(R.id.title),getActivity());
			temp_view.setPadding((int)getResources().getDimension(R.dimen.content_margin),
			(int)getResources().getDimension(R.dimen.content_margin), 
			(int)getResources().getDimension(R.dimen.content_margin),
			(int)getResources().getDimension(R.dimen.content_margin));
			container.addView(temp_view);
			
			// Entry that opens a web image search for the word
			temp_view = inflater.inflate(R.layout.word_list_item_translate, null);
			
			((TextView)temp_view.findViewById(R.id.word)).setText(R.string.search_internet);
			((TextView)temp_view.findViewById(R.id.word)).setTextColor(getResources().getColor(R.color.theme_color));
			((TextView)temp_view.findViewById(R.id.word)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ((TextView)temp_view.findViewById(R.id.word)).getTextSize()*0.8f);
			
			((View)temp_view.findViewById(R.id.word)).setPadding((int)getResources().getDimension(R.dimen.content_margin),
					((int)getResources().getDimension(R.dimen.content_margin_half)),
					(int)getResources().getDimension(R.dimen.content_margin),
					(int)getResources().getDimension(R.dimen.content_margin));
			
			// The image-search row reuses the translation layout with its buttons hidden, so the
			// whole row is the tap target.
			temp_view.findViewById(R.id.btn_wrapper).setVisibility(View.GONE);
			container.addView(temp_view);
			
			temp_view.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					// The hl parameter is en by default; a zh locale ending in CN or SG gets zh,
					// and any other zh locale gets zh-TW.
					String url="https://www.google.com.hk/search?hl=en&site=imghp&tbm=isch&q="+word;
					
					if(Locale.getDefault().toString().startsWith("zh"))
					{
						if(Locale.getDefault().toString().endsWith("CN") || Locale.getDefault().toString().endsWith("SG"))
							url="https://www.google.com.hk/search?hl=zh&site=imghp&tbm=isch&q="+word;
						else
							url="https://www.google.com.hk/search?hl=zh-TW&site=imghp&tbm=isch&q="+word;
					}
					
					final String url_str=url;
					
					try{
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url_str));
						
						// Custom tabs extras for a themed toolbar
						if (Build.VERSION.SDK_INT >=Build.VERSION_CODES.JELLY_BEAN_MR2) {          
							// These extras use the custom tabs keys, a null session binder and a
							// toolbar colour; browsers that support them can open the page in a
							// themed tab.
							Bundle extras = new Bundle();
							extras.putBinder("android.support.customtabs.extra.SESSION", null);
							intent.putExtra("android.support.customtabs.extra.TOOLBAR_COLOR",getResources().getColor(R.color.theme_color));
							intent.putExtras(extras);
						}
						
						startActivity(intent);
					}catch(Exception e){}
				}
			});
		}
		// The content is shown before the overlay fades, so the two overlap during the animation.
		parent_view.findViewById(R.id.basic_block).setVisibility(View.VISIBLE);
		
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB)
		{
			Animation anim=AnimationUtils.loadAnimation(getActivity(), R.anim.anim_tran_out);
			// The overlay fades out over 300 ms. When it ends, the overlay is hidden and sf, if
			// set, is told the update has finished.
			anim.setDuration(300);
	    	anim.setFillBefore(true);
	    	anim.setAnimationListener(new Animation.AnimationListener(){
				public void onAnimationEnd(Animation animation) {
					try{
					parent_view.findViewById(R.id.progress_wrapper).setVisibility(View.GONE);
					if(sf!=null)
					{
				    	sf.detailsFinishUpdate();
				    }
					}catch(Exception e){}
				}
				public void onAnimationRepeat(Animation animation) {}
				public void onAnimationStart(Animation animation) {}
			});
			parent_view.findViewById(R.id.progress_wrapper).startAnimation(anim);
	    }
		else
		{
			// Below API 11 the overlay is hidden at once, and sf.detailsFinishUpdate is not called
			// on this path.
			parent_view.findViewById(R.id.progress_wrapper).setVisibility(View.GONE);
		}
		
		recreate=false;
	}

	/*
	 * Shows the detail page of one dictionary entry: it sizes the headline and section headers to the
	 * user's font scale, builds a wrapped list of similar words, attaches a popup menu to the headword
	 * and manages audio playback. refreshView applies sizes and ads to parent_view, which must already
	 * be inflated. showSimilarWords lays out the word list only after the container has been measured.
	 * setOnTouch walks the view tree so any touch closes an open text selection. stopCurrentPlay and
	 * OnAudioFocus share temp_player, current_player and the parallel player lists, resetting players
	 * so they can be prepared again.
	 *
	 * Fields as the members below use them (each declared once, above):
	 *
	 * playerList:
	 * Parallel to playerReadyList: the same index in both lists refers to one player and whether
	 * it is prepared; stopCurrentPlay looks up current_player here to clear its flag.
	 *
	 * page_index:
	 * Depth of this page in a chain of opened words; a similar-word tap opens the next page with
	 * page_index + 1, and the value is kept across state saves.
	 *
	 * transiting:
	 * Set by a similar-word tap so quick repeat taps open only one page; nothing in this class
	 * sets it back to false.
	 *
	 * popup_mode:
	 * Kept as Object and cast to ActionMode only behind an SDK level check in
	 * handleActionCallback.
	 *
	 * id:
	 * Not positive means the page has no dictionary id; that case tracks the plain word field and
	 * saves the translate_* fields, while a positive id reads from basic_info_map.
	 *
	 * chi_mode:
	 * Starts at 0; the convert menu option sets it to 2 when it is 1 and to 1 otherwise, so the
	 * first use from 0 goes to 1.
	 */

    @SuppressWarnings("deprecation")
    private void showSimilarWords() {
        // Null or empty list leaves related_block2 in its current visibility and adds nothing.
        if ((similar_list != null) && (similar_list.size() > 0))  {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            final ViewGroup content_container = (ViewGroup) parent_view
                    .findViewById(R.id.related_block2).findViewById(R.id.content);
            content_container.setPadding(0, 0, 0, (int) getResources().getDimension(R.dimen.content_margin_half));
            View wlt = inflater.inflate(
                    R.layout.word_list_title2, null);
            ((TextView) wlt.findViewById(R.id.title))
                    .setText(R.string.similar_title);
            ((TextView) wlt.findViewById(R.id.title)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ((TextView) wlt.findViewById(R.id.title)).getTextSize() * SharedClass.font_size_values[SharedClass.font_size_index]);
            wlt.setPadding((int) getResources().getDimension(R.dimen.content_margin), (int) getResources().getDimension(R.dimen.content_margin_half), (int) getResources().getDimension(R.dimen.content_margin), (int) getResources().getDimension(R.dimen.content_margin_half));
            content_container.addView(wlt);

            // The row wrapping needs the container's real width, which is only known after layout,
            // so the list is built in a one-shot global layout callback rather than here.
            ViewTreeObserver viewTreeObserver = content_container.getViewTreeObserver();
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (content_container == null) return;
                    if (getActivity() == null) return;
                    // now we can retrieve the width and height
                    try {
                        // The listener is removed before anything is added, because adding rows
                        // causes further layout passes and would otherwise run the callback again
                        // and append the list repeatedly. API 16 renamed the removal method; the
                        // catches fall back to the older name.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                            content_container.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        else
                            content_container.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } catch (NoSuchMethodError e) {
                        content_container.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } catch (Exception e){
                        content_container.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }

                    try {
                        LinearLayout row = new LinearLayout(getActivity());

                        row.setOrientation(LinearLayout.HORIZONTAL);
                        row.setPadding((int) getResources().getDimension(R.dimen.content_margin), 0, (int) getResources().getDimension(R.dimen.content_margin), 0);
                        // Usable width is the container width minus left and right content
                        // margins, the same margins each row is padded with.
                        final float screen_size = content_container.getWidth() - getResources().getDimension(R.dimen.content_margin)*2;

                        // Each row gets a budget of 80% of the usable width. Example: a 1000 px
                        // container with 20 px margins gives screen_size 960 and a budget of 768
                        // px per row.
                        float left_size = 0.8f*screen_size;
                        Rect fullRect = new Rect();
                        // At most the first 15 similar words are shown.
                        for (int i = 0; i < Math.min(similar_list.size(), 15); i++) {
                            // Every word after the first is preceded by its own ", " separator
                            // view, measured and wrapped like a word, so a row can start with a
                            // separator.
                            if (i > 0) {
                                TextView t = (TextView) inflater.inflate(R.layout.similar_text, null);
                                t.setText(", ");
                                SharedClass.resizeTextView(t, getActivity());
                                t.getPaint().getTextBounds(t.getText().toString(), 0, t.getText().length(), fullRect);
                                t.setTextColor(getResources().getColor(R.color.word_color));
                                // Wrapping rule: if the piece is wider than what is left, the
                                // current row is committed and a fresh row with a full budget is
                                // started. Example: 100 px left and a 120 px word moves the word
                                // to a new row, leaving 768 − 120 = 648 px.
                                if (fullRect.width() > left_size) {
                                    content_container.addView(row);
                                    row = new LinearLayout(getActivity());
                                    row.setOrientation(LinearLayout.HORIZONTAL);
                                    row.setPadding((int) getResources().getDimension(R.dimen.content_margin), 0, (int) getResources().getDimension(R.dimen.content_margin), 0);
                                    left_size = 0.8f*screen_size;
                                }

                                // Widths come from getTextBounds on the paint after
                                // resizeTextView, so the budget tracks the scaled text size; no
                                // padding or spacing between views is counted.
                                left_size = left_size - fullRect.width();

                                row.addView(t);

                            }
                            TextView t = (TextView) inflater.inflate(R.layout.similar_text, null);
                            t.setText(similar_list.get(i).getDisplayWord());
                            // The tag stores the list index so the shared click handler can find
                            // the matching entry in similar_list.
                            t.setTag(i);

                            t.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    if (transiting) return;
                                    transiting = true;
                                    // Opens the tapped word using its id from similar_list, the
                                    // shown text, the view and the next page depth.
                                    SharedClass.openWordSub(getActivity(), getString(R.string.suggested_word), similar_list.get(Integer.parseInt(v.getTag().toString())).getId() + "", ((TextView) v).getText().toString(), v, 5, page_index + 1);
                                }
                            });

                            SharedClass.resizeTextView(t, getActivity());
                            t.getPaint().getTextBounds(t.getText().toString(), 0, t.getText().length(), fullRect);

                            // A single word wider than the whole budget still lands on a fresh
                            // row, since nothing checks it again after the row is reset.
                            if (fullRect.width() > left_size) {
                                content_container.addView(row);
                                row = new LinearLayout(getActivity());
                                row.setOrientation(LinearLayout.HORIZONTAL);
                                row.setPadding((int) getResources().getDimension(R.dimen.content_margin), 0, (int) getResources().getDimension(R.dimen.content_margin), 0);
                                left_size = 0.8f*screen_size;
                            }

                            left_size = left_size - fullRect.width();


                            row.addView(t);
                        }
                        // The last row is never committed inside the loop, so it is added here.
                        content_container.addView(row);
                    } catch (Exception e) {

                    }

                }
            });
            // The block is made visible at once; its word rows appear only after the layout
            // callback runs.
            parent_view.findViewById(R.id.related_block2).setVisibility(LinearLayout.VISIBLE);

        }
    }
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {

        SharedClass.appendLog("save detail");
        // These keys are saved on every call; the three translate_* keys are saved only when id is
        // not positive, so restoring code must allow for them being absent.
        savedInstanceState.putString("word", word);
        savedInstanceState.putInt("id", id);
        savedInstanceState.putInt("chi_mode", chi_mode);
        savedInstanceState.putString("pageId", pageId);
        savedInstanceState.putInt("page_index", page_index);
        if (id <= 0) {
            savedInstanceState.putBoolean("translate_from_eng", translate_from_eng);
            savedInstanceState.putBoolean("translate_to_eng", translate_to_eng);
            savedInstanceState.putString("translate_def", translate_def);
        }
        super.onSaveInstanceState(savedInstanceState);
    }
    private void showFlashCard(String word)
    {
        Intent intent;
        intent = new Intent(getActivity(), FlashCard.class);
        intent.putExtra("word", word);
        // The current orientation is passed along with the word so FlashCard receives it as an
        // extra.
        intent.putExtra("orientation", getResources().getConfiguration().orientation);
        getActivity().startActivity(intent);
        // The slide transition is applied after startActivity so it covers the change to the new
        // activity.
        SharedClass.slideInTransition(getActivity(), true);
    }

    @SuppressWarnings("deprecation")
    public void refreshView()
    {
        // Reuses the ad container if already found and requests native ads only for non-pro users.
        show_banner = true;
        if (adView_wrapper2 == null) adView_wrapper2 = (ViewGroup) parent_view.findViewById(R.id.ads_block);

        if (!SharedClass.pro) getNativeAds();

        ((TextView) parent_view.findViewById(R.id.word)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size_headline)*SharedClass.font_size_values[SharedClass.font_size_index]);
        SharedClass.resizePadding((TextView) parent_view.findViewById(R.id.word), getActivity());
        parent_view.findViewById(R.id.btn_fav).setPadding(parent_view.findViewById(R.id.btn_fav).getPaddingLeft(), (int) getResources().getDimension(R.dimen.content_margin_half), parent_view.findViewById(R.id.btn_fav).getPaddingRight(), (int) getResources().getDimension(R.dimen.content_margin_half));
        parent_view.findViewById(R.id.btn_fav2).setPadding(parent_view.findViewById(R.id.btn_fav2).getPaddingLeft(), (int) getResources().getDimension(R.dimen.content_margin_half), parent_view.findViewById(R.id.btn_fav2).getPaddingRight(), (int) getResources().getDimension(R.dimen.content_margin_half));

        // The definition, example and related blocks each get the same header treatment: fixed
        // margins, base text size, then resizeTextView and resizePadding. Setting the base size
        // first keeps repeated calls from building on an earlier resize.
        View wlt = parent_view.findViewById(R.id.engDef_block).
                findViewById(R.id.title_bar).findViewById(R.id.word_title);

        wlt.findViewById(R.id.title).setPadding((int) getResources().getDimension(R.dimen.content_margin), (int) getResources().getDimension(R.dimen.content_margin_half), (int) getResources().getDimension(R.dimen.content_margin), (int) getResources().getDimension(R.dimen.content_margin_half));

        ((TextView) wlt.findViewById(R.id.title))
                .setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size3));
        SharedClass.resizeTextView((TextView) wlt.findViewById(R.id.title), getActivity());
        SharedClass.resizePadding((TextView) wlt.findViewById(R.id.title), getActivity());


        wlt.findViewById(R.id.btn_more).setPadding((int) getResources().getDimension(R.dimen.content_margin), (int) getResources().getDimension(R.dimen.content_margin_half), (int) getResources().getDimension(R.dimen.content_margin), (int) getResources().getDimension(R.dimen.content_margin_half));
        ((TextView) wlt.findViewById(R.id.btn_more)).setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimensionPixelSize(R.dimen.tab_text_size));
        SharedClass.resizeTextView((TextView) wlt.findViewById(R.id.btn_more), getActivity());
        SharedClass.resizePadding((TextView) wlt.findViewById(R.id.btn_more), getActivity());

        // The "more" button shows only when isLarge is false; on large layouts it is hidden.
        if (!isLarge) {
            wlt.findViewById(R.id.btn_more).setVisibility(View.VISIBLE);
        }
        else {
            wlt.findViewById(R.id.btn_more).setVisibility(View.GONE);
        }

        wlt = parent_view.findViewById(R.id.example_block).
                findViewById(R.id.title_bar).findViewById(R.id.word_title);

        wlt.findViewById(R.id.title).setPadding((int) getResources().getDimension(R.dimen.content_margin), (int) getResources().getDimension(R.dimen.content_margin_half), (int) getResources().getDimension(R.dimen.content_margin), (int) getResources().getDimension(R.dimen.content_margin_half));

        ((TextView) wlt.findViewById(R.id.title))
                .setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size3));
        SharedClass.resizeTextView((TextView) wlt.findViewById(R.id.title), getActivity());
        SharedClass.resizePadding((TextView) wlt.findViewById(R.id.title), getActivity());

        wlt.findViewById(R.id.btn_more).setPadding((int) getResources().getDimension(R.dimen.content_margin), (int) getResources().getDimension(R.dimen.content_margin_half), (int) getResources().getDimension(R.dimen.content_margin), (int) getResources().getDimension(R.dimen.content_margin_half));
        ((TextView) wlt.findViewById(R.id.btn_more)).setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimensionPixelSize(R.dimen.tab_text_size));
        SharedClass.resizeTextView((TextView) wlt.findViewById(R.id.btn_more), getActivity());
        SharedClass.resizePadding((TextView) wlt.findViewById(R.id.btn_more), getActivity());

        if (!isLarge) {
            wlt.findViewById(R.id.btn_more).setVisibility(View.VISIBLE);
        }
        else {
            wlt.findViewById(R.id.btn_more).setVisibility(View.GONE);
        }

        wlt = parent_view.findViewById(R.id.related_block).
                findViewById(R.id.title_bar).findViewById(R.id.word_title);

        wlt.findViewById(R.id.title).setPadding((int) getResources().getDimension(R.dimen.content_margin), (int) getResources().getDimension(R.dimen.content_margin_half), (int) getResources().getDimension(R.dimen.content_margin), (int) getResources().getDimension(R.dimen.content_margin_half));

        ((TextView) wlt.findViewById(R.id.title))
                .setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size3));
        SharedClass.resizeTextView((TextView) wlt.findViewById(R.id.title), getActivity());
        SharedClass.resizePadding((TextView) wlt.findViewById(R.id.title), getActivity());

        wlt.findViewById(R.id.btn_more).setPadding((int) getResources().getDimension(R.dimen.content_margin), (int) getResources().getDimension(R.dimen.content_margin_half), (int) getResources().getDimension(R.dimen.content_margin), (int) getResources().getDimension(R.dimen.content_margin_half));
        ((TextView) wlt.findViewById(R.id.btn_more)).setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimensionPixelSize(R.dimen.tab_text_size));
        SharedClass.resizeTextView((TextView) wlt.findViewById(R.id.btn_more), getActivity());
        SharedClass.resizePadding((TextView) wlt.findViewById(R.id.btn_more), getActivity());
        // The related block hides its "more" button whatever the layout size.
        wlt.findViewById(R.id.btn_more).setVisibility(View.GONE);

    }

    @SuppressLint("NewApi")
    private void handleActionCallback() {
        // finish the text selection action mode, if one is open
        if (popup_mode != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            ((ActionMode) popup_mode).finish();
    }

    @SuppressWarnings("deprecation")
    private void addWordMenu(final TextView wordTV)
    {
        // The popup is built anew on each tap. Taps are ignored while word is empty or the
        // fragment is detached.
        wordTV.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (word.length() == 0) return;
                if (getActivity() == null) return;
                if (SharedClass.isFullTracker) {
                    // Tracking uses the plain word when there is no dictionary id, and the "word"
                    // entry of basic_info_map otherwise.
                    if (id <= 0) {
                        sendTrackerEvent("Tap action", "Tap word", word,
                                (long) 1);
                    } else {
                        sendTrackerEvent("Tap action", "Tap word", basic_info_map.get("word"),
                                (long) 1);
                    }
                }

                // The headword is coloured while the popup is open, and the dismiss listener sets
                // it to word_color3.
                wordTV.setTextColor(getResources().getColor(R.color.select_color));
                PopupMenu popup = new PopupMenu(getActivity(), wordTV);
                //Inflating the Popup using xml file
                popup.getMenuInflater()
                        .inflate(R.menu.word_popup, popup.getMenu());
                popup.setOnDismissListener(new PopupMenu.OnDismissListener(){

                    @Override
                    public void onDismiss(PopupMenu menu) {

                        wordTV.setTextColor(getResources().getColor(R.color.word_color3));

                    }

                });
                // Both branches hide the same two items, so copy_option2 and convert_option never
                // show in this popup whatever id is.
                if (id <= 0) {
                    popup.getMenu().findItem(R.id.copy_option2).setVisible(false);
                    popup.getMenu().findItem(R.id.convert_option).setVisible(false);
                }
                else {
                    popup.getMenu().findItem(R.id.convert_option).setVisible(false);
                    popup.getMenu().findItem(R.id.copy_option2).setVisible(false);
                }

                //registering popup with OnMenuItemClickListener
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId())
                        {
                            case R.id.card_option:
                                // The flash card gets the text as displayed, which after a convert
                                // can be the other script form.
                                showFlashCard(wordTV.getText().toString());
                                sendTrackerEvent("Menu Item action", "Tap flashcard", wordTV.getText().toString(),
                                        (long) 1);
                                return true;
                            case R.id.convert_option:
                                // Convert toggles the headword between the "US_chsWord" and "word"
                                // entries of basic_info_map, with chi_mode recording which one is
                                // shown.
                                if (chi_mode == 1) {
                                    sendTrackerEvent("Menu Item action", "Tap 繁→简", basic_info_map.get("US_chsWord"),
                                            (long) 1);
                                    wordTV.setText(basic_info_map.get("US_chsWord"));
                                    chi_mode = 2;
                                }
                                else {
                                    sendTrackerEvent("Menu Item action", "Tap 简→繁", basic_info_map.get("word"),
                                            (long) 1);
                                    wordTV.setText(basic_info_map.get("word"));
                                    chi_mode = 1;
                                }
                                return true;
                            case R.id.copy_option2a:
                                // One copy option runs the "UK_pinyin" entry through
                                // SearchResultList.getPinyinSound before copying; the other copies
                                // the stored value unchanged.
                                SharedClass.copyClipboard(getActivity(), SearchResultList.getPinyinSound(basic_info_map.get("UK_pinyin")), parent_view, "Menu Item action", "Tap copy Pīn yīn");
                                return true;
                            case R.id.copy_option2b:
                                SharedClass.copyClipboard(getActivity(), basic_info_map.get("UK_pinyin"), parent_view, "Menu Item action", "Tap copy Pin1 yin1");
                                return true;
                            case R.id.copy_option:
                                SharedClass.copyClipboard(getActivity(), wordTV.getText().toString(), parent_view, "Menu Item action", "Tap copy");
                                return true;
                            default:
                                // Unknown items are still reported as handled.
                                return true;
                        }

                    }
                });

                popup.show();//showing popup menu
            }
        });
    }

    @SuppressLint("NewApi")
    public void setOnTouch(View view) {
        if (view == null) return;


        try {
            // The empty branch and the following if test the same condition, so each view receives
            // exactly one of the two listeners.
            if ((view instanceof TextView) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) && (((TextView) view).isTextSelectable()))
            {
            }
            else
                view.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        handleActionCallback();
                        if (isLarge) {
                            if (sf != null) sf.hideSearch();
                        }
                        return false;
                    }
                });

            if ((view instanceof TextView) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) && (((TextView) view).isTextSelectable()))
                view.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (isLarge) {
                            if (sf != null) sf.hideSearch();
                        }
                        return false;
                    }
                });
            // Recursion goes into child views of ordinary ViewGroups but not into AdapterView
            // items.
            if ((view instanceof ViewGroup) && !(view instanceof AdapterView)) {

                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {

                    View innerView = ((ViewGroup) view).getChildAt(i);

                    setOnTouch(innerView);

                }

            }
        } catch (Exception e){
        }
    }

    private void stopCurrentPlay()
    {

        // Stops text-to-speech, then the one-off temp_player, then current_player; current_player
        // is always null afterwards.
        if (mTts != null)
            mTts.stop();

        // temp_player is released only if marked ready and playing; if it is not playing it is
        // kept as is.
        if (temp_player_ready)
        try {
            if ((temp_player != null) && (temp_player.isPlaying())) {
                temp_player.pause();
                temp_player.release();
                temp_player = null;
                temp_player_ready = false;
            }
        }
        catch(Exception e)
        {
            // On a failure temp_player is released if possible and dropped, so no half-stopped
            // player remains.
            if (temp_player != null)
                try {temp_player.release();} catch(Exception ee) {};
            temp_player = null;
            temp_player_ready = false;
        }

        try {
            if ((current_player != null) && (current_player.isPlaying())) {
                // current_player is reset instead of released so the same object stays in
                // playerList; stream type and listeners are set again because reset clears the
                // player's setup.
                current_player.pause();
                current_player.reset();
                current_player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                current_player.setOnPreparedListener(new PreparedListener());
                current_player
                        .setOnCompletionListener(new CompleteListener());
                // The player is marked not ready and its speaker view reset only when it is in
                // playerList; a player not in the list is just reset.
                if (playerList.indexOf(current_player) >= 0) {
                    playerReadyList.set(playerList.indexOf(current_player), false);
                    resetSpeakerView(playerList.indexOf(current_player));
                }
            }
        }
        catch(Exception e)
        {
            // The failure path repeats the same reset and re-arming so the list entry stays
            // reusable even when pause or isPlaying throws.
            if (current_player != null)
                try {current_player.reset();} catch(Exception ee) {};
            if (current_player != null) {
                current_player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                current_player.setOnPreparedListener(new PreparedListener());
                current_player.setOnCompletionListener(new CompleteListener());
                if (playerList.indexOf(current_player) >= 0) {
                    playerReadyList.set(playerList.indexOf(current_player), false);
                    resetSpeakerView(playerList.indexOf(current_player));
                }
            }
        }
        current_player = null;
    }
    private void resetSound()
    {

    }

    /**
     * Sets the bottom padding of def_wrapper to space pixels; it does nothing before the view
     * exists or after the fragment is detached.
     */
    public void updateSpace(final int space) {
        if (parent_view == null) return;
        if (getActivity() == null) return;

        parent_view.findViewById(R.id.def_wrapper).setPadding(0, 0,0, space);
    }

	/*
	 * Fetches the spoken audio for words and plays it through MediaPlayer objects: either one of the
	 * per-speaker players held in playerList, or a single temporary player. A SoundClickListener
	 * passes a tap to speakString. A PrepareSoundTask then finds a sound file in the cache or
	 * downloads it on a background thread and sets it as the player's data source. Back on the UI
	 * thread, the task starts asynchronous preparation guarded by a fallback timer, or sends a message
	 * to ttsHandler when no sound could be found. PreparedListener cancels that timer, restores the
	 * speaker view and starts playback under audio focus, and CompleteListener resets or releases the
	 * player afterwards. The list fields are indexed together, so an index that is valid for
	 * playerList must also be valid for playerTimerList, playerReadyList, progressBarList and
	 * speakerList.
	 *
	 * Fields as the members below use them (each declared once, above):
	 *
	 * playerList:
	 * media player objects for playing word
	 *
	 * playerTimerList:
	 * One Timer per player index. It is filled in onPostExecute, or by ErrorListener's direct-URL
	 * retry, while a preparation is pending and set back to null in onPrepared; onPrepared returns
	 * early without playing when it finds a null entry.
	 *
	 * temp_player:
	 * Player used by a PrepareSoundTask built without an id. Because it is never in playerList,
	 * onPrepared and onCompletion recognise it by indexOf returning -1, and onCompletion releases
	 * it instead of resetting it.
	 *
	 * temp_sound_timer:
	 * Fallback timer for temp_player, scheduled in onPostExecute or by ErrorListener's direct-URL
	 * retry. onPrepared cancels it, and returns without playing if it is already null.
	 *
	 * temp_player_ready:
	 * Set to true when temp_player finishes preparing, and back to false when it completes and is
	 * released.
	 *
	 * temp_player_processing:
	 * Cleared in onPrepared once the temporary player is ready.
	 *
	 * progressBarList:
	 * Progress bar per player index, hidden in onPrepared; an entry may be null.
	 *
	 * speakerList:
	 * Speaker view per player index. Its tag text is the word sent with the tracking events when
	 * that player becomes ready.
	 *
	 * playerReadyList:
	 * Set to true for an index in onPrepared and to false in onCompletion.
	 *
	 * current_player:
	 * The indexed player that most recently finished preparing.
	 *
	 * audioManager:
	 * audio focus manager to control playing sound
	 *
	 * onAudioFocus:
	 * Created lazily on the first playback, so it is still null until a player has started.
	 *
	 * soundPath:
	 * Base directory for audio. Files live in its "sound" subfolder, which PrepareSoundTask
	 * creates when it is missing.
	 */

    /**
     * temp_word is filled only by the one-argument constructor and is read only on the
     * temporary-player path. List players are re-armed in onCompletion with the no-argument
     * constructor.
     */
    class PreparedListener implements MediaPlayer.OnPreparedListener {
        String temp_word;


        public PreparedListener() {
        }

        public PreparedListener(String word) {
            temp_word = word;
        }

        @Override
        public void onPrepared(MediaPlayer player) {
            boolean temp = false;
            try {
                // Called before this player is looked up, so any stopping it does happens before
                // this player starts.
                stopCurrentPlay();
                if (playerList != null && player != null) {
                    final int index = playerList.indexOf(player);
                    // A player missing from playerList is handled as the temporary player.
                    if (index == -1) {
                        temp = true;
                    } else {
                        // A missing timer list or a null timer entry ends the callback without
                        // starting playback. The entry's presence is what marks this index as
                        // waiting for preparation.
                        if (playerTimerList == null) {
                            return;
                        }
                        if (playerTimerList.get(index) == null) {
                            return;
                        }
                        try {
                            if (playerTimerList.get(index) != null) {
                                playerTimerList.get(index).cancel();
                            }
                        } catch (Exception e) {
                        }
                        // Clearing the entry means a second onPrepared for the same index returns
                        // at the null check above.
                        playerTimerList.set(index, null);
                        playerReadyList.set(index, true);
                        ProgressBar pb = progressBarList.get(index);
                        if (pb != null) {
                            pb.setVisibility(View.GONE);
                        }
                        // The icon ids are tried in order: icon_speaker, then icon_speaker2, then
                        // icon. The first one found is shown; if none is found, the whole view is
                        // marked selected instead.
                        if (speakerList.get(index).findViewById(R.id.icon_speaker) != null) {
                            speakerList.get(index).findViewById(R.id.icon_speaker).setVisibility(View.VISIBLE);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                ((ImageView) speakerList.get(index).findViewById(R.id.icon_speaker)).setAlpha(1.0f);
                            }
                        } else if (speakerList.get(index).findViewById(R.id.icon_speaker2) != null) {
                            speakerList.get(index).findViewById(R.id.icon_speaker2).setVisibility(View.VISIBLE);
                            SharedClass.setTint(getActivity(), (ImageView) speakerList.get(index).findViewById(R.id.icon_speaker2), R.drawable.speaker, R.color.theme_color3, R.color.theme_color3, R.color.theme_color3, false);
                        } else if (speakerList.get(index).findViewById(R.id.icon) != null) {
                            speakerList.get(index).findViewById(R.id.icon).setVisibility(View.VISIBLE);
                            SharedClass.setTint(getActivity(), (ImageView) speakerList.get(index).findViewById(R.id.icon), R.drawable.speaker, R.color.theme_color3, R.color.theme_color3, R.color.theme_color3, false);
                        } else {
                            speakerList.get(index).setSelected(true);
                        }
                        current_player = player;
                        // The first event carries the word with a value of 1; the second reports
                        // its length, for example 5 for a five-letter tag.
                        String text = speakerList.get(index).getTag().toString();
                        sendTrackerEvent("Read word by TTS", "Word read by online TTS", text, 1L);
                        sendTrackerEvent("Read word by TTS", "Number of Word spoken", "Online TTS", text.length());
                    }
                } else {
                    temp = true;
                }
                if (temp) {
                    // Without a pending temp timer, the callback returns here, so the temporary
                    // player is not started.
                    if (temp_sound_timer == null) {
                        return;
                    }
                    temp_sound_timer.cancel();
                    temp_sound_timer = null;
                    temp_player_processing = false;
                    temp_player_ready = true;
                    sendTrackerEvent("Read word by TTS", "Word read by online TTS", temp_word, 1L);
                    sendTrackerEvent("Read word by TTS", "Number of Word spoken", "Online TTS", temp_word.length());
                }
            } catch (Exception e1) {
                SharedClass.appendLog(e1);
            }
            // Runs even if the block above threw, because that block only logs. An early return
            // above does skip it, though.
            try {
                if (!pause) {
                    player.start();
                    // On FROYO and later, any earlier focus request is abandoned before requesting
                    // focus again. The listener is created on first use, and the request is for
                    // STREAM_MUSIC with full gain.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                        if (onAudioFocus != null) {
                            audioManager.abandonAudioFocus(onAudioFocus);
                        } else {
                            onAudioFocus = new OnAudioFocus();
                        }
                        audioManager.requestAudioFocus(onAudioFocus, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                    }
                }
            } catch (Exception e) {
                SharedClass.appendLog(e);
            }
        }
    }

    /**
     * A list player is reset and re-armed so that a later PrepareSoundTask can set a new data
     * source on the same object. The temporary player is released. Audio focus is abandoned in
     * both cases.
     */
    class CompleteListener implements MediaPlayer.OnCompletionListener {

        @Override
        public void onCompletion(MediaPlayer player) {
            boolean temp = false;
            if (playerList != null && player != null) {
                int index = playerList.indexOf(player);
                if (index == -1) {
                    temp = true;
                } else {
                    // reset returns the player to the idle state that setDataSource needs. The
                    // stream type and both listeners are then applied again for the next
                    // preparation.
                    player.reset();
                    player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    player.setOnPreparedListener(new PreparedListener());
                    player.setOnCompletionListener(this);
                    playerReadyList.set(index, false);
                    resetSpeakerView(index);
                }
            } else {
                temp = true;
            }
            if (temp) {
                // A released player cannot be used again, so the next temporary word needs a new
                // temp_player.
                player.release();
                temp_player_ready = false;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                if (audioManager != null && onAudioFocus != null) {
                    audioManager.abandonAudioFocus(onAudioFocus);
                }
            }
        }
    }

    /**
     * Shows an indeterminate dialog, then polls getAnalyzePercentage in a loop without pausing
     * until it reaches 100 or the task is cancelled. Progress values and the result are passed
     * only to the superclass methods.
     */
    class AnalyzeTask extends AsyncTask<Void, Integer, Boolean> {

        @Override
        protected void onPreExecute() {
            SharedClass.appendLog("onPreExecute");
            progressDialog = ProgressDialog.show(getActivity(), "", getString(R.string.analyzing), true);
        }

        @Override
        protected Boolean doInBackground(Void... arg0) {
            // Returns false when there is no dbConnect, when progressDialog is missing, or when
            // polling throws.
            if (SharedClass.dbConnect == null) {
                return false;
            }
            if (progressDialog == null) {
                return false;
            }
            try {
                float percentage = 0;
                do {
                    // For example, readings of 40, 75 and 100 publish 40, 75 and 100, and the loop
                    // ends. A reading of 99.9 is published as 99 and keeps the loop going, because
                    // the float itself is compared with 100.
                    percentage = SharedClass.dbConnect.getAnalyzePercentage();
                    publishProgress((int) percentage);
                    if (isCancelled()) {
                        return false;
                    }
                } while (percentage < 100);
                return true;
            } catch (Exception e) {
                SharedClass.appendLog(e);
            }
            return false;
        }

        @Override
        protected void onProgressUpdate(Integer... progress_value) {
            super.onProgressUpdate(progress_value);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
        }
    }

    /**
     * The id constructor targets playerList.get(id); the two-argument constructor sets temp and
     * targets temp_player. doInBackground returns 1 when a data source was set. It returns 0 when
     * no sound is available, which leads to a ttsHandler message. It returns -1 when the task is
     * cancelled or the fragment, activity or player is gone, which does nothing further.
     */
    class PrepareSoundTask extends AsyncTask<Void, Integer, Integer> {
        int id = -1;
        String lang;
        String sound_word;
        boolean folder_exist = false;
        String url;
        boolean temp = false;

        public PrepareSoundTask(String word, int id, String lang) {
            this.id = id;
            this.sound_word = word;
            this.lang = lang;
        }

        public PrepareSoundTask(String word, String lang) {
            this.temp = true;
            this.lang = lang;
            this.sound_word = word;
        }

        @Override
        protected void onPreExecute() {
            try {
                // Runs on the UI thread before doInBackground. folder_exist is true only if the
                // folder exists after the mkdirs attempt; otherwise doInBackground returns 0.
                final File file = new File(soundPath + File.separator + "sound" + File.separator);
                if (!file.exists()) {
                    file.mkdirs();
                }
                if (file.exists()) {
                    folder_exist = true;
                }
            } catch (Exception e) {
            }
        }

        @Override
        protected Integer doInBackground(Void... arg0) {
            if (!temp) {
                if (playerList == null) {
                    return -1;
                }
                // id must be below the list size. For example, with three players, id 3 returns
                // -1.
                if (playerList.size() <= id) {
                    return -1;
                }
            } else {
                if (temp_player == null) {
                    return -1;
                }
            }
            if (!isAdded()) {
                return -1;
            }
            if (parent_view == null) {
                return -1;
            }
            if (getActivity() == null) {
                return -1;
            }
            if (getActivity().isFinishing()) {
                return -1;
            }
            if (!folder_exist) {
                return 0;
            }
            // Words over 500 characters skip both the cache and the download and return 0, which
            // sends them to the ttsHandler path.
            if (sound_word.length() > 500) {
                return 0;
            }
            String sound_path = "";
            // A non-empty result is a cache hit. After a failed or empty download, the same lookup
            // is repeated with true as the last argument as the fallback.
            String cachePath = SharedClass.checkSoundCache(getActivity(), sound_word, lang, soundPath, false);
            if (cachePath.length() > 0) {
                SharedClass.appendLog(sound_word + " CACHE " + cachePath);
                cachePath.replace(".mp3", "").replace(".wav", "");
                // The cache name is joined onto the "sound" folder as it was returned.
                sound_path = soundPath + File.separator + "sound" + File.separator + cachePath;
            } else {
                sendTrackerEvent("Translate API behavior", "Speak word for [" + lang + "]", sound_word, 1L);
                HttpsURLConnection connection = SharedClass.extractReadingURL(getActivity(), sound_word, lang);
                if (connection != null) {
                    // url is also passed on to ErrorListener, SoundTimerTask and the tracking
                    // events in onPostExecute.
                    url = connection.getURL().toString();
                }
                SharedClass.appendLog("use link " + url);
                try {
                    if (url.length() > 0) {
                        if (isCancelled()) {
                            return -1;
                        }
                        if (isCancelled()) {
                            return -1;
                        }
                        String file_name;
                        String wav_path;
                        String mp3_path;
                        boolean filePathOK = false;
                        // pick a random file name that is not used yet
                        do {
                            file_name = SharedClass.randomString(32);
                            wav_path = soundPath + File.separator + "sound" + File.separator + file_name + ".wav";
                            mp3_path = soundPath + File.separator + "sound" + File.separator + file_name + ".mp3";
                            try {
                                filePathOK = new File(soundPath + File.separator + "sound" + File.separator + file_name + ".wav").exists();
                                try {
                                    if (new File(soundPath + File.separator + "sound" + File.separator + file_name + ".mp3").exists()) {
                                        filePathOK = true;
                                    }
                                    if (new File(soundPath + File.separator + "sound" + File.separator + file_name + "_process.wav").exists()) {
                                        filePathOK = true;
                                    }
                                } catch (Exception e) {
                                }
                            } catch (Exception e) {
                                filePathOK = false;
                            }
                        } while (filePathOK);
                        // A URL containing "google.com" is saved as .mp3 and anything else as
                        // .wav. The extension later selects the size threshold.
                        if (url.contains("google.com")) {
                            sound_path = mp3_path;
                        } else {
                            sound_path = wav_path;
                        }
                        File f = new File(wav_path);
                        if (f.exists()) {
                            f.delete();
                        }
                        f = new File(mp3_path);
                        if (f.exists()) {
                            f.delete();
                        }
                        f = new File(sound_path);
                        // Copies the response in 51200-byte chunks and checks for cancellation
                        // after each read. If cancelled, it disconnects and returns -1.
                        BufferedInputStream bis = new BufferedInputStream(connection.getInputStream(), 51200);
                        FileOutputStream fos = new FileOutputStream(f);
                        byte data[] = new byte[51200];
                        int count;
                        while ((count = bis.read(data)) != -1) {
                            if (isCancelled()) {
                                connection.getInputStream().close();
                                connection.disconnect();
                                return -1;
                            }
                            fos.write(data, 0, count);
                        }
                        fos.flush();
                        fos.close();
                        bis.close();
                        connection.getInputStream().close();
                        connection.disconnect();
                        if (isCancelled()) {
                            return -1;
                        }
                        f = new File(sound_path);
                        // a downloaded file no bigger than its header holds no sound
                        if (f.exists()) {
                            // For example, a 40-byte .wav or a 30-byte .mp3 is deleted and
                            // sound_path is emptied, which leads to the cache fallback below.
                            if (sound_path.endsWith(".wav")) {
                                if (f.length() <= 44L) {
                                    sendTrackerEvent("Read word by TTS", "Internet connection is required for reading word, switch to offline TTS", sound_word, 1L);
                                    f.delete();
                                    sound_path = "";
                                }
                            } else if (sound_path.endsWith(".mp3")) {
                                if (f.length() <= 32L) {
                                    sendTrackerEvent("Read word by TTS", "Internet connection is required for reading word, switch to offline TTS", sound_word, 1L);
                                    f.delete();
                                    sound_path = "";
                                }
                            }
                        } else {
                            sound_path = "";
                        }
                        if (sound_path.length() > 0) {
                            // A successful download is recorded in the sound cache under a name
                            // built from the word, the language, today's code and the random file
                            // name.
                            SharedClass.addSoundCache(getActivity(), SharedClass.getSoundCacheName(sound_word, lang, SharedClass.getTodayCode(), file_name), soundPath);
                        } else {
                            sound_path = SharedClass.checkSoundCache(getActivity(), sound_word, lang, soundPath, true);
                        }
                    } else {
                        // An empty url is tracked as needing a connection, and then the fallback
                        // cache lookup is used.
                        sendTrackerEvent("Read word by TTS", "Internet connection is required for reading word, switch to offline TTS", sound_word, 1L);
                        File f = new File(sound_path);
                        if (f.exists()) {
                            f.delete();
                        }
                        sound_path = SharedClass.checkSoundCache(getActivity(), sound_word, lang, soundPath, true);
                    }
                } catch (Exception e) {
                    // Any exception while downloading deletes whatever was written at sound_path
                    // and falls back to the cache lookup with true.
                    sendTrackerEvent("Read word by TTS", "Internet connection is required for reading word, switch to offline TTS", sound_word, 1L);
                    try {
                        File f = new File(sound_path);
                        if (f.exists()) {
                            f.delete();
                        }
                    } catch (Exception e2) {
                        SharedClass.appendLog(e2);
                    }
                    SharedClass.appendLog(e);
                    sound_path = SharedClass.checkSoundCache(getActivity(), sound_word, lang, soundPath, true);
                }
            }
            if (isCancelled()) {
                return -1;
            }
            if (sound_path.length() > 0) {
                try {
                    // On Android M and later, the speed is sound_speed / 100 + 1. For example, 25
                    // gives 1.25, 0 gives normal speed and -50 gives 0.5.
                    if (!temp) {
                        // using media player
                        playerList.get(id).setDataSource(sound_path);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            playerList.get(id).setPlaybackParams(playerList.get(id).getPlaybackParams().setSpeed(SharedClass.sound_speed / 100f + 1));
                            SharedClass.appendLog("use new speed");
                        }
                    } else {
                        temp_player.setDataSource(sound_path);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            temp_player.setPlaybackParams(temp_player.getPlaybackParams().setSpeed(SharedClass.sound_speed / 100f + 1));
                            SharedClass.appendLog("use new speed");
                        }
                    }
                    // This is the only path that returns 1. If setDataSource throws, the code
                    // falls through to return 0 unless the task was cancelled.
                    return 1;
                } catch (Exception e) {
                    SharedClass.appendLog(e);
                }
            }
            if (isCancelled()) {
                return -1;
            }
            return 0;
        }

        @Override
        protected void onProgressUpdate(Integer... progress_value) {
            super.onProgressUpdate(progress_value);
        }

        @Override
        protected void onPostExecute(Integer result) {
            // The same checks are repeated because the fragment or activity may have gone away
            // while the background work ran.
            if (!temp) {
                if (playerList == null) {
                    return;
                }
                if (playerList.size() <= id) {
                    return;
                }
            } else {
                if (temp_player == null) {
                    return;
                }
            }
            if (!isAdded()) {
                return;
            }
            if (parent_view == null) {
                return;
            }
            if (getActivity() == null) {
                return;
            }
            if (getActivity().isFinishing()) {
                return;
            }
            // The timeout delay is (session_timeout + socket_timeout) * 2; for example, 10000 and
            // 15000 give 50000 ms. A list player's timer is stored at playerTimerList[id] so that
            // onPrepared can cancel it, while the temporary one goes into temp_sound_timer.
            if (result > 0) {
                try {
                    if (temp) {
                        temp_player.setOnErrorListener(new ErrorListener(lang, sound_word, url));
                        temp_player.prepareAsync();
                        SoundTimerTask tt = new SoundTimerTask(sound_word, lang, url);
                        temp_sound_timer = new Timer();
                        temp_sound_timer.schedule(tt, (SharedClass.session_timeout + SharedClass.socket_timeout) * 2);
                    } else {
                        MediaPlayer mp = playerList.get(id);
                        mp.setOnErrorListener(new ErrorListener(lang, url));
                        mp.prepareAsync();
                        SoundTimerTask tt = new SoundTimerTask(sound_word, id, lang, url);
                        Timer timer = new Timer();
                        timer.schedule(tt, (SharedClass.session_timeout + SharedClass.socket_timeout) * 2);
                        playerTimerList.set(id, timer);
                    }
                } catch (Exception e) {
                    // If arming preparation throws, ttsHandler gets the same message as for result
                    // 0. The bundle holds the id and language, and the temporary case also adds
                    // the temp flag and the word; its id stays -1.
                    if (ttsHandler != null) {
                        Message msg = new Message();
                        Bundle data = new Bundle();
                        data.putInt("id", id);
                        data.putString("lang", lang);
                        if (temp) {
                            data.putBoolean("temp", temp);
                            data.putString("word", sound_word);
                        }
                        msg.setData(data);
                        ttsHandler.sendMessage(msg);
                    }
                }
            } else if (result == 0) {
                // Result 0 is tracked with the url and handed to ttsHandler. Result -1 falls
                // through both branches and does nothing.
                sendTrackerEvent("Read word by TTS", "No readable word found, switch to offline TTS", url, 1L);
                if (ttsHandler != null) {
                    Message msg = new Message();
                    Bundle data = new Bundle();
                    data.putInt("id", id);
                    data.putString("lang", lang);
                    if (temp) {
                        data.putBoolean("temp", temp);
                        data.putString("word", sound_word);
                    }
                    msg.setData(data);
                    ttsHandler.sendMessage(msg);
                }
            }
            super.onPostExecute(result);
        }
    }

	/*
	 * Adds a text-selection menu to a details screen and runs its copy, search and speak actions on
	 * the selected text of a TextView. Copy goes to SharedClass.copyClipboard. Search starts
	 * AnalyzeTask and, on its own thread, AnalyzeRunnable, which queries SharedClass.dbConnect, stores
	 * the result in analyze_list and posts to analyzeHandler. Speak reuses one MediaPlayer held in the
	 * temp_* fields, or prepares a new one through PrepareSoundTask. The parallel playerList,
	 * playerTaskList and playerTimerList handle other players, and ErrorListener and SoundTimerTask
	 * handle playback errors and timeouts for both kinds. Failures end in speakTTS, either directly or
	 * through ttsHandler, and losing audio focus runs stopPlayerRunnable.
	 *
	 * Fields as the members below use them (each declared once, above):
	 *
	 * id:
	 * Starts at -1 until assigned from outside.
	 *
	 * playerList:
	 * These three lists are parallel. ErrorListener finds a player's index in playerList and uses
	 * that same index in the other two. SoundTimerTask checks its id against the sizes of the
	 * other two.
	 *
	 * temp_player:
	 * The temp_* fields belong to the selection menu's speak action. They hold one player for the
	 * currently selected word and are kept apart from the indexed lists.
	 *
	 * temp_player_ready:
	 * When true while temp_player is non-null, a repeated speak tap on the same word replays from
	 * the start instead of preparing again.
	 *
	 * temp_player_processing:
	 * Set once PrepareSoundTask has been started for the selection. While it is true, further
	 * speak taps start nothing new.
	 *
	 * analyze_list:
	 * Replaced by AnalyzeRunnable on a background thread; the previous lists are cleared first.
	 *
	 * popup_mode:
	 * Holds the open ActionMode and is null once it is destroyed. It is kept as Object, so users
	 * must cast it.
	 */

    /**
     * Action-mode callback for selecting text in tv. word_lang decides which language the search
     * and speak actions use.
     */
    class SelectCallBack implements ActionMode.Callback
    {

        TextView tv;
        /**
         * last_word is the text temp_player was prepared for. A speak tap on a different selection
         * throws that player away.
         */
        String last_word="",word_lang="";
        public SelectCallBack(TextView tv, String word_lang)
        {
            this.tv=tv;
            this.word_lang=word_lang;
        }
        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {

            // Each system item is removed in its own try, so a failure on one still lets the
            // others go. Only the items inflated from def_popup2 remain.
            try {
            if(menu.findItem(android.R.id.cut) !=null)
                menu.removeItem(android.R.id.cut);
            } catch (Exception ex) {
            }
            try {
            if(menu.findItem(android.R.id.copy) !=null)
                menu.removeItem(android.R.id.copy);
            } catch (Exception ex) {
            }
            try {
            if(menu.findItem(android.R.id.paste) !=null)
                menu.removeItem(android.R.id.paste);
            } catch (Exception ex) {
            }
            try {
            if(menu.findItem(android.R.id.replaceText)!=null)
                menu.removeItem(android.R.id.replaceText);
            } catch (Exception ex) {
            }
            try {
            if(menu.findItem(android.R.id.shareText) !=null)
                menu.removeItem(android.R.id.shareText);
            } catch (Exception ex) {
            }
            try {
            if(menu.findItem(android.R.id.selectAll)!=null)
                menu.removeItem(android.R.id.selectAll);
            } catch (Exception ex) {
            }
            return true;
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Inflate a menu resource providing context menu items
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.def_popup2, menu);
            // Each new selection menu starts with no prepared or preparing temp player.
            popup_mode=mode;
            temp_player_ready =false;
            temp_player_processing=false;
            mode.setTitle("");
            // Below API 23 the action bar is hidden and the top margin of content_wrapper is set
            // to 0. Without content_wrapper, or inside SearchActivity, sf.hideBar() is called
            // instead, so sf must be set there. The cast assumes content_wrapper sits in a
            // CoordinatorLayout.
            if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
                if(getActionBar()!=null)
                    getActionBar().hide();
                if(parent_view.findViewById(R.id.content_wrapper) !=null
                        && !getActivity().getClass().getSimpleName().equals("SearchActivity"))
                {
                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) (parent_view.findViewById(R.id.content_wrapper)).getLayoutParams();
                    params.setMargins(params.leftMargin, 0, params.rightMargin,
                            params.bottomMargin);
                    (parent_view.findViewById(R.id.content_wrapper)).setLayoutParams(params);
                }
                else
                {
                     sf.hideBar();
                }


            }
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            popup_mode=null;
            try
            {
                // A released MediaPlayer must not be used again, so the field is nulled right
                // after release.
                if(temp_player !=null)
                    temp_player.release();
                temp_player=null;
            }
            catch (Exception ex)
            {
            }
            try
            {
                if(temp_sound_task !=null)
                {
                    // The task is cancelled unless it is both cancelled and finished already.
                    // cancel(true) also interrupts it if it is running.
                    if(!temp_sound_task.isCancelled() || temp_sound_task.getStatus()!=AsyncTask.Status.FINISHED)
                        temp_sound_task.cancel(true);
                    temp_sound_task=null;
                }

            }
            catch (Exception ex)
            {
            }
            try
            {
                if(temp_sound_timer !=null) {
                    // Cancelling the Timer drops any pending SoundTimerTask, so no timeout fires
                    // after the menu closes.
                    temp_sound_timer.cancel();
                    temp_sound_timer = null;
                }
            } catch (Exception e) {
            }
            temp_player_ready =false;
            temp_player_processing=false;

            // Reverses what onCreateActionMode did below API 23. If the action mode bar is
            // present, it slides out over 250 ms first. Otherwise the bar and margin are restored
            // at once.
            if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
                try {
                    if (getActivity().getWindow().getDecorView().findViewById(R.id.action_mode_bar) != null) {
                        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_tran_out);
                        // With fillAfter false the bar returns to its starting state when the
                        // animation ends, so onAnimationEnd hides it with GONE.
                        animation.setFillAfter(false);
                        animation.setDuration(250L);
                        animation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                try {
                                    if (getActivity().getWindow().getDecorView().findViewById(R.id.action_mode_bar) != null)
                                        getActivity().getWindow().getDecorView().findViewById(R.id.action_mode_bar).setVisibility(View.GONE);

                                    if (getActionBar() != null)
                                        getActionBar().show();
                                    if (parent_view.findViewById(R.id.content_wrapper) != null
                                            && !getActivity().getClass().getSimpleName().equals("SearchActivity")) {
                                        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) (parent_view.findViewById(R.id.content_wrapper)).getLayoutParams();
                                        // The top margin goes back to the action bar height, cast
                                        // to int. A height of 56.75 becomes a 56 px margin.
                                        params.setMargins(params.leftMargin, (int) SharedClass.action_bar_height, params.rightMargin,
                                                params.bottomMargin);
                                        (parent_view.findViewById(R.id.content_wrapper)).setLayoutParams(params);
                                    } else {
                                        sf.showBar();
                                    }
                                } catch (Exception e) {
                                }

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        getActivity().getWindow().getDecorView().findViewById(R.id.action_mode_bar).startAnimation(animation);
                    } else {
                        if (getActionBar() != null)
                            getActionBar().show();
                        if (parent_view.findViewById(R.id.content_wrapper) != null
                                && !getActivity().getClass().getSimpleName().equals("SearchActivity")) {
                            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) (parent_view.findViewById(R.id.content_wrapper)).getLayoutParams();
                            params.setMargins(params.leftMargin, (int) SharedClass.action_bar_height, params.rightMargin,
                                    params.bottomMargin);
                            (parent_view.findViewById(R.id.content_wrapper)).setLayoutParams(params);
                        }
                    }
                } catch (Exception e) {
                }



            }

        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // When tv is not focused the whole text is used. When it is focused, min and max order
            // the selection ends and clamp them at 0. A backward drag with start 7 and end 3 gives
            // subSequence(3, 7). Start and end of -1 give an empty text.
            int min = 0;
            int max = tv.getText().length();
            if (tv.isFocused()) {
                final int selStart = tv.getSelectionStart();
                final int selEnd = tv.getSelectionEnd();

                min = Math.max(0, Math.min(selStart, selEnd));
                max = Math.max(0, Math.max(selStart, selEnd));
            }
            final CharSequence selectedText = tv.getText().subSequence(min, max);

            switch (item.getItemId()) {
                case R.id.copy_option:
                    SharedClass.copyClipboard(getActivity(), selectedText.toString(), parent_view);
                    // Finishing the mode runs onDestroyActionMode, which releases the temp player
                    // and restores the bars.
                    mode.finish();
                    return true;
                case R.id.search_option:
                    if (SharedClass.dbConnect != null)
                        SharedClass.dbConnect.resetAnalyzePercentage();
                    sendTrackerEvent("Menu Item action", "Tap search", selectedText.toString(), 1L);

                    // AnalyzeTask runs on the AsyncTask executor while AnalyzeRunnable does the
                    // lookup on its own thread. The result arrives through analyzeHandler, not
                    // through the task.
                    analyzeTask = new AnalyzeTask();
                    analyzeTask.execute();
                    Thread thread = new Thread(new AnalyzeRunnable(selectedText.toString(), word_lang));
                    thread.start();
                    mode.finish();
                    return true;
                case R.id.speak_option:
                    SharedClass.appendLog(selectedText.toString() + " " + last_word + " " + temp_player_processing);
                    stopCurrentPlay();
                    // For a new selection, the old word's player, preparing task and timeout timer
                    // are discarded and the flags reset. For the same word they are kept, so a
                    // second tap can replay the prepared audio.
                    if (!selectedText.toString().equals(last_word)) {
                        try {
                            if (temp_player != null)
                                temp_player.release();
                            temp_player = null;
                        } catch (Exception ex) {
                        }
                        try {
                            if (temp_sound_task != null) {
                                if (!temp_sound_task.isCancelled() || temp_sound_task.getStatus() != AsyncTask.Status.FINISHED)
                                    temp_sound_task.cancel(true);
                                temp_sound_task = null;
                            }

                        } catch (Exception ex) {
                        }
                        try {
                            if (temp_sound_timer != null) {
                                temp_sound_timer.cancel();
                                temp_sound_timer = null;
                            }
                        } catch (Exception e) {
                        }
                        temp_player_ready = false;
                        temp_player_processing = false;
                        last_word = selectedText.toString();
                    }
                    SharedClass.appendLog(selectedText.toString() + " " + last_word + " " + temp_player_processing);
                    // While preparation is still running the tap does nothing more and still
                    // returns true.
                    if (!temp_player_processing) {
                        // Replay path: pause if playing, renew audio focus, rewind to 0 and start
                        // again.
                        if (temp_player_ready && temp_player != null) {
                            if (temp_player.isPlaying())
                                temp_player.pause();
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                                // The listener is created on first use and reused, so
                                // abandonAudioFocus always gets the same object that requested
                                // focus. audioManager must be non-null here.
                                if (onAudioFocus != null)
                                    audioManager.abandonAudioFocus(onAudioFocus);
                                else
                                    onAudioFocus = new OnAudioFocus();

                                audioManager.requestAudioFocus(onAudioFocus, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                            }
                            temp_player.seekTo(0);
                            temp_player.start();
                        } else {
                            // Only the tracker label depends on the language: word_lang equal to
                            // SharedClass.voice2 gives the German label, anything else the English
                            // one.
                            if (word_lang.equals(SharedClass.voice2)) {
                                if (SharedClass.isFullTracker)
                                    sendTrackerEvent("Menu Item action", "Tap speak German", selectedText.toString(), 1L);
                            } else {
                                if (SharedClass.isFullTracker)
                                    sendTrackerEvent("Menu Item action", "Tap speak English", selectedText.toString(), 1L);
                            }

                            try {
                                // Online path: a new player gets its listeners and
                                // PrepareSoundTask is started. The early return skips speakTTS
                                // below.
                                if (checkInternetConnection()) {
                                    temp_player = new MediaPlayer();
                                    temp_player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                                    temp_player.setOnPreparedListener(new PreparedListener(selectedText.toString()));
                                    temp_player.setOnCompletionListener(new CompleteListener());
                                    temp_sound_task = new PrepareSoundTask(selectedText.toString(), word_lang);
                                    temp_sound_task.execute();
                                    temp_player_processing = true;
                                    return true;
                                } else {
                                    sendTrackerEvent("Read word by TTS", "Internet connection is required for reading word, switch to offline TTS", selectedText.toString(), 1L);
                                }
                            } catch (Exception e) {
                                sendTrackerEvent("Read word by TTS", "No readable word found, switch to offline TTS", selectedText.toString(), 1L);
                                SharedClass.appendLog(e);
                            }

                            // Reached when there is no connection or when setting up the player
                            // threw.
                            speakTTS(selectedText.toString(), word_lang);
                        }
                    }

                    return true;
                default:
                    // Returning false leaves unknown items to the system.
                    return false;
            }

        }

    }

    /**
     * Handles MediaPlayer errors. The constructor without a word is for list players found by
     * index. The one with a word is for the selection player and supplies the word passed to
     * speakTTS. tried allows one direct-URL retry per listener instance.
     */
    class ErrorListener implements MediaPlayer.OnErrorListener
    {

        String lang;
        String url;
        String temp_word;
        boolean tried=false;

        public ErrorListener(String lang, String url)
        {
            this.lang=lang;
            this.url=url;
            tried=false;
        }

        public ErrorListener(String lang, String word, String url)
        {
            this.lang=lang;
            this.temp_word=word;
            this.url=url;
            tried=false;
        }

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra)
        {
            // Returning false leaves the error unhandled, so MediaPlayer goes on to call its
            // completion listener.
            if(getActivity()==null || getActivity().isFinishing() || isRemoving())
            {
                return false;
            }
            boolean temp=false;
            int pos=0;
            if(playerList != null && mp != null)
            {
                // The player's index in playerList picks its timer and its task from the parallel
                // lists.
                pos = playerList.indexOf(mp);
                if(pos != -1)
                {
                    if(playerTimerList==null)
                    {
                        return false;
                    }
                    // A null timer means the timeout already fired (SoundTimerTask sets it null)
                    // or an earlier error took this slot, so nothing more is done.
                    if(playerTimerList.get(pos) != null)
                    {
                        playerTimerList.get(pos).cancel();
                        playerTimerList.set(pos, null);
                        SharedClass.appendLog("ERROR Playing " + what + " " + extra + " ");
                        // reset puts the player back to its idle state so a new data source can be
                        // set. The stream type and listeners are then set again for the retry.
                        mp.reset();
                        mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        mp.setOnPreparedListener(new PreparedListener());
                        mp.setOnCompletionListener(new CompleteListener());

                        // An already-cancelled task marks the slot as handled, so neither the
                        // retry nor the fallback runs again.
                        if(!playerTaskList.get(pos).isCancelled())
                        {
                            playerTaskList.get(pos).cancel(true);
                            // Retry once with the direct URL before falling back to offline TTS
                            if(!tried) {
                                try {
                                    // On success tried becomes true, the slot gets a new timer
                                    // for onPrepared to find, and true is returned so that the
                                    // completion listener does not reset the player. If this
                                    // player errors again, the else branch goes straight to
                                    // speakTTS.
                                    mp.setDataSource(url);
                                    sendTrackerEvent("Read word by TTS", "use direct URL", url, 1L);

                                    mp.prepareAsync();
                                    tried = true;
                                    Timer timer = new Timer();
                                    timer.schedule(new SoundTimerTask(null, pos, lang, url), (SharedClass.session_timeout + SharedClass.socket_timeout) * 2);
                                    playerTimerList.set(pos, timer);

                                    return true;
                                } catch (Exception e) {
                                    tried = false;
                                    sendTrackerEvent("Read word by TTS", "No readable word found, switch to offline TTS", url, 1L);
                                    speakTTS(pos, lang);
                                }
                            }
                            else
                            {
                                tried = false;
                                sendTrackerEvent("Read word by TTS", "No readable word found, switch to offline TTS", url, 1L);
                                speakTTS(pos, lang);
                            }
                        }
                    }
                }
                else
                    temp=true;
            }
            else
                temp=true;

            // A player not in playerList, or a null list or player, is treated as the selection
            // player. It is handled only while its timeout timer is still pending.
            if(temp && temp_sound_timer != null)
            {
                temp_sound_timer.cancel();
                temp_sound_timer=null;
                if(temp_sound_task !=null && !temp_sound_task.isCancelled())
                {
                    temp_sound_task.cancel(true);
                    if(!tried) {
                        try {
                            // The player is in its error state, so it is reset before the direct
                            // URL is set, and the retry gets its own timer as in the list branch.
                            mp.reset();
                            mp.setDataSource(url);
                            sendTrackerEvent("Read word by TTS", "use direct URL", url, 1L);

                            mp.prepareAsync();
                            tried = true;
                            temp_sound_timer = new Timer();
                            temp_sound_timer.schedule(new SoundTimerTask(temp_word, lang, url), (SharedClass.session_timeout + SharedClass.socket_timeout) * 2);

                            return true;
                        } catch (Exception e) {
                            tried = false;
                            sendTrackerEvent("Read word by TTS", "No readable word found, switch to offline TTS", url, 1L);
                            speakTTS(temp_word, lang);
                        }
                    }
                    else
                    {
                        tried = false;
                        sendTrackerEvent("Read word by TTS", "No readable word found, switch to offline TTS", url, 1L);
                        speakTTS(temp_word, lang);
                    }
                }
            }

            return false;
        }

    }

    /**
     * Timeout for sound preparation, run on the Timer's thread. It hands the word to ttsHandler as
     * a Message instead of touching views directly.
     */
    private class SoundTimerTask extends TimerTask
    {
        /**
         * The temp constructor leaves id at -1, so its messages carry id -1.
         */
        int id=-1;
        String lang;
        String sound_word;
        boolean temp=false;
        String url;

        public SoundTimerTask(String word, int id, String lang, String url)
        {
            this.id=id;
            this.sound_word=word;
            this.lang=lang;
            this.url=url;
            SharedClass.appendLog("SoundTimerTask "+lang+" "+id);
        }

        public SoundTimerTask(String word, String lang, String url)
        {
            this.temp=true;
            this.lang=lang;
            this.sound_word=word;
            this.url=url;
        }


        @Override
        public void run() {
            if(temp)
            {
                // onDestroyActionMode or a new selection sets temp_sound_task to null, which turns
                // a late timeout into a no-op.
                if(temp_sound_task==null)
                {
                    return;
                }
            }
            else
            {
                if(playerTaskList==null)
                {
                    return;
                }
                // The id must still index both lists. With id 3 and a list of size 3 the timeout
                // is ignored.
                if(playerTaskList.size()<=id)
                {
                    return;
                }
                if(playerTimerList==null)
                {
                    return;
                }
                if(playerTimerList.size()<=id)
                {
                    return;
                }
            }

            // Nothing is sent once the fragment is detached or its activity is finishing.
            if(!isAdded())
            {
                return;
            }
            if (parent_view==null){
                return;
            }
            if(getActivity()==null)
            {
                return;
            }
            if (getActivity().isFinishing())
            {
                return;
            }
            SharedClass.appendLog("SoundTimerTask timeout");
            if(temp)
            {
                sendTrackerEvent("Read word by TTS", "No readable word found, switch to offline TTS", url, 1L);

                // Clearing the timer also stops ErrorListener's selection branch, which needs a
                // non-null temp_sound_timer, from retrying after the timeout.
                temp_sound_timer =null;
                if(ttsHandler != null)
                {
                    // The selection message carries temp true and the word itself, since that word
                    // is not in any list.
                    Message msg = new Message();
                    Bundle data =new Bundle();
                    data.putInt("id",id);
                    data.putString("lang",lang);
                    data.putBoolean("temp",temp);
                    data.putString("word",sound_word);
                    msg.setData(data);
                    SharedClass.appendLog("send ttsHandler "+lang);

                    ttsHandler.sendMessage(msg);
                }
            }
            else
            {
                sendTrackerEvent("Read word by TTS", "No readable word found, switch to offline TTS", url, 1L);

                // A null slot marks this timeout as handled, so a later error for the same player
                // skips the retry.
                playerTimerList.set(id, null);
                if(ttsHandler != null)
                {
                    // Only id and lang are sent for list players; no word is included.
                    Message msg = new Message();
                    Bundle data = new Bundle();
                    data.putInt("id",id);
                    data.putString("lang",lang);

                    msg.setData(data);
                    SharedClass.appendLog("send ttsHandler "+lang);

                    ttsHandler.sendMessage(msg);
                }
            }
        }
    }

    /**
     * Looks up the components of a selected word in SharedClass.dbConnect and reports to
     * analyzeHandler.
     */
    class AnalyzeRunnable implements Runnable
    {
        String analyze_word;
        String lang;
        public AnalyzeRunnable(String word, String lang)
        {
            this.analyze_word=word;
            // SharedClass.voice1 maps to the lang1 string resource; every other value maps to
            // lang2.
            if(lang.equals(SharedClass.voice1))
                this.lang=getResources().getString(R.string.lang1);
            else
                this.lang=getResources().getString(R.string.lang2);

            SharedClass.appendLog("AnalyzeRunnable " +analyze_word);
        }

        @Override
        public void run()
        {
            // The fragment must still be attached when the thread starts, otherwise no message is
            // sent at all.
            if(!isAdded())
            {
                return;
            }
            if (parent_view==null){
                return;
            }
            if(getActivity()==null)
            {
                return;
            }
            if (getActivity().isFinishing())
            {
                return;
            }
            Message msg=new Message();
            // what stays -1 when the database is missing or closed, the query returns null, or it
            // throws. A non-null list, even an empty one, sets 1.
            msg.what=-1;
            try
            {
                if(SharedClass.dbConnect==null || !SharedClass.dbConnect.isOpen())
                {
                } else {
                    ArrayList<ArrayList<SearchResultList>> list = SharedClass.dbConnect.getWordComponents(analyze_word, lang);
                    if (list != null) {
                        msg.what = 1;// Found
                        // The old lists are cleared before attachment is checked again. If the
                        // fragment went away during the query, the thread returns without sending
                        // a message.
                        if (analyze_list != null) {
                            for (ArrayList<SearchResultList> item : analyze_list) {
                                item.clear();
                            }
                            analyze_list.clear();
                        }
                        if(!isAdded())
                        {
                            return;
                        }
                        if (parent_view==null){
                            return;
                        }
                        if(getActivity()==null)
                        {
                            return;
                        }
                        if (getActivity().isFinishing())
                        {
                            return;
                        }
                        // Written on this thread and read later by whatever handles
                        // analyzeHandler's message.
                        analyze_list = list;
                    }
                }
            }
            catch (Exception e)
            {
                SharedClass.appendLog(e);
            }
            // The word is always attached, found or not, so the handler knows which selection the
            // result is for.
            msg.obj=analyze_word;
            analyzeHandler.sendMessage(msg);

        }

    }
}
