/*
 * Shows a flying-gift animation in a chat room for each gift notice pushed by GiftPushController,
 * one notice at a time. Notices are queued, and a timer run on the Daemon handler dequeues one
 * only while mGiftAnimationShowing is false, repeating every second while notices remain. A
 * dequeued gift is resolved to local gift data, handed per recipient to the precious-gift
 * component, and its sender and recipient views are fetched from the mic-seat component. Their
 * positions drive SendGiftAnimationView, and the flag is cleared when that animation ends or, for
 * middle gifts, when the seat effect reports it finished or failed.
 */
package com.yy.huanju.component.gift.commonGift;

import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.lifecycle.LifecycleOwner;

import com.yy.huanju.R;
import com.yy.huanju.chatroom.ChatroomGiftItem;
import com.yy.huanju.chatroom.ChatroomGiftModel;
import com.yy.huanju.chatroom.ChatroomMainTopbar;
import com.yy.huanju.chatroom.presenter.GiftTimer;
import com.yy.huanju.chatroom.presenter.IGiftTimerListener;
import com.yy.huanju.component.bus.ComponentBusEvent;
import com.yy.huanju.component.gift.GiftPushController;
import com.yy.huanju.component.gift.commonGift.view.IGiftView;
import com.yy.huanju.component.gift.preciousGift.IPreciousGiftComponent;
import com.yy.huanju.component.micseat.IMicSeatComponent;
import com.yy.huanju.component.wrapper.IActivityServiceWrapper;
import com.yy.huanju.component.wrapper.MvpComponentUtil;
import com.yy.huanju.gift.LocalGiftManager;
import com.yy.huanju.manager.micseat.MicSeatManager;
import com.yy.huanju.svgaplayer.SVGAParser;
import com.yy.huanju.util.Log;
import com.yy.huanju.widget.SendGiftAnimationView;
import com.yy.sdk.debug.ProtocolAssistant;
import com.yy.sdk.module.gift.GiftInfo;
import com.yy.sdk.util.Daemon;

import io.reactivex.functions.Consumer;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicBoolean;

import sg.bigo.common.RunUtils;
import sg.bigo.core.component.AbstractComponent;
import sg.bigo.core.component.ComponentHost;
import sg.bigo.core.component.registry.MutableRegistry;
import sg.bigo.core.mvp.presenter.Presenter;
import sg.bigo.core.task.TaskExecutor;
import sg.bigo.core.task.TaskType;

