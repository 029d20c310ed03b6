/*
 * Callback contract for chat room events: emotions, face gifts, room broadcast text, theme opening
 * and status updates, and slot machine emotions.
 */
package com.yy.sdk.outlet;

import com.yy.sdk.module.theme.ThemeStatus;

import java.util.List;

public interface GroupCallListener {

    void onChatRoomEmotionNotify(int faceid, int fromuid, int touid, int roomId, int ts, long seqid);

    /**
     * touid here and the two slot machine lists are raw Lists, so the compiler does not check
     * their element types.
     */
    void OnGiveFaceNotificationResult(int fromuid, List touid, int faceid, long seqid,
            String fromname, String toname, String fromheadurl, String toheadurl);

    void onRoomBroadcastNotification(String msg);

    void onOpenThemeNotify(long roomId,int themeIndex, int unixTs, ThemeStatus status);
    void onUpdateThemeStatusNotify(long roomId,int themeIndex, ThemeStatus status);  
    
    void onChatRoomSlotMachineEmotionNotify(int startid, int resultid, long seqId, int startts,
        List timeinterval, List resultitems);

}
