/*
 * Small draggable floating bubble for the chat room, showing the room avatar with a ripple and a
 * mic badge that reflect whether the user is on a seat with the mic on. initView measures the
 * screen, the status bar and the view size. The touch handler uses these to move the window by
 * updating its WindowManager layout params, which must be supplied through setParams before the
 * first drag. A release that ends close to the press point counts as a tap and swaps this bubble
 * for the big panel through the shared window manager.
 */
package com.yy.huanju.floatchatroom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.yy.huanju.R;
import com.yy.huanju.commonModel.OsUtil;
import com.yy.huanju.commonModel.cache.UserInfoUtil;
import com.yy.huanju.contacts.SimpleContactStruct;
import com.yy.huanju.image.YYAvatar;
import com.yy.huanju.manager.micseat.MicSeatManager;
import com.yy.huanju.manager.room.RoomSessionManager;
import com.yy.huanju.util.Log;
import com.yy.huanju.widget.CircledRippleImageView;

import sg.bigo.hello.room.MicSeat;
import sg.bigo.hello.room.RoomInfo2;

public class FloatChatRoomSmallView extends LinearLayout {
    private static final int HORIZANTAL = 2;
    private static final String TAG = "FloatChatRoomSmallView";
    private static final int VERTICAL = 1;
    private static boolean isUsed = false;
    private YYAvatar avatar;
    private CircledRippleImageView avaterRipple;
    private WindowManager.LayoutParams mParams;
    private FloatWindowManager mFloatWindowManagerInstance;
    private ImageView mic_avater;
    private int screenHeight;
    /**
     * 1 means portrait (VERTICAL) and 2 means landscape (HORIZANTAL), decided in initView by
     * comparing display width and height.
     */
    private int screenOrientation = 1;
    private int screenWidth;
    /**
     * Cached pixel height; 0 means not yet read, so getStatusBarHeight retries the lookup.
     */
    private int statusBarHeight;
    int viewHeight;
    int viewWidth;
    private WindowManager windowManager;
    /**
     * Largest press-to-release travel in pixels, 5dp converted for the device, that still counts
     * as a tap.
     */
    private int MIN_DISTANCE_THRESHOLD;
    /**
     * Raw positions are screen coordinates, while xInView and yInView hold the press offset inside
     * the bubble, so dragging keeps the finger on the same point of it.
     */
    private float xDownInScreen;
    private float xInScreen;
    private float xInView;
    private float yDownInScreen;
    private float yInScreen;
    private float yInView;

    public FloatChatRoomSmallView(Context context) {
        super(context);
        this.MIN_DISTANCE_THRESHOLD = OsUtil.dip2px(context, 5.0f);
        this.mFloatWindowManagerInstance = FloatWindowManager.getInstance(context);
    }

    public void initView() {
        this.windowManager = (WindowManager) getContext().getSystemService("window");
        this.screenWidth = this.windowManager.getDefaultDisplay().getWidth();
        this.screenHeight = this.windowManager.getDefaultDisplay().getHeight();
        // Orientation is taken once here from the display size, so a later rotation is not
        // reflected until initView runs again.
        if (this.screenWidth > this.screenHeight) {
            this.screenOrientation = 2;
        } else {
            this.screenOrientation = 1;
        }
        this.statusBarHeight = getStatusBarHeight();
        LayoutInflater.from(getContext()).inflate(R.layout.float_chatroom_small, this);
        View view = findViewById(R.id.small_window_layout);
        this.viewWidth = view.getLayoutParams().width;
        this.viewHeight = view.getLayoutParams().height;
        this.avatar = (YYAvatar) view.findViewById(R.id.avatar_ow);
        this.avaterRipple = (CircledRippleImageView) view.findViewById(R.id.avatar_ow_ripple);
        this.mic_avater = (ImageView) view.findViewById(R.id.mic_avater);
        setViewAvatar();
        refreshView();
    }

    public void refreshView() {
        MicSeat selfPos = MicSeatManager.getInstance().getMySeat();
        // The active mic images need the user online, a seat number of 0 or more, a mic-enabled
        // seat and the session mic on; every other case shows the closed mic with no ripple.
        if (FloatWindowService.isOnLine && selfPos.getNo() >= 0) {
            if (selfPos.isMicEnable() && RoomSessionManager.getInstance().isMicOn()) {
                this.avaterRipple.startRipple();
                this.mic_avater.setBackgroundResource(R.drawable.float_window_mic);
                return;
            }
            this.avaterRipple.stopRipple();
            this.mic_avater.setBackgroundResource(R.drawable.float_window_mic_close);
            return;
        }
        this.avaterRipple.stopRipple();
        this.mic_avater.setBackgroundResource(R.drawable.float_window_mic_close);
    }