public class CommonGiftComponent
    extends AbstractComponent<Presenter, ComponentBusEvent, IActivityServiceWrapper>
    implements IGiftTimerListener, GiftPushController.ICommonGiftRevListener, IGiftView, ICommonGiftComponent {

    /**
     * Posted as a Runnable on the Daemon handler with this component as its listener, so each run
     * leads to giftTimerReturn; checkShowGiftNotify removes a pending run before posting, so a new
     * notice replaces it instead of adding another.
     */
    private GiftTimer mGiftTimer = new GiftTimer(this);
    /**
     * Pending gift notices in arrival order; offer and poll are done while holding this queue's
     * own monitor.
     */
    private final Queue<ChatroomGiftModel> mGiftQueue = new LinkedList<>();
    /**
     * Set to true when a notice is dequeued and back to false when its animation or middle-gift
     * effect ends or is abandoned; while it is true, giftTimerReturn does not dequeue.
     */
    private AtomicBoolean mGiftAnimationShowing = new AtomicBoolean(false);

    private FrameLayout mRlChatRoomView;// 房间布局
    private ChatroomMainTopbar mTopbar;// 房间顶部信息栏
    /**
     * Created lazily on the first animation and then reused; it is attached to mRlChatRoomView
     * while an animation runs and removed when the animation ends.
     */
    private SendGiftAnimationView mSendGiftAnimationView;

    /**
     * Coin total at or above which a gift gets the level 1 (luxury) animation.
     */
    private static final int GIFT1_COIN_THRESHOLD = 13140;
    private static final int GIFT1_DIAMOND_THRESHOLD = 1000;// 礼物钻石综阙值大于此值的显示豪华礼物动画
    private static final int GIFT2_DIAMOND_THRESHOLD = 10000;// 礼物钻石综阙值大于此值的显示更豪华的豪华礼物动画

    /**
     * Marker values recorded through ProtocolAssistant.addRes; the shown code records REC1 on
     * every dequeue and COMMON or FACE by gift type.
     */
    public static final int GIFT_TYPE_COMMON = 10;
    public static final int GIFT_TYPE_COMMON1 = 11;
    public static final int GIFT_TYPE_FACE = 20;
    public static final int GIFT_TYPE_FACE1 = 21;

    public static final int GIFT_TYPE_REC1 = 101;
    public static final int GIFT_TYPE_REC2 = 102;
    public static final int GIFT_TYPE_REC3 = 103;
    public static final int GIFT_TYPE_REC4 = 104;
    public static final int GIFT_TYPE_START = 105;
    public static final int GIFT_TYPE_END = 106;

    private static final float GIFT_ANIMATION_MIN_SCALE = 0.3f;
    private static final float GIFT_ANIMATION_MAX_SCALE = 1.7f;
    private static final int GIFT_ANIMAION_MIDDLE_DURATION = 100;
    private static final int GIFT_ANIMATION_OUT_DURATION = 800;
    private static final int GIFT_ANIMATION_IN_DURATION = 800;// 进入动画时长
    private static final int GIFT_ANIMATION_DELAY_TIME = 500;// 动画延迟显示时长

    public static final String TAG = "CommonGiftComponent";

    /**
     * A notice is dropped when the queue already holds more than this many; the size check runs
     * outside the lock, so the limit is approximate.
     */
    private final int MAX_GIFT_QUEUE_SIZE = 600;// 队列中最大可容纳礼物notify个数

    private static final int VOTE_PK_MSG_NUM = 2000;

    /**
     * 主播uid
     */
    private int mOwUid;

    /**
     * Assigned in onViewCreated, before the push listener is added, and used to map a uid to its
     * seat index.
     */
    private MicSeatManager micSeatManager;

    /**
     * ownerUid is compared against recipient and sender uids to decide whether the owner's view is
     * wanted.
     */
    public CommonGiftComponent(ComponentHost host, int ownerUid) {
        super(host);
        mOwUid = ownerUid;
    }

    @Override
    public void onCreateView() {
        // mRlChatRoomView is both the parent of the animation view and the origin for every
        // animation coordinate.
        mRlChatRoomView = (FrameLayout) mActivityServiceWrapper.findViewById(R.id.rl_chat_room_activity);
        // The topbar is passed to the mic-seat component and later compared by identity to sort
        // recipient views.
        mTopbar = (ChatroomMainTopbar) mActivityServiceWrapper.findViewById(R.id.chatroom_topbar);
    }

    @Override
    public void onViewCreated() {
        micSeatManager = MicSeatManager.getInstance();
        // Adding the listener only after micSeatManager is set keeps gift callbacks from reaching
        // an unset manager.
        GiftPushController.INSTANCE.addListener(this);
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        super.onDestroy(owner);
        // Removing the listener first stops new notices; then the timer is released and any
        // pending run removed so giftTimerReturn does not fire after destroy.
        GiftPushController.INSTANCE.removeListener(this);
        if (mGiftTimer != null) {
            mGiftTimer.release();
            Daemon.handler().removeCallbacks(mGiftTimer);
        }
    }

    // -------------------------------- GiftPushController回调开始 ----------------------------------

    @Override
    public void onCommonGiftRev(ChatroomGiftModel chatroomGiftModel) {
        checkShowGiftNotify(chatroomGiftModel);
    }

    // -------------------------------- GiftPushController回调结束 ----------------------------------

    /**
     * 检查是否展示notify
     */
    private void checkShowGiftNotify(ChatroomGiftModel chatroomGiftModel) {
        // Null notices are ignored and never enqueued.
        if (chatroomGiftModel == null) {
            return;
        }

        // Middle gifts start fetching their SVGA effect on arrival, before they wait in the queue,
        // so the seat effect can use it once the gift is shown.
        if (chatroomGiftModel.isMiddleGift() && !TextUtils.isEmpty(chatroomGiftModel.aniUrl)) {
            Log.i(TAG, "MiddleGift checkShowGiftNotify: rev middle gift notify and enqueue");
            preLoadSvga(chatroomGiftModel.aniUrl);
        }

        if (mGiftQueue.size() > MAX_GIFT_QUEUE_SIZE) {
            Log.i("huanju-limit-queue", "gift queue is full drop new gift");
            return;
        }

        synchronized (mGiftQueue) {
            mGiftQueue.offer(chatroomGiftModel);
        }
        // Dropping any pending run and posting a new one makes the timer check the queue right
        // away instead of waiting for the next one-second repeat.
        Daemon.handler().removeCallbacks(mGiftTimer);
        Daemon.handler().post(mGiftTimer);
    }

    @Override
    public void giftTimerReturn() {
        // The whole pass holds the queue lock, so enqueuing from checkShowGiftNotify waits until
        // it ends.
        synchronized (mGiftQueue) {
            if (mGiftQueue.size() <= 0) {
                return;
            }
            // 动画标记仍在显示但动画view已不在布局中时，延迟再检查一次
            if (!mGiftAnimationShowing.get()) {
                // showGiftNotify raises the flag before any UI work, so the next tick cannot
                // dequeue a second notice while this one is pending.
                showGiftNotify(mGiftQueue.poll());
            } else {
                // If the flag is set and the animation view is attached, nothing is dequeued this
                // tick and the notice waits.
                if (mRlChatRoomView.indexOfChild(mSendGiftAnimationView) == -1) {
                    mRlChatRoomView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Both conditions are checked again after two seconds; only if the
                            // view is still detached and the flag still set is the next notice
                            // shown, which moves the queue on when the flag was never cleared.
                            if (mRlChatRoomView.indexOfChild(mSendGiftAnimationView) == -1) {
                                synchronized (mGiftQueue) {
                                    if (mGiftQueue.size() > 0 && mGiftAnimationShowing.get()) {
                                        showGiftNotify(mGiftQueue.poll());
                                    }
                                }
                            }
                        }
                    }, 2000L);
                }
            }

            // When the queue is emptied the repeat stops; the next arriving notice restarts it
            // through checkShowGiftNotify.
            if (mGiftQueue.size() > 0) {// 如果队列里还有notify，仍然每隔一秒重复执行
                Daemon.handler().postDelayed(mGiftTimer, 1000L);
            }
        }
    }

    /**
     * Skips the download when SVGAParser already has the URL; otherwise parses it on an IO thread,
     * and a malformed URL is only printed.
     */
    private void preLoadSvga(String svgaURl) {
        SVGAParser parser = new SVGAParser(mActivityServiceWrapper.getContext());
        if (parser.isExist(svgaURl)) {
            return;
        }
        TaskExecutor.getInstance().execute(TaskType.IO, new Runnable() {
            @Override
            public void run() {
                try {
                    parser.parse(new URL(svgaURl), false);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void showGiftNotify(ChatroomGiftModel chatroomGiftModel) {
        // REC1 is recorded before the null check, so it counts every dequeue attempt, null ones
        // included.
        ProtocolAssistant.addRes(GIFT_TYPE_REC1);
        if (chatroomGiftModel == null) {
            return;
        }

        if (chatroomGiftModel.isMiddleGift()) {
            Log.i(TAG, "MiddleGift showGiftNotify: middle gift dequeue");
        }

        // giftType 1 is recorded as COMMON and any other value as FACE.
        ProtocolAssistant.addRes(chatroomGiftModel.giftType == 1 ? GIFT_TYPE_COMMON : GIFT_TYPE_FACE);
        // The flag is raised here, on the timer thread, before posting to the UI thread, so a
        // timer tick in between cannot dequeue another notice.
        mGiftAnimationShowing.set(true);
        RunUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (chatroomGiftModel == null) {
                    mGiftAnimationShowing.set(false);
                    return;
                }
                showMultipleGiftAnimation(chatroomGiftModel);
            }
        });
    }

    /**
     * Total = giftCount × unit price. Money type 2 at 10000 or more gives 2; type 2 at 1000 or
     * more, or type 1 at 13140 or more, gives 1; anything else gives 0. Example: 5 gifts at 300 of
     * type 2 total 1500, giving 1; 10 gifts at 1314 of type 1 total 13140, also 1.
     */
    private int getAnimationFlag(GiftInfo localGift, ChatroomGiftModel chatroomGiftModel) {
        int totalSendGiftPrice = chatroomGiftModel.giftCount * localGift.mMoneyCount;
        int animationFalg = 0;// 0 表示普通的广播动画 1 表示豪华的广播动画  2 表示更豪华的广播动画
        if (localGift.mMoneyTypeId == 2 && totalSendGiftPrice >= GIFT2_DIAMOND_THRESHOLD) {
            animationFalg = 2;
        } else if ((localGift.mMoneyTypeId == 1 && totalSendGiftPrice >= GIFT1_COIN_THRESHOLD)
            || (localGift.mMoneyTypeId == 2 && totalSendGiftPrice >= GIFT1_DIAMOND_THRESHOLD)) {
            animationFalg = 1;
        }
        return animationFalg;
    }

    /**
     * Asks the mic-seat component for the owner's view or the view of the given seat index;
     * returns null when that component is not registered.
     */
    private View getAniView(boolean owner, int noWithOwner, boolean isMiddleGift) {
        IMicSeatComponent micSeatComponent = mManager.get(IMicSeatComponent.class);
        if (micSeatComponent != null) {
            return micSeatComponent.getAniView(owner, noWithOwner, isMiddleGift, mTopbar);
        }
        return null;
    }

    private void showMultipleGiftAnimation(ChatroomGiftModel chatroomGiftModel) {
        // Sets the precious-gift component's ball to 85% opacity before the animation, if that
        // component exists.
        MvpComponentUtil.runIfNotNull(mManager, IPreciousGiftComponent.class, new Consumer<IPreciousGiftComponent>() {
            @Override
            public void accept(IPreciousGiftComponent iPreciousGiftComponent) {
                iPreciousGiftComponent.setBallAlpha(0.85f);
            }
        });

        // 1、列队
        GiftInfo localGift = LocalGiftManager.getInstance().indexGiftAndCar(chatroomGiftModel.giftTypeId);
        // An unknown gift id ends this notice by clearing the flag, so the timer can move to the
        // next one.
        if (localGift == null) {
            mGiftAnimationShowing.set(false);
            return;
        }
        String giftBalloon = localGift.mImageUrl;
        int animationFalg = getAnimationFlag(localGift, chatroomGiftModel);
        int listSize = chatroomGiftModel.toUidList.size();
        // init(i) runs before each item is built, so item i is created after the model is set up
        // for recipient index i.
        for (int i = 0; i < listSize; i++) {
            chatroomGiftModel.init(i);
            ChatroomGiftItem chatroomGiftItem = new ChatroomGiftItem(chatroomGiftModel, animationFalg, giftBalloon);
            if (mActivityServiceWrapper.isRunning()) {
                IPreciousGiftComponent iPreciousGiftComponent = mManager.get(IPreciousGiftComponent.class);
                if (iPreciousGiftComponent != null) {
                    iPreciousGiftComponent.equeueGiftItem(chatroomGiftItem);
                }
            }
        }
        boolean isMiddleGift = chatroomGiftModel.isMiddleGift();
        // Once the activity stops running, items are not enqueued and the notice ends here with
        // the flag cleared and no animation.
        if (!mActivityServiceWrapper.isRunning()) {
            mGiftAnimationShowing.set(false);
            return;
        }

        // 2、收集view
        List<View> topbarView = new ArrayList<>();
        List<View> seatView = new ArrayList<>();
        List<Integer> toSeatIndexList = new ArrayList<>();
        for (int i = 0; i < listSize; i++) {
            boolean isOwner = false;
            int toUid = chatroomGiftModel.toUidList.get(i);
            // noWithOwner is the recipient's seat index from MicSeatManager; only non-negative
            // indices are kept, for the middle-gift seat effect.
            int noWithOwner = micSeatManager.getNoWithOwner(toUid);
            if (toUid == mOwUid) {
                isOwner = true;
            }
            View aniView = getAniView(isOwner, noWithOwner, isMiddleGift);
            if (noWithOwner >= 0) {
                toSeatIndexList.add(noWithOwner);
            }
            // Views are sorted by identity: the topbar instance goes to topbarView and every other
            // result, null included, to seatView.
            if (aniView == mTopbar) {
                topbarView.add(aniView);
            } else {
                seatView.add(aniView);
            }
        }
        // 发送者的view
        int fromNoWithOwner = micSeatManager.getNoWithOwner(chatroomGiftModel.fromUid);
        // The sender's view is found the same way and is the animation's start point.
        View fromSeatView = getAniView(chatroomGiftModel.fromUid == mOwUid, fromNoWithOwner, isMiddleGift);

        addMultipleAnimatorGiftView(fromSeatView, topbarView, seatView, toSeatIndexList, giftBalloon, chatroomGiftModel);
    }

    /**
     * 发送者与gift中的接收者间进行动画
     */
    private void addMultipleAnimatorGiftView(View fromSeatView, List<View> topbarViews, List<View> seatViews, List<Integer> toSeatIndexList, String imageURL, ChatroomGiftModel chatroomGiftModel) {
        // A null image URL or no recipient views ends the notice by clearing the flag.
        if (imageURL == null) {
            mGiftAnimationShowing.set(false);
            return;
        }
        if (seatViews.isEmpty() && topbarViews.isEmpty()) {
            mGiftAnimationShowing.set(false);
            return;
        }

        // The view is created once and re-added whenever an earlier ending removed it; it fills
        // the whole room layout.
        if (mSendGiftAnimationView == null) {
            mSendGiftAnimationView = new SendGiftAnimationView(mActivityServiceWrapper.getContext());
        }
        if (mRlChatRoomView.indexOfChild(mSendGiftAnimationView) == -1) {
            mRlChatRoomView.addView(mSendGiftAnimationView,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Posted on every animation with no payload, even when the view was already attached.
        CommonGiftComponent.this.mBus.post(ComponentBusEvent.EVENT_CHAT_ROOM_SOME_VIEW_ADDED, null);

        boolean tempMiddleGift = false;
        // Only a middle gift with at least one seat view uses the seat-effect ending; a middle
        // gift going only to the topbar ends like a normal gift.
        if (chatroomGiftModel.isMiddleGift() && !seatViews.isEmpty()) {
            tempMiddleGift = true;
        }
        final boolean isMiddleAni = tempMiddleGift;
        mSendGiftAnimationView.setOnAnimationListener(new SendGiftAnimationView.OnAnimationListener() {
            @Override
            public void onAnimationEnd(int position) {
                RunUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // For a middle gift the view stays attached and the flag stays set; the
                        // seat effect is asked to play aniUrl for each kept seat index, and
                        // middleGiftEmotionFinished or middleGiftEmotionParseSVGAFailed later
                        // clears both.
                        if (isMiddleAni) {
                            for (int i = 0; i < toSeatIndexList.size(); i++) {
                                final int finalI = i;
                                MvpComponentUtil.runIfNotNull(mManager, IMicSeatComponent.class,
                                    component ->
                                        component.getSvgaMiddleGiftEffectViewByIndex(toSeatIndexList.get(finalI), chatroomGiftModel.aniUrl));
                            }
                        } else {
                            // A normal ending removes the view and clears the flag, letting the
                            // next timer tick dequeue.
                            CommonGiftComponent.this.mRlChatRoomView.removeView(mSendGiftAnimationView);
                            CommonGiftComponent.this.mGiftAnimationShowing.set(false);
                        }
                    }
                });
            }

            @Override
            public void onAnimationError(int index) {

            }
        });
        addMultipleAnimationChildView(fromSeatView, seatViews, topbarViews, imageURL);
    }

    /**
     * 真正动画add
     */
    private void addMultipleAnimationChildView(View fromSeatView,
                                               List<View> topbarViews, List<View> seatViews,
                                               String svgaUrl) {
        // No animation starts once the activity is finishing or finished.
        if (mActivityServiceWrapper.isFinishing() || mActivityServiceWrapper.isFinished()) {
            return;
        }
        if (mRlChatRoomView == null || mSendGiftAnimationView == null) {
            mGiftAnimationShowing.set(false);
            return;
        }

        // giftLen is the gift image size in pixels; subtracting half of it from a centre gives the
        // top-left at which the image sits centred on that point.
        int giftLen = mActivityServiceWrapper.getResources().getDimensionPixelSize(R.dimen.animator_gift_size);

        // Every point below is made relative to the room layout's window position, the space of
        // the animation view that fills it. Example: layout at (0, 100), a seat centre at (200,
        // 400) and giftLen 60 give (170, 270).
        int[] rootViewLocationInWindow = getLocationInWindow(mRlChatRoomView);

        int[] fromSeatViewLocationInWindow = getCenterOfViewLocationInWindow(fromSeatView);
        int startCenterX = fromSeatViewLocationInWindow[0] - rootViewLocationInWindow[0] - giftLen / 2;
        int startCenterY = fromSeatViewLocationInWindow[1] - rootViewLocationInWindow[1] - giftLen / 2;

        // The middle point passed to the animation is the centre of the room layout itself.
        int[] animationViewLocationInWindow = getCenterOfViewLocationInWindow(mRlChatRoomView);
        int centerX = animationViewLocationInWindow[0] - rootViewLocationInWindow[0] - giftLen / 2;
        int centerY = animationViewLocationInWindow[1] - rootViewLocationInWindow[1] - giftLen / 2;

        List<int[]> allTopbarView = new ArrayList<>();
        for (int i = 0; i < topbarViews.size(); i++) {
            int[] topbarViewLocationInWindow = getCenterOfViewLocationInWindow(topbarViews.get(i));
            topbarViewLocationInWindow[0] = topbarViewLocationInWindow[0] - rootViewLocationInWindow[0] - giftLen / 2;
            topbarViewLocationInWindow[1] = topbarViewLocationInWindow[1] - rootViewLocationInWindow[1] - giftLen / 2;
            allTopbarView.add(topbarViewLocationInWindow);
        }

        List<int[]> allSeatViewLocationInWindow = new ArrayList<>();
        int[] seatLocationInWindow = null;
        for (int i = 0; i < seatViews.size(); i++) {
            // Each call returns a new array, so adjusting it in place does not alter entries
            // already in the list.
            seatLocationInWindow = getCenterOfViewLocationInWindow(seatViews.get(i));
            seatLocationInWindow[0] = seatLocationInWindow[0] - rootViewLocationInWindow[0] - giftLen / 2;
            seatLocationInWindow[1] = seatLocationInWindow[1] - rootViewLocationInWindow[1] - giftLen / 2;
            allSeatViewLocationInWindow.add(seatLocationInWindow);
        }
        mSendGiftAnimationView.startGiftAnimation(svgaUrl, startCenterX, startCenterY, centerX, centerY, allTopbarView, allSeatViewLocationInWindow);
    }

    private int[] getLocationInWindow(View view) {
        int location[] = new int[2];
        view.getLocationInWindow(location);
        return location;
    }

    /**
     * Adds half the width and height as floats and truncates; e.g. left 101 and width 75 give 101
     * + 37.5 = 138.5, stored as 138.
     */
    private int[] getCenterOfViewLocationInWindow(View view) {
        int location[] = new int[2];
        view.getLocationInWindow(location);
        location[0] = (int) (location[0] + view.getWidth() / 2f);
        location[1] = (int) (location[1] + view.getHeight() / 2f);
        return location;
    }

    @Override
    public void middleGiftEmotionFinished() {
        // Clears the flag and detaches the animation view after a middle-gift seat effect ends, so
        // the next tick can dequeue.
        mGiftAnimationShowing.set(false);
        mRlChatRoomView.removeView(mSendGiftAnimationView);
    }

    @Override
    public boolean middleGiftEmotionParseSVGAFailed() {
        // Acts only when the animation view is still attached: then it removes it, clears the flag
        // and returns true; otherwise it returns false with the flag untouched.
        if (mRlChatRoomView.indexOfChild(mSendGiftAnimationView) != -1) {
            mRlChatRoomView.removeView(mSendGiftAnimationView);
            mGiftAnimationShowing.set(false);
            return true;
        }
        return false;
    }

    @Override
    public void registerComponent(MutableRegistry registry) {
        // Registered under ICommonGiftComponent so other components can reach the two middle-gift
        // callbacks through the manager.
        registry.register(ICommonGiftComponent.class, this);
    }

    @Override
    public void unregisterComponent(MutableRegistry registry) {
        registry.unregister(ICommonGiftComponent.class);
    }

    @Override
    public ComponentBusEvent[] getEvents() {
        // An empty array subscribes to no bus events, matching the empty onEvent.
        return new ComponentBusEvent[0];
    }

    @Override
    public void onEvent(ComponentBusEvent componentBusEvent, SparseArray<Object> sparseArray) {

    }
}
