/*
 * Builds the English-definition section of a word's detail screen. It adds a title row and then
 * one row per definition to a layout supplied by the caller. Each row gets a speaker button wired
 * through setUpSound, with the button tinted and sized by SharedClass to match the current
 * font-size setting. Whether the list stops after two rows depends on eng_def and on the inherited
 * isLarge. On devices whose manufacturer or model name contains "xiaomi", a definition's text gets
 * a tap handler that opens a copy and speak popup; on others the text is made selectable instead.
 */
package com.drabetia.dictionary.german;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.FragmentActivity;
import java.util.ArrayList;

/**
 * isLarge, parent_view, setUpSound and sendTrackerEvent are not declared here and are inherited
 * from AdsFragment2.
 */
public class DetailsFragment extends AdsFragment2 {
    private boolean show = false;
    /**
     * Starts false, so by default the two-row limit applies unless isLarge is true.
     */
    private boolean eng_def = false;
    public int id = -1;
    String word = "";

    // Adds a title row and one row per English definition; unless all definitions are
    // requested or the screen is large, only the first two are shown.
    private void generateEngDef(final ViewGroup lin_layout, String title, ArrayList<String> mListData)
    {
        FragmentActivity activity = getActivity();
        LayoutInflater layoutInflater = (LayoutInflater)activity.getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
        // Inflating with a null parent means the XML root's layout attributes are not applied;
        // lin_layout.addView then gives the row default layout params.
        View listItem = layoutInflater.inflate(R.layout.word_list_title2, null);
        ((TextView) listItem.findViewById(R.id.title)).setText(title);
        SharedClass.resizeTextView(((TextView)listItem.findViewById(R.id.title)),getActivity());
        SharedClass.resizePadding(listItem, getActivity());
        lin_layout.addView(listItem);
        // The limit check runs before each row is inflated. With four definitions and neither flag
        // set, indices 0 and 1 are added and the loop breaks at index 2.
        int def_index=0;

        for(String def:mListData)
        {
            if(!eng_def && !isLarge && def_index>=2) {
                break;
            }
            final View listItem2 = layoutInflater.inflate(R.layout.word_list_item2, null);
            ((TextView) listItem2.findViewById(R.id.word)).setText(def);
            // The popup's speak option later reuses this same button through performClick, so
            // speech on tap-only devices follows the path set up here.
            setUpSound(def,listItem2.findViewById(R.id.btn_sound),SharedClass.voice1,3);
            SharedClass.setTint(getActivity(),(ImageView)listItem2.findViewById(R.id.btn_sound).findViewById(R.id.icon), R.drawable.speaker,R.color.selector_btn_speaker,R.color.word_color5,R.color.background_color2,true);

            // Drawables inflated from one resource share a constant state. Cloning and mutating
            // gives each row's spinner its own copy, so tinting or state changes do not leak to
            // other rows.
            Drawable progressDrawable = ((ProgressBar)listItem2.findViewById(R.id.btn_sound).findViewById(R.id.progress)).getIndeterminateDrawable().getConstantState().newDrawable().mutate();
            ((ProgressBar)listItem2.findViewById(R.id.btn_sound).findViewById(R.id.progress)).setIndeterminateDrawable(progressDrawable);
            // getDimension returns pixels as a float, and each value is truncated to an int here.
            listItem2.findViewById(R.id.btn_sound).setPadding((int)getResources().getDimension(R.dimen.content_margin),(int)getResources().getDimension(R.dimen.content_margin_small),(int)getResources().getDimension(R.dimen.content_margin),(int)getResources().getDimension(R.dimen.content_margin_small));

            SharedClass.resizePadding(listItem2, getActivity());
            SharedClass.resizeTextView(((TextView)listItem2.findViewById(R.id.word)),getActivity());
            SharedClass.resizePadding(((TextView)listItem2.findViewById(R.id.word)),getActivity());
            SharedClass.resizePadding(listItem2.findViewById(R.id.btn_sound), getActivity());
            SharedClass.resizePadding(listItem2.findViewById(R.id.bullet), getActivity());
            SharedClass.resizeTextView(((TextView)listItem2.findViewById(R.id.bullet)),getActivity());

            // Only font-size indices 0 and 1 shrink the icon and spinner. For example, a 40px
            // img_icon_size with a scale of 0.8 gives (int)(40*0.9*0.8) = 28px. Higher indices
            // keep the XML sizes.
            if(SharedClass.font_size_index<2) {
                RelativeLayout.LayoutParams layParam = (RelativeLayout.LayoutParams) listItem2.findViewById(R.id.btn_sound).findViewById(R.id.icon).getLayoutParams();
                layParam.width = (int)(getResources().getDimension(R.dimen.img_icon_size)*0.9*SharedClass.font_size_values[SharedClass.font_size_index]);
                layParam.height = (int)(getResources().getDimension(R.dimen.img_icon_size)*0.9*SharedClass.font_size_values[SharedClass.font_size_index]);
                listItem2.findViewById(R.id.btn_sound).findViewById(R.id.icon).setLayoutParams(layParam);

                // The same layParam variable is reused, and the spinner gets the same size as the
                // icon so the two match inside the button.
                layParam = (RelativeLayout.LayoutParams) listItem2.findViewById(R.id.btn_sound).findViewById(R.id.progress).getLayoutParams();
                layParam.width = (int)(getResources().getDimension(R.dimen.img_icon_size)*0.9*SharedClass.font_size_values[SharedClass.font_size_index]);
                layParam.height = (int)(getResources().getDimension(R.dimen.img_icon_size)*0.9*SharedClass.font_size_values[SharedClass.font_size_index]);
                listItem2.findViewById(R.id.btn_sound).findViewById(R.id.progress).setLayoutParams(layParam);
            }

            String manufacturer = android.os.Build.MANUFACTURER;
            String model = android.os.Build.MODEL;

            // Xiaomi devices get a popup menu instead of selectable text
            if (Build.VERSION.SDK_INT >= 11 && !manufacturer.toLowerCase().contains("xiaomi") && !model.toLowerCase().contains("xiaomi")) {
                ((TextView) listItem2.findViewById(R.id.word)).setTextIsSelectable(true);
                ((TextView) listItem2.findViewById(R.id.word)).setCustomSelectionActionModeCallback(new SelectCallBack(((TextView) listItem2.findViewById(R.id.word)),SharedClass.voice1));
                ((TextView) listItem2.findViewById(R.id.word)).setTextColor(getResources().getColor(R.color.word_color));
            }else{
                listItem2.findViewById(R.id.word).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // The row stays highlighted while the popup is open, and onDismiss clears
                        // it on every close path.
                        v.setSelected(true);
                        // The tracker event is sent only when full tracking is on, and always with
                        // the value 1.
                        if(SharedClass.isFullTracker)
                            sendTrackerEvent("Tap action", "Tap english definition", ((TextView) v).getText().toString(), (long)1);
                        PopupMenu popupMenu = new PopupMenu(getActivity(), v);
                        popupMenu.getMenuInflater().inflate(R.menu.def_popup, popupMenu.getMenu());
                        popupMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
                            @Override
                            public void onDismiss(PopupMenu menu) {
                                v.setSelected(false);
                            }
                        });
                        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                switch (item.getItemId()) {
                                    case R.id.copy_option:
                                        SharedClass.copyClipboard(getActivity(), ((TextView) v).getText().toString(), parent_view, "Menu Item action", "Tap english definition copy");
                                        break;
                                    case R.id.speak_option:
                                        // The button is made visible before its click handler
                                        // runs, so the row shows it while speech plays.
                                        listItem2.findViewById(R.id.btn_sound).setVisibility(View.VISIBLE);
                                        listItem2.findViewById(R.id.btn_sound).performClick();

                                        break;
                                }

                                // Returns true for every item, including ids not matched by the
                                // switch, so every menu click counts as handled.
                                return true;
                            }
                        });
                        popupMenu.show();
                    }
                });
            }

            lin_layout.addView(listItem2);
            // Incremented only after the row is added, so def_index always equals the number of
            // definition rows added so far.
            def_index++;
        }

    }
}
