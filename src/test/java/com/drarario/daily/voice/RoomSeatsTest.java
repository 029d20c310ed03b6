/*
 * Drives the owner's room screen by touch against a LinkdServer started in each test, with guests
 * as RawClient connections that join over the wire and read what the server pushes to them.
 * roomWithGuestOnSeatOne builds the shared start, filling mServer, mRoom and mScreen, which join,
 * tapSeat and tapSeatOneMenu then read, so a test must call it or set those fields itself first. A
 * seat's menu is taken as the newest dialog after a touch. Results are checked on both sides: in
 * the app's MicSeatManager and session, in the server's Store.Room, and in the messages each guest
 * receives.
 */
package com.drarario.daily.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import com.drarario.daily.FSMain;
import com.drarario.daily.UIHelper;
import com.drarario.daily.host.Touch;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.daily.user.info.UserHomeFragmentActivity;
import com.drarario.xiaozu.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yy.huanju.chatroom.ChatroomActivity;
import com.yy.huanju.chatroom.groupMember.YGroupMemberActivity;
import com.yy.huanju.manager.micseat.MicSeatManager;
import com.yy.huanju.manager.room.RoomSessionManager;
import com.yy.huanju.outlets.ConfigLet;
import java.nio.ByteBuffer;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import sg.bigo.hello.room.impl.controllers.join.proto.KickOutNotify;
import sg.bigo.hello.room.impl.controllers.seat.proto.SeatChangePush;
import sg.bigo.hello.room.impl.controllers.seat.proto.SeatInfo;
import sg.bigo.hello.room.impl.controllers.seat.proto.SeatOperateReq;
import sg.bigo.svcapi.proto.Marshallable;
import standin.linkd.LinkdServer;
import standin.linkd.Store;
import standin.linkd.Wire;

/** J11, J16, J17: mic seats, the seat menu and the member list in my room on the stand-in server, with guests in it, by touch. */
public class RoomSeatsTest extends VoiceTest {
    /**
     * Null until roomWithGuestOnSeatOne or a test sets them; the helpers below assume they are
     * set.
     */
    private LinkdServer mServer;
    private Store.Room mRoom;
    private ChatroomActivity mScreen;

    /** From the README start I make my room; a guest joins it and takes seat 1. */
    private RawClient roomWithGuestOnSeatOne(String name) throws Exception {
        mServer = LinkdServer.start();
        mScreen = Host.myRoomFromTheStart(name + "-owner", name);
        // The server's record of the room owned by the signed-in uid, i.e. the room the screen
        // just made; its id addresses every guest message.
        mRoom = mServer.store.roomWith(ConfigLet.myUid());
        RawClient guest = join(name + "-guest");
        SeatOperateReq take = new SeatOperateReq();
        take.roomId = mRoom.id;
        take.uid = guest.uid;
        take.seatNo = 1;
        take.op = SeatOperateReq.OP_TAKE;
        guest.send(SeatOperateReq.URI, new Wire.Out().put(take));
        // Waits, with a limit of 10, until the app's seat 1 shows the guest's uid, so the take has
        // gone through the server and back to the app before any test touches the seat.
        Host.waitFor(() -> MicSeatManager.getInstance().getMicSeat(1).getUid() == guest.uid, 10);
        assertEquals(guest.uid, MicSeatManager.getInstance().getMicSeat(1).getUid());
        return guest;
    }

    private RawClient join(String account) throws Exception {
        RawClient guest = new RawClient(mServer, account);
        // Sends a join for mRoom carrying the guest's uid; the fields are written one by one with
        // Wire.Out and their order must match what the server reads.
        guest.send(2953, new Wire.Out().i32(guest.uid).i32(7).i64(mRoom.id).str("").i32(0).str("dev").i32(0).i16(0));
        // The test requires 0 in the int at byte offset 8 of the reply, so a refused join fails
        // here rather than later.
        assertEquals(0, guest.receive(3209).get(8));
        return guest;
    }

    /** Touches seat 1 on the room screen, then the item of the seat menu it opens. */
    private void tapSeatOneMenu(int item) {
        // item is a string resource id, not an index: the menu entry is found by that string's
        // text inside the dialog's window.
        Touch.tapText(tapSeat(1).getWindow().getDecorView(), mScreen.getString(item));
    }

    /** Touches a seat (1-8: two rows of four) on the room screen; returns the menu it opens. */
    private Dialog tapSeat(int seat) {
        // Remembering the previous newest dialog keeps an older dialog that is still open from
        // being taken for the seat's menu.
        Dialog before = ShadowDialog.getLatestDialog();
        // Seat n is child n-1 of the seat grid; e.g. seat 5, the first of the second row, is child
        // 4.
        Touch.tap(((android.view.ViewGroup) mScreen.findViewById(R.id.chatroom_gridview)).getChildAt(seat - 1));
        Dialog menu = ShadowDialog.getLatestDialog();
        // Fails if the touch opened no new dialog or the new one is not showing.
        assertTrue(menu != before && menu.isShowing());
        return menu;
    }

