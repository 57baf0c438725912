/*
 * Turns groups of search results into one flat list for a RecyclerView, adds heading rows and a
 * footer row, then draws each row according to its view type. The constructor builds the list and
 * a lowercase, accent-free regex from the search word. getItemViewType maps each row's id and
 * translation to a type, onCreateViewHolder creates the matching holder, and onBindViewHolder
 * fills in the text, highlights the match, sets badges and attaches click listeners. Binding also
 * records the row equal to SearchFragment.chosen_translate and the view at position 1 for callers
 * to read. After clear() the adapter holds no list or context.
 */
package com.drabetia.dictionary.german;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The flat row list read by getItemCount, getItemViewType and binding. Headings and the footer
     * are rows in this list, so adapter positions count them too.
     */
    private ArrayList<SearchResultList> results=null;
    /**
     * Used by the inner holders and the listener for resizing, resources and preferences. clear()
     * sets it to null, so holders can't be created after that.
     */
    private Context mContext=null;
    /**
     * The search word as given, unchanged. It is used for the empty-result row, for the literal
     * indexOf search in the highlight catch blocks, and by getWord.
     */
    private String word="";
    /**
     * The view of the row whose display word equals SearchFragment.chosen_translate, as seen
     * during the latest binds. It is dropped when that view is rebound, so a recycled view is
     * never reported for another word.
     */
    private View selected_view=null;
    /**
     * The view first bound at position 1. Once set, it is kept for the life of the adapter.
     */
    private View first_view=null;
    private int lang=-1;
    /**
     * Regex built from the search word in the constructor. Every highlight path compiles it again
     * when a row is bound.
     */
    private String match_pattern = "";
    private SearchFragment mf=null;
    /**
     * The last footer holder created; each call to onCreateViewHolder for the footer overwrites
     * it.
     */
    FooterHolder footer=null;
    /**
     * Footer height in pixels. It is static, so every adapter instance shares it and it outlives
     * any one adapter. It starts at content_margin and is raised by setFooter.
     */
    static int footer_h=0;


    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    class ResultViewHolder extends RecyclerView.ViewHolder {
        public TextView mTextView;
        public TextView mTextView_type;
        /**
         * Lookups and SharedClass resizing happen once per inflated view, not on every bind.
         * Because the inner class reads mContext here, the adapter must not have been cleared.
         */
        public ResultViewHolder(View v) {
            super(v);
            mTextView = v.findViewById(R.id.word);
            mTextView_type = v.findViewById(R.id.type);
            SharedClass.resizePadding(v.findViewById(R.id.word_transit),mContext);
            SharedClass.resizeTextView(mTextView,mContext);
            SharedClass.resizeTextView(mTextView_type,mContext);
        }
    }
    class ResultViewHolder2 extends RecyclerView.ViewHolder {
        public TextView mTextView;
        public TextView mTextView2;
        public TextView mTextView_type;
        /**
         * Same as ResultViewHolder plus the def text view, which type 3 rows fill with the
         * translation below the word.
         */
        public ResultViewHolder2(View v) {
            super(v);
            mTextView = v.findViewById(R.id.word);
            mTextView2 = v.findViewById(R.id.def);
            mTextView_type = v.findViewById(R.id.type);
            SharedClass.resizePadding(v.findViewById(R.id.word_transit),mContext);
            SharedClass.resizeTextView(mTextView,mContext);
            SharedClass.resizeTextView(mTextView2,mContext);
            SharedClass.resizeTextView(mTextView_type,mContext);
        }
    }
    class TitleViewHolder extends RecyclerView.ViewHolder {
        public TextView mTextView;
        public ImageView mIconView;
        /**
         * Heading holder. Padding is resized on both the whole row and the title text view.
         */
        public TitleViewHolder(View v) {
            super(v);
            mTextView = v.findViewById(R.id.title);
            mIconView = v.findViewById(R.id.icon);
            SharedClass.resizePadding(v,mContext);
            SharedClass.resizeTextView(mTextView,mContext);
            SharedClass.resizePadding(mTextView,mContext);
        }
    }
    class FooterHolder extends RecyclerView.ViewHolder {
        /**
         * Its view is a bare LinearLayout; binding gives it the height footer_h.
         */
        public FooterHolder(View v) {
            super(v);
        }
    }

    class ResultListListener implements View.OnClickListener {
        SearchFragment mf=null;
        String word="";
        /**
         * Holds the fragment and the display word of the row. The row's id comes from the view tag
         * set during binding, not from this object.
         */
        public ResultListListener(SearchFragment mf, String word) {
            this.mf=mf;
            this.word = word;
        }
        /**
         * Views without a tag are ignored. On small screens the word opens through
         * SharedClass.openWord; on large screens the tap is counted and then passed to the
         * fragment with the same tag, word and view.
         */
        public void onClick(View view) {
            if(view.getTag()!=null) {
                SharedClass.appendLog("onClick OwnTransition" + view.getTag());
                if(!SharedClass.isLargeScreen((Activity)mContext))
                    SharedClass.openWord(mContext, view.getTag().toString(), word, view);
                else {
                    // A negative tap_count turns counting off. Otherwise the count is incremented
                    // and saved with commit, which writes synchronously on the click thread.
                    if(SharedClass.tap_count>=0) {
                        ++SharedClass.tap_count;
                        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
                        editor.putInt("tap_count", SharedClass.tap_count);
                        editor.commit();
                    }
                    mf.handleResultClick(view.getTag().toString(), word, view);
                }
            }
        }
    }

    /**
     * data must not be null. Group order is kept, and each group's nature picks its heading, so
     * headings and rows interleave in the same order as the groups.
     */
    public SearchListAdapter(Context context, SearchResults[] data, SearchFragment mf, String word)
    {
        this.word=word;
        mContext=context;
        lang = -1;
        selected_view=null;
        first_view=null;
        // content_margin is read only while footer_h is still 0, so a value already raised by
        // setFooter through an earlier adapter is kept.
        if(footer_h==0)
            footer_h=(int)context.getResources().getDimension(R.dimen.content_margin);

        results=new ArrayList<>();
        this.mf=mf;

        // Lowercases the word, strips its accents and maps % to .* and _ to exactly one character:
        // for example "H_us%" becomes "h.{1}us.*". Other regex characters keep their meaning, so
        // compiling the pattern during binding can throw; the catch blocks there fall back to
        // indexOf.
        match_pattern = SearchResultList.removeAccents(word.toLowerCase()).replace("%", ".*").replace("_",".{1}");
        // With no groups, a single online group is built holding one row with id -3 and the word
        // itself. The pattern is quoted so the word is matched literally.
        if(data.length==0) {
            match_pattern = Pattern.quote(SearchResultList.removeAccents(word.toLowerCase()));
            ArrayList<SearchResultList> list=new ArrayList<>();
            list.add(new SearchResultList(-3, word, word));
            data = new SearchResults[1];
            data[0]=new SearchResults("online",list);
        }
        // "online" and "cache" get the online heading, and "history" gets the recent heading only
        // when its list has rows. Any other nature gets the suggestions heading only if no row
        // exists yet. For example, an empty history group followed by two other groups gives one
        // suggestions heading, then the rows of both groups.
        for(SearchResults results1: data) {
            if (results1.getNature().equals("online") || results1.getNature().equals("cache"))
                results.add(new SearchResultList(context.getString(R.string.online_title), context.getString(R.string.online_title)));
            else if (results1.getNature().equals("history")) {
                if (results1.getList().size() > 0)
                    results.add(new SearchResultList(context.getString(R.string.recent_title), context.getString(R.string.recent_title)));
            }
            else {
                if (results.size() == 0)
                    results.add(new SearchResultList(context.getString(R.string.suggestions), context.getString(R.string.suggestions)));
            }
            SharedClass.appendLog(results1.getList().size() + " " + results1.getNature());
            for (SearchResultList result : results1.getList()) {
                results.add(result);
            }
        }
        // Footer row with id -99. getItemViewType returns -99 for it, so onCreateViewHolder gives
        // it a FooterHolder.
        results.add(new SearchResultList(-99,"",""));

    }


    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,  int viewType) {
        // create a new view
        if (viewType == 0) {
            // Type 0 is a heading row.
            View v = (View) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.result_list_title, parent, false);

            TitleViewHolder vh = new TitleViewHolder(v);
            return vh;
        }
        else if(viewType==1 || viewType==2 || viewType==4){
            // Types 1, 2 and 4 share the one-line holder. Type 3 inflates the same layout but uses
            // the holder that also reads the def view.
            View v = (View) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.result_list_item, parent, false);
            ResultViewHolder vh = new ResultViewHolder(v);
            return vh;
        }
        else if(viewType==3){
            View v = (View) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.result_list_item, parent, false);
            ResultViewHolder2 vh = new ResultViewHolder2(v);
            return vh;
        }
        // The footer's -99, and any other type not matched above, gets an empty LinearLayout.
        footer=new FooterHolder(new LinearLayout(parent.getContext()));
        return footer;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final SearchResultList titles = results.get(position);
        // - get element from your dataset at this position
        // - replace the contents of the view with that element

        holder.itemView.setTag(titles.getId()+"");
        // A recycled view that was the selected row may now show a different word. It is dropped
        // here and set again below only if this row matches.
        if(selected_view==holder.itemView)
            selected_view=null;
        // Keeps the first view bound at position 1. That is the row right after the opening
        // heading when the first group has rows.
        if(position==1 && first_view==null)
            first_view=holder.itemView;

        switch(getItemViewType(position)) {
            case 0:
                TitleViewHolder titleViewHolder= (TitleViewHolder)holder;
                titleViewHolder.mTextView.setText(titles.getDisplayWord());

                // The icon is chosen by comparing the heading text with the three title strings. A
                // heading with any other text keeps whatever icon the layout or an earlier bind
                // left.
                if(titles.getDisplayWord().equals(mContext.getString(R.string.suggestions))){
                    SharedClass.setTint(mContext,titleViewHolder.mIconView, R.drawable.suggestion,-1,R.color.search_heading_fontcolor, R.color.search_heading_fontcolor,false);

                }
                else if(titles.getDisplayWord().equals(mContext.getString(R.string.recent_title))) {
                    SharedClass.setTint(mContext, titleViewHolder.mIconView, R.drawable.recent, -1, R.color.search_heading_fontcolor,R.color.search_heading_fontcolor,false);

                }
                else if(titles.getDisplayWord().equals(mContext.getString(R.string.online_title))) {
                    SharedClass.setTint(mContext, titleViewHolder.mIconView, R.drawable.online, -1, R.color.search_heading_fontcolor,R.color.search_heading_fontcolor,false);
                }
                break;
            case 1:

                if(SharedClass.show_highlight) {
                    try {
                        String key = match_pattern;
                        Pattern AnyWordPattern = Pattern.compile(key);
                        Matcher AnyWordMatcher = AnyWordPattern.matcher(titles.getRemovedDisplayWord().toLowerCase());
                        // The match runs on the stripped word, and its end is then moved onto the
                        // display word by finding the next stripped character there. For display
                        // "Häuser" (stripped "hauser") and pattern "hau", the match is 0..3; the
                        // next character "s" is found in "häuser" at 3, so the span covers 0..3.
                        if (AnyWordMatcher.find()) {
                            int upt = AnyWordMatcher.end();
                            int down = AnyWordMatcher.start();
                            String remain3 = "";
                            // If the match reaches the end of the stripped word, the span runs to
                            // the end of the display word. If the next character is not found, the
                            // span stops at the match end.
                            if (upt < titles.getRemovedDisplayWord().length())
                                remain3 = titles.getRemovedDisplayWord().toLowerCase().substring(upt, upt + 1);
                            if (remain3.length() > 0) {
                                upt = titles.getDisplayWord().toLowerCase().indexOf(remain3, AnyWordMatcher.end());
                                if (upt == -1) {
                                    upt = AnyWordMatcher.end();
                                }
                            } else {
                                upt = titles.getDisplayWord().length();
                            }
                            Spannable spannable = new SpannableString(titles.getDisplayWord());
                            spannable.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.search_highlight_fontcolor)), down, upt, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            ((ResultViewHolder)holder).mTextView.setText(spannable);
                        } else {
                            ((ResultViewHolder)holder).mTextView.setText(titles.getDisplayWord());
                        }
                    } catch (Exception ee) {
                        // Reached when match_pattern fails to compile. The raw word is searched
                        // case-sensitively in the display word, and the span is extended to the
                        // next character as above, or to the end of the word if that character is
                        // not found.
                        int upt = titles.getDisplayWord().indexOf(word);
                        if (upt > -1) {
                            int down = upt;

                            String remain3 = "";
                            if (upt + word.length() < titles.getRemovedDisplayWord().length())
                                remain3 = titles.getRemovedDisplayWord().toLowerCase().substring(upt + word.length(), upt + word.length() + 1);
                            if (remain3.length() > 0) {
                                upt = titles.getDisplayWord().toLowerCase().indexOf(remain3, upt + word.length());
                                if (upt == -1) {
                                    upt = titles.getDisplayWord().length();
                                }
                            } else {
                                upt = titles.getDisplayWord().length();
                            }
                            Spannable spannable = new SpannableString(titles.getDisplayWord());
                            spannable.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.search_highlight_fontcolor)), down, upt, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            ((ResultViewHolder)holder).mTextView.setText(spannable);
                        } else {
                            ((ResultViewHolder)holder).mTextView.setText(titles.getDisplayWord());
                        }
                    }
                }
                else
                    ((ResultViewHolder)holder).mTextView.setText(titles.getDisplayWord());
                ((ResultViewHolder)holder).itemView.setOnClickListener(new SearchListAdapter.ResultListListener(this.mf, titles.getDisplayWord()));
                // The transition name carries the row id; the clicked view is passed on by the
                // listener. Setting it requires API 21.
                if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.LOLLIPOP)
                    ((ResultViewHolder)holder).itemView.setTransitionName("WordTransition"+titles.getId());
                ((ResultViewHolder)holder).mTextView.setPaintFlags(((ResultViewHolder)holder).mTextView.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
                if(SearchFragment.chosen_translate!=null && SearchFragment.chosen_translate.equals(titles.getDisplayWord())){
                    selected_view=holder.itemView;
                }
                // Badge rules: an id above 0 asks MyDBHelper.isEnglish; -2 shows E and -1 shows G.
                // Any other id, such as the -3 empty-result row, hides the badge and lets the word
                // wrap over several lines.
                if(titles.getId()>0) {
                    if (MyDBHelper.isEnglish(titles.getId())) {
                        ((ResultViewHolder)holder).mTextView_type.setBackgroundResource(R.drawable.bg_round_eng);
                        ((ResultViewHolder)holder).mTextView_type.setText(R.string.E);
                    } else {
                        ((ResultViewHolder)holder).mTextView_type.setBackgroundResource(R.drawable.bg_round_translate);
                        ((ResultViewHolder)holder).mTextView_type.setText(R.string.G);
                    }
                }
                else if(titles.getId()==-2) {
                    ((ResultViewHolder)holder).mTextView_type.setBackgroundResource(R.drawable.bg_round_eng);
                    ((ResultViewHolder)holder).mTextView_type.setText(R.string.E);
                }
                else if(titles.getId()==-1) {
                    ((ResultViewHolder)holder).mTextView_type.setBackgroundResource(R.drawable.bg_round_translate);
                    ((ResultViewHolder)holder).mTextView_type.setText(R.string.G);
                }
                else {
                    ((ResultViewHolder)holder).mTextView_type.setVisibility(View.GONE);
                    ((ResultViewHolder)holder).mTextView.setSingleLine(false);
                }
                break;
            case 2: {
                // Appends the pinyin sound after two spaces and colours it. Pinyin highlight
                // offsets below start at the display length plus 2.
                String disp = titles.getDisplayWord() + "  " + titles.getPinyinSound();
                Spannable spannable = new SpannableString(disp);
                spannable.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.search_pinyin_fontcolor)), titles.getDisplayWord().length()+2, disp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                if(SharedClass.show_highlight) {
                    try {
                        // compare against the pinyin without tone digits and colons
                        String key = match_pattern.replaceAll("\\d|:", "");
                        String pinyin = titles.getPinyin().replaceAll("\\d|:", "");
                        // The match offsets found in the stripped pinyin are added to the start of
                        // the appended pinyin sound text.
                        Matcher PinyinMatcher = Pattern.compile(key).matcher(pinyin.toLowerCase());
                        if (PinyinMatcher.find()) {
                            int pinyin_start = titles.getDisplayWord().length() + 2;
                            spannable.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.search_highlight_fontcolor)), pinyin_start + PinyinMatcher.start(), pinyin_start + PinyinMatcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else {
                            // With no pinyin match, the lowercase display word is matched instead.
                            // The end is moved to the next stripped character, as in type 1.
                            Matcher AnyWordMatcher = Pattern.compile(match_pattern).matcher(titles.getDisplayWord().toLowerCase());
                            if (AnyWordMatcher.find()) {
                                int upt = AnyWordMatcher.end();
                                int down = AnyWordMatcher.start();

                                String remain3 = "";
                                if (upt < titles.getRemovedDisplayWord().length())
                                    remain3 = titles.getRemovedDisplayWord().toLowerCase().substring(upt, upt + 1);
                                if (remain3.length() > 0) {
                                    upt = titles.getDisplayWord().toLowerCase().indexOf(remain3, AnyWordMatcher.end());
                                    if (upt == -1) {
                                        upt = AnyWordMatcher.end();
                                    }
                                } else {
                                    upt = titles.getDisplayWord().length();
                                }

                                spannable.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.search_highlight_fontcolor)), down, upt, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                    } catch (Exception e) {
                        // highlighting is optional
                    }
                }
                ((ResultViewHolder)holder).mTextView.setText(spannable);
                ((ResultViewHolder)holder).mTextView.setPaintFlags(((ResultViewHolder)holder).mTextView.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
                if(SearchFragment.chosen_translate!=null && SearchFragment.chosen_translate.equals(titles.getDisplayWord())){
                    selected_view=holder.itemView;
                }
                ((ResultViewHolder)holder).itemView.setOnClickListener(new SearchListAdapter.ResultListListener(this.mf, titles.getDisplayWord()));
                if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.LOLLIPOP)
                    ((ResultViewHolder)holder).itemView.setTransitionName("WordTransition"+titles.getId());
                break;
            }
            case 3:
                // Type 3 shows the translation in the def view under the word. Pinyin is appended
                // only when the row has pinyin.
                String def=titles.getTranslate();
                String disp=titles.getDisplayWord();
                if(titles.getPinyin().length()>0) {
                    disp=(new StringBuilder()).append(titles.getDisplayWord()).append("  ").append(titles.getPinyinSound()).toString();
                }
                Spannable spannable = new SpannableString(disp);
                // Unlike type 1, highlighting is skipped here when match_pattern is empty.
                if(SharedClass.show_highlight && match_pattern.length()>0) {
                    try {
                        String key = match_pattern;
                        Pattern AnyWordPattern = Pattern.compile(key);
                        Matcher AnyWordMatcher = AnyWordPattern.matcher(titles.getRemovedDisplayWord().toLowerCase());
                        if (AnyWordMatcher.find()) {

                            int upt = AnyWordMatcher.end();
                            int down = AnyWordMatcher.start();

                            String remain3 = "";
                            if (upt < titles.getRemovedDisplayWord().length())
                                remain3 = titles.getRemovedDisplayWord().toLowerCase().substring(upt, upt + 1);
                            if (remain3.length() > 0) {
                                upt = titles.getDisplayWord().toLowerCase().indexOf(remain3, AnyWordMatcher.end());
                                if (upt == -1) {
                                    upt = AnyWordMatcher.end();
                                }
                            } else {
                                upt = titles.getDisplayWord().length();
                            }


                            spannable.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.search_highlight_fontcolor)), down, upt, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    } catch (Exception e) {

                        // The pattern did not compile; this uses the same literal indexOf fallback
                        // as type 1.
                        int upt = titles.getDisplayWord().indexOf(word);

                        if (upt > -1) {

                            int down = upt;

                            String remain3 = "";
                            if (upt + word.length() < titles.getRemovedDisplayWord().length())
                                remain3 = titles.getRemovedDisplayWord().toLowerCase().substring(upt + word.length(), upt + word.length() + 1);
                            if (remain3.length() > 0) {
                                upt = titles.getDisplayWord().toLowerCase().indexOf(remain3, upt + word.length());
                                if (upt == -1) {
                                    upt = titles.getDisplayWord().length();
                                }
                            } else {
                                upt = titles.getDisplayWord().length();
                            }

                            spannable.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.search_highlight_fontcolor)), down, upt, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
                // The pinyin colour span is added after the highlight. It starts two characters
                // past the display word, covering the separator spaces.
                if(titles.getPinyin().length()>0) {
                    spannable.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.search_pinyin_fontcolor)), titles.getDisplayWord().length()+2, disp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                ((ResultViewHolder2)holder).mTextView.setText(spannable);
                ((ResultViewHolder2)holder).mTextView.setPaintFlags(((ResultViewHolder2)holder).mTextView.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
                ((ResultViewHolder2)holder).mTextView2.setText(def);
                ((ResultViewHolder2)holder).mTextView2.setVisibility(View.VISIBLE);

                ((ResultViewHolder2)holder).itemView.setOnClickListener(new SearchListAdapter.ResultListListener(this.mf, titles.getDisplayWord()));
                if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.LOLLIPOP)
                    ((ResultViewHolder2)holder).itemView.setTransitionName("WordTransition"+titles.getId());

                if(SearchFragment.chosen_translate!=null && SearchFragment.chosen_translate.equals(titles.getDisplayWord())){
                    selected_view=holder.itemView;
                }
                // Same badge rules as type 1. getItemViewType sends only ids above 0, -1 and -2 to
                // this type.
                if(titles.getId()>0) {
                    if (MyDBHelper.isEnglish(titles.getId())) {
                        ((ResultViewHolder2)holder).mTextView_type.setBackgroundResource(R.drawable.bg_round_eng);
                        ((ResultViewHolder2)holder).mTextView_type.setText(R.string.E);
                    } else {
                        ((ResultViewHolder2)holder).mTextView_type.setBackgroundResource(R.drawable.bg_round_translate);
                        ((ResultViewHolder2)holder).mTextView_type.setText(R.string.G);
                    }
                }
                else if(titles.getId()==-2) {
                    ((ResultViewHolder2)holder).mTextView_type.setBackgroundResource(R.drawable.bg_round_eng);
                    ((ResultViewHolder2)holder).mTextView_type.setText(R.string.E);
                }
                else if(titles.getId()==-1) {
                    ((ResultViewHolder2)holder).mTextView_type.setBackgroundResource(R.drawable.bg_round_translate);
                    ((ResultViewHolder2)holder).mTextView_type.setText(R.string.G);
                }
                else {
                    ((ResultViewHolder2)holder).mTextView_type.setVisibility(View.GONE);
                    ((ResultViewHolder2)holder).mTextView.setSingleLine(false);
                }
        break;
            case 4:
                // Type 4 puts the translation on the same line, after two spaces, in the
                // definition colour. The highlight uses the offsets from the stripped word
                // directly, without moving them onto the display word.
                disp=(new StringBuilder()).append(titles.getDisplayWord()).append("  ").append(titles.getTranslate()).toString();
                spannable = new SpannableString(disp);
                spannable.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.search_def_fontcolor)), titles.getDisplayWord().length()+2,disp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                if(SharedClass.show_highlight) {
                    try {
                        Pattern AnyWordPattern = Pattern.compile(match_pattern);
                        Matcher AnyWordMatcher = AnyWordPattern.matcher(titles.getRemovedDisplayWord().toLowerCase());
                        if (AnyWordMatcher.find()) {
                            spannable.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.search_highlight_fontcolor)), AnyWordMatcher.start(), AnyWordMatcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    } catch (Exception e) {
                        // highlighting is optional
                    }
                }
                ((ResultViewHolder)holder).mTextView.setText(spannable);
                ((ResultViewHolder)holder).itemView.setOnClickListener(new SearchListAdapter.ResultListListener(this.mf, titles.getDisplayWord()));
                if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.LOLLIPOP)
                    ((ResultViewHolder)holder).itemView.setTransitionName("WordTransition"+titles.getId());
                ((ResultViewHolder)holder).mTextView.setPaintFlags(((ResultViewHolder)holder).mTextView.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
                if(SearchFragment.chosen_translate!=null && SearchFragment.chosen_translate.equals(titles.getDisplayWord())){
                    selected_view=holder.itemView;
                }
                break;
            default:
                // Footer and unknown types get a full-width row footer_h pixels high. A later
                // setFooter takes effect the next time this row is bound.
                RecyclerView.LayoutParams params =
                        new  RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, footer_h);
                holder.itemView.setLayoutParams(params);
                break;
        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return results.size();
    }

    @Override
    public int getItemViewType(int position) {
        // For example, id 12 with a translation gives 3 and without one gives 1. Ids -3 gives 1,
        // -1 and -2 give 3, -99 gives -99, and id 0 gives the heading type 0.
        SearchResultList sr=results.get(position);
        int out=0;
        if(sr.getId()>0)
        {
            if(sr.getTranslate().length()>0)
                out=3;
            else
                out=1;
        }
        else if(sr.getId()==-3)
            out=1;
        else if(sr.getId()==-1 ||sr.getId()==-2)
            out=3;
        else if(sr.getId()<0)
            out=sr.getId();
        else
            out=0;
        return out;
    }

    public String getWord()
    {
        return word;
    }
    /**
     * This class assigns lang only the value -1.
     */
    public int getLang()
    {
        return lang;
    }

    /**
     * Returns null past the end of the list or after clear(). A negative position is not checked.
     */
    public SearchResultList getItem(int groupPosition)
    {
        if(results!=null && groupPosition<results.size())
            return results.get(groupPosition);
        else
            return null;
    }

    /**
     * May be null if the chosen row has not been bound yet or its view has since been recycled for
     * another row.
     */
    public View getSelectedView()
    {
        return selected_view;
    }
    public View getFirstView()
    {
        return first_view;
    }

    /**
     * Drops the context, the list and the fragment. getItemCount and binding read the list, so
     * call this only once nothing will ask the adapter for items again.
     */
    public void clear() {
        mContext = null;
        if(results!=null)
            results.clear(); // clear items
        results=null;
        selected_view=null;
        mf=null;
    }

    /**
     * Adds h pixels to content_margin. Because footer_h is static, every adapter sees the change.
     * mContext is read, so this must run before clear().
     */
    public void setFooter(int h)
    {
        footer_h=(int) mContext.getResources().getDimension(R.dimen.content_margin)+h;
    }
}
