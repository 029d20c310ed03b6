/*
 * Plays room push notices one at a time, each with a slide-in, a pause and a fade-out. offer adds
 * an info to a pending set, and update triggers next when that same info is pending. next takes
 * one pending item and hands it to start. start fills the views for the item's type and chains the
 * animations: the R.anim slide-in, then a 100 ms delay and a gift-image scale for limited-gift
 * rewards or a 1000 ms wait for other types, then a 5 s fade. When the fade ends, animationInfo is
 * cleared and next runs again, so the queue drains by itself. The views and mHandler are bound in
 * onFinishInflate, which must run before start.
 */
package com.yy.huanju.chatroom.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy.huanju.R;
import com.yy.huanju.image.SquareNetworkImageView;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * 房间推送播放效果 view
 */
public class RoomPushComein extends RelativeLayout {
    private final static String TAG = "RoomPushComein";
    /**
     * 房间推送动画播放类型
     */
    public final static int LIMITED_GIFT_REWARD = 2;
    /**
     * start only compares against LIMITED_GIFT_REWARD, so this type and any other value take the
     * text-notice branch that shows msg.
     */
    public final static int ROOM_BROADCAST_TYPE = 3;

    /**
     * start hides this view and mTVZhuangShiCount in both branches.
     */
    private ImageView mIVZhuangShi;
    private TextView mTVZhuangShiCount;
    private TextView mTVContent;

    //房间广播的文字信息
    private TextView mTvRoomNotice;
    //限量礼物中奖奖励的奖品信息
    private TextView mTvAward;
    private SquareNetworkImageView mGiftImage;

    private LinearLayout mLlGift;

    /**
     * The item currently playing. It is set by start and cleared only when the fade-out ends;
     * while it is non-null, start and next refuse to begin another item.
     */
    private RoomPushInfo animationInfo;

    /**
     * Created in onFinishInflate, it posts to the looper of the inflating thread and runs the
     * delayed steps between the animations.
     */
    private Handler mHandler;

    private Animation animation;
    /**
     * This is rebuilt at the end of each start call. It is only started from animation callbacks
     * that fire after start has returned.
     */
    private AlphaAnimation DisappearAni;

    private Animation mLimitedGiftAni;
    private Animation mZhaungShiCountAni;
    private Animation mZhuangShiAni;

    /**
     * RoomPushInfo does not override equals or hashCode, so the set and update match only the very
     * same instance, not equal field values.
     */
    public static class RoomPushInfo {
        public int uid;
        public String name;
        public int count;
        public String msg;
        public int type;
        public String giftName;
        public String giftUrl;

        public RoomPushInfo(int uid, String name, int count, String msg, int type, String giftName, String giftUrl) {
            this.uid = uid;
            this.name = name;
            this.count = count;
            this.msg = msg;
            this.type = type;
            this.giftName = giftName;
            this.giftUrl = giftUrl;
        }
    }

    /**
     * A HashSet, so next takes whichever item the iterator yields first, which is not necessarily
     * the oldest offer.
     */
    private Set<RoomPushInfo> queue = new HashSet<RoomPushInfo>();

    public RoomPushComein(Context context) {
        super(context);
    }

