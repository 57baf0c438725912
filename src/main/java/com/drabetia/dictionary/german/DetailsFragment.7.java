/*
 * Runs text-to-speech for the fragment's entries. setTTS(true) creates the engine; once it
 * initialises, it speaks the speaker entry at tts_id, or speak_word when tts_id is negative.
 * setTTS(false) resets the speaker views at tts_id, or clears temp_player_processing, and then
 * shows an error snackbar. getEngineName looks up the display label of the default engine's
 * package.
 */
package com.drabetia.dictionary.german;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ProgressBar;
import com.google.android.material.snackbar.Snackbar;
import java.util.ArrayList;
import java.util.List;

public class DetailsFragment extends AdsFragment2 {

    private boolean show= false;
    private boolean tts_ready= false;
    public int id= -1;
    String speak_word= "";
    private String speak_lang;
    private TextToSpeech mTts= null;
    /**
     * Chooses what is spoken: -1 or below selects speak_word, while zero or above is an index into
     * speakerList and progressBarList.
     */
    private int tts_id= 0;

    public void setTTS(boolean init)
    {
        // Cleared on every call, so speech waits for a fresh successful initialisation.
        tts_ready= false;
        if (init) {
            if (getActivity()!=null) {
                SharedClass.appendLog("TTS INIT");
                mTts = new TextToSpeech(getActivity(), new TextToSpeech.OnInitListener() {
                    @Override
                    public void onInit(int i) {
                        if (i == TextToSpeech.SUCCESS) {
                            tts_ready = true;
                            if (tts_id>-1) speakTTS(tts_id, speak_lang);
                            else speakTTS(speak_word, speak_lang);
                        }
                    }
                });
            }
        } else {
            if (tts_id>-1) {
                // Nothing to reset (and no message) when the speaker views are not available
                if (speakerList==null || speakerList.size()<=tts_id || progressBarList==null) return;
                // A progress bar at this index means a loading state is on screen; otherwise the
                // speaker view was marked selected instead.
                if (progressBarList.get(tts_id) != null) progressBarList.get(tts_id).setVisibility(View.GONE);
                else speakerList.get(tts_id).setSelected(false);
                // The icon ids are tried in order, and only the first one found is made visible
                // again.
                if (speakerList.get(tts_id).findViewById(R.id.icon_speaker)!=null) speakerList.get(tts_id).findViewById(R.id.icon_speaker).setVisibility(View.VISIBLE);
                else if (speakerList.get(tts_id).findViewById(R.id.icon_speaker2)!=null) speakerList.get(tts_id).findViewById(R.id.icon_speaker2).setVisibility(View.VISIBLE);
                else if (speakerList.get(tts_id).findViewById(R.id.icon)!=null) speakerList.get(tts_id).findViewById(R.id.icon).setVisibility(View.VISIBLE);
            } else {
                temp_player_processing= false;
            }
            Snackbar.make(parent_view, getResources().getString(R.string.error_internet), Snackbar.LENGTH_SHORT).show();
        }
    }

    ArrayList<ProgressBar> progressBarList;
    ArrayList<View> speakerList;

    boolean temp_player_processing;

    public String getEngineName() {
        try {
            Intent intent = new Intent();
            PackageManager mPackageManager = getActivity().getPackageManager();
            // If mTts is null this throws, and the catch makes the method return an empty string.
            intent.setPackage(mTts.getDefaultEngine());
            List<ResolveInfo> services = mPackageManager.queryIntentActivities(intent, PackageManager.GET_META_DATA);
            for (ResolveInfo service : services) {

                // matches treats the engine name as a regular expression applied to the whole
                // package name.
                if (service.activityInfo.applicationInfo.packageName.matches(mTts.getDefaultEngine())) {
                    String label = (String) service.activityInfo.applicationInfo.loadLabel(mPackageManager);
                    return label;
                }
            }
        } catch (Exception e) {}
        // Reached when no listed activity belongs to the engine package or any lookup throws.
        return "";
    }

}
