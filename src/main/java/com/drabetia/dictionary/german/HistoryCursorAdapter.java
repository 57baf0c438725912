/*
 * Shows a list of SearchResultList rows from the history or bookmark tables in a RecyclerView, and
 * lets the user delete or reorder them. The editable field, set through setVisible, puts every
 * bound row in one of two modes. In browse mode a tap goes to the supplied click listener and a
 * language badge shows. In edit mode the row shows a delete button and a drag grabber. Drags
 * arrive through the ItemTouchHelperAdapter callbacks and only swap entries in the in-memory list,
 * while deletes go through a confirmation dialog that calls the database helper and then removes
 * the list entry. Both kinds of removal post an empty Message to the handler given to the
 * constructor, and setItemTouchHelper must be called before any grabber is touched.
 */
package com.drabetia.dictionary.german;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;

/**
 * A simple RecyclerView.Adapter extension.
 * 建立ViewHolder
 */
public class HistoryCursorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemTouchHelperAdapter {
    /**
     * Looks up the row's views once and scales their padding and text size through SharedClass
     * with the adapter's mContext, so binding only has to fill in content. The constructor sets
     * mContext before any holder can be created.
     */
    class HistoryViewHolder extends RecyclerView.ViewHolder {
        public TextView mTextView, mTextView2, mTextView_type;
        public View del_v,grabber;
        public HistoryViewHolder(View v) {
            super(v);
            mTextView = (TextView) v.findViewById(R.id.word);
            mTextView2 = (TextView) v.findViewById(R.id.def);
            mTextView_type = (TextView) v.findViewById(R.id.type);
            del_v = (View) v.findViewById(R.id.del);
            grabber = (View) v.findViewById(R.id.grabber);

            SharedClass.resizePadding(mTextView,mContext);
            SharedClass.resizePadding(mTextView2,mContext);
            SharedClass.resizePadding(del_v,mContext);
            SharedClass.resizePadding(grabber,mContext);
            SharedClass.resizePadding(v.findViewById(R.id.word_wrapper),mContext);

            SharedClass.resizeTextView(mTextView,mContext);
            SharedClass.resizeTextView(mTextView2,mContext);
            SharedClass.resizeTextView(mTextView_type,mContext);

            // tint the icons
            ImageView del_icon = (ImageView) v.findViewById(R.id.del_icon);
            SharedClass.setTint(mContext,del_icon,R.drawable.delete,R.color.selector_btn_speaker,R.color.word_color5,R.color.background_color2,true);

            ImageView grabber_icon = (ImageView) v.findViewById(R.id.grabber_icon);
            SharedClass.setTint(mContext,grabber_icon,R.drawable.drag,R.color.word_color5,R.color.word_color5,R.color.word_color5,false);

        }
    }

    /**
     * Backing rows in display order. getItemCount treats null as empty, but binding, moving and
     * deleting index into it directly and so need it non-null.
     */
    private ArrayList<SearchResultList> word_list;
    private LayoutInflater inflater;
    private Context mContext;
    private Typeface details_font, main_font;
    private View.OnClickListener click_listener;
    /**
     * Holds a View visibility constant that is applied to every row's delete button and doubles as
     * the mode flag: View.VISIBLE means edit mode, and any other value means browse mode.
     */
    private int editable = View.GONE;
    private HistoryDBHelper historyDB;
    private Handler del_handler;
    /**
     * Makes the delete dialog use the bookmark table through b_delete instead of the history
     * table. Only the six-argument constructor sets it.
     */
    private boolean isFav = false;

    /**
     * The caller's list is kept by reference, so removals and swaps made here also show in that
     * list until updateList replaces it with a new query result.
     */
    public HistoryCursorAdapter(Context context, ArrayList<SearchResultList> list, HistoryDBHelper db, View.OnClickListener click_listener, Handler h) {
        mContext = context;
        historyDB = db;
        this.details_font = SharedClass.get(mContext, "fonts/Helvetica.mp3");

        this.word_list = list;
        inflater = LayoutInflater.from(context);
        this.click_listener = click_listener;
        this.del_handler = h;
    }

    public HistoryCursorAdapter(Context context, ArrayList<SearchResultList> list, HistoryDBHelper db, View.OnClickListener click_listener, Handler h,boolean fav) {
        this(context,list,db,click_listener,h);
        this.isFav = fav;
    }

