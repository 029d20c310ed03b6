/*
 * Keeps the backing item list and column count for a reorderable grid adapter. The grid view calls
 * canReorder and reorderItems while a drag is in progress, and each reorder moves one item and
 * refreshes the views. Item ids equal positions, so an item's id changes whenever it moves.
 */
package com.yy.huanju.widget.gridview.dynamicgrid;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 可拖动排序网格的适配器基类：保存条目列表与列数，reorderItems 把条目从一个位置挪到另一个位置。
 */
public abstract class BaseDynamicGridAdapter extends BaseAdapter implements DynamicGridAdapterInterface {

    private final Context mContext;
    private final int mColumnCount;
    private final List<Object> mItems = new ArrayList<>();

    protected BaseDynamicGridAdapter(Context context, int columnCount) {
        mContext = context;
        mColumnCount = columnCount;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Copies the given elements into the adapter's own list; a null argument just empties it.
     */
    public void set(List<?> items) {
        mItems.clear();
        if (items != null) {
            mItems.addAll(items);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live internal list, so changes made through it are not shown until
     * notifyDataSetChanged runs.
     */
    public List<Object> getItems() {
        return mItems;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void reorderItems(int originalPosition, int newPosition) {
        // Out-of-range positions are ignored without throwing and without a refresh.
        if (originalPosition < 0 || originalPosition >= mItems.size()
                || newPosition < 0 || newPosition >= mItems.size()) {
            return;
        }
        // Removing and then inserting shifts the items in between: moving 1 to 3 in [A,B,C,D]
        // gives [A,C,D,B].
        Object item = mItems.remove(originalPosition);
        mItems.add(newPosition, item);
        notifyDataSetChanged();
    }

    @Override
    public boolean canReorder(int position) {
        return true;
    }

    @Override
    public int getColumnCount() {
        return mColumnCount;
    }
}
