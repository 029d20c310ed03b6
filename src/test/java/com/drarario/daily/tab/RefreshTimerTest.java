/*
 * Robolectric test that RefreshTimer calls its listeners once per second of main-looper time while
 * it is started, and not after stop.
 */
package com.drarario.daily.tab;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RefreshTimerTest {
    @Test
    public void aListenerHearsEachSecondUntilTheTimerStops() {
        RefreshTimer timer = new RefreshTimer();
        final int[] ticks = new int[1];
        timer.addListener(() -> ticks[0]++);
        timer.start();
        // 3000 ms of looper time gives 3 ticks, one per second; after stop, the same span adds
        // none.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(3, ticks[0]);
        timer.stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(3, ticks[0]);
    }
}