    private ItemTouchHelper mItemTouchHelper;

    public void setItemTouchHelper(ItemTouchHelper h) {
        mItemTouchHelper = h;
    }


    /**
     * Replaces the backing list with a new query result, from b_query when fav is true and from
     * query otherwise. It sends no notification, so the caller has to refresh the RecyclerView
     * itself.
     */
    public void updateList(boolean fav) {
        if (fav) {
            word_list = historyDB.b_query();
        } else {
            word_list = historyDB.query();
        }
    }

    /**
     * A swap is the same as a move only for neighbouring positions. For example, in [a,b,c]
     * swap(0,2) gives [c,b,a], whereas moving item 0 to position 2 would give [b,c,a].
     */
    public void updateList(int fromPosition, int toPosition) {
        Collections.swap(word_list,fromPosition,toPosition);
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Equal positions are skipped so that no empty move notification is sent.
        if (fromPosition != toPosition) {
            updateList(fromPosition,toPosition);
            notifyItemMoved(fromPosition,toPosition);
        }

    }

    @Override
    public void onItemDismiss(int position) {
        // Removes the entry from the list only, with no database call. The removal comes before
        // notifyItemRemoved so that the adapter's count already matches the notification when it
        // is sent.
        word_list.remove(position);
        del_handler.sendMessage(new Message());
        notifyItemRemoved(position);
    }

