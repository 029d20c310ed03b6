package com.drarario.daily.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import androidx.test.platform.app.InstrumentationRegistry;
import com.drarario.daily.FSMain;
import com.drarario.daily.host.Touch;
import com.drarario.xiaozu.R;
import com.yy.huanju.chatroom.ChatroomActivity;
import com.yy.huanju.chatroom.RoomCreateByNameActivity;
import com.yy.huanju.manager.room.RoomSessionManager;
import com.yy.huanju.outlets.ConfigLet;
import com.yy.huanju.outlets.LinkdLet;
import com.yy.huanju.outlets.YYGlobals;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;
import sg.bigo.sdk.network.linkd.BaseLinkdManager;
import standin.linkd.LinkdServer;
import standin.linkd.Store;
import standin.linkd.Wire;

/**
 * J7/J8: a room tapped in the room list opens with its name in the room screen's top bar; the list's 创建房间 row
 * opens the create screen; creating a room there makes it on the stand-in server and opens the room screen under
 * that name. Each step is a tap on the window. Out of the room the app is not in a call, also after a screen's start
 * that logs in again.
 */
public class RoomCreateTest extends VoiceTest {
    @Test
    public void theCreateRowMakesARoomThatOpensTheRoomScreen() throws Exception {
        RawClient other = new RawClient(LinkdServer.start(), "evening-owner");
        other.send(393, new Wire.Out().i32(other.uid).i32(1).str("晚风"));
        long evening = other.receive(649).getLong(8);
        other.send(2953, new Wire.Out().i32(other.uid).i32(2).i64(evening).str("").i32(0).str("dev").i32(0).i16(0));
        other.receive(3209);
        Host.feedSignIn("room-owner");
        FSMain home = RoomListTest.roomsPage("房间");
        View window = home.getWindow().getDecorView();
        // J8: a room joined from its row shows its name on entering; a drag up packs the header, the list gains the window
        ListView list = RoomListTest.roomList(home.getSupportFragmentManager());
        Host.waitFor(() -> list.getChildCount() > 3, 30);
        Touch.swipeUp(list, 0.5f);
        RoomListTest.frames(window, 1000);
        Host.waitFor(() -> onWindow(window, "晚风") != null, 30);
        Touch.tap(onWindow(window, "晚风"));
        ChatroomActivity entered = inRoom(next(home), "晚风");
        RoomSessionManager.getInstance().logoutRoom();
        Host.waitFor(() -> RoomSessionManager.getInstance().getCurrentRoom() == null, 10);
        other.close();
        // out of the room the app is not in a call: at Home, nor after the connection drops while home is pressed and
        // the app's return starts Home again, which logs in again (BaseActivity.onStart → LinkdWrapper.connect)
        assertFalse(inCall());
        Instrumentation app = InstrumentationRegistry.getInstrumentation();
        for (android.app.Activity screen : new android.app.Activity[] {entered, home}) {
            app.callActivityOnPause(screen);
            app.callActivityOnStop(screen);
        }
        LinkdServer.start().sessionOf(ConfigLet.myUid()).close();
        Host.waitFor(() -> !LinkdLet.isConnected(), 20);
        app.callActivityOnRestart(home);
        app.callActivityOnStart(home);
        app.callActivityOnResume(home);
        Host.waitFor(LinkdLet::isConnected, 20);
        assertTrue(LinkdLet.isConnected());
        assertFalse(inCall());

        String createRow = home.getString(R.string.mainpage_create_room);
        Host.waitFor(() -> Touch.showing(window, createRow) != null
                && Touch.visiblePart(Touch.showing(window, createRow)) != null, 30);
        Touch.tapText(window, createRow);
        Intent create = next(home);
        assertEquals(RoomCreateByNameActivity.class.getName(), create.getComponent().getClassName());

        RoomCreateByNameActivity screen = Robolectric.buildActivity(RoomCreateByNameActivity.class, create).setup().get();
        ((EditText) screen.findViewById(R.id.roomNameEdit)).setText("my room");
        Touch.tap(screen.findViewById(R.id.createButton));
        Intent room = next(screen);
        assertEquals(ChatroomActivity.class.getName(), room.getComponent().getClassName());
        Store.Room made = LinkdServer.start().store.roomOf(ConfigLet.myUid());
        assertEquals("my room", made.name);
        assertEquals(1, made.memberCount());
        inRoom(room, "my room");
    }

    /** The room screen this intent opens, once in its room, with this name on its top bar. */
    private static ChatroomActivity inRoom(Intent room, String name) throws InterruptedException {
        assertEquals(ChatroomActivity.class.getName(), room.getComponent().getClassName());
        ChatroomActivity screen = Robolectric.buildActivity(ChatroomActivity.class, room).setup().get();
        assertFalse(screen.isFinishing());
        TextView title = screen.findViewById(R.id.topbar_title);
        Host.waitFor(() -> title.getText().length() > 0, 10);
        assertNotNull(Touch.visiblePart(title));
        assertEquals(name, title.getText().toString());
        return screen;
    }

    /** Whether the service's long connection counts the app as in a call (LinkdManager.isInCall). */
    private static boolean inCall() {
        Object linkd = ReflectionHelpers.getField(ReflectionHelpers.getField(YYGlobals.client(), "mSdkLinkd"), "delegate");
        return ((BaseLinkdManager) linkd).isInCall();
    }

    /** A view under this one that shows this text and has a part on the window; null if none. */
    private static View onWindow(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return Touch.visiblePart(view) != null ? view : null;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = onWindow(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The next screen this one starts, waited for. */
    private static Intent next(android.app.Activity from) throws InterruptedException {
        AtomicReference<Intent> next = new AtomicReference<>();
        Host.waitFor(() -> next.get() != null || next.compareAndSet(null, shadowOf(from).getNextStartedActivity())
                && next.get() != null, 20);
        assertNotNull(next.get());
        return next.get();
    }
}
