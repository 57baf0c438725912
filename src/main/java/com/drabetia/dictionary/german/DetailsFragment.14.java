/*
 * Adds a text-selection menu to a details screen and runs its copy, search and speak actions on
 * the selected text of a TextView. Copy goes to SharedClass.copyClipboard. Search starts
 * AnalyzeTask and, on its own thread, AnalyzeRunnable, which queries SharedClass.dbConnect, stores
 * the result in analyze_list and posts to analyzeHandler. Speak reuses one MediaPlayer held in the
 * temp_* fields, or prepares a new one through PrepareSoundTask. The parallel playerList,
 * playerTaskList and playerTimerList handle other players, and ErrorListener and SoundTimerTask
 * handle playback errors and timeouts for both kinds. Failures end in speakTTS, either directly or
 * through ttsHandler, and losing audio focus runs stopPlayerRunnable.
 */
package com.drabetia.dictionary.german;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class DetailsFragment extends AdsFragment2 {
    public SearchFragment sf;
    /**
     * Starts at -1 until assigned from outside.
     */
    public int id= -1;
    String word="";
    private boolean show =false;

    AudioManager audioManager;

    /**
     * These three lists are parallel. ErrorListener finds a player's index in playerList and uses
     * that same index in the other two. SoundTimerTask checks its id against the sizes of the
     * other two.
     */
    ArrayList<MediaPlayer> playerList;
    ArrayList<PrepareSoundTask> playerTaskList;
    ArrayList<Timer> playerTimerList;
    /**
     * The temp_* fields belong to the selection menu's speak action. They hold one player for the
     * currently selected word and are kept apart from the indexed lists.
     */
    MediaPlayer temp_player;
    /**
     * When true while temp_player is non-null, a repeated speak tap on the same word replays from
     * the start instead of preparing again.
     */
    boolean temp_player_ready;
    /**
     * Set once PrepareSoundTask has been started for the selection. While it is true, further
     * speak taps start nothing new.
     */
    boolean temp_player_processing;
    Timer temp_sound_timer;
    PrepareSoundTask temp_sound_task;
    AnalyzeTask analyzeTask;
    /**
     * Replaced by AnalyzeRunnable on a background thread; the previous lists are cleared first.
     */
    ArrayList<ArrayList<SearchResultList>> analyze_list;

    /**
     * Holds the open ActionMode and is null once it is destroyed. It is kept as Object, so users
     * must cast it.
     */
    Object popup_mode;
    OnAudioFocus onAudioFocus;

    /**
     * Stops the current playback from a new thread whenever any kind of focus loss is reported; a
     * gain is ignored.
     */
    class OnAudioFocus implements AudioManager.OnAudioFocusChangeListener {

        @Override
        public void onAudioFocusChange(int focusChange) {

            // Any loss of audio focus stops the current playback
            Thread thread = new Thread(stopPlayerRunnable);
            // A Thread can be started only once, so a fresh one is built per callback. For
            // AUDIOFOCUS_GAIN it is simply never started.
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    break;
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
            if(android.os.Build.VERSION.SDK_INT < 23) {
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
            if(android.os.Build.VERSION.SDK_INT < 23) {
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
                            if (Build.VERSION.SDK_INT >= 8) {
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
                                    // On success tried becomes true and false is returned. If this
                                    // player errors again, the else branch goes straight to
                                    // speakTTS.
                                    mp.setDataSource(url);
                                    sendTrackerEvent("Read word by TTS", "use direct URL", url, 1L);

                                    mp.prepareAsync();
                                    tried = true;

                                    return false;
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
                            mp.setDataSource(url);
                            sendTrackerEvent("Read word by TTS", "use direct URL", url, 1L);

                            mp.prepareAsync();
                            tried = true;

                            return false;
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
