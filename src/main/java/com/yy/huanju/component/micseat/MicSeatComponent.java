/*
 * Runs a chat room's seat area: the owner's centre seat, built from single views, and a grid of
 * member seats numbered 1 to 8 whose cells come from ChatroomAdapter. MicSeatManager callbacks
 * bring seat changes in. They refresh the adapter, the owner views, noble level images and a
 * uid-to-AFInfo decoration map shared with the adapter. Clicks go out as seat operations through
 * micSeatManager.micSeatOperate. Emotions, slot machines, face packets and gift SVGA effects play
 * on per-seat views, with slot 0 standing for the owner. onCreateView must run before anything
 * posts to mHandler, and onDestroy disposes timers, unregisters callbacks and shuts down the
 * parsing pool.
 */
package com.yy.huanju.component.micseat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.opensource.svgaplayer.SVGAImageView;
import com.yy.huanju.R;
import com.yy.huanju.chatroom.ChatroomAdapter;
import com.yy.huanju.chatroom.ChatroomGiftModel;
import com.yy.huanju.chatroom.ConfigCacheInRoom;
import com.yy.huanju.chatroom.MicSeatReport;
import com.yy.huanju.chatroom.groupMember.YGroupMemberActivity;
import com.yy.huanju.chatroom.model.MicSeatData;
import com.yy.huanju.chatroom.presenter.CRMainCtrl;
import com.yy.huanju.chatroom.view.ICRClickMemberView;
import com.yy.huanju.commonModel.cache.BatchUserLevelUtil;
import com.yy.huanju.component.bus.ComponentBusEvent;
import com.yy.huanju.component.chatroomPanel.IChatRoomPanelComponent;
import com.yy.huanju.component.gift.commonGift.ICommonGiftComponent;
import com.yy.huanju.component.micseat.presenter.MicSeatPresenter;
import com.yy.huanju.component.micseat.view.IMicSeatView;
import com.yy.huanju.component.minimusicPlayer.IMiniMusicComponent;
import com.yy.huanju.component.popmenue.IPopMenuComponent;
import com.yy.huanju.component.wrapper.IActivityServiceWrapper;
import com.yy.huanju.component.wrapper.MvpComponentUtil;
import com.yy.huanju.emotion.EmotionManager;
import com.yy.huanju.emotion.EmotionToAnimationDrawable;
import com.yy.huanju.hack.AntiHook;
import com.yy.huanju.hiidostatis.SysConstants;
import com.yy.huanju.image.YYAvatar;
import com.yy.huanju.manager.micseat.MicSeatManager;
import com.yy.huanju.manager.room.RoomSessionManager;
import com.yy.huanju.micseatdec.proto.AFInfo;
import com.yy.huanju.micseatdec.proto.MicSeatDecProtoHelper;
import com.yy.huanju.micseatdec.proto.PCS_BatchGetUserAvatarFrameRes;
import com.yy.huanju.micseatdec.proto.PCS_ChangeAvatarFrameNotify;
import com.yy.huanju.micseatdec.proto.PCS_GetUserAcquiredAFRes;
import com.yy.huanju.outlets.ConfigLet;
import com.yy.huanju.outlets.YYGlobals;
import com.yy.huanju.permission.PermissionRequest;
import com.yy.huanju.permission.PermissionUtils;
import com.yy.huanju.permission.PermissionsManager;
import com.yy.huanju.sharepreference.SharePrefManager;
import com.yy.huanju.svgaplayer.SVGACallback;
import com.yy.huanju.svgaplayer.SVGADrawable;
import com.yy.huanju.svgaplayer.SVGAParser;
import com.yy.huanju.svgaplayer.SVGAVideoEntity;
import com.yy.huanju.theme.ThemeImageUtil;
import com.yy.huanju.widget.CircledRippleImageView;
import com.yy.huanju.widget.LSlotMachineView;
import com.yy.huanju.widget.SlotMachineView;
import com.yy.huanju.widget.dialog.ClickFreeSeatDialog;
import com.yy.huanju.widget.gridview.OptimizeGridView;
import com.yy.sdk.module.emotion.EmotionInfo;
import com.yy.sdk.module.theme.ThemeInfo;
import com.yy.sdk.module.theme.ThemeStatus;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BooleanSupplier;
import io.reactivex.functions.Function;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.internal.operators.single.SingleSubscribeOn;
import io.reactivex.plugins.RxJavaPlugins;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import sg.bigo.common.AppContext;
import sg.bigo.common.RunUtils;
import sg.bigo.common.ToastUtils;
import sg.bigo.core.component.AbstractComponent;
import sg.bigo.core.component.ComponentHost;
import sg.bigo.core.component.registry.MutableRegistry;
import sg.bigo.hello.room.MicSeat;
import sg.bigo.hello.room.RoomInfo2;
import sg.bigo.hello.room.impl.ipc.BroadcastPushRegistry;
import sg.bigo.hello.room.impl.utils.PushUICallBack;
import sg.bigo.hello.room.impl.utils.SeenIdCache;
import sg.bigo.log.Logger;
import sg.bigo.svcapi.RequestUICallback;

/**
 * Acts both as the component registered under IMicSeatComponent and as the view of
 * MicSeatPresenter. The presenter is created in the constructor and this class never sets it back
 * to null, yet most methods still check it before use.
 */
public class MicSeatComponent extends AbstractComponent<MicSeatPresenter, ComponentBusEvent, IActivityServiceWrapper> implements View.OnClickListener, AdapterView.OnItemClickListener, IMicSeatComponent, IMicSeatView, MicSeatManager.IMicSeatCallBack {
    private static final String TAG = "MicSeatComponent";
    private RelativeLayout mCenterLayout;
    private PushUICallBack mFlagChangeNotify;
    private OptimizeGridView mGridView;
    /**
     * Main-looper handler created in onCreateView. notifyEmotionReceive and the emotion and gift
     * paths post through it, so they depend on onCreateView having run first.
     */
    Handler mHandler;
    /**
     * Holds at most one invite dialog. showInviteDialog builds a new one only while this is null.
     * It is cleared when a button is pressed or when hideInviteDialog dismisses a showing dialog.
     */
    private AlertDialog mInviteDialog;
    private YYAvatar mOwAvatar;
    private SVGAImageView mOwMicSeatDecDynamic;
    private YYAvatar mOwMicSeatDecStatic;
    private TextView mOwName;
    private ImageView mOwNobleLevelView;
    private ImageView mOwNobleView;
    private CircledRippleImageView mOwRipple;
    private com.yy.huanju.svgaplayer.SVGAImageView mOwSvgaMiddleGiftEffectView;
    private SlotMachineView mslotMachineView;
    private ImageView owAddDressView;
    private SimpleDraweeView owDressView;
    private ImageView owEmotionView;
    private SimpleDraweeView owFacePacketView;
    private com.yy.huanju.svgaplayer.SVGAImageView owSvgaEmotionView;
    private final MicSeatManager micSeatManager = MicSeatManager.getInstance();
    /**
     * The viewer's uid. It stays 0 until setMyUid or the EVENT_CHATROOMACTIVITY_ONYYCREATE bus
     * event supplies it. It is the key for the viewer's own decoration and is used by the
     * speaking-state correction.
     */
    private int myUid = 0;
    /**
     * Pending one-minute hide task for the owner's face packet, kept so that a newer face packet
     * can cancel it.
     */
    private Runnable mFacePacketNullRunnable = null;
    /**
     * Pending hide tasks for member face packets, indexed by grid position 0 to 7, which is the
     * seat number minus 1.
     */
    private Runnable[] mMenberFacePacketNullRunnabel = new Runnable[8];
    /**
     * Four worker threads for the blocking SVGA parses of emotions and middle-gift effects. The
     * pool is shut down in onDestroy, after which both submit paths return without queueing work.
     */
    private final ExecutorService fixedThreadPool = Executors.newFixedThreadPool(4);
    /**
     * The speaking state last applied to the owner ripple, so owRipple only starts or stops the
     * ripple when the state changes.
     */
    private boolean isOwnerSpeak = false;
    /**
     * Pending 200 ms debounce timer of delayUpdateMicUserNobleImage, disposed when replaced and in
     * onDestroy.
     */
    private Disposable mUpdateMicUserNobleImage = null;
    /**
     * Set only by a successful batch decoration response. While it is false, every onMicsRefresh
     * requests the whole room's decorations again.
     */
    private boolean mHasGotMicSeatDec = false;
    /**
     * Decoration per uid. The same map object is handed to the adapter, and the owner's entry
     * drives the centre seat through the presenter.
     */
    private Map<Integer, AFInfo> mMicSeatDec = new HashMap<>();
    private ChatroomAdapter mAdapter;
    private MicSeatCallback mCallback;
    /**
     * Animation stop timers per slot: index 0 is the owner and 1 to 8 are the member seats, which
     * matches the range fixIndex returns.
     */
    private Disposable[] mMicsSeatAnimationDisposables;

    /**
     * Nine timer slots cover indices 0 to 8. No views are bound yet, so the constructor only wires
     * the adapter, the callback and the presenter's room data.
     */
    public MicSeatComponent(long roomId, String roomName, int ownerUid, ChatroomAdapter chatroomAdapter, MicSeatCallback micSeatCallback, Activity activity, ComponentHost componentHost) {
        super(componentHost);
        this.mAdapter = chatroomAdapter;
        this.mCallback = micSeatCallback;
        this.mMicsSeatAnimationDisposables = new Disposable[9];
        this.mPresenter = new MicSeatPresenter(this);
        this.mPresenter.setRoomInfo(roomId, roomName, ownerUid);
    }

    @Override
    public int getMyMicSeatNum() {
        return this.micSeatManager.getMyMicSeatNum();
    }

    /**
     * Posts to mHandler so that callers on pool threads, parser callbacks or timers still change
     * the chat room panel on the main thread.
     */
    @Override
    public void notifyEmotionReceive(boolean enable) {
        this.mHandler.post(() -> MvpComponentUtil.runIfNotNull(this.mManager, IChatRoomPanelComponent.class,
                component -> component.setReceiveEnable(enable)));
    }

    @Override
    public void setOwName(String name) {
        this.mOwName.setText(name);
    }

    @Override
    public String getOwName() {
        return (String) this.mOwName.getText();
    }

    public int getMyUid() {
        return this.myUid;
    }

    @Override
    public void setMyUid(int myUid) {
        this.myUid = myUid;
    }

