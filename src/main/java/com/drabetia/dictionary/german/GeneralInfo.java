/*
 * Shows a static information screen chosen by the caller: the intent's layout extra gives the
 * layout resource and its title extra the title string resource. For the tips layout it builds a
 * colored copy of the tips text. Then, for every layout, it resizes the details text through
 * SharedClass.
 */
package com.drabetia.dictionary.german;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

public class GeneralInfo extends ActivityClass {

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // slide is set before super.onCreate, so it already holds when the base onCreate runs.
        slide = true;
        super.onCreate(savedInstanceState);

        if (isLarge) {
            // Large screens may rotate freely on this screen.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        }

        Bundle bundle = getIntent().getExtras();
        int layout_id = bundle.getInt("layout");
        setContentView(layout_id);
        setActionBar();
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        setTitle(bundle.getInt("title"));

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Before API 21 the shading view is made visible.
            findViewById(R.id.shading).setVisibility(View.VISIBLE);
        }

        if (layout_id == R.layout.tips) {
            TextView details = (TextView) findViewById(R.id.details);
            SharedClass.resizeTextView(details, this);
            String string = getString(R.string.tips_details);
            SpannableString spanText = new SpannableString(string);
            // Each indexOf must find its word, because a missing one gives -1 and setSpan rejects
            // the range. Each word is colored theme_color3, and for happens, happiness, hall and
            // hell a red span is added afterwards over some of its letters, e.g. happens + 4 to +
            // 6 covers en.
            spanText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), string.indexOf("happ%s"), string.indexOf("happ%s") + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), string.indexOf("happens"), string.indexOf("happens") + 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanText.setSpan(new ForegroundColorSpan(Color.RED), string.indexOf("happens") + 4, string.indexOf("happens") + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), string.indexOf("happiness"), string.indexOf("happiness") + 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanText.setSpan(new ForegroundColorSpan(Color.RED), string.indexOf("happiness") + 4, string.indexOf("happiness") + 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), string.indexOf("h_ll"), string.indexOf("h_ll") + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), string.indexOf("hall"), string.indexOf("hall") + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanText.setSpan(new ForegroundColorSpan(Color.RED), string.indexOf("hall") + 1, string.indexOf("hall") + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color3)), string.indexOf("hell"), string.indexOf("hell") + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanText.setSpan(new ForegroundColorSpan(Color.RED), string.indexOf("hell") + 1, string.indexOf("hell") + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Highlight every placeholder character
            for (int i = 0; i < string.length(); i++) {
                // Every _ and % in the whole text is colored red, one character at a time,
                // including those inside happ%s and h_ll.
                char ch = string.charAt(i);
                if (ch == '_' || ch == '%') {
                    spanText.setSpan(new ForegroundColorSpan(Color.RED), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            details.setText(spanText);
        }
        // Runs for every layout, so for tips the details view is resized a second time after its
        // text is set.
        TextView details = (TextView) findViewById(R.id.details);
        SharedClass.resizeTextView(details, this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The up arrow behaves as back.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
