package com.drabetia.dictionary.german;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

/**
 * Settings screen. Each control writes its preference at once to the default SharedPreferences,
 * under the keys SharedClass.loadAndApplyPreferences reads, and has SharedClass load it again, so
 * the screens refresh with the new values when this one returns.
 */
public class Settings extends DialogActivityClass {

    // BravoDict sends a message here to close this screen.
    public static Handler finish_handler;

    // sound_speed is a percentage added to the normal playback speed (speed = 1 + value / 100);
    // sound_speed_tts is the matching TextToSpeech rate.
    private static final String[] speed_names = {"Very slow", "Slow", "Normal", "Fast", "Very fast"};
    private static final int[] speed_values = {-50, -25, 0, 25, 50};
    private static final float[] speed_tts_values = {0.5f, 0.75f, 1.0f, 1.25f, 1.5f};

    // German voice values: the language key the sound and TextToSpeech code uses.
    private static final String[] voice2_names = {"German"};
    private static final String[] voice2_values = {"de"};

    private Handler own_finish_handler;
    private SharedPreferences sp;
    private LinearLayout content;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sp = PreferenceManager.getDefaultSharedPreferences(this);
        // The controls show the values SharedClass holds, loaded from the same preferences.
        SharedClass.loadAndApplyPreferences(this);

        own_finish_handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                SharedClass.appendLog("settings finish handler");
                finish();
            }
        };
        finish_handler = own_finish_handler;

        // The callers reload the preferences on any return. Some hosts read the intent of an OK
        // result without a null check, so an empty one is always given.
        setResult(RESULT_OK, new Intent());

        setContentView(R.layout.settings);
        setActionBar();
        content = (LinearLayout) findViewById(R.id.settings_list);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
        setTitle("Settings");

        // font size: an index into SharedClass.font_size_values, shown as a percentage
        String[] font_names = new String[SharedClass.font_size_values.length];
        for (int i = 0; i < font_names.length; i++) {
            font_names[i] = Math.round(SharedClass.font_size_values[i] * 100) + "%";
        }
        addSpinner("Font size", font_names, SharedClass.font_size_index, new OnChoice() {
            @Override
            public void chosen(int position) {
                sp.edit().putInt("font_size_index", position).apply();
                reload();
            }
        });

        // English voice
        final String[] voice1_values = {getString(R.string.en_us), getString(R.string.en_uk)};
        addSpinner("English voice", new String[]{"American English", "British English"}, indexOf(voice1_values, SharedClass.voice1), new OnChoice() {
            @Override
            public void chosen(int position) {
                sp.edit().putString("voice1", voice1_values[position]).apply();
                reload();
            }
        });

        // German voice
        addSpinner("German voice", voice2_names, indexOf(voice2_values, SharedClass.voice2), new OnChoice() {
            @Override
            public void chosen(int position) {
                sp.edit().putString("voice2", voice2_values[position]).apply();
                reload();
            }
        });

        // sound speed
        int speed_index = 2;
        for (int i = 0; i < speed_values.length; i++) {
            if (speed_values[i] == SharedClass.sound_speed) {
                speed_index = i;
            }
        }
        addSpinner("Sound speed", speed_names, speed_index, new OnChoice() {
            @Override
            public void chosen(int position) {
                sp.edit().putInt("sound_speed", speed_values[position])
                        .putFloat("sound_speed_tts", speed_tts_values[position]).apply();
                reload();
            }
        });

        // list mode: definitions one to a row
        addCheckBox("Show definitions as a list", SharedClass.list_mode, new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                sp.edit().putBoolean("list_mode", isChecked).apply();
                reload();
            }
        });

        // highlight the typed letters in the search results
        addCheckBox("Highlight matches in search results", SharedClass.show_highlight, new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                sp.edit().putBoolean("show_highlight", isChecked).apply();
                reload();
            }
        });
    }

    private interface OnChoice {
        void chosen(int position);
    }

    // Makes SharedClass load the saved values again, so they are in force when this screen returns.
    private void reload() {
        SharedClass.loadAndApplyPreferences(this);
    }

    // The position of value in values, or 0 when it is not there.
    private static int indexOf(String[] values, String value) {
        for (int i = 0; i < values.length; i++) {
            if (values[i].equals(value)) {
                return i;
            }
        }
        return 0;
    }

    private void addSpinner(String title, String[] names, final int selected, final OnChoice choice) {
        TextView label = new TextView(this);
        label.setText(title);
        label.setPadding(0, (int) (12 * getResources().getDisplayMetrics().density), 0, 0);
        content.addView(label);

        Spinner spinner = new Spinner(this);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setSelection(selected, false);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // The first call reports the selection made above and saves nothing.
            int last = selected;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == last) return;
                last = position;
                choice.chosen(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        content.addView(spinner);
    }

    private void addCheckBox(String title, boolean checked, CompoundButton.OnCheckedChangeListener listener) {
        CheckBox box = new CheckBox(this);
        box.setText(title);
        box.setChecked(checked);
        box.setOnCheckedChangeListener(listener);
        content.addView(box);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The callers open this screen with the matching slide-in transition.
        SharedClass.slideOutTransition(this, true);
    }

    @Override
    protected void onDestroy() {
        // A newer Settings may already have put its own handler in place.
        if (finish_handler == own_finish_handler) {
            finish_handler = null;
        }
        super.onDestroy();
    }
}
