/*
 * Implements every RoomAdminListener method with an empty body, so subclasses can override only
 * the admin, kick and room-user events they need.
 */
package com.yy.huanju.manager.room;

import com.yy.sdk.protocol.groupchat.PMediaUserInfo;

import java.util.List;
import java.util.Map;

import sg.bigo.hello.room.RoomAdminListener;

public class DefRoomUserCallback implements RoomAdminListener {
    @Override
    public void onRoomUserKickRes(int seqId, int[] rescodes) {

    }

    @Override
    public void onAddAdminRes(int seq) {

    }

    @Override
    public void onDelAdminRes(int seq) {

    }

    @Override
    public void onIncreaseAdminValidityRes(int seqId, int validity) {

    }

    @Override
    public void onPullAdminRes(int seq, int count) {

    }

    @Override
    public void onAdminKickRoomMember(int rescode, int uid) {

    }

    @Override
    public void onAdminsChange() {

    }

    /**
     * Reads none of its six arguments; an override receives the two boolean flags and the four
     * integer lists exactly as passed.
     */
    @Override
    public void onPullRoomUserRes(boolean complete, boolean u1, List<Integer> originNubids,
                                  List<Integer>originNubids2, List<Integer>originNuids,List<Integer> originNuids2) {

    }

    /**
     * The three maps go from integer keys to PMediaUserInfo values; this default ignores all of
     * them.
     */
    @Override
    public void onRoomUserStatusChange(Map<Integer, PMediaUserInfo> addList, Map<Integer, PMediaUserInfo> subList, Map<Integer, PMediaUserInfo> transList) {

    }

}
