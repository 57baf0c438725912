/*
 * Shows one word full-screen in a TextView and lets the user resize it. onCreate picks font limits
 * from isLarge and shows the word at the largest size. A one-shot global layout listener then
 * shrinks the word until it fits and wires the SeekBar and a pinch gesture on the text's parent to
 * the shared current_size field, so both controls stay in step. The seek bar works in offsets from
 * min_font_size, while the text works in dip. On large screens onBackPressed restores the
 * orientation passed in the launching intent.
 */
package com.drabetia.dictionary.german;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.transition.Explode;
import android.transition.Transition;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

public class FlashCard extends ActivityClass {

    SeekBar size_bar;
    String word;

    /**
     * Font limits in dip for normal screens; the seek bar covers 320 - 12 = 308 steps.
     */
    final int max_font_size_normal = 320;
    final int min_font_size_normal = 12;

    /**
     * On large screens the range is 36 to 960 dip, giving 924 seek bar steps.
     */
    final int max_font_size_large = 960;
    final int min_font_size_large = 36;

    int max_font_size = max_font_size_normal;
    int min_font_size = min_font_size_normal;
    /**
     * Current text size in dip, written by the fit loop, the seek bar listener and the pinch
     * handler.
     */
    int current_size = 12;

    int flag;
    /**
     * Configuration orientation of the caller, used by onBackPressed to restore it.
     */
    int last_orientation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // flash_card and, further down, slide are assigned before super.onCreate, so they already
        // hold their values when the base onCreate runs.
        flash_card = true;
        Intent intent = getIntent();
        // Falls back to the current orientation when the caller passed none, so onBackPressed then
        // finds no difference to restore.
        last_orientation = intent.getIntExtra("orientation", getResources().getConfiguration().orientation);
        final boolean shared = intent.getBooleanExtra("shared", false);
        // Explode enter and exit transitions are used only on API 21 and up, only for a shared
        // launch and never on large screens; every other case sets slide instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && shared && !isLarge) {
            Transition explode = new Explode();
            explode.setDuration(200);
            // The status and navigation bar backgrounds are excluded so they stay put while the
            // content explodes.
            explode.excludeTarget(android.R.id.statusBarBackground, true);
            explode.excludeTarget(android.R.id.navigationBarBackground, true);
            getWindow().setEnterTransition(explode);