    /**
     * Reloads only when the URL differs from the current one, and shows the default image first.
     * An unchanged URL leaves the loaded image alone, so repeated owner refreshes do not restart
     * the load.
     */
    @Override
    public void setOwAvatar(String url) {
        if (this.mOwAvatar.getImageUrl() == null || !this.mOwAvatar.getImageUrl().equals(url)) {
            this.mOwAvatar.showDefaultImage();
            this.mOwAvatar.setImageUrl(url);
        }
    }

    /**
     * Reads the owner seat's speaking flag straight from MicSeatManager, without the mic-off
     * correction that onOwnerSpeakChange applies.
     */
    @Override
    public void refreshOwRipple() {
        owRipple(MicSeatManager.getInstance().getOwnerSeat().isSpeaking());
    }

    @Override
    public void setOwNobleImage(int resId) {
        this.mOwNobleView.setVisibility(View.VISIBLE);
        this.mOwNobleView.setImageResource(resId);
    }

    @Override
    public void setOwNobleLevelImage(int resId) {
        this.mOwNobleLevelView.setVisibility(View.VISIBLE);
        this.mOwNobleLevelView.setImageResource(resId);
    }

    /**
     * Resets isOwnerSpeak along with stopping the ripple. Because of this, the next owRipple(true)
     * starts the ripple again instead of being seen as no change.
     */
    @Override
    public void clearOwnerMicView() {
        this.mOwRipple.stopRipple();
        this.isOwnerSpeak = false;
        this.mOwAvatar.setImageResource(R.drawable.bg_chatroom_seat_blank);
        this.mOwNobleView.setVisibility(View.GONE);
        this.mOwNobleLevelView.setVisibility(View.GONE);
        setOwName("");
        owEmotionStop();
        owSlotMachineStop();
        this.owFacePacketView.setImageURI("");
        this.mOwMicSeatDecStatic.setVisibility(View.GONE);
        this.mOwMicSeatDecDynamic.setVisibility(View.GONE);
    }

    /**
     * Acts only on a change. Example: two calls with true start the ripple once, and a later false
     * stops it and records false.
     */
    public void owRipple(boolean isOwnerSpeak) {
        if (this.isOwnerSpeak != isOwnerSpeak) {
            if (isOwnerSpeak) {
                this.mOwRipple.startRipple();
            } else {
                this.mOwRipple.stopRipple();
            }
            this.isOwnerSpeak = isOwnerSpeak;
        }
    }

    /**
     * Full refresh after the seat data changes. It redraws every cell and updates the owner with
     * its decoration entry, or null when there is none. It also tells the bus that the viewer's
     * mic state may have changed, schedules the noble image fetch, refreshes panel plugins and the
     * mini music player, and fetches all decorations until one fetch succeeds.
     */
    @Override
    public void onMicsRefresh() {
        this.mAdapter.notifyDataSetChanged();
        if (this.mPresenter != null) {
            this.mPresenter.updateOwnerMic(this.mMicSeatDec.get(this.mPresenter.getOwnerUid()));
        }
        this.mBus.post(ComponentBusEvent.EVENT_UPDATE_MY_MIC_STATE, null);
        delayUpdateMicUserNobleImage();
        updateTheFreeSeatsInfo();
        MvpComponentUtil.runIfNotNull(this.mManager, IMiniMusicComponent.class,
                component -> component.handleMiniMusicPlayer(MicSeatManager.getInstance().getMySeat()));
        if (!this.mHasGotMicSeatDec) {
            getAllMicSeatDec();
        }
    }

    /**
     * Looks itself up through the component registry to get the uid list that includes the owner,
     * then requests every seated user's decoration. A zero rescode replaces the whole map and sets
     * mHasGotMicSeatDec. Any other code, or a timeout, leaves the flag false, so the next
     * onMicsRefresh tries again.
     */
    private void getAllMicSeatDec() {
        IMicSeatComponent micSeatComponent = this.mActivityServiceWrapper.getComponent().get(IMicSeatComponent.class);
        if (micSeatComponent != null) {
            ArrayList<Integer> micSeatUidsWithOwner = micSeatComponent.getMicSeatUidsWithOwner();
            Logger.info(TAG, "getTotalDecInRoom micSeatUidsWithOwner = " + micSeatUidsWithOwner);
            MicSeatDecProtoHelper.Companion.getTotalDecInRoom(micSeatUidsWithOwner, new RequestUICallback<PCS_BatchGetUserAvatarFrameRes>() {
                @Override
                public void onUIResponse(PCS_BatchGetUserAvatarFrameRes res) {
                    Logger.info(TAG, "getTotalDecInRoom onUIResponse : PCS_BatchGetUserAvatarFrameRes res = " + res);
                    if (res.rescode == 0) {
                        MicSeatComponent.this.mHasGotMicSeatDec = true;
                        // Clearing before putAll drops uids that are no longer listed. The push
                        // handler in onCreateView merges instead of replacing.
                        MicSeatComponent.this.mMicSeatDec.clear();
                        MicSeatComponent.this.mMicSeatDec.putAll(res.af);
                        MicSeatComponent.this.updateMicSeatForDec();
                    }
                }

                @Override
                public void onUITimeout() {
                    Logger.info(TAG, "getTotalDecInRoom onUITimeout");
                }
            });
        }
    }

    /**
     * Common end point of every decoration change: rebinds the map into the adapter, redraws the
     * grid and reapplies the owner's entry to the centre seat.
     */
    private void updateMicSeatForDec() {
        this.mAdapter.setMicSeatDec(this.mMicSeatDec);
        this.mAdapter.notifyDataSetChanged();
        if (this.mPresenter != null) {
            this.mPresenter.updateOwnerMic(this.mMicSeatDec.get(this.mPresenter.getOwnerUid()));
        }
    }

    /**
     * Called after a successful op 1. It fetches the viewer's own decoration for this room and
     * stores it under myUid, so the new seat shows it without waiting for a push. A nonzero
     * rescode or an empty usingAf leaves the map unchanged.
     */
    private void getMyMicSeatDec() {
        Logger.info(TAG, "getMyMicSeatDec");
        if (this.mPresenter != null) {
            MicSeatDecProtoHelper.Companion.getMyDecInRoom(this.mPresenter.getRoomId(), new RequestUICallback<PCS_GetUserAcquiredAFRes>() {
                @Override
                public void onUIResponse(PCS_GetUserAcquiredAFRes res) {
                    Logger.info(TAG, "getMyMicSeatDec onUIResponse : PCS_GetUserAcquiredAFRes res = " + res);
                    if (res.rescode == 0 && !res.usingAf.isEmpty()) {
                        MicSeatComponent.this.mMicSeatDec.put(MicSeatComponent.this.myUid, res.usingAf);
                        MicSeatComponent.this.updateMicSeatForDec();
                    }
                }

                @Override
                public void onUITimeout() {
                    Logger.info(TAG, "getMyMicSeatDec onUITimeout");
                }
            });
        }
    }

    @Override
    public void onMicSeatInvited() {
        showInviteDialog();
    }

    /**
     * On success: op 1 enables the panel's function items, loads the viewer's decoration and
     * reports the seat count including the owner. Op 2 disables the items and drops the
     * decoration. Ops 10 and 9 show music toasts. On failure, resCode picks the toast. Code 30
     * goes to the callback, code 46 stays silent, and any other code shows a toast only for ops 10
     * and 9.
     */
    @Override
    public void onMicSeatOperateRes(int resCode, int op) {
        Logger.info(TAG, "onMicSeatOperateRes: resCode = " + resCode + " op = " + op);
        if (resCode == 0) {
            // op is narrowed to short before the comparison, so only its low 16 bits count. For
            // example, 65537 is treated as 1.
            short opCode = (short) op;
            if (opCode == 1) {
                IChatRoomPanelComponent chatRoomPanelComponent = this.mActivityServiceWrapper.getComponent().get(IChatRoomPanelComponent.class);
                if (chatRoomPanelComponent != null) {
                    chatRoomPanelComponent.updateFunctionItems(true);
                }
                getMyMicSeatDec();
                MicSeatReport.Companion.report3(3, 22, getMicSeatUidsWithOwner().size());
            } else if (opCode == 2) {
                IChatRoomPanelComponent chatRoomPanelComponent = this.mActivityServiceWrapper.getComponent().get(IChatRoomPanelComponent.class);
                if (chatRoomPanelComponent != null) {
                    chatRoomPanelComponent.updateFunctionItems(false);
                }
                removeMyMicSeatDec();
                MicSeatReport.Companion.report4(4, 24);
            } else if (opCode == 10) {
                this.mActivityServiceWrapper.makeToast(R.string.mic_op_enable_play_music_success);
            } else if (opCode == 9) {
                this.mActivityServiceWrapper.makeToast(R.string.mic_op_disable_play_music_success);
            }
        } else if (6 == resCode && ((short) op) == 8) {
            ToastUtils.show(R.string.chatroom_invite_occupied, 0);
        } else if (29 == resCode) {
            ToastUtils.show(R.string.chatroom_invite_room_user_on_mic, 0);
        } else if (28 == resCode) {
            // Here op is compared without narrowing, unlike the short comparisons around it.
            if (op == 1) {
                ToastUtils.show(R.string.chatroom_get_mic_failed, 0);
            } else {
                ToastUtils.show(R.string.chatroom_invite_room_user_not_in_room, 0);
            }
        } else if (resCode == 30) {
            this.mCallback.updateUserMicNeedGeeForMicSeat();
        } else if (46 != resCode) {
            short opCode = (short) op;
            if (opCode == 10) {
                this.mActivityServiceWrapper.makeToast(R.string.mic_op_enable_play_music_fail);
            } else if (opCode == 9) {
                this.mActivityServiceWrapper.makeToast(R.string.mic_op_disable_play_music_fail);
            }
        }
    }

    /**
     * Drops the viewer's decoration when the viewer leaves or is kicked, so the vacated cell stops
     * showing it after the redraw.
     */
    private void removeMyMicSeatDec() {
        this.mMicSeatDec.remove(Integer.valueOf(this.myUid));
        updateMicSeatForDec();
    }

