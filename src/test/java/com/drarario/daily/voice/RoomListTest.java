package com.drarario.daily.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.drarario.daily.host.HostApplication;
import com.yy.huanju.mainpage.MainPageDataModel;
import com.yy.huanju.mainpage.MainPageRoomListFragment;
import com.yy.sdk.module.chatroom.RoomInfo;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import standin.linkd.LinkdServer;
import standin.linkd.Wire;

/** J2: the room list model the room-list tab uses lists the rooms the stand-in server holds, with their counts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class RoomListTest {
    @Test
    public void roomListShowsAnotherUsersRoom() throws Exception {
        LinkdServer server = LinkdServer.start();
        RawClient host = new RawClient(server, "list-host");
        host.send(393, new Wire.Out().i32(host.uid).i32(1).str("listed room"));
        long roomId = host.receive(649).getLong(8);
        host.send(2953, new Wire.Out().i32(host.uid).i32(2).i64(roomId).str("").i32(0).str("dev").i32(0).i16(0));
        host.receive(3209);
        assertEquals(0, Host.signIn("room-lister"));

        AtomicReference<List<RoomInfo>> listed = new AtomicReference<>();
        MainPageDataModel.getInstance().registerMainPageDataCallBack(new MainPageDataModel.DefaultMainPageDataCallBack() {
            @Override
            public void onGetRoomListReturn(List<RoomInfo> rooms, Map flags, Map extra) {
                listed.set(rooms);
            }
        });
        MainPageDataModel.getInstance().getRoomList(MainPageRoomListFragment.SORT_TYPE, 0,
                MainPageRoomListFragment.ROOM_NUM_PER_TIME);
        Host.waitFor(() -> listed.get() != null, 20);
        assertNotNull(listed.get());
        RoomInfo room = listed.get().stream().filter(r -> r.roomId == roomId).findFirst().get();
        assertEquals("listed room", room.roomName);
        assertEquals(host.uid, room.ownerUid);
        assertEquals(1, room.userCount);
        host.close();
    }
}
