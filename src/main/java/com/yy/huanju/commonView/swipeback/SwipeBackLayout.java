/*
 * Wraps a single content view, either the window's decor child or a fragment's view, and lets a
 * drag that starts in a thin left-edge strip slide that view right while a fading scrim covers the
 * uncovered area. onInterceptTouchEvent decides when a drag begins and then takes over the touch
 * stream. onTouchEvent moves the content with the finger, and on release settleTo animates it
 * either off the right edge or back to zero. At the end of a slide-out the fragment's back stack
 * is popped, or the activity is finished. Listeners see state changes IDLE, DRAGGING, SETTLING and
 * back to IDLE, plus edge touches and the scrolled fraction. One of the attach methods must run
 * first; until then mContentView is null and touches pass through untouched.
 */
package com.yy.huanju.commonView.swipeback;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 从屏幕左边缘向右拖动页面内容，拖过阈值或快速滑动后关闭 Activity。
 */
public class SwipeBackLayout extends FrameLayout {

    public static final int EDGE_LEFT = 1;

    public static final int STATE_IDLE = 0;
    public static final int STATE_DRAGGING = 1;
    public static final int STATE_SETTLING = 2;

    /** 拖过宽度的这个比例即关闭 */
    private static final float FINISH_THRESHOLD = 0.3f;
    /**
     * Converted to pixels in the constructor. At density 3 the strip is 20 * 3 + 0.5 = 60.5,
     * truncated to 60 px.
     */
    private static final int EDGE_SIZE_DP = 20;
    /**
     * Compared against the tracker's velocity in pixels per second. At density 2 a release must
     * exceed 800 px/s to count as a fling.
     */
    private static final int MIN_FLING_VELOCITY_DP = 400;
    /**
     * Only its alpha byte (153) is scaled by the scroll fraction; the RGB part is reused unchanged
     * in drawChild.
     */
    private static final int SCRIM_COLOR = 0x99000000;
    private static final long SETTLE_DURATION = 200L;

    /**
     * Callbacks run on the touch and animation paths. onDragScrolled gets a fraction from 0 to 1
     * each time the content moves.
     */
    public interface OnSwipeListener {
        void onDragStateChange(int state);

        void onEdgeTouch(int edgeFlag);

        void onDragScrolled(float scrollPercent);
    }

    private Activity mActivity;
    private androidx.fragment.app.Fragment mFragment;
    private View mContentView;
    private boolean mEnable = true;
    private final int mEdgeSize;
    private final int mTouchSlop;
    private final float mMinFlingVelocity;
    /**
     * Callbacks iterate over a copy of this list, so a listener may add or remove listeners from
     * inside its callback.
     */
    private final List<OnSwipeListener> mListeners = new ArrayList<>();

