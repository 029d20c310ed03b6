/*
 * FrameLayout that plays a gift video over its content, using its own play controller whose GL
 * view it adds as a child. play shows this layout and starts the file. Detaching from the window
 * releases the player and removes the child. The released player is not recreated when the layout
 * is attached again.
 */
package com.yy.huanju.animation.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.io.File;

public class VideoGiftView extends FrameLayout {

    private Context                 mContext;
    private VideoGiftPlayController mGiftPlayController;


    public VideoGiftView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public VideoGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public VideoGiftView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    /**
     * A new controller's view has no parent yet, so it is simply attached here; the checks still
     * move it if it already belonged to another parent.
     */
    private VideoGiftView init() {
        if (null == mGiftPlayController) {
            mGiftPlayController = new VideoGiftPlayController(mContext, new VideoGiftPlayer());
            //保证一个视频播放器只会被一个gift view管理
            ViewGroup parentView = null;
            View alphaView = mGiftPlayController.getView();
            if (alphaView != null) {
                parentView = (ViewGroup) alphaView.getParent();
                if (parentView != null && parentView != this) {
                    parentView.removeView(mGiftPlayController.getView());
                }
            }
            if (parentView != this) {
                mGiftPlayController.attachAlphaView(this);
            }
        }
        return this;
    }

    /**
     * Returns this for chaining; the callback receives its events on the main thread.
     */
    public VideoGiftView setPlayCallback(VideoPlayCallback callback) {
        if (null != mGiftPlayController) {
            mGiftPlayController.setPlayCallback(callback);
        }
        return this;
    }

    public void play(File file) {
        if (null == mGiftPlayController) {
            throw new RuntimeException("please init first");
        }

        // Shows the host layout; start separately makes the inner view visible.
        setVisibility(View.VISIBLE);
        mGiftPlayController.start(file);
    }

    public void setLooping(boolean isLooping) {
        if (mGiftPlayController != null) {
            mGiftPlayController.setLooping(isLooping);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Quits the decoder thread and removes the GL view, so playback ends when the host leaves
        // the window.
        reset();
    }

    private void reset() {
        if (null != mGiftPlayController) {
            mGiftPlayController.release();
            mGiftPlayController.detachAlphaView(this);
        }
    }

    public void stop() {
        mGiftPlayController.stop();
    }
}
