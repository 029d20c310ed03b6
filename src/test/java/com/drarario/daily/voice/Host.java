package com.drarario.daily.voice;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import com.drarario.daily.hello.DrararioHelloAdapter;
import com.drarario.xiaozu.R;
import com.yy.huanju.chatroom.RoomCreateByNameActivity;
import com.yy.huanju.outlets.LinkdLet;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;

/** Test side: runs the main looper while the app talks to the stand-in server on its own threads. */
final class Host {
    private Host() {
    }

    /** The voice sign-in with a feed token, as the adapter runs it; returns its result code. */
    static int signIn(String token) throws InterruptedException {
        AtomicInteger result = new AtomicInteger(-1);
        DrararioHelloAdapter.getInstance().loginWithOAuthToken(token, result::set);
        waitFor(() -> result.get() >= 0 && LinkdLet.isConnected(), 20);
        return result.get();
    }

    /** Creates a room on the create screen; returns the screen the app opens then (null if none). */
    static Intent createRoom(String name) throws InterruptedException {
        RoomCreateByNameActivity screen = Robolectric.buildActivity(RoomCreateByNameActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.roomNameEdit)).setText(name);
        screen.findViewById(R.id.createButton).performClick();
        AtomicReference<Intent> next = new AtomicReference<>();
        waitFor(() -> next.get() != null || next.compareAndSet(null, shadowOf(screen).getNextStartedActivity())
                && next.get() != null, 20);
        return next.get();
    }

    static void waitFor(BooleanSupplier done, int seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }
}
