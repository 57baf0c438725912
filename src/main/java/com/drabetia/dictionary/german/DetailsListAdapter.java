/*
 * Feeds a RecyclerView in one of two modes, example sentences or related words, chosen once in the
 * constructor by which list is non-null. Each list gets an empty entry added at both ends, so
 * position 0 becomes a thin header spacer and the last position a footer spacer. Every position in
 * between is filled by the DetailsFragment, which builds the row into a def_block container and
 * attaches its touch handling.
 */
package com.drabetia.dictionary.german;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class DetailsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	/**
	 * The constructor sets exactly one of these to true, or neither when both lists are null.
	 * Together they decide the holder class, the data list and the item count.
	 */
	boolean example = false, related = false;
	private ArrayList<ExampleSentenceList> exampleList;
	private ArrayList<SearchResultList> related_list;
	private Context mContext;
	DetailsFragment df;

	public DetailsListAdapter(Context c, DetailsFragment f, ArrayList<ExampleSentenceList> list, ArrayList<SearchResultList> list2) {
		super();
		this.mContext = c;
		// The first and last entries are placeholders for the header and footer spacers
		if (list != null) {
			// The placeholders are inserted into the caller's own list object, so the caller also
			// sees the two extra entries. A list of three sentences becomes five entries, and only
			// positions 1 to 3 are bound as content.
			this.exampleList = list;
			this.exampleList.add(0, new ExampleSentenceList("", ""));
			this.exampleList.add(new ExampleSentenceList("", ""));
			example = true;
		} else if (list2 != null) {
			// The related list is used only when no example list was given, so passing both lists
			// shows the examples only.
			this.related_list = list2;
			this.related_list.add(0, new SearchResultList("", ""));
			this.related_list.add(new SearchResultList("", ""));
			related = true;
		}
		df = f;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// View types come from getItemViewType: 0 is the header, 2 is the footer and anything else
		// is a content row. Spacers are bare LinearLayouts whose height is set when they are
		// bound.
		if (viewType == 0) {
			return new HeaderHolder(new LinearLayout(parent.getContext()));
		} else if (viewType == 2) {
			return new FooterHolder(new LinearLayout(parent.getContext()));
		} else {
			// Both modes inflate def_block; the mode flag only picks which holder class wraps it.
			if (example) return new ExampleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.def_block, parent, false));
			return new RelatedViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.def_block, parent, false));
		}
	}

	class HeaderHolder extends RecyclerView.ViewHolder {
		public HeaderHolder(View v) {
			super(v);
		}
	}

	class FooterHolder extends RecyclerView.ViewHolder {
		public FooterHolder(View v) {
			super(v);
		}
	}

	class ExampleViewHolder extends RecyclerView.ViewHolder {
		public ViewGroup container;

		public ExampleViewHolder(View v) {
			super(v);
			container = v.findViewById(R.id.content);
			// Example rows get half a content margin above and below before resizePadding adjusts
			// the padding. Related rows skip this step.
			container.setPadding(0, (int) mContext.getResources().getDimension(R.dimen.content_margin_half), 0, (int) mContext.getResources().getDimension(R.dimen.content_margin_half));
			SharedClass.resizePadding(container, mContext);
			// The block's title bar is hidden, so each row shows only what the fragment puts into
			// the content view.
			v.findViewById(R.id.title_bar).setVisibility(View.GONE);
		}
	}

	class RelatedViewHolder extends RecyclerView.ViewHolder {
		public ViewGroup container;

		public RelatedViewHolder(View v) {
			super(v);
			container = v.findViewById(R.id.content);
			SharedClass.resizePadding(container, mContext);
			v.findViewById(R.id.title_bar).setVisibility(View.GONE);
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		int viewType = getItemViewType(position);
		ExampleSentenceList list;
		SearchResultList list2;
		ViewGroup container;
		// Spacer heights are set here rather than at creation: content_margin_half_small for the
		// header and the full content_margin for the footer.
		switch (viewType) {
			case 0:
				((HeaderHolder) holder).itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, (int) mContext.getResources().getDimension(R.dimen.content_margin_half_small)));
				break;
			case 2:
				((FooterHolder) holder).itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, (int) mContext.getResources().getDimension(R.dimen.content_margin)));
				break;
			default:
				// The adapter position is stored on the row as a string tag.
				holder.itemView.setTag(position + "");
				if (example) {
					list = exampleList.get(position);
					container = ((ExampleViewHolder) holder).container;
					// A recycled container still holds the previous row's views, so it is emptied
					// before the fragment fills it again.
					container.removeAllViews();
					df.generateExample(container, list);
				} else {
					list2 = related_list.get(position);
					container = ((RelatedViewHolder) holder).container;
					container.removeAllViews();
					df.generateRelatedWord(container, list2);
				}
				// Both modes get their touch handling from the fragment, applied to the filled
				// container.
				df.setOnTouch(container);
				break;
		}
	}

	@Override
	public int getItemCount() {
		// The count includes both placeholders; with neither list given it is 0.
		if (example) return exampleList.size();
		else if (related) return related_list.size();
		return 0;
	}

	@Override
	public int getItemViewType(int position) {
		if (position == 0) return 0;
		// With two items, position 0 is the header and position 1 is the footer, so no content row
		// is bound. With five items, positions 1 to 3 get type 1.
		if (position == getItemCount() - 1) return 2;
		return 1;
	}

	/**
	 * Drops the context and fragment references and empties both lists. These lists are the
	 * caller's own objects, so whoever passed them in sees them cleared too.
	 */
	public void clear() {
		this.mContext = null;
		df = null;
		if (this.exampleList != null) this.exampleList.clear();
		this.exampleList = null;
		if (related_list != null) related_list.clear();
		related_list = null;
	}
}
