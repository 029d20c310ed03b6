/*
 * Lets the pop menu tell its host that the user chose to exit the room.
 */
package com.yy.huanju.component.popmenue;

public interface PopMenuCallback {
    /**
     * 用户主动退出房间
     */
    void exitRoomByUser();
}
