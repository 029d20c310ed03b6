package com.drarario.daily.voice;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import com.android.volley.VolleyError;
import com.drarario.daily.FeedStandIn;
import com.drarario.daily.api.DailyApi;
import com.drarario.daily.api.model.LoginResult;
import com.drarario.daily.api.model.User;
import com.drarario.daily.api.model.UserResult;
import com.drarario.daily.api.request.ApiListener;
import com.drarario.daily.logic.interaction.UserManager;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import com.drarario.daily.hello.DrararioHelloAdapter;
import com.drarario.xiaozu.R;
import com.drarario.daily.AppStart;
import com.drarario.daily.host.Touch;
import com.yy.huanju.chatroom.ChatroomActivity;
import com.yy.huanju.chatroom.RoomCreateByNameActivity;
import com.yy.huanju.manager.micseat.MicSeatManager;
import com.yy.huanju.outlets.ConfigLet;
import com.yy.huanju.outlets.LinkdLet;
import com.yy.huanju.widget.dialog.CommonPopupDialog;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Test side: runs the main looper while the app talks to the stand-in server on its own threads. */
final class Host {
    private Host() {
    }

    /** The feed sign-in on the feed API stand-in, as the sign-in screens do it: login, then userinfo with the session. */
    static void feedSignIn(String account) throws Exception {
        FeedStandIn.start();
        AtomicReference<Object> answer = new AtomicReference<>();
        DailyApi.login("qq", account, listener(answer));
        waitFor(() -> answer.get() != null, 20);
        String session = ((LoginResult) answer.get()).data.session;
        answer.set(null);
        DailyApi.getUserInfoById(session, 0, 0, listener(answer));
        waitFor(() -> answer.get() != null, 20);
        User user = ((UserResult) answer.get()).user;
        user.s = session;
        UserManager.getInstance().onUserLoggedIn(user);
    }

    static <T> ApiListener<T> listener(AtomicReference<Object> answer) {
        return new ApiListener<T>() {
            @Override
            public void onResponse(T response) {
                answer.set(response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                answer.set(error);
            }
        };
    }

    /** The voice sign-in with a feed token, as the adapter runs it; returns its result code. */
    static int signIn(String token) throws InterruptedException {
        AtomicInteger result = new AtomicInteger(-1);
        DrararioHelloAdapter.getInstance().loginWithOAuthToken(token, result::set);
        waitFor(() -> result.get() >= 0 && LinkdLet.isConnected(), 20);
        return result.get();
    }

    /** Creates a room on the create screen by a tap on its button; returns the screen the app opens then (null if none). */
    static Intent createRoom(String name) throws InterruptedException {
        RoomCreateByNameActivity screen = Robolectric.buildActivity(RoomCreateByNameActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.roomNameEdit)).setText(name);
        Touch.tap(screen.findViewById(R.id.createButton));
        AtomicReference<Intent> next = new AtomicReference<>();
        waitFor(() -> next.get() != null || next.compareAndSet(null, shadowOf(screen).getNextStartedActivity())
                && next.get() != null, 20);
        return next.get();
    }

    /**
     * From the README start: the feed sign-in, the launcher to the home screen and the voice sign-in, then my room made
     * on the create screen by a tap on its button; returns the room screen the app opens.
     */
    static ChatroomActivity myRoomFromTheStart(String account, String name) throws Exception {
        feedSignIn(account);
        AppStart.launch();
        // the first voice sign-in in a fresh JVM can take longer than 30 s
        waitFor(() -> LinkdLet.isConnected() && ConfigLet.myUid() == (int) UserManager.getUser().helloUid, 60);
        RoomCreateByNameActivity screen = Robolectric.buildActivity(RoomCreateByNameActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.roomNameEdit)).setText(name);
        Touch.tap(screen.findViewById(R.id.createButton));
        AtomicReference<Intent> next = new AtomicReference<>();
        waitFor(() -> next.get() != null || next.compareAndSet(null, shadowOf(screen).getNextStartedActivity())
                && next.get() != null, 20);
        ChatroomActivity room = Robolectric.buildActivity(ChatroomActivity.class, next.get()).setup().get();
        waitFor(() -> MicSeatManager.getInstance().getOwnerSeat().getUid() == ConfigLet.myUid(), 20);
        return room;
    }

    /**
     * Touches the room screen's menu button until its menu shows the item, as a user taps again: the menu waits for the
     * owner's follow state and leaves 收藏房间 out when that lookup fails. Returns the menu's window.
     */
    static View roomMenuWith(ChatroomActivity room, String item) throws InterruptedException {
        for (int tries = 0; tries < 5; tries++) {
            Touch.tap(room.findViewById(R.id.topbar_right_child_layout));
            waitFor(() -> shownMenu() != null && Touch.showing(shownMenu(), item) != null, 20);
            if (shownMenu() != null && Touch.showing(shownMenu(), item) != null) {
                return shownMenu();
            }
            if (shownMenu() != null) {
                Touch.tapText(shownMenu(), room.getString(R.string.cancel));
            }
            waitFor(() -> false, 1);   // the menu button takes one tap in 600 ms
        }
        throw new AssertionError(item + " is not in the room's menu");
    }

    private static View shownMenu() {
        Dialog menu = ShadowDialog.getLatestDialog();
        return menu instanceof CommonPopupDialog && menu.isShowing() ? menu.getWindow().getDecorView() : null;
    }

    static void waitFor(BooleanSupplier done, int seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }
}
