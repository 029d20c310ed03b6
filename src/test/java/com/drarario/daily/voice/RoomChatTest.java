package com.drarario.daily.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.drarario.daily.host.HostApplication;
import com.yy.huanju.chatroom.presenter.CRMainCtrl;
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

/**
 * J8/J12/J9: a second user joins the app user's room; room chat goes both ways through the controller the
 * room screen shows (CRIMCtrl, registered on room login); the app leaving updates the count the other sees.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class RoomChatTest {
    @Test
    public void secondUserJoinsChatsAndSeesTheCountDrop() throws Exception {
        LinkdServer server = LinkdServer.start();
        assertEquals(0, Host.signIn("chat-owner"));
        assertNotNull(Host.createRoom("chat"));
        Store.Room room = server.store.roomWith(ConfigLet.myUid());

        RawClient guest = new RawClient(server, "guest");
        guest.send(2953, new Wire.Out().i32(guest.uid).i32(7).i64(room.id).str("").i32(0).str("dev").i32(0).i16(0));
        assertEquals(0, guest.receive(3209).get(8));
        assertEquals(2, room.memberCount());
        String json = "{\"m\":\"hello from guest\",\"n\":\"guest\"}";
        guest.send(161673, new Wire.Out().i32(8).i32(guest.uid).i64(room.id).str("").i32(0).i32(0).str(json)
                .i32(0).i32(1).i32(0));
        Host.waitFor(() -> CRMainCtrl.Inst().getImCtrl().getMsgList().stream()
                .anyMatch(m -> m.msg.toString().contains("hello from guest")), 10);
        assertTrue(CRMainCtrl.Inst().getImCtrl().getMsgList().stream()
                .anyMatch(m -> m.msg.toString().contains("hello from guest")));

        CRMainCtrl.Inst().getImCtrl().sendChatRoomMsg("hi guest", null);
        ByteBuffer broadcast = null;
        for (long end = System.currentTimeMillis() + 20000; broadcast == null && System.currentTimeMillis() < end; ) {
            Host.waitFor(() -> false, 1);
            broadcast = guest.receive(5001);
        }
        assertNotNull(broadcast);
        assertEquals(161673, broadcast.getInt(16));
        assertTrue(new String(broadcast.array(), StandardCharsets.UTF_8).contains("hi guest"));

        RoomSessionManager.getInstance().logoutRoom();
        ByteBuffer count = null;
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end
                && (count == null || count.getInt(12) != 1); ) {
            Host.waitFor(() -> false, 1);
            count = guest.receive(78473);
        }
        assertEquals(1, count.getInt(12));
        guest.close();
    }
}
