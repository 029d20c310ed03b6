package com.drarario.daily.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import com.drarario.daily.FSMain;
import com.drarario.daily.host.Touch;
import com.drarario.xiaozu.R;
import com.yy.huanju.chatroom.ChatroomActivity;
import com.yy.huanju.chatroom.RoomCreateByNameActivity;
import com.yy.huanju.outlets.ConfigLet;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Test;
import org.robolectric.Robolectric;
import standin.linkd.LinkdServer;
import standin.linkd.Store;

/**
 * J7/J8: the room list's 创建房间 row opens the create screen; creating a room there makes it on the stand-in server
 * and opens the room screen. Each step is a tap on the window.
 */
public class RoomCreateTest extends VoiceTest {
    @Test
    public void theCreateRowMakesARoomThatOpensTheRoomScreen() throws Exception {
        Host.feedSignIn("room-owner");
        FSMain home = RoomListTest.roomsPage("房间");
        View window = home.getWindow().getDecorView();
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
        assertFalse(Robolectric.buildActivity(ChatroomActivity.class, room).setup().get().isFinishing());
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
