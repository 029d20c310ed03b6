/*
 * Arranges the children evenly around a circle centred in the view and lets the user turn them by
 * dragging, flinging or tapping. Measuring or resizing computes the center and radius, gives each
 * child an angle in an ItemFix (initPoints), and turns the angles into points (computeCoordinates)
 * that layoutChild places the children on. A drag shifts every angle by the pointer's angular
 * change, while flings and snaps post a FlingRunnable that keeps turning with decaying speed. The
 * item that comes within half a slot of mAngleOffset becomes `selected` and is reported to
 * OnItemSelectedListener, and a tapped item is reported to OnItemClickListener and turned to that
 * spot.
 */
package com.yy.huanju.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import com.yy.huanju.R;

import java.util.ArrayList;
import java.util.List;

/** 转盘控件 */
public class TurnplateView extends ViewGroup {

    private static final String TAG = "TurnplateView";
    /**
     * Distance from the center to each child's center: half the shorter side minus half of
     * childWidth.
     */
    private double mRadius;
    private int mPointX;
    private int mPointY;
    /**
     * Pointer angle from the previous drag sample, where 0 means no sample yet; ACTION_UP resets
     * it.
     */
    private int mLastDegree = 0;

    /**
     * Side of the square each child is treated as, set in onMeasure and used by both the radius
     * and the child positions.
     */
    private int childWidth;

    /**
     * One entry per child, in child order, rebuilt by initPoints; it stays null until a measure or
     * size change sees at least one child.
     */
    private ItemFix[] mItemFix;

    private GestureDetector mGestureDetector;

    /**
     * 当前选中的item
     */
    private int selected = 0;

    /**
     * Angle in degrees where the selected item rests; the default of -90 is straight up, because
     * screen y grows downward.
     */
    private float mAngleOffset;

    /**
     * Size of one slot, 360 / child count, for example 60 for six children.
     */
    private float mDegreeDelta;

    /**
     * Running cursor that walks through the slots. Each pass ends one slot past the last item, so
     * when updateChildAngle starts it holds item 0's angle give or take a whole turn.
     */
    private float mAngle; // 当前界面选中的点上点偏移角度大小


    public TurnplateView(Context context) {
        this(context, null);
    }

