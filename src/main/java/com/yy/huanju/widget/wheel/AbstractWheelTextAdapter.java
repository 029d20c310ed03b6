/*
 * Base adapter for WheelView whose items are views inflated from one layout, with text placed into
 * a TextView found inside each view. getItem and getEmptyItem reuse a passed-in view when one is
 * given and inflate otherwise, so the wheel can recycle its children. Subclasses supply only the
 * item count and the text for each index. Data-set observers are stored in a list that is created
 * on first registration.
 */
package com.yy.huanju.widget.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 文字型滚轮适配器：每项由布局 itemResource 生成，文字写入其中 id 为 itemTextResource 的 TextView
 * （为 0 时布局本身就是 TextView）。子类只需给出条目数与每项文字。
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

    protected final Context context;
    protected final LayoutInflater inflater;
    protected int itemResourceId;
    protected int itemTextResourceId;

    /**
     * Stays null until the first observer registers.
     */
    private List<DataSetObserver> mDataSetObservers;

    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
        this.context = context;
        this.itemResourceId = itemResource;
        this.itemTextResourceId = itemTextResource;
        this.inflater = LayoutInflater.from(context);
    }

    public void setItemTextResource(int itemTextResourceId) {
        this.itemTextResourceId = itemTextResourceId;
    }

    protected abstract CharSequence getItemText(int index);

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // Out-of-range indexes return null, which WheelView.rebuildItems skips.
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        if (convertView == null) {
            convertView = inflater.inflate(itemResourceId, parent, false);
        }
        // If the expected TextView is absent, the view is still returned, just without text.
        TextView textView = getTextView(convertView);
        if (textView != null) {
            CharSequence text = getItemText(index);
            // A null text becomes an empty string, so a recycled view never keeps an earlier
            // item's text.
            textView.setText(text == null ? "" : text);
        }
        return convertView;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(itemResourceId, parent, false);
        }
        TextView textView = getTextView(convertView);
        if (textView != null) {
            // Blanks the text so recycled views used as padding above the first item or below the
            // last show nothing.
            textView.setText("");
        }
        return convertView;
    }

    private TextView getTextView(View view) {
        // An id of 0 means the inflated root itself must be the TextView; any other root yields
        // null.
        if (itemTextResourceId == 0) {
            return view instanceof TextView ? (TextView) view : null;
        }
        View text = view.findViewById(itemTextResourceId);
        return text instanceof TextView ? (TextView) text : null;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        if (mDataSetObservers == null) {
            mDataSetObservers = new ArrayList<>();
        }
        // Duplicates are allowed; ArrayList.remove drops only one occurrence per unregister call.
        mDataSetObservers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (mDataSetObservers != null) {
            mDataSetObservers.remove(observer);
        }
    }
}
