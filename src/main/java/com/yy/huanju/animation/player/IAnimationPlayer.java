package com.yy.huanju.animation.player;

/**
 * A player of one full-screen animation file, reporting its progress to an {@link IAnimationCallback}.
 */
public interface IAnimationPlayer {

    void setAnimationCallback(IAnimationCallback callback);

    void setLooping(boolean looping);

    /**
     * Size in pixels the animation should take; a value of zero or less leaves that side as laid out.
     */
    void setExpectedSize(int width, int height);

    /**
     * Plays the file at path; cbMsg, when not empty, is shown in the banner during playback.
     */
    void playAnimation(String path, String cbMsg);

    void stopAnimation();

    /**
     * Called on the main thread.
     */
    interface IAnimationCallback {
        void onAnimationPrepared();

        void onAnimationFinished();

        void onAnimationError();
    }
}