    public SearchResultList getItem(int groupPosition) {

        return word_list.get(groupPosition);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        return new HistoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.history_list, parent, false));
    }

    @Override
    public int getItemCount() {
        if (word_list != null) {
            return word_list.size();
        } else {
            return 0;
        }
    }

    /**
     * Ids are the positions themselves, so an item's id changes whenever rows above it are moved
     * or removed.
     */
    @Override
    public long getItemId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder,
                                 int position) {
        final SearchResultList infoItem = word_list.get(position);
        if (infoItem != null) {
            holder.itemView.setTag(holder);
            final HistoryViewHolder vh = (HistoryViewHolder) holder;
            TextView mTextView = vh.mTextView;
            String def = infoItem.getTranslate();
            String word_str = infoItem.getDisplayWord();
            if (infoItem.getPinyin().length() > 0) word_str = infoItem.getDisplayWord()+"  "+infoItem.getPinyinSound();
            SpannableString span = new SpannableString(word_str);
            // With the display word "Haus" and a non-empty pinyin, word_str is "Haus" plus two
            // spaces plus getPinyinSound(). The span runs from index 4+2=6 to the end, so only the
            // appended sound text is coloured and the two spaces stay plain.
            if (infoItem.getPinyin().length()>0) span.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.search_pinyin_fontcolor)), infoItem.getDisplayWord().length()+2, word_str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTextView.setText(span);
            // This tag holds the position at bind time, and it becomes stale after moves until the
            // row is bound again.
            mTextView.setTag(Integer.valueOf(position));

            vh.mTextView2.setText(def);
            vh.mTextView2.setVisibility(View.VISIBLE);

            View del_v = vh.del_v;
            del_v.setVisibility(editable);
            // The delete dialog reads this tag back to find the list index. onItemMove only calls
            // notifyItemMoved, which does not rebind rows, so a tap on delete first sets it to the
            // row's current position.
            del_v.setTag(Integer.valueOf(position));

            // Both branches set or clear clickability, listeners, badge and grabber state, because
            // a recycled holder may last have been bound in the other mode.
            if (editable == View.VISIBLE) {
                holder.itemView.setClickable(false);
                holder.itemView.setBackgroundResource(R.color.transparency);
                SharedClass.resizePadding(mTextView,mContext);

                del_v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        v.setTag(Integer.valueOf(vh.getAdapterPosition()));

                        try {
                            DialogInterface.OnClickListener listener1 = new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // The index is read back from the tag that was set on the
                                    // delete view when it was tapped.
                                    String word0 = getItem(Integer.parseInt(v.getTag().toString())).getDisplayWord();
                                    SharedClass.appendLog("del "+word0);

                                    // A history row whose count is zero or less is deleted by its
                                    // word, and any other history row by its count value. A
                                    // bookmark row is always deleted by count and also sends a
                                    // tracker event.
                                    if (!isFav) {
                                        if (getItem(Integer.parseInt(v.getTag().toString())).getCount() <= 0) {
                                            historyDB.delete(word0);
                                        } else {
                                            historyDB.delete(getItem(Integer.parseInt(v.getTag().toString())).getCount());
                                        }
                                    } else {
                                        historyDB.b_delete(getItem(Integer.parseInt(v.getTag().toString())).getCount());
                                        SharedClass.sendTrackerEvent((Activity)mContext,"Button action", "Status for bookmark item",word0, -1L);
                                    }

                                    // The list entry is removed after the database call.
                                    // notifyDataSetChanged then rebinds every row, which refreshes
                                    // the position tags on all delete views.
                                    word_list.remove(Integer.parseInt(v.getTag().toString()));
                                    HistoryCursorAdapter.this.notifyDataSetChanged();
                                    del_handler.sendMessage(new Message());
                                    dialog.cancel();
                                }
                            };
                            DialogInterface.OnClickListener listener2 = new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            };
                            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                            LayoutInflater li = (LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
                            // Each "%" in the delete_msg string is replaced by a space and the
                            // quoted word, so a message "Delete%?" becomes "Delete "Haus"?".
                            builder.setMessage(mContext.getString(R.string.delete_msg).replaceAll("%"," \""+getItem(Integer.parseInt(v.getTag().toString())).getDisplayWord()+"\"")).setPositiveButton(mContext.getResources().getString(R.string.ok), listener1).setNegativeButton(mContext.getResources().getString(R.string.cancel), listener2);
                            builder.create().show();
                        } catch (Exception e) {
                        }
                    }
                });

                vh.grabber.setVisibility(View.VISIBLE);
                vh.grabber.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Starting the drag on ACTION_DOWN begins it as soon as the grabber is
                        // touched, with no long press. Returning false leaves the event for other
                        // handlers too.
                        if (MotionEventCompat.getActionMasked(event) ==
                                MotionEvent.ACTION_DOWN) {
                            mItemTouchHelper.startDrag(holder);
                        }
                        return false;
                    }
                });

                vh.mTextView_type.setVisibility(View.GONE);

            } else {

                // In browse mode the whole row takes taps through the shared click_listener, and
                // the delete listener is cleared in case this holder was last bound in edit mode.
                holder.itemView.setClickable(true);
                del_v.setOnClickListener(null);
                holder.itemView.setOnClickListener(click_listener);

                holder.itemView.setBackgroundResource(R.drawable.button);

                SharedClass.resizePadding(mTextView,mContext);


                vh.mTextView_type.setVisibility(View.VISIBLE);
                // A positive count picks the badge through MyDBHelper.isEnglish. The values -2 and
                // -1 force the E and G badges directly. Any other value hides the badge.
                if (infoItem.getCount() > 0) {
                    if (MyDBHelper.isEnglish(infoItem.getCount())) {
                        vh.mTextView_type.setBackgroundResource(R.drawable.bg_round_eng);
                        vh.mTextView_type.setText(R.string.E);
                    } else {
                        vh.mTextView_type.setBackgroundResource(R.drawable.bg_round_translate);
                        vh.mTextView_type.setText(R.string.G);
                    }
                } else if (infoItem.getCount() == -2) {
                    vh.mTextView_type.setBackgroundResource(R.drawable.bg_round_eng);
                    vh.mTextView_type.setText(R.string.E);
                } else if (infoItem.getCount() == -1) {
                    vh.mTextView_type.setBackgroundResource(R.drawable.bg_round_translate);
                    vh.mTextView_type.setText(R.string.G);
                } else {
                    vh.mTextView_type.setVisibility(View.GONE);
                }

                vh.grabber.setVisibility(View.GONE);

            }

            SharedClass.appendLog(infoItem.getDisplayWord() + " " + position + " " + editable);
        }
    }

    /**
     * Takes a View visibility constant, and only View.VISIBLE selects edit mode. Rows already on
     * screen change only when they are rebound, for example after notifyDataSetChanged.
     */
    public void setVisible(int visible) {
        this.editable = visible;
    }

    public int getVisible() {
        return this.editable;
    }

    public View.OnTouchListener dragTonch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return false;
        }
    };

}
