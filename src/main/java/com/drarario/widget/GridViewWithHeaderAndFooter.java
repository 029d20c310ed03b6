/*
 * Shows full-row header and footer views above and below a GridView's items. Every adapter set on
 * the grid is wrapped in an inner adapter that orders positions as header rows, then the wrapped
 * items padded to a whole row, then footer rows. Each header or footer takes the first cell of its
 * row, and invisible placeholders fill the rest. Each header or footer view sits in a container
 * that measures itself to the grid's content width and lays itself out across the row. The
 * wrapper's column count is pushed after every measure and on every column change, and adding or
 * removing a header or footer notifies the current wrapper so the grid re-reads its positions.
 */
package com.drarario.widget;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import java.util.ArrayList;

/**
 * 支持整行头部/尾部 View 的 GridView。头部、尾部各占一整行：适配器在每个头/尾后面补足
 * numColumns-1 个空位，并让头/尾容器按整行宽度测量。
 */
public class GridViewWithHeaderAndFooter extends GridView {

    /**
     * Pairs a caller's header or footer view with the container that the wrapper hands to the grid
     * for it.
     */
    private static final class FixedViewInfo {
        View view;
        ViewGroup viewContainer;
    }

    private final ArrayList<FixedViewInfo> mHeaderViewInfos = new ArrayList<FixedViewInfo>();
    private final ArrayList<FixedViewInfo> mFooterViewInfos = new ArrayList<FixedViewInfo>();
    /**
     * The count last requested through setNumColumns, which may be AUTO_FIT. It is used only as a
     * fallback in getColumnCount.
     */
    private int mNumColumns = AUTO_FIT;
    /**
     * What the caller passed to setAdapter, possibly null. It stays null while only the
     * placeholder wrapper from notifyWrapper is set.
     */
    private ListAdapter mOriginalAdapter;

