/*
 * Feeds a search screen's RecyclerView with one row of hot keywords followed by the search
 * history. Position 0 is always the hot-tag row, bound from hotlist. Positions 1 and up map to
 * history entries at index position-1. Clicks on a hot tag or a history row go to one click
 * listener with the keyword. A history row's delete button goes to a separate delete listener.
 * Each row's keyword reaches the click handlers through the view tag set during binding.
 */
package com.jcodecraeer.app4android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jcodecraeer.app4android.R;
import com.jcodecraeer.core.data.model.SearchSuggestion;

import java.util.ArrayList;
import java.util.List;

import me.gujun.android.taggroup.TagGroup;

public class SearchSuggestionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private List<SearchSuggestion> list;
    /**
     * Keywords shown together as tags in the single row at position 0.
     */
    private List<String> hotlist;
    private Context mContext;
    private OnItemClickListener mOnItemClickListener = null;
    private OnItemDeleteListener mOnItemDeleteListener = null;

    private static final int ITEM_VIEW_HOT = 0;
    private static final int ITEM_VIEW_HISTORY = 1;

    public SearchSuggestionAdapter(Context context) {
        mContext = context;
        list = new ArrayList<>();
        hotlist = new ArrayList<>();
    }

    public void addSuggestion(SearchSuggestion searchSuggestion) {
        list.add(searchSuggestion);
        notifyDataSetChanged();
    }

    public void addHot(String keyword) {
        hotlist.add(keyword);
        notifyDataSetChanged();
    }

    /**
     * Clears history entries only; the hot keywords stay and the hot row is still shown.
     */
    public void clearHistorys() {
        list.clear();
        notifyDataSetChanged();
    }

    public static class ViewHolderHot extends RecyclerView.ViewHolder {
        public TagGroup tagCloudView;

        public ViewHolderHot(View v) {
            super(v);
            tagCloudView = (TagGroup) v.findViewById(R.id.tag_group);

        }
    }

    public static class ViewHolderHistory extends RecyclerView.ViewHolder {
        public TextView keyWord;

        public ViewHolderHistory(View v) {
            super(v);
            keyWord = (TextView) v.findViewById(R.id.keyword);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        RecyclerView.ViewHolder viewHolder;
        // The tag listener is attached once when the row is created; later binds only replace the
        // tags.
        if (viewType == ITEM_VIEW_HOT) {
            final View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_search_suggestion_hot, viewGroup, false);
            TagGroup tagCloudView = (TagGroup) v.findViewById(R.id.tag_group);
            tagCloudView.setOnTagClickListener(new TagGroup.OnTagClickListener() {

                @Override
                public void onTagClick(String tag) {
                    mOnItemClickListener.onItemClick(v, tag);
                }
            });
            viewHolder = new ViewHolderHot(v);
        }else{
            final View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_search_suggestion, viewGroup, false);
            v.setOnClickListener(this);
            // The delete button reads the keyword from its enclosing row view, captured as v,
            // because the tag is set on the row and not on the button.
            v.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View button) {
                    if (mOnItemDeleteListener != null) {
                        mOnItemDeleteListener.onItemDelete(button, (String) v.getTag());
                    }
                }
            });
            viewHolder = new ViewHolderHistory(v);
        }

        return viewHolder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder.getItemViewType() == ITEM_VIEW_HOT) {

            ((ViewHolderHot) viewHolder).tagCloudView.setTags(hotlist);

        } else {
            // Shifts by one for the hot row: with three history entries, position 2 shows
            // list.get(1).
            SearchSuggestion searchSuggestion = list.get(position-1);
            ((ViewHolderHistory) viewHolder).keyWord.setText(searchSuggestion.getKeyword());

            // Stores the keyword on the row so the row click and the delete button can both
            // recover it.
            viewHolder.itemView.setTag(searchSuggestion.getKeyword());
        }
    }

    @Override
    public void onClick(View view) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(view, (String) view.getTag());
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, String keyword);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public interface OnItemDeleteListener {
        void onItemDelete(View view, String keyword);
    }

    public void setOnItemDeleteListener(OnItemDeleteListener listener) {
        this.mOnItemDeleteListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        int type;
        // Only position 0 is the hot row, so there is exactly one, and it leads the list.
        if (position == 0) {
            type = ITEM_VIEW_HOT;
        } else {
            type = ITEM_VIEW_HISTORY;

        }

        return type;
    }

    @Override
    public int getItemCount() {
        // The extra one is the hot row, which is counted even when both lists are empty, giving a
        // count of 1.
        return list.size() + 1;
    }
}
