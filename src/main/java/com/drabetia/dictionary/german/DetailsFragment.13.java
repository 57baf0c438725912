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
 */
package com.drabetia.dictionary.german;

import android.app.ProgressDialog;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Timer;

import javax.net.ssl.HttpsURLConnection;

public class DetailsFragment extends AdsFragment2 {
    ProgressDialog progressDialog;

    /**
     * media player objects for playing word
     */
    ArrayList<MediaPlayer> playerList;
    /**
     * One Timer per player index. It is filled in onPostExecute while a preparation is pending and
     * set back to null in onPrepared; onPrepared returns early without playing when it finds a
     * null entry.
     */
    ArrayList<Timer> playerTimerList;
    /**
     * Player used by a PrepareSoundTask built without an id. Because it is never in playerList,
     * onPrepared and onCompletion recognise it by indexOf returning -1, and onCompletion releases
     * it instead of resetting it.
     */
    MediaPlayer temp_player;
    /**
     * Fallback timer for temp_player, scheduled in onPostExecute. onPrepared cancels it, and
     * returns without playing if it is already null.
     */
    Timer temp_sound_timer;
    /**
     * Set to true when temp_player finishes preparing, and back to false when it completes and is
     * released.
     */
    boolean temp_player_ready = false;
    /**
     * Cleared in onPrepared once the temporary player is ready.
     */
    boolean temp_player_processing = false;
    /**
     * Progress bar per player index, hidden in onPrepared; an entry may be null.
     */
    ArrayList<ProgressBar> progressBarList;
    /**
     * Speaker view per player index. Its tag text is the word sent with the tracking events when
     * that player becomes ready.
     */
    ArrayList<View> speakerList;
    /**
     * Set to true for an index in onPrepared and to false in onCompletion.
     */
    ArrayList<Boolean> playerReadyList;
    /**
     * The indexed player that most recently finished preparing.
     */
    MediaPlayer current_player;

    /**
     * audio focus manager to control playing sound
     */
    AudioManager audioManager;
    /**
     * Created lazily on the first playback, so it is still null until a player has started.
     */
    OnAudioFocus onAudioFocus;

    private boolean show = false;
    public int id = -1;
    String word = "";
    /**
     * Base directory for audio. Files live in its "sound" subfolder, which PrepareSoundTask
     * creates when it is missing.
     */
    String soundPath = "";

    /**
     * Runs stopPlayerRunnable on a new thread for every kind of focus loss, including the
     * transient and can-duck losses. A focus gain does nothing. A thread is built on every
     * callback but started only for the loss cases.
     */
    class OnAudioFocus implements AudioManager.OnAudioFocusChangeListener {
        @Override
        public void onAudioFocusChange(int focusChange) {
            final Thread thread = new Thread(stopPlayerRunnable);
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

                default:
                    break;
            }
        }
    }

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
     * Binds a word, a language and an optional type to a view. The type stays -1 when the
     * two-argument constructor is used. A click forwards the clicked view with these values to
     * speakString.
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
}