    public TurnplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Reads the angleOffset attribute, defaulting to -90; the finally block recycles the
        // TypedArray even if the read throws.
        final TypedArray b = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.TurnplateView, 0, 0);
        try {
            mAngleOffset = b.getFloat(
                    R.styleable.TurnplateView_angleOffset,
                    -90f);
            mAngle = mAngleOffset;
        } finally {
            b.recycle();
        }

        init();
    }

    // 用于检测是否为点中操作
    private float mLastX, mLastY;
    private boolean isRotating = false;

    /**
     * 初始化手势检测和最小滑动距离
     */
    private void init() {
        mGestureDetector = new GestureDetector(getContext(), new CircleGestureListener());
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

        // The group draws nothing of its own; only its children are drawn.
        setWillNotDraw(true);
    }

    /**
     * 转盘半径
     *
     * @return 转盘半径
     */
    public int getRadius() {
        int width = getWidth();
        int height = getHeight();
        // Example: a 400x300 view with childWidth 60 gives (300 - 60) / 2 = 120, the same value
        // onMeasure stores in mRadius.
        float radius = width > height ? height : width;
        return (int) ((radius - childWidth) / 2);
    }

    /**
     * 获取中心点
     */
    public void getCenter(PointF point) {
        point.set(getWidth() / 2.0f, getHeight() / 2);
    }

    public void setAngleOffset(float angleOffset) {
        this.mAngleOffset = angleOffset;
        // Resets the cursor; requestLayout leads to onMeasure, which reruns initPoints so the
        // items are spaced again from the new offset.
        this.mAngle = this.mAngleOffset;

        requestLayout();
        invalidate();
    }

    public float getAngleOffset() {
        return this.mAngleOffset;
    }

    public void setInnerCircle(Drawable drawable) {
        requestLayout();
        invalidate();
    }

    public void startLayoutAnimators(Animator.AnimatorListener listener) {
        // Plays one 100 ms scale-up from 0.8 per child, one after another, so n children take
        // about n * 100 ms. Each child is made visible only when its own animation starts, so a
        // caller can first hide them with resetChildViews(View.INVISIBLE).
        AnimatorSet animatorSet = new AnimatorSet();
        if (listener != null)
            animatorSet.addListener(listener);
        List<Animator> playOrders = new ArrayList<Animator>();

        for (int i = 0; i < getChildCount(); i++) {

            final View child = getChildAt(i);

            ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(child,
                    PropertyValuesHolder.ofFloat("scaleX", .8f, 1f),
                    PropertyValuesHolder.ofFloat("scaleY", .8f, 1f));

            animator.setInterpolator(new DecelerateInterpolator());
            animator.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {
                    child.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

            });
            animator.setDuration(100);
            playOrders.add(animator);
        }
        animatorSet.playSequentially(playOrders);
        animatorSet.start();
    }

    private OnItemSelectedListener mOnItemSelectedListener = null;

    public OnItemSelectedListener getOnItemSelectedListener() {
        return mOnItemSelectedListener;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        mOnItemSelectedListener = onItemSelectedListener;
    }

    private OnItemClickListener mOnItemClickListener = null;

    public OnItemClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    private void initPoints() {
        final int count = getChildCount();
        // With no children it returns early and leaves mItemFix as it was.
        if (count <= 0) {
            return;
        }

        mItemFix = new ItemFix[count];
        // The int cast drops any fraction of the offset. Example: four children and an offset of
        // -90 give angles -90, 0, 90 and 180, and the cursor ends at 270.
        mAngle = (int) mAngleOffset;
        mDegreeDelta = 360f / count;

        for (int i = 0; i < count; i++) {
            ItemFix itemFix = new ItemFix();
            itemFix.angle = mAngle;
            itemFix.index = i;
            itemFix.child = getChildAt(i);
            mItemFix[i] = itemFix;
            mAngle += mDegreeDelta;
        }
    }

    private void computeCoordinates() {
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            ItemFix itemFix = mItemFix[i];
            // Positive angles run clockwise on screen. Example: angle -90, radius 120 and center
            // (200,150) give the point (200,30).
            itemFix.x = mPointX + (float) (mRadius * Math.cos(itemFix.angle * Math.PI / 180));
            itemFix.y = mPointY + (float) (mRadius * Math.sin(itemFix.angle * Math.PI / 180));
            // x_c and y_c are the midpoint between the center and the item.
            itemFix.x_c = mPointX + (itemFix.x - mPointX) / 2f;
            itemFix.y_c = mPointY + (itemFix.y - mPointY) / 2f;
        }
    }

    public void resetChildViews(int visibility) {
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            child.setVisibility(visibility);
        }
    }

    @Override
    public void setVisibility(int visibility) {

        super.setVisibility(visibility);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Same center and radius formula as onMeasure, applied to the new size; the angles are
        // then rebuilt from the offset.
        mPointX = (int) ((w) / 2.0f);
        mPointY = (int) ((h) / 2.0f);
        mRadius = (int) (Math.min(w, h) / 2.f) - childWidth / 2.f;

        initPoints();
        computeCoordinates();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int count = getChildCount();
        int childwidth = 0;
        int childHeight = 0;
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            // Children are measured with this view's own specs, and GONE children do not count
            // toward the size.
            if (child.getVisibility() != View.GONE) {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                childwidth = Math.max(childwidth, child.getMeasuredWidth());
                childHeight = Math.max(childHeight, child.getMeasuredHeight());
            }
        }
        childHeight = Math.max(childHeight, getSuggestedMinimumHeight());
        childwidth = Math.max(childwidth, getSuggestedMinimumWidth());

        // Each item is treated as a square whose side is the smaller of the largest child width
        // and the largest child height.
        childWidth = Math.min(childHeight, childwidth);

        // The wanted size is only the largest child, so in practice the layout spec (exact or
        // match_parent) sets the size of the wheel.
        int width = resolveSize(childwidth, widthMeasureSpec);
        int height = resolveSize(childHeight, heightMeasureSpec);

        mPointX = (int) ((width) / 2.0f);
        mPointY = (int) ((height) / 2.0f);
        mRadius = (int) (Math.min(width, height) / 2.f) - childWidth / 2.f;

        // initPoints puts every item back at its starting angle, so each measure pass also undoes
        // any rotation made so far.
        initPoints();
        computeCoordinates();

        setMeasuredDimension(width, height);
    }

    /**
     * 判定为滑动的最小距离
     */
    private int mTouchSlop;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mLastX = ev.getX();
            mLastY = ev.getY();
            // Taking ACTION_DOWN means the rest of the gesture goes to onTouchEvent and never to
            // the children; a tap on a child is found instead through pointToPosition in
            // onSingleTapUp.
            return true;
        case MotionEvent.ACTION_MOVE:
            return isScoll(ev);
        }
        return false;
    }

    /**
     * 通过初始点来计算第二点是否符合滑动窗口认可
     *
     * @param event
     *            第二点的事件
     * @return “要拦截的flag”
     */
    private boolean isScoll(MotionEvent event) {
        if (null == event) {
            return false;
        }

        float x = event.getX();
        float y = event.getY();

        mLastY = y;
        mLastX = x;

        return Math.abs(y - mLastY) > mTouchSlop || Math.abs(x - mLastX) > mTouchSlop;

    }

    /**
     * False while a finger is down, so a running FlingRunnable drops to its stop branch on its
     * next frame; ACTION_UP sets it back to true.
     */
    private boolean allowRotating = true;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return super.onTouchEvent(event);
        }

        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mLastX = event.getX();
            mLastY = event.getY();
            allowRotating = false;
            break;
        case MotionEvent.ACTION_MOVE:
            float curX = event.getX();
            float curY = event.getY();

            // The slop is measured from the DOWN point, because mLastX and mLastY are not updated
            // while moving. Past the slop, each move turns the items by the angular change since
            // the last sample.
            if (Math.abs(curX - mLastX) >= mTouchSlop || Math.abs(curY - mLastY) >= mTouchSlop) {
                isRotating = true;
                resetPointAngle(event.getX(), event.getY());
                computeCoordinates();
                layoutChild();
            }
            break;
        case MotionEvent.ACTION_UP:
            curX = event.getX();
            curY = event.getY();

            if (Math.abs(curX - mLastX) < mTouchSlop && Math.abs(curY - mLastY) < mTouchSlop) {
                // A tap inside the slop snaps the selected item. The `true` argument means that
                // runnable will not snap again when it stops. The gesture detector below may still
                // turn a tapped item.
                rotateViewToCenter(getChildAt(selected), true); // 到中间
            }

            if (isRotating) {
                // After a drag, the snap runnable may snap once more when its speed runs out; a
                // following fling posts its own runnable from onFling.
                rotateViewToCenter(getChildAt(selected), false);
            }

            isRotating = false;
            allowRotating = true;
            mLastDegree = 0;
            break;
        }

        // The detector gets every event, including the UP that sets off onFling or onSingleTapUp,
        // and it runs after the handling above.
        mGestureDetector.onTouchEvent(event);
        return true;
    }

    /**
     * 通过坐标点来决定点的偏移角度
     */
    private void resetPointAngle(float x, float y) {
        int degree = computeMigrationAngle(x, y);

        // Adds the angular change to every item; a selection change is reported from inside
        // updateChildAngle.
        updateChildAngle(degree);
    }

    private void correctAngle() {
        // Wraps one turn only, so the cursor ends up in [0, 360] only when it started within one
        // turn outside that range.
        if (mAngle > 360) {
            mAngle -= 360;
        } else if (mAngle < 0) {
            mAngle += 360;
        }
    }

    private void updateChildAngle(float degree) {
        final float angleDelta = mDegreeDelta;

        // Shifts the cursor, then gives the items consecutive slots starting from it.
        mAngle += degree;
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            correctAngle();

            ItemFix itemFix = mItemFix[i];
            itemFix.angle = mAngle;

            // The target is normalized to 0..360, so -90 becomes 270.
            float angle = mAngleOffset < 0 ? 360 + mAngleOffset : mAngleOffset;
            // Example: with six items (60-degree slots), an item at 250 is within 30 of 270 and
            // becomes selected. The listener fires only when the selection changes.
            if (Math.abs(mAngle - angle) < angleDelta / 2f && selected != itemFix.index) {
                selected = itemFix.index;
                if (null != mOnItemSelectedListener) {
                    mOnItemSelectedListener.onItemSelected(getChildAt(i), selected);
                }
            }

            mAngle += angleDelta;
        }
    }

    /**
     * 通过偏移以前点的位置来计算变换的偏移角度
     *
     * @return // 当次计算的要偏离的角度 int
     */

    private int computeMigrationAngle(float x, float y) {
        // acos of the normalized x gives 0..180, and the sign is flipped above the center to give
        // -180..180, clockwise positive like computeCoordinates. A pointer exactly on the center
        // gives a length of 0, NaN from acos, and 0 after the int cast.
        float length = (float) Math.sqrt((x - mPointX) * (x - mPointX) + (y - mPointY) * (y - mPointY));
        int degree = (int) (180 * Math.acos((x - mPointX) / length) / Math.PI);
        if (y < mPointY) {
            degree = -degree;
        }

        int offset = 0;
        // The first sample of a drag returns 0. Going from 30 to 45 returns 15. Crossing the left
        // axis, for example from 179 to -179, returns -358, which is the same as a 2-degree turn
        // modulo 360.
        if (mLastDegree != 0) {
            offset = degree - mLastDegree;
        }
        mLastDegree = degree;
        return offset;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutChild();
    }

    private void layoutChild() {
        final int count = getChildCount();

        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);

            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            // Each child is centred on its circle point using the shared square size, while right
            // and bottom use the child's own measured size. mItemFix must already be built by a
            // measure pass.
            int childLeft = (int) (mItemFix[i].x - this.childWidth / 2.0f);
            int childTop = (int) (mItemFix[i].y - this.childWidth / 2.0f);
            int dr = childLeft + childWidth;
            int db = childTop + childHeight;
            child.layout(childLeft, childTop, dr, db);
        }

    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p.width, p.height);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    // Override to allow type-checking of LayoutParams.
    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Params that fail this check are converted through
        // generateLayoutParams(ViewGroup.LayoutParams).
        return p instanceof LayoutParams;
    }

    public static class LayoutParams extends ViewGroup.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    /**
     * 手势的滑行处理
     */
    class CircleGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // 判断region
            int region = 1;
            float radar_center_x = getWidth() / 2f;
            float radar_center_y = getHeight() / 2f;
            // The sign picks the turning direction from the side of the center the swipe ends on.
            // Example: a leftward swipe ending above the center gives -1, counter-clockwise,
            // because increasing angles move right across the top.
            if (e1.getX() - e2.getX() > mTouchSlop) {
                region = e2.getY() < radar_center_y ? -1 : 1;
            } else if (e2.getX() - e1.getX() > mTouchSlop) {
                region = e2.getY() < radar_center_y ? 1 : -1;
            } else if (e1.getY() - e2.getY() > mTouchSlop) {
                region = e2.getX() < radar_center_x ? 1 : -1;
            } else if (e2.getY() - e1.getY() > mTouchSlop) {
                region = e2.getX() < radar_center_x ? -1 : 1;
            }

            // Velocity components of opposite sign cancel out; for example, vx -800 and vy 200
            // give a speed of 600.
            FlingRunnable flingRunnable = new FlingRunnable(region * Math.abs(velocityX + velocityY));
            post(flingRunnable);

            return true;
        }

        private int getDegreeWithTwoPoint(float centerX, float centerY, float targetX, float targetY) {
            float l = (float) Math.sqrt((targetX - centerX)
                    * (targetX - centerX) + (targetY - centerY) * (targetY - centerY));
            return (int) (180 * Math.acos((targetX - centerX) / l) / Math.PI);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // A tap that misses every child gives -1, and scrollSelectorToCenter then returns
            // false.
            final int count = pointToPosition(e.getX(), e.getY());
            if (scrollSelectorToCenter(count)) {
                return true;
            }

            return super.onSingleTapUp(e);
        }

    }

    class FlingRunnable implements Runnable {

        private float velocity;
        /** 角度差 */
        float angleDelay;

        boolean isFirstForwarding = true;

        public FlingRunnable(float velocity) {
            this(velocity, true);
        }

        public FlingRunnable(float velocity, boolean isFirstForwarding) {
            this.velocity = velocity;
            // Integer division: seven children give 51, not 51.43, and zero children throw
            // ArithmeticException.
            angleDelay = 360 / getChildCount();
            this.isFirstForwarding = isFirstForwarding;
        }

        @Override
        public void run() {

            // Each frame turns the items by velocity / 75 degrees and divides the velocity by
            // 1.06667, for a total of about velocity * 0.213 degrees: 1000 gives roughly 213.
            // Frames are reposted with post until |velocity| is 10 or less, or until a finger
            // comes down.
            if (Math.abs(velocity) > 10 && allowRotating) {
                if (rotateToCenter) { // 自动回到顶部(需要回到顶部)
                    final float angle = mAngleOffset < 0 ? mAngleOffset + 360 : mAngleOffset;
                    // A slow runnable (below 200) stops early once the cursor is less than 2
                    // degrees past a slot boundary. Example: 60-degree slots, a target of 270 and
                    // a cursor of 271 give 1 % 60 = 1, so it stops without a snap.
                    if (Math.abs(velocity) < MIN_RORATE_TO_CENTER_VELOCITY
                            && Math.abs(mAngle - angle) % angleDelay < 2) {
                        // 直接停下来了
                    } else {
                        updateChildAngle(velocity / FLING_FATOR);

                        computeCoordinates();
                        layoutChild();
                        // 减速
                        velocity /= FLING_RECEDE_FATOR;
                        post(this);
                    }
                } else {
                    updateChildAngle(velocity / FLING_FATOR);
                    computeCoordinates();
                    layoutChild();
                    // 减速
                    velocity /= FLING_RECEDE_FATOR;
                    post(this);
                }
            } else {
                // When the speed runs out, it snaps once; the snap's runnable is created with
                // isFirstForwarding false, so snaps do not chain.
                if (isFirstForwarding) {
                    isFirstForwarding = false;
                    rotateViewToCenter(getChildAt(selected), true);
                }
            }
        }
    }

    /**
     * 是否回到顶部
     */
    private boolean rotateToCenter = true;
    private static final int FLING_FATOR = 75;
    private static final float FLING_RECEDE_FATOR = 1.06667f;
    private static final int MIN_VELOCITY = 10;
    private static final int MIN_RORATE_TO_CENTER_VELOCITY = 200;

    public void rotateViewToCenter(View view, boolean rotateToCenter) {
        final float angle = mAngleOffset < 0 ? mAngleOffset + 360 : mAngleOffset;
        // Shortest arc from the selected item to the target. Example: an item at 210 and a target
        // of 270 give +60 (clockwise); an item at 330 gives -60, then 300, which is flipped to 60
        // with region -1.
        float toAngle = angle - mItemFix[selected].angle;
        if (toAngle < 0) {
            toAngle += 360;
        }

        // 方向
        int region = 1;
        // 大于180算逆方向
        if (toAngle > 180) {
            region = -1;
            toAngle = 360 - toAngle;
        }

        float velocity = 1;
        // Longer arcs are capped at 144 degrees.
        if (toAngle >= 144.31323) {
            toAngle = 144;
        }

        // 反推转过目标角度所需的初始速度
        float currentAngle = 0;
        // Runs the runnable's slowdown backward: the velocity starts at 1 and grows each step
        // until the summed per-step turns reach toAngle, and the final velocity becomes the
        // starting speed.
        while (currentAngle < toAngle) {
            currentAngle += velocity / 75;
            velocity *= 1.0766699409484863f;
        }

        // The flag is inverted: passing true gives a runnable that will not snap again when it
        // stops.
        post(new FlingRunnable(region * velocity, !rotateToCenter));
    }

    public void setSelected(int position, boolean smooth) {
        // A negative position gets past this check, and scrollSelectorToCenter then does nothing
        // and returns false.
        if (position >= getChildCount()) {
            return;
        }

        scrollSelectorToCenter(position);
    }

    private int pointToPosition(float x, float y) {
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            // Edges are excluded, and when children overlap the lowest index wins.
            if (child.getLeft() < x && child.getRight() > x && child.getTop() < y && child.getBottom() > y) {
                return i;
            }
        }

        return -1;
    }

    /**
     * 滚轮中心的时候
     */
    private boolean scrollSelectorToCenter(int position) {

        View view = null;
        if (position >= 0) {
            view = getChildAt(position);
            view.setPressed(true);
        }

        if (view != null) {

            // The item turns only when the selection changes, but the click listener fires even
            // when the item was already selected.
            if (selected != position) {
                selected = position;
                if (null != mOnItemSelectedListener) {
                    mOnItemSelectedListener.onItemSelected(view, position);
                }
                rotateViewToCenter(view, false);

            }

            if (null != mOnItemClickListener) {
                mOnItemClickListener.onItemClick(view, position);
            }

            return true;
        }

        return false;
    }

    /**
     * 获取象限 1，2，3，4
     *
     * @return 象限
     */
    private static int getQuadrant(double x, double y) {
        if (x >= 0) {
            return y >= 0 ? 1 : 4;
        } else {
            return y >= 0 ? 2 : 3;
        }
    }

    public interface OnItemSelectedListener {
        /**
         * 触发选中
         */
        void onItemSelected(View view, int position);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Per-child state: the angle in degrees and the center point (x, y) in view coordinates,
     * matched to a child by index.
     */
    static class ItemFix {
        float x;
        float y;
        float angle;
        View child;

        /** 对应child的位置 */
        int index;
        float x_c;
        float y_c;
    }
}