    /**
     * Only a kick of the viewer is handled here; kicks of other uids are ignored by this method.
     */
    @Override
    public void onMicSeatKickNotify(int uid) {
        if (uid == this.myUid) {
            Logger.info(TAG, "onMicSeatKickNotify uid == myUid");
            ToastUtils.show(R.string.chatroom_owner_kick_mic_msg, 0);
            IChatRoomPanelComponent chatRoomPanelComponent = this.mActivityServiceWrapper.getComponent().get(IChatRoomPanelComponent.class);
            if (chatRoomPanelComponent != null) {
                chatRoomPanelComponent.updateFunctionItems(false);
            }
            removeMyMicSeatDec();
            MicSeatReport.Companion.report4(4, 25);
        }
    }

    /**
     * Partial refresh: only the listed seats are rebound in the grid. Noble images, panel plugins
     * and the mini music player are refreshed as in onMicsRefresh, but decorations are not fetched
     * again.
     */
    @Override
    public void onMemMicSeatStatusChange(List<Integer> list) {
        this.mAdapter.updateSeat(this.mGridView, list);
        delayUpdateMicUserNobleImage();
        updateTheFreeSeatsInfo();
        MvpComponentUtil.runIfNotNull(this.mManager, IMiniMusicComponent.class,
                component -> component.handleMiniMusicPlayer(list));
    }

    @Override
    public void onOwnerMicSeatStatusChange() {
        if (this.mPresenter != null) {
            this.mPresenter.updateOwnerMic(this.mMicSeatDec.get(this.mPresenter.getOwnerUid()));
        }
    }

    /**
     * Resolves the seat's uid first so that the viewer's own seat can be forced to not speaking
     * while the room session's mic is off. Other seats show the state as reported.
     */
    @Override
    public void onMemSpeakChange(int seatNo, boolean isSpeaking) {
        int seatNoUid = MicSeatManager.getInstance().getSeatNoUid(seatNo);
        boolean speaking = isNeedFixSpeakState(this.myUid, seatNoUid) ? false : isSpeaking;
        this.mAdapter.updateSpeakState(this.mGridView, seatNo, speaking);
    }

    /**
     * Applies the same correction to the owner seat: when the viewer is the owner and the mic is
     * off, false is applied. With no presenter, the reported state is used unchanged.
     */
    @Override
    public void onOwnerSpeakChange(boolean isSpeaking) {
        owRipple(this.mPresenter != null && isNeedFixSpeakState(this.myUid, this.mPresenter.getOwnerUid()) ? false : isSpeaking);
    }

    @Override
    public void onMyMusicEnableChange(boolean enable) {
        if (enable) {
            this.mActivityServiceWrapper.makeToast(this.mActivityServiceWrapper.getContext().getString(R.string.chatroom_open_mic_permission));
        } else {
            this.mActivityServiceWrapper.makeToast(this.mActivityServiceWrapper.getContext().getString(R.string.chatroom_close_mic_permission));
        }
    }

    private void initPanelsVisibility(View view) {
        MvpComponentUtil.runIfNotNull(this.mManager, IChatRoomPanelComponent.class,
                component -> component.initPanelsVisibility(view));
    }

    /**
     * Resets panel visibility and closes any open invite dialog. The dialog's listener also
     * re-checks amIOnMemMic before acting.
     */
    @Override
    public void onSelfLeaveMic() {
        initPanelsVisibility(null);
        hideInviteDialog();
    }

    /**
     * Builds a dialog that cannot be cancelled, with two buttons sharing one listener. It is shown
     * unless the activity is finishing, and the seat count is then reported. A second call while
     * mInviteDialog is set does nothing. Dismissal by any path resets the manager's invite flag.
     */
    public void showInviteDialog() {
        if (!this.mActivityServiceWrapper.isFinishedOrFinishing() && this.mInviteDialog == null) {
            this.mInviteDialog = new AlertDialog.Builder(this.mActivityServiceWrapper.getContext()).create();
            this.mInviteDialog.setTitle(R.string.chatroom_invite_dialog_title);
            this.mInviteDialog.setCancelable(false);
            this.mInviteDialog.setCanceledOnTouchOutside(false);
            this.mInviteDialog.setMessage(this.mActivityServiceWrapper.getText(R.string.chatroom_invite_dialog_content));
            // Runs only while the activity is alive. It first dismisses and forgets the dialog,
            // then applies the choice only if the viewer still holds a member seat. Negative sends
            // op 2 for the viewer's seat. Positive requests permission 1006; when granted it calls
            // switchMic with the current mic state, and otherwise it also sends op 2.
            DialogInterface.OnClickListener listener = (dialogInterface, which) -> {
                if (!this.mActivityServiceWrapper.isFinishedOrFinishing()) {
                    dialogInterface.dismiss();
                    this.mInviteDialog = null;
                    if (this.micSeatManager.amIOnMemMic()) {
                        if (which == DialogInterface.BUTTON_NEGATIVE) {
                            updateMicStatus((short) 2);
                        } else if (which == DialogInterface.BUTTON_POSITIVE) {
                            Logger.info(TAG, "showInviteDialog switch mic: isMicOn " + RoomSessionManager.getInstance().isMicOn());
                            getPermissionObservable(this.mActivityServiceWrapper.getContext(), 1006).subscribe(granted -> {
                                if (granted) {
                                    RoomSessionManager.getInstance().switchMic(RoomSessionManager.getInstance().isMicOn());
                                } else if (this.micSeatManager.amIOnMemMic()) {
                                    updateMicStatus((short) 2);
                                }
                            });
                        }
                    }
                }
            };
            // -1 and -2 are AlertDialog's BUTTON_POSITIVE and BUTTON_NEGATIVE, the same constants
            // the listener tests.
            this.mInviteDialog.setButton(-1, this.mActivityServiceWrapper.getText(R.string.chatroom_invite_accept), listener);
            this.mInviteDialog.setButton(-2, this.mActivityServiceWrapper.getText(R.string.chatroom_invite_release_mic), listener);
            this.mInviteDialog.setOnDismissListener(dialogInterface -> this.micSeatManager.resetInviteFlag());
            if (!this.mActivityServiceWrapper.isFinishedOrFinishing()) {
                // show() can still throw if the window token has gone by the time it is called.
                // The exception is logged so that the report below runs anyway.
                try {
                    this.mInviteDialog.show();
                } catch (Exception e) {
                    Logger.error(TAG, "showInviteDialog Exception : ", e);
                }
            }
            MicSeatReport.Companion.report3(3, 23, getMicSeatUidsWithOwner().size());
        }
    }

    /**
     * The field is cleared only when the dialog was showing and the activity is not finished. A
     * dialog that is not showing keeps its reference, so showInviteDialog will not build another
     * while it is set.
     */
    public void hideInviteDialog() {
        boolean isFinished = this.mActivityServiceWrapper.isFinished();
        AlertDialog alertDialog = this.mInviteDialog;
        if (alertDialog != null && alertDialog.isShowing() && !isFinished) {
            this.mInviteDialog.dismiss();
            this.mInviteDialog = null;
        }
    }

    /**
     * Wraps the callback-based permission request in a Single. It emits TRUE on grant, and FALSE
     * on denial after showing the record and phone-state permission dialog. Subscribing on the
     * main thread makes the request run there, whatever thread subscribes. The context is cast to
     * Activity, so it must be one.
     */
    public Single<Boolean> getPermissionObservable(Context context, int requestCode) {
        Single<Object> permissionSingle = Single.create((SingleOnSubscribe<Object>) emitter -> {
            PermissionRequest request = new PermissionRequest.Builder(context, requestCode)
                    .setPermRequestListener(new PermissionsManager.PermissionRequestListener() {
                        @Override
                        public void onPermissionGranted() {
                            emitter.onSuccess(Boolean.TRUE);
                        }

                        @Override
                        public void onPermissionDenied() {
                            PermissionUtils.showRecordAndPhoneStatePermDialog((Activity) MicSeatComponent.this.mActivityServiceWrapper.getContext(), null);
                            emitter.onSuccess(Boolean.FALSE);
                        }
                    }).build();
            PermissionsManager.getInstance().requestPermissions((Activity) this.mActivityServiceWrapper.getContext(), request);
        });
        // These lines are the body of subscribeOn(AndroidSchedulers.mainThread()) spelled out. The
        // map then narrows the emitted Object back to Boolean.
        Scheduler scheduler = AndroidSchedulers.mainThread();
        ObjectHelper.requireNonNull(scheduler, "scheduler is null");
        return RxJavaPlugins.onAssembly(new SingleSubscribeOn<>(permissionSingle, scheduler)).map(result -> (Boolean) result);
    }

    /**
     * Stops and clears the owner's GIF emotion and SVGA emotion. If the viewer owns the room,
     * emotion receiving is turned back on. Nothing happens while there is no presenter.
     */
    public void owEmotionStop() {
        if (this.mPresenter != null) {
            synchronized (this.owEmotionView) {
                checkImageViewDrawable(this.owEmotionView);
                this.owEmotionView.setImageDrawable(null);
                if (this.mPresenter.isRoomOwner()) {
                    notifyEmotionReceive(true);
                }
            }
            synchronized (this.owSvgaEmotionView) {
                if (this.owSvgaEmotionView != null) {
                    this.owSvgaEmotionView.stopAnimation();
                }
            }
        }
    }

    /**
     * Reopens the invite dialog when the manager still reports a pending invite.
     */
    @Override
    public void updateView() {
        if (this.micSeatManager.isInvite()) {
            showInviteDialog();
        }
    }

    /**
     * Converts the uid to a seat number through the presenter. The number goes to micSeatOperate
     * without a check, with param 0.
     */
    @Override
    public void updateMicStatusByUid(int uid, short op) {
        if (this.mPresenter != null) {
            updateMicStatusBySeatNum(this.mPresenter.indexMicSeatByUid(uid), op);
        }
    }

    @Override
    public void updateMicStatusBySeatNum(int seatNo, short op) {
        this.micSeatManager.micSeatOperate(seatNo, op, 0);
    }

