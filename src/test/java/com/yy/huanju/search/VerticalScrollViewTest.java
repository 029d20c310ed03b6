package com.yy.huanju.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VerticalScrollViewTest {
    @Test
    public void stopDuringTheOutAnimationKeepsTheCycleStopped() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VerticalScrollView view = new VerticalScrollView(activity);
        activity.setContentView(view);
        view.setScrollTextList(new ArrayList<>(Arrays.asList("a", "b")));
        view.startAnimation();
        shadowOf(Looper.getMainLooper()).idle();
        // the first text's stay ends: its out task starts the out animation, then the page stops
        Field outTask = VerticalScrollView.class.getDeclaredField("mOutAnimationTask");
        outTask.setAccessible(true);
        ((Runnable) outTask.get(view)).run();

        view.stopAnimation();
        // the out animation runs to its end
        play(1000);

        assertEquals("", view.getText().toString());
    }

    /** Lets the clock run as a phone's does, a frame at a time. */
    private static void play(int millis) {
        long end = SystemClock.uptimeMillis() + millis;
        while (SystemClock.uptimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }
}
