package com.drabetia.dictionary.german;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Search screen hosted by SearchActivity: a search box in the toolbar and the suggestion list
 * under it. Each change of the text looks up prefix suggestions (and the online cache) on a worker
 * thread; an empty box lists the recent history. On phones a tapped row opens ResultDetails; on
 * large screens the word opens in the DetailsFragment beside the list, and the list becomes a
 * panel over the details that hideSearch closes and typing opens again. Ads come from
 * AdsFragment and are shown on phones only.
 */
public class SearchFragment extends AdsFragment {
    /**
     * Display word of the entry shown in the details pane on large screens, null when none;
     * SearchListAdapter compares it with each row to find the selected one.
     */
    static String chosen_translate = null;
    /**
     * Entry id of chosen_translate (0 or below for a free-text translation).
     */
    int chosen_id = 0;

    Toolbar toolbar;
    EditText search_input;
    RecyclerView search_list;
    SearchListAdapter adapter;
    DetailsFragment details_f;

    /**
     * Set by SearchActivity once the dictionary is open; nothing is looked up before that.
     */
    boolean allowSearch = false;
    /**
     * True once onActivityCreated has run, so setAllowSearch calls that come earlier (during the
     * activity's setContentView) are applied then.
     */
    boolean ready = false;
    /**
     * True while the result list is on screen; on large screens hideSearch clears it.
     */
    boolean show = true;
    /**
     * Set when a word is handed to the details pane; the pane's detailsFinishUpdate then closes
     * the list so the loaded word is shown.
     */
    boolean loading = false;
    /**
     * Numbers each lookup; a result whose number is no longer the latest is dropped, so a slow
     * lookup cannot overwrite the list of a newer text.
     */
    int search_serial = 0;
    /**
     * Set when the screen is recreated with a word chosen, so the details pane loads it again.
     */
    boolean restore_details = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        get_ads = true;
        has_search_ads = false;
        pause = false;
        pausing = false;

