/*
 * Plays a gift-sending animation. One gift image pops up at a start point and flies to a middle
 * point while growing. It then splits into one copy per target seat, plus extra copies that all
 * fly to the first absent position when some recipients have no seat. Each image is a child view
 * paired with an AnimationHolder whose position and scale ObjectAnimators change; every update
 * invalidates the view, and dispatchDraw paints the children listed in mItems from those holder
 * values instead of their layout. mAnimators tracks the sets so detaching can cancel them, and the
 * listener is told when mItems empties after a copy ends.
 */
package com.yy.huanju.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.yy.huanju.MyApplication;
import com.yy.huanju.R;
import com.yy.huanju.image.HelloImageUrlUtils;
import com.yy.huanju.image.ImageHelper;
import com.yy.huanju.image.SquareNetworkImageView;
import com.yy.huanju.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

import sg.bigo.log.Logger;

public class SendGiftAnimationView extends FrameLayout implements ValueAnimator.AnimatorUpdateListener {

    private static final String TAG = "SendGiftAnimationView";

    // 缩放动画的起始大小
    private static final float MIN_SCALE = 1f;
    // 缩放动画的终态大小
    private static final float MAX_SCALE = 1.7F;
    // 幸运包礼物落到麦位后的大小
    private static final float MIN_SCALE_LUCKY_BAG = 0.62F;
    // 缩放动画due time
    private static final int IN_DURATION = 800;
    private static final int OUT_DURATION = 800;

    /**
     * Receives the error and end signals; while it is null the outcome is not reported.
     */
    private OnAnimationListener mOnAnimationListener = null;

    public void setOnAnimationListener(OnAnimationListener animationListener) {
        this.mOnAnimationListener = animationListener;
    }

    /**
     * onAnimationError gets code 1 only for empty position lists; onAnimationEnd gets the
     * ACTION_IMAGE_OPTION value of the URL that was shown.
     */
    public interface OnAnimationListener {
        void onAnimationError(int errorCode);

        void onAnimationEnd(int action);
    }

    public SendGiftAnimationView(Context context) {
        super(context);
    }

    public SendGiftAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SendGiftAnimationView(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Listeners are removed before cancel because cancel reports onAnimationEnd, whose
        // handlers would remove from mAnimators during this loop and start the next stage on a
        // detached view.
        for (Animator animator : mAnimators) {
            animator.removeAllListeners();
            animator.cancel();
        }
        // Clearing mAnimators also keeps pending staggered absent-position sets from starting,
        // since they check membership first.
        mAnimators.clear();
        if (mItems != null) {
            mItems.clear();
        }
    }

    /**
     * Holders currently painted by dispatchDraw; a child view not listed here is not drawn, even
     * while it is still attached.
     */
    private ArrayList<AnimationHolder> mItems = new ArrayList<>();

    /**
     * Sets registered by the animation stages so that detaching can cancel them; finished sets
     * remove themselves in their end listeners.
     */
    private final ArrayList<Animator> mAnimators = new ArrayList<>();

    /**
     * ObjectAnimator reaches the property names x, y, scaleX and scaleY through these setters by
     * reflection, so ofInt needs the int setters and ofFloat the float ones; x and y are the
     * top-left offset of the unscaled image, and a new holder starts at scale 0, drawing nothing
     * until its animator first updates it.
     */
    static class AnimationHolder {
        public View view;
        public int index;

        public int x;
        public int y;
        public float scaleX;
        public float scaleY;

        private AnimationHolder() {
        }

        public int getX() {
            return x;
        }

        public void setX(int x) {
            this.x = x;
        }

        public int getY() {
            return y;
        }

        public void setY(int y) {
            this.y = y;
        }

        public float getScaleX() {
            return scaleX;
        }

        public void setScaleX(float scaleX) {
            this.scaleX = scaleX;
        }

        public float getScaleY() {
            return scaleY;
        }

        public void setScaleY(float scaleY) {
            this.scaleY = scaleY;
        }
    }

    /**
     * RESIZE marks that the size-fitted image URL loaded; ORIGINAL_URL marks that the caller's URL
     * was used after that download failed.
     */
    public static final int ACTION_IMAGE_OPTION_RESIZE = 1;
    public static final int ACTION_IMAGE_OPTION_ORIGINAL_URL = 2;

