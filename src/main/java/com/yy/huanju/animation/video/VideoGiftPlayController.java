/*
 * Owns the GL view that shows a gift video and connects it to a VideoGiftPlayer. The view reports
 * its ready Surface back here, and this class passes it to the player. start checks the file,
 * shows the view, sizes it to a hosting VideoGiftView when there is one, and hands the path to the
 * player. Player events arrive on the decoder thread and are posted to the main thread before they
 * reach the caller's VideoPlayCallback. An end of playback also clears the last frame.
 */
package com.yy.huanju.animation.video;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.io.File;

import sg.bigo.common.RunUtils;
import sg.bigo.log.Logger;

public class VideoGiftPlayController {

    private Context mContext;

    private static final String TAG = LogTag.TAG;

    private Mp4GLTextureView mAlphaVideoView;

    private VideoPlayCallback mVideoPlayCallback;

    private VideoGiftPlayer mVideoGiftPlayer;

    private MediaMetadataRetriever mRetriever;

    private Handler mUIHandler;

    public VideoGiftPlayController(Context context, VideoGiftPlayer videoGiftPlayer) {
        mContext = context;
        mVideoGiftPlayer = videoGiftPlayer;
        // Main-looper handler that delivers onStart on the UI thread.
        mUIHandler = new Handler(Looper.getMainLooper());
        initAlphaView();
    }

    /**
     * The view receives this controller before its renderer, so the surface listener installed by
     * setVideoRenderer can already reach setSurface.
     */
    private void initAlphaView() {
        mAlphaVideoView = new Mp4GLTextureView(mContext, null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mAlphaVideoView.setLayoutParams(params);
        mAlphaVideoView.setPlayerController(this);
        mAlphaVideoView.setVideoRenderer(new VideoRenderer(mAlphaVideoView));
    }

    public void setVisibility(int visibility) {
        mAlphaVideoView.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            mAlphaVideoView.bringToFront();
        }
    }

    public View getView() {
        return mAlphaVideoView;
    }


    /**
     * 把 alphaVideoView 加到某个 View 上面
     */
    public void attachAlphaView(ViewGroup parentView) {
        // A View can have only one parent, so it is first removed from any current one.
        // Re-attaching to the same parent therefore removes and re-adds the view, placing it last.
        if (parentView == null) {
            return;
        }

        ViewGroup alphaVideoParent = (ViewGroup) mAlphaVideoView.getParent();
        if (alphaVideoParent != null) {
            alphaVideoParent.removeView(mAlphaVideoView);
        }
        if (parentView.indexOfChild(mAlphaVideoView) == -1) {
            parentView.addView(mAlphaVideoView);
        }
    }

    public void detachAlphaView(ViewGroup parentView) {
        if (parentView == null) {
            return;
        }
        parentView.removeView(mAlphaVideoView);
    }


    public void setPlayCallback(VideoPlayCallback callback) {
        mVideoPlayCallback = callback;
    }

    /**
     * Called by the view when the renderer's Surface is ready; the player then starts any play
     * that was waiting for a surface.
     */
    public void setSurface(Surface surface) {
        mVideoGiftPlayer.setSurface(surface);
    }

    public void setLooping(boolean isLooping) {
        mVideoGiftPlayer.setLooping(isLooping);
    }

    /**
     * 开始播放
     */
    public void start(File mp4File) {
        // A null or missing file is reported through a main-thread onError instead of an
        // exception.
        if (mp4File == null || !mp4File.exists()) {
            playFail("file not exists");
            return;
        }

        setVisibility(View.VISIBLE);

        Logger.info(TAG, "start getAbsolutePath =" + mp4File.getAbsolutePath());
        setDataSource(mp4File.getAbsolutePath());
    }

    public void stop() {
        mVideoGiftPlayer.stop();
    }

    public void release() {
        mVideoGiftPlayer.release();
    }

    /**
     * The callback field is read when the posted task runs on the main thread, not at posting
     * time.
     */
    private void startPlay() {
        mUIHandler.post(() -> {
            if(mVideoPlayCallback != null) {
                mVideoPlayCallback.onStart();
                Logger.info(TAG, "startPlay");

            }
        });

    }

    private void playFail(final String msg) {

        RunUtils.runOnUiThread(() -> {
            if(mVideoPlayCallback != null) {
                mVideoPlayCallback.onError(msg);
                Logger.info(TAG, "playFail msg = " + msg);
            }
        });
    }

    private void playEnd() {

        RunUtils.runOnUiThread(() -> {
            if(mVideoPlayCallback != null) {
                mVideoPlayCallback.onEnd();
                Logger.info(TAG, "playEnd:");

            }
        });
    }


    /**
     * 异步 setDataSource，内部会执行任务
     */
    private void setDataSource(final String filePath) {
        // Stops any current round and clears the player's callback first. The new callback is set
        // before setDataSource, so the new round's onStart can reach it.
        mVideoGiftPlayer.reset();
        onDataSourceSet(filePath);
        mVideoGiftPlayer.setVideoPlayCallback(new VideoPlayCallback() {
            @Override
            public void onStart() {
                startPlay();
            }

            @Override
            public void onEnd() {
                // Clears the rendered frame on the decoder thread, then posts onEnd to the main
                // thread.
                mAlphaVideoView.onCompletion();
                playEnd();
            }

            @Override
            public void onError(String errorMsg) {
                playFail(errorMsg);
            }
        });

        mVideoGiftPlayer.setDataSource(filePath);
    }


    /**
     * 按宿主 VideoGiftView 的测量大小更新视频视图尺寸
     */
    private void onDataSourceSet(String filePath) {

        // Only a VideoGiftView parent supplies a size; under any other parent the view keeps its
        // previous video size. The host's measured size is passed as the video size, and
        // Mp4GLTextureView ignores it while either value is 0.
        ViewParent hostingViewParent = mAlphaVideoView.getParent();

        if (hostingViewParent instanceof VideoGiftView) {

            VideoGiftView videoGiftView = (VideoGiftView) hostingViewParent;
            mAlphaVideoView.measureInternal(videoGiftView.getMeasuredWidth(), videoGiftView.getMeasuredHeight());

        }
    }
}
