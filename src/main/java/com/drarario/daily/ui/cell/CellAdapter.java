/*
 * Keeps an in-memory list of items and shows each through a CellHolder made by the subclass,
 * adding one extra row with a centered ProgressBar after the last item while the has-more flag is
 * set. getItemCount and getItemViewType both read mData and mHasMore, so the footer position is
 * always mData.size(). Each created view holder owns its own CellHolder: onCreateViewHolder
 * inflates the holder's layout and calls initialChildViews once, and onBindViewHolder then calls
 * setData on each bind.
 */
package com.drarario.daily.ui.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 以 CellHolder 描述条目的 RecyclerView Adapter。子类只需实现 createCell；
 * setIfHasMore(true) 时在列表末尾显示一个加载中的尾部条目。
 */
public abstract class CellAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Negative so it cannot clash with the data view type, which getItemViewType fixes at 0.
     */
    private static final int TYPE_FOOTER = -1;

    private final List<T> mData = new ArrayList<>();
    private boolean mHasMore = false;

    /** 为 viewType 创建条目持有者 */
    public abstract CellHolder<T> createCell(int type);

    public List<T> getAllData() {
        return mData;
    }

    /**
     * Appends after the current last item and reports only the inserted range. With 3 items and 2
     * added it notifies positions 3 and 4, which also shifts a showing footer from 3 to 5. Null or
     * empty arrays do nothing.
     */
    public void addAll(T[] items) {
        if (items == null || items.length == 0) {
            return;
        }
        int start = mData.size();
        mData.addAll(Arrays.asList(items));
        notifyItemRangeInserted(start, items.length);
    }

    public void clear() {
        mData.clear();
        notifyDataSetChanged();
    }

    /**
     * Skips the refresh when the flag is unchanged; otherwise the footer row appears or disappears
     * at position mData.size().
     */
    public void setIfHasMore(boolean hasMore) {
        if (mHasMore == hasMore) {
            return;
        }
        mHasMore = hasMore;
        notifyDataSetChanged();
    }

    @Override
    public final int getItemViewType(int position) {
        if (mHasMore && position == mData.size()) {
            return TYPE_FOOTER;
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        return mData.size() + (mHasMore ? 1 : 0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            FrameLayout footer = new FrameLayout(parent.getContext());
            footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            ProgressBar progressBar = new ProgressBar(parent.getContext());
            footer.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
            return new FooterViewHolder(footer);
        }
        CellHolder<T> cell = createCell(viewType);
        View view = LayoutInflater.from(parent.getContext()).inflate(cell.getCellResource(), parent, false);
        cell.initialChildViews(view);
        return new CellViewHolder<>(view, cell);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer holder has nothing to bind, so only data rows reach setData, and their
        // position always indexes into mData.
        if (holder instanceof CellViewHolder) {
            ((CellViewHolder<T>) holder).cell.setData(mData.get(position), position);
        }
    }

    static final class CellViewHolder<T> extends RecyclerView.ViewHolder {
        final CellHolder<T> cell;

        CellViewHolder(View itemView, CellHolder<T> cell) {
            super(itemView);
            this.cell = cell;
        }
    }

    static final class FooterViewHolder extends RecyclerView.ViewHolder {
        FooterViewHolder(View itemView) {
            super(itemView);
        }
    }
}
