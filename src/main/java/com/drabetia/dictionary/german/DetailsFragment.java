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

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Timer;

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
						// English entry uses pinyin if it is non-empty, else chs. A non-English
						// entry uses getPinyinSound only when getPinyin is non-empty. In all other
						// cases the text stays empty.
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
									component_pinyin = search_result.getPinyin();
								}else{
									if(search_result.getPinyin().length() > 0){
										component_pinyin = search_result.getChs();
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
}
