/*
 * Adapts the items list to RecyclerView rows through CellHolders. For each new row, createCell
 * builds a holder, its layout is inflated, initialChildViews runs once, and setData runs on every
 * bind. While ifHasMore is true, a centered progress-bar row follows the items, even when items is
 * empty. Every change calls notifyDataSetChanged instead of a finer-grained notify.
 */
package com.drarario.daily.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * 用 CellHolder 描述格子的 RecyclerView 适配器。setIfHasMore(true) 时列表末尾多一个加载中的格子。
 */
public abstract class CellAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Only the footer uses this type, and every other row gets type 0, so createCell is only ever
     * called with 0.
     */
    private static final int VIEW_TYPE_LOAD_MORE = Integer.MIN_VALUE;

    protected final List<T> items = new ArrayList<>();

    private boolean ifHasMore = false;

    /**
     * 为 viewType 创建一个格子
     */
    public abstract CellHolder<T> createCell(int viewType);

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    @SafeVarargs
    public final void addAll(T... data) {
        // A null or empty argument returns without notifying, so no rebind is triggered.
        if (data == null || data.length == 0) {
            return;
        }
        Collections.addAll(items, data);
        notifyDataSetChanged();
    }

    public void addAll(Collection<? extends T> data) {
        if (data == null || data.isEmpty()) {
            return;
        }
        items.addAll(data);
        notifyDataSetChanged();
    }

    public void setIfHasMore(boolean hasMore) {
        // Notifies only on a real change, so repeated calls with the same value cost nothing.
        if (ifHasMore != hasMore) {
            ifHasMore = hasMore;
            notifyDataSetChanged();
        }
    }

    public T getItem(int position) {
        // Returns null for the footer position or any position out of range.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public int getItemCount() {
        // Example: 5 items with ifHasMore gives 6 rows, and position 5 is the footer; 0 items with
        // ifHasMore gives a single footer row.
        return items.size() + (ifHasMore ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (ifHasMore && position == items.size()) {
            return VIEW_TYPE_LOAD_MORE;
        }
        return 0;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so an item's id changes whenever items before it are added or
        // removed.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_LOAD_MORE) {
            FrameLayout footer = new FrameLayout(parent.getContext());
            footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            ProgressBar progressBar = new ProgressBar(parent.getContext());
            footer.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
            // The footer's holder has a null cell, which onBindViewHolder checks before binding.
            return new CellViewHolder<>(footer, null);
        }
        CellHolder<T> cell = createCell(viewType);
        // Inflating against parent without attaching gives the row layout params from the
        // RecyclerView, which attaches the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(cell.getCellResource(), parent, false);
        cell.initialChildViews(view);
        return new CellViewHolder<>(view, cell);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder returns a CellViewHolder for every view type.
        CellHolder<T> cell = ((CellViewHolder<T>) holder).cell;
        if (cell != null) {
            cell.setData(getItem(position), position);
        }
    }

    static final class CellViewHolder<T> extends RecyclerView.ViewHolder {
        final CellHolder<T> cell;

        CellViewHolder(View itemView, CellHolder<T> cell) {
            super(itemView);
            this.cell = cell;
        }
    }
}
