// Stand-in for HListView (sephiroth) AbsHListView: adds scroll state reports (a() scrolling stopped, b() scrolling).
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.util.AttributeSet;

public abstract class AbsHListView extends AdapterView {
    private static final long IDLE_DELAY_MS = 120;

    /** Scroll state: a() the list came to rest, b() the list is scrolling. */
    public interface OnScrollListener {
        void a();

        void b();
    }

    private OnScrollListener mOnScrollListener;
    private boolean mScrolling;
    private final Runnable mIdleCheck = new Runnable() {
        @Override
        public void run() {
            mScrolling = false;
            if (mOnScrollListener != null) {
                mOnScrollListener.a();
            }
        }
    };

    public AbsHListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        mOnScrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (!mScrolling) {
            mScrolling = true;
            if (mOnScrollListener != null) {
                mOnScrollListener.b();
            }
        }
        removeCallbacks(mIdleCheck);
        postDelayed(mIdleCheck, IDLE_DELAY_MS);
    }
}
