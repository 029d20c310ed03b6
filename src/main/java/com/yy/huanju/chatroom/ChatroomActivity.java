/*
 * Runs the voice chat room screen: it builds the room's UI components, passes room-session,
 * connection, sensor and user-info events on to them, and tears the room down on exit. Setup
 * happens in stages. onCreate inflates the layout, reads the current room and builds the
 * components. After the first global layout it refreshes the views and registers the session
 * listeners, and onYYCreate later posts the create event with the user's id and connects the
 * timeline and controller targets. Most work goes to components looked up by interface through
 * MvpComponentUtil.runIfNotNull, so a component that is absent is skipped, and onDestroy removes
 * the listeners registered in onCreate and onYYCreate.
 */
package com.yy.huanju.chatroom;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;

import com.drarario.daily.ListenTimer;
import com.yy.huanju.R;
import com.yy.huanju.chatroom.banner.BannerComponent;
import com.yy.huanju.chatroom.internal.ShareManager;
import com.yy.huanju.chatroom.model.MicSeatData;
import com.yy.huanju.chatroom.presenter.CRMainCtrl;
import com.yy.huanju.chatroom.timeline.ChatRoomBottomChatView;
import com.yy.huanju.chatroom.timeline.ChatRoomTimeLineFragment;
import com.yy.huanju.chatroom.timeline.RoomTextChatAdapter;
import com.yy.huanju.chatroom.view.ICRClickMemberView;
import com.yy.huanju.chatroom.view.ICRUIView;
import com.yy.huanju.commonModel.RoomErrorMessageUtil;
import com.yy.huanju.commonModel.cache.UserInfoUtil;
import com.yy.huanju.commonView.BaseActivity;
import com.yy.huanju.component.bus.ComponentBusEvent;
import com.yy.huanju.component.chatroomPanel.ChatRoomPanelComponent;
import com.yy.huanju.component.chatroomPanel.IChatRoomPanelComponent;
import com.yy.huanju.component.gift.commonGift.CommonGiftComponent;
import com.yy.huanju.component.gift.fullScreenEffect.FullScreenGiftComponent;
import com.yy.huanju.component.gift.giftToast.GiftToastComponent;
import com.yy.huanju.component.gift.limitedGift.ILimitedGiftComponent;
import com.yy.huanju.component.gift.limitedGift.LimitedGiftComponent;
import com.yy.huanju.component.gift.preciousGift.PreciousGiftComponent;
import com.yy.huanju.component.micseat.IMicSeatComponent;
import com.yy.huanju.component.micseat.MicSeatCallback;
import com.yy.huanju.component.micseat.MicSeatComponent;
import com.yy.huanju.component.minimusicPlayer.MiniMusicComponent;
import com.yy.huanju.component.note.NoteComponent;
import com.yy.huanju.component.popmenue.IPopMenuComponent;
import com.yy.huanju.component.popmenue.PopMenuCallback;
import com.yy.huanju.component.popmenue.PopMenuComponent;
import com.yy.huanju.component.topNotice.TopNoticeComponent;
import com.yy.huanju.component.topbar.ITopBarComponent;
import com.yy.huanju.component.topbar.TopBarCallback;
import com.yy.huanju.component.topbar.TopBarComponent;
import com.yy.huanju.component.topic.ITopicComponent;
import com.yy.huanju.component.topic.TopicComponent;
import com.yy.huanju.component.userenterNotify.UserEnterComponent;
import com.yy.huanju.component.wrapper.MvpComponentUtil;
import com.yy.huanju.contacts.ContactInfoStruct;
import com.yy.huanju.databinding.ActivityChatroomBinding;
import com.yy.huanju.datatypes.EnhanceSparseArray;
import com.yy.huanju.geetest.GeetestBaseView;
import com.yy.huanju.gift.LocalGiftManager;
import com.yy.huanju.image.HelloImageCacheCompat;
import com.yy.huanju.manager.micseat.MicSeatManager;
import com.yy.huanju.manager.room.DefRoomDevCallback;
import com.yy.huanju.manager.room.DefRoomUserCallback;
import com.yy.huanju.manager.room.RoomSessionManager;
import com.yy.huanju.outlets.HelloApp;
import com.yy.huanju.outlets.LinkdLet;
import com.yy.huanju.permission.PermissionRequest;
import com.yy.huanju.permission.PermissionUtils;
import com.yy.huanju.permission.PermissionsManager;
import com.yy.huanju.sharepreference.SharePrefManager;
import com.yy.huanju.startup.InteractGameHelper;
import com.yy.huanju.theme.ThemeManager;
import com.yy.huanju.util.Log;
import com.yy.huanju.util.ScreenUtil;
import com.yy.sdk.service.KeepForegroundService;
import com.yy.sdk.util.Utils;
import com.yy.sdk.util.YYDebug;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sg.bigo.common.ToastUtils;
import sg.bigo.hello.room.AudioStatusListener;
import sg.bigo.hello.room.RoomAdminListener;
import sg.bigo.hello.room.RoomInfo2;
import sg.bigo.sdk.blivestat.BLiveStatSdk;
import sg.bigo.svcapi.linkd.LinkdConnListener;

/**
 * 聊天室界面
 */

