/*
 * Adapts a VideoGiftView and an optional banner TextView to IAnimationPlayer. playAnimation checks
 * the file, installs a play callback on the view and starts playback; that callback drives the
 * banner and forwards start, end and error to the IAnimationCallback. Either view may be null, in
 * which case every method skips it.
 */
package com.yy.huanju.animation.player;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yy.huanju.animation.video.VideoGiftView;
import com.yy.huanju.animation.video.VideoPlayCallback;
import com.yy.huanju.util.Log;

import java.io.File;

/**
 * Plays an alpha video file (left half colour, right half alpha) in a {@link VideoGiftView}, with an
 * optional text banner.
 */
public class VideoAnimationPlayer implements IAnimationPlayer {
    private static final String TAG = "VideoAnimationPlayer";

    private final VideoGiftView mVideoView;
    private final TextView mBannerView;
    /**
     * Read when each event fires rather than captured at play time, so a callback set or replaced
     * during playback still gets the later events.
     */
    private IAnimationCallback mCallback;

    public VideoAnimationPlayer(VideoGiftView videoView, TextView bannerView) {
        mVideoView = videoView;
        mBannerView = bannerView;
    }

    @Override
    public void setAnimationCallback(IAnimationCallback callback) {
        mCallback = callback;
    }

    @Override
    public void setLooping(boolean looping) {
        if (mVideoView != null) {
            mVideoView.setLooping(looping);
        }
    }

    @Override
    public void setExpectedSize(int width, int height) {
        if (mVideoView == null) {
            return;
        }
        ViewGroup.LayoutParams lp = mVideoView.getLayoutParams();
        if (lp == null) {
            return;
        }
        // Only positive sizes replace the laid-out value, so (720, 0) sets the width to 720 and
        // keeps the height.
        if (width > 0) {
            lp.width = width;
        }
        if (height > 0) {
            lp.height = height;
        }
        // Setting the params again is what makes the view lay out with the new size.
        mVideoView.setLayoutParams(lp);
    }

    @Override
    public void playAnimation(String path, String cbMsg) {
        // A missing view, an empty path or an absent file reports an error at once without
        // touching the view's play callback. The banner is hidden so no earlier text remains.
        if (mVideoView == null || TextUtils.isEmpty(path) || !new File(path).exists()) {
            Log.e(TAG, "playAnimation: no view or file missing: " + path);
            hideBanner();
            if (mCallback != null) {
                mCallback.onAnimationError();
            }
            return;
        }
        // A new callback is set on each play and replaces the one from the previous play.
        mVideoView.setPlayCallback(new VideoPlayCallback() {
            @Override
            public void onStart() {
                if (mBannerView != null) {
                    // The banner appears only once playback starts, and an empty message hides it
                    // instead of showing blank text.
                    if (TextUtils.isEmpty(cbMsg)) {
                        mBannerView.setVisibility(View.GONE);
                    } else {
                        mBannerView.setText(cbMsg);
                        mBannerView.setVisibility(View.VISIBLE);
                    }
                }
                if (mCallback != null) {
                    mCallback.onAnimationPrepared();
                }
            }

            @Override
            public void onEnd() {
                hideBanner();
                if (mCallback != null) {
                    mCallback.onAnimationFinished();
                }
            }

            @Override
            public void onError(String errorMsg) {
                Log.e(TAG, "play error: " + errorMsg);
                hideBanner();
                if (mCallback != null) {
                    mCallback.onAnimationError();
                }
            }
        });
        mVideoView.play(new File(path));
    }

    @Override
    public void stopAnimation() {
        // Stopping hides the banner but does not call the IAnimationCallback itself.
        if (mVideoView != null) {
            mVideoView.stop();
        }
        hideBanner();
    }

    private void hideBanner() {
        if (mBannerView != null) {
            mBannerView.setVisibility(View.GONE);
        }
    }
}
