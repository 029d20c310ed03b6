package com.drarario.daily.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.drarario.daily.FSMain;
import com.drarario.daily.host.Touch;
import com.drarario.xiaozu.R;
import com.yy.huanju.chatroom.ChatroomActivity;
import com.yy.huanju.chatroom.RoomCreateByNameActivity;
import com.yy.huanju.manager.room.RoomSessionManager;
import com.yy.huanju.outlets.ConfigLet;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Test;
import org.robolectric.Robolectric;
import standin.linkd.LinkdServer;
import standin.linkd.Store;
import standin.linkd.Wire;

/**
 * J7/J8: a room tapped in the room list opens with its name in the room screen's top bar; the list's 创建房间 row
 * opens the create screen; creating a room there makes it on the stand-in server and opens the room screen under
 * that name. Each step is a tap on the window.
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
        assertEquals("晚风", title(next(home)));
        RoomSessionManager.getInstance().logoutRoom();
        Host.waitFor(() -> RoomSessionManager.getInstance().getCurrentRoom() == null, 10);
        other.close();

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
        assertEquals("my room", title(room));
    }

    /** The room screen this intent opens, once in its room: the name its top bar shows. */
    private static String title(Intent room) throws InterruptedException {
        assertEquals(ChatroomActivity.class.getName(), room.getComponent().getClassName());
        ChatroomActivity screen = Robolectric.buildActivity(ChatroomActivity.class, room).setup().get();
        assertFalse(screen.isFinishing());
        TextView title = screen.findViewById(R.id.topbar_title);
        Host.waitFor(() -> title.getText().length() > 0, 10);
        assertNotNull(Touch.visiblePart(title));
        return title.getText().toString();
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
