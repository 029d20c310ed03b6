/*
 * Shows a gift image with a number that counts down once per second. Each tick plays a burst of
 * five small stars, and once the count drops below zero the main frame is hidden and five big
 * stars animate out. setCountDown fills in the image and starting number, then calls startTimer.
 * The java.util.Timer runs on its own thread and only posts work to a main-looper Handler, so
 * count and every view change stay on the UI thread. After setDrag(true) and a size pass inside a
 * FrameLayout, the view can be dragged within its parent by changing its right and bottom margins.
 */
package com.yy.huanju.chatroom.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.yy.huanju.R;
import com.yy.huanju.commonModel.OsUtil;
import com.yy.huanju.image.SquareNetworkImageView;

import java.util.Timer;
import java.util.TimerTask;

public class LimitedGiftCountDownView extends FrameLayout{
    public Context mContext;

    private ImageView mIvMask;
    private SquareNetworkImageView mIvGiftImg;
    private TextView mTvCountDown;

    //星星
    private ImageView mStar1, mStar2, mStar3, mStar4, mStar5;
    private TranslateAnimation starAnim1, starAnim2, starAnim3, starAnim4 , starAnim5;

    //大的星星
    private ImageView mBigStar1, mBigStar2, mBigStar3, mBigStar4, mBigStar5;
    private Animation bigStarAnim1,bigStarAnim2,bigStarAnim3,bigStarAnim4,bigStarAnim5;

    private View flMainView;

    /**
     * Static, so every instance shares one Handler bound to the main looper; timer ticks, which
     * run on the Timer's background thread, reach the views only through it.
     */
    private static Handler sUIHandler = new Handler(Looper.getMainLooper());
    /**
     * A new Timer is made on each startTimer call; it is cancelled when a new countdown starts,
     * when the count runs out and when the view is detached.
     */
    private Timer mDurationTimer;
    /**
     * The number the next tick will show; startTimer sets it and each tick lowers it by one after
     * displaying it.
     */
    long count = 0;

    public LimitedGiftCountDownView(Context context) {
        super(context);
    }

    public LimitedGiftCountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LimitedGiftCountDownView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        flMainView = this.findViewById(R.id.fl_count_down);
        mIvGiftImg = (SquareNetworkImageView)this.findViewById(R.id.iv_gift_img);
        mIvMask = (ImageView)this.findViewById(R.id.iv_mask);
        mTvCountDown = (TextView)this.findViewById(R.id.tv_count_down);

        mStar1 = (ImageView)this.findViewById(R.id.star1);
        mStar2 = (ImageView)this.findViewById(R.id.star2);
        mStar3 = (ImageView)this.findViewById(R.id.star3);
        mStar4 = (ImageView)this.findViewById(R.id.star4);
        mStar5 = (ImageView)this.findViewById(R.id.star5);
        mBigStar1 = (ImageView)this.findViewById(R.id.big_star1);
        mBigStar2 = (ImageView)this.findViewById(R.id.big_star2);
        mBigStar3 = (ImageView)this.findViewById(R.id.big_star3);
        mBigStar4 = (ImageView)this.findViewById(R.id.big_star4);
        mBigStar5 = (ImageView)this.findViewById(R.id.big_star5);

