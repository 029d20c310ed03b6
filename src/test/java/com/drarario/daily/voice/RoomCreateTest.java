package com.drarario.daily.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import com.yy.huanju.chatroom.ChatroomActivity;
import com.yy.huanju.outlets.ConfigLet;
import org.junit.Test;
import org.robolectric.Robolectric;
import standin.linkd.LinkdServer;
import standin.linkd.Store;

/** J7/J8: creating a room on the create screen makes it on the stand-in server and opens the room screen. */
public class RoomCreateTest extends VoiceTest {
    @Test
    public void createdRoomOpensChatroom() throws Exception {
        assertEquals(0, Host.signIn("room-owner"));
        Intent next = Host.createRoom("my room");
        assertNotNull(next);
        assertEquals(ChatroomActivity.class.getName(), next.getComponent().getClassName());
        Store.Room room = LinkdServer.start().store.roomOf(ConfigLet.myUid());
        assertEquals("my room", room.name);
        assertEquals(1, room.memberCount());
        ChatroomActivity screen = Robolectric.buildActivity(ChatroomActivity.class, next).setup().get();
        assertFalse(screen.isFinishing());
    }
}
