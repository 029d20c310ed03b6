package com.drarario.daily.host;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.time.Duration;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * Test side: what a finger does on the host's window. A tap is a touch down and up at the centre of the view's
 * visible part, sent to the window's root view, so it reaches whatever view is on top there.
 */
public final class Touch {
    private Touch() {
    }

    /** Taps the centre of the view's visible part; fails when none of it is on the window. */
    public static void tap(View view) {
        Rect visible = visiblePart(view);
        if (visible == null) {
            fail(view + " has no visible part on the window");
        }
        long start = SystemClock.uptimeMillis();
        send(view.getRootView(), start, start, MotionEvent.ACTION_DOWN, visible.exactCenterX(), visible.exactCenterY());
        send(view.getRootView(), start, start + 50, MotionEvent.ACTION_UP, visible.exactCenterX(), visible.exactCenterY());
        settle();
    }

    /**
     * Touches the centre of the view's visible part, holds the finger there while the looper's clock runs this long,
     * then lifts it. Meanwhile frames come as the clock reaches them (every 16 ms), as on a phone: Robolectric's
     * Choreographer otherwise moves the clock on for each frame asked for, so a spinner on screen would run it away.
     */
    public static void hold(View view, Duration time) {
        Rect visible = visiblePart(view);
        if (visible == null) {
            fail(view + " has no visible part on the window");
        }
        long start = SystemClock.uptimeMillis();
        send(view.getRootView(), start, start, MotionEvent.ACTION_DOWN, visible.exactCenterX(), visible.exactCenterY());
        boolean paused = ShadowChoreographer.isPaused();
        ShadowChoreographer.setPaused(true);
        for (long end = start + time.toMillis(); SystemClock.uptimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(16, end - SystemClock.uptimeMillis())));
        }
        ShadowChoreographer.setPaused(paused);
        send(view.getRootView(), start, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, visible.exactCenterX(),
                visible.exactCenterY());
        settle();
    }

    /**
     * As {@link #hold}, but in the hold's last 160 ms the finger slides up off the view, to as far above its top as the
     * view is tall, and lifts there.
     */
    public static void holdAndSlideOff(View view, Duration time) {
        Rect visible = visiblePart(view);
        if (visible == null) {
            fail(view + " has no visible part on the window");
        }
        float x = visible.exactCenterX();
        float from = visible.exactCenterY();
        float to = visible.top - visible.height();
        long start = SystemClock.uptimeMillis();
        send(view.getRootView(), start, start, MotionEvent.ACTION_DOWN, x, from);
        boolean paused = ShadowChoreographer.isPaused();
        ShadowChoreographer.setPaused(true);
        for (long end = start + time.toMillis(); SystemClock.uptimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(16, end - SystemClock.uptimeMillis())));
            float slid = 1 - (end - SystemClock.uptimeMillis()) / 160f;
            if (slid > 0) {
                send(view.getRootView(), start, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, from + (to - from) * slid);
            }
        }
        ShadowChoreographer.setPaused(paused);
        send(view.getRootView(), start, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, to);
        settle();
    }

    /** Taps the view under this one's root that shows this text. */
    public static void tapText(View root, String text) {
        View view = showing(root, text);
        if (view == null) {
            fail(text + " is not on the window");
        }
        tap(view);
    }

    /**
     * Drags a finger up over the view's visible part by this share of its height, as a scroll towards its end; the
     * finger rests before it lifts, so the drag does not fling.
     */
    public static void swipeUp(View view, float share) {
        Rect visible = visiblePart(view);
        if (visible == null) {
            fail(view + " has no visible part on the window");
        }
        float x = visible.exactCenterX();
        float from = visible.bottom - 1;
        float to = from - visible.height() * share;
        long start = SystemClock.uptimeMillis();
        View root = view.getRootView();
        send(root, start, start, MotionEvent.ACTION_DOWN, x, from);
        for (int step = 1; step <= 10; step++) {
            send(root, start, start + step * 100, MotionEvent.ACTION_MOVE, x, from + (to - from) * step / 10);
        }
        send(root, start, start + 1300, MotionEvent.ACTION_MOVE, x, to);
        send(root, start, start + 1600, MotionEvent.ACTION_UP, x, to);
        settle();
    }

    /** Drags a finger left over the view's visible part by this share of its width, as a page turned forward. */
    public static void swipeLeft(View view, float share) {
        Rect visible = visiblePart(view);
        if (visible == null) {
            fail(view + " has no visible part on the window");
        }
        float y = visible.exactCenterY();
        float from = visible.right - 1;
        float to = from - visible.width() * share;
        long start = SystemClock.uptimeMillis();
        View root = view.getRootView();
        send(root, start, start, MotionEvent.ACTION_DOWN, from, y);
        for (int step = 1; step <= 10; step++) {
            send(root, start, start + step * 30, MotionEvent.ACTION_MOVE, from + (to - from) * step / 10, y);
        }
        send(root, start, start + 330, MotionEvent.ACTION_UP, to, y);
        settle();
    }

    /** The view's visible part in its root view's coordinates; null when it is not shown or has none. */
    public static Rect visiblePart(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        Rect visible = new Rect();
        return view.isShown() && view.getGlobalVisibleRect(visible) && !visible.isEmpty() ? visible : null;
    }

    /** The shown view under this one that shows this text; null if none. */
    public static View showing(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = showing(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void send(View root, long down, long at, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, at, action, x, y, 0);
        root.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Runs the main looper past the press and click delays a touch starts. */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