    public boolean onTouchEvent(MotionEvent event) {
        if (!isUsed) {
            isUsed = true;
        }
        switch (event.getAction()) {
            // Action 0 (down) records the press, and the down point and current point start equal,
            // so a tap with no move gives a distance of 0.
            case 0:
                this.xInView = event.getX();
                this.yInView = event.getY();
                this.xDownInScreen = event.getRawX();
                this.yDownInScreen = event.getRawY();
                this.xInScreen = event.getRawX();
                this.yInScreen = event.getRawY();
                break;
            case 1:
                // The distance uses the last move position, since the up event does not update
                // xInScreen. For example, a press at (100,100) and a last move at (103,104) give 5
                // pixels, which is a tap when the threshold is 5 or more.
                if (getDistance(this.xDownInScreen, this.yDownInScreen, this.xInScreen, this.yInScreen) <= this.MIN_DISTANCE_THRESHOLD) {
                    openBigWindow();
                    break;
                }
                break;
            case 2:
                // Action 2 (move) follows the finger and repositions the window on every move
                // event.
                this.xInScreen = event.getRawX();
                this.yInScreen = event.getRawY();
                updateViewPosition();
                break;
        }
        return super.onTouchEvent(event);
    }

    public void setParams(WindowManager.LayoutParams params) {
        this.mParams = params;
    }

    private void updateViewPosition() {
        // Window origin is the finger position minus the press offset, with y shifted up by the
        // status bar. Example in portrait with a 1080x1920 screen, a 200x200 view and a 60px
        // status bar: finger at (1100,50) with offset (20,30) gives x=1080 and y=-40, then y
        // clamps to 0 and x to 1080-100=980.
        this.mParams.x = (int) (this.xInScreen - this.xInView);
        this.mParams.y = (int) ((this.yInScreen - this.yInView) - ((float) this.statusBarHeight));
        if (this.mParams.y < 0) {
            this.mParams.y = 0;
        }
        // Portrait keeps y at least two view heights above the screen bottom and lets half the
        // view pass the right edge. Landscape keeps the whole view inside the width and height.
        // The left clamp at minus half the width applies in both.
        if (this.screenOrientation == 1) {
            if (this.mParams.y >= this.screenHeight - (this.viewHeight * 2)) {
                this.mParams.y = this.screenHeight - (this.viewHeight * 2);
            }
        } else if (this.mParams.y >= this.screenHeight - this.viewHeight) {
            this.mParams.y = this.screenHeight - this.viewHeight;
        }
        if (this.mParams.x < (-this.viewWidth) / 2) {
            this.mParams.x = (-this.viewWidth) / 2;
        }
        if (this.screenOrientation == 1) {
            if (this.mParams.x >= this.screenWidth - (this.viewWidth / 2)) {
                this.mParams.x = this.screenWidth - (this.viewWidth / 2);
            }
        } else if (this.mParams.x >= this.screenWidth - this.viewWidth) {
            this.mParams.x = this.screenWidth - this.viewWidth;
        }
        try {
            // Failures to update the layout are logged and ignored, leaving the window where it
            // was.
            this.windowManager.updateViewLayout(this, this.mParams);
        } catch (Exception e) {
            Log.e(TAG, "updateViewPosition exception", e);
        }
    }

    private void openBigWindow() {
        this.mFloatWindowManagerInstance.removeSmallWindow();
        this.mFloatWindowManagerInstance.createBigWindow();
    }

    private int getStatusBarHeight() {
        // Reads the platform's internal status bar dimension by reflection; if that fails, the
        // height stays 0 and drag positions are not offset by it.
        if (this.statusBarHeight == 0) {
            try {
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                int resId = (Integer) c.getField("status_bar_height").get(c.newInstance());
                this.statusBarHeight = getResources().getDimensionPixelSize(resId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return this.statusBarHeight;
    }

    private void setViewAvatar() {
        RoomInfo2 room = RoomSessionManager.getInstance().getCurrentRoom();
        if (room != null && this.avatar != null) {
            // The avatar URL arrives asynchronously; null results and failures leave the image
            // unchanged.
            UserInfoUtil.getInstance().getUserInfoByUid(room.getRoomType(), 0, new UserInfoUtil.OnGetSingleUserInfoCallback() {
                @Override
                public void OnGetUserInfo(SimpleContactStruct struct) {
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

    private int getDistance(float x1, float y1, float x2, float y2) {
        // Euclidean distance truncated to int, so a travel of 5.9 pixels counts as 5.
        return (int) Math.sqrt((Math.pow((double) (x1 - x2), 2.0d) + Math.pow((double) (y1 - y2), 2.0d)));
    }
}
