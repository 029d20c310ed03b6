/*
 * Feeds a RecyclerView with MatchInfo rows, all rendered by one view kind chosen at construction.
 * The adapter keeps its own copy of the data, and every row view reports clicks to one internal
 * relay listener, which reads the public listener field at click time, so that field can be set or
 * replaced after views are created. Avatar clicks first ask the scroll listener to move to the
 * clicked position, then go on to listener.
 */
package com.drarario.daily.match;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.drarario.daily.api.model.MatchInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 匹配列表的 Adapter。mType 为 0 时每项是一张 MatchFaceCardView（卡片匹配），
 * 为 1 时每项是一个 MatchNearView（附近的人）。数据在 setData / appendData 时复制进 mList，
 * 调用方之后可以清空自己的列表。
 */
public class MatchAdapter extends RecyclerView.Adapter<MatchAdapter.MatchViewHolder> {

    public static final int TYPE_FACE = 0;
    public static final int TYPE_NEAR = 1;

    /**
     * 卡片匹配时，点击某张卡片先请页面把它滚到中间
     */
    public interface OnScrollListener {
        void scrollTo(int position);
    }

    /**
     * Public and mutable; code that edits it directly must call refresh() so the RecyclerView
     * learns of the change.
     */
    public final ArrayList<MatchInfo> mList = new ArrayList<>();
    public final int mType;
    public OnMatchListener listener;

    private final Context mContext;
    private final OnScrollListener mScrollListener;

    /**
     * 把条目上的点击转给 listener；卡片点击时先通知滚动
     */
    private final OnMatchListener mItemListener = new OnMatchListener() {
        @Override
        public void onAvatarClick(int position, MatchInfo model) {
            if (mScrollListener != null) {
                mScrollListener.scrollTo(position);
            }
            if (listener != null) {
                listener.onAvatarClick(position, model);
            }
        }

        @Override
        public void onPositionSelected(int position) {
            if (listener != null) {
                listener.onPositionSelected(position);
            }
        }

        @Override
        public void onEnterRoomClick(int position, MatchInfo model) {
            if (listener != null) {
                listener.onEnterRoomClick(position, model);
            }
        }

        @Override
        public void onTimelineClick(int position, MatchInfo model) {
            if (listener != null) {
                listener.onTimelineClick(position, model);
            }
        }

        @Override
        public void onFollowClick(int position, MatchInfo model) {
            if (listener != null) {
                listener.onFollowClick(position, model);
            }
        }
    };

    public MatchAdapter(Context context, OnScrollListener scrollListener, int type) {
        mContext = context;
        mScrollListener = scrollListener;
        mType = type;
    }

    /**
     * Copies list, so clearing or reusing the caller's list later has no effect here; null empties
     * the adapter.
     */
    public final void setData(List<MatchInfo> list) {
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public final void appendData(List<MatchInfo> list) {
        // Null or empty input returns without notifying.
        if (list == null || list.isEmpty()) {
            return;
        }
        int start = mList.size();
        mList.addAll(list);
        // Only the new range is announced, e.g. 10 existing rows plus 5 new give inserted
        // positions 10 to 14.
        notifyItemRangeInserted(start, list.size());
    }

    public final void clear() {
        mList.clear();
        notifyDataSetChanged();
    }

    public final void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row has the same type, so all rows of one adapter use the same view class.
        return mType;
    }

    @Override
    public MatchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than TYPE_NEAR, not only TYPE_FACE, falls through to a face card.
        if (viewType == TYPE_NEAR) {
            MatchNearView view = new MatchNearView(mContext);
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            view.setOnMatchListener(mItemListener);
            return new MatchViewHolder(view);
        }
        MatchFaceCardView view = new MatchFaceCardView(mContext);
        // 卡片宽度为列表去掉两侧留白后的宽度，一屏居中显示一张
        int cardWidth = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
        // When the parent is not yet laid out its width is 0, so cardWidth is not positive and the
        // card falls back to MATCH_PARENT; e.g. width 1080 with 60 padding on each side gives 960.
        view.setLayoutParams(new RecyclerView.LayoutParams(
                cardWidth > 0 ? cardWidth : ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        view.setOnMatchListener(mItemListener);
        return new MatchViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MatchViewHolder holder, int position) {
        MatchInfo info = mList.get(position);
        // The view class is checked rather than mType, so binding follows what onCreateViewHolder
        // actually built.
        if (holder.itemView instanceof MatchNearView) {
            ((MatchNearView) holder.itemView).setData(info, position);
        } else if (holder.itemView instanceof MatchFaceCardView) {
            ((MatchFaceCardView) holder.itemView).setData(info, position);
        }
    }

    static final class MatchViewHolder extends RecyclerView.ViewHolder {
        MatchViewHolder(android.view.View itemView) {
            super(itemView);
        }
    }
}
