package com.drarario.daily.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.drarario.daily.host.HostApplication;
import com.yy.huanju.manager.micseat.MicSeatManager;
import com.yy.huanju.manager.room.DefRoomUserCallback;
import com.yy.huanju.manager.room.RoomSessionManager;
import com.yy.huanju.outlets.ConfigLet;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import sg.bigo.hello.room.impl.controllers.join.proto.KickOutNotify;
import sg.bigo.hello.room.impl.controllers.seat.proto.SeatChangePush;
import sg.bigo.hello.room.impl.controllers.seat.proto.SeatInfo;
import sg.bigo.hello.room.impl.controllers.seat.proto.SeatOperateReq;
import sg.bigo.hello.room.impl.controllers.seat.proto.SeatOperateRes;
import sg.bigo.svcapi.proto.Marshallable;
import standin.linkd.LinkdServer;
import standin.linkd.Store;
import standin.linkd.Wire;

/** J11, J17, J16: mic seats, the member list and a kick in the app user's room on the stand-in server, with guests in it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class RoomSeatsTest {
    private LinkdServer mServer;
    private Store.Room mRoom;
    private int mMe;

    /** The app user creates a room on the create screen and is logged in to it; a guest joins it. */
    private RawClient roomWithGuest(String name) throws Exception {
        mServer = LinkdServer.start();
        assertEquals(0, Host.signIn(name + "-owner"));
        mMe = ConfigLet.myUid();
        assertNotNull(Host.createRoom(name));
        Host.waitFor(() -> MicSeatManager.getInstance().getOwnerSeat().getUid() == mMe, 20);
        mRoom = mServer.store.roomWith(mMe);
        return join(name + "-guest");
    }

    private RawClient join(String account) throws Exception {
        RawClient guest = new RawClient(mServer, account);
        guest.send(2953, new Wire.Out().i32(guest.uid).i32(7).i64(mRoom.id).str("").i32(0).str("dev").i32(0).i16(0));
        assertEquals(0, guest.receive(3209).get(8));
        return guest;
    }

    private Wire.Out op(RawClient client, int seat, short op) {
        SeatOperateReq req = new SeatOperateReq();
        req.roomId = mRoom.id;
        req.uid = client.uid;
        req.seatNo = (byte) seat;
        req.op = op;
        return new Wire.Out().put(req);
    }

    private static <T extends Marshallable> T read(ByteBuffer body, T message) throws Exception {
        message.unmarshall(body);
        return message;
    }

    @Test
    public void guestTakesASeatBothSeeItAndTheOwnerLocksOneAndMutesIt() throws Exception {
        RawClient guest = roomWithGuest("seats");
        MicSeatManager seats = MicSeatManager.getInstance();
        guest.send(SeatOperateReq.URI, op(guest, 1, SeatOperateReq.OP_TAKE));
        assertEquals(0, read(guest.receive(SeatOperateRes.URI), new SeatOperateRes()).resCode);
        assertEquals(guest.uid, read(guest.receive(SeatChangePush.URI), new SeatChangePush()).seats.get(0).uid);
        Host.waitFor(() -> seats.getMicSeat(1).getUid() == guest.uid, 10);
        assertEquals(guest.uid, seats.getMicSeat(1).getUid());

        // the owner's seat menu: lock the free seat 2, disable the mic of seat 1
        seats.micSeatOperate(2, 3, 0);
        seats.micSeatOperate(1, 5, 0);
        Host.waitFor(() -> seats.getMicSeat(2).isLocked() && !seats.getMicSeat(1).isMicEnable(), 10);
        assertTrue(seats.getMicSeat(2).isLocked());
        assertFalse(seats.getMicSeat(1).isMicEnable());
        SeatInfo locked = read(guest.receive(SeatChangePush.URI), new SeatChangePush()).seats.get(0);
        SeatInfo muted = read(guest.receive(SeatChangePush.URI), new SeatChangePush()).seats.get(0);
        assertEquals(SeatInfo.STATUS_LOCKED, locked.status & SeatInfo.STATUS_LOCKED);
        assertEquals(guest.uid, muted.uid);
        assertEquals(0, muted.status & SeatInfo.STATUS_MIC_ON);
        guest.close();
    }

    @Test
    public void memberListListsEveryoneInTheRoom() throws Exception {
        RawClient guest = roomWithGuest("members");
        RawClient second = join("members-second");
        List<Integer> listed = new ArrayList<>();
        DefRoomUserCallback listener = new DefRoomUserCallback() {
            @Override
            public void onPullRoomUserRes(boolean ok, boolean end, List<Integer> managers, List<Integer> onMic,
                                          List<Integer> users, List<Integer> ktvUsers) {
                listed.addAll(users);
            }
        };
        RoomSessionManager.getInstance().addListener(listener);
        RoomSessionManager.getInstance().pullRoomUser(0, 30);
        Host.waitFor(() -> !listed.isEmpty(), 10);
        List<Integer> everyone = new ArrayList<>(Arrays.asList(mMe, guest.uid, second.uid));
        everyone.sort(null);
        assertEquals(everyone, listed);
        guest.close();
        second.close();
    }

    @Test
    public void ownerKicksAGuestWhoLeavesTheRoomAndTheSeat() throws Exception {
        RawClient guest = roomWithGuest("kick");
        MicSeatManager seats = MicSeatManager.getInstance();
        guest.send(SeatOperateReq.URI, op(guest, 1, SeatOperateReq.OP_TAKE));
        Host.waitFor(() -> seats.getMicSeat(1).getUid() == guest.uid, 10);
        assertEquals(guest.uid, seats.getMicSeat(1).getUid());

        AtomicInteger result = new AtomicInteger(-1);
        DefRoomUserCallback listener = new DefRoomUserCallback() {
            @Override
            public void onRoomUserKickRes(int res, int[] uids) {
                result.set(res);
            }
        };
        RoomSessionManager.getInstance().addListener(listener);
        RoomSessionManager.getInstance().kickRoomUser(guest.uid);
        Host.waitFor(() -> result.get() >= 0 && seats.getMicSeat(1).getUid() == 0, 10);
        assertEquals(0, result.get());
        assertEquals(0, seats.getMicSeat(1).getUid());
        assertFalse(mRoom.members().contains(guest.uid));
        KickOutNotify kick = read(guest.receive(KickOutNotify.URI), new KickOutNotify());
        assertEquals(guest.uid, kick.uid);
        assertEquals(mRoom.id, kick.roomId);
        guest.close();
    }
}