        // Runs once after the first layout pass, since the listener removes itself, and copies the
        // mask's measured size onto the gift image so the image covers exactly the mask's area.
        mIvMask.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mIvMask.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                ViewGroup.LayoutParams LP = mIvGiftImg.getLayoutParams();
                LP.height = mIvMask.getHeight();
                LP.width = mIvMask.getWidth();
                mIvGiftImg.setLayoutParams(LP);
            }
        });
    }

    //小星星向四周散开的动画
    private void startDownCountAnination(){
        // Each tick makes the five small stars visible again, because the previous burst hid them
        // when it ended.
        mStar1.setVisibility(VISIBLE);
        mStar2.setVisibility(VISIBLE);
        mStar3.setVisibility(VISIBLE);
        mStar4.setVisibility(VISIBLE);
        mStar5.setVisibility(VISIBLE);

        if(starAnim1 == null){
            // Offsets are RELATIVE_TO_SELF, so they are multiples of the star's own size: a 20 px
            // wide star moving -5 ends 100 px to the left. Stars 2 and 3 move 3.5 sizes left and
            // up or down, and stars 4 and 5 move 3.5 sizes right and up or down, with positive y
            // pointing down.
            starAnim1 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, -5f,//x轴移动
                    Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        }
        // Each animation is built once and kept in its field, but its duration and listener are
        // set again on every call; a burst lasts 100 ms, well inside the 1000 ms tick.
        starAnim1.setDuration(100);

        if(starAnim2 == null) {
            starAnim2 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, -3.5f,
                    Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -3.5f);
        }
        starAnim2.setDuration(100);

        if(starAnim3 == null) {
            starAnim3 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, -3.5f,
                    Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 3.5f);
        }
        starAnim3.setDuration(100);
        if(starAnim4 == null){
            starAnim4 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 3.5f,
                    Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -3.5f);
        }
        starAnim4.setDuration(100);
        if(starAnim5 == null) {
            starAnim5 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 3.5f,
                    Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 3.5f);
        }
        starAnim5.setDuration(100);

        // Each listener hides its star when its translation ends; with no fillAfter set, the star
        // would otherwise be drawn back at its starting spot until the next tick.
        starAnim1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) { }
            @Override
            public void onAnimationRepeat(Animation animation) { }
            @Override
            public void onAnimationEnd(Animation animation) {
                mStar1.setVisibility(GONE);
            }
        });
        starAnim2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) { }
            @Override
            public void onAnimationRepeat(Animation animation) { }
            @Override
            public void onAnimationEnd(Animation animation) {
                mStar2.setVisibility(GONE);
            }
        });
        starAnim3.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) { }
            @Override
            public void onAnimationRepeat(Animation animation) { }
            @Override
            public void onAnimationEnd(Animation animation) {
                mStar3.setVisibility(GONE);
            }
        });
        starAnim4.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) { }
            @Override
            public void onAnimationRepeat(Animation animation) { }
            @Override
            public void onAnimationEnd(Animation animation) {
                mStar4.setVisibility(GONE);
            }
        });
        starAnim5.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) { }
            @Override
            public void onAnimationRepeat(Animation animation) { }
            @Override
            public void onAnimationEnd(Animation animation) {
                mStar5.setVisibility(GONE);
            }
        });

        // All five start together, so the stars spread out at the same moment.
        mStar1.startAnimation(starAnim1);
        mStar2.startAnimation(starAnim2);
        mStar3.startAnimation(starAnim3);
        mStar4.startAnimation(starAnim4);
        mStar5.startAnimation(starAnim5);

    }

    /**
     * Only swaps the image; the number, timer and visibility stay as they are.
     */
    public void setLimitedGiftView(String url){
        mIvGiftImg.setImageUrl(url);
    }

    /**
     * Shows the frame and mask and sets the image and starting number at once, then restarts the
     * timer. For countDown 3, the ticks one second apart show 3, 2, 1 and 0. On the fifth tick
     * count is -1, which hides the frame and plays the big-star animation.
     */
    public void setCountDown(long countDown , String url){
        flMainView.setVisibility(VISIBLE);
        mIvMask.setVisibility(VISIBLE);
        mIvGiftImg.setImageUrl(url);
        mTvCountDown.setText("" + countDown);
        //开始倒计时
        startTimer(countDown);
    }


    /**
     *倒计时
     */

    private void startTimer(long countDown) {
        // Cancelling the previous timer first keeps two timers from ticking at once, so the latest
        // call's value is the one counted down.
        if (mDurationTimer != null) {
            mDurationTimer.cancel();
        }
        count = countDown;
        this.mDurationTimer = new Timer();
        // The first tick runs at once (delay 0), then every 1000 ms. The UI runnable lowers count
        // after showing it.
        mDurationTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask.run executes on the Timer's thread, so all view work is posted to the
                // main-looper handler.
                sUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mTvCountDown.setText("" + count);
                        // The small-star burst plays on every tick, including the last one.
                        startDownCountAnination();
                        // Checked after the text is set, so the frame is hidden on the tick where
                        // count has already dropped below zero; cancelling the timer stops any
                        // further ticks from being scheduled.
                        if(count < 0){
                            flMainView.setVisibility(GONE);
                            startBigStarOut();
                            if(mDurationTimer != null){
                                mDurationTimer.cancel();
                            }
                        }
                        // Lowered after the check, so after the final tick count is -2.
                        count = count - 1;
                    }
                });
            }
        }, 0, 1000);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the ticks once the view leaves the window, so the timer no longer posts updates
        // for it.
        if (mDurationTimer != null) {
            mDurationTimer.cancel();
        }
    }

    //倒计时结束时大星星的动画
    private void startBigStarOut(){
        // The big stars become visible only here, and each hides itself again when its animation
        // ends.
        mBigStar1.setVisibility(VISIBLE);
        mBigStar2.setVisibility(VISIBLE);
        mBigStar3.setVisibility(VISIBLE);
        mBigStar4.setVisibility(VISIBLE);
        mBigStar5.setVisibility(VISIBLE);

        if(bigStarAnim1 == null){
            // Loaded from animation resources on first use and kept in the fields, so later calls
            // reuse the same Animation objects.
            bigStarAnim1 = AnimationUtils.loadAnimation(getContext(), R.anim.anim_limited_gift_count_down1);
        }
        if(bigStarAnim2 == null){
            bigStarAnim2 = AnimationUtils.loadAnimation(getContext() ,R.anim.anim_limited_gift_count_down2);
        }
        if(bigStarAnim3 == null){
            bigStarAnim3 = AnimationUtils.loadAnimation(getContext() ,R.anim.anim_limited_gift_count_down3);
        }
        if(bigStarAnim4 == null){
            bigStarAnim4 = AnimationUtils.loadAnimation(getContext() , R.anim.anim_limited_gift_count_down4);
        }
        if(bigStarAnim5 == null){
            bigStarAnim5 = AnimationUtils.loadAnimation(getContext() , R.anim.anim_limited_gift_count_down5);
        }

        // A new listener is attached on every call, replacing the one set by the previous call on
        // the cached animation.
        bigStarAnim1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) { }
            @Override
            public void onAnimationRepeat(Animation animation) { }
            @Override
            public void onAnimationEnd(Animation animation) {
                mBigStar1.setVisibility(GONE);
            }
        });



        bigStarAnim2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) { }
            @Override
            public void onAnimationRepeat(Animation animation) { }
            @Override
            public void onAnimationEnd(Animation animation) {
                mBigStar2.setVisibility(GONE);
            }
        });
        bigStarAnim3.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) { }
            @Override
            public void onAnimationRepeat(Animation animation) { }
            @Override
            public void onAnimationEnd(Animation animation) {
                mBigStar3.setVisibility(GONE);
            }
        });
        bigStarAnim4.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) { }
            @Override
            public void onAnimationRepeat(Animation animation) { }
            @Override
            public void onAnimationEnd(Animation animation) {
                mBigStar4.setVisibility(GONE);
            }
        });
        bigStarAnim5.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) { }
            @Override
            public void onAnimationRepeat(Animation animation) { }
            @Override
            public void onAnimationEnd(Animation animation) {
                mBigStar5.setVisibility(GONE);
            }
        });

        mBigStar1.startAnimation(bigStarAnim1);
        mBigStar2.startAnimation(bigStarAnim2);
        mBigStar3.startAnimation(bigStarAnim3);
        mBigStar4.startAnimation(bigStarAnim4);
        mBigStar5.startAnimation(bigStarAnim5);
    }


    /**
     * 拖动 , 记录原始位置
     */

    FrameLayout.LayoutParams mLp;

    /**
     * Off by default, so touches are ignored until setDrag(true).
     */
    private boolean drag = false;

    /**
     * This view's size (viewWidth, viewHeight) and its parent's size (pw, ph), recorded in
     * onSizeChanged, bound where the view can be dragged.
     */
    int viewWidth, viewHeight, pw, ph;
    /**
     * initBottom is the smallest allowed bottom margin; lastBottom and lastRight hold the margins
     * at ACTION_DOWN, from which each move is measured.
     */
    int initBottom = 0, lastBottom = 0, lastRight = 0;
    /**
     * System touch slop in pixels and tap timeout in ms, read in onSizeChanged and used only by
     * the ACTION_UP check.
     */
    int minMove;
    int minTap;
    /**
     * Raw screen coordinates of the finger at ACTION_DOWN.
     */
    int touchX, touchY;

    /**
     * Uptime in ms at ACTION_DOWN.
     */
    long touch;

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        ViewGroup.LayoutParams lp = getLayoutParams();
        // Drag values are captured only when the view sits in a FrameLayout; otherwise mLp stays
        // null and onTouchEvent refuses every touch.
        if (lp instanceof FrameLayout.LayoutParams) {
            mLp = (FrameLayout.LayoutParams) lp;
            initBottom = (int) getResources().getDimension(R.dimen.limited_gift_progress_view_bottom);
            // The parent is cast to View, and its current width and height become the drag bounds.
            pw = ((View) getParent()).getWidth();
            ph = ((View) getParent()).getHeight();
            viewWidth = w;
            viewHeight = h;
            minMove = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            minTap = ViewConfiguration.get(getContext()).getTapTimeout();
        }
    }

    //设定拖动在父控件的范围
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the event unconsumed, so it passes on to other handlers.
        if (!drag || mLp == null) {
            return false;
        }
        int action = event.getAction();
        // Raw coordinates are relative to the screen, so they do not shift while the view itself
        // moves under the finger.
        int curTouchX = (int) event.getRawX();
        int curTouchY = (int) event.getRawY();
        // The down event records the start point and starting margins, then falls through with
        // zero deltas, so the margins are only re-clamped.
        if (action == MotionEvent.ACTION_DOWN) {
            touchX = curTouchX;
            touchY = curTouchY;
            lastBottom = mLp.bottomMargin;
            lastRight = mLp.rightMargin;
            touch = SystemClock.uptimeMillis();
        }
        int deltaX = curTouchX - touchX;
        int deltaY = curTouchY - touchY;
        // Margins are counted from the right and bottom, so a finger moving right or down shrinks
        // them. With lastRight 100, a finger 30 px to the right gives rightMargin 70, and 150 px
        // to the right gives -50, which is clamped to 0.
        mLp.rightMargin = lastRight - deltaX;
        // Keeps the right margin within 0 to pw - viewWidth, so the view stays inside the parent
        // horizontally.
        if (mLp.rightMargin < 0) {
            mLp.rightMargin = 0;
        } else if (mLp.rightMargin + viewWidth > pw) {
            mLp.rightMargin = pw - viewWidth;
        }
        mLp.bottomMargin = lastBottom - deltaY;
        // The bottom margin never goes below initBottom, and the view's top edge is kept within
        // the parent's height.
        if (mLp.bottomMargin < initBottom) {
            mLp.bottomMargin = initBottom;
        } else if (mLp.bottomMargin + viewHeight > ph) {
            mLp.bottomMargin = ph - viewHeight;
        }
        // Passing the updated params object back through setLayoutParams requests a new layout at
        // the new margins.
        setLayoutParams(mLp);
        switch (action) {
            case MotionEvent.ACTION_UP:
                if (SystemClock.uptimeMillis() - touch <= minTap && Math.abs(mLp.bottomMargin - lastBottom) <= minMove && Math.abs(mLp.rightMargin - lastRight) <= minMove) {
                }
        }
        // Consuming every event, ACTION_DOWN included, makes this view receive the rest of the
        // gesture.
        return true;
    }


    /**
     * Enabling drag also adds 1 dp of padding on every side; disabling only turns dragging off.
     */
    public void setDrag(boolean drag) {
        this.drag = drag;
        if (drag) {
            int padding = OsUtil.dip2px(getContext(), 1f);
            setPadding(padding, padding, padding, padding);
        }
    }
}