            Transition explode2 = new Explode();
            explode2.setDuration(200);
            explode2.excludeTarget(android.R.id.statusBarBackground, true);
            explode2.excludeTarget(android.R.id.navigationBarBackground, true);
            getWindow().setExitTransition(explode2);
        } else {
            slide = true;
        }

        super.onCreate(savedInstanceState);

        // The limits are chosen after super.onCreate; the normal pair is the default, and isLarge
        // switches to the large pair.
        max_font_size = max_font_size_normal;
        min_font_size = min_font_size_normal;
        if (isLarge) {
            max_font_size = max_font_size_large;
            min_font_size = min_font_size_large;
        }

        setContentView(R.layout.flashcard);
        setActionBar();
        getSupportActionBar().setBackgroundDrawable(ContextCompat.getDrawable(this, R.color.transparency));
        setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        size_bar = (SeekBar) findViewById(R.id.size_bar);
        // Progress 0 maps to min_font_size, so the bar maximum is the width of the range, e.g. 308
        // on normal screens.
        size_bar.setMax(max_font_size - min_font_size);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Before API 21 the progress drawable is tinted with color value -1 via SRC_IN, which
            // keeps the drawable's shape and replaces its color.
            size_bar.getProgressDrawable().setColorFilter(-1, PorterDuff.Mode.SRC_IN);
        }

        flag = 0;

        // The word is first laid out at max_font_size, so the fit loop below starts measuring from
        // the largest size.
        word = getIntent().getStringExtra("word");

        ((TextView) findViewById(R.id.word)).setText(word);
        ((TextView) findViewById(R.id.word)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, max_font_size);
        // Fitting needs the measured decor view, so it waits for the first global layout pass.
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so fitting and listener wiring run once and
                // not on every later layout.
                getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                final TextView tv = (TextView) findViewById(R.id.word);
                final Rect bounds = new Rect();
                Paint textPaint = tv.getPaint();

                textPaint.getTextBounds(tv.getText().toString(), 0, tv.getText().length(), bounds);

                // The usable area is the decor size minus a content margin on each side, scaled to
                // 85%; a 1080 px decor with a 16 px margin gives (1080 - 32) * 0.85 = 890.8 px.
                final float max_width = (getWindow().getDecorView().getWidth() - (getResources().getDimension(R.dimen.content_margin) * 2)) * 0.85f;
                final float max_height = (getWindow().getDecorView().getHeight() - (getResources().getDimension(R.dimen.content_margin) * 2)) * 0.85f;

                int width = bounds.width();
                int height = bounds.height();
                final boolean gt_height = height > max_height;
                final boolean eq_height = height == max_height;
                final boolean lt_width = width < max_width;
                final boolean eq_width = width == max_width;
                // Shrink the text from the largest size until it fits the available area
                for (int i = max_font_size; i >= min_font_size; i--) {
                    // Each step sets size i and re-measures the text's bounds with the view's
                    // paint. The loop stops at the first size whose width is at most max_width, or
                    // where more lines fit vertically than the width needs. If neither happens,
                    // current_size ends at min_font_size.
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, i);
                    textPaint.getTextBounds(tv.getText().toString(), 0, tv.getText().length(), bounds);
                    width = bounds.width();
                    height = bounds.height();
                    // hlines is how many lines of this height fit in max_height, e.g. 1500 / 100 =
                    // 15; a line taller than the area counts as one.
                    int hlines = (int) (max_height / (float) height);
                    if (height > max_height) {
                        hlines = 1;
                    }
                    // wlines estimates how many max_width pieces the text needs, e.g. 2000 / 890.8
                    // gives 2 + 1 = 3; since 15 > 3, that size is accepted and the text wraps.
                    int wlines = ((int) ((float) width / (float) max_width)) + 1;
                    if (width < max_width) {
                        wlines = 1;
                    }
                    current_size = i;
                    if (!(width > max_width) || hlines > wlines) {
                        break;
                    }
                }
                // The fitted size is put on the bar before the listener is attached, so this call
                // does not reach onProgressChanged.
                size_bar.setProgress(current_size - min_font_size);
                size_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // Converts the bar offset back to dip, e.g. progress 100 on a normal
                        // screen is 112 dip.
                        current_size = progress + min_font_size;
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, current_size);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) findViewById(R.id.wrapper).getLayoutParams();
                // The wrapper takes the scroll view's measured height, which is known now that
                // layout has run.
                params.height = findViewById(R.id.scrollview).getHeight();
                findViewById(R.id.wrapper).setLayoutParams(params);
                ((View) tv.getParent()).setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // ACTION_MASK strips the pointer index bits, so POINTER_DOWN and
                        // POINTER_UP match whichever finger caused them.
                        switch (event.getAction() & MotionEvent.ACTION_MASK) {
                            case MotionEvent.ACTION_DOWN:
                                start.set(event.getX(), event.getY());
                                mode = DRAG;
                                break;
                            case MotionEvent.ACTION_POINTER_DOWN:
                                // Distance between the first two pointers when the second finger
                                // lands; a zoom starts only above 10 px.
                                oldDist = spacing(event);
                                Log.d("ec-dict", "oldDist=" + oldDist);
                                if (oldDist > 10f) {
                                    midPoint(mid, event);
                                    mode = ZOOM;
                                }
                                break;
                            // Lifting any finger ends the gesture; a new pinch needs a fresh
                            // POINTER_DOWN.
                            case MotionEvent.ACTION_UP:
                            case MotionEvent.ACTION_POINTER_UP:
                                mode = NONE;
                                break;
                            case MotionEvent.ACTION_MOVE:
                                if (mode == ZOOM) {
                                    // pinch zooming
                                    float newDist = spacing(event);
                                    if (newDist > 10f) {
                                        // scale is the relative change from oldDist, which stays
                                        // at the distance recorded when the second finger landed.
                                        // Each MOVE event therefore multiplies current_size again
                                        // by a factor measured against that start.
                                        float scale = (newDist - oldDist) / oldDist;
                                        // Growth is damped to 0.3 of the change and shrinking is
                                        // amplified by 1.2. With oldDist 100, newDist 150 gives 1
                                        // + 0.5 * 0.3 = 1.15 and newDist 80 gives 1 - 0.2 * 1.2 =
                                        // 0.76.
                                        float change = 1.2f;
                                        if (scale > 0) {
                                            change = 0.3f;
                                        }
                                        scale = scale * change + 1;

                                        // The int cast truncates, so at small sizes a slight
                                        // growth can be lost, e.g. 12 * 1.05 = 12.6 becomes 12;
                                        // results are clamped to the font limits.
                                        current_size = (int) (current_size * scale);
                                        if (current_size > max_font_size) {
                                            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, max_font_size);
                                            current_size = max_font_size;
                                        } else if (current_size < min_font_size) {
                                            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, min_font_size);
                                            current_size = min_font_size;
                                        } else {
                                            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, current_size);
                                        }
                                        // Keeps the bar in step; its listener then sets the same
                                        // size again.
                                        size_bar.setProgress(current_size - min_font_size);
                                    }
                                }
                                break;
                        }
                        // Returning true consumes every touch on the parent, so the rest of the
                        // gesture keeps arriving here.
                        return true;
                    }
                });
            }
        });
    }

    // Ensures the saved state bundle is never empty.
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY",
                "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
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
        // Drops the seek bar reference before the base class tears the activity down.
        size_bar = null;
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The up arrow acts like back, including the orientation restore.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    // zoom
    static final int NONE = 0;
    static final int DRAG = 1;
    static final int ZOOM = 2;
    PointF start = new PointF();
    PointF mid = new PointF();
    float oldDist = 1f;
    /**
     * NONE, DRAG after one finger, or ZOOM after a second finger lands more than 10 px away; only
     * ZOOM changes the size.
     */
    int mode = NONE;

    /**
     * Euclidean distance between pointers 0 and 1; it is called only while a second pointer is
     * down.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Writes the midpoint of pointers 0 and 1 into the caller's PointF.
     */
    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    @Override
    public void onBackPressed() {
        if (isLarge) {
            // On large screens, if the orientation now differs from the caller's, it is locked
            // back to the caller's before finishing.
            if (last_orientation != getResources().getConfiguration().orientation) {
                setRequestedOrientation(last_orientation == Configuration.ORIENTATION_LANDSCAPE
                        ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                        : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
        super.onBackPressed();
    }

}
