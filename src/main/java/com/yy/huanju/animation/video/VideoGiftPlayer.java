/*
 * Wraps a VideoDecoder and holds back a play request until a Surface exists. setDataSource plays
 * at once when a surface is known; otherwise it stores the path, and setSurface later starts that
 * path once. Decoder events go to whichever callback is set when they fire, and reset clears it.
 */
package com.yy.huanju.animation.video;

import android.text.TextUtils;
import android.view.Surface;

import sg.bigo.log.Logger;

public class VideoGiftPlayer {


    private static final String TAG = LogTag.TAG;

    private VideoPlayCallback mCallBack;

    public void setVideoPlayCallback(VideoPlayCallback callBack) {
        mCallBack = callBack;
    }

    private Surface mSurface;

    private String mFilePath;

    /**
     * Its background thread lives until release.
     */
    private VideoDecoder mMediaPlayer;


    public VideoGiftPlayer() {

        mMediaPlayer = new VideoDecoder();

        mMediaPlayer.setVideoPlayCallback(new VideoPlayCallback() {
            @Override
            public void onStart() {
                if (mCallBack != null) {
                    mCallBack.onStart();
                }
            }

            @Override
            public void onEnd() {
                if (mCallBack != null) {
                    mCallBack.onEnd();
                }
            }

            @Override
            public void onError(String errorMsg) {
                if (mCallBack != null) {
                    mCallBack.onError(errorMsg);
                }
            }
        });

    }

    /**
     * Plays a path that setDataSource stored while no surface existed, then clears it so a later
     * surface does not replay it.
     */
    public synchronized void setSurface(Surface surface) {
        mSurface = surface;
        mMediaPlayer.setSurface(surface);
        if (!TextUtils.isEmpty(mFilePath)) {
            mMediaPlayer.play(mFilePath);
            mFilePath = null;
        }
    }

    public void setLooping(boolean isLooping) {
        mMediaPlayer.setLooping(isLooping);
    }

    public void setDataSource(String filePath) {

        Logger.info(TAG, "setDataSource(), surface = "+ mSurface);

        if (mSurface == null) {
            mFilePath = filePath; // 传下来的没有surface, 但是有可能之后surfaceview创建了.
            return;
        }

        // Stopping ends the current round, and the new play is posted behind it on the decoder
        // thread, so rounds never overlap.
        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
        }
        mMediaPlayer.play(filePath);
    }

    /**
     * Also drops the callback, so events reach no one until a new callback is set.
     */
    public void reset() {
        Logger.info(TAG, "reset()");
        mMediaPlayer.stop();
        mCallBack = null;
    }

    public void stop() {
        mMediaPlayer.stop();
    }

    public void release() {
        Logger.info(TAG, "release()");
        mMediaPlayer.release();
    }

}
