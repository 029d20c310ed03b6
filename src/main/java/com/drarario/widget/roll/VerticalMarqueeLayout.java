package com.drarario.widget.roll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one item at a time and scrolls the next one up from below. Items are set with
 * datas(list, layout).builder(binder).listener(listener).commit(); each item gets its own view
 * inflated from the layout and bound by the binder.
 */
public class VerticalMarqueeLayout<T> extends ViewFlipper {

    private static final int SCROLL_INTERVAL = 3000;
    private static final long ANIM_DURATION = 500L;

    private final List<T> mDatas = new ArrayList<T>();
    private int mItemLayoutId;
    private ItemBinder mBinder;
    private ItemClickListener mItemClickListener;

    /**
     * Fills one item view with its data.
     */
    public abstract class ItemBinder {
        public abstract void onBind(View view, Object obj);
    }

    public interface ItemClickListener {
        void onItemClick(int index, View view);
    }

    public VerticalMarqueeLayout(Context context) {
        this(context, null);
    }

    public VerticalMarqueeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(SCROLL_INTERVAL);
        Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
        in.setDuration(ANIM_DURATION);
        Animation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1f);
        out.setDuration(ANIM_DURATION);
        setInAnimation(in);
        setOutAnimation(out);
    }

    /**
     * A null list leaves no items.
     */
    public VerticalMarqueeLayout<T> datas(List<T> datas, int itemLayoutId) {
        mDatas.clear();
        if (datas != null) {
            mDatas.addAll(datas);
        }
        mItemLayoutId = itemLayoutId;
        return this;
    }

    public VerticalMarqueeLayout<T> builder(ItemBinder binder) {
        mBinder = binder;
        return this;
    }

    public VerticalMarqueeLayout<T> listener(ItemClickListener listener) {
        mItemClickListener = listener;
        return this;
    }

    /**
     * Rebuilds the item views from the current data.
     */
    public void commit() {
        stopFlipping();
        removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < mDatas.size(); i++) {
            final int index = i;
            View itemView = inflater.inflate(mItemLayoutId, this, false);
            if (mBinder != null) {
                mBinder.onBind(itemView, mDatas.get(i));
            }
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemClickListener != null) {
                        mItemClickListener.onItemClick(index, v);
                    }
                }
            });
            addView(itemView);
        }
    }

    /**
     * Scrolls only when there is more than one item.
     */
    public void startScroll() {
        if (getChildCount() > 1) {
            startFlipping();
        }
    }

    public void stopScroll() {
        stopFlipping();
    }
}
