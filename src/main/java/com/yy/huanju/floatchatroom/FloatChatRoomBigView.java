/*
 * Expanded floating chat-room panel. initView inflates the layout, wires three round buttons
 * (enter room, toggle mic, toggle speaker) and loads the room avatar. refreshView repaints the mic
 * and speaker buttons from the room session, the mic seat and the system audio state. Each click
 * first sends a stats event describing the action about to happen, then flips the state through
 * the room session and repaints. A back key, or a touch release that reaches this view, collapses
 * the panel into the small floating window through the shared window manager singleton. initView
 * must run before refreshView or the update methods, because they use the views it looks up.
 */
package com.yy.huanju.floatchatroom;

import android.content.Context;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.yy.huanju.R;
import com.yy.huanju.commonModel.cache.UserInfoUtil;
import com.yy.huanju.contacts.SimpleContactStruct;
import com.yy.huanju.image.YYAvatar;
import com.yy.huanju.manager.micseat.MicSeatManager;
import com.yy.huanju.manager.room.RoomSessionManager;
import com.yy.huanju.util.Log;
import com.yy.huanju.widget.CircledRippleImageView;

import java.util.HashMap;
import java.util.Map;

import sg.bigo.hello.room.MicSeat;
import sg.bigo.hello.room.RoomInfo2;
import sg.bigo.sdk.blivestat.BLiveStatSdk;

public class FloatChatRoomBigView extends LinearLayout {
    /**
     * Action codes sent as the action_type parameter of the stats event; the open or close variant
     * is picked from the state read just before the toggle.
     */
    private static final int ACTION_TYPE_CLOSE_EAR = 5;
    private static final int ACTION_TYPE_CLOSE_MIC = 3;
    private static final int ACTION_TYPE_ENTER_ROOM = 1;
    private static final int ACTION_TYPE_OPEN_EAR = 4;
    private static final int ACTION_TYPE_OPEN_MIC = 2;
    private static final String TAG = "FloatChatRoomBigView";
    private YYAvatar avatar;
    private ImageView avaterMic;
    private CircledRippleImageView avaterRipple;
    private FloatCircleImage fciEar;
    private FloatCircleImage fciMic;
    private FloatCircleImage fciRoom;
    /**
     * Singleton that owns both floating windows; showSmallView swaps the windows through it.
     */
    private FloatWindowManager mFloatWindowManagerInstance;
    /**
     * Copied from the inflated root's layout params in initView, so they hold the sizes declared
     * in the layout and stay 0 until initView runs.
     */
    public int viewHeight;
    public int viewWidth;

    public FloatChatRoomBigView(Context window) {
        super(window);
        this.mFloatWindowManagerInstance = FloatWindowManager.getInstance(window);
    }

