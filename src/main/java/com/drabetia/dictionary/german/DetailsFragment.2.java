/*
 * Shows the detail page for one dictionary entry identified by id. onCreate builds the
 * part-of-speech lookup and three handlers that react to ad load messages. onCreateView inflates
 * the layout and wires three section buttons and two bookmark buttons. onResume then syncs the
 * view with shared state. The section buttons open EngDef, Examples or RelatedWords with the same
 * set of extras, guarded by the transiting flag that onResume clears. Bookmark state is kept in
 * SharedClass.historyDB under id; the click handlers toggle it, and onResume redraws both bookmark
 * icons from it and decides whether the sale_view bottom sheet is hidden or collapsed.
 */
package com.drabetia.dictionary.german;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.snackbar.Snackbar;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;

/**
 * Relies on members inherited from AdsFragment2 that are not declared here, such as parent_view,
 * isLarge, isBanner, adView_wrapper, screenDensity, pause and the three callback handlers.
 */
public class DetailsFragment extends AdsFragment2 {

    /**
     * Zero-based position of this page; the section screens receive it plus one, so page 0 is sent
     * as index 1.
     */
    int page_index = 0;
    private boolean show = false;
    private boolean eng_def = false;
    /**
     * Set by a section button just before it starts an activity and cleared in onResume, so a
     * second tap during the transition launches nothing.
     */
    private boolean transiting = false;
    /**
     * Both translation flags start true here, but onCreate always resets translate_to_eng to
     * false.
     */
    private boolean translate_from_eng = true;
    private boolean translate_to_eng = true;


    /**
     * Entry key used for the bookmark table, for the "id" extra and as the suffix of the shared
     * transition names; -1 until a caller assigns it.
     */
    public int id = -1;
    String word = "";
    String translate_def = "";

    /**
     * Read by the bookmark handlers, which use its "word" entry as the label of the tracker event.
     */
    private HashMap<String, String> basic_info_map;
    /**
     * Maps each raw part-of-speech value to its display string; filled once in onCreate from two
     * parallel resource arrays.
     */
    private HashMap<String, String> pos_map;


    private ArrayList<String> def_list;

    /**
     * Parallel lists meant to share the same index per sound item; onCreate only creates them
     * empty.
     */
    ArrayList<MediaPlayer> playerList;
    ArrayList<Boolean> playerReadyList;
    ArrayList<PrepareSoundTask> playerTaskList;
    ArrayList<Timer> playerTimerList;
    ArrayList<ProgressBar> progressBarList;
    ArrayList<View> speakerList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedClass.appendLog("BF onCreate");

        // A fresh set of empty lists is created on every onCreate, so nothing from an earlier
        // instance is kept.
        playerList = new ArrayList<>();
        speakerList = new ArrayList<>();
        progressBarList = new ArrayList<>();
        playerReadyList = new ArrayList<>();
        playerTaskList = new ArrayList<>();
        playerTimerList = new ArrayList<>();

        pos_map = new HashMap<>();
        // The two arrays are paired by index: pos_values[i] maps to pos_str[i]. If pos_str is
        // shorter the loop throws ArrayIndexOutOfBoundsException; extra pos_str entries are
        // ignored. A repeated value keeps the string paired with its last occurrence.
        String pos_values_arr[] = getResources().getStringArray(R.array.pos_values);
        String pos_str_arr[] = getResources().getStringArray(R.array.pos_str);
        for (int i = 0; i < pos_values_arr.length; i++) {
            pos_map.put(pos_values_arr[i], pos_str_arr[i]);
        }
        translate_from_eng = true;
        translate_to_eng = false;
        translate_def = "";