    public RoomPushComein(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoomPushComein(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mLlGift = (LinearLayout) findViewById(R.id.ll_tv_content);
        mIVZhuangShi = (ImageView) findViewById(R.id.iv_zuanshi);
        mTVZhuangShiCount = (TextView) findViewById(R.id.tv_zuanshi_cout);
        mTVContent = (TextView) findViewById(R.id.tv_award_user);
        mTvAward = (TextView) findViewById(R.id.tv_award_text);
        mTvRoomNotice = (TextView) findViewById(R.id.room_notice);
        mGiftImage = (SquareNetworkImageView) findViewById(R.id.iv_gift_image);
        mHandler = new Handler();
    }

    /**
     * 添加一个新的动画信息，已存在时不重复添加
     *
     * @param info 动画信息
     */
    public void offer(RoomPushInfo info) {
        // A null info is ignored.
        if (info == null) {
        } else {
            synchronized (queue) {
                if (queue.contains(info)) {
                } else {
                    queue.add(info);
                }
            }
        }
        logQueue();
        return;
    }

    /**
     * 若当前等待播放的集合中有该info，则尝试开始下一个info
     *
     * @param info 动画信息
     * @return 集合中存在该info时返回 true
     */
    public boolean update(RoomPushInfo info) {
        // Returns true only when this exact instance is pending. Even then, next starts nothing if
        // an item is already playing.
        if (info == null) {
            logQueue();
            return false;
        } else {
            synchronized (queue) {
                Iterator it = queue.iterator();
                while (it.hasNext()) {
                    try {
                        RoomPushInfo cinfo = (RoomPushInfo) it.next();
                        if (cinfo.equals(info)) {
                            logQueue();
                            // next re-enters synchronized(queue), which is allowed because Java
                            // monitors are reentrant. The return that follows keeps this iterator
                            // from being advanced after next has changed the set.
                            next();
                            return true;
                        }
                    } catch (IndexOutOfBoundsException ee) {
                    }
                }
            }
        }
        logQueue();
        return false;
    }

    /**
     * 开始集合中的下一个info
     *
     * @return 成功开始时返回 true
     */
    private boolean next() {
        logQueue();
        if (animationInfo == null) {
            synchronized (queue) {
                Iterator it = queue.iterator();
                while (it.hasNext()) {
                    RoomPushInfo info = (RoomPushInfo) it.next();
                    // offer never adds null, so this guard only skips entries put in some other
                    // way.
                    if (info == null) {
                        continue;
                    }
                    // The item is removed while iterating, yet no ConcurrentModificationException
                    // occurs. animationInfo is null here and info is non-null, so start returns
                    // true and the loop exits before the iterator advances again.
                    queue.remove(info);
                    if (start(info)) {
                        logQueue();
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 开始执行动画
     *
     * @param info
     * @return
     */
    public boolean start(RoomPushInfo info) {
        // This guard rejects a second item while one is playing; the queue then waits for the
        // fade-out to call next.
        if (animationInfo != null || info == null) {
            return false;
        }

        animationInfo = info;
        setVisibility(View.VISIBLE);

        if (animationInfo.type == LIMITED_GIFT_REWARD) {// 限量礼物奖励动画
            mLlGift.setVisibility(View.VISIBLE);
            mGiftImage.setVisibility(View.VISIBLE);

            mTvRoomNotice.setVisibility(View.GONE);
            mIVZhuangShi.setVisibility(View.GONE);
            mTVZhuangShiCount.setVisibility(View.GONE);

            mTVContent.setText(getContext().getString(R.string.user_limited_gift_reward_name, animationInfo.name));
            mTvAward.setText(animationInfo.giftName);
            mGiftImage.setImageUrl(animationInfo.giftUrl);

            // Grows from zero to full size, pivoting on the left edge at mid-height, over 300 ms
            // with an overshoot. setFillAfter keeps the image at full size afterward.
            mLimitedGiftAni = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0.5f);
            mLimitedGiftAni.setDuration(300);
            mLimitedGiftAni.setFillAfter(true);
            mLimitedGiftAni.setInterpolator(new OvershootInterpolator());
            mLimitedGiftAni.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // On the gift path the fade-out starts right after the scale ends, with no
                    // 1000 ms hold. The fade is started on the whole container, not on the image.
                    startAnimation(DisappearAni);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

        } else {
            mLlGift.setVisibility(View.GONE);
            mGiftImage.setVisibility(View.GONE);

            mIVZhuangShi.setVisibility(View.GONE);
            mTVZhuangShiCount.setVisibility(View.GONE);
            // 文字信息
            mTvRoomNotice.setVisibility(View.VISIBLE);
            mTvRoomNotice.setText(animationInfo.msg);
        }

        // 显示的动画
        animation = AnimationUtils.loadAnimation(this.getContext(), R.anim.lucky_gift_reward_trans);// 滑动给自定义view加一个动作效果

        startAnimation(animation);

        // The listener is attached after startAnimation. This still works because onAnimationEnd
        // fires later on the UI thread.
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            // 显示完毕后,开始消失动画
            @Override
            public void onAnimationEnd(Animation animation) {
                if (animationInfo.type == LIMITED_GIFT_REWARD) {
                    // 限量礼物中奖
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mGiftImage.setVisibility(View.VISIBLE);
                            mGiftImage.startAnimation(mLimitedGiftAni);
                        }
                    }, 100);

                } else {
                    // Text notices stay fully shown for 1000 ms before the fade-out begins.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startAnimation(DisappearAni);
                        }
                    }, 1000);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // 消失的动画
        DisappearAni = new AlphaAnimation(1.0f, 0.0f);
        // The fade lasts 5000 ms. setFillAfter keeps the view transparent until the end listener
        // hides it.
        DisappearAni.setDuration(5000);
        DisappearAni.setInterpolator(new DecelerateInterpolator());
        DisappearAni.setFillAfter(true);

        DisappearAni.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            // 消失动画完毕后,开启下个动画
            @Override
            public void onAnimationEnd(Animation animation) {
                // INVISIBLE keeps the view's layout space. If next finds another item, start makes
                // the view VISIBLE again and its new animation replaces the kept fade.
                setVisibility(View.INVISIBLE);
                animationInfo = null;
                next();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Once the guard is passed this always returns true, even though the animations only
        // finish later.
        return true;
    }

    /**
     * 記錄隊列
     */
    private void logQueue() {

    }
}