    public void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.float_chatroom_big, this);
        View view = findViewById(R.id.big_window_layout);
        this.viewWidth = view.getLayoutParams().width;
        this.viewHeight = view.getLayoutParams().height;
        this.fciRoom = (FloatCircleImage) view.findViewById(R.id.fci_room);
        this.fciRoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportFloatWindowActionEventToHive(ACTION_TYPE_ENTER_ROOM);
                FloatWindowManager.getInstance(getContext()).enterRoom();
            }
        });
        this.fciMic = (FloatCircleImage) view.findViewById(R.id.fci_mic);
        this.fciMic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // State is read before switching, so the event names the action being taken (on to
                // off sends 3), and the toggle asks for the opposite state.
                boolean micOn = RoomSessionManager.getInstance().isMicOn();
                if (micOn) {
                    reportFloatWindowActionEventToHive(ACTION_TYPE_CLOSE_MIC);
                } else {
                    reportFloatWindowActionEventToHive(ACTION_TYPE_OPEN_MIC);
                }
                bigViewUpdateMicphone(!micOn);
                // Repaints from the live session state instead of assuming the switch took effect.
                refreshView();
            }
        });
        this.fciEar = (FloatCircleImage) view.findViewById(R.id.fci_ear);
        this.fciEar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the audio service is unavailable, isSysSpeakerOn reports true, so a click
                // then sends 5 and turns the speaker off.
                boolean speakerOn = isSysSpeakerOn();
                if (speakerOn) {
                    reportFloatWindowActionEventToHive(ACTION_TYPE_CLOSE_EAR);
                } else {
                    reportFloatWindowActionEventToHive(ACTION_TYPE_OPEN_EAR);
                }
                bigViewUpdateEarphone(!speakerOn);
                refreshView();
            }
        });
        this.avaterMic = (ImageView) view.findViewById(R.id.avater_mic);
        this.avatar = (YYAvatar) view.findViewById(R.id.avatar_ow);
        this.avaterRipple = (CircledRippleImageView) view.findViewById(R.id.avatar_ow_ripple);
        // The avatar loads asynchronously, while refreshView sets the mic and speaker images right
        // away.
        setViewAvatar();
        refreshView();
    }

    public void refreshView() {
        updateEarphone();
        updateMicphone();
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        // Key code 4 is the Android back key; the event is still passed on to the superclass
        // afterwards.
        if (event.getKeyCode() == 4) {
            showSmallView();
        }
        return super.dispatchKeyEvent(event);
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // Action 1 is ACTION_UP. Clickable child buttons consume their own touches, so only
            // releases on the panel's other areas collapse it.
            case 0:
                break;
            case 1:
                showSmallView();
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    private void showSmallView() {
        try {
            // Any existing small window is removed first. The swap then runs only if the manager
            // still holds a big view and reports no small view, and any exception from these
            // window calls is logged and swallowed.
            if (this.mFloatWindowManagerInstance.floatChatRoomSmallView != null) {
                this.mFloatWindowManagerInstance.removeSmallWindow();
            }
            if (this.mFloatWindowManagerInstance.floatChatRoomBigView != null && this.mFloatWindowManagerInstance.floatChatRoomSmallView == null) {
                this.mFloatWindowManagerInstance.removeBigWindow();
                this.mFloatWindowManagerInstance.createSmallWindow();
            }
        } catch (Exception e) {
            Log.e(TAG, "onTouchEvent exception", e);
        }
    }

    private void setViewAvatar() {
        RoomInfo2 room = RoomSessionManager.getInstance().getCurrentRoom();
        if (room != null && this.avatar != null) {
            UserInfoUtil.getInstance().getUserInfoByUid(room.getRoomType(), 0, new UserInfoUtil.OnGetSingleUserInfoCallback() {
                @Override
                public void OnGetUserInfo(SimpleContactStruct struct) {
                    // A null result or a failed lookup leaves the avatar image unchanged.
                    if (struct != null) {
                        avatar.setImageUrl(struct.headiconUrl);
                    }
                }

                @Override
                public void OnGetUserInfoFailed(int error) {
                }
            });
        }
    }

    public void bigViewUpdateMicphone(boolean isOpen) {
        RoomSessionManager.getInstance().switchMic(isOpen);
    }

    public void updateMicphone() {
        MicSeat selfPos = MicSeatManager.getInstance().getMySeat();
        // When offline, or when the seat number is negative, the button is disabled and shows the
        // closed mic with no ripple.
        if (!FloatWindowService.isOnLine || selfPos.getNo() < 0) {
            this.fciMic.setClickable(false);
            this.fciMic.setBackgroundResource(R.drawable.btn_mic_float_close);
            this.avaterRipple.stopRipple();
            this.avaterMic.setBackgroundResource(R.drawable.float_window_mic_close);
            return;
        }
        // On a seat, the button is clickable only when the seat allows the mic. The open images
        // need both that and the session mic being on, so an enabled seat with the mic off falls
        // through to the closed images.
        this.fciMic.setClickable(selfPos.isMicEnable());
        if (selfPos.isMicEnable() && RoomSessionManager.getInstance().isMicOn()) {
            this.fciMic.setBackgroundResource(R.drawable.btn_mic_float_open);
            this.avaterRipple.startRipple();
            this.avaterMic.setBackgroundResource(R.drawable.float_window_mic);
            return;
        }
        this.fciMic.setBackgroundResource(R.drawable.btn_mic_float_close);
        this.avaterRipple.stopRipple();
        this.avaterMic.setBackgroundResource(R.drawable.float_window_mic_close);
    }

    public void bigViewUpdateEarphone(boolean isOpen) {
        RoomSessionManager.getInstance().switchSpeaker(isOpen);
    }

    public void updateEarphone() {
        // Online, the button is always clickable and mirrors the system speakerphone flag;
        // offline, it is disabled and shown closed.
        if (FloatWindowService.isOnLine) {
            this.fciEar.setClickable(true);
            if (isSysSpeakerOn()) {
                this.fciEar.setBackgroundResource(R.drawable.btn_ear_float_open);
            } else {
                this.fciEar.setBackgroundResource(R.drawable.btn_ear_float_close);
            }
        } else {
            this.fciEar.setClickable(false);
            this.fciEar.setBackgroundResource(R.drawable.btn_ear_float_close);
        }
    }

    private void reportFloatWindowActionEventToHive(int actionType) {
        Map<String, String> reportParams = new HashMap();
        // The code is sent as a decimal string, for example 2 becomes "2", under a fixed event id.
        reportParams.put("action_type", "" + actionType);
        BLiveStatSdk.getInstance().reportEvent("0301010", reportParams);
    }

    private boolean isSysSpeakerOn() {
        try {
            // The literal "audio" is the audio system service name; a null manager or any
            // exception falls through to returning true.
            AudioManager audioManager = (AudioManager) getContext().getSystemService("audio");
            if (audioManager != null) {
                return audioManager.isSpeakerphoneOn();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}