        // Handles banner load results: when msg.what is positive and the layout is large, the
        // ads_block view is made visible. Messages that arrive after the fragment has lost its
        // activity or view are dropped by the two guards.
        banner_callback = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (getActivity() == null) return;
                if (parent_view == null) return;
                if (msg.what > 0) {
                    if (isLarge) {
                        (parent_view.findViewById(R.id.ads_block)).setVisibility(View.VISIBLE);
                    }
                }
            }
        };
        // Only checks the same guards and takes no other action for any message.
        rect_callback = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (getActivity() == null) return;
                if (parent_view == null) return;
            }
        };
        // For a positive msg.what in banner mode, the wrapper gets a top padding of one density
        // unit and is set INVISIBLE, so it keeps its space but draws nothing. It is only sized and
        // shown after the next layout pass.
        native_callback = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (getActivity() == null) return;
                if (parent_view == null) return;
                if (msg.what > 0) {
                    if (isBanner) {
                        adView_wrapper.setPadding(0, (int) (1.0f * screenDensity), 0, 0);
                        adView_wrapper.setVisibility(View.INVISIBLE);
                        // The listener removes itself on its first call, so the resize below runs
                        // once per message even though global layout fires repeatedly.
                        parent_view.getViewTreeObserver().addOnGlobalLayoutListener(
                                new ViewTreeObserver.OnGlobalLayoutListener() {
                                    @Override
                                    public void onGlobalLayout() {
                                        if (parent_view == null) return;
                                        try {
                                            // API 16 added removeOnGlobalLayoutListener and older
                                            // versions only have removeGlobalOnLayoutListener. The
                                            // catch blocks fall back to the older name if the
                                            // newer call fails.
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                                parent_view.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                                            } else {
                                                parent_view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                            }
                                        } catch (NoSuchMethodError e) {
                                            parent_view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                        } catch (Exception e) {
                                            parent_view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                        }
                                        // There is nothing to size until the wrapper holds at
                                        // least one child view.
                                        if (adView_wrapper == null) {
                                            return;
                                        } else if (adView_wrapper.getChildCount() == 0) {
                                            return;
                                        }
                                        try {
                                            if (adView_wrapper.getChildAt(0) != null) {
                                                // The cast assumes the child's params are
                                                // RelativeLayout params. Any exception here,
                                                // including a failed cast, is swallowed by the empty
                                                // catch, which skips the visibility message so the
                                                // wrapper stays invisible.
                                                RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) adView_wrapper.getChildAt(0).getLayoutParams();
                                                param.height = (int) getResources().getDimension(R.dimen.native_banner_size);
                                                param.setMargins(0, (int) getResources().getDimension(R.dimen.content_margin_half_small), 0, (int) getResources().getDimension(R.dimen.content_margin_half_small));
                                                adView_wrapper.getChildAt(0).setLayoutParams(param);
                                            }
                                            // Show the ad wrapper from a posted message, after the layout pass

                                            Handler handler = new Handler() {
                                                @Override
                                                public void handleMessage(Message msg) {
                                                    if (getActivity() == null) return;
                                                    if (parent_view == null) return;
                                                    if (adView_wrapper == null) {
                                                        return;
                                                    }
                                                    adView_wrapper.setVisibility(View.VISIBLE);
                                                    return;
                                                }
                                            };
                                            handler.sendMessage(new Message());


                                        } catch (Exception e) {
                                        }


                                    }
                                });
                        // The early return ends the banner path; messages without a positive what
                        // or outside banner mode change nothing.
                        return;

                    }
                }
            }
        };
        return;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup parent,
                             Bundle savedInstanceState) {
        SharedClass.appendLog("onCreateView bf");


        // attachToRoot is false because the fragment system adds the returned view to the
        // container itself.
        parent_view = inflater.inflate(R.layout.details, parent, false);

        SharedClass.appendLog("BF OwnTransition" + id);


        // The spinner drawable is copied from its constant state and mutated, so later changes to
        // this spinner's drawable do not affect other views that share the same loaded drawable.
        Drawable spinnerImg = ((ProgressBar) parent_view.findViewById(R.id.loading)).getIndeterminateDrawable().getConstantState().newDrawable().mutate();
        ((ProgressBar) parent_view.findViewById(R.id.loading)).setIndeterminateDrawable(spinnerImg);


        parent_view.findViewById(R.id.basic_block).findViewById(R.id.content).setPadding(0, (int) getResources().getDimension(R.dimen.content_margin_half_small), 0, (int) getResources().getDimension(R.dimen.content_margin_half));


        // Each of the three section blocks below follows the same steps: show the block's title
        // bar, show its more button only when the layout is not large, attach a click handler that
        // opens the section screen, and set the title text.
        final View suggestion_block = parent_view.findViewById(R.id.engDef_block);
        final View title_bar = suggestion_block.findViewById(R.id.title_bar).findViewById(R.id.word_title);

        suggestion_block.findViewById(R.id.title_bar).setVisibility(View.VISIBLE);

        if (!isLarge)
            title_bar.findViewById(R.id.btn_more).setVisibility(View.VISIBLE);
        else
            title_bar.findViewById(R.id.btn_more).setVisibility(View.GONE);

        title_bar.findViewById(R.id.btn_more).setOnClickListener(new ImageView.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The transiting check makes repeated taps start only one activity until onResume
                // clears the flag.
                SharedClass.appendLog("engDef_block " + transiting);
                if (transiting) return;
                transiting = true;
                Intent intent = new Intent(getActivity(), EngDef.class);
                intent.putExtra("id", id);
                intent.putExtra("word", word);
                // Each section screen receives the entry id, the word and the page index plus one.
                // The "suggestion" flag is copied from the host activity's intent, with false as
                // the default when that intent lacks it.
                intent.putExtra("index", page_index + 1);
                intent.putExtra("suggestion", getActivity().getIntent().getBooleanExtra("suggestion", false));
                // The first host class name suffix that matches decides the "last" extra. For
                // example, a host whose class name ends in ".History" sends "History". If no
                // suffix matches, the host's own "last" extra is passed on, and when that is also
                // missing the extra is left out.
                if (getActivity().getClass().getName().endsWith(".History")) {
                    intent.putExtra("last", "History");
                } else if (getActivity().getClass().getName().endsWith(".ResultDetails")) {
                    intent.putExtra("last", "ResultDetails");
                } else if (getActivity().getClass().getName().endsWith(".SearchActivity")) {
                    intent.putExtra("last", "SearchActivity");
                } else if (getActivity().getClass().getName().endsWith(".Analyzer")) {
                    intent.putExtra("last", "Analyzer");
                } else if (getActivity().getIntent().getStringExtra("last") != null) {
                    intent.putExtra("last", getActivity().getIntent().getStringExtra("last"));
                }
                // From API 21 the two toolbars are shared elements named with the id, for example
                // "BarTransitionA42" and "BarTransitionB42" for id 42. Older versions start the
                // activity plainly and then apply the slide transition. Every section button uses
                // request code 5.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    intent.putExtra("shared", true);
                    Pair<View, String> pair0 = Pair.create((View) parent_view.findViewById(R.id.toolbar), "BarTransitionA" + id);
                    Pair<View, String> pair1 = Pair.create((View) parent_view.findViewById(R.id.toolbar_custom), "BarTransitionB" + id);
                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), pair0, pair1);
                    // The host activity starts the screen, so the result for request code 5 goes
                    // to the activity's onActivityResult.
                    getActivity().startActivityForResult(intent, 5, options.toBundle());
                } else {
                    intent.putExtra("shared", false);
                    getActivity().startActivityForResult(intent, 5);
                    SharedClass.slideInTransition(getActivity());
                }


            }
        });

        ((TextView) title_bar.findViewById(R.id.title)).setText(R.string.eng_def);


        (parent_view.findViewById(R.id.engDef_block).findViewById(R.id.content)).setPadding(0, 0, 0, (int) getResources().getDimension(R.dimen.content_margin_half));


        final View example_block = (parent_view.findViewById(R.id.example_block));
        final View title_bar2 = example_block.findViewById(R.id.title_bar).findViewById(R.id.word_title);


        example_block.findViewById(R.id.title_bar).setVisibility(View.VISIBLE);

        if (!isLarge)
            title_bar2.findViewById(R.id.btn_more).setVisibility(View.VISIBLE);
        else
            title_bar2.findViewById(R.id.btn_more).setVisibility(View.GONE);

        // Same flow as the definition button, but it opens Examples and also passes def_list as
        // the "def" extra.
        title_bar2.findViewById(R.id.btn_more).setOnClickListener(new ImageView.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (transiting) return;
                transiting = true;
                Intent intent = new Intent(getActivity(), Examples.class);
                intent.putExtra("id", id);
                intent.putExtra("word", word);
                intent.putExtra("def", def_list);
                intent.putExtra("index", page_index + 1);
                intent.putExtra("suggestion", getActivity().getIntent().getBooleanExtra("suggestion", false));
                if (getActivity().getClass().getName().endsWith(".History")) {
                    intent.putExtra("last", "History");
                } else if (getActivity().getClass().getName().endsWith(".ResultDetails")) {
                    intent.putExtra("last", "ResultDetails");
                } else if (getActivity().getClass().getName().endsWith(".SearchActivity")) {
                    intent.putExtra("last", "SearchActivity");
                } else if (getActivity().getClass().getName().endsWith(".Analyzer")) {
                    intent.putExtra("last", "Analyzer");
                } else if (getActivity().getIntent().getStringExtra("last") != null) {
                    intent.putExtra("last", getActivity().getIntent().getStringExtra("last"));
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    intent.putExtra("shared", true);
                    Pair<View, String> pair0 = Pair.create((View) parent_view.findViewById(R.id.toolbar), "BarTransitionA" + id);
                    Pair<View, String> pair1 = Pair.create((View) parent_view.findViewById(R.id.toolbar_custom), "BarTransitionB" + id);
                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), pair0, pair1);
                    getActivity().startActivityForResult(intent, 5, options.toBundle());
                } else {
                    intent.putExtra("shared", false);
                    getActivity().startActivityForResult(intent, 5);
                    SharedClass.slideInTransition(getActivity());
                }

            }
        });

        ((TextView) title_bar2.findViewById(R.id.title)).setText(R.string.example);


        final View related_block = (parent_view.findViewById(R.id.related_block));
        final View title_bar3 = related_block.findViewById(R.id.title_bar).findViewById(R.id.word_title);


        related_block.findViewById(R.id.title_bar).setVisibility(View.VISIBLE);

        if (!isLarge)
            title_bar3.findViewById(R.id.btn_more).setVisibility(View.VISIBLE);
        else
            title_bar3.findViewById(R.id.btn_more).setVisibility(View.GONE);

        // Same flow as the definition button, but it opens RelatedWords without a definition list.
        title_bar3.findViewById(R.id.btn_more).setOnClickListener(new ImageView.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (transiting) return;
                transiting = true;
                Intent intent = new Intent(getActivity(), RelatedWords.class);
                intent.putExtra("id", id);
                intent.putExtra("word", word);
                intent.putExtra("index", page_index + 1);
                intent.putExtra("suggestion", getActivity().getIntent().getBooleanExtra("suggestion", false));
                if (getActivity().getClass().getName().endsWith(".History")) {
                    intent.putExtra("last", "History");
                } else if (getActivity().getClass().getName().endsWith(".ResultDetails")) {
                    intent.putExtra("last", "ResultDetails");
                } else if (getActivity().getClass().getName().endsWith(".SearchActivity")) {
                    intent.putExtra("last", "SearchActivity");
                } else if (getActivity().getClass().getName().endsWith(".Analyzer")) {
                    intent.putExtra("last", "Analyzer");
                } else if (getActivity().getIntent().getStringExtra("last") != null) {
                    intent.putExtra("last", getActivity().getIntent().getStringExtra("last"));
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    intent.putExtra("shared", true);
                    Pair<View, String> pair0 = Pair.create((View) parent_view.findViewById(R.id.toolbar), "BarTransitionA" + id);
                    Pair<View, String> pair1 = Pair.create((View) parent_view.findViewById(R.id.toolbar_custom), "BarTransitionB" + id);
                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), pair0, pair1);
                    getActivity().startActivityForResult(intent, 5, options.toBundle());
                } else {
                    intent.putExtra("shared", false);
                    getActivity().startActivityForResult(intent, 5);
                    SharedClass.slideInTransition(getActivity());

                }
            }
        });

        ((TextView) title_bar3.findViewById(R.id.title)).setText(R.string.related_word);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            parent_view.findViewById(R.id.btn_fav).setBackgroundResource(R.drawable.button);
        }
        // Toggles the bookmark for id. Nothing happens, and the icon stays as it is, when the
        // history database is null or closed. An existing entry is deleted and the icon turns to
        // the empty bookmark; otherwise the entry is inserted and the icon shows as bookmarked. A
        // tracker event with value -1 for removal or 1 for addition is sent only when
        // basic_info_map holds "word".
        parent_view.findViewById(R.id.btn_fav).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (SharedClass.historyDB != null && SharedClass.historyDB.isOpen()) {
                    if (SharedClass.historyDB.b_isExist(id)) {

                        if (basic_info_map.containsKey("word")) {
                            sendTrackerEvent("Button action", "Remove bookmark item", basic_info_map.get("word"), (long) -1);
                        }
                        SharedClass.historyDB.b_delete(id);
                        // Only this button's icon changes here; the icon on btn_fav2 is redrawn
                        // from the database on the next onResume.
                        ImageView icon = (ImageView) ((ViewGroup) parent_view.findViewById(R.id.btn_fav)).findViewById(R.id.icon);
                        icon.setImageResource(R.drawable.bookmark);
                        Snackbar.make(parent_view, getResources().getString(R.string.del_fav), Snackbar.LENGTH_SHORT).show();
                    } else {
                        if (basic_info_map.containsKey("word")) {
                            sendTrackerEvent("Button action", "Add bookmark item", basic_info_map.get("word"), (long) 1);
                        }
                        SharedClass.historyDB.b_insert(id);
                        ImageView icon = (ImageView) ((ViewGroup) parent_view.findViewById(R.id.btn_fav)).findViewById(R.id.icon);
                        icon.setImageResource(R.drawable.bookmarked);
                        Snackbar.make(parent_view, getResources().getString(R.string.add_fav), Snackbar.LENGTH_SHORT).show();
                    }
                }
            }
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            parent_view.findViewById(R.id.btn_fav2).setBackgroundResource(R.drawable.button);
        }
        // Same toggle as btn_fav. Only btn_fav2's own icon is updated on click, and onResume later
        // syncs both icons.
        parent_view.findViewById(R.id.btn_fav2).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (SharedClass.historyDB != null && SharedClass.historyDB.isOpen()) {
                    if (SharedClass.historyDB.b_isExist(id)) {

                        if (basic_info_map.containsKey("word")) {
                            sendTrackerEvent("Button action", "Remove bookmark item", basic_info_map.get("word"), (long) -1);
                        }
                        SharedClass.historyDB.b_delete(id);
                        ImageView icon = (ImageView) ((ViewGroup) parent_view.findViewById(R.id.btn_fav2)).findViewById(R.id.icon);
                        icon.setImageResource(R.drawable.bookmark);
                        Snackbar.make(parent_view, getResources().getString(R.string.del_fav), Snackbar.LENGTH_SHORT).show();
                    } else {
                        if (basic_info_map.containsKey("word")) {
                            sendTrackerEvent("Button action", "Add bookmark item", basic_info_map.get("word"), (long) 1);
                        }
                        SharedClass.historyDB.b_insert(id);
                        ImageView icon = (ImageView) ((ViewGroup) parent_view.findViewById(R.id.btn_fav2)).findViewById(R.id.icon);
                        icon.setImageResource(R.drawable.bookmarked);
                        Snackbar.make(parent_view, getResources().getString(R.string.add_fav), Snackbar.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // Elevation exists from API 21; older versions show the shading_basic view instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            parent_view.findViewById(R.id.toolbar_custom).setElevation(10.0f);
        } else {
            parent_view.findViewById(R.id.shading_basic).setVisibility(View.VISIBLE);
        }
        setOnTouch(parent_view);
        return parent_view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reopens the section buttons after returning from a screen they launched.
        transiting = false;


        // Both bookmark icons are redrawn from the database, which brings them back in sync after
        // either button or another screen changed the entry. With no open database the icons keep
        // their current images.
        if (SharedClass.historyDB != null && SharedClass.historyDB.isOpen()) {
            if (SharedClass.historyDB.b_isExist(id)) {
                ImageView icon = (ImageView) ((ViewGroup) parent_view.findViewById(R.id.btn_fav)).findViewById(R.id.icon);
                icon.setImageResource(R.drawable.bookmarked);
                ImageView icon2 = (ImageView) ((ViewGroup) parent_view.findViewById(R.id.btn_fav2)).findViewById(R.id.icon);
                icon2.setImageResource(R.drawable.bookmarked);
            } else {
                ImageView icon = (ImageView) ((ViewGroup) parent_view.findViewById(R.id.btn_fav)).findViewById(R.id.icon);
                icon.setImageResource(R.drawable.bookmark);
                ImageView icon2 = (ImageView) ((ViewGroup) parent_view.findViewById(R.id.btn_fav2)).findViewById(R.id.icon);
                icon2.setImageResource(R.drawable.bookmark);
            }
        }
        // In pro mode ads_block is hidden on every resume, after the inherited setup in
        // super.onResume has run.
        if (SharedClass.pro) {
            if (parent_view.findViewById(R.id.ads_block) != null) {
                (parent_view.findViewById(R.id.ads_block)).setVisibility(View.GONE);
            }
        }

        // A sale_view tagged "CLOSED" skips the first placement step only. The block further down
        // can still hide the sheet.
        boolean crosell_closed = parent_view.findViewById(R.id.sale_view).getTag() != null && parent_view.findViewById(R.id.sale_view).getTag().equals("CLOSED");
        final BottomSheetBehavior sheetBehavior = BottomSheetBehavior.from(parent_view.findViewById(R.id.sale_view));
        if (!crosell_closed) {

            // When the package named by unidict_package is present, the sheet is hidden and
            // updateSpace receives content_margin alone. Otherwise the sheet is collapsed and
            // updateSpace receives content_margin plus action_bar_height.
            if (SharedClass.isExist(getString(R.string.unidict_package), getActivity())) {
                if (sheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN)
                    sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                updateSpace((int) getResources().getDimension(R.dimen.content_margin));
            } else {
                // setState is called only when the state differs, so a resume does not restart a
                // sheet animation that has already reached this state.
                if (sheetBehavior.getState() != BottomSheetBehavior.STATE_COLLAPSED)
                    sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                updateSpace((int) getResources().getDimension(R.dimen.content_margin) + (int) getResources().getDimension(R.dimen.action_bar_height));
            }

        }
        // This check runs after the first one and overrides it: a limit of -1, banner mode or a
        // disabled cross-sell flag always hides the sheet and resets the spacing to
        // content_margin, whatever the tag or package check decided.
        if (SharedClass.crosssaleLimit == -1 || isBanner || !SharedClass.show_crosssell) {
            if (sheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN)
                sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            updateSpace((int) getResources().getDimension(R.dimen.content_margin));
        }


        // Cleared last, after the view has been brought up to date for the resumed state.
        pause = false;


    }
}
