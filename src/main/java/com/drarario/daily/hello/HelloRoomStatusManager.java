/*
 * Singleton snapshot of the Hello room's speaker, mic and high-quality flags, kept current by a
 * RoomStatusCallback that writes these fields directly. syncRoomStatus reloads speaker and mic
 * from RoomSessionManager and switches the speaker off while the current user has cached room
 * info; openSpeakerIfOff switches it back on unless the user turned it off.
 */
package com.drarario.daily.hello;

import com.drarario.daily.logic.interaction.UserManager;
import com.yy.huanju.manager.room.RoomSessionManager;
import com.yy.huanju.outlets.HelloApp;

/**
 * 用于管理Hello房间状态
 */
public class HelloRoomStatusManager {
    private static final String TAG = "HelloRoomStatusManager";
    private static volatile HelloRoomStatusManager instance;
    public boolean speakerFromUser;
    public boolean micOn;
    public boolean speakerOn;
    public boolean highQualityOn;
    /**
     * Package-private so RoomStatusCallback can write them.
     */
    boolean micFromUser;
    boolean micInMyRoom;
    boolean highQualityFromUser;

    private HelloRoomStatusManager() {
    }

    public static HelloRoomStatusManager getInstance() {
        if (instance == null) {
            synchronized (HelloRoomStatusManager.class) {
                if (instance == null) {
                    instance = new HelloRoomStatusManager();
                }
            }
        }
        return instance;
    }

    /**
     * Same reload as the first half of syncRoomStatus, without the speaker change.
     */
    private void refreshRoomStatus() {
        DrararioHelloAdapter.getInstance();
        this.speakerOn = RoomSessionManager.getInstance().isSpeakerOn();
        DrararioHelloAdapter.getInstance();
        this.micOn = RoomSessionManager.getInstance().isMicOn();
        DrararioHelloAdapter.getInstance();
        this.highQualityOn = false;
    }

    /**
     * Binds a new RoomStatusCallback to this manager; unregisterStatusCallback clears it by
     * setting null.
     */
    public final void registerStatusCallback() {
        DrararioHelloAdapter.getInstance().setRoomStatusCallback(new RoomStatusCallback(this));
    }

    public static void unregisterStatusCallback() {
        DrararioHelloAdapter.getInstance().setRoomStatusCallback((HelloApp.StatusCallback) null);
    }

    private boolean isMicOn() {
        return this.micOn;
    }

    private boolean isMicFromUser() {
        return this.micFromUser;
    }

    private boolean isMicInMyRoom() {
        return this.micInMyRoom;
    }

    private boolean isSpeakerOn() {
        return this.speakerOn;
    }

    private boolean isSpeakerFromUser() {
        return this.speakerFromUser;
    }

    private boolean isHighQualityOn() {
        return this.highQualityOn;
    }

    private boolean isHighQualityFromUser() {
        return this.highQualityFromUser;
    }

    /**
     * High quality is always reset to false here, whatever the callback last reported.
     */
    public final void syncRoomStatus() {
        DrararioHelloAdapter.getInstance();
        this.speakerOn = RoomSessionManager.getInstance().isSpeakerOn();
        DrararioHelloAdapter.getInstance();
        this.micOn = RoomSessionManager.getInstance().isMicOn();
        DrararioHelloAdapter.getInstance();
        this.highQualityOn = false;

        long uid = UserManager.getInstance().getHelloUid();
        // Without cached room info for the user's Hello uid the speaker is left unchanged.
        if (!HelloRoomInfoManager.getInstance().hasRoomInfo(uid)) {
            return;
        }

        if (this.speakerOn) {
            // Passes the last fromUser flag through with the off request.
            DrararioHelloAdapter.getInstance().setSpeakerEnabled(false, this.speakerFromUser);
        }

    }

    public final void openSpeakerIfOff() {
        long uid = UserManager.getInstance().getHelloUid();
        if (!HelloRoomInfoManager.getInstance().hasRoomInfo(uid)) {
            return;
        }

        // Only an off state not set by the user is reversed, so a user's own choice stays.
        if (!this.speakerOn && !this.speakerFromUser) {
            DrararioHelloAdapter.getInstance().setSpeakerEnabled(true, this.speakerFromUser);
        }

    }
}
