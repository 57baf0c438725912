/*
 * Shows one dictionary entry and plays audio for the words on it. For a positive id, a background
 * thread loads that entry's sections from SharedClass.dbConnect; for any other id, it reads a
 * cached translation or requests one online. Either path reports back through a handler message.
 * Each speaker view is registered with setUpSound, which appends one element to six parallel lists
 * so that one index addresses the view, its progress bar, ready flag, MediaPlayer, prepare task
 * and timer. Taps go through SoundClickListener into speakString, which plays a ready player,
 * starts its PrepareSoundTask, or falls back to TextToSpeech through speakTTS.
 */
package com.drabetia.dictionary.german;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import com.google.android.material.snackbar.Snackbar;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Timer;

public class DetailsFragment extends AdsFragment2 {
    /**
     * The lists from here to playerTimerList are kept parallel by setUpSound, so index i in every
     * one of them refers to the i-th registered speaker view; they must be non-null before
     * setUpSound runs.
     */
    ArrayList<Boolean> playerReadyList;
    ArrayList<View> speakerList;
    ArrayList<ProgressBar> progressBarList;
    ArrayList<MediaPlayer> playerList;
    ArrayList<PrepareSoundTask> playerTaskList;
    ArrayList<Timer> playerTimerList;
    AudioManager audioManager;
    /**
     * Holds the MediaPlayer that speakString started most recently.
     */
    MediaPlayer current_player;
    OnAudioFocus onAudioFocus;

    /**
     * Cleared by speakString(String, String) when a TTS request finishes with no speaker index
     * waiting (tts_id is -1).
     */
    boolean temp_player_processing;

    private LinkedHashMap<String, ArrayList<String>> def_map;
    private LinkedHashMap<String, ArrayList<String>> engDef_map;
    private ArrayList<String> def_list;
    private LinkedHashMap<String, String> grammar_map;
    private ArrayList<ExampleSentenceList> exampleList;
    private ArrayList<SearchResultList> related_list;
    private TextToSpeech mTts;
    private String speak_lang;
    /**
     * Index of the speaker whose progress UI must be restored once TTS speaks; -1 means no speaker
     * is waiting, and speakTTS resets it to -1 after each spoken request.
     */
    private int tts_id;
    private boolean tts_ready = false;
    private ArrayList<Integer> explain_order_list;

    /**
     * Values above 1 make onCreateOptionsMenu show the home option.
     */
    int page_index = 0;
    /**
     * Zero makes initTitle load example sentences with the three-argument query; any other value
     * is passed as an extra argument to narrow the examples.
     */
    int explain_order = 0;

    /**
     * These three flags pick the single section initTitle reloads; when all are false it loads
     * every section at once.
     */
    private boolean examples = false;
    private boolean related = false;
    private boolean eng_def = false;
    private boolean transiting = false;

    /**
     * Translation direction: a cached result for id -1 sets from=false/to=true, and id -2 sets the
     * reverse; the online request receives !translate_to_eng.
     */
    private boolean translate_from_eng = true;
    private boolean translate_to_eng = true;

    /**
     * Positive ids name database entries; zero and negative ids take the translation path in
     * initTitle, and only positive ids reveal btn_wrapper.
     */
    public int id = -1;
    String word = "";
    String translate_def = "";
    String speak_word = "";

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
     * Treats all three focus-loss codes alike by running stopPlayerRunnable on a new thread; a
     * thread is built for every change, but focus gains leave it unstarted.
     */
    class OnAudioFocus implements AudioManager.OnAudioFocusChangeListener {
        @Override
        public void onAudioFocusChange(int focusChange) {
            Thread thread = new Thread(stopPlayerRunnable);
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS:
                    // Any loss of focus stops the current playback
                    thread.start();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    thread.start();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    thread.start();
                    break;
            }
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
            if (Build.VERSION.SDK_INT >= 8) {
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
                if (Build.VERSION.SDK_INT >= 11)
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

}
