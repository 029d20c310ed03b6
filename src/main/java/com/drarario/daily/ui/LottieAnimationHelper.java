/*
 * Starts named Lottie animations on a caller's view. Each start method takes its JSON and images
 * from one asset directory. Every method logs and returns on a null view. Each start method does
 * nothing while the view is already animating, so a running animation, even a different one, is
 * never restarted or replaced. stop cancels a running animation, and destroy calls stop and then
 * drops the view's image.
 */
package com.drarario.daily.ui;

import com.airbnb.lottie.LottieAnimationView;
import com.drarario.daily.util.Logger;

public final class LottieAnimationHelper {
    private static final String TAG = "LottieAnimationHelper";

    /**
     * The image folder is set before the JSON, so the animation's images come from the same
     * directory as its data file.
     */
    public static void startMatchTestLoading(LottieAnimationView lottieAnimationView) {
        if (lottieAnimationView == null) {
            Logger.verbose(TAG, "startMatchTestLoadingLottieAnimation: lottieAnimationView is null");
            return;
        }

        // This guard keeps repeated calls from resetting progress. It also means the call is
        // ignored if another animation from this class is playing.
        if (!lottieAnimationView.isAnimating()) {
            lottieAnimationView.setImageAssetsFolder("lottie/test_loading/images");
            lottieAnimationView.setAnimation("lottie/test_loading/data.json");
            lottieAnimationView.playAnimation();
        }
    }
    
    /**
     * Uses the start_test assets with the same null and already-animating guards as the other
     * start methods.
     */
    public static void startMatchStartTest(LottieAnimationView lottieAnimationView) {
        if (lottieAnimationView == null) {
            Logger.verbose(TAG, "startMatchStartTestLottieAnimation: lottieAnimationView is null");
            return;
        }

        if (!lottieAnimationView.isAnimating()) {
            lottieAnimationView.setImageAssetsFolder("lottie/start_test/images");
            lottieAnimationView.setAnimation("lottie/start_test/data.json");
            lottieAnimationView.playAnimation();
        }
    }
    
    /**
     * Uses the match_loading assets.
     */
    public static void startMatchLoading(LottieAnimationView lottieAnimationView) {
        if (lottieAnimationView == null) {
            Logger.verbose(TAG, "startMatchLoadingLottieAnimation: lottieAnimationView is null");
            return;
        }

        if (!lottieAnimationView.isAnimating()) {
            lottieAnimationView.setImageAssetsFolder("lottie/match_loading/images");
            lottieAnimationView.setAnimation("lottie/match_loading/data.json");
            lottieAnimationView.playAnimation();
        }
    }

    /**
     * Unlike startMatchLoading, this uses the match_loading_smart directory.
     */
    public static void startMatchCard(LottieAnimationView lottieAnimationView) {
        if (lottieAnimationView == null) {
            Logger.verbose(TAG, "startMatchCardLottieAnimation: lottieAnimationView is null");
            return;
        }

        if (!lottieAnimationView.isAnimating()) {
            lottieAnimationView.setImageAssetsFolder("lottie/match_loading_smart/images");
            lottieAnimationView.setAnimation("lottie/match_loading_smart/data.json");
            lottieAnimationView.playAnimation();
        }
    }
    
    /**
     * Uses the room assets.
     */
    public static void startInRoom(LottieAnimationView lottieAnimationView) {
        if (lottieAnimationView == null) {
            Logger.verbose(TAG, "startInRoomLottieAnimation: lottieAnimationView is null");
            return;
        }

        if (!lottieAnimationView.isAnimating()) {
            lottieAnimationView.setImageAssetsFolder("lottie/room/images");
            lottieAnimationView.setAnimation("lottie/room/data.json");
            lottieAnimationView.playAnimation();
        }
    }

    /**
     * Uses the loading assets.
     */
    public static void startRefreshHeader(LottieAnimationView lottieAnimationView) {
        if (lottieAnimationView == null) {
            Logger.verbose(TAG, "startRefreshHeaderLottieAnimation: lottieAnimationView is null");
            return;
        }
        
        if (!lottieAnimationView.isAnimating()) {
            lottieAnimationView.setImageAssetsFolder("lottie/loading/images");
            lottieAnimationView.setAnimation("lottie/loading/data.json");
            lottieAnimationView.playAnimation();
        }
    }
    
    /**
     * Acts only while isAnimating is true. A view that is not animating keeps its current frame
     * and composition.
     */
    public static void stop(LottieAnimationView lottieAnimationView) {
        if (lottieAnimationView == null) {
            Logger.verbose(TAG, "stopLottieAnimation: lottieAnimationView is null");
            return;
        }

        // cancelAnimation stops the Lottie playback. clearAnimation also removes any View
        // animation attached to the view.
        if (lottieAnimationView.isAnimating()) {
            lottieAnimationView.cancelAnimation();
            lottieAnimationView.clearAnimation();
        }
    }
    
    /**
     * Stops first, then clears the image. A view that was not animating still has its image
     * cleared.
     */
    public static void destroy(LottieAnimationView lottieAnimationView) {
        if (lottieAnimationView == null) {
            Logger.verbose(TAG, "destroyLottieAnimation: lottieAnimationView is null");
            return;
        }
        
        stop(lottieAnimationView);
        
        // Both drawable and bitmap are cleared so the view holds no image after destroy.
        lottieAnimationView.setImageDrawable(null);
        lottieAnimationView.setImageBitmap(null);
    }
    
}
