/*
 * Shows one dictionary entry and owns everything that goes with it: the entry data in maps and
 * lists, per-speaker media players with their preparation tasks and timers, a text-to-speech
 * engine and an analysis task. init() resets the views and data for the entry named by id or word.
 * It moves the previous entry's players to a background release and stamps a new pageId. It then
 * either works out the translation direction locally (id <= 0) or loads basic info from the
 * database on a worker thread and signals basicHandler. onDestroy() tears all of this down, with
 * player release, task and timer cancelling and file deletion done off the main thread, and those
 * worker threads read and write the same fields as the main thread.
 */
package com.drabetia.dictionary.german;

import android.app.ProgressDialog;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;

/**
 * Keeps one entry's data and audio state between init() calls; set id or word and the mode flags,
 * then call init() to load a new entry.
 */
public class DetailsFragment extends AdsFragment2 {

    /**
     * Cleared at the start of init(); set to true only when the database is closed or the worker
     * load throws, just before showBasicHandler is signalled.
     */
    private boolean init = false;
    /**
     * Display mode flags: examples or related make init() only detach the RecyclerView adapter,
     * and eng_def makes it only empty def_wrapper; with all three false every content block is
     * hidden and emptied. examples also keeps def_list across init() calls.
     */
    private boolean examples = false;
    private boolean related = false;
    private boolean eng_def = false;
    /**
     * For id <= 0, init() sets this false when any character of word fails the English check, and
     * translate_to_eng then defaults to its opposite unless translate_def already holds text.
     */
    private boolean translate_from_eng = true;
    private boolean translate_to_eng = true;
    /**
     * Values of zero or below mean a free-text word with no database row, which hides the
     * favourite buttons and skips the database load.
     */
    public int id = -1;
    /**
     * When true, the worker in init() neither records history nor calls sendword.
     */
    private boolean recreate;
    private ArrayList<Integer> explain_order_list;
    /**
     * Nested analysis results; both init() and onDestroy() clear each inner list, then the outer
     * one, and then null the field.
     */
    ArrayList<ArrayList<SearchResultList>> analyze_list;
    private ArrayList<String> def_list;
    DetailsListAdapter listAdapter;
    public SearchFragment sf;

    /**
     * Single-sound player state, kept apart from the per-speaker lists; both init() and
     * onDestroy() release, cancel and null it on a worker thread.
     */
    PrepareSoundTask temp_sound_task;
    Timer temp_sound_timer;
    MediaPlayer temp_player;
    /**
     * Cleared, not replaced, by init(); onDestroy() nulls it.
     */
    ArrayList<View> speakerList;
    ArrayList<ProgressBar> progressBarList;
    ArrayList<MediaPlayer> playerList;
    /**
     * Hold the previous entry's players, tasks and timers after init() swaps in fresh lists, until
     * the release thread it starts empties and nulls them.
     */
    ArrayList<MediaPlayer> old_playerList;
    ArrayList<PrepareSoundTask> playerTaskList;
    ArrayList<PrepareSoundTask> old_playerTaskList;
    ArrayList<Boolean> playerReadyList;
    ArrayList<Timer> playerTimerList;
    ArrayList<Timer> old_playTimerList;

    ProgressDialog progressDialog;
    MediaPlayer current_player;
    AnalyzeTask analyzeTask;

    private HashMap<String, String> basic_info_map;
    private LinkedHashMap<String, ArrayList<String>> def_map;
    private LinkedHashMap<String, ArrayList<String>> engDef_map;
    private LinkedHashMap<String, String> chiDef_map;
    private LinkedHashMap<String, String> grammar_map;
    private HashMap<String, String> pos_map;
    private ArrayList<ExampleSentenceList> exampleList;
    private ArrayList<SearchResultList> related_list;
    private ArrayList<SearchResultList> similar_list;
    AudioManager audioManager;
    OnAudioFocus onAudioFocus;
    String word = "";
    String translate_def = "";
    String indexTitle = "";
    /**
     * Set by init() to a millisecond timestamp; old_pageId receives the previous value before it
     * is replaced.
     */
    String pageId = "";
    String old_pageId = "";
    /**
     * Base directory; temporary sound files are looked for under soundPath/sound, and only names
     * ending in _process.wav are deleted.
     */
    String soundPath = "";

    private TextToSpeech mTts;
    /**
     * Reset to -1 by each init().
     */
    private int tts_id;

    /**
     * Stops playback on loss of audio focus by running stopPlayerRunnable on a newly started
     * thread, so the stop never runs on the thread that delivers the callback.
     */
    class OnAudioFocus implements AudioManager.OnAudioFocusChangeListener {
        @Override
        public void onAudioFocusChange(int focusChange) {
            // The thread is created for every focus change but started only for the three loss
            // cases; any other change leaves it unstarted.
            Thread thread = new Thread(stopPlayerRunnable);
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS:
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
}
