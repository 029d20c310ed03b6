/*
 * Drives the chat room's bottom bar: it finds the bar's views, wires their clicks, and keeps at
 * most one of five panels (theme, emotion, wear, prop, more functions) open at a time through
 * initPanelsVisibilityImp, which also sets the icon highlights and the bar's background. The host
 * calls onCreateView to bind views and adapters, then onViewCreated to read the own uid and
 * register listeners on the call, prop, emotion, theme and room session managers and on EventBus;
 * onDestroy removes them. Those callbacks refresh the adapters, the more-functions item list and
 * its red star. Theme and wear state lives in themeStatus and isWearSetting, and seat-related
 * changes go to the registered IMicSeatComponent.
 */
package com.yy.huanju.component.chatroomPanel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.LifecycleOwner;
import androidx.viewpager.widget.ViewPager;

import com.yy.huanju.util.ViewClickObservables;
import com.facebook.drawee.view.SimpleDraweeView;
import com.yy.huanju.R;
import com.yy.huanju.admin.ShowAdminActivity;
import com.yy.huanju.bigostat.BigoStatUtil;
import com.yy.huanju.cache.ConfigCache;
import com.yy.huanju.chat.call.GroupCallManager;
import com.yy.huanju.chatroom.ChatroomActivity;
import com.yy.huanju.chatroom.MoreFuncPagesAdapter;
import com.yy.huanju.chatroom.MoreFuncSinglePageAdapter;
import com.yy.huanju.chatroom.PluginsAdapter;
import com.yy.huanju.chatroom.PropPagersAdapter;
import com.yy.huanju.chatroom.RoomReport;
import com.yy.huanju.chatroom.WearsAdapter;
import com.yy.huanju.chatroom.chests.lottery.LotteryPanelDialog;
import com.yy.huanju.chatroom.chests.lottery.model.LotteryManager;
import com.yy.huanju.chatroom.chests.lottery.proto.PCS_GetUserRouletteSwitchRes;
import com.yy.huanju.chatroom.internal.GetYuanBaoByShareActivity;
import com.yy.huanju.chatroom.presenter.CRMainCtrl;
import com.yy.huanju.commonModel.OsUtil;
import com.yy.huanju.commonView.FragmentContainerActivity;
import com.yy.huanju.commonView.viewpagerindicator.CirclePageIndicator;
import com.yy.huanju.component.bus.ComponentBusEvent;
import com.yy.huanju.component.micseat.IMicSeatComponent;
import com.yy.huanju.component.popmenue.IPopMenuComponent;
import com.yy.huanju.component.wrapper.IActivityServiceWrapper;
import com.yy.huanju.component.wrapper.MvpComponentUtil;
import com.yy.huanju.emotion.EmotionManager;
import com.yy.huanju.manager.micseat.MicSeatManager;
import com.yy.huanju.manager.room.DefRoomAttrCallback;
import com.yy.huanju.manager.room.RoomSessionManager;
import com.yy.huanju.micseatdec.proto.MicSeatDecProtoHelper;
import com.yy.huanju.micseatdec.proto.PCS_GetLatestAFListRes;
import com.yy.huanju.micseatdec.view.MicSeatDecActivity;
import com.yy.huanju.musiccenter.MusicCenterActivity;
import com.yy.huanju.musiccenter.MusicLibraryActivity;
import com.yy.huanju.musiccenter.manager.DownloadMusicManager;
import com.yy.huanju.musicplayer.PlayMusicActivity;
import com.yy.huanju.note.ChatRoomNoteActivity;
import com.yy.huanju.permission.PermissionRequest;
import com.yy.huanju.permission.PermissionUtils;
import com.yy.huanju.permission.PermissionsManager;
import com.yy.huanju.prop.PropModel;
import com.yy.huanju.sharepreference.SharePrefManager;
import com.yy.huanju.theme.ThemeImageUtil;
import com.yy.huanju.theme.ThemeManager;
import com.yy.huanju.util.Log;
import com.yy.huanju.util.NetworkStatUtils;
import com.yy.huanju.util.ScreenUtil;
import com.yy.sdk.module.emotion.EmotionInfo;
import com.yy.sdk.module.prop.YuanBaoGiftInfo;
import com.yy.sdk.module.theme.ThemeConfig;
import com.yy.sdk.module.theme.ThemeInfo;
import com.yy.sdk.module.theme.ThemeStatus;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import sg.bigo.common.AppContext;
import sg.bigo.common.RunUtils;
import sg.bigo.common.ScreenUtils;
import sg.bigo.common.ToastUtils;
import sg.bigo.core.component.AbstractComponent;
import sg.bigo.core.component.ComponentHost;
import sg.bigo.core.component.registry.MutableRegistry;
import sg.bigo.core.mvp.presenter.Presenter;
import sg.bigo.hello.room.MicSeat;
import sg.bigo.hello.room.RoomAttrListener;
import sg.bigo.hello.room.RoomInfo2;
import sg.bigo.sdk.blivestat.BLiveStatSdk;
import sg.bigo.svcapi.RequestUICallback;

/**
 * Registered under IChatRoomPanelComponent so other components reach it through the registry; it
 * reacts to the component bus events listed in getEvents and to lottery switch responses arriving
 * over EventBus.
 */