        // A fresh screen starts with nothing chosen; a recreated one reopens the word it showed.
        if (savedInstanceState == null) {
            chosen_translate = null;
            chosen_id = 0;
        } else {
            chosen_translate = savedInstanceState.getString("chosen_word");
            chosen_id = savedInstanceState.getInt("chosen_id", 0);
            restore_details = chosen_translate != null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parent_view = inflater.inflate(R.layout.search, container, false);

        SharedClass.appendLog("SearchFragment");

        // Kept, because the details pane added on large screens has a toolbar of the same id.
        toolbar = (Toolbar) parent_view.findViewById(R.id.toolbar);
        search_input = (EditText) parent_view.findViewById(R.id.search_input);
        search_list = (RecyclerView) parent_view.findViewById(R.id.search_list);
        search_list.setLayoutManager(new LinearLayoutManager(getActivity()));
        search_list.setHasFixedSize(true);

        // Searching stays off until SearchActivity allows it.
        search_input.setEnabled(allowSearch);

        search_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (parent_view == null) {
                    return;
                }
                if (s.length() > 0) {
                    parent_view.findViewById(R.id.btn_clear).setVisibility(View.VISIBLE);
                } else {
                    parent_view.findViewById(R.id.btn_clear).setVisibility(View.GONE);
                }
                if (!ready) {
                    return;
                }
                showSearch();
                search(s.toString());
            }
        });
        // The search key opens the typed text itself.
        search_input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    openTyped();
                    return true;
                }
                return false;
            }
        });
        // SearchInput hands the back key to the view before the keyboard takes it, so on large
        // screens back first closes the list, as SearchActivity.onBackPressed does.
        search_input.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && isLarge && checkSearch()) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        hideSearch();
                    }
                    return true;
                }
                return false;
            }
        });
        search_input.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSearch();
            }
        });
        search_input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only a touch focuses the box in touch mode; focus moved by keys or by clearFocus
                // leaves the list as it is.
                if (hasFocus && v.isInTouchMode()) {
                    showSearch();
                }
            }
        });

        parent_view.findViewById(R.id.btn_clear).setVisibility(View.GONE);
        parent_view.findViewById(R.id.btn_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (search_input == null) {
                    return;
                }
                search_input.setText("");
                forceShowKeyboard();
            }
        });

        // Scrolling the list puts the keyboard away so more rows are visible.
        search_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    hideKeyboard(search_input);
                }
            }
        });

        parent_view.findViewById(R.id.ads_container).setVisibility(View.GONE);
        adView_wrapper = (ViewGroup) parent_view.findViewById(R.id.ads_wrapper_search);

        return parent_view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity().isFinishing()) {
            return;
        }

        setActionBar(toolbar);
        if (((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // The up arrow leaves the screen the same way as the back key.
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getActivity() != null) {
                        getActivity().onBackPressed();
                    }
                }
            });
        }

        // Large screens show the details beside the list. The child is added with commitNow, so
        // its view exists when SearchActivity.onStart hands it the intent's word; after a
        // recreation the child manager has already restored it under the same tag.
        if (isLarge) {
            parent_view.findViewById(R.id.details_container).setVisibility(View.VISIBLE);
            FragmentManager child_fm = getChildFragmentManager();
            details_f = (DetailsFragment) child_fm.findFragmentByTag("DetailsFragment");
            if (details_f == null) {
                details_f = DetailsFragment.newInstance();
                child_fm.beginTransaction().add(R.id.details_container, details_f, "DetailsFragment").commitNow();
            }
            details_f.setSearchFragment(this);
        } else {
            parent_view.findViewById(R.id.details_container).setVisibility(View.GONE);
        }

        sendScreenView();

        // Ads sit under the list on phones only; on large screens the details pane has its own.
        if (!SharedClass.pro && !isLarge) {
            ads_width = screen_w;
            getNativeAds();
        }

        ready = true;
        applyAllowSearch();
    }

    @Override
    protected void setHandler() {
        // Banner and native results alike: what > 0 means an ad is shown, anything else hides the
        // container. AdsFragment leaves the wrapper INVISIBLE after adding a native ad (a banner's
        // is already visible), so the wrapper is shown too.
        banner_callback = native_callback = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (getActivity() == null || parent_view == null || adView_wrapper == null) {
                    return;
                }
                if (msg.what > 0) {
                    parent_view.findViewById(R.id.ads_container).setVisibility(View.VISIBLE);
                    adView_wrapper.setVisibility(View.VISIBLE);
                } else {
                    parent_view.findViewById(R.id.ads_container).setVisibility(View.GONE);
                }
            }
        };
    }

    @Override
    public void onStart() {
        pausing = false;
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        pausing = false;
        if (SharedClass.pro && parent_view != null) {
            parent_view.findViewById(R.id.ads_container).setVisibility(View.GONE);
        }
        pause = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        hideKeyboard(search_input);
        if (getActivity() != null && getActivity().isFinishing()) {
            destroyAds();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("chosen_word", chosen_translate);
        outState.putInt("chosen_id", chosen_id);
    }

    @Override
    public void onDestroy() {
        get_ads = true;
        // Invalidates any lookup still running.
        search_serial++;
        // The list lets go of the adapter before it is cleared, so nothing binds a cleared one.
        if (search_list != null) {
            search_list.setAdapter(null);
        }
        if (adapter != null) {
            adapter.clear();
        }
        adapter = null;
        details_f = null;
        toolbar = null;
        search_input = null;
        search_list = null;
        super.onDestroy();
    }

    /**
     * Called by SearchActivity with whether the dictionary opened. Allowing runs the lookup for
     * the current text at once (the history when it is empty).
     */
    public void setAllowSearch(boolean allow) {
        SharedClass.appendLog("setAllowSearch " + allow);
        allowSearch = allow;
        if (ready) {
            applyAllowSearch();
        }
    }

    private void applyAllowSearch() {
        if (parent_view == null || search_input == null) {
            return;
        }
        search_input.setEnabled(allowSearch);
        if (!allowSearch) {
            return;
        }
        search(search_input.getText().toString());

        // A recreated large screen shows the word it had before.
        if (restore_details && isLarge && details_f != null) {
            restore_details = false;
            showDetails();
            loading = false;
            hideSearch();
            return;
        }
        if (!isLarge) {
            // Posted, so the keyboard is asked for once the box is attached to the window.
            search_input.post(new Runnable() {
                @Override
                public void run() {
                    forceShowKeyboard();
                }
            });
        }
    }

    /**
     * Looks up text on a worker thread and posts the rows to searchHandler: the prefix
     * suggestions and online-cache rows for a text, the recent history for an empty one.
     */
    private void search(final String text) {
        if (!allowSearch) {
            return;
        }
        final int serial = ++search_serial;
        new Thread() {
            @Override
            public void run() {
                super.run();
                SearchResults[] data = null;
                try {
                    if (text.trim().length() == 0) {
                        ArrayList<SearchResultList> recent = new ArrayList<SearchResultList>();
                        if (SharedClass.historyDB != null && SharedClass.historyDB.isOpen()) {
                            // Id 0 marks a heading in SearchListAdapter, so rows without an id
                            // are left out.
                            for (SearchResultList record : SharedClass.historyDB.query(true)) {
                                if (record.getId() != 0) {
                                    recent.add(record);
                                }
                            }
                        }
                        data = new SearchResults[]{new SearchResults("history", recent)};
                    } else if (SharedClass.dbConnect != null && SharedClass.dbConnect.isOpen()) {
                        data = SharedClass.dbConnect.searchForSuggestions(text, SharedClass.isEnglish(text),
                                !SearchResultList.removeAccents(text).equals(text));
                    }
                } catch (Exception e) {
                    SharedClass.appendLog(e);
                }
                Message msg = new Message();
                msg.what = serial;
                msg.obj = data;
                Bundle b = new Bundle();
                b.putString("word", text);
                msg.setData(b);
                searchHandler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * Shows a lookup's rows. Only the latest lookup is shown; with no rows for a text the adapter
     * itself offers the online translation of the text (id -3).
     */
    Handler searchHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what != search_serial) {
                return;
            }
            if (getActivity() == null) {
                return;
            }
            if (parent_view == null || search_list == null) {
                return;
            }
            String word = msg.getData().getString("word");
            SearchResults[] data = (SearchResults[]) msg.obj;
            if (data == null) {
                if (word.trim().length() == 0) {
                    data = new SearchResults[]{new SearchResults("history", new ArrayList<SearchResultList>())};
                } else {
                    data = new SearchResults[0];
                }
            }
            SearchListAdapter old_adapter = adapter;
            adapter = new SearchListAdapter(getActivity(), data, SearchFragment.this, word.trim());
            search_list.setAdapter(adapter);
            if (old_adapter != null) {
                old_adapter.clear();
            }
        }
    };

    /**
     * The search key: the typed text opens as a word, its entry when the dictionary has one and
     * otherwise (id 0) as an online translation. Texts with the wildcards % or _ only put the
     * keyboard away.
     */
    private void openTyped() {
        if (search_input == null || getActivity() == null) {
            return;
        }
        String text = search_input.getText().toString().trim();
        if (text.length() == 0 || !allowSearch) {
            return;
        }
        if (text.contains("%") || text.contains("_")) {
            hideKeyboard(search_input);
            return;
        }
        int id = 0;
        try {
            if (SharedClass.dbConnect != null && SharedClass.dbConnect.isOpen()) {
                id = SharedClass.dbConnect.getIdByWord(text);
            }
        } catch (Exception e) {
            SharedClass.appendLog(e);
        }
        if (isLarge && details_f != null) {
            // Counted as the list's taps are on large screens.
            if (SharedClass.tap_count >= 0) {
                SharedClass.tap_count++;
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();
                editor.putInt("tap_count", SharedClass.tap_count);
                editor.commit();
            }
            handleResultClick(id + "", text, null);
        } else {
            hideKeyboard(search_input);
            SharedClass.openWord(getActivity(), id + "", text, null);
        }
    }

    /**
     * Opens a tapped row (SearchListAdapter on large screens) or the word SearchActivity was
     * started with. id is the entry id as text: positive for a dictionary entry, -1 / -2 for a
     * cached online translation of a German / English word, 0 or -3 for free text to translate
     * online. With a details pane the word is shown there, otherwise ResultDetails opens.
     */
    public void handleResultClick(String id, String word, View view) {
        if (getActivity() == null) {
            return;
        }
        if (word == null) {
            word = "";
        }
        SharedClass.appendLog("handleResultClick " + id + " " + word);
        if (!isLarge || details_f == null) {
            SharedClass.openWord(getActivity(), id, word, view);
            return;
        }
        int word_id = 0;
        try {
            word_id = Integer.parseInt(id.trim());
        } catch (Exception e) {

        }
        chosen_id = word_id;
        chosen_translate = word;
        hideKeyboard(search_input);
        showDetails();
    }

    /**
     * Loads chosen_id / chosen_translate into the details pane the way ResultDetails does (init,
     * then initTitle).
     */
    private void showDetails() {
        if (details_f == null || details_f.getView() == null) {
            return;
        }
        details_f.setSearchFragment(this);
        details_f.setId(chosen_id);
        details_f.setWord(chosen_translate);
        loading = true;
        details_f.init();
        details_f.initTitle();
    }

    /**
     * Called by the details pane when a word has finished loading; the list then closes so the
     * word is seen.
     */
    public void detailsFinishUpdate() {
        SharedClass.appendLog("detailsFinishUpdate");
        if (loading) {
            loading = false;
            hideSearch();
        }
    }

    public DetailsFragment getDetailsF() {
        return details_f;
    }

    /**
     * True when back should close the list rather than the screen: the list is open over a word
     * in the details pane.
     */
    public boolean checkSearch() {
        return isLarge && show && chosen_translate != null;
    }

    /**
     * Puts the keyboard away; on large screens also closes the list over the details pane.
     */
    public void hideSearch() {
        hideKeyboard(search_input);
        if (!isLarge || parent_view == null) {
            return;
        }
        parent_view.findViewById(R.id.search_panel).setVisibility(View.GONE);
        show = false;
    }

    private void showSearch() {
        if (parent_view == null) {
            return;
        }
        if (parent_view.findViewById(R.id.search_panel).getVisibility() != View.VISIBLE) {
            parent_view.findViewById(R.id.search_panel).setVisibility(View.VISIBLE);
        }
        show = true;
    }

    public boolean isShow() {
        return show;
    }

    /**
     * The search bar makes way for the text selection bar of the details pane (DetailsFragment
     * below API 23).
     */
    public void hideBar() {
        if (toolbar == null) {
            return;
        }
        toolbar.setVisibility(View.GONE);
    }

    public void showBar() {
        if (toolbar == null) {
            return;
        }
        toolbar.setVisibility(View.VISIBLE);
    }

    public void forceShowKeyboard() {
        if (search_input == null || getActivity() == null) {
            return;
        }
        openKeyboard2(search_input);
    }

    /**
     * Fills the box with word (a word chosen on a details page) and looks it up; with open_word
     * the word is opened at once, as with the search key.
     */
    public void performSearchOutside(String word, boolean open_word) {
        if (word == null || search_input == null) {
            return;
        }
        SharedClass.appendLog("performSearchOutside " + word);
        search_input.setText(word);
        search_input.setSelection(search_input.getText().length());
        if (open_word) {
            openTyped();
        } else {
            showSearch();
        }
    }

    /**
     * After the settings (large screens): the list and the details pane are rebuilt so font size,
     * highlight and list mode apply.
     */
    public void refresh() {
        if (parent_view == null || search_input == null) {
            return;
        }
        search(search_input.getText().toString());
        if (details_f != null && details_f.getView() != null) {
            details_f.refreshView();
            if (chosen_translate != null) {
                showDetails();
                // Reloading leaves the list open or closed as it was.
                loading = false;
            }
        }
    }

    public void refreshAds() {
        if (parent_view == null) {
            return;
        }
        if (!SharedClass.pro && !isLarge) {
            // The container is hidden until the new ad's callback shows it again.
            parent_view.findViewById(R.id.ads_container).setVisibility(View.GONE);
            getNativeAds();
        }
    }
}
