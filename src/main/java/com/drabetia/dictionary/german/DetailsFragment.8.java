/*
 * Builds the word-detail screen from data that is already loaded into this fragment's maps and
 * lists. showInfo adds views in a fixed order: a spelling row, definitions grouped under
 * part-of-speech titles, grammar rows, English definitions, example sentences and related words.
 * Each text row gets a speak button, either a tap popup or selectable text, and a one-shot layout
 * listener that shrinks the text to wrap_content when it fits. The flags examples, related and
 * eng_def switch from short summary blocks in the scroll view to full-list modes. Afterwards it
 * fades out the progress overlay, notifies sf and registers app indexing.
 */
package com.drabetia.dictionary.german;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Fragment for one dictionary entry. The fields below must be filled before showInfo runs, because
 * that method reads them and never loads them itself.
 */
public class DetailsFragment extends AdsFragment2{
    /**
     * Position of this detail page. The Examples intent receives it plus one under the "index"
     * extra.
     */
    int page_index=0;

    /**
     * Optional owner. When it is non-null, its detailsFinishUpdate is called after the progress
     * overlay's fade-out animation ends.
     */
    public SearchFragment sf;

    private boolean show=false;

    /**
     * When true, the examples go into the RecyclerView through a DetailsListAdapter instead of a
     * short block. It also blocks app indexing at the end of showInfo.
     */
    private boolean examples=false;

    /**
     * When true, the related words fill the RecyclerView instead of a short block. If examples is
     * also true, the related adapter replaces the examples one, because it is assigned later.
     */
    private boolean related=false;

    /**
     * When true, each English-definition part of speech becomes its own def_block card in
     * def_wrapper. When false, a capped summary goes into engDef_block.
     */
    private boolean eng_def=false;
    /**
     * Set before the Examples activity is launched, so any further taps on an example button
     * return at once.
     */
    private boolean transiting=false;

    /**
     * Entry id, -1 until set. MyDBHelper.isEnglish(id) picks voice and padding branches, it forms
     * part of the shared-transition names, and only ids above 0 get app indexing.
     */
    public int id=-1;
    /**
     * Headword passed to the Examples screen under the "word" extra.
     */
    String word="";
    /**
     * Filled at the end of showInfo as "pos - def1; def2" from the first part-of-speech entry,
     * then handed to startAppIndexing.
     */
    String indexTitle="";

    /**
     * Cleared to false as the last step of showInfo.
     */
    private boolean recreate;

    /**
     * Only the "spelling" key is read here. It must be non-null when the entry is not English,
     * because it is dereferenced without a check.
     */
    private HashMap<String, String> basic_info_map;

    /**
     * Maps def_map keys to display titles. A key that is missing falls back to the definition or
     * definitions string, chosen by list size.
     */
    private HashMap<String, String> pos_map;
    /**
     * Part of speech to definitions. Insertion order sets the display order, and entries with
     * empty lists are skipped.
     */
    private LinkedHashMap<String, ArrayList<String>> def_map;
    /**
     * Grammar values keyed by the entries of R.array.grammar_order. The display order comes from
     * that array, not from this map.
     */
    private LinkedHashMap<String, String> grammar_map;
    private LinkedHashMap<String, ArrayList<String>> engDef_map;

    /**
     * Example sentences. Two are shown in the summary block unless isLarge, all of them in list
     * mode.
     */
    private ArrayList<ExampleSentenceList> exampleList;
    /**
     * Related-word results. Three are shown in the summary block unless isLarge, all of them in
     * list mode.
     */
    private ArrayList<SearchResultList> related_list;

    /**
     * Row numbers, counted from 1 across all parts of speech, of the definitions that get an
     * example button in list mode.
     */
    private ArrayList<Integer> explain_order_list;

    /**
     * Non-null only after an examples or related list mode has created it. showInfo checks it to
     * choose between the RecyclerView and the scroll view.
     */
    DetailsListAdapter listAdapter;

