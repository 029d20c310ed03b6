/*
 * Shows and starts, or stops and hides, the in-room Lottie animation on a given view, ignoring
 * null views with a debug log.
 */
package com.drarario.daily.hello;

import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.drarario.daily.ui.LottieAnimationHelper;
import com.drarario.daily.util.Logger;

public final class HelloLottieAnimationHelper {
    private static final String TAG = "HelloLottieAnimationHelper";

    public static void startInRoomLottieAnimation(LottieAnimationView lottieAnimationView) {
        if (lottieAnimationView == null) {
            Logger.debug(TAG, "startInRoomLottieAnimation: lottieAnimationView is null");
            return;
        }
        // Start and stop mirror each other: show then start here, destroy then hide below.
        lottieAnimationView.setVisibility(View.VISIBLE);
        LottieAnimationHelper.startInRoom(lottieAnimationView);
    }

    public static void stopInRoomLottieAnimation(LottieAnimationView lottieAnimationView) {
        if (lottieAnimationView == null) {
            Logger.debug(TAG, "stopInRoomLottieAnimation: lottieAnimationView is null");
            return;
        }
        LottieAnimationHelper.destroy(lottieAnimationView);
        lottieAnimationView.setVisibility(View.GONE);
    }

}
