/*
 * Displays a random dictionary word as a card with its definitions, next to buttons for history,
 * the analyzer and a fresh word, plus an ad area. A refresh tap sets working, runs
 * getRandomWordRunnable on a new thread to read SharedClass.dbConnect, and starts the hide
 * animation. The runnable posts a Message to updateUI_handler, which rebuilds the card on the main
 * thread, plays the show animation and clears working. The views cached in onCreateView, and the
 * inflater and animations loaded in onActivityCreated, must exist before that handler runs. The
 * tap_word flag lets only one navigation start per resume, and two handlers set in onCreate drive
 * the visibility of the ad container.
 */
package com.drabetia.dictionary.german;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class SuggestionFragment extends AdsFragment {
    /**
     * word and id hold the currently shown word and its id as strings, both set together in
     * updateUI_handler; id stays null until the first fetch succeeds, which keeps the card click
     * inert.
     */
    String word, id;
    /**
     * Set by each of the three navigation clicks and cleared only in onResume, so repeated taps
     * before coming back start at most one activity.
     */
    boolean tap_word;
    Animation animate_show, animate_hide;
    /**
     * True from a refresh click until updateUI_handler handles the result, success or failure, so
     * overlapping fetch threads are not started.
     */
    boolean working = false;
    int paddingBottom = 0;
    /**
     * Title text size captured before font scaling in onCreateView, so refresh can rescale from
     * the base size instead of compounding the factor.
     */
    float original_text_size;
    /**
     * Set in onActivityCreated and used by updateUI_handler to inflate one row per definition.
     */
    LayoutInflater inflater;

    public static SuggestionFragment newInstance() {
        return new SuggestionFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        get_ads = true;
        special = true;
        // Banner result handler: a positive what shows the ad container and gives the wrapper a
        // card_radius margin on every side, while zero or negative hides the container; it does
        // nothing while the fragment is detached or its views are not yet created.
        banner_callback = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (getActivity() == null) {
                    return;
                }
                if (parent_view == null) {
                    return;
                }
                if (adView_wrapper == null) {
                    return;
                }

                if (msg.what > 0) {
                    parent_view.findViewById(R.id.ads_container).setVisibility(View.VISIBLE);

                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) adView_wrapper.getLayoutParams();
                    params.setMargins((int) getResources().getDimension(R.dimen.card_radius),
                            (int) getResources().getDimension(R.dimen.card_radius),
                            (int) getResources().getDimension(R.dimen.card_radius),
                            (int) getResources().getDimension(R.dimen.card_radius));
                    adView_wrapper.setLayoutParams(params);
                } else {
                    parent_view.findViewById(R.id.ads_container).setVisibility(View.GONE);
                }
            }
        };
        // Native ad result handler: on a positive what the container is made INVISIBLE rather than
        // VISIBLE, so it takes part in layout while hidden, the wrapper margins are zeroed, and a
        // layout listener reveals it after the next layout pass; otherwise the container is GONE.
        native_callback = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (getActivity() == null)
                    return;
                if (parent_view == null) {
                    return;
                }
                if (adView_wrapper == null) {
                    return;
                }


                if (msg.what > 0) {
                    parent_view.findViewById(R.id.ads_container).setVisibility(View.INVISIBLE);

                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) adView_wrapper.getLayoutParams();
                    params.setMargins(0, 0, 0, 0);
                    adView_wrapper.setLayoutParams(params);
                    SharedClass.appendLog("native_callback");
                    // The listener removes itself first, then, only if the wrapper already holds a
                    // child view, posts a message that makes the container and the wrapper
                    // visible.
                    parent_view.getViewTreeObserver().addOnGlobalLayoutListener(
                            new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {

                                    // gets called after layout has been done, but before display

                                    // ensure we don't get called back multiple times
                                    if (parent_view == null) {
                                        return;
                                    }
                                    try {
                                        // removeOnGlobalLayoutListener exists from API 16
                                        // (JELLY_BEAN); older releases only have the deprecated
                                        // removeGlobalOnLayoutListener, which the catch also falls
                                        // back to.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                            parent_view.getViewTreeObserver()
                                                    .removeOnGlobalLayoutListener(this);
                                        } else {
                                            parent_view.getViewTreeObserver()
                                                    .removeGlobalOnLayoutListener(this);
                                        }
                                    } catch (NoSuchMethodError | Exception e) {
                                        parent_view.getViewTreeObserver()
                                                .removeGlobalOnLayoutListener(this);
                                    }

                                    if (adView_wrapper == null) {
                                        return;
                                    }
                                    if (adView_wrapper.getChildCount() == 0) {
                                        return;
                                    }
                                    try {
                                        adView_wrapper.getChildAt(0);
                                        // The visibility change is posted as a message rather than
                                        // done inline, so it runs after the current layout
                                        // callback returns; the handler rechecks the fragment and
                                        // its views because they may be gone by then.
                                        new Handler() {
                                            @Override
                                            public void handleMessage(Message msg) {
                                                if (getActivity() == null) {
                                                    return;
                                                }
                                                if (parent_view == null) {
                                                    return;
                                                }
                                                if (parent_view.findViewById(R.id.ads_container) == null) {
                                                    return;
                                                }
                                                parent_view.findViewById(R.id.ads_container).setVisibility(View.VISIBLE);
                                                if (adView_wrapper != null) {
                                                    adView_wrapper.setVisibility(View.VISIBLE);
                                                }
                                            }
                                        }.sendMessage(new Message());
                                    } catch (Exception e) {

                                    }

                                }
                            });
                } else {
                    parent_view.findViewById(R.id.ads_container).setVisibility(View.GONE);
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept in parent_view, which every handler and later lifecycle method
        // reads; attachToRoot is false because the fragment manager attaches it.
        final View v = inflater.inflate(R.layout.suggestion_fragment, container, false);
        parent_view = v;

        v.findViewById(R.id.btn_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignoring clicks while working means a second tap during a fetch neither starts
                // another thread nor restarts the hide animation.
                if (working) {
                    return;
                }
                working = true;

                // The database read runs off the main thread and its result comes back through
                // updateUI_handler, which plays animate_show; animate_hide must already have been
                // loaded in onActivityCreated.
                new Thread(getRandomWordRunnable).start();
                parent_view.findViewById(R.id.def_wrapper).startAnimation(animate_hide);

            }
        });
        v.findViewById(R.id.card_area).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No word has loaded yet, so there is nothing to open.
                if (id == null || id.equals("")) {
                    return;
                }
                if (tap_word) {
                    return;
                }
                tap_word = true;

                if (SharedClass.isFullTracker) {
                    sendTrackerEvent("Button Action", "Tap random word", word, 1);
                }

                // On large screens the word opens in SearchActivity with request code 8 and the id
                // kept as a string; otherwise ResultDetails gets request code 5 with the id parsed
                // to an int, so id must hold a decimal number on that path.
                if (isLarge) {
                    final Intent i = new Intent(getActivity(),
                            SearchActivity.class);
                    i.putExtra("word", word);
                    i.putExtra("id", id);
                    i.putExtra("shared", false);

                    getActivity().startActivityForResult(i, 8);
                    slideInTransition();
                } else {
                    // A negative tap_count leaves counting off; otherwise each tap increments it
                    // and stores it synchronously with commit under the key tap_count.
                    if (SharedClass.tap_count >= 0) {
                        SharedClass.tap_count++;

                        SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
                        SharedPreferences.Editor editor = app_preferences.edit();
                        editor.putInt("tap_count", SharedClass.tap_count);
                        editor.commit();
                    }

                    final Intent i = new Intent(getActivity(),
                            ResultDetails.class);
                    i.putExtra("id", Integer.parseInt(id));
                    i.putExtra("word", word);
                    i.putExtra("shared", false);

                    getActivity().startActivityForResult(i, 5);
                    SharedClass.slideInTransition(getActivity());
                }
            }
        });
        v.findViewById(R.id.btn_phrasebook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Shares tap_word with the card and the analyzer button, so only one of them can
                // navigate until onResume.
                if (tap_word) {
                    return;
                }
                tap_word = true;

                historyClick();
            }
        });
        v.findViewById(R.id.btn_analyze).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tap_word) {
                    return;
                }
                tap_word = true;

                SharedClass.openAnalyzer(getActivity());
            }
        });

        SharedClass.appendLog("SuggestionFragment");

        ((TextView) v.findViewById(R.id.btn_learn_more)).setText(((TextView) v.findViewById(R.id.btn_learn_more)).getText().toString().toUpperCase());

        ((TextView) v.findViewById(R.id.btn_phrasebook).findViewById(R.id.text)).setText(R.string.menu_bookmark);
        ((TextView) v.findViewById(R.id.btn_analyze).findViewById(R.id.text)).setText(R.string.analyzer);

        ((TextView) v.findViewById(R.id.btn_phrasebook).findViewById(R.id.text)).setTextColor(getResources().getColor(R.color.word_color3));
        ((TextView) v.findViewById(R.id.btn_analyze).findViewById(R.id.text)).setTextColor(getResources().getColor(R.color.word_color3));

        // The last entry of font_size_values is applied 0.1 smaller; e.g. a 40 px base with a last
        // factor of 1.3 gives 40 × 1.2 = 48 px, while any other index multiplies by its factor
        // unchanged.
        original_text_size = ((TextView) v.findViewById(R.id.title)).getTextSize();
        if (SharedClass.font_size_index == SharedClass.font_size_values.length - 1) {
            ((TextView) v.findViewById(R.id.title)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ((TextView) v.findViewById(R.id.title)).getTextSize() * (SharedClass.font_size_values[SharedClass.font_size_index] - 0.1f));
        } else {
            ((TextView) v.findViewById(R.id.title)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ((TextView) v.findViewById(R.id.title)).getTextSize() * (SharedClass.font_size_values[SharedClass.font_size_index]));
        }


        // Cached for the ad handlers, which return early while it is null.
        adView_wrapper = (ViewGroup) v.findViewById(R.id.ads_wrapper_suggest);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A closing activity skips the rest of the setup below.
        if (getActivity().isFinishing()) {
            return;
        }

        // Bottom padding leaves room for a fab_size element: fab_size alone in large landscape,
        // otherwise fab_size plus content_margin. updateSpace can later replace it.
        if (isLarge && isLandscape()) {
            paddingBottom = (int) (0 +
                    getResources().getDimension(R.dimen.fab_size));
        } else {
            paddingBottom = (int) (
                    getResources().getDimension(R.dimen.fab_size) +
                            getResources().getDimension(R.dimen.content_margin));
        }
        parent_view.setPadding(0, 0, 0, paddingBottom);

        animate_show = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_tran_in);
        // setFillAfter keeps each animation's end state, so the definitions stay hidden after
        // animate_hide until animate_show runs.
        animate_show.setFillAfter(true);
        animate_hide = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_tran_out);
        animate_hide.setFillAfter(true);

        inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        SharedClass.setTint(getActivity(), (ImageView) parent_view.findViewById(R.id.btn_refresh).findViewById(R.id.icon),
                R.drawable.random,
                R.color.selector_btn_random,
                R.color.theme_color, R.color.theme_color3,
                true);

        // Large landscape scales the large history and analyzer bitmaps to an img_icon_size_large
        // square; other layouts use the regular drawables and enlarge only the analyzer icon to
        // 1.1 × img_icon_size_large on each side.
        if (isLandscape() && isLarge) {
            Bitmap icon_bit = Bitmap.createScaledBitmap(((BitmapDrawable) ContextCompat.getDrawable(getActivity(), R.drawable.history_large)).getBitmap(),
                    (int) (getResources().getDimension(R.dimen.img_icon_size_large)), (int) (getResources().getDimension(R.dimen.img_icon_size_large)), false);
            BitmapDrawable d = new BitmapDrawable(getResources(), icon_bit);
            ((ImageView) parent_view.findViewById(R.id.btn_phrasebook).findViewById(R.id.icon)).setImageDrawable(d);
            icon_bit = Bitmap.createScaledBitmap(((BitmapDrawable) ContextCompat.getDrawable(getActivity(), R.drawable.analyzer_large)).getBitmap(),
                    (int) (getResources().getDimension(R.dimen.img_icon_size_large)), (int) (getResources().getDimension(R.dimen.img_icon_size_large)), false);
            d = new BitmapDrawable(getResources(), icon_bit);
            ((ImageView) parent_view.findViewById(R.id.btn_analyze).findViewById(R.id.icon)).setImageDrawable(d);
        } else {
            ViewGroup.LayoutParams params = parent_view.findViewById(R.id.btn_analyze).findViewById(R.id.icon).getLayoutParams();
            params.height = (int) (getResources().getDimension(R.dimen.img_icon_size_large)*1.1f);
            params.width = (int) (getResources().getDimension(R.dimen.img_icon_size_large)*1.1f);
            parent_view.findViewById(R.id.btn_analyze).findViewById(R.id.icon).setLayoutParams(params);

            ((ImageView) parent_view.findViewById(R.id.btn_phrasebook).findViewById(R.id.icon)).setImageResource(R.drawable.history);
            ((ImageView) parent_view.findViewById(R.id.btn_analyze).findViewById(R.id.icon)).setImageResource(R.drawable.analyzer);
        }
        sendScreenView();
        // Only non-pro users request native ads; the ad width is the screen width minus two pairs
        // of horizontal margins, with wider margins on large screens.
        if (!SharedClass.pro) {
            ads_width = screen_w - getResources().getDimension(R.dimen.content_margin_half) * 2 - getResources().getDimension(R.dimen.content_margin_half_small) * 2;
            if (isLarge)
                ads_width = screen_w - getResources().getDimension(R.dimen.content_margin) * 2 - getResources().getDimension(R.dimen.content_margin_half) * 2;
            SharedClass.appendLog("onactivity getNative");
            getNativeAds();
        }
    }

    // Shows the word fetched by getRandomWordRunnable
    Handler updateUI_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (parent_view == null) {
                return;
            }

            // what 0 carries word, id and def_list in the data bundle; any other value (-1 on
            // failure) only replays animate_show, so the previous card reappears with its old word
            // and id.
            if (msg.what == 0) {        //valid words
                SharedClass.appendLog(" updateUI_handler");

                word = msg.getData().getString("word");
                id = msg.getData().getString("id");
                ArrayList<String> def_list = msg.getData().getStringArrayList("def_list");

                ((TextView) parent_view.findViewById(R.id.title)).setText(word);
                ((ViewGroup) parent_view.findViewById(R.id.def_wrapper)).removeAllViews();

                // Each definition becomes one inflated row; when there are several, each row is
                // cut to a single line with an ellipsis, while a lone definition may wrap. Rows
                // get the same font scaling as the title.
                for (String def : def_list) {
                    View item = inflater.inflate(R.layout.word_list_item_suggest, null);
                    ((TextView) item.findViewById(R.id.text)).setText(def);

                    if (def_list.size() > 1) {
                        ((TextView) item.findViewById(R.id.text)).setSingleLine(true);
                        ((TextView) item.findViewById(R.id.text)).setEllipsize(TextUtils.TruncateAt.END);
                    }

                    //adjust text size
                    if (SharedClass.font_size_index == SharedClass.font_size_values.length - 1) {
                        ((TextView) item.findViewById(R.id.text)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ((TextView) item.findViewById(R.id.text)).getTextSize() * (SharedClass.font_size_values[SharedClass.font_size_index] - 0.1f));
                    } else {
                        ((TextView) item.findViewById(R.id.text)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ((TextView) item.findViewById(R.id.text)).getTextSize() * (SharedClass.font_size_values[SharedClass.font_size_index]));
                    }

                    ((ViewGroup) parent_view.findViewById(R.id.def_wrapper)).addView(item);
                }
                parent_view.findViewById(R.id.def_wrapper).startAnimation(animate_show);

                // Every string has already been placed in a row, so the list is emptied.
                def_list.clear();
            } else {
                parent_view.findViewById(R.id.def_wrapper).startAnimation(animate_show);
            }
            // Cleared on both branches, which re-enables the refresh button after every fetch.
            working = false;
        }
    };
    // Get a random word
    Runnable getRandomWordRunnable = new Runnable() {
        @Override
        public void run() {
            Message message = new Message();
            Bundle b = new Bundle();

            try {
                // A missing or closed database yields what -1, so the handler only restores the
                // card.
                if (SharedClass.dbConnect == null || !SharedClass.dbConnect.isOpen()) {
                    message.what = -1;
                } else {
                    // The returned map is ordered: the WORD_KEY entry holds the word at index 0
                    // and its id at index 1, and every other key becomes one row prefixed by its
                    // values.
                    LinkedHashMap<String, ArrayList<String>> word_array = SharedClass.dbConnect.getRandomWord("");
                    String def_item;

                    ArrayList<String> def_list = new ArrayList<String>();

                    //traverse every key-value pair in LinkedHashMap
                    ArrayList<String> definitions;
                    String current_key = "";
                    String temp_current_key = "";

                    Iterator hmIterator = word_array.entrySet().iterator();
                    while (hmIterator.hasNext()) {
                        Map.Entry mapElement = (Map.Entry) hmIterator.next();

                        current_key = (String) mapElement.getKey();
                        definitions = (ArrayList<String>) mapElement.getValue();
                        if (current_key.equals("WORD_KEY")) // get word and id
                        {
                            temp_current_key = definitions.get(0);
                            // id is passed back in the bundle and set on the main thread together
                            // with word, for the card click handler.
                            b.putString("id", definitions.get(1));
                        } else {
                            // Values are joined with a comma and a space, and empty values become
                            // def; e.g. key house with values noun and an empty string gives the
                            // row (noun, def) house.
                            def_item = "";
                            for (String def : definitions) {//ArrayList values
                                if (def.equals(""))
                                    def = "def";
                                if (def_item.length() > 0)
                                    def_item += ", ";
                                def_item += def;
                            }
                            def_list.add("(" + def_item + ") " + current_key);
                        }
                    }
                    // The word is taken from the WORD_KEY entry after the loop, so its position in
                    // the map does not matter; without that entry the word is empty and no id is
                    // put.
                    current_key = temp_current_key;

                    b.putString("word", current_key);
                    b.putStringArrayList("def_list", def_list);

                    message.setData(b);
                    message.what = 0;

                    // clear HashMap and arrays
                    for (Map.Entry<String, ArrayList<String>> entry : word_array.entrySet()) {
                        entry.getValue().clear();
                    }
                    word_array.clear();
                }
            } catch (Exception e) {
                SharedClass.appendLog(e);
                message.what = -1;
            }
            // updateUI_handler is bound to the looper of the thread that built the fragment, so
            // sending from this worker thread hands the result to that thread.
            updateUI_handler.sendMessage(message);
        }
    };

    @Override
    public void onResume() {
        super.onResume();

        // Coming back to this screen re-enables the three navigation buttons.
        tap_word = false;
        SharedClass.appendLog("on resume");

        if (SharedClass.pro) {
            parent_view.findViewById(R.id.ads_container).setVisibility(View.GONE);
        }
        pause = false;
    }

    /**
     * Replaces only the bottom padding set in onActivityCreated; ignored before the view exists or
     * once the fragment is detached.
     */
    public void updateSpace(final int space) {
        if (parent_view == null) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        parent_view.setPadding(0, 0, 0, space);
    }

    /**
     * Rescales the title from original_text_size so repeated calls don't compound, then fetches a
     * new random word through the refresh button, which is ignored while a fetch is still running.
     */
    public void refresh() {
        if (SharedClass.font_size_index == SharedClass.font_size_values.length - 1) {
            ((TextView) parent_view.findViewById(R.id.title)).setTextSize(TypedValue.COMPLEX_UNIT_PX, original_text_size * (SharedClass.font_size_values[SharedClass.font_size_index] - 0.1f));
        } else {
            ((TextView) parent_view.findViewById(R.id.title)).setTextSize(TypedValue.COMPLEX_UNIT_PX, original_text_size * (SharedClass.font_size_values[SharedClass.font_size_index]));
        }
        parent_view.findViewById(R.id.btn_refresh).performClick();
    }

    /**
     * Hides the ad container before requesting new native ads; pro users see no change.
     */
    public void refreshAd() {
        if (!SharedClass.pro) {
            parent_view.findViewById(R.id.ads_container).setVisibility(View.GONE);
            getNativeAds();
        }
    }

    @Override
    public void onDestroy() {
        get_ads = true;
        super.onDestroy();
    }

    /**
     * Opens History with CLEAR_TOP and request code 0 using the shared slide-in transition;
     * returns at once when detached.
     */
    private void historyClick() {
        if (getActivity() == null) {
            return;
        }
        final Intent i = new Intent(getActivity(),
                History.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        getActivity().startActivityForResult(i, 0);
        SharedClass.slideInTransition(getActivity(), true);
    }
}
