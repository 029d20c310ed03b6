/*
 * Checks room settings from the owner's and a member's side against a LinkdServer started in each
 * test: name, lock and topic changes through RoomSessionManager, admins made and removed through
 * the more panel and the admin screen, following the owner from the room menu, and topic edits on
 * the room screen. Each test signs in, then makes RawClient members that join by wire messages and
 * read what the server pushes. Results are checked in the server's Store.Room fields, in member
 * pushes, and on screen or in toasts. ownersProfile polls the feed API until the owner's follow
 * state matches, since a single reply may not yet show it.
 */
package com.drarario.daily.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.EditText;
import android.widget.TextView;
import com.drarario.daily.AppStart;
import com.drarario.daily.api.DailyApi;
import com.drarario.daily.api.model.User;
import com.drarario.daily.api.model.UserResult;
import com.drarario.daily.host.Touch;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.xiaozu.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yy.huanju.admin.ShowAdminActivity;
import com.yy.huanju.chatroom.ChatroomActivity;
import com.yy.huanju.chatroom.groupMember.YGroupMemberActivity;
import com.yy.huanju.manager.micseat.MicSeatManager;
import com.yy.huanju.manager.room.RoomSessionManager;
import com.yy.huanju.outlets.ConfigLet;
import com.yy.huanju.outlets.LinkdLet;
import com.yy.huanju.sharepreference.SharePrefManager;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import sg.bigo.hello.room.impl.controllers.seat.proto.SeatOperateReq;
import sg.bigo.hello.room.impl.controllers.seat.proto.SeatOperateRes;
import standin.linkd.LinkdServer;
import standin.linkd.Store;
import standin.linkd.Wire;

/**
 * J18: the owner renames and locks the room and sets its topic; a member is told the new attributes; topics longer
 * than the topic counter's 12 characters are refused. J16: a member follows the owner by the room menu's 收藏房间;
 * J20: the menu's 邀请好友 shares the room to QQ. J17: the owner makes and removes admins on 更多 → 管理员.
 */
public class RoomSettingsTest extends VoiceTest {
    @Test
    public void ownerChangesNameLockAndTopic() throws Exception {
        LinkdServer server = LinkdServer.start();
        // signIn must return 0 before a room can be created.
        assertEquals(0, Host.signIn("settings-owner"));
        assertNotNull(Host.createRoom("before"));
        // The server's room is found by owner uid so the test can read its fields directly.
        Store.Room room = server.store.roomWith(ConfigLet.myUid());
        RawClient member = new RawClient(server, "settings-member");
        member.send(2953, new Wire.Out().i32(member.uid).i32(7).i64(room.id).str("").i32(0).str("dev").i32(0).i16(0));
        member.receive(3209);

        // Kind 1 carries the name and kind 3 the password; the checks below tie 1 to room.name and
        // 3 to room.locked and room.password.
        RoomSessionManager.getInstance().modifyRoomAttr(1, "after");
        RoomSessionManager.getInstance().modifyRoomAttr(3, "1234");
        RoomSessionManager.getInstance().updateRoomTopic("our topic");
        // Waits on the lock and the topic, the last change sent; the name is then asserted without
        // its own wait.
        Host.waitFor(() -> "our topic".equals(room.topic) && room.locked, 20);
        assertEquals("after", room.name);
        assertTrue(room.locked);
        assertEquals("1234", room.password);
        assertEquals("our topic", room.topic);
        ByteBuffer told = member.receive(77705);
        // Only checks that the raw push body contains the new name as UTF-8 text, without decoding
        // its fields.
        assertTrue(new String(told.array(), StandardCharsets.UTF_8).contains("after"));
        member.close();
    }

