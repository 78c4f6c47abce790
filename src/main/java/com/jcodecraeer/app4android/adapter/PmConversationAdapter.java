/*
 * Renders a private-message conversation as a RecyclerView list, using two row layouts chosen per
 * message. getItemViewType maps messages whose box is "inbox" to the inbox layout and every other
 * message to the outbox layout. onCreateViewHolder then builds the matching holder and
 * onBindViewHolder casts back to it. Each row is tagged with its position while binding, so one
 * shared click handler can report the clicked position to an optional listener. Messages are only
 * appended or cleared, and either change redraws the whole list.
 */
package com.jcodecraeer.app4android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jcodecraeer.app4android.R;
import com.jcodecraeer.app4android.utils.TLog;
import com.jcodecraeer.core.data.model.Pm;

import java.util.ArrayList;
import java.util.List;

public class PmConversationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * Backing list in display order; positions given to the RecyclerView index straight into it.
     */
    private List<Pm> list;
    private Context mContext;
    private OnItemClickListener mOnItemClickListener = null;

    /**
     * The type value decides both the layout inflated and the holder class cast to in
     * onBindViewHolder, so the two methods must agree.
     */
    private static final int ITEM_VIEW_TYPE_LEFT = 0;
    private static final int ITEM_VIEW_TYPE_RIGHT = 1;



    public PmConversationAdapter(Context context) {
        mContext = context;
        list = new ArrayList<>();
    }

    public void addItem(Pm pm) {
        list.add(pm);
        // Signals a full data change rather than a single insertion, so every visible row is
        // rebound after each add.
        notifyDataSetChanged();
    }

    public void clear() {
        list.clear();
        notifyDataSetChanged();
    }

    public static class ViewHolderOutbox extends RecyclerView.ViewHolder {
        public TextView mContent;
        public ImageView mAvatar;
        public TextView mTime;

        public ViewHolderOutbox(View v) {
            super(v);
            mContent = (TextView) v.findViewById(R.id.item_pm_content);
            mAvatar = (ImageView) v.findViewById(R.id.item_sender_avatar);
            mTime = (TextView) v.findViewById(R.id.item_pm_time);
        }
    }

    public static class ViewHolderInbox extends RecyclerView.ViewHolder {
        public TextView mContent;
        public ImageView mAvatar;
        public TextView mTime;


        public ViewHolderInbox(View v) {
            super(v);
            mContent = (TextView) v.findViewById(R.id.item_pm_content);
            mAvatar = (ImageView) v.findViewById(R.id.item_sender_avatar);
            mTime = (TextView) v.findViewById(R.id.item_pm_time);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        RecyclerView.ViewHolder viewHolder;
        if (viewType == ITEM_VIEW_TYPE_LEFT) {
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_pm_conversation_inbox, viewGroup, false);
            // Every row shares this adapter as its click listener; the position comes from the tag
            // set in onBindViewHolder.
            v.setOnClickListener(this);
            viewHolder = new ViewHolderInbox(v);
        }else{
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_pm_conversation_outbox, viewGroup, false);
            v.setOnClickListener(this);
            viewHolder = new ViewHolderOutbox(v);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        Pm pm = list.get(position);
        // Dispatches on the holder's view type, so the cast matches the class created in
        // onCreateViewHolder for that type.
        if(viewHolder.getItemViewType() == ITEM_VIEW_TYPE_LEFT){
            ((ViewHolderInbox) viewHolder).mContent.setText(pm.getContent());
            ((ViewHolderInbox) viewHolder).mTime.setText(pm.getPubDate());
            ImageView imageView = ((ViewHolderInbox) viewHolder).mAvatar;

            // The avatar is loaded only when the message carries a user; else a recycled row's is
            // cleared.
            if(pm.getUser() != null){
                Glide.with(mContext)
                        .load(pm.getUser().getFace())
                        .into(imageView);
            } else {
                Glide.clear(imageView);
            }
        }else{
            ((ViewHolderOutbox) viewHolder).mContent.setText(pm.getContent());
            ((ViewHolderOutbox) viewHolder).mTime.setText(pm.getPubDate());
            ImageView imageView = ((ViewHolderOutbox) viewHolder).mAvatar;

            if(pm.getUser() != null){
                Glide.with(mContext)
                        .load(pm.getUser().getFace())
                        .into(imageView);
            } else {
                Glide.clear(imageView);
            }
        }




        // The tag is refreshed on every bind, so a recycled row reports its current position when
        // clicked.
        viewHolder.itemView.setTag(position);
    }



    @Override
    public void onClick(View view) {
        if (mOnItemClickListener != null) {
            // Unboxes the Integer tag set while binding; with no listener set, clicks are ignored.
            mOnItemClickListener.onItemClick(view, (int) view.getTag());
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        Pm pm = list.get(position);
        int type;
        // The comparison is by content, so any box value other than exactly "inbox", such as
        // "outbox", uses the right-hand layout.
        if(pm.getBox().equals(new String("inbox"))){
            type = ITEM_VIEW_TYPE_LEFT;
            TLog.log("ITEM_VIEW_TYPE_LEFT");
        }else{
            type = ITEM_VIEW_TYPE_RIGHT;
            TLog.log("ITEM_VIEW_TYPE_RIGHT");
        }

        return type;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