    /**
     * 开始礼物动画
     * @param giftImgUrl 礼物图片url
     * @param fromX 初始坐标x
     * @param fromY 初始坐标y
     * @param middleX 中间点坐标x
     * @param middleY 中间点坐标y
     * @param endPositions 最终麦位坐标
     * @param absentPositions 最终无麦位坐标
     */
    public void startGiftAnimation(String giftImgUrl,final int fromX, final int fromY,
                                  final int middleX, final int middleY, final List<int[]> endPositions, final List<int[]> absentPositions) {
        // With nowhere to fly, no animation starts and the listener gets error code 1; either list
        // alone being non-empty is enough to go on.
        if (endPositions.isEmpty() && absentPositions.isEmpty()) {
            Logger.error(TAG, "startGiftAnimation: end pos null! "
                    + endPositions.size() + " " + absentPositions.size());
            if (mOnAnimationListener != null) {
                mOnAnimationListener.onAnimationError(1);
            }
            return;
        }

        // The same pixel size picks the image URL and sizes every image view, so the scale pivot
        // in dispatchDraw is half of it.
        final int size = getResources().getDimensionPixelSize(R.dimen.animator_gift_size);
        final String imgResUrl = HelloImageUrlUtils.getSuitableImgUrl(getContext(), giftImgUrl, size);

        ImageHelper.fetchImage(MyApplication.getContext(), imgResUrl, new ImageHelper.ImageLoaderListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onProgressUpdate(float v) {
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onFailure() {
                // 如果大图下载失败，以原图的形式来显示
                Logger.warn(TAG, "startGiftAnimation: img download fail: " + imgResUrl);
                // Falls back to the caller's URL so the animation still plays when the size-fitted
                // image fails to download.
                doAnimSendPosToCenter(giftImgUrl, ACTION_IMAGE_OPTION_ORIGINAL_URL, size,
                        fromX, fromY, middleX, middleY, endPositions, absentPositions);
            }

            @Override
            public void onSuccess(Bitmap bitmap) {
                // The bitmap argument is not used; only the URL is handed on to the image views.
                doAnimSendPosToCenter(imgResUrl, ACTION_IMAGE_OPTION_RESIZE, size,
                        fromX, fromY, middleX, middleY, endPositions, absentPositions);
            }
        });
    }