    public GridViewWithHeaderAndFooter(Context context) {
        super(context);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setNumColumns(int numColumns) {
        // The wrapper gets the resolved count rather than the raw argument, so AUTO_FIT never
        // reaches its divisions.
        super.setNumColumns(numColumns);
        mNumColumns = numColumns;
        ListAdapter adapter = getAdapter();
        if (adapter instanceof HeaderFooterAdapter) {
            ((HeaderFooterAdapter) adapter).setNumColumns(getColumnCount());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The wrapper ignores a repeat of its current count, so pushing the count on every measure
        // raises a data change only when the count really changes.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        ListAdapter adapter = getAdapter();
        if (adapter instanceof HeaderFooterAdapter) {
            ((HeaderFooterAdapter) adapter).setNumColumns(getColumnCount());
        }
    }

    private int getColumnCount() {
        int columns = getNumColumns();
        // Falls back to the last positive requested count, and to 1 otherwise, so the wrapper
        // always divides by a positive number.
        if (columns <= 0) {
            columns = mNumColumns > 0 ? mNumColumns : 1;
        }
        return columns;
    }

    /**
     * The view is put in its container at once and appears as a new header row after the headers
     * already added.
     */
    public void addHeaderView(View v) {
        mHeaderViewInfos.add(createInfo(v));
        notifyWrapper();
    }

    public void addFooterView(View v) {
        mFooterViewInfos.add(createInfo(v));
        notifyWrapper();
    }

    /**
     * Returns false, and notifies nothing, when the view was never added as a header.
     */
    public boolean removeHeaderView(View v) {
        boolean removed = removeInfo(mHeaderViewInfos, v);
        if (removed) {
            notifyWrapper();
        }
        return removed;
    }

    public boolean removeFooterView(View v) {
        boolean removed = removeInfo(mFooterViewInfos, v);
        if (removed) {
            notifyWrapper();
        }
        return removed;
    }

    public int getHeaderViewCount() {
        return mHeaderViewInfos.size();
    }

    public int getFooterViewCount() {
        return mFooterViewInfos.size();
    }

    /**
     * Only the width and height of the view's current params are carried over, so other fields
     * such as margins are dropped. Without params, both the view and the container are left to
     * their parents' defaults.
     */
    private FixedViewInfo createInfo(View v) {
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        FullWidthFixedViewLayout container = new FullWidthFixedViewLayout(getContext());
        if (lp != null) {
            v.setLayoutParams(new FrameLayout.LayoutParams(lp.width, lp.height));
            container.setLayoutParams(new AbsListView.LayoutParams(lp.width, lp.height));
        }
        container.addView(v);
        FixedViewInfo info = new FixedViewInfo();
        info.view = v;
        info.viewContainer = container;
        return info;
    }

    /**
     * Matches by identity and removes only the first entry for that view, after taking the view
     * out of its container.
     */
    private static boolean removeInfo(ArrayList<FixedViewInfo> infos, View v) {
        for (int i = 0; i < infos.size(); i++) {
            FixedViewInfo info = infos.get(i);
            if (info.view == v) {
                info.viewContainer.removeView(v);
                infos.remove(i);
                return true;
            }
        }
        return false;
    }

    /**
     * If the grid already shows a wrapper, the wrapper only has to re-read positions. If no
     * adapter was ever set, the wrapper over no data goes in through super.setAdapter, which skips
     * this class's override and so leaves mOriginalAdapter null.
     */
    private void notifyWrapper() {
        ListAdapter adapter = getAdapter();
        if (adapter instanceof HeaderFooterAdapter) {
            ((HeaderFooterAdapter) adapter).notifyDataSetChanged();
        } else if (mOriginalAdapter == null) {
            // 还没有设置适配器时先挂一个只含头尾的空适配器，保证头尾可见
            super.setAdapter(new HeaderFooterAdapter(null));
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The old wrapper stops listening to its wrapped adapter before it is replaced, so changes
        // there no longer reach this grid.
        ListAdapter oldAdapter = getAdapter();
        if (oldAdapter instanceof HeaderFooterAdapter) {
            ((HeaderFooterAdapter) oldAdapter).release();
        }
        mOriginalAdapter = adapter;
        // A null adapter is wrapped as well, so the grid holds a wrapper after every call.
        HeaderFooterAdapter wrapper = new HeaderFooterAdapter(adapter);
        // A new wrapper starts at 1 column, so it gets the current count before the grid first
        // asks it for positions.
        wrapper.setNumColumns(getColumnCount());
        super.setAdapter(wrapper);
    }

    /**
     * 返回外部设置的原始适配器
     */
    public ListAdapter getOriginalAdapter() {
        return mOriginalAdapter;
    }

    /**
     * 头/尾容器：宽度按整个 GridView 的内容宽度测量，跨越所有列
     */
    private class FullWidthFixedViewLayout extends FrameLayout {
        FullWidthFixedViewLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Uses the grid's full content width instead of the single column width that the grid
            // offers.
            int targetWidth = GridViewWithHeaderAndFooter.this.getMeasuredWidth()
                    - GridViewWithHeaderAndFooter.this.getPaddingLeft()
                    - GridViewWithHeaderAndFooter.this.getPaddingRight();
            // Before the grid has a measured width this value is zero or less, and the grid's own
            // spec is used instead.
            if (targetWidth > 0) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(targetWidth, MeasureSpec.EXACTLY);
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            // 头/尾总在第一列，向右铺满整行
            int width = getMeasuredWidth();
            // The parent pass gets a right edge at left plus the full measured width. Each child
            // is then placed at the container's origin, at that width and its own measured height.
            super.onLayout(changed, left, top, left + width, bottom);
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.layout(0, 0, width, child.getMeasuredHeight());
            }
        }
    }

    /**
     * 包装适配器：位置排列为 [头部行...][原数据（补齐到整行）][尾部行...]
     */
    private class HeaderFooterAdapter implements WrapperListAdapter {
        /**
         * The adapter being wrapped. It is null for the placeholder wrapper, which holds only
         * headers and footers.
         */
        private final ListAdapter mAdapter;
        private final DataSetObservable mDataSetObservable = new DataSetObservable();
        /**
         * Cells per row, always positive. Every slot count and position below is multiplied or
         * divided by it.
         */
        private int mColumns = 1;
        /**
         * Turns every change of the wrapped adapter into a change of this wrapper, which is what
         * the grid observes.
         */
        private final DataSetObserver mObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                mDataSetObservable.notifyInvalidated();
            }
        };

        HeaderFooterAdapter(ListAdapter adapter) {
            mAdapter = adapter;
            if (adapter != null) {
                adapter.registerDataSetObserver(mObserver);
            }
        }

        void release() {
            if (mAdapter != null) {
                mAdapter.unregisterDataSetObserver(mObserver);
            }
        }

        void setNumColumns(int columns) {
            if (columns > 0 && columns != mColumns) {
                mColumns = columns;
                notifyDataSetChanged();
            }
        }

        void notifyDataSetChanged() {
            mDataSetObservable.notifyChanged();
        }

        /**
         * Each header takes a full row of cells: one view and mColumns - 1 placeholders.
         */
        private int headerSlots() {
            return mHeaderViewInfos.size() * mColumns;
        }

        private int adapterSlots() {
            int count = mAdapter == null ? 0 : mAdapter.getCount();
            if (count == 0 || mFooterViewInfos.isEmpty()) {
                return count;
            }
            // 尾部要从新的一行开始
            int remainder = count % mColumns;
            // Example: 7 items, 3 columns and a footer present give a remainder of 1, so 2
            // placeholders make 9 slots and the footer starts a fresh row. Without footers the
            // last row stays short and no padding is added.
            return remainder == 0 ? count : count + (mColumns - remainder);
        }