    /**
     * Decodes the message in place from the body's current position and returns the same object,
     * so a field can be read in the same expression.
     */
    private static <T extends Marshallable> T read(ByteBuffer body, T message) throws Exception {
        message.unmarshall(body);
        return message;
    }

    @Test
    public void touchingAGuestsSeatOpensItsMenuWhichMutesTheSeatAndOpensTheGiftBoard() throws Exception {
        RawClient guest = roomWithGuestOnSeatOne("seats");
        // The guest's first seat push must list its own uid in the first seat entry.
        assertEquals(guest.uid, read(guest.receive(SeatChangePush.URI), new SeatChangePush()).seats.get(0).uid);
        // J11: with the guest's chat lines on screen, a seat of each row opens its menu (the chat has its own space)
        View chat = mScreen.findViewById(R.id.lv_chatroom_msg_list);
        for (int i = 1; i <= 4; i++) {
            guest.send(161673, new Wire.Out().i32(8 + i).i32(guest.uid).i64(mRoom.id).str("").i32(0).i32(0)
                    .str("{\"m\":\"line " + i + "\",\"n\":\"guest\"}").i32(0).i32(1).i32(0));
        }
        // The expected row text joins the sender name and message with a full-width colon.
        Host.waitFor(() -> Touch.showing(chat, "guest：line 4") != null, 10);
        assertNotNull(Touch.visiblePart(Touch.showing(chat, "guest：line 4")));
        // Seat 5 is in the second row, nearest the chat; its menu must still open, and is closed
        // so the next newest-dialog check starts clean.
        tapSeat(5).dismiss();
        // the owner's own seat (the avatar above the seats) opens the owner's own page, as the owner's touch does
        while (shadowOf(mScreen).getNextStartedActivity() != null) {
            continue;
        }
        Touch.tap(mScreen.findViewById(R.id.avatar_ow));
        Host.waitFor(() -> shadowOf(mScreen).peekNextStartedActivity() != null, 10);
        Intent own = shadowOf(mScreen).getNextStartedActivity();
        assertEquals(UserHomeFragmentActivity.class.getName(), own.getComponent().getClassName());
        // 0 is the default when the extra is missing, so a page opened without the user id fails
        // this check.
        assertEquals(UserManager.getUser().id, own.getLongExtra(UIHelper.PARAM_USER_ID, 0));
        tapSeatOneMenu(R.string.room_micseat_menu_disable_mic);
        Host.waitFor(() -> !MicSeatManager.getInstance().getMicSeat(1).isMicEnable(), 10);
        assertFalse(MicSeatManager.getInstance().getMicSeat(1).isMicEnable());
        SeatInfo muted = read(guest.receive(SeatChangePush.URI), new SeatChangePush()).seats.get(0);
        assertEquals(guest.uid, muted.uid);
        // The guest's push must show the mic bit cleared in the seat status, matching the muted
        // seat in MicSeatManager.
        assertEquals(0, muted.status & SeatInfo.STATUS_MIC_ON);

        // J16/J14: the same menu's gift item opens the gift board for the guest
        tapSeatOneMenu(R.string.room_micseat_menu_gift);
        Host.waitFor(() -> mScreen.getSupportFragmentManager().findFragmentByTag("GiftBoardFragment") != null, 10);
        assertNotNull(mScreen.getSupportFragmentManager().findFragmentByTag("GiftBoardFragment"));
        guest.close();
    }

    @Test
    public void theSeatMenusKickTakesTheGuestOutOfTheRoomAndTheSeat() throws Exception {
        RawClient guest = roomWithGuestOnSeatOne("kick");
        tapSeatOneMenu(R.string.room_micseat_menu_kick);
        // The kick item opens a confirmation alert; only its positive button sends the kick.
        Touch.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        // Waits for both sides: the app's seat 1 emptied to uid 0 and the server's member set
        // without the guest.
        Host.waitFor(() -> MicSeatManager.getInstance().getMicSeat(1).getUid() == 0 && !mRoom.members().contains(guest.uid), 10);
        assertEquals(0, MicSeatManager.getInstance().getMicSeat(1).getUid());
        assertFalse(mRoom.members().contains(guest.uid));
        KickOutNotify kick = read(guest.receive(KickOutNotify.URI), new KickOutNotify());
        assertEquals(guest.uid, kick.uid);
        assertEquals(mRoom.id, kick.roomId);
        guest.close();
    }

