/*
 * Shows a room's limited-gift state over the chat room screen. While a diamond total climbs toward
 * a limit, it shows a draggable progress view. It can also show a draggable count-down or
 * gift-image view. When the gift is won, five stars fly along curved paths, a dialog follows, and
 * then a full-screen gift effect plays. Updates are pushed through the ILimitedCallback methods
 * once onViewCreated registers with the LimitedGiftController singleton, or pulled on request
 * through pullLimitedGiftInfo. The two overlay views are never reused: each show recreates them
 * through checkLimitedGiftProgressView or checkLimitedGiftCountDownView, which share one
 * LayoutParams field. The win runs in order: progress fade-out, star paths, dialog, then
 * IFullScreenGiftComponent, and branches that stop early call skip() on that component.
 */
package com.yy.huanju.component.gift.limitedGift;

import android.content.DialogInterface;
import android.graphics.PointF;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.lifecycle.LifecycleOwner;

import com.yy.huanju.R;
import com.yy.huanju.chatroom.view.CombineInterpolator;
import com.yy.huanju.chatroom.view.LimitedGiftCountDownView;
import com.yy.huanju.chatroom.view.LimitedGiftCriticalScreenView;
import com.yy.huanju.chatroom.view.LimitedGiftProgressView;
import com.yy.huanju.chatroom.view.PathAnimatorContainer;
import com.yy.huanju.commonModel.OsUtil;
import com.yy.huanju.commonModel.bbst.ChatRoomReqHelper;
import com.yy.huanju.component.bus.ComponentBusEvent;
import com.yy.huanju.component.gift.fullScreenEffect.IFullScreenGiftComponent;
import com.yy.huanju.component.gift.limitedGift.model.ILimitedCallback;
import com.yy.huanju.component.gift.limitedGift.model.LimitedGiftController;
import com.yy.huanju.component.topNotice.ITopNoticeComponent;
import com.yy.huanju.component.wrapper.IActivityServiceWrapper;
import com.yy.huanju.daoju.YuanBaoGiftEntity;
import com.yy.huanju.image.YYAvatar;
import com.yy.huanju.manager.room.RoomSessionManager;
import com.yy.huanju.prop.PropModel;
import com.yy.huanju.util.Log;
import com.yy.sdk.module.prop.YuanBaoGiftInfo;
import com.yy.sdk.protocol.gift.PCS_GetRoomGiftDiamondAck;
import com.yy.sdk.protocol.gift.PCS_RoomLimitedGiftNotification;

import sg.bigo.common.RunUtils;
import sg.bigo.core.component.AbstractComponent;
import sg.bigo.core.component.ComponentHost;
import sg.bigo.core.component.registry.MutableRegistry;
import sg.bigo.core.mvp.presenter.Presenter;
import sg.bigo.svcapi.RequestUICallback;

/**
 * 房间内限定礼物相关的UI合集
 * 包括进度条、倒计时、PK特效。
 */

