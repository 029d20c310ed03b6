/*
 * An adapter that wraps subclass data rows with an optional header row at position 0 and an
 * optional footer row after them. It maps adapter positions to view types and to zero-based data
 * positions, so subclasses handle only their own data. Header and footer are never bound. The
 * subclass builds their holders from the View instances passed to it.
 */
package com.drarario.daily.view.pullzoom;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * PullToZoomRecyclerViewEx 用的适配器：第 0 行是可放大的头部，数据行之后可以有一行尾部。
 * 子类只处理数据行，位置从 0 开始计；头部和尾部的 ViewHolder 由子类用传入的 View 创建。
 */
public abstract class PullZoomAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int VIEW_TYPE_HEADER = 0;
    public static final int VIEW_TYPE_FOOTER = 1;
    public static final int VIEW_TYPE_ITEM = 2;

    protected final Context mContext;

    private View mHeaderView;
    private View mFooterView;
    /**
     * The footer row needs both a footer view and this flag; either one alone gives no footer row.
     */
    private boolean mFooterVisible = true;

    public PullZoomAdapter(Context context) {
        mContext = context;
    }

    public final void setHeaderView(View headerView) {
        mHeaderView = headerView;
        notifyDataSetChanged();
    }

    public final void setFooterView(View footerView) {
        mFooterView = footerView;
        notifyDataSetChanged();
    }

    /**
     * Refreshes the list only when the value changes, so repeated calls with the same value cost
     * nothing.
     */
    public final void setFooterVisible(boolean visible) {
        if (mFooterVisible != visible) {
            mFooterVisible = visible;
            notifyDataSetChanged();
        }
    }

    public final int getHeaderViewCount() {
        return mHeaderView != null ? 1 : 0;
    }

    public final int getFooterViewCount() {
        return mFooterView != null && mFooterVisible ? 1 : 0;
    }

    /**
     * Goes through getItemViewType, so a subclass that overrides the type mapping also changes
     * which rows get a full grid row.
     */
    public final boolean isHeaderOrFooter(int position) {
        int type = getItemViewType(position);
        return type == VIEW_TYPE_HEADER || type == VIEW_TYPE_FOOTER;
    }

    /** 数据行数，不含头部和尾部 */
    public abstract int getDataItemCount();

    /** @param position 数据行的位置，从 0 开始 */
    public abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position);

    /**
     * @param header viewType 为头部时是头部 View，为尾部时是尾部 View，数据行为 null
     */
    public abstract RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, View header);

    @Override
    public int getItemCount() {
        // For example, a header, 5 data rows and a visible footer give 7 rows.
        return getHeaderViewCount() + getDataItemCount() + getFooterViewCount();
    }

    @Override
    public int getItemViewType(int position) {
        int headers = getHeaderViewCount();
        if (position < headers) {
            return VIEW_TYPE_HEADER;
        }
        // With the example above, position 0 is the header, positions 1 to 5 are data and position
        // 6 is the footer.
        if (position >= headers + getDataItemCount()) {
            return VIEW_TYPE_FOOTER;
        }
        return VIEW_TYPE_ITEM;
    }

    /**
     * For header and footer types, the stored View is handed to the subclass; for data types, the
     * value passed is null.
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        if (viewType == VIEW_TYPE_HEADER) {
            view = mHeaderView;
        } else if (viewType == VIEW_TYPE_FOOTER) {
            view = mFooterView;
        }
        return onCreateViewHolder(parent, viewType, view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and footer rows are skipped. Data positions are shifted back by the header count,
        // so adapter position 3 with a header becomes data position 2.
        if (getItemViewType(position) == VIEW_TYPE_ITEM) {
            onBindItemViewHolder(holder, position - getHeaderViewCount());
        }
    }
}