    @Test
    public void memberListListsEveryoneAndItsKickButtonTakesAGuestOut() throws Exception {
        RawClient guest = roomWithGuestOnSeatOne("members");
        // A second guest joins without a seat, so the list must show the owner, a seated guest and
        // an unseated one.
        RawClient second = join("members-second");
        Touch.tap(mScreen.findViewById(R.id.topbar_center_child_layout));
        // Touching the title only records an activity start; the test builds the member screen
        // itself from that intent.
        Intent members = shadowOf(mScreen).getNextStartedActivity();
        assertEquals(YGroupMemberActivity.class.getName(), members.getComponent().getClassName());
        YGroupMemberActivity list = Robolectric.buildActivity(YGroupMemberActivity.class, members).setup().get();
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.ygroup_member_list)).getRefreshableView();
        String name = standin.Accounts.profile(second.uid)[0];
        // The list fills after a server reply, so this waits until the second guest's row exists
        // and has a visible part.
        Host.waitFor(() -> Touch.showing(rows, name) != null && Touch.visiblePart(Touch.showing(rows, name)) != null, 20);
        for (int uid : new int[] {ConfigLet.myUid(), guest.uid, second.uid}) {
            assertNotNull(standin.Accounts.profile(uid)[0], Touch.showing(rows, standin.Accounts.profile(uid)[0]));
        }

        // The row is the parent of the name's view; looking up the kick button within it picks the
        // second guest, not another member.
        View row = (View) Touch.showing(rows, name).getParent();
        Touch.tap(row.findViewById(R.id.btn_kickout));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        Touch.tap(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        Host.waitFor(() -> !mRoom.members().contains(second.uid), 10);
        assertFalse(mRoom.members().contains(second.uid));
        assertEquals(second.uid, read(second.receive(KickOutNotify.URI), new KickOutNotify()).uid);
        guest.close();
        second.close();
    }

    @Test
    public void aMemberOfAnotherOnesRoomWithMusicOnSeesNoKickButtonInTheMemberList() throws Exception {
        // Here the owner is a raw client and the signed-in user only visits, so the fields are set
        // by hand instead of by roomWithGuestOnSeatOne.
        mServer = LinkdServer.start();
        RawClient owner = new RawClient(mServer, "music-owner");
        owner.send(393, new Wire.Out().i32(owner.uid).i32(1).str("music room"));
        // The new room's id is read as a long at byte offset 8 of the owner's reply and looked up
        // in the server store.
        mRoom = mServer.store.room(owner.receive(649).getLong(8));
        owner.send(2953, new Wire.Out().i32(owner.uid).i32(2).i64(mRoom.id).str("").i32(0).str("dev").i32(0).i16(0));
        owner.receive(3209);
        owner.send(206985, new Wire.Out().i32(1).i64(mRoom.id).i32(1).i32(0)); // the owner plays a song: music on
        owner.receive(207241);
        RawClient guest = join("music-guest");

        // I open the room from the room list, then its member list from the title
        Host.feedSignIn("music-member");
        FSMain home = RoomListTest.roomsPage("房间");
        ListView list = RoomListTest.roomList(home.getSupportFragmentManager());
        Host.waitFor(() -> Touch.showing(list, "music room") != null, 20);
        // Swipes the list up at most 20 times until the room's row has a visible part.
        for (int i = 0; i < 20 && Touch.visiblePart(Touch.showing(list, "music room")) == null; i++) {
            Touch.swipeUp(list, 0.5f);
        }
        Touch.tapText(list, "music room");
        // Waits until the touch recorded a screen start and the session's current room reports
        // music on, so the member list is opened in that state.
        Host.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null
                && RoomSessionManager.getInstance().getCurrentRoom() != null
                && RoomSessionManager.getInstance().getCurrentRoom().isMusicOn(), 20);
        mScreen = Robolectric.buildActivity(ChatroomActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        Touch.tap(mScreen.findViewById(R.id.topbar_center_child_layout));
        YGroupMemberActivity members = Robolectric.buildActivity(YGroupMemberActivity.class,
                shadowOf(mScreen).getNextStartedActivity()).setup().get();
        ListView rows = ((PullToRefreshListView) members.findViewById(R.id.ygroup_member_list)).getRefreshableView();
        String name = standin.Accounts.profile(guest.uid)[0];
        Host.waitFor(() -> Touch.showing(rows, name) != null && Touch.visiblePart(Touch.showing(rows, name)) != null, 20);
        View row = (View) Touch.showing(rows, name).getParent();
        // Only visibility counts: the button may exist in the row but must have no visible part.
        assertNull("踢出 on another member", Touch.visiblePart(row.findViewById(R.id.btn_kickout)));
        guest.close();
        owner.close();
    }
}
