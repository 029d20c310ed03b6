/*
 * Supplies empty bodies for all RoomCallback methods, so a listener for room creation, login,
 * logout, kick-out or media-server state can override just the events it uses.
 */
package com.yy.huanju.manager.room;

import sg.bigo.hello.room.RoomCallback;

public class DefRoomJoinCallback implements RoomCallback {
    @Override
    public void onMSStateChange(int state) {

    }

    @Override
    public void onCreateRoom(int res, long roomId) {

    }

    @Override
    public void onLoginRoom(int res, long roomId, boolean isMs) {

    }

    @Override
    public void onLogoutRoom(boolean isMs, long roomId) {

    }

    @Override
    public void onKickOut(int reason, int roomId, String reasonMsg) {

    }

    @Override
    public void onIllegalReport() {

    }
}