    /**
     * First stage: the image grows from 0 to 1 in 160 ms, shrinks to 0.6 in 128 ms, waits 128 ms,
     * then moves from the start point to the middle point while growing to 1.7 over 800 ms, 1216
     * ms in all.
     */
    private void doAnimSendPosToCenter(String giftUrl, final int imageOption, int giftSize, int fromX, int fromY,
                                   final int toX, final int toY, List<int[]> endPositions, List<int[]> absentPositions) {
        final SquareNetworkImageView imageView = new SquareNetworkImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageUrl(giftUrl);
        LayoutParams param = new LayoutParams(giftSize, giftSize);
        addView(imageView, param);
        final AnimationHolder holder = new AnimationHolder();
        holder.view = imageView;
        holder.index = 0;
        // Adding the holder is what makes the image drawn; dispatchDraw ignores the child's layout
        // position.
        mItems.add(holder);

        holder.x = fromX;
        holder.y = fromY;

        // 放大
        ObjectAnimator inAnim = ObjectAnimator.ofPropertyValuesHolder(holder,
                PropertyValuesHolder.ofFloat("scaleX", 0f, 1f),
                PropertyValuesHolder.ofFloat("scaleY", 0f, 1f));
        inAnim.setDuration(160);
        inAnim.addUpdateListener(this);

        // 缩小
        ObjectAnimator outAnim = ObjectAnimator.ofPropertyValuesHolder(holder,
                PropertyValuesHolder.ofFloat("scaleX", MIN_SCALE, 0.6f),
                PropertyValuesHolder.ofFloat("scaleY", MIN_SCALE, 0.6f));
        outAnim.setDuration(128);
        outAnim.addUpdateListener(this);

        // 移动中心点
        final ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(holder,
                PropertyValuesHolder.ofInt("x", fromX, toX),
                PropertyValuesHolder.ofInt("y", fromY, toY),
                PropertyValuesHolder.ofFloat("scaleX", 0.6f, MAX_SCALE),
                PropertyValuesHolder.ofFloat("scaleY", 0.6f, MAX_SCALE));
        objectAnimator.setDuration(OUT_DURATION);
        objectAnimator.setStartDelay(128);

        objectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        objectAnimator.addUpdateListener(this);

        // 组成动画集合
        final AnimatorSet animatorSet = new AnimatorSet();
        // 放大
        animatorSet.play(inAnim).before(outAnim);
        // 缩小
        animatorSet.play(outAnim).before(objectAnimator);

        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                holder.view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The finished set leaves mAnimators before the next stage registers its own sets,
                // and the middle point becomes the start of every copy.
                mAnimators.remove(animator);
                doAnimCenterToRevPos(holder, giftUrl, imageOption, giftSize, toX, toY, endPositions, absentPositions);
            }
        });
        mAnimators.add(animatorSet);
        animatorSet.start();
    }

    private void doAnimCenterToRevPos(final AnimationHolder holder, String giftUrl, final int imageOption,
                                      int giftSize, int fromX, int fromY, List<int[]> endPositions, List<int[]> absentPositions) {
        // Seat copies are started first, then the absent copies join mItems in the same call, so
        // no copy can see mItems empty until every copy of both kinds has ended.
        doAnimCenterToRevMic(holder, giftUrl, imageOption, giftSize, fromX, fromY, endPositions);
        // 如果存在没有在麦上的人，多点一个缺省麦位动画
        if (absentPositions.size() != 0) {
            doAnimCenterToRevTopBar(holder, giftUrl, imageOption, giftSize, fromX, fromY, absentPositions);
        }
    }

    /**
     * Replaces the middle image with one copy per seat position: each moves from the middle to its
     * seat shrinking from 1.7 to 0.8 in 800 ms, pops to 1 in 128 ms, then after 128 ms shrinks to
     * 0 in 160 ms. With 3 seats, 3 holders enter mItems, and the listener fires when the last of
     * them, or of any absent copies, ends.
     */
    private void doAnimCenterToRevMic(final AnimationHolder holder, String giftUrl, final int imageOption,
                                      int giftSize, int fromX, int fromY, List<int[]> endPositions) {
        // The middle holder leaves mItems at once so it stops being drawn, while the view itself
        // is removed on a later pass of the message loop.
        post(() -> removeView(holder.view));
        mItems.remove(holder);
        // An empty seat list adds no copies here; completion is then reported only by the
        // absent-position copies.
        int size = endPositions.size();
        final List<AnimatorSet> animatorSets = new ArrayList<>(size);
        for (int index = 0; index < size; index++) {
            SquareNetworkImageView imageView = new SquareNetworkImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageUrl(giftUrl);
            LayoutParams param = new LayoutParams(giftSize, giftSize);
            addView(imageView, param);

            final AnimationHolder innerHolder = new AnimationHolder();
            innerHolder.view = imageView;
            innerHolder.index = index;
            mItems.add(innerHolder);

            AnimatorSet set = new AnimatorSet();
            int toX = endPositions.get(index)[0];
            int toY = endPositions.get(index)[1];
            // 移动中心点
            ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(innerHolder,
                    PropertyValuesHolder.ofInt("x", fromX, toX),
                    PropertyValuesHolder.ofInt("y", fromY, toY),
                    PropertyValuesHolder.ofFloat("scaleX", MAX_SCALE, 0.8f),
                    PropertyValuesHolder.ofFloat("scaleY", MAX_SCALE, 0.8f));
            objectAnimator.setDuration(800);
            objectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            objectAnimator.addUpdateListener(this);

            // 放大
            ObjectAnimator inAnim = ObjectAnimator.ofPropertyValuesHolder(innerHolder,
                    PropertyValuesHolder.ofFloat("scaleX", 0.8f, 1f),
                    PropertyValuesHolder.ofFloat("scaleY", 0.8f, 1f));
            inAnim.setDuration(128);
            inAnim.addUpdateListener(this);

            // 缩小
            ObjectAnimator outAnim = ObjectAnimator.ofPropertyValuesHolder(innerHolder,
                    PropertyValuesHolder.ofFloat("scaleX", 1f, 0f),
                    PropertyValuesHolder.ofFloat("scaleY", 1f, 0f));
            outAnim.setDuration(160);
            outAnim.setStartDelay(128);
            outAnim.addUpdateListener(this);

            // 组成动画集合
            // 放大
            set.play(objectAnimator).before(inAnim);
            // 缩小
            set.play(inAnim).before(outAnim);
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    innerHolder.view.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animatorSet) {
                    super.onAnimationEnd(animatorSet);
                    innerHolder.view.setVisibility(View.GONE);
                    mItems.remove(innerHolder);
                    post(() -> removeView(innerHolder.view));

                    mAnimators.remove(animatorSet);
                    // Only the copy whose end empties mItems notifies; with several gifts in
                    // flight, that is after the last copy of all of them.
                    if (mItems.isEmpty() && mOnAnimationListener != null) {
                        mOnAnimationListener.onAnimationEnd(imageOption);
                    }
                }
            });
            animatorSets.add(set);
            mAnimators.add(set);
        }
        // All seat copies are started together, after every holder is already in mItems.
        for (int i = 0; i < size; i++) {
            animatorSets.get(i).start();
        }
    }

    /**
     * Seat stage for lucky-bag gifts: each copy moves to its seat 16 dp below the given y while
     * shrinking from 1.7 to 0.434 in 800 ms, then grows to 0.62 in 240 ms and holds that size
     * until removed. These sets are not added to mAnimators.
     */
    private void doAnimLuckyBagCenterToRevMic(final AnimationHolder holder, String giftUrl, final int imageOption,
                                              int giftSize, int fromX, int fromY, List<int[]> endPositions) {
        post(() -> removeView(holder.view));
        mItems.remove(holder);
        final int size = endPositions.size();
        final List<AnimatorSet> animatorSets = new ArrayList<>(size);
        for (int index = 0; index < size; index++) {
            SquareNetworkImageView imageView = new SquareNetworkImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageUrl(giftUrl);
            LayoutParams param = new LayoutParams(giftSize, giftSize);
            addView(imageView, param);

            final AnimationHolder innerHolder = new AnimationHolder();
            innerHolder.view = imageView;
            innerHolder.index = index;
            mItems.add(innerHolder);

            AnimatorSet set = new AnimatorSet();
            int toX = endPositions.get(index)[0];
            int toY = endPositions.get(index)[1];
            // 移动到麦位
            ObjectAnimator moveToMicPosOne = ObjectAnimator.ofPropertyValuesHolder(innerHolder,
                    PropertyValuesHolder.ofInt("x", fromX, toX),
                    PropertyValuesHolder.ofInt("y", fromY, toY + ScreenUtil.dip2px(16f)),
                    PropertyValuesHolder.ofFloat("scaleX", MAX_SCALE, 0.434f),
                    PropertyValuesHolder.ofFloat("scaleY", MAX_SCALE, 0.434f));
            moveToMicPosOne.setDuration(800);
            moveToMicPosOne.setInterpolator(new AccelerateDecelerateInterpolator());
            moveToMicPosOne.addUpdateListener(this);

            // 放大
            ObjectAnimator moveToMicPosTwo = ObjectAnimator.ofPropertyValuesHolder(innerHolder,
                    PropertyValuesHolder.ofFloat("scaleX", 0.434f, MIN_SCALE_LUCKY_BAG),
                    PropertyValuesHolder.ofFloat("scaleY", 0.434f, MIN_SCALE_LUCKY_BAG));
            moveToMicPosTwo.setDuration(240);
            moveToMicPosTwo.addUpdateListener(this);

            set.playSequentially(moveToMicPosOne, moveToMicPosTwo);
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    innerHolder.view.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animatorSet) {
                    // The copy with the last index brings this view to the front and notifies the
                    // listener; the other copies only clean up.
                    if (innerHolder.index == size - 1) {
                        // 添加到最前端
                        bringToFront();
                        if (mOnAnimationListener != null) {
                            mOnAnimationListener.onAnimationEnd(imageOption);
                        }
                    }
                    // Each copy stays drawn for 30 ms after it ends, before it leaves mItems and
                    // is removed.
                    postDelayed(() -> {
                        mItems.remove(innerHolder);
                        innerHolder.view.setVisibility(View.GONE);
                        removeView(innerHolder.view);
                    }, 30);
                }
            });
            animatorSets.add(set);
        }
        for (int i = 0; i < size; i++) {
            animatorSets.get(i).start();
        }
    }

    /**
     * Absent-position stage: every copy flies to the first absent position, whatever the list's
     * other entries hold, using the same 800, 128 and 160 ms steps as the seat copies; the list
     * size only sets how many copies fly.
     */
    private void doAnimCenterToRevTopBar(final AnimationHolder holder, String giftUrl, final int imageOption,
                                         int giftSize, int fromX, int fromY, List<int[]> absentPositions) {
        final int size = absentPositions.size();
        if (size == 0) {
            return;
        }
        final int toX = absentPositions.get(0)[0];
        final int toY = absentPositions.get(0)[1];
        new StringBuilder("GiveGiftInHelloRoomNotificationV3 middleToEndAniSet. play absent?:").append(size != 0)
                .append(", endX=").append(toX).append(", endY=").append(toY);

        for (int index = 0; index < size; index++) {
            SquareNetworkImageView imageView = new SquareNetworkImageView(getContext());
            imageView.setImageUrl(giftUrl);
            LayoutParams param = new LayoutParams(giftSize, giftSize);
            addView(imageView, param);

            final AnimationHolder innerHolder = new AnimationHolder();
            innerHolder.view = imageView;
            innerHolder.index = index;
            mItems.add(innerHolder);

            AnimatorSet set = new AnimatorSet();
            // 移动中心点
            ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(innerHolder,
                    PropertyValuesHolder.ofInt("x", fromX, toX),
                    PropertyValuesHolder.ofInt("y", fromY, toY),
                    PropertyValuesHolder.ofFloat("scaleX", MAX_SCALE, 0.8f),
                    PropertyValuesHolder.ofFloat("scaleY", MAX_SCALE, 0.8f));
            objectAnimator.setDuration(800);
            objectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            objectAnimator.addUpdateListener(this);

            // 放大
            ObjectAnimator inAnim = ObjectAnimator.ofPropertyValuesHolder(innerHolder,
                    PropertyValuesHolder.ofFloat("scaleX", 0.8f, 1f),
                    PropertyValuesHolder.ofFloat("scaleY", 0.8f, 1f));
            inAnim.setDuration(128);
            inAnim.addUpdateListener(this);

            // 缩小
            ObjectAnimator outAnim = ObjectAnimator.ofPropertyValuesHolder(innerHolder,
                    PropertyValuesHolder.ofFloat("scaleX", 1f, 0f),
                    PropertyValuesHolder.ofFloat("scaleY", 1f, 0f));
            outAnim.setDuration(160);
            outAnim.setStartDelay(128);
            outAnim.addUpdateListener(this);

            // 组成动画集合
            // 放大
            set.play(objectAnimator).before(inAnim);
            // 缩小
            set.play(inAnim).before(outAnim);
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    innerHolder.view.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animatorSet) {
                    super.onAnimationEnd(animatorSet);
                    innerHolder.view.setVisibility(View.GONE);
                    mItems.remove(innerHolder);
                    post(() -> removeView(innerHolder.view));

                    if (mItems.isEmpty() && mOnAnimationListener != null) {
                        mOnAnimationListener.onAnimationEnd(imageOption);
                    }
                    mAnimators.remove(animatorSet);
                }
            });
            mAnimators.add(set);
            // 每个动画延迟升起
            postDelayed(() -> {
                // A set cleared from mAnimators by detaching in the meantime is not started.
                if (mAnimators.contains(set)) {
                    set.start();
                }
            }, 150 * index);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are painted only from mItems, without super.dispatchDraw: each is translated to
        // its holder's x and y and scaled about its own centre. With a 100 px image at scale 1.7,
        // the 170 px picture spans from x-35 to x+135, centred on x+50.
        for (AnimationHolder holder : mItems) {
            canvas.save();
            canvas.translate(holder.x, holder.y);
            // 以子view的中点为缩放中心
            canvas.scale(holder.scaleX, holder.scaleY, holder.view.getWidth() / 2.0f, holder.view.getHeight() / 2.0f);
            holder.view.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Every animator registered here calls this on each frame, so invalidating is what makes
        // the new holder values reach dispatchDraw.
        invalidate();
    }
}