    /**
     * Plays an animated face packet over the recipient's seat and hides it after 60000 ms, one
     * minute. The owner has its own view. Members are found by seat number; seats outside 1..8
     * (fixIndex gives 0) and cells not laid out are skipped. A new packet on the same seat cancels
     * the older hide task, so the newer packet gets its full minute.
     */
    @Override
    public void showFacePacket(String url, ChatroomGiftModel chatroomGiftModel) {
        if (this.mPresenter != null) {
            if (chatroomGiftModel.toUid == this.mPresenter.getOwnerUid()) {
                this.owFacePacketView.setVisibility(View.VISIBLE);
                this.owFacePacketView.setController(Fresco.newDraweeControllerBuilder().setUri(url).setOldController(this.owFacePacketView.getController()).setAutoPlayAnimations(true).build());
                Runnable runnable = this.mFacePacketNullRunnable;
                if (runnable != null) {
                    this.owFacePacketView.removeCallbacks(runnable);
                }
                this.owFacePacketView.postDelayed(this.mFacePacketNullRunnable = () -> {
                    this.owFacePacketView.setVisibility(View.GONE);
                    this.owFacePacketView.setImageURI("");
                    this.mFacePacketNullRunnable = null;
                }, 60000L);
                return;
            }
            int fixIndex = fixIndex(this.mPresenter.indexMicSeatByUid(chatroomGiftModel.toUid));
            if (fixIndex == 0) {
                return;
            }
            // Grid positions are 0-based: seat 3 is child 2 and uses hide slot 2.
            int position = fixIndex - 1;
            ViewGroup viewGroup = (ViewGroup) this.mGridView.getChildAt(position);
            if (viewGroup == null) {
                return;
            }
            SimpleDraweeView simpleDraweeView = (SimpleDraweeView) viewGroup.findViewById(R.id.face_packet_image);
            if (simpleDraweeView == null) {
                return;
            }
            simpleDraweeView.setVisibility(View.VISIBLE);
            simpleDraweeView.setController(Fresco.newDraweeControllerBuilder().setUri(url).setOldController(simpleDraweeView.getController()).setAutoPlayAnimations(true).build());
            Runnable[] runnables = this.mMenberFacePacketNullRunnabel;
            if (runnables[position] != null) {
                simpleDraweeView.removeCallbacks(runnables[position]);
            }
            simpleDraweeView.postDelayed(this.mMenberFacePacketNullRunnabel[position] = () -> {
                simpleDraweeView.setImageURI("");
                simpleDraweeView.setVisibility(View.GONE);
                // Clears the same slot as position, recomputed from fixIndex.
                this.mMenberFacePacketNullRunnabel[fixIndex - 1] = null;
            }, 60000L);
        }
    }

    /**
     * Registers for seat callbacks before asking the manager to update, so the results of that
     * update reach this component. The presenter is initialised last.
     */
    @Override
    public void onCreateViewAsync() {
        this.micSeatManager.addMicSeatCallBack(this);
        this.micSeatManager.updateMicSeat();
        if (this.mPresenter != null) {
            this.mPresenter.init();
        }
    }

    /**
     * The add-wear icon follows canWear. The owner's dress shows only when entry 0 of
     * seatWearStatus is above themeInfo.wearIndexStart. Otherwise, or when theme data is missing,
     * the image and its tag are cleared. The adapter's wear status changes only when both theme
     * objects are present.
     */
    @Override
    public void updateOwWearView(ThemeInfo themeInfo, ThemeStatus themeStatus, boolean canWear) {
        if (canWear) {
            this.owAddDressView.setVisibility(View.VISIBLE);
        } else {
            this.owAddDressView.setVisibility(View.GONE);
        }
        if (themeInfo == null || themeStatus == null) {
            this.owDressView.setImageURI("");
            this.owDressView.setTag(null);
        } else {
            if (themeStatus.seatWearStatus[0] > themeInfo.wearIndexStart) {
                ThemeImageUtil.setTheme(themeInfo, themeStatus.seatWearStatus[0], this.owDressView);
            } else {
                this.owDressView.setImageURI("");
                this.owDressView.setTag(null);
            }
            this.mAdapter.setWearStatus(canWear);
        }
    }

    @Override
    public void getAndUpdateOwInformation() {
        if (this.mPresenter != null) {
            this.mPresenter.getAndUpdateOwInformation();
        }
    }

    /**
     * Converts the 0-based grid position to seat number 1..8. Panels are reset on every tap, but
     * the click is acted on only when the network error flag is clear and the activity is running.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        AntiHook.detectHook(SysConstants.UID, "hook_hello_room_click_mic_event");
        initPanelsVisibility(null);
        int seatNo = position + 1;
        MicSeatData micSeat = this.micSeatManager.getMicSeat(seatNo);
        if (!this.mCallback.getNetErrorForMicSeat() && !isFinishedOrFinishing() && isRunning()) {
            memberClickMicSeat(micSeat, seatNo);
        }
    }

    private void memberClickMicSeat(MicSeatData micSeatData, int seatNo) {
        memberClickMicSeat(CRMainCtrl.Inst().getClickMemberCtrl().getMemberViewItemFromMicSeatData(micSeatData), seatNo);
    }

    private boolean isFinishedOrFinishing() {
        return this.mActivityServiceWrapper.isFinishedOrFinishing();
    }

    /**
     * Does anything only when the music center is enabled. It sends op 9 when the seat's music is
     * on and op 10 when it is off, and reports the new state (false or true) to the callback.
     */
    private void handleFreeMusicGrant(ICRClickMemberView.MemberViewItem memberViewItem, int seatNo) {
        if (SharePrefManager.isEnableMusicCenter(this.mActivityServiceWrapper.getContext())) {
            if (memberViewItem.micSeatData.isMusicEnable()) {
                updateMicStatusBySeatNum(seatNo, (short) 9);
                this.mCallback.reportMusicPermissionToHive(false, seatNo);
                return;
            }
            updateMicStatusBySeatNum(seatNo, (short) 10);
            this.mCallback.reportMusicPermissionToHive(true, seatNo);
        }
    }

    /**
     * Sends op 4 for a locked seat and op 3 for an unlocked one.
     */
    private void handleFreeSeatDisabled(ICRClickMemberView.MemberViewItem memberViewItem, int seatNo) {
        updateMicStatusBySeatNum(seatNo, (short) (memberViewItem.micSeatData.isLocked() ? 4 : 3));
    }

    /**
     * Records the target seat with the callback, then opens YGroupMemberActivity for an invitation
     * with request code 4096. admin_list is filled from the current room's getMicSeatUids, or left
     * empty without a room. mic_list holds the occupied member seat uids.
     */
    private void handleFreeSeatOtherUp(ICRClickMemberView.MemberViewItem memberViewItem, int seatNo) {
        MicSeatPresenter micSeatPresenter = this.mPresenter;
        if (micSeatPresenter != null) {
            if (!isFinishedOrFinishing()) {
                this.mCallback.updateInviteeMicSeat(seatNo);
                Intent intent = new Intent(this.mActivityServiceWrapper.getContext(), YGroupMemberActivity.class);
                intent.putExtra("room_id", micSeatPresenter.getRoomId());
                intent.putExtra("room_name", micSeatPresenter.getRoomName());
                intent.putExtra("owner_id", micSeatPresenter.getOwnerUid());
                intent.putExtra("invite_on_mic", true);
                ArrayList<Integer> arrayList = new ArrayList<>();
                RoomInfo2 currentRoom = RoomSessionManager.getInstance().getCurrentRoom();
                if (currentRoom != null) {
                    arrayList.addAll(currentRoom.getMicSeatUids());
                }
                intent.putIntegerArrayListExtra("admin_list", arrayList);
                ArrayList<Integer> micSeatUids = getMicSeatUids();
                Bundle bundle = new Bundle();
                bundle.putIntegerArrayList("mic_list", micSeatUids);
                intent.putExtras(bundle);
                this.mActivityServiceWrapper.startActivityForResult(intent, 4096);
            }
        }
    }

    /**
     * Takes the seat directly with op 1 when it is unlocked. Unlike the empty-seat tap in
     * memberClickMicSeat, no permission request comes first.
     */
    private void handleFreeSeatIUp(ICRClickMemberView.MemberViewItem memberViewItem, int seatNo) {
        if (!memberViewItem.micSeatData.isLocked()) {
            updateMicStatusBySeatNum(seatNo, (short) 1);
        }
    }

    /**
     * Sends op 6 when the seat's mic is disabled and op 5 when it is enabled.
     */
    private void handleFreeMicDisable(ICRClickMemberView.MemberViewItem memberViewItem, int seatNo) {
        updateMicStatusBySeatNum(seatNo, (short) (!memberViewItem.micSeatData.isMicEnable() ? 6 : 5));
    }

