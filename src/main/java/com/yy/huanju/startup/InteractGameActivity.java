/*
 * Takes a team id from an incoming intent and either starts entering that team's voice room or
 * leaves the current one, handing the room work to the static state in InteractGameHelper.
 * handleIntent stores the team id as pending and, for an entry request, sets a flag that
 * showNextPage reads once BaseActivity calls onYYCreate, so the entry call happens later. Failures
 * come back through InteractGameHelper.onStartHelloResult, which restarts the caller through an
 * intent and finishes this activity.
 */
package com.yy.huanju.startup;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.yy.huanju.commonView.BaseActivity;
import com.yy.huanju.manager.room.RoomSessionManager;
import com.yy.huanju.sharepreference.SharePrefManager;
import com.yy.huanju.util.NetworkStatUtils;
import com.yy.sdk.module.chatroom.RoomInfo;

import sg.bigo.hello.room.RoomInfo2;

/**
 * 游戏内交互Activity，用于交互时的操作
 */
public class InteractGameActivity extends BaseActivity {

    private static final String TAG = "InteractGameActivity";

    private boolean isShowNextPage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A pending team id together with the helper's finish flag is reported as a failed entry;
        // the flag is cleared first so a later resume does not report it again.
        if (InteractGameHelper.isGoToEnterRoom() && InteractGameHelper.isFinish()) {
            InteractGameHelper.setFinish(false);
            InteractGameHelper.onStartHelloResult(false, this);
        }
    }

    private void handleIntent(Intent intent) {
        // Without a network or an intent there is nothing to do, so the activity closes at once.
        if (!NetworkStatUtils.isNetworkAvailable(getContext()) || null == intent) {
            finish();
            return;
        }
        String teamId = intent.getStringExtra(GameConstants.GAME_TEAM_ID);
        if (TextUtils.isEmpty(teamId)) {
            finish();
        } else {
            // The team id becomes pending before the switch, so isOldTeamId in either branch
            // compares it with the team the game last entered through.
            InteractGameHelper.setGoToEnterRoom(teamId);
            int type = intent.getIntExtra(GameConstants.ENTER_ROOM_FLAG, 0);
            switch (type) {
                case GameConstants.TYPE_ENTER_ROOM: {
                    RoomInfo tempCurRoomInfo = InteractGameHelper.getGameRoomInfo();
                    RoomInfo2 roomInfo = RoomSessionManager.getInstance().getCurrentRoom();
                    // The same team plus a current room equal to the room the helper last pulled
                    // means the user is already there, so entry is skipped.
                    if (isOldTeamId() && null != roomInfo && null != tempCurRoomInfo && tempCurRoomInfo.roomId == roomInfo.getRoomId()) {
                        finish();
                    } else {
                        isShowNextPage = true;
                    }
                    break;
                }
                case GameConstants.TYPE_LEAVE_ROOM:
                    leaveChatRoom();
                    break;
            }
        }
    }

    private void leaveChatRoom() {
        // Logout happens only when a room is open and it was entered for this same team; in that
        // case the activity stays open.
        if (null != RoomSessionManager.getInstance().getCurrentRoom() && isOldTeamId()) {
            RoomSessionManager.getInstance().logoutRoom();
        } else {
            finish();
        }
    }

    @Override
    public void onYYCreate() {
        super.onYYCreate();
        showNextPage();
    }

    private boolean isOldTeamId() {
        String teamId = InteractGameHelper.getGoToEnterRoom();
        return teamId.equals(InteractGameHelper.getEnterRoomByGame());
    }

    private void showNextPage() {
        if (isShowNextPage) {
            int runningStatus = SharePrefManager.loadRunningStatus(this);
            // only enter the game room when not busy in another room or group
            if (runningStatus != 0
                    && runningStatus != 5
                    && runningStatus != 1
                    && runningStatus != 2
                    && runningStatus != 3) {
                String teamId = InteractGameHelper.getGoToEnterRoom();
                InteractGameHelper.enterGameRoom(teamId, this);
            }

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