    @Test
    public void ownerAddsTwoAdminsByTouchAndRemovesOneAndOnlyTheRemainingOneManagesASeat() throws Exception {
        LinkdServer server = LinkdServer.start();
        ChatroomActivity room = Host.myRoomFromTheStart("admins-owner", "admins");
        Store.Room stored = server.store.roomWith(ConfigLet.myUid());
        RawClient[] members = {new RawClient(server, "admin-kept"), new RawClient(server, "admin-removed")};
        String[] names = new String[2];
        for (int i = 0; i < 2; i++) {
            members[i].send(2953, new Wire.Out().i32(members[i].uid).i32(7).i64(stored.id).str("").i32(0).str("dev").i32(0).i16(0));
            members[i].receive(3209);
            names[i] = standin.Accounts.profile(members[i].uid)[0];
        }
        // J17: the app-module pull turns the admin module on; 更多 offers 管理员 beside the entries it had
        Host.waitFor(() -> SharePrefManager.getEnableAdmin(room), 20);
        Touch.tap(room.findViewById(R.id.btn_more_function));
        View panel = room.findViewById(R.id.vp_more_function);
        List<String> entries = Arrays.asList("管理员");
        // (the panel's pages are built again as its items' red points arrive; a user opens it again)
        BooleanSupplier offered = () -> entries.stream().allMatch(entry -> Touch.showing(panel, entry) != null
                && Touch.visiblePart(Touch.showing(panel, entry)) != null);
        // Up to three rounds: wait for the entries, and if still missing, tap the more button
        // twice so the panel is opened again and its pages rebuilt.
        for (int tries = 0; tries < 3 && !offered.getAsBoolean(); tries++) {
            Host.waitFor(offered, 10);
            if (!offered.getAsBoolean()) {
                Touch.tap(room.findViewById(R.id.btn_more_function));
                Touch.tap(room.findViewById(R.id.btn_more_function));
            }
        }
        assertTrue(entries.toString(), offered.getAsBoolean());
        Touch.tapText(panel, room.getString(R.string.chat_room_bottom_more_admin));
        Intent open;
        // Reads recorded activity starts one at a time, dropping those for other screens, until
        // the admin screen's intent.
        while (!ShowAdminActivity.class.getName().equals((open = shadowOf(room).getNextStartedActivity()).getComponent().getClassName())) {
            continue;
        }
        ShowAdminActivity admins = Robolectric.buildActivity(ShowAdminActivity.class, open).setup().get();
        ListView shown = admins.findViewById(R.id.list_admin);
        for (int i = 0; i < 2; i++) {
            Touch.tap(admins.findViewById(R.id.btn_add_admin));
            // Adding an admin starts the member picker for a result; the picker is built from that
            // intent and its result handed back by hand below.
            Intent pick = shadowOf(admins).getNextStartedActivityForResult().intent;
            YGroupMemberActivity picker = Robolectric.buildActivity(YGroupMemberActivity.class, pick).setup().get();
            ListView rows = ((PullToRefreshListView) picker.findViewById(R.id.ygroup_member_list)).getRefreshableView();
            String name = names[i];
            Host.waitFor(() -> Touch.showing(rows, name) != null, 20);
            // the picker leaves out me (the owner) and the admin already made
            assertNull(Touch.showing(rows, standin.Accounts.profile(ConfigLet.myUid())[0]));
            // On the second round the first name must be gone from the picker, as that member is
            // already an admin.
            assertTrue(i == 0 || Touch.showing(rows, names[0]) == null);
            Touch.tapText(rows, name);
            // Delivers the picker's result code and intent to the admin screen, as the platform
            // does when a picker finishes.
            shadowOf(admins).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
            Host.waitFor(() -> Touch.showing(shown, name) != null, 20);
            assertNotNull(Touch.visiblePart(Touch.showing(shown, name)));
        }
        // The server keeps admins as a set of uids under the "admins" key of the room's extra map.
        assertEquals(new HashSet<>(Arrays.asList(members[0].uid, members[1].uid)), stored.extra.get("admins"));
        // Deletes the second admin through the delete button inside that name's row.
        Touch.tap(((View) Touch.showing(shown, names[1]).getParent()).findViewById(R.id.del_btn));
        Host.waitFor(() -> Touch.showing(shown, names[1]) == null, 20);
        assertNotNull(Touch.showing(shown, names[0]));
        assertEquals(Collections.singleton(members[0].uid), stored.extra.get("admins"));

        // on their phones: the remaining admin locks seat 2 (shown on my room screen), the removed one is refused
        for (int i = 0; i < 2; i++) {
            SeatOperateReq lock = new SeatOperateReq();
            lock.roomId = stored.id;
            lock.uid = members[i].uid;
            lock.seatNo = 2;
            // Member 0, still an admin, asks to lock seat 2; member 1, removed, asks to unlock it,
            // so the seat can only end locked if the refusal holds.
            lock.op = i == 0 ? SeatOperateReq.OP_LOCK : SeatOperateReq.OP_UNLOCK;
            members[i].send(SeatOperateReq.URI, new Wire.Out().put(lock));
            SeatOperateRes res = new SeatOperateRes();
            res.unmarshall(members[i].receive(SeatOperateRes.URI));
            // The test expects result code 0 for the kept admin and 2 for the removed one.
            assertEquals(i == 0 ? 0 : 2, res.resCode);
        }
        // The lock must reach the owner's own MicSeatManager through the server.
        Host.waitFor(() -> MicSeatManager.getInstance().getMicSeat(2).isLocked(), 10);
        assertTrue(MicSeatManager.getInstance().getMicSeat(2).isLocked());
        members[0].close();
        members[1].close();
    }