    /**
     * Renders the whole detail page in one pass. It appends to the content containers, so a second
     * call without clearing would add duplicate rows.
     */
    private void showInfo(){
        LayoutInflater inflater=(LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The spelling row appears only for entries that are not English and have a "spelling"
        // value. It uses the same basic_block content that the definitions and grammar rows fill
        // later.
        if(!MyDBHelper.isEnglish(id) && basic_info_map.get("spelling")!=null){
            final ViewGroup contentBlock = (ViewGroup) parent_view.findViewById(R.id.basic_block).findViewById(R.id.content);
            // Padding is resized here once. The definitions branch repeats this test so that the
            // same container is not resized a second time.
            SharedClass.resizePadding(contentBlock, getActivity());

            View view;
            // Inflating with a null parent ignores the layout root's own params. addView then
            // supplies default ones.
            view = inflater.inflate(R.layout.word_list_title2, null);

            ((TextView)view.findViewById(R.id.title)).setText(R.string.spelling);
            SharedClass.resizeTextView((TextView)view.findViewById(R.id.title), getActivity());
            SharedClass.resizePadding(view, getActivity());

            contentBlock.addView(view);

            final View def_view=inflater.inflate(R.layout.word_list_item, null);
            ((TextView)def_view.findViewById(R.id.word)).setText(basic_info_map.get("spelling"));
            SharedClass.resizePadding(def_view, getActivity());
            SharedClass.resizeTextView((TextView)def_view.findViewById(R.id.word), getActivity());
            SharedClass.resizePadding((TextView) def_view.findViewById(R.id.word), getActivity());
            SharedClass.resizePadding(def_view.findViewById(R.id.btn_speak), getActivity());

            // The spelling row is a single line, so it has no bullet.
            def_view.findViewById(R.id.bullet).setVisibility(View.GONE);

            // Spelling is always spoken with voice2. The definition rows instead pick voice1 or
            // voice2 from isEnglish(id).
            setUpSound(basic_info_map.get("spelling"), def_view.findViewById(R.id.btn_speak), SharedClass.voice2, 1);
            SharedClass.setTint(getActivity(), (ImageView) def_view.findViewById(R.id.btn_speak).findViewById(R.id.icon_speaker2), R.drawable.speaker, R.color.selector_btn_speaker, R.color.word_color5, R.color.background_color2, true);

            ProgressBar progress_bar=((ProgressBar) def_view.findViewById(R.id.btn_speak).findViewById(R.id.progress));
            // The mutated copy gives this progress bar its own drawable state, so changes to it do
            // not reach other bars that share the same constant state.
            Drawable wrappedDrawable = progress_bar.getIndeterminateDrawable().getConstantState().newDrawable();
            wrappedDrawable = wrappedDrawable.mutate();
            progress_bar.setIndeterminateDrawable(wrappedDrawable);

            String manufacturer = Build.MANUFACTURER;
            String model=Build.MODEL;
            // On API levels below 11, or when the build manufacturer or model contains the checked
            // string, tapping the text opens a popup menu. Everywhere else the text is made
            // selectable with a custom action-mode callback.
            if (Build.VERSION.SDK_INT < 11 || manufacturer.toLowerCase().contains("xiaomi") || model.toLowerCase().contains("xiaomi"))
            {
                def_view.findViewById(R.id.word).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        ((TextView) v).setSelected(true);
                        // A tracker event is sent only when full tracking is on. The tapped text
                        // is its label.
                        if (SharedClass.isFullTracker)
                            sendTrackerEvent("Tap action", "Tap spelling word",
                                    ((TextView) v).getText().toString(), (long)1);

                        PopupMenu def_popup = new PopupMenu(getActivity(), v);
                        MenuInflater menuInflater = def_popup.getMenuInflater();
                        menuInflater.inflate(R.menu.def_popup, def_popup.getMenu());
                        def_popup.setOnDismissListener(new PopupMenu.OnDismissListener() {
                            @Override
                            public void onDismiss(PopupMenu menu) {
                                v.setSelected(false);
                            }
                        });

                        // Speak makes the row's speak button visible and simulates a click on it,
                        // so playback runs through the handler that setUpSound installed. Copy
                        // sends the text to SharedClass.copyClipboard. Every item, known or not,
                        // is reported as handled.
                        def_popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            public boolean onMenuItemClick(MenuItem item) {
                                switch (item.getItemId()) {
                                    case R.id.speak_option:
                                        def_view.findViewById(R.id.btn_speak).setVisibility(View.VISIBLE);
                                        def_view.findViewById(R.id.btn_speak).performClick();
                                        return true;
                                    case R.id.copy_option:
                                        SharedClass.copyClipboard(getActivity(), ((TextView) v).getText().toString(), parent_view,
                                                "Menu Item action", "Tap copy spelling word");
                                        return true;
                                }
                                return true;
                            }
                        });

                        def_popup.show();
                    }
                });
            }
            else
            {
                ((TextView) def_view.findViewById(R.id.word)).setTextIsSelectable(true);
                ((TextView) def_view.findViewById(R.id.word)).setCustomSelectionActionModeCallback(new SelectCallBack(((TextView)def_view.findViewById(R.id.word)), SharedClass.voice2));

                ((TextView)def_view.findViewById(R.id.word)).setTextColor(getResources().getColor(R.color.word_color));
            }

            // Runs once, after the row's first layout, when its widths are known. Then it removes
            // itself: the API 16 and later method is used where available, and the older one
            // otherwise or if the call throws.
            def_view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    try
                    {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            def_view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            def_view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                    } catch (NoSuchMethodError | Exception e1) {
                        def_view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }

                    TextView txt_view=(TextView) def_view.findViewById(R.id.word);
                    Rect bounds = new Rect();
                    Paint textPaint = txt_view.getPaint();
                    // Measures the pixel width of the full text at the current paint size.
                    textPaint.getTextBounds(txt_view.getText().toString(), 0, txt_view.getText().length(), bounds);

                    // If the text takes less than 90% of the row width left beside the speak
                    // button, the weighted full width is replaced by wrap_content, so the button
                    // sits right after the text. Example: a 400px row with a 48px button gives 352
                    // × 0.9 = 316.8, so a 200px text is switched to wrap_content.
                    if(bounds.width()<(def_view.getWidth()-def_view.findViewById(R.id.btn_speak).getWidth())*0.9f) {
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)txt_view.getLayoutParams();
                        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        layoutParams.weight = 0f;
                        txt_view.setLayoutParams(layoutParams);
                    }
                }
            });

            contentBlock.addView(def_view);

            // Shown only now, so the block stays hidden for entries that have no rows.
            parent_view.findViewById(R.id.basic_block).setVisibility(View.VISIBLE);
        }

        // Definitions are added to the same basic block, below any spelling row.
        if(def_map!=null && def_map.size()>0) {
            final ViewGroup contentBlock = (ViewGroup) parent_view.findViewById(R.id.basic_block).findViewById(R.id.content);
            if(!MyDBHelper.isEnglish(id) && basic_info_map.get("spelling")!=null)
            {}
            else
                SharedClass.resizePadding(contentBlock, getActivity());

            // Counts definition rows across all parts of speech in list mode. Its value after the
            // increment is the 1-based row number that explain_order_list is checked against.
            int row_counter=0;
            for (LinkedHashMap.Entry<String, ArrayList<String>> entry : def_map.entrySet()) {
                if(entry.getValue().size()==0)
                    continue;

                String pos=entry.getKey();
                ArrayList<String> definition_list=entry.getValue();

                View view;
                view = inflater.inflate(R.layout.word_list_title2, null);

                // The part-of-speech title comes from pos_map when the key is known. Otherwise it
                // is the generic definition string, plural when the list has more than one item.
                if(pos_map.containsKey(pos))
                    ((TextView)view.findViewById(R.id.title)).setText(pos_map.get(pos));
                else
                {
                    if(definition_list.size()>1)
                        ((TextView)view.findViewById(R.id.title)).setText(R.string.definitions);
                    else
                        ((TextView)view.findViewById(R.id.title)).setText(R.string.definition);
                }
                SharedClass.resizeTextView((TextView) view.findViewById(R.id.title), getActivity());
                SharedClass.resizePadding(view, getActivity());

                contentBlock.addView(view);

                //definition
                if(SharedClass.list_mode) {
                    for (String def : definition_list) {
                        row_counter++;
                        final View def_view=inflater.inflate(R.layout.word_list_item, null);
                        ((TextView)def_view.findViewById(R.id.word)).setText(def);
                        SharedClass.resizePadding(def_view, getActivity());
                        SharedClass.resizeTextView((TextView) def_view.findViewById(R.id.word), getActivity());
                        SharedClass.resizePadding((TextView) def_view.findViewById(R.id.word), getActivity());
                        SharedClass.resizePadding(def_view.findViewById(R.id.btn_speak), getActivity());

                        SharedClass.resizePadding(def_view.findViewById(R.id.bullet), getActivity());
                        SharedClass.resizeTextView((TextView) def_view.findViewById(R.id.bullet), getActivity());

                        // English entries are spoken with voice2 and all others with voice1. The
                        // selection callback below uses the same choice.
                        if(MyDBHelper.isEnglish(id))
                            setUpSound(def, def_view.findViewById(R.id.btn_speak), SharedClass.voice2, 1);
                        else
                            setUpSound(def, def_view.findViewById(R.id.btn_speak), SharedClass.voice1, 1);
                        SharedClass.setTint(getActivity(), (ImageView) def_view.findViewById(R.id.btn_speak).findViewById(R.id.icon_speaker2), R.drawable.speaker, R.color.selector_btn_speaker, R.color.word_color5, R.color.background_color2, true);

                        ProgressBar progress_bar=((ProgressBar) def_view.findViewById(R.id.btn_speak).findViewById(R.id.progress));
                        Drawable wrappedDrawable = progress_bar.getIndeterminateDrawable().getConstantState().newDrawable();
                        wrappedDrawable = wrappedDrawable.mutate();
                        progress_bar.setIndeterminateDrawable(wrappedDrawable);

                        String manufacturer = Build.MANUFACTURER;
                        String model=Build.MODEL;
                        if (Build.VERSION.SDK_INT < 11  || manufacturer.toLowerCase().contains("xiaomi") || model.toLowerCase().contains("xiaomi"))
                        {
                            def_view.findViewById(R.id.word).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(final View v) {
                                    ((TextView) v).setSelected(true);
                                    if (SharedClass.isFullTracker)
                                        sendTrackerEvent("Tap action", "Tap PoS word",
                                                ((TextView) v).getText().toString(), (long)1);

                                    PopupMenu def_popup = new PopupMenu(getActivity(), v);
                                    MenuInflater menuInflater = def_popup.getMenuInflater();
                                    menuInflater.inflate(R.menu.def_popup, def_popup.getMenu());
                                    def_popup.setOnDismissListener(new PopupMenu.OnDismissListener() {
                                        @Override
                                        public void onDismiss(PopupMenu menu) {
                                            v.setSelected(false);
                                        }
                                    });

                                    def_popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                        public boolean onMenuItemClick(MenuItem item) {
                                            switch (item.getItemId()) {
                                                case R.id.speak_option:
                                                    def_view.findViewById(R.id.btn_speak).setVisibility(View.VISIBLE);
                                                    def_view.findViewById(R.id.btn_speak).performClick();
                                                    return true;
                                                case R.id.copy_option:
                                                    SharedClass.copyClipboard(getActivity(), ((TextView) v).getText().toString(), parent_view,
                                                            "Menu Item action", "Tap copy PoS word");
                                                    return true;
                                            }
                                            return true;
                                        }
                                    });

                                    def_popup.show();
                                }
                            });
                        }
                        else
                        {
                            ((TextView) def_view.findViewById(R.id.word)).setTextIsSelectable(true);
                            if(MyDBHelper.isEnglish(id))
                                ((TextView) def_view.findViewById(R.id.word)).setCustomSelectionActionModeCallback(new SelectCallBack(((TextView)def_view.findViewById(R.id.word)), SharedClass.voice2));
                            else
                                ((TextView) def_view.findViewById(R.id.word)).setCustomSelectionActionModeCallback(new SelectCallBack(((TextView)def_view.findViewById(R.id.word)), SharedClass.voice1));

                            ((TextView)def_view.findViewById(R.id.word)).setTextColor(getResources().getColor(R.color.word_color));
                        }

                        // The example button is added only for rows listed in explain_order_list,
                        // and never when isLarge is true.
                        if(explain_order_list.contains(row_counter) && !isLarge){
                            SharedClass.resizePadding(def_view.findViewById(R.id.btn_example), getActivity());

                            SharedClass.setTint(getActivity(), (ImageView) def_view.findViewById(R.id.btn_example).findViewById(R.id.icon_example), R.drawable.example, R.color.selector_btn_speaker, R.color.word_color5, R.color.background_color2, true);

                            // The row number is stored in the tag because row_counter keeps
                            // changing in the loop. The click handler reads it back to fetch that
                            // definition and pass it as "explain_order".
                            def_view.findViewById(R.id.btn_example).setTag(row_counter);
                            def_view.findViewById(R.id.btn_example).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Stops a second tap from starting another Examples activity
                                    // while the first launch is in progress.
                                    if(transiting)
                                        return;

                                    transiting=true;

                                    Intent intent=new Intent(getActivity(), Examples.class);
                                    intent.putExtra("id", id);
                                    intent.putExtra("word", word);
                                    // Fetches the definition text for this entry and row number
                                    // from the database.
                                    intent.putExtra("def", SharedClass.dbConnect.getWordDefinitionList(id, Integer.parseInt(v.getTag().toString())));
                                    intent.putExtra("index", page_index+1);
                                    intent.putExtra("explain_order", Integer.parseInt(v.getTag().toString()));
                                    intent.putExtra("suggestion",getActivity().getIntent().getBooleanExtra("suggestion",false));
                                    // "last" is set from the class-name suffix of the hosting
                                    // activity. For other hosts, a "last" value received by that
                                    // activity is passed on.
                                    if(getActivity().getClass().getName().endsWith(".History"))
                                        intent.putExtra("last", "History");
                                    else if(getActivity().getClass().getName().endsWith(".ResultDetails"))
                                        intent.putExtra("last", "ResultDetails");
                                    else if(getActivity().getClass().getName().endsWith(".SearchActivity"))
                                        intent.putExtra("last", "SearchActivity");
                                    else if(getActivity().getClass().getName().endsWith(".Analyzer"))
                                        intent.putExtra("last", "Analyzer");
                                    else if (getActivity().getIntent().getStringExtra("last") != null)
                                        intent.putExtra("last",getActivity().getIntent().getStringExtra("last"));

                                    // shared element transition of the bars from API 21 on
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        intent.putExtra("shared",true);
                                        // Both toolbars take part in the transition, under names
                                        // that include the id. The Examples screen must use the
                                        // same names for the animation to match.
                                        Pair<View, String> pair=Pair.create((View)parent_view.findViewById(R.id.toolbar), "BarTransitionA"+id);
                                        Pair<View, String> pair2=Pair.create((View)parent_view.findViewById(R.id.toolbar_custom), "BarTransitionB"+id);

                                        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), pair, pair2);
                                        // Launched for a result with request code 5, through the
                                        // host activity rather than the fragment.
                                        getActivity().startActivityForResult(intent, 5, options.toBundle());
                                    } else {
                                        intent.putExtra("shared",false);
                                        getActivity().startActivityForResult(intent, 5);
                                        // Before API 21 there is no shared transition, so a slide
                                        // animation is applied instead.
                                        SharedClass.slideInTransition(getActivity());
                                    }
                                }
                            });

                            def_view.findViewById(R.id.btn_example).setVisibility(View.VISIBLE);
                        }

                        contentBlock.addView(def_view);

                        // Same one-shot fit check as for the spelling row, but the width left for
                        // the text also subtracts the bullet.
                        def_view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                if(def_view==null)
                                    return;

                                try
                                {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                        def_view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                    } else {
                                        def_view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                    }
                                } catch (NoSuchMethodError | Exception e1) {
                                    def_view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                }

                                try
                                {
                                    TextView txt_view=(TextView) def_view.findViewById(R.id.word);

                                    Rect bounds = new Rect();
                                    Paint textPaint = txt_view.getPaint();
                                    textPaint.getTextBounds(txt_view.getText().toString(), 0, txt_view.getText().length(), bounds);

                                    // When the example button is shown, its width is also taken
                                    // from the available space. Example: a 500px row with a 20px
                                    // bullet, a 48px speak button and a 48px example button leaves
                                    // 384 × 0.9 = 345.6px.
                                    if(def_view.findViewById(R.id.btn_example).getVisibility()==View.VISIBLE) {
                                        if(bounds.width()<(def_view.getWidth()-def_view.findViewById(R.id.bullet).getWidth()-def_view.findViewById(R.id.btn_speak).getWidth()-def_view.findViewById(R.id.btn_example).getWidth())*0.9f) {
                                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)txt_view.getLayoutParams();
                                            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                                            layoutParams.weight = 0f;
                                            txt_view.setLayoutParams(layoutParams);
                                        }
                                    }
                                    else {
                                        if(bounds.width()<(def_view.getWidth()-def_view.findViewById(R.id.bullet).getWidth()-def_view.findViewById(R.id.btn_speak).getWidth())*0.9f) {
                                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)txt_view.getLayoutParams();
                                            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                                            layoutParams.weight = 0f;
                                            txt_view.setLayoutParams(layoutParams);
                                        }
                                    }
                                }
                                catch(Exception e)
                                {}
                            }
                        });
                    }
                }
                else {
                    // Joins the definitions with " / " for display and with two spaces for speech.
                    // Example: ["a","b"] gives "a / b" on screen and "a  b" for speech. The check
                    // uses the trimmed text, so blank leading items add no separator.
                    String trans_str="";
                    String speaker_str="";
                    for (String trans : definition_list) {
                        if (trans_str.trim().length() > 0) {
                            trans_str += " / ";
                            speaker_str+="  ";
                        }

                        trans_str += trans;
                        speaker_str+=trans;
                    }
                    final View def_view=inflater.inflate(R.layout.word_list_item, null);
                    ((TextView)def_view.findViewById(R.id.word)).setText(trans_str);
                    SharedClass.resizePadding(def_view, getActivity());
                    SharedClass.resizeTextView((TextView)def_view.findViewById(R.id.word), getActivity());
                    SharedClass.resizePadding((TextView) def_view.findViewById(R.id.word), getActivity());
                    SharedClass.resizePadding(def_view.findViewById(R.id.btn_speak), getActivity());

                    // A joined row stands alone under its title, so the bullet is hidden.
                    def_view.findViewById(R.id.bullet).setVisibility(View.GONE);

                    if(MyDBHelper.isEnglish(id))
                        setUpSound(speaker_str, def_view.findViewById(R.id.btn_speak), SharedClass.voice2, 1);
                    else
                        setUpSound(speaker_str, def_view.findViewById(R.id.btn_speak), SharedClass.voice1, 1);
                    SharedClass.setTint(getActivity(), (ImageView) def_view.findViewById(R.id.btn_speak).findViewById(R.id.icon_speaker2), R.drawable.speaker, R.color.selector_btn_speaker, R.color.word_color5, R.color.background_color2, true);

                    ProgressBar progress_bar=((ProgressBar) def_view.findViewById(R.id.btn_speak).findViewById(R.id.progress));
                    Drawable wrappedDrawable = progress_bar.getIndeterminateDrawable().getConstantState().newDrawable();
                    wrappedDrawable = wrappedDrawable.mutate();
                    progress_bar.setIndeterminateDrawable(wrappedDrawable);

                    String manufacturer = Build.MANUFACTURER;
                    String model=Build.MODEL;
                    if (Build.VERSION.SDK_INT < 11  || manufacturer.toLowerCase().contains("xiaomi") || model.toLowerCase().contains("xiaomi"))
                    {
                        def_view.findViewById(R.id.word).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(final View v) {
                                ((TextView) v).setSelected(true);
                                if (SharedClass.isFullTracker)
                                    sendTrackerEvent("Tap action", "Tap PoS word",
                                            ((TextView) v).getText().toString(), (long)1);

                                PopupMenu def_popup = new PopupMenu(getActivity(), v);
                                MenuInflater menuInflater = def_popup.getMenuInflater();
                                menuInflater.inflate(R.menu.def_popup, def_popup.getMenu());
                                def_popup.setOnDismissListener(new PopupMenu.OnDismissListener() {
                                    @Override
                                    public void onDismiss(PopupMenu menu) {
                                        v.setSelected(false);
                                    }
                                });

                                def_popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                    public boolean onMenuItemClick(MenuItem item) {
                                        switch (item.getItemId()) {
                                            case R.id.speak_option:
                                                def_view.findViewById(R.id.btn_speak).setVisibility(View.VISIBLE);
                                                def_view.findViewById(R.id.btn_speak).performClick();
                                                return true;
                                            case R.id.copy_option:
                                                SharedClass.copyClipboard(getActivity(), ((TextView) v).getText().toString(), parent_view,
                                                        "Menu Item action", "Tap copy PoS word");
                                                return true;
                                        }
                                        return true;
                                    }
                                });

                                def_popup.show();
                            }
                        });
                    }
                    else
                    {
                        ((TextView) def_view.findViewById(R.id.word)).setTextIsSelectable(true);
                        if(MyDBHelper.isEnglish(id))
                            ((TextView) def_view.findViewById(R.id.word)).setCustomSelectionActionModeCallback(new SelectCallBack(((TextView)def_view.findViewById(R.id.word)), SharedClass.voice2));
                        else
                            ((TextView) def_view.findViewById(R.id.word)).setCustomSelectionActionModeCallback(new SelectCallBack(((TextView)def_view.findViewById(R.id.word)), SharedClass.voice1));

                        ((TextView)def_view.findViewById(R.id.word)).setTextColor(getResources().getColor(R.color.word_color));
                    }

                    // The view is added before its layout listener is registered. The listener
                    // still fires on the first layout pass after attachment.
                    contentBlock.addView(def_view);

                    def_view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            if(def_view==null)
                                return;

                            try
                            {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    def_view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                } else {
                                    def_view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                }
                            } catch (NoSuchMethodError | Exception e1) {
                                def_view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            }

                            try
                            {
                                TextView txt_view=(TextView) def_view.findViewById(R.id.word);

                                Rect bounds = new Rect();
                                Paint textPaint = txt_view.getPaint();
                                textPaint.getTextBounds(txt_view.getText().toString(), 0, txt_view.getText().length(), bounds);

                                // There is no bullet and no example button here, so only the speak
                                // button's width is subtracted before the 90% test.
                                if(bounds.width()<(def_view.getWidth()-def_view.findViewById(R.id.btn_speak).getWidth())*0.9f) {
                                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)txt_view.getLayoutParams();
                                    layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                                    layoutParams.weight = 0f;
                                    txt_view.setLayoutParams(layoutParams);
                                }
                            }
                            catch(Exception e)
                            {}
                        }
                    });
                }
            }

            // Shown only when def_map had entries, though every list may have been skipped as
            // empty.
            parent_view.findViewById(R.id.basic_block).setVisibility(View.VISIBLE);
        }

        // Grammar rows also go into the basic block, after the definitions.
        if(grammar_map!=null && grammar_map.size()>0) {
            final ViewGroup contentBlock = (ViewGroup) parent_view.findViewById(R.id.basic_block).findViewById(R.id.content);

            // The two arrays are parallel: grammar_order gives the map keys and grammar_str gives
            // the title at the same index.
            String grammar_key[]=getResources().getStringArray(R.array.grammar_order);
            String grammar_title[]=getResources().getStringArray(R.array.grammar_str);

            // i follows the array position, not the count of rows added, and it is incremented
            // even for absent keys. Example: with keys [a,b,c] and only c present, the title used
            // is grammar_title[2].
            int i=0;
            for (String key : grammar_key) {
                if (grammar_map.containsKey(key)) {
                    final View grammar_view = inflater.inflate(R.layout.word_list_item_grammar, null);
                    String word_grammar = grammar_map.get(key);

                    ((TextView) grammar_view.findViewById(R.id.title)).setText(grammar_title[i] + ":");

                    // The halved top padding depends on the array position i, so it also applies
                    // when earlier keys produced no row.
                    if (i > 0)
                        grammar_view.setPadding(grammar_view.getPaddingLeft(), grammar_view.getPaddingTop() / 2, grammar_view.getPaddingRight(), grammar_view.getPaddingBottom());

                    SharedClass.resizeTextView((TextView) grammar_view.findViewById(R.id.title), getActivity());
                    SharedClass.resizePadding(grammar_view, getActivity());
                    ((TextView) grammar_view.findViewById(R.id.word)).setText(word_grammar);
                    SharedClass.resizePadding(grammar_view, getActivity());
                    SharedClass.resizeTextView((TextView) grammar_view.findViewById(R.id.word), getActivity());
                    SharedClass.resizePadding((TextView) grammar_view.findViewById(R.id.word), getActivity());
                    SharedClass.resizePadding(grammar_view.findViewById(R.id.btn_speak), getActivity());

                    grammar_view.findViewById(R.id.bullet).setVisibility(View.GONE);

                    // Grammar values are always spoken with voice1, with a last argument of 2,
                    // unlike the rows above.
                    setUpSound(word_grammar, grammar_view.findViewById(R.id.btn_speak), SharedClass.voice1, 2);
                    SharedClass.setTint(getActivity(), (ImageView) grammar_view.findViewById(R.id.btn_speak).findViewById(R.id.icon_speaker2), R.drawable.speaker, R.color.selector_btn_speaker, R.color.word_color5, R.color.background_color2, true);

                    ProgressBar progress_bar = ((ProgressBar) grammar_view.findViewById(R.id.btn_speak).findViewById(R.id.progress));
                    Drawable wrappedDrawable = progress_bar.getIndeterminateDrawable().getConstantState().newDrawable();
                    wrappedDrawable = wrappedDrawable.mutate();
                    progress_bar.setIndeterminateDrawable(wrappedDrawable);

                    String manufacturer = Build.MANUFACTURER;
                    String model = Build.MODEL;
                    if (Build.VERSION.SDK_INT < 11 || manufacturer.toLowerCase().contains("xiaomi") || model.toLowerCase().contains("xiaomi")) {
                        grammar_view.findViewById(R.id.word).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(final View v) {
                                ((TextView) v).setSelected(true);
                                if (SharedClass.isFullTracker)
                                    sendTrackerEvent("Tap action", "Tap grammar word",
                                            ((TextView) v).getText().toString(), (long)1);

                                PopupMenu def_popup = new PopupMenu(getActivity(), v);
                                MenuInflater menuInflater = def_popup.getMenuInflater();
                                menuInflater.inflate(R.menu.def_popup, def_popup.getMenu());
                                def_popup.setOnDismissListener(new PopupMenu.OnDismissListener() {
                                    @Override
                                    public void onDismiss(PopupMenu menu) {
                                        v.setSelected(false);
                                    }
                                });

                                def_popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                    public boolean onMenuItemClick(MenuItem item) {
                                        switch (item.getItemId()) {
                                            case R.id.speak_option:
                                                grammar_view.findViewById(R.id.btn_speak).setVisibility(View.VISIBLE);
                                                grammar_view.findViewById(R.id.btn_speak).performClick();
                                                return true;
                                            case R.id.copy_option:
                                                SharedClass.copyClipboard(getActivity(), ((TextView) v).getText().toString(), parent_view,
                                                        "Menu Item action", "Tap grammar word copy");
                                                return true;
                                        }
                                        return true;
                                    }
                                });

                                def_popup.show();
                            }
                        });
                    } else {
                        ((TextView) grammar_view.findViewById(R.id.word)).setTextIsSelectable(true);
                        ((TextView) grammar_view.findViewById(R.id.word)).setCustomSelectionActionModeCallback(new SelectCallBack(((TextView) grammar_view.findViewById(R.id.word)), SharedClass.voice1));
                        ((TextView) grammar_view.findViewById(R.id.word)).setTextColor(getResources().getColor(R.color.word_color));
                    }

                    grammar_view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            if (grammar_view == null)
                                return;

                            try {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    grammar_view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                } else {
                                    grammar_view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                }
                            } catch (NoSuchMethodError | Exception e1) {
                                grammar_view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            }


                            try {
                                Rect bounds = new Rect();

                                TextView txt_view = (TextView) grammar_view.findViewById(R.id.word);
                                Paint textPaint = txt_view.getPaint();
                                textPaint.getTextBounds(txt_view.getText().toString(), 0, txt_view.getText().length(), bounds);

                                // Grammar rows also subtract the title label's width and use a 95%
                                // threshold instead of 90%.
                                if (bounds.width() < (grammar_view.getWidth() - grammar_view.findViewById(R.id.title).getWidth() - grammar_view.findViewById(R.id.btn_speak).getWidth()) * 0.95f) {
                                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) txt_view.getLayoutParams();
                                    layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                                    layoutParams.weight = 0f;
                                    txt_view.setLayoutParams(layoutParams);
                                }
                            } catch (Exception e) {
                            }
                        }
                    });

                    contentBlock.addView(grammar_view);
                }

                i++;
            }

            parent_view.findViewById(R.id.basic_block).setVisibility(View.VISIBLE);
        }

        // English definitions go to their own block, or become cards in def_wrapper when eng_def
        // is set.
        if(engDef_map!=null && engDef_map.size()>0){
            if(!eng_def) {
                final ViewGroup contentBlock = (ViewGroup) parent_view.findViewById(R.id.engDef_block).findViewById(R.id.content);

                int def_count = 0;
                boolean show_more=false;

                for (LinkedHashMap.Entry<String, ArrayList<String>> entry : engDef_map.entrySet()) {
                    // Unless isLarge, the loop stops at the next entry once at least two
                    // definitions have been counted. Example: list sizes 1, 1 and 3 render the
                    // first two entries, then break with show_more set.
                    if(def_count>=2 && !isLarge) {
                        show_more=true;
                        break;
                    }

                    String pos = entry.getKey();
                    ArrayList<String> def_list = entry.getValue();

                    // A single part of speech with more than two definitions also shows the more
                    // button. generateEngDef still receives the full list.
                    if(def_list.size()>2 && !isLarge)
                        show_more=true;

                    generateEngDef(contentBlock, pos, def_list);

                    def_count += def_list.size();
                }

                // More than two parts of speech also turns on the more button, even if the loop
                // finished without breaking.
                if(!show_more && engDef_map.size()>2 && !isLarge)
                    show_more=true;

                if(show_more && !isLarge)
                    parent_view.findViewById(R.id.engDef_block).findViewById(R.id.title_bar).findViewById(R.id.btn_more).setVisibility(View.VISIBLE);
                else
                    parent_view.findViewById(R.id.engDef_block).findViewById(R.id.title_bar).findViewById(R.id.btn_more).setVisibility(View.GONE);

                // The plural title depends only on the definitions counted from the entries that
                // were rendered.
                if (def_count > 1)
                    ((TextView) parent_view.findViewById(R.id.engDef_block).findViewById(R.id.title)).setText(R.string.eng_defs);
                else
                    ((TextView) parent_view.findViewById(R.id.engDef_block).findViewById(R.id.title)).setText(R.string.eng_def);
                parent_view.findViewById(R.id.engDef_block).setVisibility(View.VISIBLE);
            }
            else
            {
                // Full mode: each part of speech becomes its own def_block card, appended to
                // def_wrapper with half-margin spacing.
                final ViewGroup contentBlock = (ViewGroup) parent_view.findViewById(R.id.def_wrapper);

                for(LinkedHashMap.Entry<String, ArrayList<String>> entry: engDef_map.entrySet()) {
                    String pos = entry.getKey();
                    ArrayList<String> def_list=entry.getValue();

                    View def_view = inflater.inflate(R.layout.def_block, null);

                    generateEngDef((ViewGroup) def_view.findViewById(R.id.content), pos, def_list);

                    // Padding is set to the half-margin dimension first, then passed through
                    // resizePadding.
                    def_view.findViewById(R.id.content).setPadding(0, (int)getResources().getDimension(R.dimen.content_margin_half), 0, (int)getResources().getDimension(R.dimen.content_margin_half));
                    SharedClass.resizePadding(def_view.findViewById(R.id.content), getActivity());

                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins((int)getResources().getDimension(R.dimen.content_margin_half), (int)getResources().getDimension(R.dimen.content_margin_half_small), (int)getResources().getDimension(R.dimen.content_margin_half), (int)getResources().getDimension(R.dimen.content_margin_half_small));
                    contentBlock.addView(def_view, layoutParams);
                }
            }
        }

        // Examples use either a capped summary block or the RecyclerView list, depending on the
        // examples flag.
        if(exampleList!=null && exampleList.size()>0){
            if(!examples) {
                final ViewGroup contentBlock = (ViewGroup) parent_view.findViewById(R.id.example_block).findViewById(R.id.content);

                int visible_limit=2;
                int ex_counter=0;
                for(ExampleSentenceList example: exampleList) {
                    if(ex_counter>=visible_limit && !isLarge)
                        break;

                    generateExample(contentBlock, example);

                    // A divider is added only between items that are shown. Example: with 5
                    // examples and isLarge false, item 0 gets a divider, item 1 does not (1 < 1
                    // fails), and the loop breaks at 2.
                    if(ex_counter<exampleList.size()-1 && (ex_counter <visible_limit-1 || isLarge))
                        contentBlock.addView(inflater.inflate(R.layout.divider2, null));

                    ex_counter++;
                }

                // The more button appears only when some examples were left out, which cannot
                // happen when isLarge is true.
                if (exampleList.size() > visible_limit && !isLarge)
                    parent_view.findViewById(R.id.example_block).findViewById(R.id.title_bar).findViewById(R.id.btn_more).setVisibility(View.VISIBLE);
                else
                    parent_view.findViewById(R.id.example_block).findViewById(R.id.title_bar).findViewById(R.id.btn_more).setVisibility(View.GONE);

                if (exampleList.size() > 1)
                    ((TextView) parent_view.findViewById(R.id.example_block).findViewById(R.id.title)).setText(R.string.examples);
                else
                    ((TextView) parent_view.findViewById(R.id.example_block).findViewById(R.id.title)).setText(R.string.example);

                parent_view.findViewById(R.id.example_block).setVisibility(View.VISIBLE);
            }
            else
            {
                // List mode gives the adapter only the examples, so the RecyclerView shows them
                // alone.
                listAdapter=new DetailsListAdapter(getActivity(), this, exampleList,null);
                ((RecyclerView)parent_view.findViewById(R.id.list)).setAdapter(listAdapter);

                ((RecyclerView)parent_view.findViewById(R.id.list)).scrollToPosition(0);
            }
        }

        if(related_list!=null && related_list.size()>0){
            if(!related) {
                final ViewGroup contentBlock = (ViewGroup) parent_view.findViewById(R.id.related_block).findViewById(R.id.content);

                // Related words follow the same pattern as the examples, with a summary limit of
                // three.
                int visible_limit=3;
                int ex_counter=0;
                for(SearchResultList example: related_list) {
                    if(ex_counter>=visible_limit && !isLarge)
                        break;

                    generateRelatedWord(contentBlock, example);

                    // With 4 related words and isLarge false, dividers follow items 0 and 1 but
                    // not item 2, the last one shown.
                    if(ex_counter<related_list.size()-1 && (ex_counter <visible_limit-1 || isLarge))
                        contentBlock.addView(inflater.inflate(R.layout.divider2, null));

                    ex_counter++;
                }

                if (related_list.size() > visible_limit && !isLarge)
                    parent_view.findViewById(R.id.related_block).findViewById(R.id.title_bar).findViewById(R.id.btn_more).setVisibility(View.VISIBLE);
                else
                    parent_view.findViewById(R.id.related_block).findViewById(R.id.title_bar).findViewById(R.id.btn_more).setVisibility(View.GONE);

                if (related_list.size() > 1)
                    ((TextView) parent_view.findViewById(R.id.related_block).findViewById(R.id.title)).setText(R.string.related_words);
                else
                    ((TextView) parent_view.findViewById(R.id.related_block).findViewById(R.id.title)).setText(R.string.related_word);

                parent_view.findViewById(R.id.related_block).setVisibility(View.VISIBLE);
            }
            else
            {
                // Given only the related list. This adapter replaces any examples adapter set just
                // above.
                listAdapter=new DetailsListAdapter(getActivity(), this, null, related_list);
                ((RecyclerView)parent_view.findViewById(R.id.list)).setAdapter(listAdapter);

                ((RecyclerView)parent_view.findViewById(R.id.list)).scrollToPosition(0);
            }
        }

        // On large layouts def_wrapper is always shown. Otherwise a list adapter, if one was
        // created, hides the scroll view in favour of the RecyclerView.
        if(isLarge) {
            parent_view.findViewById(R.id.def_wrapper).setVisibility(View.VISIBLE);
            setOnTouch(parent_view.findViewById(R.id.def_wrapper));
        }
        else {
            if (listAdapter != null) {
                parent_view.findViewById(R.id.scrollview).setVisibility(View.GONE);
                parent_view.findViewById(R.id.list).setVisibility(View.VISIBLE);
            }
            else {
                parent_view.findViewById(R.id.scrollview).setVisibility(View.VISIBLE);
                setOnTouch(parent_view.findViewById(R.id.def_wrapper));
            }
        }

        // From API 11 on, the progress overlay fades out over 300ms. It is hidden and sf is
        // notified only when the animation ends. On older versions it is hidden at once, without
        // notifying sf.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_tran_out);
            animation.setDuration(300);
            // Applies the animation's start state before it begins, so the overlay does not show
            // one frame at its unanimated state.
            animation.setFillBefore(true);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Errors while hiding the overlay or notifying sf are ignored, so the
                    // animation callback never throws.
                    try
                    {
                        parent_view.findViewById(R.id.progress_wrapper).setVisibility(View.GONE);

                        if(sf!=null)
                            sf.detailsFinishUpdate();
                    }
                    catch(Exception e){}
                }

                @Override
                public void onAnimationRepeat(Animation animation) {}
            });
            parent_view.findViewById(R.id.progress_wrapper).startAnimation(animation);
        } else {
            parent_view.findViewById(R.id.progress_wrapper).setVisibility(View.GONE);
        }

        // App indexing runs only for positive ids in the normal summary view, not in any of the
        // three full-list modes.
        if(id>0 && !examples && !eng_def && !related){
            try {
                Map<String, ArrayList<String>> word_list = SharedClass.dbConnect.getFirstDefinitionForPos(id, SharedClass.chi_details);

                for (Map.Entry<String, ArrayList<String>> entry : word_list.entrySet()) {
                    String pos = entry.getKey();

                    ArrayList<String> value=entry.getValue();
                    String eng="";

                    // Definitions are joined with "; ". Example: pos "noun" with ["a","b"] gives
                    // indexTitle "noun - a; b".
                    for(String definition: value)
                    {
                        if(eng.length()>0)
                            eng+="; ";

                        eng+=definition;
                    }

                    indexTitle = pos + " - " + eng;

                    startAppIndexing(pos, indexTitle);
                    // Only the first part-of-speech entry is indexed, then the loop exits.
                    break;
                }
            }
            catch(Exception e){}
        }

        // Runs last, after every block has been built and the overlay animation has been started.
        recreate=false;
    }
}