public class LimitedGiftComponent extends AbstractComponent<Presenter, ComponentBusEvent, IActivityServiceWrapper> implements
        ILimitedGiftComponent, ILimitedCallback {

    /**
     * Log tag for the error and info lines written when the diamond query answers.
     */
    public static final String TAG = "LimitedGiftComponent";

    // 进度View
    private LimitedGiftProgressView mLimitedGiftProgressView;
    // 进度条View容器
    private FrameLayout mmLimitedGiftProgressViewContainer;

    /**
     * Layout params shared by the progress view and the count-down view: 100x150 dp in the
     * bottom-right corner, with a 64 dp bottom margin and a 10 dp right margin. Whichever check
     * method shows a view first builds them, and they are reset to null when either method is
     * asked to hide.
     */
    private FrameLayout.LayoutParams mFl;
    // 限定礼物倒计时
    private LimitedGiftCountDownView mLimitedGiftCountDownView;

    // PK特效
    private PathAnimatorContainer mPathAnimatorContainer;
    /**
     * Five star images, each flown along its own curved path in startStarAnimation; only mStar5
     * carries the completion callback.
     */
    private ImageView mStar1;
    private ImageView mStar2;
    private ImageView mStar3;
    private ImageView mStar4;
    private ImageView mStar5;
    /**
     * Avatar whose centre is the common end point of all five star paths.
     */
    private YYAvatar mOwAvatar;

    public LimitedGiftComponent(ComponentHost host) {
        super(host);
    }

    @Override
    public void onCreateView() {
        // The chat room's frame layout hosts the inflated progress and count-down views. While it
        // is null, both check methods return at once and no limited-gift view is shown.
        mmLimitedGiftProgressViewContainer = mActivityServiceWrapper.findViewById(R.id.fl_chat_room_activity);
        mPathAnimatorContainer = mActivityServiceWrapper.findViewById(R.id.star_path_container);
        mStar1 = mActivityServiceWrapper.findViewById(R.id.star1);
        mStar2 = mActivityServiceWrapper.findViewById(R.id.star2);
        mStar3 = mActivityServiceWrapper.findViewById(R.id.star3);
        mStar4 = mActivityServiceWrapper.findViewById(R.id.star4);
        mStar5 = mActivityServiceWrapper.findViewById(R.id.star5);
        mOwAvatar = mActivityServiceWrapper.findViewById(R.id.avatar_ow);
    }

    @Override
    public void onViewCreated() {
        // Registration must happen before pushed limited-gift updates can reach the callbacks
        // below; it is paired with removeCallback in onDestroy.
        LimitedGiftController.getInstance().addCallback(this);
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        // The superclass teardown runs first, then the controller callback is dropped.
        super.onDestroy(owner);
        LimitedGiftController.getInstance().removeCallback(this);
    }

    @Override
    public void onLimitedGiftShow(float levelTopScale) {
        // Always replaces any existing progress view with a fresh one before setting the level, so
        // the bar shows exactly levelTopScale, e.g. 0.45 for a 45 percent fill.
        checkLimitedGiftProgressView(true);
        if (mLimitedGiftProgressView != null) {
            mLimitedGiftProgressView.setRiverPercents(levelTopScale);
        }
    }

    @Override
    public void onLimitedGiftSuccess(final PCS_RoomLimitedGiftNotification notify) {
        // Without the full-screen component nothing of the win is shown, not even the top notice
        // further down.
        final IFullScreenGiftComponent fullScreenGiftComponent = mManager.get(IFullScreenGiftComponent.class);
        if (fullScreenGiftComponent == null) {
            return;
        }

        // The runnable is handed to the full-screen component, which decides when it runs. It
        // re-checks the room because the current room may have changed by then.
        fullScreenGiftComponent.limitedGiftSuccess(notify, new Runnable() {
            @Override
            public void run() {
                // A notification for another room, or arriving with no current room, only advances
                // the full-screen component through skip().
                if (RoomSessionManager.getInstance().getCurrentRoom() != null
                        && RoomSessionManager.getInstance().getCurrentRoom().getRoomId()
                        == notify.roomId) {

                    // Creates the progress view if none exists, so the fade-out below has a view
                    // to animate and the stars have a start point.
                    if (mLimitedGiftProgressView == null) {
                        checkLimitedGiftProgressView(true);
                    }

                    if (mLimitedGiftProgressView != null) {
                        // Fills the bar completely before it fades.
                        mLimitedGiftProgressView.setRiverPercents(1);
                    }

                    // When the activity is running, the full win sequence plays. Otherwise the bar
                    // is removed, the gift image is pinned in a new count-down view, and the
                    // full-screen entry is skipped.
                    if (mActivityServiceWrapper.isRunning()) {
                        limitedGiftProgressDismiss(notify);
                    } else {
                        checkLimitedGiftProgressView(false);
                        // 如果是在后台，则直接展示限定礼物图片
                        checkLimitedGiftCountDownView(true);
                        if (mLimitedGiftCountDownView != null) {
                            mLimitedGiftCountDownView.setLimitedGiftView(notify.imgUrl);
                        }

                        // 直接跳过
                        fullScreenGiftComponent.skip();
                    }
                } else {
                    fullScreenGiftComponent.skip();
                }
            }
        });
        // The top notice is sent at once, independent of when the runnable above runs.
        ITopNoticeComponent topNoticeComponent = mManager.get(ITopNoticeComponent.class);
        if (topNoticeComponent != null) {
            topNoticeComponent.onLimitedGiftSuccess(notify.fromUid, notify.vgiftName, notify.imgUrl);
        }
    }

    @Override
    public void onLimitedGiftNearEnd(long timeLeft, String giftImg) {
        // Recreates the count-down view, replacing whatever it showed before, including a pinned
        // gift image.
        checkLimitedGiftCountDownView(true);
        if (mLimitedGiftCountDownView != null) {
            mLimitedGiftCountDownView.setCountDown(timeLeft, giftImg);
        }
    }

    // ILimitedGiftComponent
    @Override
    public void pullLimitedGiftInfo() {
        // Asks the server for the room's diamond totals. A timeout is ignored with no retry, so
        // the views keep their current state.
        ChatRoomReqHelper.Inst().getRoomGiftDiamond(RoomSessionManager.getInstance().getCurrentRoom().getRoomId(), new
                RequestUICallback<PCS_GetRoomGiftDiamondAck>() {
                    @Override
                    public void onUITimeout() {
                    }

                    @Override
                    public void onUIResponse(final PCS_GetRoomGiftDiamondAck res) {
                        // A null or non-200 answer leaves the UI untouched; only the non-200 case
                        // is logged.
                        if (res == null) {
                            return;
                        }
                        if (res.rescode != 200) {
                            Log.e(TAG, "pullLimitedGiftInfo rescode " + res.rescode);
                            return;
                        }
                        com.yy.huanju.util.Log.i(TAG, "PCS_GetRoomGiftDiamondAck " + res);
                        // View changes are posted to the main thread because they add and remove
                        // children of the container.
                        RunUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                int diamondNum = res.diamondNum;
                                int limitedDiamondNum = res.limitedDiamondNum;
                                int displayDiamondNum = res.displayDiamondNum;
                                int roomStatus = res.roomStatus;

                                // The bar shows only while the total is at or above the display
                                // threshold and below the limit. For example, with display 200,
                                // limit 1000 and total 300, the bar fills 300/1000 = 0.3. A total
                                // of 150 shows no bar.
                                if (diamondNum < limitedDiamondNum
                                        && diamondNum >= displayDiamondNum) {
                                    checkLimitedGiftProgressView(true);
                                    float value = diamondNum / (float) limitedDiamondNum;

                                    if (mLimitedGiftProgressView != null) {
                                        mLimitedGiftProgressView.setRiverPercents(value);
                                    }
                                } else if (diamondNum >= limitedDiamondNum
                                        && roomStatus == 2) {
                                    // Once the limit is reached and roomStatus is 2, the gift
                                    // image is pinned instead of the bar; at or above the limit
                                    // with any other status, neither view is shown.
                                    checkLimitedGiftCountDownView(true);

                                    if (mLimitedGiftCountDownView != null) {
                                        mLimitedGiftCountDownView.setLimitedGiftView(res.imgUrl);
                                    }
                                }

                                // 倒计时ui
                                long eventEndTime = res.eventEndTime;
                                // Remaining time comes only from the server's two values, e.g. end
                                // 5000 and now 3800 give 1200, in whatever unit the server uses.
                                long nowTime = res.nowTime;
                                int displayTimeSwitch = res.displayTimeSwitch;
                                long leftTime = eventEndTime - nowTime;
                                // With the switch set to 1 and time left, the count-down replaces
                                // any view created just above. The pinned image from the previous
                                // branch is therefore discarded and shown again as part of the
                                // count-down.
                                if (displayTimeSwitch == 1 && leftTime > 0) {
                                    checkLimitedGiftCountDownView(true);

                                    if (mLimitedGiftCountDownView != null) {
                                        mLimitedGiftCountDownView.setCountDown(leftTime, res.imgUrl);
                                    }
                                }
                            }
                        });
                    }
                });
    }

    private void limitedGiftProgressDismiss(final PCS_RoomLimitedGiftNotification notification) {
        // Fade-out for the progress view, forced to one second and linear whatever the resource
        // declares. fillAfter keeps the final frame, so the bar stays faded instead of popping
        // back.
        Animation progressDimissAnim = AnimationUtils.loadAnimation(mActivityServiceWrapper.getContext(),
                R.anim.anim_limited_gift_progress_dimiss);

        progressDimissAnim.setDuration(1000);
        progressDimissAnim.setInterpolator(new LinearInterpolator());
        progressDimissAnim.setFillAfter(true);
        progressDimissAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The stars start only after the fade ends, from the progress view's centre.
                startStarAnimation(notification);
            }
        });
        if (mLimitedGiftProgressView != null) {
            mLimitedGiftProgressView.startAnimation(progressDimissAnim);
        } else {
            // Without a progress view there is no start point for the stars, so the sequence ends
            // here and the full-screen component is advanced.
            IFullScreenGiftComponent fullScreenGiftComponent = mManager.get(IFullScreenGiftComponent.class);
            if (fullScreenGiftComponent != null) {
                fullScreenGiftComponent.skip();
            }
        }
    }

    /**
     * Window coordinates of the view's top-left corner; used as the origin that makes other window
     * positions relative to the container.
     */
    private int[] getLocationInWindow(View view) {
        int locations[] = new int[2];
        view.getLocationInWindow(locations);
        return locations;
    }

    /**
     * Window coordinates of the view's centre, truncated to int. For example, a view at (100, 200)
     * that is 50 wide and 31 high gives (125, 215).
     */
    private int[] getCenterOfViewLocationInWindow(View view) {
        int locations[] = new int[2];
        view.getLocationInWindow(locations);
        locations[0] = (int) (locations[0] + view.getWidth() / 2f);
        locations[1] = (int) (locations[1] + view.getHeight() / 2f);
        return locations;
    }

    /**
     * 开始PK成功的流星动画
     */
    private void startStarAnimation(final PCS_RoomLimitedGiftNotification notification) {
        final int fromUid = notification.fromUid;
        final int giftId = notification.vgiftTypeid;
        final String giftName = notification.vgiftName;
        final String imgUrl = notification.imgUrl;
        // Every point is measured in window coordinates and then shifted by the container's
        // top-left, so all path points are relative to the chat room container.
        int[] backgroundLocation = getLocationInWindow(mmLimitedGiftProgressViewContainer);
        int[] progressLocation = getCenterOfViewLocationInWindow(mLimitedGiftProgressView);
        int[] provideLocation = getCenterOfViewLocationInWindow(mmLimitedGiftProgressViewContainer);
        int[] toLocation = getCenterOfViewLocationInWindow(mOwAvatar);

        int xOfProgressView = progressLocation[0] - backgroundLocation[0];
        int yOfProgressView = progressLocation[1] - backgroundLocation[1];
        int xOfProvideView = provideLocation[0] - backgroundLocation[0];
        int yOfProvideView = provideLocation[1] - backgroundLocation[1];
        int xOfOwAvatar = toLocation[0] - backgroundLocation[0];
        int yOfOwAvatar = toLocation[1] - backgroundLocation[1];
        // All five stars use this same 5000 ms duration; only the last path is given a completion
        // callback.
        final int duration = 5000;
        mPathAnimatorContainer.setVisibility(View.VISIBLE);
        mStar1.setVisibility(View.VISIBLE);
        mStar2.setVisibility(View.VISIBLE);
        mStar3.setVisibility(View.VISIBLE);
        mStar4.setVisibility(View.VISIBLE);
        mStar5.setVisibility(View.VISIBLE);
        DisplayMetrics metrics = new DisplayMetrics();
        // The screen size gives the outer control points: path A bends to the left edge at half
        // the screen height, and path E bends 30 px past the right edge.
        mActivityServiceWrapper.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // The dialog is built now but shown only when the last star arrives; its dismiss listener
        // further down continues the sequence.
        final LimitedGiftCriticalScreenView dialog = new LimitedGiftCriticalScreenView(mActivityServiceWrapper.getContext(),
                fromUid, giftId, giftName, imgUrl);
        //Path A
        PointF a1 = new PointF(xOfProgressView, yOfProgressView);
        // Path A runs from the progress centre, through the left edge at mid height, to the avatar
        // centre.
        PointF a2 = new PointF(0, metrics.heightPixels / 2);
        PointF a3 = new PointF(xOfOwAvatar, yOfOwAvatar);
        mPathAnimatorContainer.startPathAnomate(mStar1, a1, a2, a3, duration, new CombineInterpolator());

        //Path B
        PointF b1 = new PointF(xOfProgressView, yOfProgressView);
        // Path B bends through a point 200 px up and left of the container centre; C goes through
        // the centre itself; D goes through a point 200 px down and right of it.
        PointF b2 = new PointF(xOfProvideView - 200, yOfProvideView - 200);
        PointF b3 = new PointF(xOfOwAvatar, yOfOwAvatar);
        mPathAnimatorContainer.startPathAnomate(mStar2, b1, b2, b3, duration, new CombineInterpolator());

        //Path C
        PointF c1 = new PointF(xOfProgressView, yOfProgressView);
        PointF c2 = new PointF(xOfProvideView, yOfProvideView);
        PointF c3 = new PointF(xOfOwAvatar, yOfOwAvatar);
        mPathAnimatorContainer.startPathAnomate(mStar3, c1, c2, c3, duration, new CombineInterpolator());

        //Path D
        PointF d1 = new PointF(xOfProgressView, yOfProgressView);
        PointF d2 = new PointF(xOfProvideView + 200, yOfProvideView + 200);
        PointF d3 = new PointF(xOfOwAvatar, yOfOwAvatar);
        mPathAnimatorContainer.startPathAnomate(mStar4, d1, d2, d3, duration, new CombineInterpolator());

        //Path E
        PointF e1 = new PointF(xOfProgressView, yOfProgressView);
        PointF e2 = new PointF(metrics.widthPixels + 30, metrics.heightPixels / 2);
        PointF e3 = new PointF(xOfOwAvatar, yOfOwAvatar);
        // Only this path reports completion. Its callback opens the dialog and pins the gift image
        // in a new count-down view.
        mPathAnimatorContainer.startPathAnomate(mStar5, e1, e2, e3, duration, new CombineInterpolator(), new PathAnimatorContainer
                .PathAnimatorCallback() {
            @Override
            public void pathAnimatorComplete() {
                // The show is skipped when the dialog is already up or the activity is finishing
                // or finished.
                if (!dialog.isShowing() && !mActivityServiceWrapper.isFinished() && !mActivityServiceWrapper.isFinishing()) {
                    dialog.show(); // 打开压屏
                    checkLimitedGiftCountDownView(true);
                    if (mLimitedGiftCountDownView != null) {
                        mLimitedGiftCountDownView.setLimitedGiftView(imgUrl);
                    }
                }
            }
        });

        // 压屏礼物消失之后，播放全屏动画
        final IFullScreenGiftComponent fullScreenGiftComponent = mActivityServiceWrapper.getComponent().get
                (IFullScreenGiftComponent.class);
        // Dismissing the dialog hands the win to the full-screen component. It gets an effect
        // entity if the room still matches and the gift definition is found; otherwise skip() is
        // called.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (fullScreenGiftComponent == null) {
                    return;
                }
                if (RoomSessionManager.getInstance().getCurrentRoom() != null
                        && notification.roomId == RoomSessionManager.getInstance().getCurrentRoom().getRoomId()) {
                    // The keyboard is hidden before the full-screen effect is requested.
                    mActivityServiceWrapper.hideKeyboard();
                    // Without the gift definition no full-screen effect is built, and the queue
                    // moves on.
                    YuanBaoGiftInfo giftInfo = PropModel.getInstance().findYuanBaoGiftInfoById(notification.id);
                    if (giftInfo == null) {
                        fullScreenGiftComponent.skip();
                        return;
                    }
                    // The entity combines the local gift definition with the notification's candy
                    // and bomb lists, order id and animation timing for the full-screen effect.
                    YuanBaoGiftEntity entity = new YuanBaoGiftEntity();
                    entity.setYuanBaoGiftInfo(giftInfo);
                    entity.setCandyInfoList(notification.candy_info);
                    entity.setBombInfoList(notification.bomb_info);
                    entity.setOrderId(notification.order_id);
                    entity.setAnimationTss(notification.animation_tss);
                    fullScreenGiftComponent.onLimitedFullEffect(entity);
                } else {
                    fullScreenGiftComponent.skip();
                }
            }
        });
    }

    /**
     * Removes the current count-down view if it is attached, then, when show is true, inflates and
     * adds a new draggable one. Each call with true therefore resets the view. The method does
     * nothing once the activity is finished or the container is missing.
     */
    private void checkLimitedGiftCountDownView(boolean show) {
        if (mActivityServiceWrapper.isFinished() || mmLimitedGiftProgressViewContainer == null) {
            return;
        }
        // A view that is set but no longer attached is not removed here; with show true, the field
        // is simply overwritten by the new view.
        if (mLimitedGiftCountDownView != null && mmLimitedGiftProgressViewContainer.indexOfChild(mLimitedGiftCountDownView) != -1) {
            mmLimitedGiftProgressViewContainer.removeView(mLimitedGiftCountDownView);
            mLimitedGiftCountDownView = null;
        }
        if (show) {
            mLimitedGiftCountDownView = (LimitedGiftCountDownView) View.inflate(mActivityServiceWrapper.getContext(),
                    R.layout.layout_limited_count_down, null);
            // The params are shared with the progress view. Whichever view is created first builds
            // them, and the other reuses the same instance, so both occupy the same corner.
            if (mFl == null) {
                mFl = new FrameLayout.LayoutParams(
                        OsUtil.dip2px(mActivityServiceWrapper.getContext(), 100),
                        OsUtil.dip2px(mActivityServiceWrapper.getContext(), 150));
                mFl.gravity = (Gravity.RIGHT | Gravity.BOTTOM);
                mFl.bottomMargin = OsUtil.dip2px(mActivityServiceWrapper.getContext(), 64);
                mFl.rightMargin = OsUtil.dip2px(mActivityServiceWrapper.getContext(), 10);
            }
            mmLimitedGiftProgressViewContainer.addView(mLimitedGiftCountDownView, mFl);
            mLimitedGiftCountDownView.setDrag(true);
        } else {
            // Hiding clears the shared params, so the next show of either view builds a new
            // instance.
            if (mFl != null) {
                mFl = null;
            }
        }
    }

    /**
     * Same remove-then-recreate logic as the count-down method, applied to the progress bar;
     * calling it with false just removes the bar.
     */
    private void checkLimitedGiftProgressView(boolean show) {
        if (mActivityServiceWrapper.isFinished() || mmLimitedGiftProgressViewContainer == null) {
            return;
        }
        if (mLimitedGiftProgressView != null && mmLimitedGiftProgressViewContainer.indexOfChild(mLimitedGiftProgressView) != -1) {
            mmLimitedGiftProgressViewContainer.removeView(mLimitedGiftProgressView);
            mLimitedGiftProgressView = null;
        }
        if (show) {
            mLimitedGiftProgressView = (LimitedGiftProgressView) View.inflate(mActivityServiceWrapper.getContext(),
                    R.layout.layout_limited_gift_progress, null);
            if (mFl == null) {
                mFl = new FrameLayout.LayoutParams(
                        OsUtil.dip2px(mActivityServiceWrapper.getContext(), 100),
                        OsUtil.dip2px(mActivityServiceWrapper.getContext(), 150));
                mFl.gravity = (Gravity.RIGHT | Gravity.BOTTOM);
                mFl.bottomMargin = OsUtil.dip2px(mActivityServiceWrapper.getContext(), 64);
                mFl.rightMargin = OsUtil.dip2px(mActivityServiceWrapper.getContext(), 10);
            }
            // Added with the shared params and then made draggable, like the count-down view.
            mmLimitedGiftProgressViewContainer.addView(mLimitedGiftProgressView, mFl);
            mLimitedGiftProgressView.setDrag(true);
        } else {
            if (mFl != null) {
                mFl = null;
            }
        }
    }


    @Override
    public void registerComponent(MutableRegistry registry) {
        // Registered under the interface so other components can fetch it from the manager, e.g.
        // to call pullLimitedGiftInfo.
        registry.register(ILimitedGiftComponent.class, this);
    }

    @Override
    public void unregisterComponent(MutableRegistry registry) {
        registry.unregister(ILimitedGiftComponent.class);
    }


    @Override
    public ComponentBusEvent[] getEvents() {
        return new ComponentBusEvent[0];
    }

    @Override
    public void onEvent(ComponentBusEvent event, SparseArray<Object> data) {

    }
}