public class ChatroomActivity extends BaseActivity
        implements SensorEventListener, View.OnTouchListener, RoomTextChatAdapter.TimelineClickNameCallBack, ICRClickMemberView,
        ICRUIView, UserInfoUtil.OnGetUserInfoListener, MicSeatCallback, PopMenuCallback, TopBarCallback, GeetestBaseView,
        LinkdConnListener {
    public static final String ROOM_NAME = "room_name";
    public static final String ROOM_ID = "room_id";
    public static final String ROOM_INFO = "room_info";

    /**
     * Extra key in the result intent; onActivityResult reads it as the invited user's id, treating
     * 0 as no user chosen.
     */
    public static final String INVITEE_UID = "invitee_uid";
    public static final String INVITEE_UNAME = "invitee_uname";
    public static final String IS_OW_IN_ROOM = "is_ow_in_room";

    public static final String UIName = "ChatroomActivity";

    /**
     * Request code matched in onActivityResult to handle the result of inviting a user onto a mic
     * seat.
     */
    public static final int REQUEST_CODE_INVITE_ON_MIC = 4096;

    /**
     * Cap on consecutive delayed retries in onGetUserInfoFailed; onGetUserInfoCompleted resets the
     * counter so a later run of failures can retry again.
     */
    private static final int GET_USERINFO_FAILED_MAX_RETRY_TIME = 5;


    private static final String TAG = "ChatroomActivity";
    /**
     * Proximity readings below this value, in the sensor's centimetre units, count as near;
     * onSensorChanged also requires the reading to be below the sensor's maximum range.
     */
    private static final float PROXIMITYT_LIMIT = 0.5f;
    /**
     * Request code whose result only clears mAddingMusic; while that flag is set, exitRoom also
     * finishes the activity started with this code.
     */
    public static final int REQUEST_PALY_MUSIC = 0x2001;
    private View mClickMask;
    private ChatroomAdapter mAdapter;

    private ActivityChatroomBinding activityChatroomBinding;
    /**
     * Main-looper handler for the deferred post-layout setup and for hiding the novice guide,
     * separate from the mUIHandler used for the debug, volume and retry tasks.
     */
    private Handler mHandler;

    /**
     * Set from the first sensor readings; mSensorValidChecked locks it once a positive distance
     * has been seen.
     */
    private boolean mIsProximitySensorValid;
    private boolean mSensorValidChecked;

    private FrameLayout mVolumeAdjustRl;
    private ImageView mIvVolumeLevel;
    private View mRootView;
    /**
     * Room id and owner uid are read from the current room in onCreate before buildComponent,
     * because several component constructors take them.
     */
    public long mRoomId;
    int mOwUid;
    private String mRoomName;
    private TextView mTvDebug;
    private Runnable mDebugMediaSdkInfoTask;
    private ChatRoomBottomChatView mChatRoomBottomChatView;
    private View mNoviceGuideView;
    /**
     * Uptime at which the novice guide was shown; userUpToMicseat compares it with sixSeconds to
     * decide whether the guide may still be visible.
     */
    private long mNoviceGuideViewStartTime;
    public static final long sixSeconds = 6 * 1000;

    /**
     * Updated by onLinkdConnStat and handed to the mic seat component through
     * getNetErrorForMicSeat.
     */
    private boolean mNetError;
    /**
     * Only values 1 to 8 are acted on in onActivityResult.
     */
    private int mInviteeMicSeat;//记录邀请上麦所用麦位的编号

    @Override
    public void onLoginRoom(int uid, long roomId, boolean isLoginSuc) {
        // The spinner is hidden and the panels reset before the result is inspected, so a failed
        // login still clears the progress view.
        hideProgress();
        MvpComponentUtil.runIfNotNull(
                getComponent(),
                IChatRoomPanelComponent.class,
                component -> component.initPanelsVisibility(null));
        // Only a successful login with a non-zero uid argument on an activity that is still live
        // reaches the handling below; a zero value changes nothing else.
        if (isLoginSuc && uid != 0 && !isFinished()) {
            // When the value is 30, a verification challenge starts instead of a toast. It is
            // skipped if the challenge dialog is already showing, so repeated callbacks do not
            // stack dialogs.
            if (uid == 30) {
                if (mGtPresenter.getDialog() != null && mGtPresenter.getDialog().isShowing()) {
                    return;
                }
                mGtPresenter.startGeeTest3("", 3, ConfigCacheInRoom.instance().myUid());
                return;
            }
            // For other values a mapped toast is shown if one exists. 21 only logs and keeps the
            // user in the room, and every other value leaves through exitRoom.
            String errorMessage = RoomErrorMessageUtil.getToastContent(uid);
            if (errorMessage != null) ToastUtils.show(errorMessage, Toast.LENGTH_SHORT);
            if (uid == 21) {
                Log.i(TAG, "onLoginChatRoomCompletion timeout");
            } else {
                exitRoom();
            }
        }
    }

    @Override
    public void onLogoutRoom(boolean isLogoutSuc, long roomId) {
        if (isLogoutSuc) {
            onLogoutChatroom();
        }
    }

    @Override
    public void onKickOut(int adminUid, int reason, String managerName) {
        super.onKickOut(adminUid, reason, managerName);
        // The result is set before exitRoom finishes the activity, so the caller receives code 258
        // with the owner uid under "kick_user_info".
        setResult(258, new Intent().putExtra("kick_user_info", mOwUid));
        exitRoom();
    }

    @Override
    public void onIllegalReport() {
        ToastUtils.show(getContext().getResources().getString(R.string.chatroom_closed_by_report), Toast.LENGTH_SHORT);
        // Result code 257 tells the caller the room was closed after the report.
        setResult(257);
        exitRoom();
    }

    /**
     * Logout has already succeeded here, so this only finishes and does not go through exitRoom,
     * which would log out again and post the exit event.
     */
    private void onLogoutChatroom() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Times the setup steps up to the logCurrent call below.
        Utils.TimeLog log = new Utils.TimeLog();
        log.current();
        // The content frame is passed as parent only for layout params, with attachToRoot false,
        // and the root is then set as the content view.
        activityChatroomBinding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.activity_chatroom, getContentFrame(), false);
        setContentView(activityChatroomBinding.getRoot());
        // mIsShowChatBottom in this chat view model is what onTouch, onPause and hideRoomKeyboard
        // switch off to close the chat input.
        activityChatroomBinding.setChatVM(CRMainCtrl.Inst().getImCtrl().getChatVM());
        mRootView = activityChatroomBinding.getRoot();
        // Hardware volume keys act on the voice-call stream while this screen is in front;
        // onKeyDown handles them first.
        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
        setSwipeBackEnable(false);

        mClickMask = mRootView.findViewById(R.id.click_mask);
        // Touches on the mask go to onTouch, which closes the chat input when the touch falls
        // outside the bottom chat view.
        mClickMask.setOnTouchListener(this);
        mAdapter = new ChatroomAdapter(this);
        // Registered for the activity's lifetime and removed at the end of onDestroy.
        UserInfoUtil.getInstance().addOnGetUserInfoListener(this);

        mHandler = new Handler(Looper.getMainLooper());

        mVolumeAdjustRl = (FrameLayout) mRootView.findViewById(R.id.rl_volume_adjust);
        mIvVolumeLevel = (ImageView) mVolumeAdjustRl.findViewById(R.id.iv_volume_level);
        // Lets the room show over the lock screen, turns the screen on and keeps it on while the
        // room is open.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        log.logCurrent("onCreate()");

        // Debug panel for non-release builds. The task re-posts itself every second while the text
        // is visible, and both the toggle and onDestroy remove it.
        if (!YYDebug.RELEASE_VERSION) {
            mTvDebug = (TextView) mRootView.findViewById(R.id.tv_debug);
            TextView butDebug = (TextView) mRootView.findViewById(R.id.but_debug);
            butDebug.setVisibility(View.VISIBLE);
            mDebugMediaSdkInfoTask = new Runnable() {
                @Override
                public void run() {
                    getMediaSdkDebugInfo();
                    mUIHandler.postDelayed(this, 1000);
                }
            };
            butDebug.setOnClickListener(v -> {
                if (mTvDebug.getVisibility() == View.VISIBLE) {
                    mTvDebug.setVisibility(View.GONE);
                    mUIHandler.removeCallbacks(mDebugMediaSdkInfoTask);
                } else {
                    mTvDebug.setVisibility(View.VISIBLE);
                    mUIHandler.post(mDebugMediaSdkInfoTask);
                }
            });
        }


        mChatRoomBottomChatView = (ChatRoomBottomChatView) findViewById(R.id.live_chat_bottom);
        mNoviceGuideView = findViewById(R.id.novice_guide_layout);
        // The room must exist before components are built; without it the activity finishes and
        // skips the rest of setup.
        RoomInfo2 roomInfo2 = RoomSessionManager.getInstance().getCurrentRoom();
        if (roomInfo2 == null) {
            Log.e(TAG, "not in room now. something must be error.");
            finish();
            return;
        }
        mRoomId = roomInfo2.getRoomId();
        // The owner uid is taken from getRoomType(); onStart compares that same value with myUid
        // to decide whether this user owns the room.
        mOwUid = roomInfo2.getRoomType();

        buildComponent();

        // One-shot listener that removes itself on the first layout. It then posts, so updateView,
        // listener registration and the mic seat's async init run after the views have been
        // measured.
        getContentFrame().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getContentFrame().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateView();

                        RoomSessionManager.getInstance().addListener(mUserCallback);
                        RoomSessionManager.getInstance().addListener(mDevCallback);

                        // 与麦位组件通信，初始化数据
                        MvpComponentUtil.runIfNotNull(getComponent(), IMicSeatComponent.class, IMicSeatComponent::onCreateViewAsync);
                    }
                });
            }
        });

        // Listen-timer callbacks drive the follow guide in mListenListener; onDestroy removes this
        // registration.
        HelloApp.getInstance().getDrararioAdapter().addListener(mListenListener);
    }

    /**
     * Each component is constructed with the room data it needs and attached to the activity
     * lifecycle; after this, getComponent().get(...) can find them by interface.
     */
    private void buildComponent() {
        new MicSeatComponent(mRoomId, mRoomName, mOwUid, mAdapter, this, this, this).attachLifeCycle();
        new NoteComponent(this).attachLifeCycle();
        new CommonGiftComponent(this, mOwUid).attachLifeCycle();
        new BannerComponent(this).attachLifeCycle();
        new FullScreenGiftComponent(this, mRoomId).attachLifeCycle();
        new PreciousGiftComponent(this).attachLifeCycle();
        new LimitedGiftComponent(this).attachLifeCycle();
        new TopNoticeComponent(this).attachLifeCycle();
        new GiftToastComponent(this).attachLifeCycle();
        new ChatRoomPanelComponent(this, mOwUid, mRoomId, mRoomName).attachLifeCycle();
        new UserEnterComponent(this, mRoomId, mOwUid, myUid).attachLifeCycle();
        new MiniMusicComponent(this).attachLifeCycle();
        new TopBarComponent(this, this).attachLifeCycle();
        new TopicComponent(this).attachLifeCycle();
        new PopMenuComponent(this, this, mRoomId, mOwUid).attachLifeCycle();
    }

    @Override
    public void exitRoomByUser() {
        exitRoom();
    }

    /**
     * Returns null when no mic seat component is registered; callers here check for that.
     */
    private IMicSeatComponent getMicSeatComponent() {
        return getComponent().get(IMicSeatComponent.class);
    }

    boolean mIsfinish = false;

    /**
     * Rebuilds the debug text from the current room each time the debug task runs, and does
     * nothing once the user is out of the room.
     */
    private void getMediaSdkDebugInfo() {
        RoomInfo2 roomInfo2 = RoomSessionManager.getInstance().getCurrentRoom();
        if (roomInfo2 == null) {
            return;
        }
        String roomType = roomInfo2.getStatus() == 1 ? "KTV房(1)" : "普通房(0)";
        String kSingMode = roomInfo2.isPaused() ? "高音质(1)" : "低音质(0)";
        String musicChannelMode = roomInfo2.isInvitable() ? "音乐房间" : "非音乐房间";
        // Masking prints the uid as an unsigned 32-bit value, so an int of -1 shows as 4294967295.
        long uid = myUid & 0x00000000FFFFFFFFL;
        mTvDebug.setText("房间类型: " + roomType + "\nK歌模式: " + kSingMode + "\nUID: " + uid + "\n音乐模式：" + musicChannelMode + "\n\n");
    }

    private boolean mAddingMusic = false;

    /**
     * Returns false while the mic seat component is absent; otherwise ownership means myUid equals
     * mOwUid.
     */
    private boolean isIamRoomOwner() {
        if (getMicSeatComponent() == null) {
            return false;
        }
        return (myUid == mOwUid);
    }

    @Override
    public void onYYCreate() {
        super.onYYCreate();
        // Key 1 carries the user's uid to components listening for the create event on the post
        // bus.
        SparseArray<Object> extraData = new SparseArray<>();
        extraData.put(1, myUid);
        getPostComponentBus().post(ComponentBusEvent.EVENT_CHATROOMACTIVITY_ONYYCREATE, extraData);
        MvpComponentUtil.runIfNotNull(getComponent(), IMicSeatComponent.class, IMicSeatComponent::getAndUpdateOwInformation);
        LinkdLet.addConnStatListener(this);
        CRMainCtrl.Inst().getClickMemberCtrl().setMyUid(myUid);
        ThemeManager.getInstance().getThemeStatus(myUid, mRoomId);
        initTimeLineFragment();
        CRMainCtrl.Inst().getUICtrl().addTargetView(this);
        CRMainCtrl.Inst().getClickMemberCtrl().addTargetView(this);
        // The guide shows at most once: only for a new user who is not the owner and whose flag is
        // unset. The flag is stored at once, and a posted task hides the guide after six seconds.
        if (SharePrefManager.isNewUser() && !isIamRoomOwner()
                && !SharePrefManager.getNoviceGetOnMicFlag(getApplicationContext())) {
            mNoviceGuideView.setVisibility(View.VISIBLE);
            SharePrefManager.setNoviceGetOnMicFlag(getContext(), true);
            mNoviceGuideViewStartTime = SystemClock.uptimeMillis();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mNoviceGuideView.setVisibility(View.GONE);
                }
            }, sixSeconds);
        }
        // Owner-only report sent when the room screen is created.
        if (isIamRoomOwner()) {
            MicSeatReport.Companion.report3(3, 21, 1);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Undoes the foreground keep-alive that onPause started, and clears any proximity overlay
        // left from before the pause.
        KeepForegroundService.cancelKeepRoomForeground(this);
        if (mProximityDialog != null) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mProximityDialog.dismiss();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The next proximity reading is ignored after a pause, so returning to the screen keeps
        // the current speaker state.
        keepSpeakerStatus = true;
        // Unless exitRoom has already run, a foreground service is started so the room keeps going
        // while the screen is in the background.
        if (!mIsfinish) {
            KeepForegroundService.startKeepRoomForeground(this);
        }
        CRMainCtrl.Inst().getImCtrl().getChatVM().mIsShowChatBottom.set(false);
    }

    /**
     * Called once after the first layout; it refreshes the room name, speaker state, limited
     * gifts, topic, top bar and mic seats from the current room.
     */
    private void updateView() {
        RoomInfo2 roomInfo2 = RoomSessionManager.getInstance().getCurrentRoom();
        if (roomInfo2 == null) {
            Log.e(TAG, "not in room now. ignore update view. something must be error.");
            return;
        }
        mRoomName = roomInfo2.getName();

        // Null payload: components re-read the speaker state themselves when this event arrives.
        getPostComponentBus().post(ComponentBusEvent.EVENT_UPDATE_MY_SPEAKER_STATE, null);

        pullLimitedGift();

        MvpComponentUtil.runIfNotNull(getComponent(), ITopicComponent.class, component -> component.updateTopicState(roomInfo2.getCover()));
        MvpComponentUtil.runIfNotNull(getComponent(), ITopBarComponent.class, ITopBarComponent::updateView);
        MvpComponentUtil.runIfNotNull(getComponent(), IMicSeatComponent.class, IMicSeatComponent::updateView);
    }

    /**
     * The component pull and the LocalGiftManager fetch are independent; the fetch runs even when
     * the limited gift component is absent.
     */
    private void pullLimitedGift() {
        ILimitedGiftComponent component = getComponent().get(ILimitedGiftComponent.class);
        if (component != null) {
            component.pullLimitedGiftInfo();
        }
        LocalGiftManager.getInstance().getLimitedGifts(mRoomId, true);
    }

    private boolean mIsStop = false;

    @Override
    public void onStart() {
        super.onStart();
        mIsStop = false;

        // On every start a missing room sends the user out through exitRoom.
        RoomInfo2 roomInfo2 = RoomSessionManager.getInstance().getCurrentRoom();
        if (roomInfo2 == null) {
            exitRoom();
            return;
        }

        // The record permission is checked again on each start, but only while I own the room and
        // the local mic is on.
        if (roomInfo2.getRoomType() != myUid || !RoomSessionManager.getInstance().isMicOn())
            return;

        // Request code 1006. When permission is granted the mic is switched on again; when it is
        // denied a permission dialog is shown, and its click listener leaves the room.
        PermissionRequest permissionRequest = new PermissionRequest.Builder(getContext(), 1006)
                .setPermRequestListener(new PermissionsManager.PermissionRequestListener() {
                    @Override
                    public void onPermissionGranted() {
                        RoomSessionManager.getInstance().switchMic(true);
                    }

                    @Override
                    public void onPermissionDenied() {
                        PermissionUtils.showRecordAndPhoneStatePermDialog(ChatroomActivity.this, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                exitRoom();
                            }
                        });
                    }
                })
                .build();
        PermissionsManager.getInstance().requestPermissions(this, permissionRequest);
    }

    @Override
    public void onStop() {
        // The stopped flag is set before the superclass runs its stop handling.
        mIsStop = true;
        super.onStop();
        // A proximity overlay does not stay up across a stop; fullscreen is cleared along with it.
        if (mProximityDialog != null) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mProximityDialog.dismiss();
        }
    }

    /**
     * Leaves the room on purpose. It clears the game entry markers, sets mIsfinish so onPause
     * skips the keep-alive and the follow guide is suppressed, logs out, closes a pending music
     * picker, notifies components, hides the keyboard and finishes.
     */
    public void exitRoom() {
        InteractGameHelper.setGoToEnterRoom("");
        InteractGameHelper.setEnterRoomByGame("");
        mIsfinish = true;
        RoomSessionManager.getInstance().logoutRoom();
        if (mAddingMusic) {
            finishActivity(REQUEST_PALY_MUSIC);

        }
        getPostComponentBus().post(ComponentBusEvent.EVENT_EXIT_ROOM, null);
        hideKeyboard();
        finish();
    }

    @Override
    public void recycle() {
        super.recycle();
    }

    @Override
    public void onDestroy() {
        // Undoes the registrations from onCreate and onYYCreate. The image cache is cleared only
        // after the superclass destroy has run.
        HelloApp.getInstance().getDrararioAdapter().removeListener(mListenListener);
        if (mDebugMediaSdkInfoTask != null) {
            mUIHandler.removeCallbacks(mDebugMediaSdkInfoTask);
        }
        CRMainCtrl.Inst().getUICtrl().removeTargetView(this);
        CRMainCtrl.Inst().getClickMemberCtrl().removeTargetView(this);
        RoomSessionManager.getInstance().removeListener(mUserCallback);
        RoomSessionManager.getInstance().removeListener(mDevCallback);
        LinkdLet.removeConnStatListener(this);
        super.onDestroy();
        HelloImageCacheCompat.getInstance().clearCache();
        UserInfoUtil.getInstance().removeOnGetUserInfoListener(this);
    }

    /**
     * Only result 28 is handled, with a toast that the invited user is not in the room; other
     * results are ignored.
     */
    private RoomAdminListener mUserCallback = new DefRoomUserCallback() {

        @Override
        public void onRoomUserKickRes(int res, int[] uidArray) {
            if (res == 28) {
                // 邀请用户不在房间呢!
                ToastUtils.show(R.string.chatroom_invite_room_user_not_in_room, Toast.LENGTH_SHORT);
                return;
            }
        }
    };

    /**
     * Last earphone state reported by the session; unProximity reads it so the speaker is not
     * forced on while earphones are connected.
     */
    private boolean mEarPieceConnected;
    /**
     * Device callbacks carry no values to the components. Each change posts a bus event, and a
     * disconnect of the earphone posts EVENT_EARPHONE_DISCONNECT.
     */
    private AudioStatusListener mDevCallback = new DefRoomDevCallback() {
        @Override
        public void onEarphoneStatusChange(boolean earphoneConnected) {
            mEarPieceConnected = earphoneConnected;
            if (!earphoneConnected) {
                getPostComponentBus().post(ComponentBusEvent.EVENT_EARPHONE_DISCONNECT, null);
            }
        }

        @Override
        public void onSpeakerStatusChange(boolean speakerOn) {
            getPostComponentBus().post(ComponentBusEvent.EVENT_UPDATE_MY_SPEAKER_STATE, null);
        }

        @Override
        public void onMicStatusChange(boolean micUnavailable) {
            getPostComponentBus().post(ComponentBusEvent.EVENT_UPDATE_MY_MIC_STATE, null);
        }
    };

    /**
     * Maps level 1, 2 and 3 to the 25, 50 and 75 icons and any higher level to the 100 icon; for
     * example, 2 shows the 50 icon. A level of 0 or less hides the bar at once.
     */
    private void showVolumeLevelView(int volumeLeverl) {
        if (volumeLeverl > 0) {
            if (mVolumeAdjustRl.getVisibility() != View.VISIBLE) {
                mVolumeAdjustRl.setVisibility(View.VISIBLE);
            }
            if (volumeLeverl == 1) {
                mIvVolumeLevel.setImageResource(R.drawable.ic_volume_level_25);
            } else if (volumeLeverl == 2) {
                mIvVolumeLevel.setImageResource(R.drawable.ic_volume_level_50);
            } else if (volumeLeverl == 3) {
                mIvVolumeLevel.setImageResource(R.drawable.ic_volume_level_75);
            } else {
                mIvVolumeLevel.setImageResource(R.drawable.ic_volume_level_100);
            }
            // The hide task is re-posted on each change, so the bar disappears three seconds after
            // the last key press rather than the first.
            mUIHandler.removeCallbacks(mHideVolumeAdjustBarTask);
            mUIHandler.postDelayed(mHideVolumeAdjustBarTask, 3000);
        } else {
            mVolumeAdjustRl.setVisibility(View.GONE);
        }
    }

    private Runnable mHideVolumeAdjustBarTask = new Runnable() {
        @Override
        public void run() {
            Log.e(TAG, "hide VolumeAdjustBar Task.");
            mVolumeAdjustRl.setVisibility(View.GONE);
        }
    };

    //监听音量键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            // A return of -1 lets the system handle the key. Any other value consumes it, and only
            // values of 0 or more update the bar, so -2, for example, is swallowed with no visual
            // change.
            int newVolume = RoomSessionManager.getInstance().adjustVolume(keyCode == KeyEvent.KEYCODE_VOLUME_UP);
            if (newVolume == -1) {
                return super.onKeyDown(keyCode, event);
            } else {
                if (newVolume >= 0) {
                    showVolumeLevelView(newVolume);
                }
                return true;
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    /**
     * The timeline fragment comes from the layout; if it is not found, name clicks in the timeline
     * are not wired to this activity.
     */
    private void initTimeLineFragment() {
        ChatRoomTimeLineFragment fragment = (ChatRoomTimeLineFragment) getSupportFragmentManager().findFragmentById(R.id.fg_timeline);
        if (fragment != null) {
            fragment.init();
            fragment.setTimelineClickNameCallBack(this);
        }
    }

    @Override
    public void onMenuButtonClicked() {
        // The room owner gets the owner menu and everyone else the common-user menu, both shown by
        // the pop menu component if it exists.
        if (mOwUid == myUid) {
            //主播弹窗
            MvpComponentUtil.runIfNotNull(getComponent(), IPopMenuComponent.class, IPopMenuComponent::showOwnerMoreMainMenuItem);
        } else {
            //其他人
            MvpComponentUtil.runIfNotNull(getComponent(), IPopMenuComponent.class, IPopMenuComponent::showCommonUserMoreMainMenuItem);
        }
    }

    @Override
    public void onBackPressed() {
        // -1 equals Activity.RESULT_OK, so the caller sees a normal result when the user backs
        // out.
        setResult(-1);
        super.onBackPressed();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every ACTION_DOWN anywhere in the window goes to the panel component first. The event is
        // then dispatched normally, so it is not consumed here.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                IChatRoomPanelComponent component = getComponent().get(IChatRoomPanelComponent.class);
                if (component != null) {
                    component.onParentTouchDown((int) event.getX(), (int) event.getY());
                }
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void updateUserMicNeedGeeForMicSeat() {
        // The mic seat component asks for the challenge; the request is the same as the one made
        // on login code 30.
        mGtPresenter.startGeeTest3("", 3, ConfigCacheInRoom.instance().myUid());
    }

    @Override
    public boolean getNetErrorForMicSeat() {
        return mNetError;
    }

    @Override
    public void currentSetWearSeat(int seat) {
        final IChatRoomPanelComponent component = getComponent().get(IChatRoomPanelComponent.class);
        if (component != null) {
            component.setCurrentWearSeat(seat);
        }
    }

    /**
     * Sends one of two statistics events: a start time when the permission is set and an end time
     * when it is cleared, each with the unsigned owner uid and seat count.
     */
    @Override
    public void reportMusicPermissionToHive(boolean isSet, int numOfMicSeat) {
        Map<String, String> customParams = new HashMap<>();
        customParams.put("ownerid", String.valueOf(mOwUid & 0xFFFFFFFFL));
        customParams.put("mic_num", String.valueOf(numOfMicSeat));
        String eventId;
        if (isSet) {
            customParams.put("starttime", String.valueOf(System.currentTimeMillis()));
            eventId = "0103038";
        } else {
            customParams.put("endtime", String.valueOf(System.currentTimeMillis()));
            eventId = "0103039";
        }
        BLiveStatSdk.getInstance().reportEvent(eventId, customParams);
    }

    //邀请好友上麦
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The share manager sees every result first, including the music and invite codes handled
        // below.
        ShareManager.getSingleInstance().onShareQQResponse(requestCode, resultCode, data);
        // The music picker result only clears the flag, whatever its result code.
        if (requestCode == REQUEST_PALY_MUSIC) {
            mAddingMusic = false;
            return;
        }

        if (resultCode == Activity.RESULT_OK) {
            if (22 == requestCode) {
                // Request 22 is passed on to the pop menu component only when the result is OK.
                MvpComponentUtil.runIfNotNull(getComponent(), IPopMenuComponent.class, component -> component.onActivityResult(requestCode, resultCode, data));
            } else if (requestCode == REQUEST_CODE_INVITE_ON_MIC && data != null) {
                int iUid = data.getIntExtra(INVITEE_UID, 0);

                // An invite result without a chosen uid is ignored, and so is one whose stored
                // seat is outside 1 to 8, such as the default 0.
                if (iUid == 0) return;
                if (mInviteeMicSeat > 0 && mInviteeMicSeat <= 8) {
                    MvpComponentUtil.runIfNotNull(getComponent(), IMicSeatComponent.class, component -> {
                        MicSeatData cur = component.getMicSeatByNo(mInviteeMicSeat);
                        // If the chosen seat is occupied, its status is updated with operation 7
                        // before operation 8 is sent for the invited uid.
                        if (cur.isOccupied()) {
                            component.updateMicStatusBySeatNum(mInviteeMicSeat, (short) 7);
                        }
                    });

                    micSeatOperate(mInviteeMicSeat, (short) 8, iUid);
                }
            }
        }
    }

    private void micSeatOperate(int index, short operate, int uid) {
        MvpComponentUtil.runIfNotNull(getComponent(), IMicSeatComponent.class, component -> component.micSeatOperate(index, operate, uid));
    }

    @Override
    public void clickTimelineName(int uid, String name) {
        // Name clicks are ignored once the activity is finishing, finished or not running, so no
        // member popup opens over a closing screen.
        if (isFinishing() || isFinished() || !isRunning()) {
            return;
        }
        CRMainCtrl.Inst().getClickMemberCtrl().memberClickTimeline(uid, name);
    }

    @Override
    public void makeToast(int resId) {
        ToastUtils.show(getText(resId), Toast.LENGTH_SHORT);
    }

    @Override
    public void hideRoomKeyboard() {
        hideKeyboard();
        CRMainCtrl.Inst().getImCtrl().getChatVM().mIsShowChatBottom.set(false);
    }

    @Override
    public void needGeeTestByCRIM() {
        // No challenge is started for a chat-message request while the activity is closing.
        if (isFinished || isFinishing()) {
            return;
        }
        mGtPresenter.startGeeTest3("", 3, ConfigCacheInRoom.instance().myUid());
    }

    @Override
    public void sendChatRoomMsgResult(int resCode) {
        // Only result code 200 confirms the send to the bottom chat view; other codes get no reply
        // here.
        if (resCode == 200) {
            mChatRoomBottomChatView.sendSuccess();
        }
    }

    /**
     * Touch handler of the click mask. It uses raw screen coordinates against the bottom chat
     * view's bounds and consumes the touch only when it closes the chat input; otherwise it
     * returns false so the touch passes through.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (CRMainCtrl.Inst().getImCtrl().getChatVM().mIsShowChatBottom.get()
                && !ScreenUtil.isWithinViewBounds(mChatRoomBottomChatView, (int) event.getRawX(), (int) event.getRawY())) {
            hideKeyboard();
            CRMainCtrl.Inst().getImCtrl().getChatVM().mIsShowChatBottom.set(false);
            return true;
        }

        return false;
    }

    @Override
    public void userUpToMicseat() {
        // Sitting on a mic within six seconds of the guide appearing hides it early. If the guide
        // was never shown, the start time stays 0 and this check normally fails.
        if (SystemClock.uptimeMillis() - mNoviceGuideViewStartTime < sixSeconds) {
            if (mNoviceGuideView.getVisibility() == View.VISIBLE) {
                mNoviceGuideView.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public void updateInviteeMicSeat(int seatIndex) {
        // Stored when a seat's invite flow starts; onActivityResult reads it when the invite
        // picker returns.
        mInviteeMicSeat = seatIndex;
    }

    @Override
    public void memberClickTimeline(ICRClickMemberView.MemberViewItem item) {
        MvpComponentUtil.runIfNotNull(getComponent(), IPopMenuComponent.class, component -> component.memberClickTimeline(item));
    }

    @Override
    public void onCallBackError(int res) {
        if (!isFinished() && !isFinishing()) {
            // The error code is formatted into the shown message, and nothing is shown once the
            // activity is closing.
            ToastUtils.show(String.format(getString(R.string.click_member_error), res), Toast.LENGTH_SHORT);
        }
    }


    @Override
    public void onGetUserInfoCompleted(EnhanceSparseArray<ContactInfoStruct> results) {
        // Fresh user info redraws the seat list. Resetting the counter allows up to five new
        // retries after a later failure.
        mAdapter.notifyDataSetChanged();
        mGetUserInfoStillFailedCount = 0;
    }

    private int mGetUserInfoStillFailedCount = 0;
    private boolean mIsRetryingGetUserInfo = false;

    @Override
    public void onGetUserInfoFailed(int reason, int[] uids) {
        // Only reasons 13 and 33 are retried, with at most one retry pending. For example, five
        // failures in a row with no success schedule five re-pulls five seconds apart, and a sixth
        // is ignored.
        if (reason == 13 || reason == 33) {
            if (mGetUserInfoStillFailedCount >= GET_USERINFO_FAILED_MAX_RETRY_TIME || mIsRetryingGetUserInfo) {
                return;
            } else {
                mGetUserInfoStillFailedCount++;
                mIsRetryingGetUserInfo = true;
                mUIHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startRepullMicUserInfo();
                        mIsRetryingGetUserInfo = false;
                    }
                }, 1000 * 5);
            }
        }
    }

    /**
     * Requests info again for every seat that has a non-zero uid; empty seats are skipped.
     */
    private void startRepullMicUserInfo() {
        MicSeatManager manager = MicSeatManager.getInstance();
        MicSeatData[] data = manager.getMicSeat();
        for (MicSeatData myData : data) {
            int uid = myData.getUid();
            if (uid != 0) {
                UserInfoUtil.getInstance().getUserInfoByUidOrRequest(uid, true);
            }
        }
    }

    /**
     * The window's android.R.id.content frame, used as the inflate parent in onCreate and for the
     * one-shot layout listener.
     */
    private ViewGroup getContentFrame() {
        return (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
    }

    /**
     * After five minutes of listening, the follow state of the owner is checked. The follow guide
     * appears only if the activity is still alive, exitRoom has not run, and the user does not
     * already follow the owner.
     */
    private ListenTimer.ListenTimerCallback mListenListener = new ListenTimer.ListenTimerCallback() {

        @Override
        public void listen5Minutes(long minutes) {
            MvpComponentUtil.runIfNotNull(getComponent(), IPopMenuComponent.class,
                    component -> component.updateSeatUserIsFollow(mOwUid, 0L, isFollow -> {
                        //判断Activity是否存活
                        if (activityIsActive(ChatroomActivity.this) && !mIsfinish && !isFollow) {
                            HelloApp.getInstance().getDrararioAdapter().showFollowGuide(ChatroomActivity.this, mOwUid, null);
                        }
                    }));
        }

        @Override
        public void listen15Minutes(long minutes) {
        }
    };

    @Override
    public void makeToast(String message) {
        ToastUtils.show(message, Toast.LENGTH_SHORT);
    }

    /**
     * Full-screen, bottom-anchored dialog shown while the phone is near the face; covering the
     * window keeps the cheek from pressing controls.
     */
    class EatTouchPopupDialog extends Dialog {

        public EatTouchPopupDialog(Context context) {
            super(context, R.style.Dialog_Eat_Touch_Fullscreen);

            Window window = this.getWindow();
            if (window != null) {
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;

                window.setGravity(Gravity.BOTTOM);
                window.setAttributes(lp);
                window.setWindowAnimations(R.style.DialogAnimation);
            }
        }

    }

    /************** 距离感应 ***************/
    // 距离感应处理，感应到接近屏幕时，弹出遮罩拦截用户操作, 同时关闭扬声器
    @Override
    public void onSensorChanged(SensorEvent event) {
        // The first reading after a pause is skipped so the speaker state from before the pause
        // holds.
        float distance = event.values[0];
        float maxDistance = event.sensor.getMaximumRange();

        if (keepSpeakerStatus) {
            keepSpeakerStatus = false;
        } else {
            // 判断一次。后续onChanged不再判断。
            if (!mSensorValidChecked) {
                mIsProximitySensorValid = distance > 0;
                if (mIsProximitySensorValid) {
                    mSensorValidChecked = true;
                }
            }
            // Near requires a valid sensor and 0 <= distance < 0.5 below the maximum range. For
            // example, a reading of 0.0 with range 5.0 is near, while 5.0 is far.
            boolean proximity = mIsProximitySensorValid && distance >= 0 && distance < PROXIMITYT_LIMIT &&
                    distance < maxDistance;
            if (proximity) {
                proximity();
            } else {
                unProximity();
            }
        }

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    private EatTouchPopupDialog mProximityDialog = null;
    /**
     * Set in onPause and cleared by the next sensor event.
     */
    private boolean keepSpeakerStatus = false; //页面暂停后跳过下一次距离感应变化，保持原先的扬声器状态

    private void proximity() {
        Log.i(TAG, "turn off speaker");
        // Nothing is changed while the user's uid is still 0.
        if (myUid == 0) {
            return;
        }

        IChatRoomPanelComponent component = getComponent().get(IChatRoomPanelComponent.class);
        if (component != null) {
            component.setIsHandsFree(false);
        }

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        RoomSessionManager.getInstance().switchSpeaker(false);
        // The dialog is created on first use and reused afterwards.
        if (mProximityDialog == null) {
            mProximityDialog = new EatTouchPopupDialog(this);
        }
        mProximityDialog.show();
    }

    /**
     * Hands-free and the speaker are restored only when no earphone is connected. Fullscreen and
     * the dialog are always cleared.
     */
    private void unProximity() {
        Log.i(TAG, "turn on speaker " + mEarPieceConnected);

        if (!mEarPieceConnected) {
            IChatRoomPanelComponent component = getComponent().get(IChatRoomPanelComponent.class);
            if (component != null) {
                component.setIsHandsFree(true);
            }
        }

        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        if (!mEarPieceConnected) {
            RoomSessionManager.getInstance().switchSpeaker(true);
        }


        if (mProximityDialog != null) {
            mProximityDialog.dismiss();
        }
    }

    // 网络状态变化
    @Override
    public void onLinkdConnStat(int stat) {
        // Value 0 marks the network as down and 2 marks it as back; any other value leaves
        // mNetError unchanged.
        if (stat == 0) {
            mNetError = true;
        } else if (stat == 2) {
            mNetError = false;
        }
    }

    @Override
    public void onLinkdConnCookieChanged(int count, byte[] newcookie) {
    }

    @Override
    public boolean swipeBackPriority() {
        return false;
    }

    /**
     * True only on API 17 or later for a non-null activity that is neither destroyed nor
     * finishing; on older versions it always returns false.
     */
    public static boolean activityIsActive(Activity activity) {
        boolean isActive = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 &&
                activity != null && !activity.isDestroyed()) {
            //判断Activity是否存活
            isActive = true;
        }
        if (isActive) {
            if (activity != null && !activity.isFinishing()) {
                isActive = true;
            } else {
                isActive = false;
            }
        }
        return isActive;
    }

    @Override
    public void updateTargetView(List<YYChatRoomTxtMsgItem> dataList) {
    }

    @Override
    public void clearTargetView() {
    }

    @Override
    public void initTargetView() {
    }

}