    /**
     * True only while the current gesture began inside the edge strip; a drag can start only when
     * this is set.
     */
    private boolean mEdgeTouched;
    /**
     * Set once the gesture passes the slop test; from then on every event goes to onTouchEvent.
     */
    private boolean mDragging;
    private float mDownX;
    private float mDownY;
    /**
     * Content offset divided by layout width, kept within 0 to 1; it drives both the finish
     * threshold and the scrim alpha.
     */
    private float mScrollPercent;
    private int mState = STATE_IDLE;
    /**
     * Obtained at the first dragging event and recycled on release, so it exists only during a
     * drag.
     */
    private VelocityTracker mVelocityTracker;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Adds 0.5 before the int cast so the pixel size rounds to nearest instead of truncating.
        mEdgeSize = (int) (EDGE_SIZE_DP * density + 0.5f);
        mMinFlingVelocity = MIN_FLING_VELOCITY_DP * density;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // ViewGroups skip their own draw pass by default; clearing that flag lets the scrim
        // drawing in drawChild take effect.
        setWillNotDraw(false);
    }

    /**
     * 把 Activity 的内容视图包进本布局，放回 DecorView。
     */
    public void attachToActivity(Activity activity) {
        mActivity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // With nothing to wrap, the layout is never added and mContentView stays null, so the
        // gesture stays off.
        if (decor.getChildCount() == 0) {
            return;
        }
        View decorChild = decor.getChildAt(0);
        // A view can have only one parent, so the child must leave the decor before addView, or
        // addView throws.
        decor.removeView(decorChild);
        addView(decorChild);
        mContentView = decorChild;
        // The layout takes the child's former place, and the old content is now nested inside it.
        decor.addView(this);
    }

    /**
     * 把 Fragment 的视图包进本布局：滑出后弹出该 Fragment（返回栈为空时关闭所在 Activity）。
     */
    public void attachToFragment(androidx.fragment.app.Fragment fragment, View view) {
        mFragment = fragment;
        // May be null if the fragment is not attached yet; the finish step then skips the
        // activity.
        mActivity = fragment.getActivity();
        addView(view);
        mContentView = view;
    }

    public void setEnableGesture(boolean enable) {
        mEnable = enable;
    }

    public void addSwipeListener(OnSwipeListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeSwipeListener(OnSwipeListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Listeners are notified only on a real change, so repeated calls with the same state are
     * silent.
     */
    private void setState(int state) {
        if (mState != state) {
            mState = state;
            for (OnSwipeListener l : new ArrayList<>(mListeners)) {
                l.onDragStateChange(state);
            }
        }
    }

    private void setContentLeft(float left) {
        if (mContentView == null) {
            return;
        }
        // Math.max(1, ...) avoids dividing by zero before layout. Example: width 1080, left 1200
        // clamps to 1080 and gives percent 1.0; left 270 gives 0.25.
        int width = Math.max(1, getWidth());
        left = Math.max(0, Math.min(left, width));
        mContentView.setTranslationX(left);
        mScrollPercent = left / width;
        for (OnSwipeListener l : new ArrayList<>(mListeners)) {
            l.onDragScrolled(mScrollPercent);
        }
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While settling, the animation owns the content, so no new gesture is tracked until it
        // returns to IDLE.
        if (!mEnable || mContentView == null || mState == STATE_SETTLING) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                // Example: with a 60 px strip, a down at x = 45 qualifies and one at x = 80 does
                // not.
                mEdgeTouched = mDownX <= mEdgeSize;
                if (mEdgeTouched) {
                    for (OnSwipeListener l : new ArrayList<>(mListeners)) {
                        l.onEdgeTouch(EDGE_LEFT);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mEdgeTouched && !mDragging) {
                    float dx = ev.getX() - mDownX;
                    float dy = ev.getY() - mDownY;
                    // The drag needs a rightward move beyond the slop that is also more horizontal
                    // than vertical. With slop 24, dx 30 and dy 10 starts a drag; dx 30 and dy 40
                    // does not.
                    if (dx > mTouchSlop && dx > Math.abs(dy)) {
                        mDragging = true;
                        setState(STATE_DRAGGING);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mEdgeTouched = false;
                break;
            default:
                break;
        }
        // Once this returns true, the child gets ACTION_CANCEL and the rest of the gesture comes
        // to onTouchEvent.
        return mDragging || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Reached with mDragging false when no child consumed the down; the default FrameLayout
        // handling applies.
        if (!mDragging) {
            return super.onTouchEvent(ev);
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // The offset is measured from the down point, so the content tracks the finger's
                // full travel, slop included.
                setContentLeft(ev.getX() - mDownX);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The unit 1000 gives the velocity in pixels per second, which is what
                // mMinFlingVelocity is in.
                mVelocityTracker.computeCurrentVelocity(1000);
                float vx = mVelocityTracker.getXVelocity();
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                mDragging = false;
                mEdgeTouched = false;
                // A cancel always slides back. An up slides out past 30% or on a fast rightward
                // fling. Width 1000: released at 350 gives 0.35 and finishes; released at 200 with
                // vx 900 against a minimum of 800 also finishes.
                boolean finish = ev.getActionMasked() == MotionEvent.ACTION_UP
                        && (mScrollPercent > FINISH_THRESHOLD || vx > mMinFlingVelocity);
                settleTo(finish);
                break;
            default:
                break;
        }
        return true;
    }

    private void settleTo(final boolean finish) {
        setState(STATE_SETTLING);
        // The animation starts from wherever the content is now, so a release at any point
        // animates smoothly to 0 or to the full width.
        float from = mContentView.getTranslationX();
        float to = finish ? getWidth() : 0;
        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(SETTLE_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setContentLeft((Float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Back to IDLE before finishing, so touches are accepted again if the page stays,
                // e.g. after a slide back.
                setState(STATE_IDLE);
                // The fragment is popped only when its manager has back-stack entries. Otherwise
                // control falls through and the activity is finished.
                if (finish && mFragment != null && mFragment.isAdded()) {
                    androidx.fragment.app.FragmentManager fm = mFragment.getParentFragmentManager();
                    if (fm.getBackStackEntryCount() > 0) {
                        fm.popBackStack();
                        return;
                    }
                }
                if (finish && mActivity != null && !mActivity.isFinishing()) {
                    mActivity.finish();
                    // Passing zero resources skips the window exit animation, because the content
                    // has already slid away.
                    mActivity.overridePendingTransition(0, 0);
                }
            }
        });
        animator.start();
    }

    /**
     * 直接把页面滑出并关闭。
     */
    public void scrollToFinishActivity() {
        // Without content there is nothing to animate, so the call is ignored.
        if (mContentView != null) {
            settleTo(true);
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean ret = super.drawChild(canvas, child, drawingTime);
        if (child == mContentView && mScrollPercent > 0) {
            // 内容左侧露出的部分画半透明遮罩，越往右越淡
            int alpha = (int) (Color.alpha(SCRIM_COLOR) * (1 - mScrollPercent));
            canvas.save();
            // Limits drawing to the strip between the left edge and the content's current left
            // side.
            canvas.clipRect(0, 0, child.getTranslationX(), getHeight());
            // Puts the scaled alpha into the top byte and keeps the scrim's RGB bits.
            canvas.drawColor((alpha << 24) | (SCRIM_COLOR & 0x00FFFFFF));
            canvas.restore();
        }
        return ret;
    }
}
