/*
 * Adds swipe-left gestures to the rows of a LazyAdapter subclass. initEvent attaches a touch
 * listener to each row's content view. The listener tracks raw horizontal movement, clamps the
 * offset between zero and the width of the right action view, and on release animates the row
 * fully open or closed. The adapter keeps a weak reference to the one open content view, and a
 * touch on any other row animates that row shut.
 */
package com.yy.huanju.widget.listview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.lang.ref.WeakReference;

/**
 * 条目布局 layoutRes 中左侧操作区 leftActionId 未使用（0）。
 * 条目可左滑露出右侧操作区（如“删除”）的自动加载适配器。子类在 getView 里生成条目后调用
 * {@link #initEvent(View)}：条目中 id 为 contentId 的内容视图可被向左拖动，最多露出 rightActionId 视图的宽度，
 * 松手时按拖动是否过半决定展开或收起；同一时间只保留一个展开的条目。
 */
public abstract class SlideMenuAdapter extends LazyAdapter {

    private static final long SETTLE_DURATION = 150L;

    private final int mRightActionId;
    private final int mContentId;
    private final int mTouchSlop;

    /**
     * A weak reference, so a detached row is not kept alive; a cleared reference just means there
     * is nothing to close.
     */
    private WeakReference<View> mOpenedContent;

    public SlideMenuAdapter(Context context, int layoutRes, int leftActionId, int rightActionId, int contentId) {
        mRightActionId = rightActionId;
        mContentId = contentId;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * 给条目的内容视图加上左滑手势；重复调用只会替换监听。
     */
    protected void initEvent(View rowView) {
        final View content = rowView.findViewById(mContentId);
        final View rightAction = rowView.findViewById(mRightActionId);
        if (content == null || rightAction == null) {
            return;
        }
        // The offset is reset to zero each time, so a reused row view starts closed.
        content.setTranslationX(0);
        content.setOnTouchListener(new View.OnTouchListener() {
            private float mDownX;
            private float mStartTranslation;
            private boolean mDragging;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Read on every event, since the action view's width is 0 until it has been laid
                // out.
                int maxOffset = rightAction.getWidth();
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        // Raw screen coordinates are used because the content view itself moves
                        // under the finger, which would skew view-relative x.
                        mDownX = event.getRawX();
                        mStartTranslation = content.getTranslationX();
                        mDragging = false;
                        closeOthers(content);
                        // Down is not consumed, so the view's own touch handling still receives
                        // it.
                        return false;
                    case MotionEvent.ACTION_MOVE:
                        float dx = event.getRawX() - mDownX;
                        if (!mDragging && Math.abs(dx) > mTouchSlop) {
                            mDragging = true;
                            // Once past the slop the parent is told not to intercept, so the list
                            // cannot turn a horizontal drag into a scroll.
                            v.getParent().requestDisallowInterceptTouchEvent(true);
                        }
                        if (mDragging) {
                            // Example with width 200: from closed, dx -250 gives -200 and dx +30
                            // stays at 0; from open (-200), dx +50 gives -150.
                            float t = Math.max(-maxOffset, Math.min(0, mStartTranslation + dx));
                            content.setTranslationX(t);
                            return true;
                        }
                        return false;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (mDragging) {
                            // Opens only when more than half the width is exposed: with width 200,
                            // an offset of -120 opens and -90 closes.
                            boolean open = -content.getTranslationX() > maxOffset / 2f;
                            content.animate().translationX(open ? -maxOffset : 0).setDuration(SETTLE_DURATION).start();
                            mOpenedContent = open ? new WeakReference<>(content) : null;
                            mDragging = false;
                            return true;
                        }
                        return false;
                    default:
                        return false;
                }
            }
        });
    }

    private void closeOthers(View current) {
        View opened = mOpenedContent != null ? mOpenedContent.get() : null;
        if (opened != null && opened != current) {
            opened.animate().translationX(0).setDuration(SETTLE_DURATION).start();
            mOpenedContent = null;
        }
    }
}
