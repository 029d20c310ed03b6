package com.drarario.daily.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.drarario.daily.host.HostApplication;
import com.yy.huanju.manager.room.RoomSessionManager;
import com.yy.huanju.outlets.ConfigLet;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import standin.linkd.LinkdServer;
import standin.linkd.Store;
import standin.linkd.Wire;

/** J18: the owner renames and locks the room and sets its topic; a member is told the new attributes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class RoomSettingsTest {
    @Test
    public void ownerChangesNameLockAndTopic() throws Exception {
        LinkdServer server = LinkdServer.start();
        assertEquals(0, Host.signIn("settings-owner"));
        assertNotNull(Host.createRoom("before"));
        Store.Room room = server.store.roomWith(ConfigLet.myUid());
        RawClient member = new RawClient(server, "settings-member");
        member.send(2953, new Wire.Out().i32(member.uid).i32(7).i64(room.id).str("").i32(0).str("dev").i32(0).i16(0));
        member.receive(3209);

        RoomSessionManager.getInstance().modifyRoomAttr(1, "after");
        RoomSessionManager.getInstance().modifyRoomAttr(3, "1234");
        RoomSessionManager.getInstance().updateRoomTopic("our topic");
        Host.waitFor(() -> "our topic".equals(room.topic) && room.locked, 20);
        assertEquals("after", room.name);
        assertTrue(room.locked);
        assertEquals("1234", room.password);
        assertEquals("our topic", room.topic);
        ByteBuffer told = member.receive(77705);
        assertTrue(new String(told.array(), StandardCharsets.UTF_8).contains("after"));
        member.close();
    }
}
