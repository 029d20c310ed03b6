package com.yy.huanju.search;

import android.view.View;
import android.view.ViewGroup;

/**
 * VariableColumnGridView 的数据源：给出条目数、条目与每项视图；数据变化时 notifyDataSetChanged
 * 通知网格重新排布。
 */
public abstract class AbsVariableColumnAdapter {

    public interface OnDataChangedListener {
        void onChanged();
    }

    private OnDataChangedListener mListener;

    public abstract int getCount();

    public abstract Object getItem(int position);

    public abstract View getView(ViewGroup parent, int position, Object item);

    public void setDataChangedListener(OnDataChangedListener listener) {
        mListener = listener;
    }

    public void notifyDataSetChanged() {
        if (mListener != null) {
            mListener.onChanged();
        }
    }
}
