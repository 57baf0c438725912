/*
 * Shows the detail page of one dictionary entry: it sizes the headline and section headers to the
 * user's font scale, builds a wrapped list of similar words, attaches a popup menu to the headword
 * and manages audio playback. refreshView applies sizes and ads to parent_view, which must already
 * be inflated. showSimilarWords lays out the word list only after the container has been measured.
 * setOnTouch walks the view tree so any touch closes an open text selection. stopCurrentPlay and
 * OnAudioFocus share temp_player, current_player and the parallel player lists, resetting players
 * so they can be prepared again.
 */
package com.drabetia.dictionary.german;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.widget.PopupMenu;
import java.util.ArrayList;
import java.util.HashMap;

public class DetailsFragment extends AdsFragment2 {
    /**
     * Parallel to playerReadyList: the same index in both lists refers to one player and whether
     * it is prepared; stopCurrentPlay looks up current_player here to clear its flag.
     */
    ArrayList<MediaPlayer> playerList;
    ArrayList<Boolean> playerReadyList;
    /**
     * Depth of this page in a chain of opened words; a similar-word tap opens the next page with
     * page_index + 1, and the value is kept across state saves.
     */
    int page_index = 0;
    boolean temp_player_ready;
    MediaPlayer temp_player,current_player;
    private ArrayList<SearchResultList> similar_list;
    private HashMap<String, String> basic_info_map;
    private boolean show = false;
    /**
     * Set by a similar-word tap so quick repeat taps open only one page; nothing in this class
     * sets it back to false.
     */
    private boolean transiting = false;
    private boolean translate_from_eng = true;
    private boolean translate_to_eng = true;
    private TextToSpeech mTts;
    /**
     * Kept as Object and cast to ActionMode only behind an SDK level check in
     * handleActionCallback.
     */
    Object popup_mode;
    /**
     * Not positive means the page has no dictionary id; that case tracks the plain word field and
     * saves the translate_* fields, while a positive id reads from basic_info_map.
     */
    public int id = -1;
    /**
     * Starts at 0; the convert menu option sets it to 2 when it is 1 and to 1 otherwise, so the
     * first use from 0 goes to 1.
     */
    public int chi_mode = 0;
    String word = "", translate_def = "", pageId = "";
    public SearchFragment sf;


