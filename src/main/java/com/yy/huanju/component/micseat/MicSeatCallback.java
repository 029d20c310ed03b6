/*
 * Callbacks through which mic seat code reports seat and mic changes and reads the net error
 * state.
 */
package com.yy.huanju.component.micseat;

public interface MicSeatCallback {
    void updateInviteeMicSeat(int seatNo);
    void userUpToMicseat();
    void updateUserMicNeedGeeForMicSeat();
    boolean getNetErrorForMicSeat();
    void reportMusicPermissionToHive(boolean hasPermission, int fromWhere);
    void currentSetWearSeat(int seatNo);
}
