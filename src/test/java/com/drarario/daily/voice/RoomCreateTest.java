package com.drarario.daily.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import com.drarario.daily.hello.DrararioHelloAdapter;
import com.drarario.daily.host.HostApplication;
import com.drarario.xiaozu.R;
import com.yy.huanju.chatroom.ChatroomActivity;
import com.yy.huanju.chatroom.RoomCreateByNameActivity;
import com.yy.huanju.outlets.ConfigLet;
import com.yy.huanju.outlets.LinkdLet;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import standin.linkd.LinkdServer;
import standin.linkd.Store;

/** J7/J8: creating a room on the create screen makes it on the stand-in server and opens the room screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class RoomCreateTest {
    @Test
    public void createdRoomOpensChatroom() throws Exception {
        AtomicInteger login = new AtomicInteger(-1);
        DrararioHelloAdapter.getInstance().loginWithOAuthToken("room-owner", login::set);
        Host.waitFor(() -> login.get() >= 0 && LinkdLet.isConnected(), 20);
        RoomCreateByNameActivity screen = Robolectric.buildActivity(RoomCreateByNameActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.roomNameEdit)).setText("my room");
        screen.findViewById(R.id.createButton).performClick();
        AtomicReference<Intent> next = new AtomicReference<>();
        Host.waitFor(() -> next.get() != null || (next.compareAndSet(null, shadowOf(screen).getNextStartedActivity())
                && next.get() != null), 20);
        assertNotNull(next.get());
        assertEquals(ChatroomActivity.class.getName(), next.get().getComponent().getClassName());
        Store.Room room = LinkdServer.start().store.roomOf(ConfigLet.myUid());
        assertEquals("my room", room.name);
        assertEquals(1, room.memberCount());
    }
}
