/*
 * Makes FlowLayout children act as selectable items that report their index to a listener. Click
 * handlers are attached to existing children when a listener is set, and to children added later
 * through onViewAdded. In single-select mode a click selects that child and deselects every other
 * one.
 */
package com.drarario.daily.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.drarario.widget.FlowLayout;

/**
 * 可点选的流式标签布局：点击子 View 回调其下标。单选模式下点击项被选中、其余取消选中；
 * 多选模式下选中状态由使用方自行切换。
 */
public class AutoFlowLayout extends FlowLayout {

    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }

    private boolean mMultiChecked;
    private OnItemClickListener mOnItemClickListener;

    public AutoFlowLayout(Context context) {
        super(context);
    }

    public AutoFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMultiChecked(boolean multiChecked) {
        mMultiChecked = multiChecked;
    }

    /**
     * 设置后接管子 View 的点击（包括之后添加的子 View）
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
        // Clearing the listener leaves the handlers in place; clicks then still update
        // single-select state but report nothing.
        if (listener != null) {
            for (int i = 0; i < getChildCount(); i++) {
                attachClick(getChildAt(i));
            }
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (mOnItemClickListener != null) {
            attachClick(child);
        }
    }

    private void attachClick(View child) {
        child.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is looked up at click time, so it follows removals and reordering; a
                // view no longer in this layout is ignored.
                int position = indexOfChild(v);
                if (position < 0) {
                    return;
                }
                if (!mMultiChecked) {
                    for (int i = 0; i < getChildCount(); i++) {
                        getChildAt(i).setSelected(i == position);
                    }
                }
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(position, v);
                }
            }
        });
    }
}
