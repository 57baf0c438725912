/*
 * Watches the clipboard in the background while the app's screens are paused, and opens the
 * CopyHandler activity with each newly copied text. onStartCommand first makes sure the shared
 * dictionary and history databases are open, then registers the clipboard listener. Each clipboard
 * change increments a counter and hands the text to a worker thread. The worker keeps the text
 * only if no newer change has arrived, and a main-thread Handler then starts the activity with
 * that text as the word extra.
 */
package com.drabetia.dictionary.german;

import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;

public class DictService extends Service {
    ClipboardManager clipboard;
    /**
     * Reset to false each time CopyHandler is launched.
     */
    public static boolean close = false;
    View view;
    String text = "";
    /**
     * Counts clipboard changes; each worker compares its own id with the current value.
     */
    int searched = 0;
    boolean working = false;
    ClipboardManager.OnPrimaryClipChangedListener mPrimaryClipChangedListener = new ClipboardManager.OnPrimaryClipChangedListener() {
        public void onPrimaryClipChanged() {
            // getPrimaryClip can return null, and getItemAt(0) needs at least one item; both are
            // checked first.
            ClipData clip = clipboard.getPrimaryClip();
            if (clip != null && clip.getItemCount() > 0 && clip.getItemAt(0).getText() != null && clip.getItemAt(0).getText().length() > 0) {
                // Copies are ignored unless SharedClass.app_pause is set.
                if (SharedClass.app_pause) {
                    searched++;
                    new Thread(new searchRunnable(searched, clip.getItemAt(0).getText().toString())).start();
                }
            }
        }
    };

    class searchRunnable implements Runnable {
        String word;
        int id = -1;

        public searchRunnable(int id, String word) {
            this.word = word;
            this.id = id;
        }

        public void run() {
            // Only the most recent clipboard change updates the text
            if (id == searched) {
                text = word;
                searchHandler.sendEmptyMessage(0);
            }
        }
    }

    @Override
    public IBinder onBind(Intent arg0) {
        // Binding is not supported; the service is only started.
        return null;
    }

    @Override
    public void onCreate() {
        SharedClass.appendLog("DictService onCreate ");
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        if (clipboard != null) {
            // The listener is removed only if onStartCommand has already fetched the clipboard
            // service.
            clipboard.removePrimaryClipChangedListener(mPrimaryClipChangedListener);
        }
        super.onDestroy();
    }

    /**
     * Created on the thread that builds the service, so messages sent from worker threads are
     * handled there, and startActivity is called on that thread.
     */
    public Handler searchHandler = new Handler() {
        public void handleMessage(Message msg) {

            Intent intent = new Intent().setClass(DictService.this, CopyHandler.class);
            DictService.close = false;
            // NEW_TASK is needed to start an activity from a service context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("word", text);
            SharedClass.appendLog("startActivity " + close);
            startActivity(intent);

            super.handleMessage(msg);
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Clipboard change listeners need Honeycomb or later, so on older versions the start
        // command does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (SharedClass.dbConnect == null) {
                if (SharedClass.setDB(this)) {
                    SharedClass.appendLog("result create db " + SharedClass.DB_PATH);

                    // The history database is made with the dictionary, as BravoDict does, since
                    // the screens opened later take one for the other.
                    if (SharedClass.historyDB == null) SharedClass.historyDB = new HistoryDBHelper(this.getApplicationContext(), SharedClass.DB_PATH);
                    SharedClass.dbConnect = new MyDBHelper(this.getApplicationContext(), SharedClass.DB_PATH);
                    // If the database check fails, the helper is closed and dropped so a later
                    // start can retry, and the service asks not to be recreated.
                    if (!SharedClass.dbConnect.checkDataBase()) {
                        SharedClass.dbConnect.close();
                        SharedClass.dbConnect = null;
                        return START_NOT_STICKY;
                    }

                    // open has to come before the index and dictionary are loaded.
                    SharedClass.dbConnect.open();
                    SharedClass.dbConnect.loadIndex();
                    SharedClass.dbConnect.loadDictionary();
                }
            }

            clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // Removing the listener before adding it keeps repeated start commands from
            // registering it twice.
            clipboard.removePrimaryClipChangedListener(mPrimaryClipChangedListener);
            clipboard.addPrimaryClipChangedListener(mPrimaryClipChangedListener);
        }

        // Also returned when setDB fails, so in either case the system may restart the service
        // after killing it.
        return START_STICKY;
    }
}