        @Override
        public int getCount() {
            // Example: 1 header, 7 items, 1 footer and 3 columns give 3 + 9 + 3 = 15 positions.
            return headerSlots() + adapterSlots() + mFooterViewInfos.size() * mColumns;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return mAdapter;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter == null || (mHeaderViewInfos.isEmpty() && mFooterViewInfos.isEmpty() && mAdapter.areAllItemsEnabled());
        }

        @Override
        public boolean isEnabled(int position) {
            int headers = headerSlots();
            if (position < headers) {
                // Only the first cell of a header row, where the header itself sits, is enabled.
                // Its placeholders are not.
                return position % mColumns == 0;
            }
            int adjPosition = position - headers;
            int adapterCount = mAdapter == null ? 0 : mAdapter.getCount();
            if (adjPosition < adapterSlots()) {
                // The padding placeholders after the last item are never enabled.
                return adjPosition < adapterCount && mAdapter.isEnabled(adjPosition);
            }
            return (adjPosition - adapterSlots()) % mColumns == 0;
        }

        @Override
        public Object getItem(int position) {
            int headers = headerSlots();
            if (position < headers) {
                // The header view stands for the first cell of its row, and its placeholders map
                // to null.
                return position % mColumns == 0 ? mHeaderViewInfos.get(position / mColumns).view : null;
            }
            int adjPosition = position - headers;
            int adapterCount = mAdapter == null ? 0 : mAdapter.getCount();
            if (adjPosition < adapterSlots()) {
                return adjPosition < adapterCount ? mAdapter.getItem(adjPosition) : null;
            }
            int footerSlot = adjPosition - adapterSlots();
            return footerSlot % mColumns == 0 ? mFooterViewInfos.get(footerSlot / mColumns).view : null;
        }

        @Override
        public long getItemId(int position) {
            // Every position outside the wrapped items gets the id -1: headers, padding and
            // footers alike.
            int adjPosition = position - headerSlots();
            int adapterCount = mAdapter == null ? 0 : mAdapter.getCount();
            if (adjPosition >= 0 && adjPosition < adapterCount) {
                return mAdapter.getItemId(adjPosition);
            }
            return -1;
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter != null && mAdapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            int adjPosition = position - headerSlots();
            int adapterCount = mAdapter == null ? 0 : mAdapter.getCount();
            if (adjPosition >= 0 && adjPosition < adapterCount) {
                return mAdapter.getItemViewType(adjPosition);
            }
            // Headers, footers and every placeholder share this type, while the wrapped adapter's
            // types pass through unchanged.
            return AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER;
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter == null ? 1 : mAdapter.getViewTypeCount();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int headers = headerSlots();
            if (position < headers) {
                if (position % mColumns == 0) {
                    // The first cell returns the container, which lays itself out across the whole
                    // row. The other cells of the row get placeholders as tall as that container's
                    // last measured height.
                    return mHeaderViewInfos.get(position / mColumns).viewContainer;
                }
                return emptySlot(convertView, parent, mHeaderViewInfos.get(position / mColumns).viewContainer);
            }
            int adjPosition = position - headers;
            int adapterCount = mAdapter == null ? 0 : mAdapter.getCount();
            if (adjPosition < adapterCount) {
                // Real items are checked first, so an item position never reaches the padding or
                // footer branches below.
                return mAdapter.getView(adjPosition, convertView, parent);
            }
            if (adjPosition < adapterSlots()) {
                // 补齐最后一行的空位，高度与同一行的前一个格子一致
                return emptySlot(convertView, parent, null);
            }
            // footerSlot counts cells from the first footer row. Dividing by mColumns picks the
            // footer, and the remainder picks the cell within its row. In the 15-position example,
            // footer slot 0 is the container and slots 1 and 2 are placeholders.
            int footerSlot = adjPosition - adapterSlots();
            FixedViewInfo info = mFooterViewInfos.get(footerSlot / mColumns);
            if (footerSlot % mColumns == 0) {
                return info.viewContainer;
            }
            return emptySlot(convertView, parent, info.viewContainer);
        }

        private View emptySlot(View convertView, ViewGroup parent, View rowOwner) {
            // A convertView is reused only when it is a plain View, the only class this method
            // creates; anything else gets a new view. The height is the row owner's last measured
            // height, or 0 when no owner is given.
            View slot = (convertView != null && convertView.getClass() == View.class) ? convertView : new View(parent.getContext());
            int height = rowOwner != null ? rowOwner.getMeasuredHeight() : 0;
            slot.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.max(height, 0)));
            // Invisible rather than gone, so the cell still holds its place in the row.
            slot.setVisibility(View.INVISIBLE);
            return slot;
        }

        @Override
        public boolean isEmpty() {
            // The wrapper counts as empty only with no items and no headers or footers, so headers
            // or footers alone keep the grid's empty view hidden.
            return (mAdapter == null || mAdapter.isEmpty()) && mHeaderViewInfos.isEmpty() && mFooterViewInfos.isEmpty();
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            mDataSetObservable.registerObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mDataSetObservable.unregisterObserver(observer);
        }
    }
}