    @SuppressWarnings("deprecation")
    private void showSimilarWords() {
        // Null or empty list leaves related_block2 in its current visibility and adds nothing.
        if ((similar_list != null) && (similar_list.size() > 0))  {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            final ViewGroup content_container = (ViewGroup) parent_view
                    .findViewById(R.id.related_block2).findViewById(R.id.content);
            content_container.setPadding(0, 0, 0, (int) getResources().getDimension(R.dimen.content_margin_half));
            View wlt = inflater.inflate(
                    R.layout.word_list_title2, null);
            ((TextView) wlt.findViewById(R.id.title))
                    .setText(R.string.similar_title);
            ((TextView) wlt.findViewById(R.id.title)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ((TextView) wlt.findViewById(R.id.title)).getTextSize() * SharedClass.font_size_values[SharedClass.font_size_index]);
            wlt.setPadding((int) getResources().getDimension(R.dimen.content_margin), (int) getResources().getDimension(R.dimen.content_margin_half), (int) getResources().getDimension(R.dimen.content_margin), (int) getResources().getDimension(R.dimen.content_margin_half));
            content_container.addView(wlt);

            // The row wrapping needs the container's real width, which is only known after layout,
            // so the list is built in a one-shot global layout callback rather than here.
            ViewTreeObserver viewTreeObserver = content_container.getViewTreeObserver();
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (content_container == null) return;
                    if (getActivity() == null) return;
                    // now we can retrieve the width and height
                    try {
                        // The listener is removed before anything is added, because adding rows
                        // causes further layout passes and would otherwise run the callback again
                        // and append the list repeatedly. API 16 renamed the removal method; the
                        // catches fall back to the older name.
                        if (Build.VERSION.SDK_INT >= 16)
                            content_container.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        else
                            content_container.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } catch (NoSuchMethodError e) {
                        content_container.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } catch (Exception e){
                        content_container.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }

                    try {
                        LinearLayout row = new LinearLayout(getActivity());

                        row.setOrientation(LinearLayout.HORIZONTAL);
                        row.setPadding((int) getResources().getDimension(R.dimen.content_margin), 0, (int) getResources().getDimension(R.dimen.content_margin), 0);
                        // Usable width is the container width minus left and right content
                        // margins, the same margins each row is padded with.
                        final float screen_size = content_container.getWidth() - getResources().getDimension(R.dimen.content_margin)*2;

                        // Each row gets a budget of 80% of the usable width. Example: a 1000 px
                        // container with 20 px margins gives screen_size 960 and a budget of 768
                        // px per row.
                        float left_size = 0.8f*screen_size;
                        Rect fullRect = new Rect();
                        // At most the first 15 similar words are shown.
                        for (int i = 0; i < Math.min(similar_list.size(), 15); i++) {
                            // Every word after the first is preceded by its own ", " separator
                            // view, measured and wrapped like a word, so a row can start with a
                            // separator.
                            if (i > 0) {
                                TextView t = (TextView) inflater.inflate(R.layout.similar_text, null);
                                t.setText(", ");
                                SharedClass.resizeTextView(t, getActivity());
                                t.getPaint().getTextBounds(t.getText().toString(), 0, t.getText().length(), fullRect);
                                t.setTextColor(getResources().getColor(R.color.word_color));
                                // Wrapping rule: if the piece is wider than what is left, the
                                // current row is committed and a fresh row with a full budget is
                                // started. Example: 100 px left and a 120 px word moves the word
                                // to a new row, leaving 768 − 120 = 648 px.
                                if (fullRect.width() > left_size) {
                                    content_container.addView(row);
                                    row = new LinearLayout(getActivity());
                                    row.setOrientation(LinearLayout.HORIZONTAL);
                                    row.setPadding((int) getResources().getDimension(R.dimen.content_margin), 0, (int) getResources().getDimension(R.dimen.content_margin), 0);
                                    left_size = 0.8f*screen_size;
                                }

                                // Widths come from getTextBounds on the paint after
                                // resizeTextView, so the budget tracks the scaled text size; no
                                // padding or spacing between views is counted.
                                left_size = left_size - fullRect.width();

                                row.addView(t);

                            }
                            TextView t = (TextView) inflater.inflate(R.layout.similar_text, null);
                            t.setText(similar_list.get(i).getDisplayWord());
                            // The tag stores the list index so the shared click handler can find
                            // the matching entry in similar_list.
                            t.setTag(i);

                            t.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    if (transiting) return;
                                    transiting = true;
                                    // Opens the tapped word using its id from similar_list, the
                                    // shown text, the view and the next page depth.
                                    SharedClass.openWordSub(getActivity(), getString(R.string.suggested_word), similar_list.get(Integer.parseInt(v.getTag().toString())).getId() + "", ((TextView) v).getText().toString(), v, 5, page_index + 1);
                                }
                            });

                            SharedClass.resizeTextView(t, getActivity());
                            t.getPaint().getTextBounds(t.getText().toString(), 0, t.getText().length(), fullRect);

                            // A single word wider than the whole budget still lands on a fresh
                            // row, since nothing checks it again after the row is reset.
                            if (fullRect.width() > left_size) {
                                content_container.addView(row);
                                row = new LinearLayout(getActivity());
                                row.setOrientation(LinearLayout.HORIZONTAL);
                                row.setPadding((int) getResources().getDimension(R.dimen.content_margin), 0, (int) getResources().getDimension(R.dimen.content_margin), 0);
                                left_size = 0.8f*screen_size;
                            }

                            left_size = left_size - fullRect.width();


                            row.addView(t);
                        }
                        // The last row is never committed inside the loop, so it is added here.
                        content_container.addView(row);
                    } catch (Exception e) {

                    }

                }
            });
            // The block is made visible at once; its word rows appear only after the layout
            // callback runs.
            parent_view.findViewById(R.id.related_block2).setVisibility(LinearLayout.VISIBLE);

        }
    }
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {

        SharedClass.appendLog("save detail");
        // These keys are saved on every call; the three translate_* keys are saved only when id is
        // not positive, so restoring code must allow for them being absent.
        savedInstanceState.putString("word", word);
        savedInstanceState.putInt("id", id);
        savedInstanceState.putInt("chi_mode", chi_mode);
        savedInstanceState.putString("pageId", pageId);
        savedInstanceState.putInt("page_index", page_index);
        if (id <= 0) {
            savedInstanceState.putBoolean("translate_from_eng", translate_from_eng);
            savedInstanceState.putBoolean("translate_to_eng", translate_to_eng);
            savedInstanceState.putString("translate_def", translate_def);
        }
        super.onSaveInstanceState(savedInstanceState);
    }
    private void showFlashCard(String word)
    {
        Intent intent;
        intent = new Intent(getActivity(), FlashCard.class);
        intent.putExtra("word", word);
        // The current orientation is passed along with the word so FlashCard receives it as an
        // extra.
        intent.putExtra("orientation", getResources().getConfiguration().orientation);
        getActivity().startActivity(intent);
        // The slide transition is applied after startActivity so it covers the change to the new
        // activity.
        SharedClass.slideInTransition(getActivity(), true);
    }

    @SuppressWarnings("deprecation")
    public void refreshView()
    {
        // Reuses the ad container if already found and requests native ads only for non-pro users.
        show_banner = true;
        if (adView_wrapper2 == null) adView_wrapper2 = (ViewGroup) parent_view.findViewById(R.id.ads_block);

        if (!SharedClass.pro) getNativeAds();

        ((TextView) parent_view.findViewById(R.id.word)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size_headline)*SharedClass.font_size_values[SharedClass.font_size_index]);
        SharedClass.resizePadding((TextView) parent_view.findViewById(R.id.word), getActivity());
        parent_view.findViewById(R.id.btn_fav).setPadding(parent_view.findViewById(R.id.btn_fav).getPaddingLeft(), (int) getResources().getDimension(R.dimen.content_margin_half), parent_view.findViewById(R.id.btn_fav).getPaddingRight(), (int) getResources().getDimension(R.dimen.content_margin_half));
        parent_view.findViewById(R.id.btn_fav2).setPadding(parent_view.findViewById(R.id.btn_fav2).getPaddingLeft(), (int) getResources().getDimension(R.dimen.content_margin_half), parent_view.findViewById(R.id.btn_fav2).getPaddingRight(), (int) getResources().getDimension(R.dimen.content_margin_half));

        // The definition, example and related blocks each get the same header treatment: fixed
        // margins, base text size, then resizeTextView and resizePadding. Setting the base size
        // first keeps repeated calls from building on an earlier resize.
        View wlt = parent_view.findViewById(R.id.engDef_block).
                findViewById(R.id.title_bar).findViewById(R.id.word_title);

        wlt.findViewById(R.id.title).setPadding((int) getResources().getDimension(R.dimen.content_margin), (int) getResources().getDimension(R.dimen.content_margin_half), (int) getResources().getDimension(R.dimen.content_margin), (int) getResources().getDimension(R.dimen.content_margin_half));

        ((TextView) wlt.findViewById(R.id.title))
                .setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size3));
        SharedClass.resizeTextView((TextView) wlt.findViewById(R.id.title), getActivity());
        SharedClass.resizePadding((TextView) wlt.findViewById(R.id.title), getActivity());


        wlt.findViewById(R.id.btn_more).setPadding((int) getResources().getDimension(R.dimen.content_margin), (int) getResources().getDimension(R.dimen.content_margin_half), (int) getResources().getDimension(R.dimen.content_margin), (int) getResources().getDimension(R.dimen.content_margin_half));
        ((TextView) wlt.findViewById(R.id.btn_more)).setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimensionPixelSize(R.dimen.tab_text_size));
        SharedClass.resizeTextView((TextView) wlt.findViewById(R.id.btn_more), getActivity());
        SharedClass.resizePadding((TextView) wlt.findViewById(R.id.btn_more), getActivity());

        // The "more" button shows only when isLarge is false; on large layouts it is hidden.
        if (!isLarge) {
            wlt.findViewById(R.id.btn_more).setVisibility(View.VISIBLE);
        }
        else {
            wlt.findViewById(R.id.btn_more).setVisibility(View.GONE);
        }

        wlt = parent_view.findViewById(R.id.example_block).
                findViewById(R.id.title_bar).findViewById(R.id.word_title);

        wlt.findViewById(R.id.title).setPadding((int) getResources().getDimension(R.dimen.content_margin), (int) getResources().getDimension(R.dimen.content_margin_half), (int) getResources().getDimension(R.dimen.content_margin), (int) getResources().getDimension(R.dimen.content_margin_half));

        ((TextView) wlt.findViewById(R.id.title))
                .setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size3));
        SharedClass.resizeTextView((TextView) wlt.findViewById(R.id.title), getActivity());
        SharedClass.resizePadding((TextView) wlt.findViewById(R.id.title), getActivity());

        wlt.findViewById(R.id.btn_more).setPadding((int) getResources().getDimension(R.dimen.content_margin), (int) getResources().getDimension(R.dimen.content_margin_half), (int) getResources().getDimension(R.dimen.content_margin), (int) getResources().getDimension(R.dimen.content_margin_half));
        ((TextView) wlt.findViewById(R.id.btn_more)).setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimensionPixelSize(R.dimen.tab_text_size));
        SharedClass.resizeTextView((TextView) wlt.findViewById(R.id.btn_more), getActivity());
        SharedClass.resizePadding((TextView) wlt.findViewById(R.id.btn_more), getActivity());

        if (!isLarge) {
            wlt.findViewById(R.id.btn_more).setVisibility(View.VISIBLE);
        }
        else {
            wlt.findViewById(R.id.btn_more).setVisibility(View.GONE);
        }

        wlt = parent_view.findViewById(R.id.related_block).
                findViewById(R.id.title_bar).findViewById(R.id.word_title);

        wlt.findViewById(R.id.title).setPadding((int) getResources().getDimension(R.dimen.content_margin), (int) getResources().getDimension(R.dimen.content_margin_half), (int) getResources().getDimension(R.dimen.content_margin), (int) getResources().getDimension(R.dimen.content_margin_half));

        ((TextView) wlt.findViewById(R.id.title))
                .setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size3));
        SharedClass.resizeTextView((TextView) wlt.findViewById(R.id.title), getActivity());
        SharedClass.resizePadding((TextView) wlt.findViewById(R.id.title), getActivity());

        wlt.findViewById(R.id.btn_more).setPadding((int) getResources().getDimension(R.dimen.content_margin), (int) getResources().getDimension(R.dimen.content_margin_half), (int) getResources().getDimension(R.dimen.content_margin), (int) getResources().getDimension(R.dimen.content_margin_half));
        ((TextView) wlt.findViewById(R.id.btn_more)).setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimensionPixelSize(R.dimen.tab_text_size));
        SharedClass.resizeTextView((TextView) wlt.findViewById(R.id.btn_more), getActivity());
        SharedClass.resizePadding((TextView) wlt.findViewById(R.id.btn_more), getActivity());
        // The related block hides its "more" button whatever the layout size.
        wlt.findViewById(R.id.btn_more).setVisibility(View.GONE);

    }

    @SuppressLint("NewApi")
    private void handleActionCallback() {
        // finish the text selection action mode, if one is open
        if (popup_mode != null && Build.VERSION.SDK_INT >= 11)
            ((ActionMode) popup_mode).finish();
    }

    @SuppressWarnings("deprecation")
    private void addWordMenu(final TextView wordTV)
    {
        // The popup is built anew on each tap. Taps are ignored while word is empty or the
        // fragment is detached.
        wordTV.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (word.length() == 0) return;
                if (getActivity() == null) return;
                if (SharedClass.isFullTracker) {
                    // Tracking uses the plain word when there is no dictionary id, and the "word"
                    // entry of basic_info_map otherwise.
                    if (id <= 0) {
                        sendTrackerEvent("Tap action", "Tap word", word,
                                (long) 1);
                    } else {
                        sendTrackerEvent("Tap action", "Tap word", basic_info_map.get("word"),
                                (long) 1);
                    }
                }

                // The headword is coloured while the popup is open, and the dismiss listener sets
                // it to word_color3.
                wordTV.setTextColor(getResources().getColor(R.color.select_color));
                PopupMenu popup = new PopupMenu(getActivity(), wordTV);
                //Inflating the Popup using xml file
                popup.getMenuInflater()
                        .inflate(R.menu.word_popup, popup.getMenu());
                popup.setOnDismissListener(new PopupMenu.OnDismissListener(){

                    @Override
                    public void onDismiss(PopupMenu menu) {

                        wordTV.setTextColor(getResources().getColor(R.color.word_color3));

                    }

                });
                // Both branches hide the same two items, so copy_option2 and convert_option never
                // show in this popup whatever id is.
                if (id <= 0) {
                    popup.getMenu().findItem(R.id.copy_option2).setVisible(false);
                    popup.getMenu().findItem(R.id.convert_option).setVisible(false);
                }
                else {
                    popup.getMenu().findItem(R.id.convert_option).setVisible(false);
                    popup.getMenu().findItem(R.id.copy_option2).setVisible(false);
                }

                //registering popup with OnMenuItemClickListener
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId())
                        {
                            case R.id.card_option:
                                // The flash card gets the text as displayed, which after a convert
                                // can be the other script form.
                                showFlashCard(wordTV.getText().toString());
                                sendTrackerEvent("Menu Item action", "Tap flashcard", wordTV.getText().toString(),
                                        (long) 1);
                                return true;
                            case R.id.convert_option:
                                // Convert toggles the headword between the "US_chsWord" and "word"
                                // entries of basic_info_map, with chi_mode recording which one is
                                // shown.
                                if (chi_mode == 1) {
                                    sendTrackerEvent("Menu Item action", "Tap 繁→简", basic_info_map.get("US_chsWord"),
                                            (long) 1);
                                    wordTV.setText(basic_info_map.get("US_chsWord"));
                                    chi_mode = 2;
                                }
                                else {
                                    sendTrackerEvent("Menu Item action", "Tap 简→繁", basic_info_map.get("word"),
                                            (long) 1);
                                    wordTV.setText(basic_info_map.get("word"));
                                    chi_mode = 1;
                                }
                                return true;
                            case R.id.copy_option2a:
                                // One copy option runs the "UK_pinyin" entry through
                                // SearchResultList.getPinyinSound before copying; the other copies
                                // the stored value unchanged.
                                SharedClass.copyClipboard(getActivity(), SearchResultList.getPinyinSound(basic_info_map.get("UK_pinyin")), parent_view, "Menu Item action", "Tap copy Pīn yīn");
                                return true;
                            case R.id.copy_option2b:
                                SharedClass.copyClipboard(getActivity(), basic_info_map.get("UK_pinyin"), parent_view, "Menu Item action", "Tap copy Pin1 yin1");
                                return true;
                            case R.id.copy_option:
                                SharedClass.copyClipboard(getActivity(), wordTV.getText().toString(), parent_view, "Menu Item action", "Tap copy");
                                return true;
                            default:
                                // Unknown items are still reported as handled.
                                return true;
                        }

                    }
                });

                popup.show();//showing popup menu
            }
        });
    }

    @SuppressLint("NewApi")
    public void setOnTouch(View view) {
        if (view == null) return;


        try {
            // The empty branch and the following if test the same condition, so each view receives
            // exactly one of the two listeners.
            if ((view instanceof TextView) && (Build.VERSION.SDK_INT >= 11) && (((TextView) view).isTextSelectable()))
            {
            }
            else
                view.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        handleActionCallback();
                        if (isLarge) {
                            if (sf != null) sf.hideSearch();
                        }
                        return false;
                    }
                });

            if ((view instanceof TextView) && (Build.VERSION.SDK_INT >= 11) && (((TextView) view).isTextSelectable()))
                view.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (isLarge) {
                            if (sf != null) sf.hideSearch();
                        }
                        return false;
                    }
                });
            // Recursion goes into child views of ordinary ViewGroups but not into AdapterView
            // items.
            if ((view instanceof ViewGroup) && !(view instanceof AdapterView)) {

                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {

                    View innerView = ((ViewGroup) view).getChildAt(i);

                    setOnTouch(innerView);

                }

            }
        } catch (Exception e){
        }
    }

    private void stopCurrentPlay()
    {

        // Stops text-to-speech, then the one-off temp_player, then current_player; current_player
        // is always null afterwards.
        if (mTts != null)
            mTts.stop();

        // temp_player is released only if marked ready and playing; if it is not playing it is
        // kept as is.
        if (temp_player_ready)
        try {
            if ((temp_player != null) && (temp_player.isPlaying())) {
                temp_player.pause();
                temp_player.release();
                temp_player = null;
                temp_player_ready = false;
            }
        }
        catch(Exception e)
        {
            // On a failure temp_player is released if possible and dropped, so no half-stopped
            // player remains.
            if (temp_player != null)
                try {temp_player.release();} catch(Exception ee) {};
            temp_player = null;
            temp_player_ready = false;
        }

        try {
            if ((current_player != null) && (current_player.isPlaying())) {
                // current_player is reset instead of released so the same object stays in
                // playerList; stream type and listeners are set again because reset clears the
                // player's setup.
                current_player.pause();
                current_player.reset();
                current_player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                current_player.setOnPreparedListener(new PreparedListener());
                current_player
                        .setOnCompletionListener(new CompleteListener());
                // The player is marked not ready and its speaker view reset only when it is in
                // playerList; a player not in the list is just reset.
                if (playerList.indexOf(current_player) >= 0) {
                    playerReadyList.set(playerList.indexOf(current_player), false);
                    resetSpeakerView(playerList.indexOf(current_player));
                }
            }
        }
        catch(Exception e)
        {
            // The failure path repeats the same reset and re-arming so the list entry stays
            // reusable even when pause or isPlaying throws.
            if (current_player != null)
                try {current_player.reset();} catch(Exception ee) {};
            if (current_player != null) {
                current_player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                current_player.setOnPreparedListener(new PreparedListener());
                current_player.setOnCompletionListener(new CompleteListener());
                if (playerList.indexOf(current_player) >= 0) {
                    playerReadyList.set(playerList.indexOf(current_player), false);
                    resetSpeakerView(playerList.indexOf(current_player));
                }
            }
        }
        current_player = null;
    }

    /**
     * Full, transient and duckable focus losses each start stopPlayerRunnable on a new thread;
     * focus gain and other codes do nothing, and the thread made for them is never started.
     */
    class OnAudioFocus implements AudioManager.OnAudioFocusChangeListener {
        @Override
        public void onAudioFocusChange(int focusChange) {
            Thread stopThread = new Thread(stopPlayerRunnable);

            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS:
                    stopThread.start();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    stopThread.start();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    stopThread.start();
                    break;
            }
        }
    }
    private void resetSound()
    {

    }

    /**
     * Sets the bottom padding of def_wrapper to space pixels; it does nothing before the view
     * exists or after the fragment is detached.
     */
    public void updateSpace(final int space) {
        if (parent_view == null) return;
        if (getActivity() == null) return;

        parent_view.findViewById(R.id.def_wrapper).setPadding(0, 0,0, space);
    }

}
