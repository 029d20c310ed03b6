/*
 * Holds the static state of a game-driven room entry and runs it. enterGameRoom asks the server
 * for a team's room id, enterRoom pulls that room's info and hands it to RoomSessionManager, and
 * every failure path calls onStartHelloResult, which sends the calling activity back through an
 * intent and finishes it. Two team ids are kept: the pending one being entered and the one a
 * finished entry was recorded under, and callers compare them to decide whether a request repeats
 * an earlier entry. All fields are static, so every caller in the process shares them.
 */
package com.yy.huanju.startup;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.yy.huanju.R;
import com.yy.huanju.commonView.BaseActivity;
import com.yy.huanju.manager.room.RoomSessionManager;
import com.yy.huanju.util.ToastUtil;
import com.yy.sdk.module.chatroom.IGetRoomListListener;
import com.yy.sdk.module.chatroom.RoomInfo;
import com.yy.sdk.outlet.GetRoomInfoLet;
import com.yy.sdk.protocol.thirdpartygame.PCS_GetSdkRoomIdReq;
import com.yy.sdk.protocol.thirdpartygame.PCS_GetSdkRoomIdRes;

import java.util.List;
import java.util.Map;

import sg.bigo.sdk.network.ipc.ProtoSourceHelper;
import sg.bigo.svcapi.RequestUICallback;

public class InteractGameHelper {

    private static final String TAG = InteractGameHelper.class.getSimpleName();
    private static boolean isMoveToBack = false;
    private static boolean isFinish = false;
    private static RoomInfo mRoomInfo;
    // 用于区别其他进房方式
    private static String mTeamId = "";
    /**
     * Counts room-info pulls for the current attempt; enterGameRoom and a successful pull reset
     * it.
     */
    private static int mEnterRoomCount;
    private static boolean isAutoUpdateMicStatus;
    /**
     * Pending team id, set by the activity from its intent and emptied by onStartHelloResult once
     * it reports a result.
     */
    private static String mArgTeamId = "";

    public static RoomInfo getGameRoomInfo() {
        return mRoomInfo;
    }

    public static boolean isMoveToBack() {
        return isMoveToBack;
    }

    public static void setMoveToBack(boolean isMoveToBack) {
        InteractGameHelper.isMoveToBack = isMoveToBack;
    }

    public static boolean isFinish() {
        return isFinish;
    }

    public static void setFinish(boolean isFinish) {
        InteractGameHelper.isFinish = isFinish;
    }

    public static boolean isEnterRoomByGame() {
        return !TextUtils.isEmpty(mTeamId);
    }

    /**
     * An empty id drops the cached room info, while a non-empty one also clears the auto
     * mic-status flag.
     */
    public static void setEnterRoomByGame(String teamId) {
        mTeamId = teamId;
        if (TextUtils.isEmpty(mTeamId)) {
            mRoomInfo = null;
        } else {
            isAutoUpdateMicStatus = false;
        }
    }

    public static String getEnterRoomByGame() {
        return mTeamId;
    }

    public static boolean isGoToEnterRoom() {
        return !TextUtils.isEmpty(mArgTeamId);
    }

    public static void setGoToEnterRoom(String teamId) {
        mArgTeamId = teamId;
    }

    public static String getGoToEnterRoom() {
        return mArgTeamId;
    }

    /**
     * 进房: 先根据队伍号获取房间号, 成功则进房
     */
    public static void enterGameRoom(String teamId, final BaseActivity activity) {
        if (null == activity) {
            return;
        }
        // Resetting here gives each new attempt its own retry budget in enterRoom.
        mEnterRoomCount = 0;

        PCS_GetSdkRoomIdReq req = new PCS_GetSdkRoomIdReq();
        req.seqId = ProtoSourceHelper.getInstance().nextSeqId();
        req.sessionId = teamId;
        ProtoSourceHelper.getInstance().sendWithCallback(req, new RequestUICallback<PCS_GetSdkRoomIdRes>() {
            @Override
            public final void onUITimeout() {
                InteractGameHelper.onStartHelloResult(false, activity);
            }

            @Override
            public final void onUIResponse(PCS_GetSdkRoomIdRes getSdkRoomIdRes) {
                // Only opRes 0 goes on to enterRoom; codes 1 and 2 show a toast first, and any
                // other code or a null response reports failure straight away.
                if (null != getSdkRoomIdRes) {
                    switch (getSdkRoomIdRes.opRes) {
                        case 0://成功
                            enterRoom(getSdkRoomIdRes, activity);
                            return;
                        case 1:
                            ToastUtil.shortShow(activity.getContext(), R.string.third_party_game_server_fail);
                            break;
                        case 2:
                            ToastUtil.shortShow(activity.getContext(), R.string.third_party_game_server_busy);
                            break;
                    }
                }
                InteractGameHelper.onStartHelloResult(false, activity);
            }
        });
    }

    private static void enterRoom(PCS_GetSdkRoomIdRes getSdkRoomIdRes, final BaseActivity activity) {
        ++mEnterRoomCount;

        // Retries on errCode 1 reuse the same response. The count reaches 1 on the first pull, so
        // pulls at counts 1, 2 and 3 may retry, and at 4 the check 4 < 4 fails, which gives at
        // most four pulls.
        GetRoomInfoLet.pullRoomInfosReq(new long[]{getSdkRoomIdRes.roomId
        }, new IGetRoomListListener() {
            @Override
            public final void onGetRoomListReturn(List<RoomInfo> roomLis, Map retDisbandMap, byte roleType) throws RemoteException {
                if (null != roomLis && !roomLis.isEmpty()) {
                    mEnterRoomCount = 0;
                    // Only the first returned room is used, and it is cached so the activity can
                    // compare it with the current room.
                    mRoomInfo = roomLis.get(0);
                    RoomSessionManager.getInstance().enterRoom(mRoomInfo);
                } else {
                    InteractGameHelper.onStartHelloResult(false, activity);
                }
            }

            @Override
            public final void onGetRoomListError(int errCode) throws RemoteException {
                if (errCode == 1 && mEnterRoomCount < 4) {
                    enterRoom(getSdkRoomIdRes, activity);
                } else {
                    InteractGameHelper.onStartHelloResult(false, activity);
                }
            }

            @Override
            public final IBinder asBinder() {
                return null;
            }
        });
    }

    public static void onStartHelloResult(final boolean successFlag, final Activity activity) {
        if (null == activity) {
            return;
        }
        // Once a game entry is recorded, further results are ignored until setEnterRoomByGame
        // clears it.
        if (!isEnterRoomByGame()) {
            if (successFlag) {
                InteractGameHelper.setEnterRoomByGame(InteractGameHelper.getGoToEnterRoom());
            }
            InteractGameHelper.setMoveToBack(false);
            // The pending id is copied before it is cleared so the posted intent still carries it.
            final String tempTeamId = InteractGameHelper.getGoToEnterRoom();
            InteractGameHelper.setGoToEnterRoom("");

            // new Handler() binds to the calling thread's Looper, so the restart and finish run
            // after the current callback returns.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent();
                    intent.putExtra(GameConstants.GAME_TEAM_ID, tempTeamId);
                    intent.putExtra(GameConstants.GAME_INTERACT_RESULT, successFlag);
                    intent.putExtra(GameConstants.ENTER_ROOM_FLAG, GameConstants.TYPE_ENTER_ROOM);
                    intent.setAction(GameConstants.INTENT_ACTION_COME_BACK_FROM_HELLO);
                    activity.startActivity(intent);
                    activity.finish();
                }
            });
        }
    }
}
