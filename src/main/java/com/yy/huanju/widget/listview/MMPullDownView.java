/*
 * Vertical container that puts a progress header above its content and hides it with a negative
 * top margin equal to the header's height. onInterceptTouchEvent takes over a downward drag once
 * it passes the touch slop and canPullDown holds. onTouchEvent then lowers the header by half the
 * finger travel, and on release either opens the header and calls refreshData or hides it again.
 * The bottom listener and the bottom flag are stored by their setters, but nothing shown reads
 * them.
 */
package com.yy.huanju.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * 聊天记录的下拉加载容器：内容（列表）处于顶部时向下拉，超过顶部加载条的高度后松手即显示加载条并回调
 * refreshData 加载更早的消息；加载完成后由调用方 setIsCloseTopAllowRefersh(true) 收起加载条。
 */
public class MMPullDownView extends LinearLayout {

    public interface OnListViewTopListener {
        boolean getIsListViewToTop();
    }

    public interface OnListViewBottomListener {
        boolean getIsListViewToBottom();
    }

    public interface OnRefreshAdapterDataListener {
        void refreshData();
    }

    private static final int TOP_VIEW_HEIGHT_DP = 48;

    private final FrameLayout mTopView;
    private final int mTopViewHeight;
    private final int mTouchSlop;

    private OnListViewTopListener mTopListener;
    private OnListViewBottomListener mBottomListener;
    private OnRefreshAdapterDataListener mRefreshListener;

    private boolean mTopViewInitialize = true;
    private boolean mAllowRefresh = true;
    private boolean mHasBottomViewWithoutScroll;
    private boolean mRefreshing;
    private boolean mPulling;
    private float mDownY;

    public MMPullDownView(Context context) {
        this(context, null);
    }

    public MMPullDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Header height is 48dp in pixels, and the spinner inside is half that on each side.
        mTopViewHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, TOP_VIEW_HEIGHT_DP,
                getResources().getDisplayMetrics());
        mTopView = new FrameLayout(context);
        ProgressBar progress = new ProgressBar(context);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(mTopViewHeight / 2, mTopViewHeight / 2, Gravity.CENTER);
        mTopView.addView(progress, lp);
        LayoutParams topLp = new LayoutParams(LayoutParams.MATCH_PARENT, mTopViewHeight);
        // A negative margin equal to the header height keeps the header just above the visible
        // area until it is pulled.
        topLp.topMargin = -mTopViewHeight;
        addView(mTopView, 0, topLp);
    }

    public int getTopViewHeight() {
        return mTopViewHeight;
    }

    /**
     * Passing false hides the header and makes canPullDown fail, which turns pull-to-load off.
     */
    public void setTopViewInitialize(boolean initialize) {
        mTopViewInitialize = initialize;
        mTopView.setVisibility(initialize ? VISIBLE : GONE);
    }

    /**
     * allow 为 true 时收起加载条并允许再次下拉加载；为 false 时暂不允许下拉加载。
     */
    public void setIsCloseTopAllowRefersh(boolean allow) {
        // With false the header stays where it is; only true clears mRefreshing and hides the
        // header.
        mAllowRefresh = allow;
        if (allow) {
            mRefreshing = false;
            setTopOffset(-mTopViewHeight);
        }
    }

    public void setHasbottomViewWithoutscroll(boolean has) {
        mHasBottomViewWithoutScroll = has;
    }

    public void setOnListViewTopListener(OnListViewTopListener listener) {
        mTopListener = listener;
    }

    public void setOnListViewBottomListener(OnListViewBottomListener listener) {
        mBottomListener = listener;
    }

    public void setOnRefreshAdapterDataListener(OnRefreshAdapterDataListener listener) {
        mRefreshListener = listener;
    }

    private void setTopOffset(int topMargin) {
        LayoutParams lp = (LayoutParams) mTopView.getLayoutParams();
        // Clamps the margin to the range from minus the header height (hidden) to plus the header
        // height (pushed one header-height below its open spot).
        lp.topMargin = Math.max(-mTopViewHeight, Math.min(topMargin, mTopViewHeight));
        mTopView.setLayoutParams(lp);
    }

    private boolean canPullDown() {
        // Every condition must hold: the header is enabled, refresh is allowed, no load is
        // running, a refresh listener is set, and the top listener reports that the list is at its
        // top.
        return mTopViewInitialize && mAllowRefresh && !mRefreshing && mRefreshListener != null
                && mTopListener != null && mTopListener.getIsListViewToTop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Down is not intercepted, so the child list gets the whole gesture unless a pull
                // starts.
                mDownY = ev.getY();
                mPulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                // Only downward movement beyond the touch slop counts; upward moves and small
                // jitters stay with the child.
                if (dy > mTouchSlop && canPullDown()) {
                    mPulling = true;
                    // Returning true takes the rest of the gesture, and later events arrive in
                    // onTouchEvent with mPulling set.
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no pull under way, events go to LinearLayout's default handling.
        if (!mPulling) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // 阻尼：手指移动距离的一半
                int pulled = (int) ((event.getY() - mDownY) / 2);
                // Example: with a 96px header, a finger 120px below the down point gives pulled 60
                // and a margin of -36, so 60px of the header show.
                setTopOffset(-mTopViewHeight + pulled);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mPulling = false;
                int pulledDistance = (int) ((event.getY() - mDownY) / 2);
                // The halved distance must reach the full header height, so the finger must travel
                // at least twice that height (192px for a 96px header); a cancel always springs
                // back.
                if (event.getActionMasked() == MotionEvent.ACTION_UP && pulledDistance >= mTopViewHeight) {
                    mRefreshing = true;
                    setTopOffset(0);
                    // mRefreshing stays true and blocks new pulls until
                    // setIsCloseTopAllowRefersh(true) is called.
                    mRefreshListener.refreshData();
                } else {
                    setTopOffset(-mTopViewHeight);
                }
                break;
            default:
                break;
        }
        return true;
    }
}
