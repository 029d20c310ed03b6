package com.drarario.daily.host;

import android.animation.ValueAnimator;
import java.time.Duration;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowValueAnimator;

/**
 * Host setup: ValueAnimator's frame delay is the host's Choreographer frame delay, as on a phone. Robolectric
 * 4.18.1 cannot bind the framework's static long Choreographer.getFrameDelay() to its shadow's Duration getter,
 * so the room screen (RainHelper reads the delay in its static setup) could not be created.
 */
@Implements(ValueAnimator.class)
public class ShadowValueAnimatorFrameDelay extends ShadowValueAnimator {
    @Implementation
    protected static long getFrameDelay() {
        return ShadowChoreographer.getFrameDelay().toMillis();
    }

    @Implementation
    protected static void setFrameDelay(long frameDelay) {
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(frameDelay));
    }
}
