/*
 * Frame layout holding a video gift view and a banner text, used to play one full-screen video
 * animation. start builds a VideoAnimationPlayer for the two children and keeps this layout hidden
 * until the player reports it is prepared. When the player finishes or fails, the layout hides
 * itself and tells the AnimCallback which of the two happened. The children are found in
 * onFinishInflate, so the layout must be inflated from XML before start is called. Touch handling
 * matches the SVGA view: only the top 50dp strip gets normal handling, and touches below it are
 * consumed.
 */
package com.yy.huanju.chatroom.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.yy.huanju.R;
import com.yy.huanju.animation.player.IAnimationPlayer;
import com.yy.huanju.animation.player.VideoAnimationPlayer;
import com.yy.huanju.animation.video.VideoGiftView;
import com.yy.huanju.commonModel.OsUtil;
import com.yy.huanju.util.ScreenUtil;

/**
 * 调整动画监听响应区域，避免顶部点击事件被动画拦截
 */
public class FullScreenInRoomVideoView extends FrameLayout {
    /**
     * Height of the top strip whose touches get normal handling, converted from 50dp to pixels.
     */
    private static final int MARGIN_TOP = OsUtil.dpToPx(50);
    private TextView mBannerTv;
    private VideoGiftView mVideoView;

    public FullScreenInRoomVideoView(Context context) {
        super(context);
    }

    public FullScreenInRoomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FullScreenInRoomVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Looked up by id after inflation; these fields stay null when the view is built with a
        // constructor alone.
        mBannerTv = findViewById(R.id.car_banner_tv);
        mVideoView = findViewById(R.id.car_content_vg);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float y = event.getY();
        // A y value below MARGIN_TOP gets FrameLayout's handling; returning true consumes every
        // touch below it.
        if (y < MARGIN_TOP) {
            return super.onTouchEvent(event);
        } else {
            return true;
        }
    }

    public void start(String svgaFile, String cbMsg, FullScreenInRoomVideoView.AnimCallback callback) {
        // Stays hidden while the animation loads, so an empty frame is never shown.
        setVisibility(View.GONE);
        // Each call creates a new player bound to the same two children.
        VideoAnimationPlayer videoAnimationPlayer = new VideoAnimationPlayer(mVideoView, mBannerTv);
        videoAnimationPlayer.setAnimationCallback(new IAnimationPlayer.IAnimationCallback() {
            @Override
            public void onAnimationPrepared() {
                setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationFinished() {
                setVisibility(View.GONE);
                // Hides the view before notifying the callback; callback must be non-null, since
                // it is used without a check.
                callback.onAnimFinish();
            }

            @Override
            public void onAnimationError() {
                setVisibility(View.GONE);
                callback.onLoadFailure();
            }
        });
        videoAnimationPlayer.setLooping(false);
        // The width passed is the screen width.
        videoAnimationPlayer.setExpectedSize(ScreenUtil.getScreenW(), -1);
        videoAnimationPlayer.playAnimation(svgaFile, cbMsg);
    }

    /**
     * onLoadFailure is called from the player's error callback, and onAnimFinish from its finished
     * callback.
     */
    public interface AnimCallback {
        void onLoadFailure();

        void onAnimFinish();
    }
}