public class ChatRoomPanelComponent
    extends AbstractComponent<Presenter, ComponentBusEvent, IActivityServiceWrapper>
    implements IChatRoomPanelComponent {
    /**
     * Keeps the owner's uid, the room id and the room name; isIamRoomOwner compares mOwUid with
     * myUid, and the admin screen receives all three values.
     */
    public ChatRoomPanelComponent(
            ComponentHost componentHost,
            int ownerUid,
            long roomId,
            String roomName) {
        super(componentHost);

        this.mOwUid = ownerUid;
        this.mRoomId = roomId;
        this.mRoomName = roomName;
    }

    private int mOwUid;
    public long mRoomId;
    private String mRoomName;
    /**
     * Own uid, read from ConfigCache in onViewCreated; owner checks such as isIamRoomOwner depend
     * on onViewCreated having run.
     */
    private int myUid;
    /**
     * Assigned in onViewCreated; updatePlugins, updateEmotionPlugins and the music item
     * dereference it, so they need onViewCreated to have run first.
     */
    private MicSeatManager micSeatManager;

    /**
     * Seat whose wear is being picked; -1 means none. Set from outside through setCurrentWearSeat,
     * and reset to -1 after every wear pick and on entering or leaving wear mode.
     */
    private int currentSetWearSeat = -1;
    /**
     * True while the owner is dressing seats: the emotion, more and IM buttons refuse with a
     * toast, updatePlugins shows the save button instead of reloading themes, and
     * initPanelsVisibilityImp keeps that button visible.
     */
    private boolean isWearSetting = false;
    /**
     * True from addMusic until onActivityResult sees REQUEST_PALY_MUSIC, so leaving the room can
     * close a player screen that has not returned yet.
     */
    private boolean mAddingMusic = false;
    public static final String TAG = "ChatRoomPanelComponent";
    /**
     * Request code shared by addMusic, onActivityResult and the finishActivity call made on room
     * exit.
     */
    private static final int REQUEST_PALY_MUSIC = 8193;

    // views
    private View wearPanel;
    private View emotionPanel;
    private View bottomController;
    private View themePanel;
    private View mPropPanel;
    private View mMorePanel;
    /**
     * Parent of the bottom bar; brought to front on EVENT_CHAT_ROOM_SOME_VIEW_ADDED so the bar
     * stays above views added later.
     */
    private View mBottomControllerWrapper;
    private CirclePageIndicator mPropPageIndicator;
    private ViewPager mPropViewPager;
    /**
     * The more-functions button; getBottomItems and updateEmotionPlugins set its visibility, and
     * its image shows selected while the more panel is open.
     */
    private ImageView mIvcontrollerAndMore;
    private ImageView mMemMuteImg;
    private ImageView mMemSpeakerImg;
    private ImageView mIvEmotion;
    private ImageView mIvGift;
    private SimpleDraweeView mIvLottery;
    /**
     * Shows the balance from PropModel, capped at the text 9999999+.
     */
    private TextView mYuanBaoCount;
    private TextView mShowEnterIm;
    /**
     * Send button of the prop panel; enabled with white text only while a gift is selected, and
     * set back to disabled whenever panels are rearranged with a selection present.
     */
    private TextView mPropConfirm;

    // menu bar
    private TextView mTvDressUp;
    private TextView mTvCloseTheme;
    private TextView mTvSaveDress;
    /**
     * Red star on the more button, set by updateFunctionRedPoint, showFunctionBtnAndRedpoint and
     * updateEmotionPlugins.
     */
    private View mMoreFuncRedStarView;

    // adapters
    private PluginsAdapter mPluginsAdapter;
    /**
     * mPluginsAdapter backs the theme pager and mEmotionsAdapter the emotion pager; both are
     * created in onCreateView and stopped in onStop.
     */
    private PluginsAdapter mEmotionsAdapter;
    private PropPagersAdapter mPropPagersAdapter;

    private WearsAdapter mWearsAdapter;
    private MoreFuncPagesAdapter mMoreFuncPagesAdapter;

    // themes
    private SimpleDraweeView mChatRoomThemeBackground;
    /**
     * Seat wear state of the current theme: edited in place by the wear picker, replaced by
     * updateThemeStatus when a status for this room arrives, and sent to ThemeManager on save.
     */
    private ThemeStatus themeStatus = new ThemeStatus();

    /**
     * Created on first show and destroyed in onDestroy.
     */
    private LotteryPanelDialog mLotteryDialog;
    /**
     * Default lottery page; replaced by the jump link of a lottery switch response when that link
     * is non-empty.
     */
    private String mLotteryUrl = "https://h5-static.example/lottery/index.html";
    /**
     * Dialog height from the switch response; read only when the dialog is first created, so a
     * later response does not resize an existing dialog.
     */
    private int mLotteryHeight = 0;

    /**
     * Assigns the tapped wear to the seat chosen earlier. The wear index is the adapter item id
     * offset by the theme's wearIndexStart: item id 2 with wearIndexStart 10 stores 12 in
     * seatWearStatus for that seat.
     */
    private AdapterView.OnItemClickListener mWearItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick (
                AdapterView<?> parent,
                View view,
                int position,
                long id) {

            ThemeInfo themeInfo = ThemeManager.getInstance().getCurrentTheme();
            // Without a current theme nothing can be worn, so the seat choice is dropped and the
            // theme grid refreshed.
            if (themeInfo == null) {
                currentSetWearSeat = -1;
                updatePlugins();
                return;
            }

            int index = ((int)parent.getAdapter().getItemId(position)) + themeInfo.wearIndexStart;
            // Writes only when a seat was chosen and the theme is valid and open-enabled;
            // otherwise the tap just clears the seat choice below.
            if (currentSetWearSeat >= 0 &&
                themeInfo != null &&
                themeInfo.valid() &&
                themeInfo.isOpenEnable()) {

                // Edits the shared themeStatus in place; ThemeManager only receives it when the
                // save button sends themeStatus.
                themeStatus.seatWearStatus[currentSetWearSeat] = index;

                // Pushes the new wear to the seat views, then closes every panel.
                updateOwWearView(themeInfo, themeStatus);
                updateThemeStatus(themeStatus);
                initPanelsVisibility(null);
            }
            // Each pick consumes the seat choice, so the next wear needs a new seat selection.
            currentSetWearSeat = -1;
            updatePlugins();
        }
    };

    /**
     * Enters wear mode for the owner; non-owners and rooms without a current theme are ignored.
     * Entering clears the seat choice and refreshes the wears and both plugin pagers; a repeated
     * tap while already in wear mode only closes the panels again and re-sends the wear view and
     * status to the seats.
     */
    private View.OnClickListener owSettingDressClick = new View.OnClickListener() {
        @Override
        public void onClick (View v) {
            // 不是房主，		 服务器未打开 主题．不让换装
            if (mOwUid != myUid) {
                return;
            }

            if (ThemeManager.getInstance().getCurrentTheme() == null) {
                return;
            }

            if (!isWearSetting) {
                isWearSetting = true;
                currentSetWearSeat = -1;

                mWearsAdapter.update();
                updatePlugins();
                updateEmotionPlugins();
            }

            initPanelsVisibility(null);
            updateOwWearView(ThemeManager.getInstance().getCurrentTheme(), themeStatus);
            updateWearStatus(isWearSetting);
        }
    };

    /**
     * Leaves wear mode and sends themeStatus to ThemeManager for myUid and mRoomId. Besides the
     * owner and current-theme checks it needs a network; offline, the network check shows its
     * toast and wear mode continues unchanged.
     */
    private View.OnClickListener owSaveDressClick = new View.OnClickListener() {
        @Override
        public void onClick (View v) {
            if (mOwUid != myUid) {
                return;
            }

            if (ThemeManager.getInstance().getCurrentTheme() == null) {
                return;
            }

            if (!NetworkStatUtils.checkNetworkStatOrToast(AppContext.getContext())) {
                return;
            }

            if (isWearSetting) {
                isWearSetting = false;
                currentSetWearSeat = -1;

                mWearsAdapter.update();
                ThemeManager.getInstance().updateThemeStatus(myUid, mRoomId, themeStatus);
                updatePlugins();
                updateEmotionPlugins();

                initPanelsVisibility(null);
                updateOwWearView(ThemeManager.getInstance().getCurrentTheme(), themeStatus);
                updateWearStatus(isWearSetting);
                // Hides the save button itself; updatePlugins and initPanelsVisibilityImp only
                // show it while isWearSetting is true.
                v.setVisibility(View.GONE);
            }
        }
    };

    private PropModel.DefaultPropCallBack mPropCallBack =
        new PropModel.DefaultPropCallBack() {

            @Override
            public void onGetUserYuanBaoInfoSuccess () {
                // Example: a balance of 12000000 shows 9999999+, while 9999999 shows as itself.
                if (PropModel.getInstance().getYuanBaoCount() > 9999999) {
                    mYuanBaoCount.setText("9999999+");
                } else {
                    mYuanBaoCount.setText(String.valueOf(PropModel.getInstance().getYuanBaoCount()));
                }
            }

            @Override
            public void onSendPropGiftListFail (int reason, String msg) {
                // Reason 420 has its own string; any other reason shows the server message, or
                // nothing when that message is empty.
                if (reason == 420) {
                    ToastUtils.show(R.string.cannot_send_gift_to_official, Toast.LENGTH_SHORT);
                } else {
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtils.show(msg, Toast.LENGTH_SHORT);
                    }
                }
            }

            @Override
            public void onGetPropGiftListSuccess () {
                // An empty list changes nothing here.
                if (PropModel.getInstance().getVisiblePropList().size() > 0) {
                    // Rebuilds the more-function items first, since getBottomItems adds or drops
                    // the prop item by whether the visible list is empty.
                    updateFunctionItems(
                            mActivityServiceWrapper.getComponent().get(IMicSeatComponent.class).isIamOnMic());
                    mPropPagersAdapter.setPropList(PropModel.getInstance().getVisiblePropList());
                    ViewGroup.LayoutParams params = mPropPanel.getLayoutParams();
                    // Without a page indicator the panel is 195dp high; with one it is 205dp,
                    // leaving 10dp for the dots. initPropPanel applies the same rule.
                    if (mPropPagersAdapter.isHidePageIndicator()) {
                        mPropPageIndicator.setVisibility(View.GONE);
                        params.height = OsUtil.dpToPx(195);
                    } else {
                        mPropPageIndicator.setViewPager(mPropViewPager);
                        params.height = OsUtil.dpToPx(205);
                    }
                    mPropPanel.setLayoutParams(params);
                }
            }
        };

    private EmotionManager.EmotionListener mEmotionListener =
        new EmotionManager.EmotionListener() {
            @Override
            public void onSendFail (int reason, String msg) {
                // On a failed send the mic seat component is notified through
                // notifyEmotionReceive; the reason and message are not shown.
                notifyEmotionReceive(true);
            }

            @Override
            public void onSendEmotionReceive (
                    EmotionInfo emotion,
                    int num,
                    int counter,
                    int usr,
                    long time) {
                if (emotion != null) {
                    // Reports the received emotion's Chinese and English names, separated by a
                    // space, through report6 with code 6; a null emotion reports nothing.
                    RoomReport.Companion.report6(6, emotion.cnName + " " + emotion.enName);
                }
            }

            @Override
            public void onSendEmotionInfoList (List<EmotionInfo> list) {
                // The two adapters refresh separately, each only once its pager exists, and each
                // refresh is posted through RunUtils.runOnUiThread so the views change on the UI
                // thread.
                if (mPluginsAdapter != null) {
                    Log.i("EMOTION", "onSendEmotionInfoList");
                    RunUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run () {
                            updatePlugins();
                        }
                    });
                }
                if (mEmotionsAdapter != null) {
                    Log.i("EMOTION", "onSendEmotionInfoList");
                    RunUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run () {
                            updateEmotionPlugins();
                        }
                    });
                }
            }
        };

    private ThemeManager.ThemeListener mThemeListener =
        new ThemeManager.ThemeListener() {
            @Override
            public void onGetThemeConfigAck (ThemeConfig config) {
                updatePlugins();
            }

            @Override
            public void onUpdateThemeStatusAck (int index, int code, long roomId) {
            }

            @Override
            public void onOpenThemeAck (int id, long roomId, int reserve, int result) {
                // Result 3 removes that theme from the theme pager and shows the theme_overdue
                // toast; other results change nothing here.
                if (result == 3) {
                    mPluginsAdapter.removeTheme(id);
                    ToastUtils.show(R.string.theme_overdue, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onGetThemeStatusAck (int code, int index, long roomId, ThemeStatus themeStatus) {
                // Goes through the room and null filters of updateThemeStatus(long, int,
                // ThemeStatus).
                updateThemeStatus(roomId, index, themeStatus);
            }

            @Override
            public void onGetThemeListAck (Map<Long, Integer> roomIds) {
            }

            @Override
            public void onOpenThemeList (List<ThemeInfo> themes) {
                updatePlugins();
            }

            @Override
            public void onOpFailed (int code, String msg) {
            }

            @Override
            public void onOpenNotify (boolean open) {
                // A non-owner only sees the owner's dress view, visible exactly when themes are
                // open.
                if (!isIamRoomOwner()) {
                    setOwDressViewVisibility(open ? View.VISIBLE : View.GONE);
                } else {
                    int visibility = View.VISIBLE;
                    // For the owner, close-theme appears only when themes are open and at least
                    // one is openable, and dress-up also needs wears on the current theme. Save
                    // stays hidden here until wear mode shows it.
                    if (open && !ThemeManager.getInstance().getOpenableThemes().isEmpty()) {
                        mTvCloseTheme.setVisibility(View.VISIBLE);

                        if (ThemeManager.getInstance().isCurrentThemeHasWears()) {
                            mTvDressUp.setVisibility(View.VISIBLE);
                        } else {
                            mTvDressUp.setVisibility(View.GONE);
                        }
                        mTvSaveDress.setVisibility(View.GONE);
                    } else {
                        mTvCloseTheme.setVisibility(View.GONE);
                        mTvDressUp.setVisibility(View.GONE);
                        mTvSaveDress.setVisibility(View.GONE);
                        visibility = View.GONE;
                    }

                    setOwDressViewVisibility(visibility);
                    // Tells the seats whether wear mode is on, after the dress view visibility has
                    // changed.
                    updateMicSeatWearStatus(isWearSetting);
                }
            }
        };

    private GroupCallManager.DefaultChatroomCallback mCallBack =
        new GroupCallManager.DefaultChatroomCallback() {
            @Override
            public void onOpenThemeNotify (long roomId, int themeId, int state, ThemeStatus status) {
                // An open state makes themeId current with the pushed status; any other state
                // resets the theme id before the status is applied.
                if (ThemeStatus.isOpen(state)) {
                    ThemeManager.getInstance().setCurrentTheme(themeId, status);
                } else {
                    ThemeManager.getInstance().resetThemeId();
                }

                updateThemeStatus(roomId, themeId, status);

                // Redraws the theme pager after the current theme changed.
                mPluginsAdapter.notifyDataSetChanged();

                if (ThemeManager.getInstance().isCurrentThemeHasWears()) {
                    mTvDressUp.setVisibility(View.VISIBLE);
                } else {
                    mTvDressUp.setVisibility(View.GONE);
                }
            }

            @Override
            public void onUpdateThemeStatusNotify (
                    long roomId,
                    int themeId,
                    ThemeStatus themeStatus) {
                updateThemeStatus(roomId, themeId, themeStatus);
            }
        };

    private RoomAttrListener mAttrCallback =
        new DefRoomAttrCallback() {
            @Override
            public void onRoomAttrChanged (int roomId, boolean isValueSet) {
                // The argument is tested as a bit mask: notifyRoomFlagChange runs only when bit
                // 0x20 is set.
                if ((roomId & 0x20) != 0) {
                    mMoreFuncPagesAdapter.notifyRoomFlagChange();
                }
            }

            @Override
            public void onRoomVoiceQualityNotify (boolean isPause) {
                // Every voice quality notify refreshes the room flags, whatever isPause says.
                mMoreFuncPagesAdapter.notifyRoomFlagChange();
            }

            @Override
            public void onRoomVoiceQualityRes (int rescode, boolean isPause) {
                // A voice quality reply rebuilds the item list, so the high quality entry switches
                // between its open and close text, which getBottomItems picks from isPaused of the
                // current room.
                updateFunctionItems(
                        mActivityServiceWrapper.getComponent().get(IMicSeatComponent.class).isIamOnMic());
            }
        };

    /**
     * Binds the open-IM button: it closes all panels, then shows the chat input bar through the
     * chat view model, unless wear mode is on, in which case a long toast explains why.
     */
    private void initEnterImBtn () {
        mShowEnterIm =
            (TextView)
                mActivityServiceWrapper.findViewById(R.id.btn_chatroom_open_im);
        mShowEnterIm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                initPanelsVisibility(null);
                if (isWearSetting()) {
                    ToastUtils.show(R.string.is_wear_setting_notification, Toast.LENGTH_LONG);
                } else {
                    CRMainCtrl.Inst().getImCtrl().getChatVM().mIsShowChatBottom.set(true);
                }
            }
        });
    }

    /**
     * Binds the lottery button, whose visibility onUserNameBindingEvent decides; it also looks up
     * the more panel that initMoreFuncPanel sets.
     */
    public void initLotteryPanel () {
        mMorePanel =
            mActivityServiceWrapper.findViewById(R.id.rl_more_function);
        mIvLottery =
                (SimpleDraweeView)
                        mActivityServiceWrapper.findViewById(R.id.btn_lottery);
        mIvLottery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                showLotteryDialog();
                RoomReport.Companion.report578(7);
            }
        });
    }

    /**
     * Binds the gift button, which opens the gift board through the pop menu component after
     * reporting a stat event.
     */
    public void initGiftPanel () {
        mMorePanel =
                mActivityServiceWrapper.findViewById(R.id.rl_more_function);
        mIvGift =
                (ImageView)
                        mActivityServiceWrapper.findViewById(R.id.btn_gift_entrance);

        // throttleFirst lets only the first click of each 300 ms window through, so a quick double
        // tap opens one board.
        ViewClickObservables.clicks(mIvGift)
                .throttleFirst(300L, TimeUnit.MILLISECONDS)
                .subscribe((Consumer<Unit>) ignored -> {
                    RoomInfo2 info = RoomSessionManager.getInstance().getCurrentRoom();
                    // Outside a room the click is ignored.
                    if (info != null) {
                        Log.i(TAG, "click gift panel");
                        Map<String, String> extraMap = new HashMap<>();
                        extraMap.put("action", "10");
                        extraMap.put("gift_panel_source", "3");
                        BLiveStatSdk.getInstance().reportEvent("01011009", extraMap);

                        // Asks the pop menu component, through MvpComponentUtil.runIfNotNull, to
                        // show the gift board with arguments 0 and true.
                        MvpComponentUtil.runIfNotNull(mManager, IPopMenuComponent.class,
                                component -> component.showGiftBoardDialog(0, true));
                    }
                });
    }

    /**
     * Creates the dialog once with the height known at that moment, then loads mLotteryUrl on
     * every show, so a newer jump link applies on the next open.
     */
    @Override
    public void showLotteryDialog () {
        if (mLotteryDialog == null) {
            mLotteryDialog = new LotteryPanelDialog(mActivityServiceWrapper.getContext(), mLotteryHeight);
        }
        mLotteryDialog.load(mLotteryUrl).show();
    }

    /**
     * Sticky subscription: on register in onViewCreated, EventBus delivers the last event of this
     * type posted as sticky, so a response that arrived earlier still sets the button. mIvLottery
     * is bound in onCreateView, which runs before that.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onUserNameBindingEvent (PCS_GetUserRouletteSwitchRes res) {
        // Switch 1 shows the button and takes the optional icon and link and the height; any other
        // value hides it.
        if (res.getSwitch() == 1) {
            mIvLottery.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(res.getIcon())) {
                mIvLottery.setImageURI(res.getIcon());
            }

            if (!TextUtils.isEmpty(res.getJumplink())) {
                mLotteryUrl = res.getJumplink();
            }
            // The height is taken even when 0; it matters only if the dialog has not been created
            // yet.
            mLotteryHeight = res.getHeight();
        } else {
            mIvLottery.setVisibility(View.GONE);
        }
    }

    /**
     * Only these bus events reach onEvent.
     */
    @Override
    public ComponentBusEvent[] getEvents () {
        return new ComponentBusEvent[] {
            ComponentBusEvent.EVENT_EXIT_ROOM,
            ComponentBusEvent.EVENT_CHATROOMACTIVITY_ONYYCREATE,
            ComponentBusEvent.EVENT_UPDATE_MY_MIC_STATE,
            ComponentBusEvent.EVENT_UPDATE_MY_SPEAKER_STATE,
            ComponentBusEvent.EVENT_CHAT_ROOM_SOME_VIEW_ADDED,
            ComponentBusEvent.EVENT_EARPHONE_DISCONNECT
        };
    }

    /**
     * initThemePanel must run before initWearPanel, or the close-theme button it finds would be
     * null when initWearPanel wires it. All inits precede the final initPanelsVisibility(null),
     * which reads every panel and the prop adapter.
     */
    @Override
    public void onCreateView () {
        this.bottomController =
            mActivityServiceWrapper.findViewById(R.id.chatroom_bottom_layout);
        this.mBottomControllerWrapper =
            mActivityServiceWrapper.findViewById(R.id.rl_chatroom_bottom);

        initEnterImBtn();
        initVoicePanel();
        initPropPanel();
        initThemePanel();
        initWearPanel();
        initEmotionPanel();
        initMoreFuncPanel();
        initLotteryPanel();
        initGiftPanel();
        initPanelsVisibility(null);
    }

    /**
     * Reads the own uid and mic seat manager before registering listeners, since those callbacks
     * use both.
     */
    @Override
    public void onViewCreated () {
        this.myUid = ConfigCache.instance().myUid();
        micSeatManager = MicSeatManager.getInstance();
        // Alpha 0x14 is 20 of 255, about 8% opaque: the closed-bar background that
        // initPanelsVisibilityImp also restores when no panel is open.
        bottomController.setBackgroundColor(Color.argb(0x14, 0x0B, 0x00, 0x1A));

        GroupCallManager.getInstance(AppContext.getContext()).addChatroomCallBack(mCallBack);
        PropModel.getInstance().addPropCallBack(mPropCallBack);
        EmotionManager.getInstance().addEmotionListener(mEmotionListener);
        ThemeManager.getInstance().addThemeListener(mThemeListener);
        RoomSessionManager.getInstance().addListener(mAttrCallback);
        // Asks for the lottery switch; the response reaches onUserNameBindingEvent.
        LotteryManager.INSTANCE.pullLotterySwitch();

        // Registered last; onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }

    /**
     * Clears mAddingMusic when the player screen returns, whatever its result code.
     */
    @Override
    public void onActivityResult (int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_PALY_MUSIC) {
            mAddingMusic = false;
        }
    }

    /**
     * Passing a panel toggles it and closes the others; null closes all of them.
     */
    @Override
    public void initPanelsVisibility (View view) {
        initPanelsVisibilityImp(view);
    }

    @Override
    public void registerComponent (MutableRegistry registry) {
        registry.register(IChatRoomPanelComponent.class, this);
    }

    @Override
    public void unregisterComponent (MutableRegistry registry) {
        registry.unregister(IChatRoomPanelComponent.class);
    }

    @Override
    public void onEvent (ComponentBusEvent type, SparseArray<Object> extra) {
        switch (type) {
            // Activity created: loads emotions and themes, loads the prop list only if none is
            // visible yet, then builds the more items, checks red points, fetches this room's
            // theme status and refreshes both pagers.
            case EVENT_CHATROOMACTIVITY_ONYYCREATE:
                EmotionManager.getInstance().getAllEmotions();
                ThemeManager.getInstance().getAllThemes();
                if (PropModel.getInstance().getVisiblePropList().size() == 0) {
                    PropModel.getInstance().getPropGiftList();
                }

                updateFunctionItems(isAmIOnMic());
                checkFunctionRedPoint();
                ThemeManager.getInstance().getThemeStatus(myUid, mRoomId);
                updatePlugins();
                updateEmotionPlugins();
                break;

            case EVENT_EXIT_ROOM:
                // Only while the player screen started by addMusic has not returned;
                // finishActivity closes the activity started with that request code.
                if (mAddingMusic) {
                    mActivityServiceWrapper.finishActivity(REQUEST_PALY_MUSIC);
                }
                break;

            case EVENT_UPDATE_MY_MIC_STATE:

                updateMicState();
                break;

            case EVENT_UPDATE_MY_SPEAKER_STATE:
                updateSpeakerState();
                break;

            case EVENT_CHAT_ROOM_SOME_VIEW_ADDED:
                // Keeps the bar above a newly added view.
                mBottomControllerWrapper.bringToFront();
                break;

            case EVENT_EARPHONE_DISCONNECT:
                // The tip shows once: the flag is stored before showing, so later disconnects
                // never show it again, and it only shows while the activity is running.
                if (mActivityServiceWrapper.isRunning() && !SharePrefManager.getHasShowEarphoneDisconnectTip(mActivityServiceWrapper.getContext())) {
                    SharePrefManager.setHasShowEarphoneDisconnectTip(mActivityServiceWrapper.getContext(), true);

                    PopupWindow window = new PopupWindow();
                    window.setHeight(ScreenUtils.dpToPx(51.0F));
                    window.setWidth(ScreenUtils.dpToPx(180.0F));
                    window.setBackgroundDrawable(AppContext.getContext().getResources().getDrawable(R.drawable.earphone_disconnect_tip));
                    window.setOutsideTouchable(true);
                    window.setFocusable(true);
                    // The content is an empty layout; what shows is the background drawable at 180
                    // by 51 dp.
                    window.setContentView(new LinearLayout(mActivityServiceWrapper.getContext()));
                    int[] location = new int[2];
                    mMemSpeakerImg.getLocationOnScreen(location);
                    // Places the popup above the speaker icon with a 10dp gap: y is icon top minus
                    // popup height minus 10dp. At density 3 with the icon top at 1800px that is
                    // 1800 - 153 - 30 = 1617px.
                    window.showAtLocation(mMemSpeakerImg, Gravity.NO_GRAVITY, location[0], location[1] - window.getHeight() - ScreenUtils.dpToPx(10.0F));
                }
                break;
        }
    }

    /**
     * With the mic seat decoration switch on, asks the server for entries since the stored time;
     * the reply stores the server time, may set the red point flag and refreshes the star. With
     * the switch off it only refreshes.
     */
    public void checkFunctionRedPoint () {
        Log.i(TAG, "checkFunctionRedPoint");
        if (SharePrefManager.isMicSeatDecSwitchOpen(AppContext.getContext())) {
            long lastTime = SharePrefManager.getMicSeatDecRedPointLastTime(AppContext.getContext());
            Log.i(TAG, "getRedPoint " + lastTime);
            MicSeatDecProtoHelper.Companion.getRedPoint(lastTime, new RequestUICallback<PCS_GetLatestAFListRes>() {

                @Override
                public void onUIResponse (PCS_GetLatestAFListRes res) {
                    Log.i(TAG, "getRedPoint onUIResponse PCS_GetLatestAFListRes: res = " + res);
                    // A non-zero rescode leaves the stored time and flag unchanged and skips the
                    // refresh.
                    if (res.rescode == 0) {
                        // Stores now before scanning; the scan still compares with the old
                        // lastTime captured above.
                        SharePrefManager.setMicSeatDecRedPointLastTime(mActivityServiceWrapper.getContext(), res.now);
                        boolean isRedPoint = false;
                        for (int i = 0; i < res.af.size(); i++) {
                            // An entry counts only strictly between the last check and now.
                            // Example: lastTime 100 and now 200: onlineTime 150 counts, 100 and
                            // 200 do not.
                            if (res.af.get(i).onlineTime > lastTime && res.af.get(i).onlineTime < res.now) {
                                isRedPoint = true;
                            }
                        }
                        // The flag is only ever set here; opening the mic seat decoration item
                        // clears it.
                        if (!SharePrefManager.getMicSeatDecRedPointShow(AppContext.getContext()) && isRedPoint) {
                            SharePrefManager.setMicSeatDecShowRedPoint(mActivityServiceWrapper.getContext(), true);
                        }
                        updateFunctionRedPoint(isAmIOnMic());
                    }
                }
                @Override
                public void onUITimeout () {
                    // A timeout only logs; the star keeps its state.
                    Log.i(TAG, "onUIResponse PCS_GetAvatarFrameRedPointRes");
                }
            });
        } else {
            updateFunctionRedPoint(isAmIOnMic());
        }
    }

    /**
     * Marks the mic seat decoration item (switch on and flag set) and the car item (flag set) on
     * the pager, and shows the star when either is marked, but only for the owner or a user on
     * mic. Example: a listener off mic with the car flag set keeps the car item marked but sees no
     * star.
     */
    @Override
    public void updateFunctionRedPoint (boolean isOnMic) {
        Log.i(TAG, "updateFunctionRedPoint");
        boolean red = false;
        if (SharePrefManager.isMicSeatDecSwitchOpen(AppContext.getContext())
                && SharePrefManager.getMicSeatDecRedPointShow(AppContext.getContext())) {
            mMoreFuncPagesAdapter.addRedStarItem(R.drawable.chat_room_bottom_more_micseatdec);
            red = true;
        } else {
            mMoreFuncPagesAdapter.removeRedStarItem(R.drawable.chat_room_bottom_more_micseatdec);
        }

        if (SharePrefManager.getCarShowRedPoint()) {
            mMoreFuncPagesAdapter.addRedStarItem(R.drawable.chat_room_bottom_more_car);
            red = true;
        } else {
            mMoreFuncPagesAdapter.removeRedStarItem(R.drawable.chat_room_bottom_more_car);
        }

        if (!isIamRoomOwner() && !isOnMic) {
            mMoreFuncRedStarView.setVisibility(View.GONE);
        } else {
            if (red) {
                mMoreFuncRedStarView.setVisibility(View.VISIBLE);
            } else {
                mMoreFuncRedStarView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Replaces the pager's items with the list built for isOnMic, then recomputes the red marks
     * and the star for that list.
     */
    @Override
    public void updateFunctionItems (boolean isOnMic) {
        List<MoreFuncSinglePageAdapter.ChatRoomBottomItem> items = getBottomItems(isOnMic);
        Log.i(TAG, "updateFunctionItems: " + items);
        mMoreFuncPagesAdapter.setContentItemList(items);

        updateFunctionRedPoint(isOnMic);
    }

    /**
     * Refreshes the balance when coming back with the prop panel open.
     */
    @Override
    public void onResume (LifecycleOwner owner) {
        super.onResume(owner);

        if (mPropPanel != null && mPropPanel.getVisibility() == View.VISIBLE) {
            PropModel.getInstance().getUserYuanBaoInfo();
        }
    }

    /**
     * Stops both plugin adapters; they are created in onCreateView, which must have run.
     */
    @Override
    public void onStop (LifecycleOwner owner) {
        super.onStop(owner);

        mPluginsAdapter.stop();
        mEmotionsAdapter.stop();
    }

    @Override
    public void onDestroy (LifecycleOwner owner) {
        super.onDestroy(owner);

        PropModel.getInstance().removePropCallBack(mPropCallBack);
        EmotionManager.getInstance().removeEmotionListener(mEmotionListener);
        ThemeManager.getInstance().removeThemeListener(mThemeListener);
        GroupCallManager.getInstance(AppContext.getContext()).removeChatroomCallBack(mCallBack);
        RoomSessionManager.getInstance().removeListener(mAttrCallback);
        destroyLotteryDialog();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Destroys and forgets the dialog, so a later show would build a new one.
     */
    private void destroyLotteryDialog () {
        if (mLotteryDialog != null) {
            mLotteryDialog.destroySelf();
            mLotteryDialog = null;
        }
    }

    /**
     * True between a dress-up tap and a successful save.
     */
    @Override
    public boolean isWearSetting () {
        return isWearSetting;
    }

    /**
     * The next wear pick applies to this seat; a value below 0 makes the pick do nothing but
     * refresh.
     */
    @Override
    public void setCurrentWearSeat (int seat) {
        currentSetWearSeat = seat;
    }

    /**
     * Any touch outside the bottom bar closes all panels.
     */
    @Override
    public void onParentTouchDown (int x, int y) {
        if (!ScreenUtil.isWithinViewBounds(bottomController, (int)x, (int)y)) {
            initPanelsVisibility(null);
        }
    }

    /**
     * Toggles the wear panel under the same one-panel rule as the others.
     */
    @Override
    public void showWearPanel () {
        initPanelsVisibility(wearPanel);
    }

    /**
     * The owner or a user on a member mic gets the more button and star, and the emotion button
     * only if the adapter's updateEmotion reports something to show. Others lose both buttons and
     * the star, and the emotion adapter is not updated for them.
     */
    @Override
    public void updateEmotionPlugins () {
        if (mEmotionsAdapter != null) {
            boolean showMoreFunc = false;
            boolean showEmotion = false;
            if (isIamRoomOwner() || micSeatManager.amIOnMemMic()) {
                showMoreFunc = true;
                showEmotion = mEmotionsAdapter.updateEmotion(micSeatManager.amIOnMemMic());
            }

            if (showMoreFunc) {
                Log.i(TAG, "mIvcontrollerAndMore updateEmotionPlugins VISIBLE");
                showFunctionBtnAndRedpoint();
            } else {
                Log.i(TAG, "mIvcontrollerAndMore updateEmotionPlugins GONE");
                mIvcontrollerAndMore.setVisibility(View.GONE);
                mMoreFuncRedStarView.setVisibility(View.GONE);
            }

            if (showEmotion) {
                mIvEmotion.setVisibility(View.VISIBLE);
            } else {
                mIvEmotion.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the more button, and the star when either stored red point flag is set; unlike
     * updateFunctionRedPoint it does not consult the mic seat decoration switch.
     */
    private void showFunctionBtnAndRedpoint () {
        mIvcontrollerAndMore.setVisibility(View.VISIBLE);
        if (SharePrefManager.getMicSeatDecRedPointShow(AppContext.getContext()) || SharePrefManager.getCarShowRedPoint()) {
            mMoreFuncRedStarView.setVisibility(View.VISIBLE);
        } else {
            mMoreFuncRedStarView.setVisibility(View.GONE);
        }
    }

    /**
     * Only changes the icon; the speaker is not switched here.
     */
    @Override
    public void setIsHandsFree (boolean isHandsFree) {
        mMemSpeakerImg.setImageResource(
                isHandsFree ? R.drawable.icon_handsfree_selected : R.drawable.icon_handsfree_unselected);
    }

    /**
     * Forwards to each adapter that exists.
     */
    @Override
    public void setReceiveEnable (boolean enable) {
        if (mPluginsAdapter != null) {
            mPluginsAdapter.setReceiveEnable(enable);
        }

        if (mEmotionsAdapter != null) {
            mEmotionsAdapter.setReceiveEnable(enable);
        }
    }

    /**
     * In wear mode the theme grid is left as it is and only the save button is shown; otherwise
     * the grid reloads for the current member mic state.
     */
    @Override
    public void updatePlugins () {
        if (mPluginsAdapter != null) {
            if (isWearSetting) {
                mTvSaveDress.setVisibility(View.VISIBLE);
            } else {
                mPluginsAdapter.update(micSeatManager.amIOnMemMic());
            }
        }
    }

    private boolean isIamRoomOwner () {
        return myUid == mOwUid;
    }

    /**
     * False when no mic seat component is registered.
     */
    public boolean isAmIOnMic () {
        IMicSeatComponent component = mActivityServiceWrapper.getComponent().get(IMicSeatComponent.class);
        if (component == null) {
            return false;
        }
        return component.isIamOnMic();
    }

    /**
     * The speaker toggles at once; the mic toggles only after the permission request with code
     * 1006 is granted, and a denial shows the record and phone state permission dialog.
     */
    private void initVoicePanel () {
        mMemSpeakerImg =
            (ImageView)
                mActivityServiceWrapper.findViewById(R.id.img_chatroom_mem_speaker);
        mMemMuteImg =
            (ImageView)
                mActivityServiceWrapper.findViewById(R.id.img_chatroom_mem_mute);
        mMemSpeakerImg.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick (View v) {
                    Log.i(
                        TAG,
                        "open or close speaker, switch speaker: "
                            + RoomSessionManager.getInstance().isSpeakerOn());
                    // The icon is not changed here; it follows EVENT_UPDATE_MY_SPEAKER_STATE
                    // through updateSpeakerState.
                    RoomSessionManager.getInstance()
                        .switchSpeaker(!RoomSessionManager.getInstance().isSpeakerOn());
                }
            });

        mMemMuteImg.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick (View v) {
                    Log.i(
                        TAG,
                        "open or close mic, switch mic: isMicOn "
                            + RoomSessionManager.getInstance().isMicOn());

                    PermissionRequest request =
                        new PermissionRequest.Builder(
                                AppContext.getContext(), 1006)
                            .setPermRequestListener(
                                new PermissionsManager.PermissionRequestListener() {

                                    @Override
                                    public void onPermissionGranted () {
                                        RoomSessionManager.getInstance()
                                            .switchMic(!RoomSessionManager.getInstance().isMicOn());
                                    }

                                    @Override
                                    public void onPermissionDenied () {
                                        PermissionUtils.showRecordAndPhoneStatePermDialog(
                                            (Activity) mActivityServiceWrapper.getContext(),
                                            null);
                                    }
                                })
                            .build();
                    PermissionsManager.getInstance()
                        .requestPermissions(
                            (Activity) mActivityServiceWrapper.getContext(), request);
                }
            });
    }

    /**
     * Binds the more button, which refuses in wear mode, and the more-functions pager, whose item
     * clicks dispatch on the item id compared with text string resources.
     */
    private void initMoreFuncPanel () {
        mMorePanel =
                mActivityServiceWrapper.findViewById(R.id.rl_more_function);
        mMoreFuncRedStarView =
            mActivityServiceWrapper.findViewById(R.id.iv_more_function_red_star);
        mIvcontrollerAndMore =
            (ImageView)
                mActivityServiceWrapper.findViewById(R.id.btn_more_function);
        mIvcontrollerAndMore.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick (View v) {
                    for (int i = 0; i < micSeatManager.getMicSeat().length; i++) {}

                    if (isWearSetting) {
                        ToastUtils.show(R.string.is_wear_setting_notification, Toast.LENGTH_SHORT);
                        return;
                    }
                    initPanelsVisibility(mMorePanel);
                }
            });

        ViewPager mMoreFuncViewPager =
            (ViewPager) mActivityServiceWrapper.findViewById(R.id.vp_more_function);

        mMoreFuncPagesAdapter = new MoreFuncPagesAdapter();
        mMoreFuncPagesAdapter.setOnItemClickListener(
            new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick (
                        AdapterView<?> adapterView, View view, int pos, long id) {
                    // The id is compared with the textRes values set in getBottomItems; branches
                    // are tested in order and an unmatched id does nothing.
                    final int itemRes = (int) id;
                    if (itemRes == R.string.chat_room_bottom_more_theme) {
                        // A non-owner tapping the theme item gets the prop panel instead.
                        if (!isIamRoomOwner()) {
                            initPanelsVisibility(mPropPanel);
                            return;
                        }
                        // The themes are listed as the panel opens (the toggle below runs at once
                        // on the main thread, so the panel is no longer GONE after it).
                        if (themePanel.getVisibility() == View.GONE) {
                            updatePlugins();
                        }
                        initPanelsVisibility(themePanel);
                    } else if (itemRes == R.string.chat_room_bottom_more_music) {
                        RoomInfo2 info = RoomSessionManager.getInstance().getCurrentRoom();
                        // Without a current room the music item does nothing but log.
                        if (null == info) {
                            Log.w(TAG, "onItemClick: roomEntity is null");
                            return;
                        }

                        // canIPlayMusicIfNotToast shows its own toast when it refuses.
                        if (micSeatManager.canIPlayMusicIfNotToast(
                                mActivityServiceWrapper.getContext())) {
                            // Status 1 shows the ktv_room_did_not_support_this_feature toast; any
                            // other status asks for permission 1006, plays music on grant and does
                            // nothing on denial.
                            if (info.getStatus() != 1) {
                                PermissionRequest request =
                                    new PermissionRequest.Builder(
                                            AppContext.getContext(),
                                            1006)
                                        .setPermRequestListener(
                                            new PermissionsManager
                                                .PermissionRequestListener() {
                                                @Override
                                                public void onPermissionGranted () {
                                                    handlePlayMusic();
                                                }

                                                @Override
                                                public void onPermissionDenied () {}
                                            })
                                        .build();

                                PermissionsManager.getInstance()
                                    .requestPermissions(
                                        (Activity)
                                            mActivityServiceWrapper.getContext(),
                                        request);
                            } else {
                                ToastUtils.show(
                                    AppContext.getContext()
                                        .getString(
                                            R.string.ktv_room_did_not_support_this_feature),
                                    Toast.LENGTH_LONG);
                            }
                        }
                    } else if (itemRes == R.string.chat_room_bottom_more_micseatdec) {
                        // Passes the flag as it was before clearing it, then clears it and
                        // refreshes the star.
                        openMicSeatDecActivity(SharePrefManager.getMicSeatDecRedPointShow(AppContext.getContext()));
                        SharePrefManager.setMicSeatDecShowRedPoint(AppContext.getContext(), false);
                        updateFunctionRedPoint(isAmIOnMic());
                    } else if (itemRes == R.string.chat_room_bottom_more_car) {
                        Intent intent = new Intent();
                        intent.setClass(mActivityServiceWrapper.getContext(), FragmentContainerActivity.class);
                        intent.putExtra("type_fragment_container", FragmentContainerActivity.FragmentEnum.MY_CAR);
                        mActivityServiceWrapper.startActivity(intent);
                        // Opening the car screen clears the car red point.
                        SharePrefManager.setCarShowRedPoint(false);
                        updateFunctionRedPoint(isAmIOnMic());
                    } else if (itemRes == R.string.chat_room_bottom_more_prop) {
                        initPanelsVisibility(mPropPanel);
                    } else if (itemRes == R.string.chat_room_bottom_more_note) { // note
                        // Closes the panels before leaving for the note screen.
                        initPanelsVisibility(null);
                        mActivityServiceWrapper.startActivity(
                            new Intent(
                                mActivityServiceWrapper.getContext(),
                                ChatRoomNoteActivity.class));
                        BLiveStatSdk.getInstance().reportEvent(
                            "0103029",
                            BigoStatUtil.setEventMap(
                                mActivityServiceWrapper.getPageId(),
                                ChatroomActivity.class,
                                ChatRoomNoteActivity.class.getSimpleName(),
                                null));
                    } else if (itemRes
                            == R.string.chat_room_bottom_more_admin) {
                        initPanelsVisibility(null);
                        Intent intent =
                            new Intent(
                                mActivityServiceWrapper.getContext(),
                                ShowAdminActivity.class);
                        // The admin screen gets the room's id, name and owner uid, with
                        // invite_on_mic false.
                        intent.putExtra("room_id", mRoomId);
                        intent.putExtra("room_name", mRoomName);
                        intent.putExtra("owner_id", mOwUid);
                        intent.putExtra("invite_on_mic", false);
                        mActivityServiceWrapper.startActivity(intent);
                        BLiveStatSdk.getInstance().reportEvent(
                            "0103030",
                            BigoStatUtil.setEventMap(
                                mActivityServiceWrapper.getPageId(),
                                ChatroomActivity.class,
                                ShowAdminActivity.class.getSimpleName(),
                                null));
                    } else if (itemRes == R.string.chat_room_bottom_more_high_quality) {
                        // Only asks; high quality turns on if the dialog's positive button is
                        // pressed. The stat extra is null when the room is paused and OFF
                        // otherwise.
                        showVoiceQualityModeDialog();
                        initPanelsVisibility(null);
                        BLiveStatSdk.getInstance().reportEvent(
                            "0103001",
                            BigoStatUtil.setEventMap(
                                mActivityServiceWrapper.getPageId(),
                                ChatroomActivity.class,
                                ChatroomActivity.class.getSimpleName(),
                                isHighQualityMode() ? null : "OFF"));
                    } else if (itemRes == R.string.chat_room_bottom_close_high_quality) {
                        // Turns high quality off at once, with no dialog.
                        RoomSessionManager.getInstance().switchHighQuality(false);
                        initPanelsVisibility(null);
                    }
                }
            });

        mMoreFuncViewPager.setAdapter(mMoreFuncPagesAdapter);
    }

    /**
     * Starts the mic seat decoration screen for this room, with the red point flag passed as
     * HAS_REDPOINT.
     */
    private void openMicSeatDecActivity (boolean isRedPoint) {
        Intent intent = new Intent(mActivityServiceWrapper.getContext(), MicSeatDecActivity.class);
        intent.putExtra("ROOMID", mRoomId);
        intent.putExtra("HAS_REDPOINT", isRedPoint);
        mActivityServiceWrapper.startActivity(intent);
    }

    /**
     * Binds the emotion pager, its indicator and the emotion button that toggles the panel.
     */
    private void initEmotionPanel () {
        emotionPanel =
            mActivityServiceWrapper.findViewById(R.id.layout_bottom_emotion);
        mIvEmotion =
            (ImageView)
                mActivityServiceWrapper.findViewById(R.id.btn_chatroom_emotion);
        ViewPager emotionPageVp =
            (ViewPager) mActivityServiceWrapper.findViewById(R.id.emotion_view_pager);
        // Keeps one page on each side of the current page alive.
        emotionPageVp.setOffscreenPageLimit(1);

        mEmotionsAdapter = new PluginsAdapter(mActivityServiceWrapper);
        emotionPageVp.setAdapter(mEmotionsAdapter);
        CirclePageIndicator emotionPageIndicator =
            (CirclePageIndicator)
                mActivityServiceWrapper.findViewById(R.id.emotion_page_indicator);
        emotionPageIndicator.setViewPager(emotionPageVp);

        mIvEmotion.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick (View v) {
                    if (isWearSetting) {
                        ToastUtils.show(R.string.is_wear_setting_notification, Toast.LENGTH_SHORT);
                        return;
                    }
                    initPanelsVisibility(emotionPanel);
                    // If the toggle has already been applied, GONE here means this tap closed the
                    // panel, and the emotion plugins are refreshed at that point.
                    if (emotionPanel.getVisibility() == View.GONE) {
                        updateEmotionPlugins();
                    }
                }
            });
    }

    /**
     * Wires the dress-up, close-theme and save buttons and the wear pager. mTvCloseTheme is found
     * in initThemePanel, which onCreateView calls first.
     */
    private void initWearPanel () {
        mTvDressUp =
            (TextView) mActivityServiceWrapper.findViewById(R.id.tv_dress_up);
        mTvSaveDress =
            (TextView) mActivityServiceWrapper.findViewById(R.id.save_dress);
        wearPanel =
            mActivityServiceWrapper.findViewById(R.id.layout_bottom_wear);

        // Dress-up enters wear mode and save leaves it.
        mTvDressUp.setOnClickListener(owSettingDressClick);

        mTvCloseTheme.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick (View v) {
                    // Closes the current theme by its id and closes all panels.
                    ThemeManager.getInstance().closeTheme(ThemeManager.getInstance().getCurrentThemeId());
                    initPanelsVisibility(null);
                }
            });

        mTvSaveDress.setOnClickListener(owSaveDressClick);

        ViewPager wearsPageVp = (ViewPager) mActivityServiceWrapper.findViewById(R.id.wear_view_pager);
        wearsPageVp.setOffscreenPageLimit(1);

        // Wear clicks go to mWearItemClickListener, which needs a seat chosen through
        // setCurrentWearSeat.
        mWearsAdapter = new WearsAdapter();
        mWearsAdapter.setOnItemClickListener(mWearItemClickListener);
        wearsPageVp.setAdapter(mWearsAdapter);
        CirclePageIndicator wearPageIndicator =
            (CirclePageIndicator)
                mActivityServiceWrapper.findViewById(R.id.wear_page_indicator);
        wearPageIndicator.setViewPager(wearsPageVp);
    }

    /**
     * Binds the theme panel, the close-theme button, the theme background view and the theme pager
     * with its indicator.
     */
    private void initThemePanel () {
        themePanel = mActivityServiceWrapper.findViewById(R.id.layout_bottom_controller);
        mTvCloseTheme = (TextView) mActivityServiceWrapper.findViewById(R.id.tv_close_theme);
        mChatRoomThemeBackground =
            (SimpleDraweeView) mActivityServiceWrapper.findViewById(R.id.chat_room_theme_bg);

        ViewPager themePageVp = (ViewPager) mActivityServiceWrapper.findViewById(R.id.controller_view_pager);
        themePageVp.setOffscreenPageLimit(1);

        mPluginsAdapter = new PluginsAdapter(mActivityServiceWrapper);
        themePageVp.setAdapter(mPluginsAdapter);
        CirclePageIndicator controllerPageIndicator =
            (CirclePageIndicator)
                mActivityServiceWrapper.findViewById(R.id.controller_page_indicator);
        controllerPageIndicator.setViewPager(themePageVp);
    }

    /**
     * Binds the prop panel. The send button starts disabled with forbidden colours, and the gift
     * pager's clicks enable it only when a gift ends up selected.
     */
    private void initPropPanel () {
        mYuanBaoCount =
            (TextView) mActivityServiceWrapper.findViewById(R.id.tv_yuan_bao_count);
        mPropViewPager =
            (ViewPager) mActivityServiceWrapper.findViewById(R.id.vp_prop);
        mPropViewPager = (ViewPager) mActivityServiceWrapper.findViewById(R.id.vp_prop);
        mPropPageIndicator =
            (CirclePageIndicator)
                mActivityServiceWrapper.findViewById(R.id.indicator_prop);
        mPropPanel =
            mActivityServiceWrapper.findViewById(R.id.rl_prop);
        mPropConfirm =
            (TextView) mActivityServiceWrapper.findViewById(R.id.btn_prop_confirm);

        mActivityServiceWrapper.findViewById(R.id.btn_get_prop)
            .setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick (View v) {
                        mActivityServiceWrapper.startActivity(
                            new Intent(
                                mActivityServiceWrapper.getContext(),
                                GetYuanBaoByShareActivity.class));
                    }
                });

        mPropConfirm.setEnabled(false);
        mPropConfirm.setTextColor(
                mActivityServiceWrapper.getContext()
                .getResources()
                .getColor(R.color.btn_send_prop_forbidden_text));
        mPropConfirm.setBackgroundResource(
            R.drawable.chat_room_bottom_more_prop_confirm_btn_forbidden);
        mPropConfirm.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick (View v) {
                    // Offline, the wrapper shows its alert and nothing is sent.
                    if (!((IActivityServiceWrapper) mActivityServiceWrapper).checkNetworkStatOrAlert()) {
                        return;
                    }
                    YuanBaoGiftInfo info = mPropPagersAdapter.getSelectedGiftInfo();
                    if (info == null) {
                        return;
                    }
                    // Sends only when the balance covers the gift's vm_count. Example: balance 50
                    // with vm_count 80 shows the not-enough alert, whose positive button opens the
                    // earn screen and negative hides the alert.
                    if (PropModel.getInstance().getYuanBaoCount() >= info.vm_count) {
                        // Panels close before sending, which also clears the prop selection.
                        initPanelsVisibility(null);
                        PropModel.getInstance().sendPropGift(info.id);
                    } else {
                        ((IActivityServiceWrapper)mActivityServiceWrapper).showAlert(
                            0,
                            AppContext.getContext().getString(R.string.yuan_bao_not_enough_warning),
                            R.string.get_yuan_bao,
                            R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick (DialogInterface dialogInterface, int i) {
                                    switch (i) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            mActivityServiceWrapper.startActivity(
                                                new Intent(
                                                    mActivityServiceWrapper
                                                        .getContext(),
                                                    GetYuanBaoByShareActivity
                                                        .class));
                                            break;
                                        case DialogInterface.BUTTON_NEGATIVE:
                                            ((IActivityServiceWrapper)
                                                    mActivityServiceWrapper)
                                                .hideAlert();
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            });
                    }
                }
            });

        mPropPagersAdapter = new PropPagersAdapter();
        mPropPagersAdapter.setOnItemClickListener(
            new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick (
                        AdapterView<?> adapterView, View view, int pos, long id) {
                    // A click may select or deselect; the button follows getSelectedGiftInfo
                    // either way.
                    if (mPropPagersAdapter.getSelectedGiftInfo() == null) {
                        mPropConfirm.setEnabled(false);
                        mPropConfirm.setTextColor(
                                mActivityServiceWrapper.getContext()
                                .getResources()
                                .getColor(R.color.btn_send_prop_forbidden_text));
                        mPropConfirm.setBackgroundResource(
                            R.drawable.chat_room_bottom_more_prop_confirm_btn_forbidden);
                    } else {
                        mPropConfirm.setEnabled(true);
                        mPropConfirm.setTextColor(
                                mActivityServiceWrapper.getContext()
                                .getResources()
                                .getColor(R.color.white));
                        mPropConfirm.setBackgroundResource(
                            R.drawable.chat_room_bottom_more_prop_confirm_btn);
                    }
                }
            });

        // Starts with whatever list PropModel already holds; onGetPropGiftListSuccess refreshes it
        // later.
        mPropPagersAdapter.setPropList(PropModel.getInstance().getVisiblePropList());
        mPropViewPager.setAdapter(mPropPagersAdapter);

        ViewGroup.LayoutParams params = mPropPanel.getLayoutParams();
        if (mPropPagersAdapter.isHidePageIndicator()) {
            mPropPageIndicator.setVisibility(View.GONE);
            params.height = OsUtil.dpToPx(195);
        } else {
            mPropPageIndicator.setViewPager(mPropViewPager);
            params.height = OsUtil.dpToPx(205);
        }
        mPropPanel.setLayoutParams(params);
    }

    /**
     * Reads the room's paused flag as the high quality state; false without a room. getBottomItems
     * uses the same flag to pick the item's open or close text.
     */
    private boolean isHighQualityMode () {
        RoomInfo2 info = RoomSessionManager.getInstance().getCurrentRoom();
        if (info == null) {
            return false;
        }
        return info.isPaused();
    }

    /**
     * Builds the more-function items. The owner gets the entries of two parallel resource arrays,
     * texts and icons matched by index, minus the ones whose feature is off; others get a short
     * fixed list. As a side effect it sets the more and emotion buttons' visibility.
     */
    private List<MoreFuncSinglePageAdapter.ChatRoomBottomItem> getBottomItems (boolean isOnMic) {
        Log.i(
            TAG,
            "getBottomItems: isOwner: "
                + isIamRoomOwner()
                + " isOnMic: "
                + isAmIOnMic());
        List<MoreFuncSinglePageAdapter.ChatRoomBottomItem> items = new ArrayList<>();
        if (isIamRoomOwner()) {
            TypedArray res = AppContext.getContext().getResources().obtainTypedArray(R.array.chat_room_more_texts);
            TypedArray icon = AppContext.getContext().getResources().obtainTypedArray(R.array.chat_room_more_bitmaps);
            // The length comes from the texts array; the icons array is read at the same indexes.
            int size = res.length();

            for (int i = 0; i < size; i++) {
                MoreFuncSinglePageAdapter.ChatRoomBottomItem item = new MoreFuncSinglePageAdapter.ChatRoomBottomItem();
                item.bitmapRes = icon.getResourceId(i, 0);
                // Filters match on the icon resource: prop needs visible props, and note, admin,
                // high quality, game link and mic seat decoration each need their stored switch.
                if (PropModel.getInstance().getVisiblePropList().size() == 0
                    && item.bitmapRes == R.drawable.chat_room_bottom_more_prop) {
                    continue;
                }
                if (!SharePrefManager.getEnableNote(AppContext.getContext())
                    && item.bitmapRes == R.drawable.chat_room_bottom_more_note) {
                    continue;
                }
                if (!SharePrefManager.getEnableAdmin(AppContext.getContext())
                    && item.bitmapRes == R.drawable.chat_room_bottom_more_admin) {
                    continue;
                }
                if (!SharePrefManager.getEnableHighQuality(AppContext.getContext())
                    && item.bitmapRes
                        == R.drawable.chat_room_bottom_more_high_quality) {
                    continue;
                }
                if (!SharePrefManager.getEnableGameLink(AppContext.getContext())
                    && item.bitmapRes
                        == R.drawable.chat_room_bottom_more_gamelink) {
                    continue;
                }
                if (!SharePrefManager.isMicSeatDecSwitchOpen(AppContext.getContext())
                    && item.bitmapRes
                        == R.drawable.chat_room_bottom_more_micseatdec) {
                    continue;
                }

                item.textRes = res.getResourceId(i, 0);
                // In a paused room the item reads as close high quality, so clicking it turns the
                // mode off.
                if (item.textRes == R.string.chat_room_bottom_more_high_quality) {
                    RoomInfo2 info = RoomSessionManager.getInstance().getCurrentRoom();
                    if (info != null && info.isPaused()) {
                        item.textRes = R.string.chat_room_bottom_close_high_quality;
                    } else {
                        item.textRes = R.string.chat_room_bottom_more_high_quality;
                    }
                }
                items.add(item);
            }
            // The owner always sees both buttons.
            if (mIvcontrollerAndMore.getVisibility() != View.VISIBLE) {
                mIvcontrollerAndMore.setVisibility(View.VISIBLE);
            }
            if (mIvEmotion.getVisibility() != View.VISIBLE) {
                mIvEmotion.setVisibility(View.VISIBLE);
            }
            // Both arrays are recycled only after the loop, since getResourceId is read inside it.
            res.recycle();
            icon.recycle();
        } else {
            // Non-owner order: music if the music center is on, prop if props are visible, mic
            // seat decoration if its switch is on, and car always. Example: music center off, two
            // props, switch off gives prop then car.
            if (SharePrefManager.isEnableMusicCenter(AppContext.getContext())) {
                MoreFuncSinglePageAdapter.ChatRoomBottomItem item = new MoreFuncSinglePageAdapter.ChatRoomBottomItem();
                item.bitmapRes = R.drawable.chat_room_bottom_more_music;
                item.textRes = R.string.chat_room_bottom_more_music;
                items.add(item);
            }

            if (PropModel.getInstance().getVisiblePropList().size() > 0) {
                MoreFuncSinglePageAdapter.ChatRoomBottomItem item = new MoreFuncSinglePageAdapter.ChatRoomBottomItem();
                item.bitmapRes = R.drawable.chat_room_bottom_more_prop;
                item.textRes = R.string.chat_room_bottom_more_prop;
                items.add(item);
            }

            if (SharePrefManager.isMicSeatDecSwitchOpen(AppContext.getContext())) {
                MoreFuncSinglePageAdapter.ChatRoomBottomItem item = new MoreFuncSinglePageAdapter.ChatRoomBottomItem();
                item.bitmapRes = R.drawable.chat_room_bottom_more_micseatdec;
                item.textRes = R.string.chat_room_bottom_more_micseatdec;
                items.add(item);
            }

            {
                MoreFuncSinglePageAdapter.ChatRoomBottomItem item = new MoreFuncSinglePageAdapter.ChatRoomBottomItem();
                item.bitmapRes = R.drawable.chat_room_bottom_more_car;
                item.textRes = R.string.chat_room_bottom_more_car;
                items.add(item);
            }

            // Off mic a non-owner loses both buttons; they come back when the items are rebuilt
            // while on mic.
            if (isOnMic) {
                if (mIvcontrollerAndMore.getVisibility() != View.VISIBLE) {
                    mIvcontrollerAndMore.setVisibility(View.VISIBLE);
                }
                if (mIvEmotion.getVisibility() != View.VISIBLE) {
                    mIvEmotion.setVisibility(View.VISIBLE);
                }
            } else {
                if (mIvcontrollerAndMore.getVisibility() == View.VISIBLE) {
                    mIvcontrollerAndMore.setVisibility(View.GONE);
                }
                if (mIvEmotion.getVisibility() == View.VISIBLE) {
                    mIvEmotion.setVisibility(View.GONE);
                }
            }
        }
        return items;
    }

    /**
     * Asks before turning high quality on: negative dismisses, positive calls
     * switchHighQuality(true), and the reply arrives through onRoomVoiceQualityRes.
     */
    private void showVoiceQualityModeDialog () {
        DialogInterface.OnClickListener onClickListener =
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick (DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_NEGATIVE) {
                        dialog.dismiss();
                        return;
                    }
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        RoomSessionManager.getInstance().switchHighQuality(true);
                    }
                }
            };

        new AlertDialog.Builder(mActivityServiceWrapper.getContext())
            .setTitle(R.string.chatroom_ow_exit_dialog_title)
            .setMessage(R.string.chatroom_enable_high_quality_mode_content)
            .setNegativeButton(R.string.cancel, onClickListener)
            .setPositiveButton(R.string.ok, onClickListener)
            .show();
    }

    /**
     * With the music center on, opens the center or the library by the pop music switch, and opens
     * nothing when DownloadMusicManager has no instance; with it off, opens the player for a
     * result. Panels close and a stat is reported in every case.
     */
    private void handlePlayMusic () {
        if (SharePrefManager.isEnableMusicCenter(AppContext.getContext())) {
            if (DownloadMusicManager.getInstance() != null) {
                if (SharePrefManager.getEnablePopMusic(AppContext.getContext())) {
                    MusicCenterActivity.enter((Activity) mActivityServiceWrapper.getContext());
                } else {
                    MusicLibraryActivity.enter((Activity) mActivityServiceWrapper.getContext());
                }
            }
        } else {
            addMusic();
        }
        initPanelsVisibility(null);
        BLiveStatSdk.getInstance().reportEvent(
            "0103028",
            BigoStatUtil.setEventMap(
                mActivityServiceWrapper.getPageId(),
                ChatroomActivity.class,
                PlayMusicActivity.class.getSimpleName(),
                null));
    }

    /**
     * Sets mAddingMusic after starting the player, for the request code that onActivityResult
     * clears.
     */
    private void addMusic () {
        Intent intent = new Intent();
        intent.setClass(mActivityServiceWrapper.getContext(), PlayMusicActivity.class);
        mActivityServiceWrapper.startActivityForResult(intent, REQUEST_PALY_MUSIC);
        mAddingMusic = true;
    }

    /**
     * Runs on the UI thread. It first clears a prop selection shown in an open prop panel and
     * disables send, then closes every panel other than container. Null then resets both icons and
     * the light background. Otherwise container toggles: opening highlights the emotion or more
     * icon, darkens the bar, fetches the balance for the prop panel and, for the theme panel,
     * shows dress-up only if the current theme has wears; closing restores the icon and light
     * background.
     */
    private void initPanelsVisibilityImp (View container) {
        RunUtils.runOnUiThread(
            new Runnable() {
                @Override
                public void run () {
                    if (mPropPanel.getVisibility() == View.VISIBLE
                            && mPropPagersAdapter.getSelectedGiftInfo() != null) {
                        mPropPagersAdapter.hideLastSelectedView();
                        mPropConfirm.setEnabled(false);
                        mPropConfirm.setTextColor(
                                AppContext.getContext()
                                .getResources()
                                .getColor(R.color.btn_send_prop_forbidden_text));
                        mPropConfirm.setBackgroundResource(
                            R.drawable.chat_room_bottom_more_prop_confirm_btn_forbidden);
                    }

                    // The five closes compare by reference, so afterwards at most the container
                    // can still be visible.
                    if (container != themePanel
                            && themePanel.getVisibility() == View.VISIBLE) {
                        themePanel.setVisibility(View.GONE);
                    }
                    if (container != emotionPanel
                            && emotionPanel.getVisibility() == View.VISIBLE) {
                        emotionPanel.setVisibility(View.GONE);
                    }
                    if (container != wearPanel && wearPanel.getVisibility() == View.VISIBLE) {
                        wearPanel.setVisibility(View.GONE);
                    }
                    if (container != mPropPanel && mPropPanel.getVisibility() == View.VISIBLE) {
                        mPropPanel.setVisibility(View.GONE);
                    }
                    if (container != mMorePanel && mMorePanel.getVisibility() == View.VISIBLE) {
                        mMorePanel.setVisibility(View.GONE);
                    }
                    // Wear mode keeps the save button shown whichever panel is open.
                    if (isWearSetting && mTvSaveDress.getVisibility() != View.VISIBLE) {
                        mTvSaveDress.setVisibility(View.VISIBLE);
                    }
                    if (container == null) {
                        mIvEmotion.setImageResource(R.drawable.chat_room_emotion_normal_icon);
                        mIvcontrollerAndMore.setImageResource(R.drawable.chat_room_bottom_more_normal);
                        bottomController.setBackgroundColor(
                                Color.argb(0x14, 0x0B, 0x00, 0x1A));
                        return;
                    }
                    // GONE means this call opens the panel.
                    if (container.getVisibility() == View.GONE) {
                        if (container == emotionPanel) {
                            mIvcontrollerAndMore.setImageResource(R.drawable.chat_room_bottom_more_normal);
                            mIvEmotion.setImageResource(R.drawable.chat_room_emotion_selected_icon);
                        } else if (container == mMorePanel) {
                            mIvEmotion.setImageResource(R.drawable.chat_room_emotion_normal_icon);
                            mIvcontrollerAndMore.setImageResource(R.drawable.chat_room_bottom_more_selected);
                        }
                        // Alpha 0xE6 is 230 of 255, about 90% opaque, against 20 of 255 for the
                        // closed bar.
                        bottomController.setBackgroundColor(
                                Color.argb(0xE6, 0x0B, 0x00, 0x1A));
                        if (container == mPropPanel) {
                            PropModel.getInstance().getUserYuanBaoInfo();
                        }
                        container.setVisibility(View.VISIBLE);
                        if (container == themePanel) {
                            if (com.yy.huanju.theme.ThemeManager.getInstance().isCurrentThemeHasWears()) {
                                mTvDressUp.setVisibility(View.VISIBLE);
                            } else {
                                mTvDressUp.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        // Only the container can still be visible here, so a visible emotion panel
                        // means the emotion panel is closing; any other container resets the more
                        // icon.
                        if (emotionPanel.getVisibility() == View.VISIBLE) {
                            mIvEmotion.setImageResource(R.drawable.chat_room_emotion_normal_icon);
                        } else {
                            mIvcontrollerAndMore.setImageResource(R.drawable.chat_room_bottom_more_normal);
                        }
                        bottomController.setBackgroundColor(
                                Color.argb(0x14, 0x0B, 0x00, 0x1A));

                        container.setVisibility(View.GONE);
                    }
                }
            });
    }

    /**
     * Ignores statuses for other rooms and null statuses. Without a current theme or with themeId
     * 0 it resets themeStatus, shows the default background and sends nulls to the seats;
     * otherwise it keeps the status and, only when the current theme's id matches themeId, loads
     * that theme's background.
     */
    private void updateThemeStatus (long roomId, int themeId, ThemeStatus status) {
        if (roomId != mRoomId || status == null) {
            return;
        }

        ThemeInfo info = com.yy.huanju.theme.ThemeManager.getInstance().getCurrentTheme();
        if (info == null || themeId == 0) {
            Log.i(TAG, "use default theme");
            themeStatus = new ThemeStatus();
            status = null;
            ThemeImageUtil.setDefaultBackground(mChatRoomThemeBackground);
            info = null;
        } else {
            themeStatus = status;

            if (info.id == themeId) {
                // The background file name is enName_id_bgImageIndex.jpg: enName sea, id 5 and
                // index 2 give sea_5_2.jpg.
                ThemeImageUtil.setTheme(
                    info,
                    info.enName
                        + "_"
                        + info.id
                        + "_"
                        + info.bgImageIndex
                        + ".jpg",
                    mChatRoomThemeBackground);
            }
        }

        // The seats get the status as received, which is null on the default path, not the fresh
        // themeStatus.
        updateThemeStatus(status);
        updateOwWearView(info, status, isWearSetting);
    }

    /**
     * A seat number below 0 means the user holds no seat: off-seat icon, not clickable. On a seat,
     * the mic shows on only when both the seat mic and the session mic are on; the owner can
     * always tap it, others only while the seat mic is enabled.
     */
    private void updateMicState () {
        MicSeat mem = MicSeatManager.getInstance().getMySeat();
        if (mem.getNo() < 0) {
            mMemMuteImg.setImageResource(R.drawable.icon_mute_off_seat);
            mMemMuteImg.setClickable(false);
            return;
        }

        boolean isMicOn = mem.isMicEnable() && RoomSessionManager.getInstance().isMicOn();
        mMemMuteImg.setImageResource(
            isMicOn ? R.drawable.icon_mute_unselected : R.drawable.icon_mute_selected);
        if (!isIamRoomOwner()) {
            mMemMuteImg.setClickable(mem.isMicEnable());
        } else {
            mMemMuteImg.setClickable(true);
        }
    }

    /**
     * The icon follows the session's speaker flag.
     */
    private void updateSpeakerState () {
        boolean isSpeakerOn = RoomSessionManager.getInstance().isSpeakerOn();
        mMemSpeakerImg.setImageResource(
                isSpeakerOn ? R.drawable.icon_handsfree_selected : R.drawable.icon_handsfree_unselected);
    }

    /**
     * These helpers forward to the registered IMicSeatComponent through
     * MvpComponentUtil.runIfNotNull; this two-argument form passes the current isWearSetting.
     */
    private void updateOwWearView (ThemeInfo info, ThemeStatus status) {
        MvpComponentUtil.runIfNotNull(mManager, IMicSeatComponent.class,
                component -> component.updateOwWearView(info, status, isWearSetting));
    }

    private void updateThemeStatus (ThemeStatus status) {
        MvpComponentUtil.runIfNotNull(mManager, IMicSeatComponent.class,
                component -> component.updateThemeStatus(status));
    }

    private void updateWearStatus (boolean status) {
        MvpComponentUtil.runIfNotNull(mManager, IMicSeatComponent.class,
                component -> component.updateWearStatus(status));
    }

    private void updateOwWearView (ThemeInfo info, ThemeStatus status, boolean isWearSetting) {
        MvpComponentUtil.runIfNotNull(mManager, IMicSeatComponent.class,
                component -> component.updateOwWearView(info, status, isWearSetting));
    }

    private void notifyEmotionReceive (boolean receive) {
        MvpComponentUtil.runIfNotNull(mManager, IMicSeatComponent.class,
                component -> component.notifyEmotionReceive(true));
    }

    /**
     * Takes a View visibility constant, as onOpenNotify passes.
     */
    private void setOwDressViewVisibility (int visibility) {
        MvpComponentUtil.runIfNotNull(mManager, IMicSeatComponent.class,
                component -> component.updateOwDressViewVisibility(visibility));
    }

    private void updateMicSeatWearStatus (boolean status) {
        MvpComponentUtil.runIfNotNull(mManager, IMicSeatComponent.class,
                component -> component.updateMicSeatWearStatus(status));
    }
}