    /**
     * If neither status bit 64 nor bit 128 is set, the seat's uid decides what happens: another
     * user's seat opens the pop menu, an empty seat is taken after permission, and the viewer's
     * own seat opens the self menu. If either bit is set, wear-setting mode comes first. Otherwise
     * an occupied seat opens the owner-style seat menu, and an empty seat shows
     * ClickFreeSeatDialog over its cell. Null items and a stopped activity are ignored.
     */
    public void memberClickMicSeat(ICRClickMemberView.MemberViewItem memberViewItem, int seatNo) {
        if (memberViewItem != null && !isFinishedOrFinishing() && isRunning()) {
            if ((memberViewItem.mMemberStatus & 64) != 64 && (memberViewItem.mMemberStatus & 128) != 128) {
                if (memberViewItem.micSeatData != null) {
                    // The three branches split by uid: another user, an empty seat (uid 0), or the
                    // viewer. Because the first test failed, the middle test reduces to uid 0.
                    if (memberViewItem.mUid != 0 && memberViewItem.mUid != ConfigCacheInRoom.instance().myUid()) {
                        MvpComponentUtil.runIfNotNull(this.mManager, IPopMenuComponent.class,
                                component -> component.performMemClickOtherMicSeat(memberViewItem.micSeatData));
                    } else if (memberViewItem.mUid == 0 || memberViewItem.mUid != ConfigCacheInRoom.instance().myUid()) {
                        if (!memberViewItem.micSeatData.isLocked()) {
                            // An empty, unlocked seat is taken with op 1 only after permission
                            // 1006 is granted. A locked empty seat ignores the tap.
                            getPermissionObservable(this.mActivityServiceWrapper.getContext(), 1006).subscribe(granted -> {
                                if (granted) {
                                    updateMicStatusBySeatNum(seatNo, (short) 1);
                                    this.mCallback.userUpToMicseat();
                                }
                            });
                        }
                    } else {
                        MvpComponentUtil.runIfNotNull(this.mManager, IPopMenuComponent.class,
                                IPopMenuComponent::performCommonItSelfMicSeat);
                    }
                }
            } else if (this.mManager.get(IChatRoomPanelComponent.class).isWearSetting()) {
                this.mCallback.currentSetWearSeat(seatNo);
                MvpComponentUtil.runIfNotNull(this.mManager, IChatRoomPanelComponent.class,
                        component -> component.showWearPanel());
            } else if (memberViewItem.micSeatData != null) {
                if (memberViewItem.mUid != 0) {
                    MvpComponentUtil.runIfNotNull(this.mManager, IPopMenuComponent.class,
                            component -> component.performOwClickMicSeat(memberViewItem.micSeatData, seatNo));
                    return;
                }
                // Places the dialog over the tapped cell using the cell's size and on-screen
                // position. Each handler below keeps the default behaviour through super, then
                // sends the matching seat operation for seatNo.
                ClickFreeSeatDialog clickFreeSeatDialog = new ClickFreeSeatDialog(this.mActivityServiceWrapper.getContext(), memberViewItem);
                int[] location = new int[2];
                View childAt = this.mGridView.getChildAt(seatNo - 1);
                childAt.getLocationOnScreen(location);
                clickFreeSeatDialog.initDialogPos(childAt.getWidth(), childAt.getHeight(), location[0], location[1]);
                clickFreeSeatDialog.registerFreeSeatListener(new ClickFreeSeatDialog.DefaultClickFreeSeatListener() {
                    @Override
                    public void onClickMicDisabled(ICRClickMemberView.MemberViewItem item) {
                        super.onClickMicDisabled(item);
                        MicSeatComponent.this.handleFreeMicDisable(item, seatNo);
                    }

                    @Override
                    public void onClickISeatUp(ICRClickMemberView.MemberViewItem item) {
                        super.onClickISeatUp(item);
                        MicSeatComponent.this.handleFreeSeatIUp(item, seatNo);
                    }

                    @Override
                    public void onClickOtherSeatUp(ICRClickMemberView.MemberViewItem item) {
                        super.onClickOtherSeatUp(item);
                        MicSeatComponent.this.handleFreeSeatOtherUp(item, seatNo);
                    }

                    @Override
                    public void onClickSeatDisabled(ICRClickMemberView.MemberViewItem item) {
                        super.onClickSeatDisabled(item);
                        MicSeatComponent.this.handleFreeSeatDisabled(item, seatNo);
                    }

                    @Override
                    public void onClickMusicGrant(ICRClickMemberView.MemberViewItem item) {
                        super.onClickMusicGrant(item);
                        MicSeatComponent.this.handleFreeMusicGrant(item, seatNo);
                    }
                });
                if (!isFinishedOrFinishing() && isRunning()) {
                    clickFreeSeatDialog.show();
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Every clickable owner-area view leads to the same handling.
        if (id == R.id.avatar_ow || id == R.id.chatroom_ow_emotion || id == R.id.ow_wear_image || id == R.id.ow_add_wear_image || id == R.id.ow_noble_image || id == R.id.ow_noble_level_image || id == R.id.ow_face_packet_image) {
            owAreaClicked();
        }
    }

    /**
     * If the viewer is not the owner, the owner's seat menu opens while the activity runs. If the
     * viewer is the owner in wear-setting mode, seat 0 is chosen for wearing and the panel is
     * shown. Otherwise the owner's own contact page opens.
     */
    private void owAreaClicked() {
        if (this.mPresenter.getOwnerUid() != ConfigCacheInRoom.instance().myUid()) {
            if (!this.mActivityServiceWrapper.isFinishedOrFinishing() && this.mActivityServiceWrapper.isRunning()) {
                memberClickOwMicSeat(this.mPresenter.getOwnerUid());
            }
        } else if (this.mManager.get(IChatRoomPanelComponent.class).isWearSetting()) {
            this.mCallback.currentSetWearSeat(0);
            this.mManager.get(IChatRoomPanelComponent.class).updatePlugins();
            MvpComponentUtil.runIfNotNull(this.mManager, IChatRoomPanelComponent.class,
                    component -> component.showWearPanel());
        } else {
            MvpComponentUtil.runIfNotNull(this.mManager, IPopMenuComponent.class,
                    component -> component.goToContactInfoActivity(this.mPresenter.getOwnerUid()));
        }
    }

    /**
     * uid 0 means no owner is seated, so nothing opens.
     */
    public void memberClickOwMicSeat(int ownerUid) {
        if (ownerUid != 0) {
            MvpComponentUtil.runIfNotNull(this.mManager, IPopMenuComponent.class,
                    component -> component.performMemberClickOwSeat(ownerUid));
        }
    }

    @Override
    public void onResume(LifecycleOwner lifecycleOwner) {
        // Refreshes noble images on return to the foreground, before the base class resumes.
        delayUpdateMicUserNobleImage();
        super.onResume(lifecycleOwner);
    }

    /**
     * Teardown order: cancel the noble timer, stop the seat callbacks, cancel every slot's
     * animation timer, destroy the presenter, unregister the decoration push, then shut down the
     * pool. shutdown lets running parses finish, and the submit paths check isShutdown so they
     * stop queueing.
     */
    @Override
    public void onDestroy(LifecycleOwner lifecycleOwner) {
        Disposable disposable = this.mUpdateMicUserNobleImage;
        if (disposable != null) {
            disposable.dispose();
        }
        this.micSeatManager.removeMicSeatCallBack(this);
        for (Disposable animationDisposable : this.mMicsSeatAnimationDisposables) {
            if (animationDisposable != null) {
                animationDisposable.dispose();
            }
        }
        if (this.mPresenter != null) {
            this.mPresenter.destroy();
        }
        if (this.mFlagChangeNotify != null) {
            BroadcastPushRegistry.getInstance().unregister(this.mFlagChangeNotify);
        }
        this.fixedThreadPool.shutdown();
        super.onDestroy(lifecycleOwner);
    }

    @Override
    public void onCreateView() {
        // The handler is created before any view lookup, so later posts always have a main-thread
        // target once this method has run.
        this.mHandler = new Handler(Looper.getMainLooper());
        this.mGridView = (OptimizeGridView) this.mActivityServiceWrapper.findViewById(R.id.chatroom_gridview);
        this.mGridView.setAdapter(this.mAdapter);
        this.mGridView.setOnItemClickListener(this);
        this.mCenterLayout = (RelativeLayout) this.mActivityServiceWrapper.findViewById(R.id.chatroom_center_layout);
        this.mOwRipple = (CircledRippleImageView) this.mCenterLayout.findViewById(R.id.ow_ripple);
        this.mOwNobleView = (ImageView) this.mCenterLayout.findViewById(R.id.ow_noble_image);
        this.mOwNobleView.setOnClickListener(this);
        this.mOwNobleLevelView = (ImageView) this.mCenterLayout.findViewById(R.id.ow_noble_level_image);
        this.mOwNobleLevelView.setOnClickListener(this);
        this.owEmotionView = (ImageView) this.mCenterLayout.findViewById(R.id.chatroom_ow_emotion);
        this.owEmotionView.setOnClickListener(this);
        this.owSvgaEmotionView = (com.yy.huanju.svgaplayer.SVGAImageView) this.mCenterLayout.findViewById(R.id.chatroom_ow_svga_emotion);
        this.mOwSvgaMiddleGiftEffectView = (com.yy.huanju.svgaplayer.SVGAImageView) this.mCenterLayout.findViewById(R.id.chatroom_ow_svga_middle_gift_effect);
        this.mslotMachineView = (SlotMachineView) this.mCenterLayout.findViewById(R.id.chatroom_layout_slotamchineview);
        this.owDressView = (SimpleDraweeView) this.mCenterLayout.findViewById(R.id.ow_wear_image);
        this.owDressView.setOnClickListener(this);
        this.owAddDressView = (ImageView) this.mCenterLayout.findViewById(R.id.ow_add_wear_image);
        this.owAddDressView.setOnClickListener(this);
        this.owFacePacketView = (SimpleDraweeView) this.mCenterLayout.findViewById(R.id.ow_face_packet_image);
        this.owFacePacketView.setOnClickListener(this);
        this.mOwAvatar = (YYAvatar) this.mCenterLayout.findViewById(R.id.avatar_ow);
        this.mOwAvatar.setOnClickListener(this);
        this.mOwName = (TextView) this.mCenterLayout.findViewById(R.id.txt_ow_name);
        this.mOwMicSeatDecStatic = (YYAvatar) this.mCenterLayout.findViewById(R.id.ow_micseat_dec_using_static);
        this.mOwMicSeatDecDynamic = (SVGAImageView) this.mCenterLayout.findViewById(R.id.ow_micseat_dec_using_dynamic);
        // The push callback is created only once, but register runs on every onCreateView call.
        // The callback drops notifications whose seq SeenIdCache has already seen, as well as
        // empty ones, and merges the rest into the decoration map.
        if (this.mFlagChangeNotify == null) {
            this.mFlagChangeNotify = new PushUICallBack<PCS_ChangeAvatarFrameNotify>() {
                @Override
                public void onPushOnUIThread(PCS_ChangeAvatarFrameNotify notify) {
                    Logger.info(TAG, "PCS_ChangeAvatarFrameNotify notify: " + notify);
                    if (!SeenIdCache.getInstance().isDuplicate(PCS_ChangeAvatarFrameNotify.URI, notify.seq()) && !notify.af.isEmpty()) {
                        MicSeatComponent.this.mMicSeatDec.putAll(notify.af);
                        MicSeatComponent.this.updateMicSeatForDec();
                    }
                }
            };
        }
        BroadcastPushRegistry.getInstance().register(this.mFlagChangeNotify);
    }

    @Override
    public void registerComponent(MutableRegistry mutableRegistry) {
        mutableRegistry.register(IMicSeatComponent.class, this);
    }

    @Override
    public void unregisterComponent(MutableRegistry mutableRegistry) {
        mutableRegistry.unregister(IMicSeatComponent.class);
    }

    /**
     * Applies op to the seat the viewer currently holds as a member.
     */
    private void updateMicStatus(short op) {
        updateMicStatusBySeatNum(this.micSeatManager.getMyMicSeatNum(), op);
    }

    /**
     * Debounces the work: each call cancels the pending timer, so a burst of seat updates within
     * 200 ms leads to one fetch. After the delay it collects the nonzero seat uids and
     * batch-fetches their level info. Entries whose userType is "nothing", ignoring case, are
     * skipped, and the rest go to the adapter keyed by uid. If none remain, the grid is only
     * redrawn.
     */
    private void delayUpdateMicUserNobleImage() {
        Disposable disposable = this.mUpdateMicUserNobleImage;
        if (disposable != null) {
            disposable.dispose();
        }
        this.mUpdateMicUserNobleImage = Observable.timer(200L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(tick -> {
            if (this.mAdapter != null) {
                ArrayList<Integer> arrayList = new ArrayList<>();
                for (MicSeat micSeat : MicSeatManager.getInstance().getMicSeat()) {
                    if (micSeat != null && micSeat.getUid() != 0) {
                        arrayList.add(Integer.valueOf(micSeat.getUid()));
                    }
                }
                if (arrayList.size() > 0) {
                    int[] uids = new int[arrayList.size()];
                    for (int i = 0; i < arrayList.size(); i++) {
                        uids[i] = arrayList.get(i);
                    }
                    // Example: with three seated uids where one reports the type "Nothing", the
                    // map handed to the adapter holds two entries.
                    BatchUserLevelUtil.getIns().getInfos(uids, levelInfos -> {
                        if (levelInfos != null && levelInfos.size() > 0) {
                            HashMap hashMap = new HashMap<>();
                            for (int i = 0; i < levelInfos.size(); i++) {
                                if (!"nothing".equalsIgnoreCase(levelInfos.valueAt(i).userType)) {
                                    hashMap.put(levelInfos.valueAt(i).uid, levelInfos.valueAt(i));
                                }
                            }
                            if (hashMap.isEmpty()) {
                                this.mAdapter.notifyDataSetChanged();
                            } else {
                                this.mAdapter.setUserLevelInfos(hashMap);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Finds the view an animation should start or end at. The owner gets the owner avatar, seat -1
     * gets defaultView, and seats 1..8 get the cell's avatar. defaultView is used whenever no view
     * is found, so the result is null only when defaultView is.
     */
    @Override
    public View getAniView(boolean isOwner, int seatNo, boolean isSender, View defaultView) {
        View aniView;
        if (isOwner) {
            aniView = this.mOwAvatar;
        } else if (seatNo == -1) {
            aniView = defaultView;
        } else if (seatNo <= 0 || seatNo > 8) {
            aniView = null;
        } else {
            ViewGroup viewGroup = (ViewGroup) this.mGridView.getChildAt(seatNo - 1);
            if (viewGroup != null) {
                aniView = viewGroup.findViewById(R.id.chatroom_mic_avatar);
            } else {
                aniView = null;
            }
        }
        return aniView == null ? defaultView : aniView;
    }

    /**
     * Turns emotion receiving back on and refreshes the panel's plugins after seat occupancy
     * changes.
     */
    private void updateTheFreeSeatsInfo() {
        notifyEmotionReceive(true);
        IChatRoomPanelComponent chatRoomPanelComponent = this.mManager.get(IChatRoomPanelComponent.class);
        if (chatRoomPanelComponent != null) {
            chatRoomPanelComponent.updatePlugins();
            chatRoomPanelComponent.updateEmotionPlugins();
        }
    }

    /**
     * An emotion from the owner plays on slot 0, and any other plays on seatIndex. fixIndex turns
     * out-of-range values into 0, which puts them on the owner's view.
     */
    @Override
    public void drawSvga(int fromUid, int seatIndex, EmotionInfo emotionInfo) {
        if (this.mPresenter != null) {
            setScheduleShowAndStopSvgaEmotion(fromUid == this.mPresenter.getOwnerUid() ? 0 : seatIndex, emotionInfo.resourceUrl);
        }
    }

    /**
     * The owner test is fixIndex == 0, so the chosen view always matches the slot. Empty URLs and
     * missing views are ignored; otherwise the work goes through mHandler to the pool.
     */
    private void setScheduleShowAndStopSvgaEmotion(int index, String url) {
        int fixIndex = fixIndex(index);
        if (!TextUtils.isEmpty(url)) {
            com.yy.huanju.svgaplayer.SVGAImageView svgaViewByIndex = getSvgaViewByIndex(fixIndex, () -> fixIndex == 0);
            if (svgaViewByIndex != null) {
                this.mHandler.post(() -> executeSvgaEmotion(svgaViewByIndex, url, fixIndex));
            }
        }
    }

    /**
     * Parsing blocks, so it runs on the pool. Once onDestroy has shut down the pool, requests are
     * dropped here.
     */
    private void executeSvgaEmotion(com.yy.huanju.svgaplayer.SVGAImageView svgaImageView, String url, int index) {
        if (this.fixedThreadPool.isShutdown()) {
            return;
        }
        this.fixedThreadPool.execute(() -> startSvgaEmotion(svgaImageView, url, index));
    }

    /**
     * Runs on a pool thread. It sets one loop and the callback, parses the URL synchronously, and
     * posts drawing and playback to the view's thread. A null entity shows nothing. A bad URL or a
     * parse error is logged and nothing plays. In both cases onFinished never fires.
     */
    private void startSvgaEmotion(com.yy.huanju.svgaplayer.SVGAImageView svgaImageView, String url, int index) {
        svgaImageView.setLoops(1);
        svgaImageView.setCallback(new SVGACallback() {
            @Override
            public void onFinished() {
                RoomInfo2 currentRoom = RoomSessionManager.getInstance().getCurrentRoom();
                // A finished owner-slot animation turns emotion receiving back on when the viewer
                // owns the room. Otherwise it does so only when the slot is the viewer's own seat.
                if (index == 0 && currentRoom != null && currentRoom.getRoomType() == ConfigLet.myUid()) {
                    MicSeatComponent.this.notifyEmotionReceive(true);
                    return;
                }
                // A member slot turns receiving back on only when it is the viewer's own seat
                // number.
                if (MicSeatComponent.this.getMyMicSeatNum() == index) {
                    MicSeatComponent.this.notifyEmotionReceive(true);
                }
            }

            @Override
            public void onPause() {
            }

            @Override
            public void onRepeat() {
            }

            @Override
            public void onStep(int frame, double percentage) {
            }
        });
        SVGAParser svgaParser = new SVGAParser(this.mActivityServiceWrapper.getContext());
        try {
            SVGAVideoEntity svgaVideoEntity = svgaParser.parse(new URL(url), false);
            svgaImageView.post(() -> {
                if (svgaVideoEntity != null) {
                    SVGADrawable svgaDrawable = new SVGADrawable(svgaVideoEntity);
                    svgaImageView.setVisibility(View.VISIBLE);
                    svgaImageView.setImageDrawable(svgaDrawable);
                    svgaImageView.startAnimation();
                }
            });
        } catch (Exception e) {
            Logger.error(TAG, "start svga emotion exception", e);
        }
    }

    @Override
    public void drawGifWithResult(int fromUid, int resultIndex, EmotionInfo emotionInfo) {
        // Loads in two stages: first the animation drawable, then the result image for
        // resultIndex. When the animation exists, its display is posted to the main thread. A
        // missing or incomplete animation also turns receiving back on and refetches all emotions,
        // even when a display was posted.
        EmotionToAnimationDrawable.emotionToDrawable(emotionInfo, (drawable, isComplete) ->
                EmotionToAnimationDrawable.getImageDrawable(emotionInfo, resultIndex, new EmotionToAnimationDrawable.IGetEmotionListener() {
                    @Override
                    public void onGetEmotionSuccess(BitmapDrawable bitmapDrawable) {
                        if (drawable != null) {
                            MicSeatComponent.this.mHandler.post(() -> {
                                // A resultIndex of 0 or below means no result image follows the
                                // animation.
                                BitmapDrawable resultDrawable = resultIndex <= 0 ? null : bitmapDrawable;
                                MicSeatComponent.this.GIFWithResultRunnable(fromUid, emotionInfo, drawable, resultDrawable);
                            });
                        }
                        if (drawable == null || !isComplete) {
                            Logger.error(TAG, String.format("drawGifWithResult Failed in emotionToDrawable, isComplete: %s", Boolean.valueOf(isComplete)));
                            MicSeatComponent.this.notifyEmotionReceive(true);
                            EmotionManager.getInstance().fetchAllEmotions();
                        }
                    }

                    @Override
                    public void onGetEmotionFail() {
                        Logger.error(TAG, "drawGifWithResult Failed with onGetEmotionFail");
                        MicSeatComponent.this.notifyEmotionReceive(true);
                        EmotionManager.getInstance().fetchAllEmotions();
                    }
                }));
    }

    /**
     * Stops any animation already in the chosen view before installing the new drawable. The view
     * is picked by whether fromUid is the owner, while the stop timer is keyed by the seat index.
     */
    final void GIFWithResultRunnable(int fromUid, EmotionInfo emotionInfo, Drawable drawable, Drawable resultDrawable) {
        if (this.mPresenter != null) {
            int indexMicSeatByUid = this.mPresenter.indexMicSeatByUid(fromUid);
            ImageView imageViewByIndex = getImageViewByIndex(indexMicSeatByUid, () -> fromUid == this.mPresenter.getOwnerUid());
            if (imageViewByIndex == null) {
                Logger.error(TAG, "getImageViewByIndex return null");
                return;
            }
            checkImageViewDrawable(imageViewByIndex);
            imageViewByIndex.setImageDrawable(drawable);
            AnimationDrawable animationDrawable = (AnimationDrawable) imageViewByIndex.getDrawable();
            if (animationDrawable == null) {
                Logger.error(TAG, "mooodAnimation is null");
                return;
            }
            // Stop delay = repeat count × animationDuration − half a frame. Example: 3 repeats of
            // 500 ms with 80 ms frames gives 1500 − 40 = 1460 ms.
            setScheduleShowAndStop(indexMicSeatByUid, (long) ((emotionInfo.getRepeatCount() * emotionInfo.animationDuration) - (emotionInfo.getFrameTime() / 2)), resultDrawable, emotionInfo.mResultDuration);
            animationDrawable.start();
        }
    }

    /**
     * After the delay, if the view still holds an AnimationDrawable, that animation is stopped and
     * replaced by the result image. The image stays for resultDuration ms before stopAnimation
     * clears the slot. If the view holds anything else, it is cleared, receiving is turned back on
     * for the viewer's own slot, and the chain ends early.
     */
    private void setScheduleShowAndStop(int index, long delay, Drawable resultDrawable, long resultDuration) {
        int fixIndex = fixIndex(index);
        addAnimationDisposable(fixIndex, getTimerOnMainThread(delay).flatMap(tick -> {
            ImageView imageViewByIndex = getImageViewByIndex(fixIndex, () -> fixIndex == 0);
            if (imageViewByIndex == null) {
                return Observable.<Long>error(new Exception("getImageViewByIndex return null"));
            }
            if (checkImageViewDrawable(imageViewByIndex)) {
                imageViewByIndex.setImageDrawable(resultDrawable);
                return getTimerOnMainThread(resultDuration);
            }
            imageViewByIndex.setImageDrawable(null);
            if (this.mPresenter != null && (fixIndex == 0 && this.mPresenter.isRoomOwner()
                    || fixIndex != 0 && getMyMicSeatNum() == fixIndex)) {
                notifyEmotionReceive(true);
            }
            // Ending with an error skips stopAnimation; the error handler only logs it.
            return Observable.<Long>error(new Exception("checkImageViewDrawable return False"));
        }, false).subscribe(tick -> stopAnimation(fixIndex), throwable -> Logger.error(TAG, throwable.toString())));
    }

    @Override
    public void drawGif(int fromUid, EmotionInfo emotionInfo) {
        // Works like drawGifWithResult without a result image. An incomplete load still turns
        // receiving back on and refetches emotions, even if a display was posted.
        EmotionToAnimationDrawable.emotionToDrawable(emotionInfo, (drawable, isComplete) -> {
            if (drawable != null) {
                this.mHandler.post(() -> GIFRunnable(fromUid, emotionInfo, drawable));
            }
            if (drawable == null || !isComplete) {
                Logger.error(TAG, String.format("drawGif Failed In EmotionToDrawable, isComplete:%s", Boolean.valueOf(isComplete)));
                notifyEmotionReceive(true);
                EmotionManager.getInstance().fetchAllEmotions();
            }
        });
    }

    /**
     * Uses the same view choice and the same delay formula as GIFWithResultRunnable. The
     * AnimationDrawable is started only after its stop timer is in place.
     */
    private void GIFRunnable(int fromUid, EmotionInfo emotionInfo, Drawable drawable) {
        if (this.mPresenter != null) {
            int indexMicSeatByUid = this.mPresenter.indexMicSeatByUid(fromUid);
            ImageView imageViewByIndex = getImageViewByIndex(indexMicSeatByUid, () -> fromUid == this.mPresenter.getOwnerUid());
            if (imageViewByIndex == null) {
                Logger.error(TAG, "getImageViewByIndex return null");
                return;
            }
            checkImageViewDrawable(imageViewByIndex);
            imageViewByIndex.setImageDrawable(drawable);
            AnimationDrawable animationDrawable = (AnimationDrawable) imageViewByIndex.getDrawable();
            if (animationDrawable == null) {
                Logger.error(TAG, "mooodAnimation is null");
                return;
            }
            setScheduleStop(indexMicSeatByUid, (long) ((emotionInfo.getRepeatCount() * emotionInfo.animationDuration) - (emotionInfo.getFrameTime() / 2)));
            animationDrawable.start();
        }
    }

    /**
     * The timer goes into the slot through addAnimationDisposable. A newer emotion on the same
     * seat therefore cancels the older stop, so the old timer cannot clear the new animation.
     */
    public void setScheduleStop(int index, long delay) {
        int fixIndex = fixIndex(index);
        addAnimationDisposable(fixIndex, getTimerOnMainThread(delay).subscribe(tick -> stopAnimation(fixIndex)));
    }

    /**
     * Slot 0 stops both the owner's emotions and the slot machine. A member slot has its emotion
     * view cleared, and receiving is turned back on only when that slot is the viewer's seat.
     */
    private void stopAnimation(int index) {
        if (index == 0) {
            owEmotionStop();
            owSlotMachineStop();
            return;
        }
        ImageView imageViewByIndex = getImageViewByIndex(index, () -> index == 0);
        if (imageViewByIndex != null) {
            checkImageViewDrawable(imageViewByIndex);
            imageViewByIndex.setImageDrawable(null);
        }
        if (getMyMicSeatNum() == index) {
            notifyEmotionReceive(true);
        }
    }

    /**
     * Needs at least three results and passes the first three to a 2000 ms animation. The owner
     * uses the centre SlotMachineView; members use the LSlotMachineView in their cell. When the
     * view's callback fires, the view is hidden and receiving is turned back on. A short list or a
     * missing view does nothing.
     */
    @Override
    public void startSlotMachine(boolean isOwner, int uid, ArrayList<Integer> results) {
        if (results != null && results.size() > 2) {
            int first = results.get(0).intValue();
            int second = results.get(1).intValue();
            int third = results.get(2).intValue();
            FrameLayout slotView = getSlotView(uid, isOwner);
            if (slotView != null) {
                slotView.setVisibility(View.VISIBLE);
                if (isOwner) {
                    SlotMachineView slotMachineView = (SlotMachineView) slotView;
                    slotMachineView.startAnimation(2000, first, second, third);
                    slotMachineView.sendOwnerCallBack(() -> slotEmotionReceived(slotView));
                    return;
                }
                LSlotMachineView lSlotMachineView = (LSlotMachineView) slotView;
                lSlotMachineView.startAnimation(2000, first, second, third);
                lSlotMachineView.sendCallBack(() -> slotEmotionReceived(slotView));
            }
        }
    }

    /**
     * An empty or null AFInfo hides both owner decoration views. TYPE_STATISTIC shows the static
     * image. TYPE_SVGA shows the dynamic view and parses asynchronously, then plays the result on
     * the UI thread. For any other type, visibility is left as it was.
     */
    @Override
    public void updateMicSeatDec(AFInfo afInfo) {
        if (afInfo == null || afInfo.isEmpty()) {
            this.mOwMicSeatDecDynamic.setVisibility(View.GONE);
            this.mOwMicSeatDecStatic.setVisibility(View.GONE);
        } else if (afInfo.type == AFInfo.TYPE_STATISTIC) {
            this.mOwMicSeatDecDynamic.setVisibility(View.GONE);
            this.mOwMicSeatDecStatic.setVisibility(View.VISIBLE);
            this.mOwMicSeatDecStatic.setImageUrl(afInfo.imgurl);
        } else if (afInfo.type == AFInfo.TYPE_SVGA) {
            this.mOwMicSeatDecDynamic.setVisibility(View.VISIBLE);
            this.mOwMicSeatDecStatic.setVisibility(View.GONE);
            try {
                new com.yy.huanju.svgaplayer.SVGAParser(AppContext.getContext()).parse(new URL(afInfo.imgurl), new com.yy.huanju.svgaplayer.SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(com.yy.huanju.svgaplayer.SVGAVideoEntity videoEntity) {
                        RunUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                com.yy.huanju.svgaplayer.SVGADrawable svgaDrawable = new com.yy.huanju.svgaplayer.SVGADrawable(videoEntity);
                                MicSeatComponent.this.mOwMicSeatDecDynamic.setImageDrawable(svgaDrawable);
                                // Keeps the drawn frame on screen when the animation stops.
                                MicSeatComponent.this.mOwMicSeatDecDynamic.setClearsAfterStop(false);
                                MicSeatComponent.this.mOwMicSeatDecDynamic.setLoops(-1);
                                MicSeatComponent.this.mOwMicSeatDecDynamic.startAnimation();
                            }
                        });
                    }

                    @Override
                    public void onError() {
                    }
                });
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
    }

    private void slotEmotionReceived(View view) {
        view.setVisibility(View.GONE);
        notifyEmotionReceive(true);
    }

    /**
     * Only a visible slot machine is hidden and stopped, so further calls do nothing more.
     */
    private void owSlotMachineStop() {
        if (this.mslotMachineView.getVisibility() == View.VISIBLE) {
            this.mslotMachineView.setVisibility(View.GONE);
            this.mslotMachineView.stopAnimation();
        }
    }

    /**
     * Observable.timer fires on RxJava's computation scheduler, and observeOn moves delivery to
     * the main thread so subscribers can touch views.
     */
    private Observable<Long> getTimerOnMainThread(long delay) {
        return Observable.timer(delay, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * True only for the viewer's own seat while the room session's mic is off. The seat is then
     * drawn as silent, whatever the server reports.
     */
    private boolean isNeedFixSpeakState(int myUid, int uid) {
        return !RoomSessionManager.getInstance().isMicOn() && myUid == uid;
    }

    /**
     * Seat numbers 1..8 map to grid child seatNo − 1. Zero or negative seats, absent children and
     * children without a tag give null.
     */
    private ChatroomAdapter.ViewHolder getViewHolderFromMicSeat(int seatNo) {
        if (seatNo <= 0) {
            return null;
        }
        View childAt = this.mGridView.getChildAt(seatNo - 1);
        if (childAt != null && childAt.getTag() != null) {
            return (ChatroomAdapter.ViewHolder) childAt.getTag();
        }
        return null;
    }

    /**
     * Any exception, such as a null holder reaching holder.mEmotion, becomes null, so callers only
     * need a null check.
     */
    private ImageView getImageViewByIndex(int index, BooleanSupplier isOwner) {
        try {
            return getImageViewByIndex(index, isOwner, component -> component.owEmotionView, holder -> holder.mEmotion);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The owner test is index == 0. The cast assumes the view found is the SVGA subclass; a failed
     * cast is also turned into null.
     */
    private com.yy.huanju.svgaplayer.SVGAImageView getSvgaMiddleGiftEffectViewByIndex(int index) {
        try {
            return (com.yy.huanju.svgaplayer.SVGAImageView) getImageViewByIndex(index, () -> index == 0,
                    component -> component.mOwSvgaMiddleGiftEffectView, holder -> holder.mSvgaGiftEffect);
        } catch (Exception e) {
            return null;
        }
    }

    private com.yy.huanju.svgaplayer.SVGAImageView getSvgaViewByIndex(int index, BooleanSupplier isOwner) {
        try {
            return (com.yy.huanju.svgaplayer.SVGAImageView) getImageViewByIndex(index, isOwner,
                    component -> component.owSvgaEmotionView, holder -> holder.mSvgaEmotion);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Shared lookup: isOwner chooses between the component field and the seat cell's holder field.
     * The holder may be null, and memberViewGetter then throws; the wrappers above catch that.
     */
    private ImageView getImageViewByIndex(int index, BooleanSupplier isOwner, Function<MicSeatComponent, ImageView> ownerViewGetter, Function<ChatroomAdapter.ViewHolder, ImageView> memberViewGetter) throws Exception {
        if (isOwner.getAsBoolean()) {
            return ownerViewGetter.apply(this);
        }
        return memberViewGetter.apply(getViewHolderFromMicSeat(index));
    }

    /**
     * index must be 0..8, the array size, and callers pass fixIndex results. The previous timer in
     * the slot is disposed before it is replaced.
     */
    private void addAnimationDisposable(int index, Disposable disposable) {
        Disposable[] disposables = this.mMicsSeatAnimationDisposables;
        if (disposables[index] != null) {
            disposables[index].dispose();
        }
        this.mMicsSeatAnimationDisposables[index] = disposable;
    }

    /**
     * The owner's slot machine is the centre view. A member's is the one in the cell of the uid's
     * seat, or null when that cell is not available.
     */
    private FrameLayout getSlotView(int uid, boolean isOwner) {
        if (isOwner) {
            return this.mslotMachineView;
        }
        ChatroomAdapter.ViewHolder viewHolderFromMicSeat = getViewHolderFromMicSeat(this.mPresenter.indexMicSeatByUid(uid));
        if (viewHolderFromMicSeat == null) {
            return null;
        }
        return viewHolderFromMicSeat.mlSlotMachineView;
    }

    /**
     * Returns true only when it stopped an AnimationDrawable and cleared the view.
     * setScheduleShowAndStop uses this as its test that the emotion is still showing.
     */
    private boolean checkImageViewDrawable(ImageView imageView) {
        if (imageView.getDrawable() instanceof AnimationDrawable) {
            ((AnimationDrawable) imageView.getDrawable()).stop();
            imageView.setImageDrawable(null);
            return true;
        }
        return false;
    }

    @Override
    public boolean isRunning() {
        return this.mActivityServiceWrapper.isRunning();
    }

    /**
     * Plays a one-shot gift effect on the slot's effect view. An empty URL reports a parse failure
     * with no callback. When playback finishes, the callback moves to the main thread. run hides
     * the view and tells the gift component the effect finished, but only while the view is
     * visible, so a second finish does nothing.
     */
    @Override
    public void getSvgaMiddleGiftEffectViewByIndex(int index, String url) {
        int fixIndex = fixIndex(index);
        if (TextUtils.isEmpty(url)) {
            onParseSvgaFail(null);
            return;
        }
        com.yy.huanju.svgaplayer.SVGAImageView middleGiftView = getSvgaMiddleGiftEffectViewByIndex(fixIndex);
        if (middleGiftView != null) {
            executeMiddleGiftSvga(middleGiftView, url, new SVGACallback() {
                private void run() {
                    if (middleGiftView.getVisibility() == View.VISIBLE) {
                        middleGiftView.setVisibility(View.GONE);
                        MvpComponentUtil.runIfNotNull(MicSeatComponent.this.mManager, ICommonGiftComponent.class,
                                ICommonGiftComponent::middleGiftEmotionFinished);
                    }
                }

                @Override
                public void onFinished() {
                    MicSeatComponent.this.mHandler.post(() -> run());
                }

                @Override
                public void onPause() {
                }

                @Override
                public void onRepeat() {
                }

                @Override
                public void onStep(int frame, double percentage) {
                }
            });
        }
    }

    /**
     * The callback is attached before parsing, so it is in place when playback starts. A null
     * entity or an exception reports the failure together with the callback.
     */
    private void executeMiddleGiftSvga(com.yy.huanju.svgaplayer.SVGAImageView svgaImageView, String url, SVGACallback svgaCallback) {
        if (this.fixedThreadPool.isShutdown()) {
            return;
        }
        this.fixedThreadPool.execute(() -> {
            svgaImageView.setLoops(1);
            if (svgaCallback != null) {
                svgaImageView.setCallback(svgaCallback);
            }
            SVGAParser svgaParser = new SVGAParser(this.mActivityServiceWrapper.getContext());
            try {
                SVGAVideoEntity svgaVideoEntity;
                // Parsing is serialized across the pool's threads
                synchronized (this.fixedThreadPool) {
                    svgaVideoEntity = svgaParser.parse(new URL(url), true);
                }
                if (svgaVideoEntity != null) {
                    svgaImageView.post(() -> {
                        Logger.info(TAG, "MiddleGift : play middle gift svga");
                        SVGADrawable svgaDrawable = new SVGADrawable(svgaVideoEntity);
                        svgaImageView.setVisibility(View.VISIBLE);
                        svgaImageView.setImageDrawable(svgaDrawable);
                        svgaImageView.startAnimation();
                    });
                    return;
                }
                onParseSvgaFail(svgaCallback);
            } catch (Exception e) {
                onParseSvgaFail(svgaCallback);
                Logger.error(TAG, "MiddleGift start executeSvga exception", e);
            }
        });
    }

    /**
     * Posts to the main thread. The callback's onFinished runs only when the gift component
     * answers true to middleGiftEmotionParseSVGAFailed, and then it still goes through run's
     * visibility check.
     */
    private void onParseSvgaFail(SVGACallback svgaCallback) {
        this.mHandler.post(() -> {
            ICommonGiftComponent commonGiftComponent = this.mManager.get(ICommonGiftComponent.class);
            if (commonGiftComponent != null && commonGiftComponent.middleGiftEmotionParseSVGAFailed() && svgaCallback != null) {
                svgaCallback.onFinished();
            }
        });
    }

    @Override
    public String getOwHelloId() {
        // Returns an empty string when there is no presenter.
        if (this.mPresenter != null) {
            return this.mPresenter.getOwHelloId();
        }
        return "";
    }

    @Override
    public boolean isIamRoomOwner() {
        // With no presenter the owner uid counts as 0, so the result is true while myUid is still
        // 0.
        return this.myUid == (this.mPresenter != null ? this.mPresenter.getOwnerUid() : 0);
    }

    @Override
    public void updateUserInfoFromCache() {
        // Applies only to the owner while YYGlobals is bound. The name and avatar come from the
        // locally cached profile, and an empty photo URL keeps the current avatar.
        if (YYGlobals.isBound() && isIamRoomOwner()) {
            setOwName(ConfigLet.nickName());
            String photoUrl = ConfigLet.photoUrl();
            if (!TextUtils.isEmpty(photoUrl)) {
                this.mOwAvatar.setImageUrl(photoUrl);
            }
        }
    }

    @Override
    public String getMicSeatName(int seatNo) {
        // Returns null when the cell is not laid out or has no name view.
        ChatroomAdapter.ViewHolder viewHolderFromMicSeat = getViewHolderFromMicSeat(seatNo);
        if (viewHolderFromMicSeat != null && viewHolderFromMicSeat.mName != null) {
            return viewHolderFromMicSeat.mName.getText().toString();
        }
        return null;
    }

    @Override
    public void updateMicSeatWearStatus(boolean wearStatus) {
        this.mAdapter.setWearStatus(wearStatus);
    }

    @Override
    public void updateOwDressViewVisibility(int visibility) {
        this.owDressView.setVisibility(visibility);
    }

    @Override
    public void updateThemeStatus(ThemeStatus themeStatus) {
        this.mAdapter.setThemeStatus(themeStatus);
    }

    @Override
    public void updateWearStatus(boolean wearStatus) {
        this.mAdapter.setWearStatus(wearStatus);
    }

    @Override
    public void onEvent(ComponentBusEvent componentBusEvent, SparseArray<Object> sparseArray) {
        switch (componentBusEvent) {
            case EVENT_CHATROOMACTIVITY_ONYYCREATE:
                if (sparseArray != null) {
                    // The uid arrives under key 1 of the event's data; any other event is ignored.
                    setMyUid((Integer) sparseArray.get(1));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public ComponentBusEvent[] getEvents() {
        // Only this event is subscribed, which matches the one case handled in onEvent.
        return new ComponentBusEvent[]{ComponentBusEvent.EVENT_CHATROOMACTIVITY_ONYYCREATE};
    }

    @Override
    public boolean isIamOnMic() {
        // Counts the owner seat too, unlike amIOnMemMic.
        return this.micSeatManager.amIOnMemMic() || isIamRoomOwner();
    }

    @Override
    public ArrayList<Integer> getMicSeatUids() {
        // Member seats only, in the manager's order, skipping empty seats (uid 0).
        ArrayList<Integer> arrayList = new ArrayList<>();
        for (MicSeatData micSeatData : this.micSeatManager.getMicSeat()) {
            if (micSeatData.getUid() != 0) {
                arrayList.add(Integer.valueOf(micSeatData.getUid()));
            }
        }
        return arrayList;
    }

    @Override
    public ArrayList<Integer> getMicSeatUidsWithOwner() {
        // Appends the owner last, and only when the owner seat has a nonzero uid. Example: seats
        // holding uids 11 and 44, in that order, plus owner 7 give [11, 44, 7].
        ArrayList<Integer> micSeatUids = getMicSeatUids();
        MicSeatData ownerSeat = this.micSeatManager.getOwnerSeat();
        if (ownerSeat.getUid() != 0) {
            micSeatUids.add(Integer.valueOf(ownerSeat.getUid()));
        }
        return micSeatUids;
    }

    @Override
    public MicSeatData getMicSeatByNo(int seatNo) {
        return this.micSeatManager.getMicSeat(seatNo);
    }

    @Override
    public MicSeatData[] getCurrentMicSeat() {
        return this.micSeatManager.getCurrentMicSeat();
    }

    @Override
    public void micSeatOperate(int seatNo, int op, int param) {
        this.micSeatManager.micSeatOperate(seatNo, op, param);
    }

    @Override
    public int isOnMicSeat(int uid) {
        // Returns the manager's seat number for uid, an int rather than a boolean.
        return this.micSeatManager.getNoWithoutOwner(uid);
    }

    @Override
    public int findFirstInviteSeat() {
        return this.micSeatManager.findFirstInviteSeat();
    }

    /**
     * Clamps to a valid slot: values 0..8 pass, and anything else becomes 0, the owner slot.
     * Example: -1 and 9 both become 0, so callers either treat the value as the owner or, like
     * showFacePacket, skip it.
     */
    private int fixIndex(int index) {
        if (index < 0 || index > 8) {
            return 0;
        }
        return index;
    }

    /**
     * Does no work; view binding happens in onCreateView.
     */
    @Override
    public void onViewCreated() {
    }
}
