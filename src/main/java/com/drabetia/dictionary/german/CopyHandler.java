/*
 * Shows a brief strip at the bottom of the screen, above other apps, with the word from the "word"
 * extra and a search action that opens BravoDict with that word as its query. If DictService.close
 * is already true, it forwards to BravoDict instead. Otherwise the window is made non-focusable
 * and non-modal, so touches outside it pass through, and a timer finishes the activity after two
 * seconds. onDestroy sets DictService.close to true.
 */
package com.drabetia.dictionary.german;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;

import com.google.android.material.snackbar.Snackbar;

import java.util.Timer;
import java.util.TimerTask;

public class CopyHandler extends ActivityClass {

    /**
     * Finishes the activity after 2000 ms; it is cancelled in onDestroy.
     */
    private Timer timer;

    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedClass.appendLog("CopyHandler OnCreate " + DictService.close);
        Uri uri = getReferrer();
        if (uri != null) {
            SharedClass.appendLog("URI " + uri);
            SharedClass.appendLog("URI Scheme " + uri.getScheme());
        }
        // When the flag is set, this brings BravoDict to the front, clearing activities above an
        // existing instance, and finishes without building the strip.
        if (DictService.close) {
            Intent intent = new Intent(this, BravoDict.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
            return;
        }
        if(isLarge){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        }
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        ActionBar actionbar = getSupportActionBar();
        if (actionbar != null)
            actionbar.hide();
        setContentView(R.layout.empty);
        // TYPE_SYSTEM_ALERT puts the window above other apps, which needs the overlay permission.
        getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        // The mask includes DIM_BEHIND but the flags do not, so this sets NOT_TOUCH_MODAL and
        // NOT_FOCUSABLE and clears any dimming.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The height is 101 dp converted to pixels; at density 2.0 that is 202 px.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, (int) (101 * dm.density));
        getWindow().setGravity(Gravity.BOTTOM);
        try {
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer's background thread, not the main thread.
                    finish();
                }
            };
            timer = new Timer();
            timer.schedule(task, 2000);
        } catch (Exception e) {

        }



        // Assumes the launching intent has extras with a "word" string.
        Snackbar.make(findViewById(R.id.view), getIntent().getExtras().getString("word"), Snackbar.LENGTH_SHORT)
                .setAction(R.string.menu_search, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(CopyHandler.this, BravoDict.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.putExtra("query", getIntent().getExtras().getString("word"));
                        startActivity(intent);
                    }
                }).show();



    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        // Set on every destroy; if it is still true when CopyHandler is next created, that
        // instance redirects to BravoDict.
        DictService.close = true;
        super.onDestroy();
    }
}