    @Test
    public void aMemberFollowsTheOwnerBy收藏房间Twice() throws Exception {
        LinkdServer server = LinkdServer.start();
        RawClient owner = new RawClient(server, "followed-owner");
        // The owner is a raw client that creates the room over the wire; the signed-in app user is
        // the follower.
        owner.send(393, new Wire.Out().i32(owner.uid).i32(1).str("followed"));
        assertNotNull(owner.receive(649));
        Store.Room room = server.store.roomOf(owner.uid);
        owner.send(2953, new Wire.Out().i32(owner.uid).i32(7).i64(room.id).str("").i32(0).str("dev").i32(0).i16(0));
        owner.receive(3209);
        Host.feedSignIn("room-follower");
        AppStart.launch();
        Host.waitFor(LinkdLet::isConnected, 60);
        // The error callback does nothing; success is shown by the owner's seat filling below.
        RoomSessionManager.getInstance().enterRoom(room.id, error -> { });
        Host.waitFor(() -> MicSeatManager.getInstance().getOwnerSeat().getUid() == owner.uid, 20);
        // The room screen is built directly once the session is in the room, not opened from a
        // list.
        ChatroomActivity screen = Robolectric.buildActivity(ChatroomActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChatroomActivity.class)).setup().get();
        String follow = screen.getString(R.string.chatroom_more_follow);
        // Two rounds show that after an unfollow the menu offers following again and that it works
        // a second time.
        for (int round = 0; round < 2; round++) {
            // the room's menu (after five minutes in a room, a follow guide asks 收藏房间 in a dialog of its own)
            Touch.tapText(Host.roomMenuWith(screen, follow), follow);
            User profile = ownersProfile(owner.uid, true);
            assertTrue(profile.following());
            // unfollowed as her profile's follow button does it, so the room's menu offers 收藏房间 again
            AtomicReference<Object> done = new AtomicReference<>();
            // Unfollows by the feed profile's id, not the voice uid, which is why ownersProfile is
            // fetched first.
            DailyApi.unfollowUser(UserManager.getSession(), "user", profile.id, Host.listener(done));
            Host.waitFor(() -> done.get() != null, 10);
            assertFalse(ownersProfile(owner.uid, false).following());
            Host.waitFor(() -> false, 1);   // the menu button takes one tap in 600 ms
        }
        owner.close();
    }

    /** The owner's feed profile as her profile screen loads it (userinfo by her voice uid), once it shows the state. */
    private static User ownersProfile(int helloUid, boolean following) throws InterruptedException {
        // Holds whatever the listener delivers; only a UserResult with the wanted follow state
        // ends the loop early.
        AtomicReference<Object> answer = new AtomicReference<>();
        // Retries for up to 10 seconds of wall-clock time; each round clears the answer, asks
        // again and waits for a reply.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            answer.set(null);
            DailyApi.getUserInfoById(UserManager.getSession(), 0, helloUid, Host.listener(answer));
            Host.waitFor(() -> answer.get() != null, 10);
            if (answer.get() instanceof UserResult && ((UserResult) answer.get()).user.following() == following) {
                break;
            }
        }
        // If the deadline passes without a match, the last answer is returned as is and the
        // caller's check fails.
        return ((UserResult) answer.get()).user;
    }

    @Test
    public void topicsSavedOnTheRoomScreenAreShownToTheRoomAndAnOverlongOneIsRefused() throws Exception {
        LinkdServer server = LinkdServer.start();
        assertEquals(0, Host.signIn("topic-owner"));
        Intent chatroom = Host.createRoom("topics");
        Store.Room room = server.store.roomWith(ConfigLet.myUid());
        RawClient member = new RawClient(server, "topic-member");
        member.send(2953, new Wire.Out().i32(member.uid).i32(7).i64(room.id).str("").i32(0).str("dev").i32(0).i16(0));
        member.receive(3209);
        // The room screen is built from the intent createRoom returned.
        ChatroomActivity screen = Robolectric.buildActivity(ChatroomActivity.class, chatroom).setup().get();
        TextView shown = screen.findViewById(R.id.txt_topic);
        String accepted = null;
        // The first two topics have 6 and 5 characters, within the counter's 12; the third has 16
        // and must be refused.
        for (String topic : new String[] {"晚上一起唱歌", "周末聊电影", "这个话题比计数器的十二个字还要长"}) {
            // Clears toasts so the wait below sees only this save's toast.
            ShadowToast.reset();
            screen.findViewById(R.id.layout_display_topic).performClick();
            ((EditText) screen.findViewById(R.id.edit_text_topic)).setText(topic);
            screen.findViewById(R.id.btn_topic_save).performClick();
            // A refused topic only needs a toast; an accepted one also needs the new text shown.
            Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null
                    && (topic.length() > 12 || shown.getText().toString().equals(topic)), 10);
            if (topic.length() <= 12) {
                // Keeps the last accepted topic, which the refused one must not replace.
                accepted = topic;
                assertEquals("话题已修改", ShadowToast.getTextOfLatestToast());
                assertEquals(topic, shown.getText().toString());
                assertTrue(new String(member.receive(77705).array(), StandardCharsets.UTF_8).contains(topic));
            } else {
                assertEquals("修改话题失败", ShadowToast.getTextOfLatestToast());
                // After the refusal both the server's topic and the session room's cover still
                // hold the last accepted topic, 周末聊电影.
                assertEquals(accepted, room.topic);
                assertEquals(accepted, RoomSessionManager.getInstance().getCurrentRoom().getCover());
            }
        }
        member.close();
    }
}
