/*
 * Robolectric tests that drive the app's room, home and drawer screens end to end against a local
 * LinkdServer and FeedStandIn, with RawClient objects playing the other users by sending and
 * reading raw protocol packets. Tests start the server, then sign the app in, then open screens.
 * roomWithGuest and guestIn fill the shared fields mServer, mRoom and mScreen, which takeSeatOne
 * and later steps read, so they must run first. Static helpers walk view trees depth first for
 * text, grids or rows actually on the window, and the two opened helpers consume Robolectric's
 * queue of started activities to build the next screen.
 */
package com.drarario.daily.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;
import com.facebook.drawee.view.SimpleDraweeView;
import com.drarario.daily.AppStart;
import com.drarario.daily.FSMain;
import com.drarario.daily.FeedStandIn;
import com.drarario.daily.host.Touch;
import com.drarario.daily.ui.active.ActiveCenterFragmentActivity;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.xiaozu.R;
import com.yy.huanju.chat.TimelineActivity;
import com.yy.huanju.chatroom.ChatroomActivity;
import com.yy.huanju.chatroom.EmotionAdapter;
import com.yy.huanju.chatroom.chests.lottery.LotteryPanelDialog;
import com.yy.huanju.chatroom.groupMember.YGroupMemberActivity;
import com.yy.huanju.chatroom.internal.ShareUtils;
import com.tencent.tauth.Tencent;
import com.yy.huanju.widget.dialog.ChatRoomShareDialog;
import com.yy.huanju.commonModel.HttpSdkProtocolUtil;
import com.yy.huanju.commonView.FragmentContainerActivity;
import com.yy.huanju.gift.halfscreen.GiftBoardFragmentV2;
import com.yy.huanju.gift.model.CurrentSelectedGift;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yy.huanju.mainpage.InterestRoomListActivity;
import com.yy.huanju.mainpage.MainPageRoomListFragment;
import com.yy.huanju.mainpage.RoomItemAdapter;
import com.yy.huanju.manager.micseat.MicSeatManager;
import com.yy.huanju.manager.room.RoomSessionManager;
import com.yy.huanju.musiccenter.MusicLibraryActivity;
import com.yy.huanju.musiccenter.SearchMusicActivity;
import com.yy.huanju.musiccenter.manager.DownloadMusicManager;
import com.yy.huanju.content.entity.MusicInfoEntity;
import com.yy.huanju.musiccenter.manager.MusicPlaybackServiceManager;
import com.yy.huanju.note.ChatRoomNoteActivity;
import com.yy.huanju.outlets.ConfigLet;
import com.yy.huanju.outlets.LinkdLet;
import com.yy.sdk.service.KeepForegroundService;
import com.yy.sdk.module.gift.GiftInfo;
import com.yy.sdk.protocol.gift.PCS_DrararioGiveGiftReqV2;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import sg.bigo.hello.room.impl.controllers.seat.proto.SeatOperateReq;
import standin.Accounts;
import standin.linkd.LinkdServer;
import standin.linkd.Store;
import standin.linkd.Wire;
import standin.media.MediaEngine;

/** The voice-room screens' jobs run from the start, against the stand-ins. */
public class RoomScreensTest extends VoiceTest {
    /**
     * Started by each test or by roomWithGuest; guestIn looks the owner's room up in its store, so
     * it must be set before guestIn runs.
     */
    private LinkdServer mServer;
    /**
     * The room under test: guestIn and some tests set it from the server's store, and takeSeatOne
     * and the gift, chat and note packets use its id.
     */
    private Store.Room mRoom;
    /**
     * JUnit builds a new instance for each test, so this is null unless roomWithGuest ran in the
     * same test.
     */
    private ChatroomActivity mScreen;

    /** From the README start, my room made on the create screen and shown, with a guest in it; returns the guest. */
    private RawClient roomWithGuest(String name) throws Exception {
        FeedStandIn.start();                                  // as the start does: the app's H5 pages on this machine
        mServer = LinkdServer.start();
        mScreen = Host.myRoomFromTheStart(name + "-owner", name);
        // The guest joins the room the app just made, which guestIn finds by the owner's uid
        // rather than from the intent.
        return guestIn(name, mScreen.getIntent());
    }

    /**
     * Joins a RawClient guest to the room the signed-in app user owns. The room is looked up in
     * the server's store by ConfigLet.myUid(), a join packet is sent with the guest's uid, the
     * room id and fixed fields in the order the server reads them, and the reply's byte at offset
     * 8 must be 0. Sets mRoom as a side effect, so takeSeatOne needs this first.
     */
    private RawClient guestIn(String name, Intent chatroom) throws Exception {
        // The intent is only checked for null: a room must have been created, but the room itself
        // comes from the store.
        assertNotNull(chatroom);
        mRoom = mServer.store.roomWith(ConfigLet.myUid());
        RawClient guest = new RawClient(mServer, name + "-guest");
        guest.send(2953, new Wire.Out().i32(guest.uid).i32(7).i64(mRoom.id).str("").i32(0).str("dev").i32(0).i16(0));
        assertEquals(0, guest.receive(3209).get(8));
        return guest;
    }

    /**
     * Sends the guest's take-seat request for seat 1 of mRoom and waits up to 10 for the app's
     * MicSeatManager to hold that uid on seat 1, so the check passes only once the change has
     * reached the app's own seat state, not when the packet is merely sent.
     */
    private void takeSeatOne(RawClient guest) throws Exception {
        SeatOperateReq take = new SeatOperateReq();
        take.roomId = mRoom.id;
        take.uid = guest.uid;
        take.seatNo = 1;
        take.op = SeatOperateReq.OP_TAKE;
        guest.send(SeatOperateReq.URI, new Wire.Out().put(take));
        Host.waitFor(() -> MicSeatManager.getInstance().getMicSeat(1).getUid() == guest.uid, 10);
        assertEquals(guest.uid, MicSeatManager.getInstance().getMicSeat(1).getUid());
    }

    /**
     * Polls the client for the next packet with this uri for up to 20000 ms, pausing between
     * polls; returns null if none arrives in time, so callers either assert non-null or treat null
     * as the end of the stream.
     */
    private static ByteBuffer next(RawClient client, int uri) throws Exception {
        ByteBuffer body = null;
        for (long end = System.currentTimeMillis() + 20000; body == null && System.currentTimeMillis() < end; ) {
            // A condition that is never true, used as a short pause between polls.
            Host.waitFor(() -> false, 1);
            body = client.receive(uri);
        }
        return body;
    }

    /** The room names in tab 2's room list (the RoomItemAdapter rows of each room list fragment). */
    private static List<String> listed(FSMain screen) {
        List<String> names = new ArrayList<>();
        // Starts at the activity's top-level fragments; collect recurses into child managers, so
        // room lists nested inside pager fragments are found too.
        collect(screen.getSupportFragmentManager().getFragments(), names);
        return names;
    }

    /**
     * Depth first over the fragments and all their child fragments, adding the room names of each
     * MainPageRoomListFragment whose view exists; a fragment without a view adds nothing, but its
     * children are still searched.
     */
    private static void collect(List<Fragment> fragments, List<String> names) {
        for (Fragment fragment : fragments) {
            if (fragment instanceof MainPageRoomListFragment && fragment.getView() != null) {
                ListView list = ((PullToRefreshListView) fragment.getView().findViewById(R.id.room_refresh_listview))
                        .getRefreshableView();
                Adapter adapter = list.getAdapter();
                // A ListView with header or footer views wraps its adapter, so the RoomItemAdapter
                // is reached through getWrappedAdapter.
                if (adapter instanceof HeaderViewListAdapter) {
                    adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
                }
                // The instanceof test sits in the loop condition, so any other adapter adds no
                // names instead of failing the cast.
                for (int i = 0; adapter instanceof RoomItemAdapter && i < adapter.getCount(); i++) {
                    try {
                        names.add(((RoomItemAdapter) adapter).getItem(i).roomName);
                    } catch (IndexOutOfBoundsException e) {
                        break; // getCount may add the "my room" entrance row
                    }
                }
            }
            collect(fragment.getChildFragmentManager().getFragments(), names);
        }
    }

    /** The media engine stand-ins made so far. */
    @SuppressWarnings("unchecked")
    private static List<MediaEngine> engines() throws Exception {
        // Reads the static ENGINES map by reflection; setAccessible lets this work whatever its
        // access modifier is.
        Field field = MediaEngine.class.getDeclaredField("ENGINES");
        field.setAccessible(true);
        // The values are copied into a new list while holding the MediaEngine class monitor, so
        // callers get a snapshot that later engine creation doesn't change; the mic test diffs two
        // such snapshots.
        synchronized (MediaEngine.class) {
            return new ArrayList<>(((Map<Object, MediaEngine>) field.get(null)).values());
        }
    }

    @Test
    public void myChatMessageCarriesMyFeedNameToTheOtherUser() throws Exception {
        mServer = LinkdServer.start();
        Host.feedSignIn("chat-named");
        // The name the feed gave this user; the test checks it travels inside the chat packet the
        // guest receives.
        String name = UserManager.getDisplayName();
        assertFalse(name.isEmpty());
        Robolectric.buildActivity(Activity.class).setup();
        // Both must hold before the room is made, so the line said below goes out after the
        // server's nickname already matches the feed name.
        Host.waitFor(() -> LinkdLet.isConnected() && name.equals(ConfigLet.nickName()), 30);
        assertEquals(name, ConfigLet.nickName());
        Intent chatroom = Host.createRoom("named");
        RawClient guest = guestIn("chat-named", chatroom);

        // The room screen is built from the create intent and a line is said through
        // RoomChatTest's helper.
        RoomChatTest.say(Robolectric.buildActivity(ChatroomActivity.class, chatroom).setup().get(), "hello from me");
        ByteBuffer shown = next(guest, 5001);
        assertNotNull(shown);
        // The whole backing array is decoded as UTF-8 and searched, so the check finds the text
        // and the JSON n field wherever they sit in the body; for a display name x the body must
        // contain "n":"x".
        String text = new String(shown.array(), StandardCharsets.UTF_8);
        assertTrue(text, text.contains("hello from me") && text.contains("\"n\":\"" + name + "\""));
        guest.close();
    }

    @Test
    public void giftBoardOpensWithAGuestOnASeatSendsAndCloses() throws Exception {
        RawClient guest = roomWithGuest("board");
        takeSeatOne(guest);
        ChatroomActivity screen = mScreen;
        Touch.tap(screen.findViewById(R.id.btn_gift_entrance));
        // The board is a fragment added under a tag, so the wait looks it up by that tag until it
        // appears.
        Host.waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("GiftBoardFragment") != null, 10);
        Fragment board = screen.getSupportFragmentManager().findFragmentByTag("GiftBoardFragment");
        assertNotNull(board);
        // A fixed pause so the board's content is in place before its count field is read; the
        // count starts at "1".
        Host.waitFor(() -> false, 2);
        assertEquals("1", ((TextView) board.getView().findViewById(R.id.tvGiftNum)).getText().toString());

        // A gift of type 2, paid in money type 1 at the store's price for gift 2, is built by hand
        // and pushed into the board's shared current-selection holder in place of a tap on a tile.
        GiftInfo heart = new GiftInfo();
        heart.mTypeId = 2;
        heart.mMoneyTypeId = 1;
        heart.mMoneyCount = Store.gift(2).price;
        GiftBoardFragmentV2.Companion.getMCurrentSelected().setValue(new CurrentSelectedGift(GiftBoardFragmentV2.COMMON_GIFT, heart, 0));
        Touch.tap(board.getView().findViewById(R.id.tvSend));
        // Success is read on the server side: the store's tally of gift type 2 received by the
        // guest must become 1.
        Host.waitFor(() -> Integer.valueOf(1).equals(mServer.store.user(guest.uid).received.get(2)), 20);
        assertEquals(Integer.valueOf(1), mServer.store.user(guest.uid).received.get(2));
        // After sending, the board removes itself, so its tag no longer resolves.
        Host.waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("GiftBoardFragment") == null, 5);
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("GiftBoardFragment"));
        guest.close();
    }

    @Test
    public void ownerIsAnAdminFromTheServerAndTheMemberListGetsIt() throws Exception {
        RawClient guest = roomWithGuest("admins");
        // Waits until the owner is among the room's mic-seat uids, then asserts the list is
        // exactly that one uid: the guest joined but took no seat.
        Host.waitFor(() -> RoomSessionManager.getInstance().getCurrentRoom().getMicSeatUids().contains(ConfigLet.myUid()), 10);
        assertEquals(Collections.singletonList(ConfigLet.myUid()),
                RoomSessionManager.getInstance().getCurrentRoom().getMicSeatUids());
        // Tapping the top bar's centre opens the member list; getNextStartedActivity takes that
        // intent off Robolectric's queue so its extras can be checked.
        Touch.tap(mScreen.findViewById(R.id.topbar_center_child_layout));
        Intent members = shadowOf(mScreen).getNextStartedActivity();
        assertEquals(YGroupMemberActivity.class.getName(), members.getComponent().getClassName());
        // the member list shows the kick button to the members of this list (its rows also need user info 15492)
        assertEquals(Collections.singletonList(ConfigLet.myUid()), members.getIntegerArrayListExtra("admin_list"));
        guest.close();
    }

    /** The room list's interest row is whole; its last tile opens the interest rooms, titled, whose row opens the room. */
    @Test
    public void interestRowsLastTileOpensTheInterestRoomsAndOneOpens() throws Exception {
        mServer = LinkdServer.start();
        // Another user's room, with its owner added as a member, is made straight in the store
        // before the app signs in, so the room list and the interest rooms have a room to show.
        Store.Room singing = mServer.store.createRoom(Accounts.uid("singer", "歌手"), "唱歌小屋");
        singing.add(singing.owner);
        Host.feedSignIn("interest-tapper");
        FSMain home = RoomListTest.roomsPage("房间");
        View page = home.getWindow().getDecorView();
        // The search starts with inList false; it becomes true under any ListView, and only a grid
        // there with tiles and a visible part is returned.
        Host.waitFor(() -> interestRow(page, false) != null, 20);
        Touch.swipeUp(RoomListTest.roomList(home.getSupportFragmentManager()), 0.5f); // packs the header
        RoomListTest.frames(page, 1000);
        // A one-element array lets the lambda hand back the grid it found, since a lambda can't
        // assign a local variable.
        GridView[] row = new GridView[1];
        Host.waitFor(() -> (row[0] = interestRow(page, false)) != null, 20);
        assertNotNull("no interest row on the window", row[0]);
        View last = row[0].getChildAt(row[0].getChildCount() - 1);
        Rect shown = Touch.visiblePart(last);
        // The last tile must be fully on the window: its visible rect equals its size in both
        // directions, and a height over 1 rules out a collapsed tile.
        assertTrue(last.getHeight() > 1 && shown.width() == last.getWidth() && shown.height() == last.getHeight());
        Touch.tap(last);
        // peek leaves the intent on the queue, so getNextStartedActivity below can still take it.
        Host.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null, 10);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(InterestRoomListActivity.class.getName(), next.getComponent().getClassName());
        View window = Robolectric.buildActivity(InterestRoomListActivity.class, next).setup().get().getWindow().getDecorView();
        // The screen's title shows at once; the room row arrives later from the server, hence the
        // wait before tapping it.
        assertNotNull(Touch.showing(window, "全部兴趣"));
        Host.waitFor(() -> Touch.showing(window, "唱歌小屋") != null, 20);
        Touch.tapText(window, "唱歌小屋");
        // Tapping the room enters it; success is the session's current room id matching the
        // store's room.
        Host.waitFor(() -> RoomSessionManager.getInstance().getCurrentRoom() != null, 20);
        assertEquals(singing.id, RoomSessionManager.getInstance().getCurrentRoom().getRoomId());
    }

    /** The room list's interest row (its tiles' grid) laid out on the window under this view; null while none is. */
    private static GridView interestRow(View view, boolean inList) {
        // A grid with this id counts only inside a list and once it holds tiles; with no visible
        // part this branch returns null without searching its children, and the caller's loop
        // moves on to the next sibling.
        if (inList && view.getId() == R.id.gv_interest_content && ((GridView) view).getChildCount() > 0) {
            return Touch.visiblePart(view) != null ? (GridView) view : null;
        }
        // Depth first; inList turns true for everything under a ListView, so a grid with the same
        // id outside any list is never returned.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            GridView found = interestRow(((ViewGroup) view).getChildAt(i), inList || view instanceof ListView);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void reportPageIsTheStandInsRoomComplaintPage() throws Exception {
        FeedStandIn.start();
        String url = HttpSdkProtocolUtil.formatReportViaWebUrl(15, 3, 77L);
        assertTrue(url, url.startsWith("http://127.0.0.1:1808"));
        assertTrue(url, url.endsWith("/api/webview?page=room_complain&uid=15&from=3&roomid=77"));
    }

    @Test
    public void roomOpensWithoutMediaToastAndTheMicTogglesOnEachTap() throws Exception {
        // permissions a phone grants: BLUETOOTH at install, RECORD_AUDIO when asked
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);
        // The engines made before the room opens are recorded, so the diff after the pause
        // isolates the one engine that opening this room creates.
        mServer = LinkdServer.start();
        List<MediaEngine> before = engines();
        ChatroomActivity screen = Host.myRoomFromTheStart("mic-owner", "mic");
        Host.waitFor(() -> false, 2);
        List<MediaEngine> made = engines();
        made.removeAll(before);
        assertEquals(1, made.size());
        MediaEngine engine = made.get(0);
        // The latest toast's text is the failure message, so a failing run names the toast it saw.
        assertFalse(String.valueOf(ShadowToast.getTextOfLatestToast()), "config media fail".equals(ShadowToast.getTextOfLatestToast()));
        // The mic starts on in the session and unmuted in the engine.
        assertTrue(RoomSessionManager.getInstance().isMicOn());
        assertFalse(engine.micMuted);
        ImageView mic = screen.findViewById(R.id.img_chatroom_mem_mute);
        // Starting from on, the three taps give off, on, off; after each the session's mic state
        // and the engine's mute flag must be opposite, checking both the app's state and what
        // reached the engine.
        for (boolean on : new boolean[] {false, true, false}) {
            Touch.tap(mic);
            Host.waitFor(() -> RoomSessionManager.getInstance().isMicOn() == on, 5);
            assertEquals(on, RoomSessionManager.getInstance().isMicOn());
            assertEquals(!on, engine.micMuted);
        }
    }

    @Test
    public void roomIsNoLongerMaskedOnceThePhoneLeavesTheEar() throws Exception {
        mServer = LinkdServer.start();
        // 0 is the result signIn must give for the sign-in to count.
        assertEquals(0, Host.signIn("ear-owner"));
        ChatroomActivity screen = Robolectric.buildActivity(ChatroomActivity.class, Host.createRoom("ear")).setup().get();
        // A proximity sensor whose maximum range is 5; the readings below run at that range, then
        // at 0 twice, then at the maximum again.
        Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
        shadowOf(sensor).setMaximumRange(5f);
        for (float distance : new float[] {5f, 0f, 0f, 5f}) {
            // Events go straight to the activity's onSensorChanged, so no sensor registration is
            // involved.
            screen.onSensorChanged(SensorEventBuilder.newBuilder(sensor, new float[] {distance}).build());
        }
        // getShownDialogs lists every dialog shown during the test, including closed ones; after
        // the last reading none may still be showing.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.getClass().getName(), dialog.isShowing());
        }
    }

    @Test
    public void matchCardChatAndTheDrawersActivityCentreOpenTheirScreens() throws Exception {
        Host.feedSignIn("match-user");
        FSMain home = (FSMain) AppStart.launch();
        // The second tab is tapped through its first child view.
        Touch.tap(((ViewGroup) ((ViewGroup) home.findViewById(R.id.tab_bar)).getChildAt(1)).getChildAt(0));   // 匹配
        Host.waitFor(() -> false, 5);
        List<View> chats = new ArrayList<>();
        // Every shown match_chat view is collected, then those with no part on the window are
        // dropped, since isShown alone doesn't mean the view is on screen.
        find(home.getWindow().getDecorView(), R.id.match_chat, chats);
        chats.removeIf(button -> Touch.visiblePart(button) == null);
        assertFalse(chats.isEmpty());
        Touch.tap(chats.get(0));
        Host.waitFor(() -> false, 2);
        // The tap must have started the timeline screen; the intent is taken off the queue here.
        Intent chat = shadowOf(home).getNextStartedActivity();
        assertEquals(TimelineActivity.class.getName(), chat.getComponent().getClassName());

        // J31: the drawer's 活动 opens 活动中心, which lists the stand-in's banners: each row whole on its window, its picture filling it
        Touch.tapText(home.getWindow().getDecorView(), "主页");          // the drawer opens from its avatar
        // Frames let the opened drawer lay out before its row is looked for by text.
        RoomListTest.frames(home.getWindow().getDecorView(), 1000);
        Intent centre = tapDrawerItem(home, home.getString(R.string.slide_menu_title_activity));
        assertNotNull(centre);
        assertEquals(ActiveCenterFragmentActivity.class.getName(), centre.getComponent().getClassName());
        Activity centreScreen = Robolectric.buildActivity(ActiveCenterFragmentActivity.class, centre).setup().get();
        ListView banners = centreScreen.findViewById(R.id.swipe_target);
        // The wait expects exactly three banner rows in the list.
        Host.waitFor(() -> banners.getChildCount() == 3, 10);
        assertEquals(3, banners.getChildCount());
        for (int i = 0; i < 3; i++) {
            View row = banners.getChildAt(i);
            SimpleDraweeView picture = row.findViewById(R.id.slider_banner_item_image);
            // Each banner's image must load and its visible part must match its row's size; sizes
            // are compared as "WxH" strings so a mismatch shows both.
            Host.waitFor(picture.getHierarchy()::hasImage, 10);
            assertTrue(picture.getHierarchy().hasImage());
            Rect part = Touch.visiblePart(picture);
            assertNotNull(part);
            assertEquals(row.getWidth() + "x" + row.getHeight(), part.width() + "x" + part.height());
        }
        // its title bar, grown by the status bar's height, is the screen's colour, not the colour's resource id as a colour
        assertEquals(centreScreen.getResources().getColor(com.yy.huanju.R.color.color_main_no_1_background),
                ((ColorDrawable) centreScreen.findViewById(R.id.title_bar).getBackground()).getColor());
    }

    /** J25/J26: the drawer's 我的座驾 lists the shop's cars; its 排行榜 lists who got and who gave gifts, each board and 总榜. */
    @Test
    public void drawersCarsAndRankingListTheirRows() throws Exception {
        mServer = LinkdServer.start();
        RawClient taker = new RawClient(mServer, "rank-taker");
        RawClient giver = new RawClient(mServer, "rank-giver");
        // The taker creates a room with a raw packet; the room id is read as the long at offset 8
        // of the reply.
        taker.send(393, new Wire.Out().i32(taker.uid).i32(1).str("ranks"));
        long room = taker.receive(649).getLong(8);
        // Both raw clients join that room with the same join packet, so the gift below is given
        // inside it.
        for (RawClient member : new RawClient[] {taker, giver}) {
            member.send(2953, new Wire.Out().i32(member.uid).i32(2).i64(room).str("").i32(0).str("dev").i32(0).i16(0));
            member.receive(3209);
        }
        // one rose, the cheapest gift (ShopTest's own ranking counts on its gifts being the most)
        PCS_DrararioGiveGiftReqV2 give = new PCS_DrararioGiveGiftReqV2();
        give.toUids.add(taker.uid);
        give.vgiftTypeId = 1;
        give.vgiftCount = 1;
        give.roomId = room;
        giver.send(PCS_DrararioGiveGiftReqV2.URI, new Wire.Out().put(give));
        // The int at offset 4 of the giver's reply must be 200, and this happens before the app
        // signs in, so the rankings already hold the gift when the screen opens.
        assertEquals(200, giver.receive(39045).getInt(4));
        // A third user signs in to the app to read the drawer's screens.
        Host.feedSignIn("drawer-user");
        FSMain home = RoomListTest.roomsPage("房间");

        View cars = opened(home, tapDrawerItem(home, home.getString(R.string.slide_menu_title_my_car)));
        // Waits for one car to show, then asserts each listed car has a visible part, not just a
        // view in the tree.
        Host.waitFor(() -> Touch.showing(cars, "跑车") != null, 10);
        for (String car : new String[] {"自行车", "跑车"}) {
            assertNotNull(car, Touch.visiblePart(Touch.showing(cars, car)));
        }
        // 排行榜: 魅力榜 (gifts received) and 贡献榜 (given), each this week and in total (总榜)
        View ranks = opened(home, tapDrawerItem(home, home.getString(R.string.slide_menu_title_rank)));
        // The taker's display name is the first element of its profile.
        String takerName = standin.Accounts.profile(taker.uid)[0];
        Host.waitFor(() -> onWindow(ranks, takerName) != null, 10);
        assertNotNull(onWindow(ranks, takerName));
        // Tapping this tab must move the pager to index 1, with the taker still visible on the
        // window.
        Touch.tap(onWindow(ranks, "总榜"));
        RoomListTest.frames(ranks, 1000);
        assertEquals(1, ((ViewPager) onWindow(ranks, takerName).getRootView().findViewById(R.id.dayandweek_viewpager)).getCurrentItem());
        assertNotNull(onWindow(ranks, takerName));
        Touch.tap(onWindow(ranks, "贡献榜"));
        RoomListTest.frames(ranks, 1000);
        // On the other board the giver appears and the taker no longer has a visible row.
        Host.waitFor(() -> onWindow(ranks, standin.Accounts.profile(giver.uid)[0]) != null, 10);
        assertNotNull(onWindow(ranks, standin.Accounts.profile(giver.uid)[0]));
        assertNull(onWindow(ranks, takerName));
        taker.close();
        giver.close();
    }

    /** A view under this one that shows this text and has a part on the window; null if none. */
    private static View onWindow(View view, String text) {
        // A matching TextView ends the search in its own subtree: it is returned only if part of
        // it is visible, otherwise null lets the caller try the next sibling, so a hidden copy of
        // the text is passed over for a visible one.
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

    /** Opens the home screen's drawer by its avatar button and taps the drawer's row with this text. */
    static Intent tapDrawerItem(FSMain home, String item) throws InterruptedException {
        // The drawer is opened by its avatar and given frames to lay out before the row is tapped;
        // the row is searched only under left_drawer so the same text elsewhere on the page isn't
        // hit.
        Touch.tap(home.findViewById(R.id.avater));
        RoomListTest.frames(home.getWindow().getDecorView(), 1000);
        Touch.tapText(home.findViewById(R.id.left_drawer), item);
        Host.waitFor(() -> false, 2);
        // Takes the next started intent off the queue; null if the tap started nothing.
        return shadowOf(home).getNextStartedActivity();
    }

    /** The window of the screen this intent opens, set up and drawn. */
    private static View opened(FSMain home, Intent screen) throws InterruptedException {
        // Both drawer screens here run inside FragmentContainerActivity, so the intent's target is
        // asserted before the activity is built from it.
        assertEquals(FragmentContainerActivity.class.getName(), screen.getComponent().getClassName());
        View window = Robolectric.buildActivity(FragmentContainerActivity.class, screen).setup().get().getWindow().getDecorView();
        Host.waitFor(() -> false, 2);
        // A pause, then frames, so the fragment's content is laid out before callers search the
        // window.
        RoomListTest.frames(window, 500);
        return window;
    }

    @Test
    public void anInviteFromTheRoomMenuIsSharedToQQAndQzone() throws Exception {
        FeedStandIn.start();                                  // the user's photo, which the invite carries, is there
        mServer = LinkdServer.start();
        ChatroomActivity room = Host.myRoomFromTheStart("invite-user", "invite");
        String invite = room.getString(R.string.chatroom_invite_friend);
        // The count of items shared so far is kept so the two shares below are found at indexes
        // sent and sent + 1, whatever was shared before.
        int sent = Tencent.sharedItems().size();

        // J20: 更多 → 邀请好友 → QQ, then QQ空间: each sent as the QQ app sends it, and the room says 分享成功
        for (int app : new int[] {R.id.ll_chatroom_share_qq, R.id.ll_chatroom_share_qqzone}) {
            // Each pass reopens the room menu; toasts are reset just before the tap, so the
            // previous pass's success toast can't satisfy this pass's wait.
            Touch.tapText(Host.roomMenuWith(room, invite), invite);
            Host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ChatRoomShareDialog, 10);
            ShadowToast.reset();
            Touch.tap(ShadowDialog.getLatestDialog().findViewById(app));
            Host.waitFor(() -> ShadowToast.showedToast(room.getString(R.string.chatroom_share_success)), 20);
            assertTrue(ShadowToast.showedToast(room.getString(R.string.chatroom_share_success)));
        }
        // The first share must carry the app's invite URL as targetUrl; the second's cflag must be
        // 1.
        assertEquals(ShareUtils.getQQInviteFriendUrl(), Tencent.sharedItems().get(sent).getString("targetUrl"));
        assertEquals(1, Tencent.sharedItems().get(sent + 1).getInt("cflag"));   // QQ空间's
    }

    @Test
    public void ownersLotteryButtonOpensTheRoulettePanel() throws Exception {
        RawClient guest = roomWithGuest("panel");
        ChatroomActivity screen = mScreen;
        // A fixed pause so the room screen has its buttons ready before the tap.
        Host.waitFor(() -> false, 3);

        // J15: a touch on the lottery button (抽奖) opens the roulette panel on the page the server linked, the feed
        // stand-in's, loaded as it is (the app's own H5 host is on the web view's list)
        Touch.tap(screen.findViewById(R.id.btn_lottery));
        // Checked right after the tap with no wait, so the panel dialog must open and show
        // synchronously.
        assertTrue(ShadowDialog.getLatestDialog() instanceof LotteryPanelDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The expected page is built from the port FeedStandIn.start() returns here.
        String page = "http://127.0.0.1:" + FeedStandIn.start().getPort() + "/h5app/roulette/index.html";
        String loaded = ((com.tencent.smtt.sdk.WebView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.webcomponent_hellowebview)).getUrl();
        assertEquals(page, loaded);
        guest.close();
    }

    @Test
    public void emotionGridShowsToAMemberOnASeatAndSendsOne() throws Exception {
        mServer = LinkdServer.start();
        RawClient owner = new RawClient(mServer, "emotions-owner");
        // The owner here is a raw client, not the app: it creates and joins the room by packets,
        // and the app user enters afterwards as a member.
        owner.send(393, new Wire.Out().i32(owner.uid).i32(1).str("emotions"));
        assertNotNull(owner.receive(649));
        mRoom = mServer.store.roomOf(owner.uid);
        owner.send(2953, new Wire.Out().i32(owner.uid).i32(7).i64(mRoom.id).str("").i32(0).str("dev").i32(0).i16(0));
        // The join reply's byte at offset 8 must be 0, as in guestIn.
        assertEquals(0, owner.receive(3209).get(8));
        assertEquals(0, Host.signIn("emotions-member"));
        RoomSessionManager.getInstance().setUid(ConfigLet.myUid()); // as the adapter's voice sign-in does on its result
        // Errors from enterRoom are ignored; success is judged by the wait for the owner on the
        // owner seat.
        RoomSessionManager.getInstance().enterRoom(mRoom.id, error -> { });
        Host.waitFor(() -> MicSeatManager.getInstance().getOwnerSeat().getUid() == owner.uid, 20);
        // The room screen is opened with a bare intent, after the session is already in the room.
        ChatroomActivity screen = Robolectric.buildActivity(ChatroomActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChatroomActivity.class)).setup().get();
        Host.waitFor(() -> false, 3);

        // J13: emotions are offered to a member on a seat (a touch on seat 1, the microphone allowed on the phone's
        // dialog); the grid shows the stand-in's two, a tap sends one, and once its animation has played on my seat
        // the grid takes the next tap
        Touch.tap(((ViewGroup) screen.findViewById(R.id.chatroom_gridview)).getChildAt(0));
        // The latest dialog is the permission dialog the seat tap raised; its "允许" grants the
        // microphone.
        Touch.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "允许");
        Host.waitFor(() -> screen.findViewById(R.id.btn_chatroom_emotion).isShown(), 10);
        // Pass 0 sends the first tile and pass 1 the second; each pass reopens the panel, expects
        // two tiles, and needs a broadcast carrying 1420 to reach the owner.
        for (int i = 0; i < 2; i++) {
            Touch.tap(screen.findViewById(R.id.btn_chatroom_emotion));
            GridView emotions = grid(screen.findViewById(R.id.emotion_view_pager));
            assertEquals(2, emotions.getChildCount());
            Host.waitFor(() -> !((EmotionAdapter) emotions.getAdapter()).disabled(), 10);
            Touch.tap(emotions.getChildAt(i));
            assertEquals(1420, shown(owner, 1420));
        }
        owner.close();
    }

    @Test
    public void twoSongsPlayedTurnTheRoomsMusicOnAndThereTheChatAPropThemesAndTheNoteWorkByTouch() throws Exception {
        mServer = LinkdServer.start();
        ChatroomActivity room = Host.myRoomFromTheStart("music-user", "music");
        mRoom = mServer.store.roomWith(ConfigLet.myUid());
        // The more button must have a visible part before it is tapped.
        Host.waitFor(() -> Touch.visiblePart(room.findViewById(R.id.btn_more_function)) != null, 10);

        // J22: 更多 → 音乐, with nothing granted, shows the phone's dialog; 允许 opens the music library, its search entry
        // the search; both songs by that singer are rows
        Touch.tap(room.findViewById(R.id.btn_more_function));
        Touch.tapText(room.findViewById(R.id.vp_more_function), room.getString(R.string.chat_room_bottom_more_music));
        Touch.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "允许");
        // opened consumes started intents until this screen type, then builds it; the search
        // screen is reached the same way from the library.
        MusicLibraryActivity library = opened(room, MusicLibraryActivity.class);
        Touch.tapText(library.getWindow().getDecorView(), library.getString(R.string.music_library_search));
        SearchMusicActivity search = opened(library, SearchMusicActivity.class);
        ((TextView) search.findViewById(R.id.et_keyword_input)).setText("小树");
        Touch.tap(search.findViewById(R.id.tv_search));
        ListView found = ((PullToRefreshListView) search.findViewById(R.id.music_list_view)).getRefreshableView();
        Host.waitFor(() -> Touch.showing(found, "晚风") != null && Touch.showing(found, "晴天") != null, 10);
        // The adapter's count includes header and footer rows, so they are subtracted: two songs
        // means count minus headers minus footers equals 2.
        assertEquals(2, found.getAdapter().getCount() - found.getHeaderViewsCount() - found.getFooterViewsCount());

        // background 34: each row's download control downloads its song (the first after storage's 允许 and the
        // notice's 确定)
        List<String> titles = Arrays.asList("晚风", "晴天");
        for (String title : titles) {
            Touch.tap(row(found, title).findViewById(R.id.play_controller));
            if (title.equals("晚风")) {
                Touch.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "允许");
                Touch.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), room.getString(R.string.ok));
            }
        }
        MusicPlaybackServiceManager player = MusicPlaybackServiceManager.getInstance();
        search.finish();

        // each song of 我的音乐 plays on a tap; the first turns the room's music mode on
        ListView mine = ((PullToRefreshListView) library.findViewById(R.id.music_list_view)).getRefreshableView();
        for (String title : titles) {
            // A song is tapped only once its row is listed and its download task, looked up by the
            // entity id tagged on the row, no longer exists.
            Host.waitFor(() -> row(mine, title) != null && !DownloadMusicManager.getInstance().checkIfTaskExist(
                    ((MusicInfoEntity) row(mine, title).getTag(R.id.music_list_item_first)).getId()), 30);
            Touch.tap(row(mine, title));
            // Both the player's track name and its playing flag must match before the next song is
            // tapped.
            Host.waitFor(() -> title.equals(player.getTrackName()) && player.isPlaying(), 20);
            assertEquals(title, player.getTrackName());
        }
        // Music mode is checked on both sides: the app's current room, and the store's room extra
        // "music" equal to 1.
        Host.waitFor(() -> RoomSessionManager.getInstance().getCurrentRoom().isMusicOn(), 10);
        assertEquals(1, mRoom.extra.get("music"));
        library.finish();

        // a guest on seat 1 gives me a gift: the mini player and the gift notice show above the chat
        RawClient guest = guestIn("music", room.getIntent());
        takeSeatOne(guest);
        PCS_DrararioGiveGiftReqV2 give = new PCS_DrararioGiveGiftReqV2();
        give.toUids.add(ConfigLet.myUid());
        give.vgiftTypeId = 1;
        give.vgiftCount = 1;
        give.roomId = mRoom.id;
        guest.send(PCS_DrararioGiveGiftReqV2.URI, new Wire.Out().put(give));
        assertEquals(200, guest.receive(39045).getInt(4));
        androidx.recyclerview.widget.RecyclerView notice = room.findViewById(R.id.layout_gift_notify);
        // The gift notice must have a first child with a visible part, not just a child in the
        // list.
        Host.waitFor(() -> notice.getChildCount() > 0 && Touch.visiblePart(notice.getChildAt(0)) != null, 10);
        assertNotNull(Touch.visiblePart(notice.getChildAt(0)));

        // J12: two lines of mine and the guest's show on the window
        guest.send(161673, new Wire.Out().i32(8).i32(guest.uid).i64(mRoom.id).str("").i32(0).i32(0)
                .str("{\"m\":\"hello from guest\",\"n\":\"guest\"}").i32(0).i32(1).i32(0));
        // The guest's line goes in as a raw packet with a JSON body of m and n, and mine through
        // the screen; all three lines must then appear in the message list.
        RoomChatTest.say(room, "hi guest");
        RoomChatTest.say(room, "and again");
        View chat = room.findViewById(R.id.lv_chatroom_msg_list);
        Host.waitFor(() -> RoomChatTest.shown(chat, "hello from guest") && RoomChatTest.shown(chat, "hi guest")
                && RoomChatTest.shown(chat, "and again"), 10);
        for (String line : new String[] {"hello from guest", "hi guest", "and again"}) {
            assertTrue(line, RoomChatTest.shown(chat, line));
        }

        // J15: 更多 → 道具: a prop chosen (its border) and sent with 确定; its candies rain on the room
        Touch.tap(room.findViewById(R.id.btn_more_function));
        Touch.tapText(room.findViewById(R.id.vp_more_function), room.getString(R.string.chat_room_bottom_more_prop));
        // The prop grid must hold two tiles, and choosing the first enables the confirm button.
        GridView props = grid(room.findViewById(R.id.vp_prop));
        assertEquals(2, props.getChildCount());
        Touch.tap(props.getChildAt(0));
        assertTrue(room.findViewById(R.id.btn_prop_confirm).isEnabled());
        Touch.tap(room.findViewById(R.id.btn_prop_confirm));
        // After confirm the guest must receive a room broadcast carrying 779396.
        assertEquals(779396, shown(guest, 779396));

        // J21: 更多 → 主题 lists the themes; a tap applies one (the room's background shows its picture), then the other
        Touch.tap(room.findViewById(R.id.btn_more_function));
        Touch.tapText(room.findViewById(R.id.vp_more_function), room.getString(R.string.chat_room_bottom_more_theme));
        View background = room.findViewById(R.id.chat_room_theme_bg);
        // Each pair is a theme's display name and the file name its background Uri tag must end
        // with; the file must exist on disk and the picture load, checked for both themes so the
        // second replaces the first.
        for (String[] theme : new String[][] {{"星空", "star_1_1.jpg"}, {"花园", "garden_2_1.jpg"}}) {
            Host.waitFor(() -> Touch.showing(room.findViewById(R.id.controller_view_pager), theme[0]) != null, 20);
            Touch.tapText(room.findViewById(R.id.controller_view_pager), theme[0]);
            Host.waitFor(() -> background.getTag() != null && background.getTag().toString().endsWith(theme[1]), 20);
            assertTrue(String.valueOf(background.getTag()), background.getTag().toString().endsWith(theme[1]));
            // The tag is cast to a Uri here, so the background's tag must be one.
            assertTrue(new java.io.File(((android.net.Uri) background.getTag()).getPath()).isFile());
            assertNotNull(Touch.visiblePart(background));
            Host.waitFor(() -> ((SimpleDraweeView) background).getHierarchy().hasImage(), 10);
            assertTrue(theme[0], ((SimpleDraweeView) background).getHierarchy().hasImage());
        }

        // J18: 更多 → 公告 opens the note screen; a note within its limit reaches the guest on seat 1
        Touch.tap(room.findViewById(R.id.btn_more_function));
        Touch.tapText(room.findViewById(R.id.vp_more_function), room.getString(R.string.chat_room_bottom_more_note));
        ChatRoomNoteActivity noteScreen = opened(room, ChatRoomNoteActivity.class);
        TextView limit = noteScreen.findViewById(R.id.tv_note_text_count_limit);
        // The counter reads "0/12" when empty and "6/12" after the six characters of "a note".
        assertTrue(limit.getText().toString(), limit.getText().toString().contains("0/12"));
        TextView note = noteScreen.findViewById(R.id.et_send_note_content);
        note.setText("a note");
        assertTrue(limit.getText().toString(), limit.getText().toString().contains("6/12"));
        Touch.tap(noteScreen.findViewById(R.id.cb_choose_all));
        // The note is sent through the editor's send action after the select-all box is ticked.
        note.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // The guest must receive a 170121 packet whose body contains the note text, and the note
        // screen then finishes itself.
        ByteBuffer told = next(guest, 170121);
        assertNotNull(told);
        assertTrue(new String(told.array(), StandardCharsets.UTF_8).contains("a note"));
        Host.waitFor(noteScreen::isFinishing, 5);
        assertTrue(noteScreen.isFinishing());
        guest.close();

        // the room screen left (Home) keeps the room in the foreground; its ongoing notification says where the user is
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(room);
        Intent keep;
        // Started services are taken off the queue until KeepForegroundService, skipping any
        // others started earlier.
        do {
            keep = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!KeepForegroundService.class.getName().equals(keep.getComponent().getClassName()));
        // The service is built from that intent, created and given one start command, then its
        // last foreground notification's title is read.
        Notification ongoing = shadowOf(Robolectric.buildService(KeepForegroundService.class, keep).create()
                .startCommand(0, 1).get()).getLastForegroundNotification();
        assertEquals("正在语音房间中", ongoing.extras.getString(Notification.EXTRA_TITLE));
    }

    /** A prop chosen under 更多 → 道具 shows its border on the window. */
    @Test
    public void aPropChosenShowsItsBorder() throws Exception {
        mServer = LinkdServer.start();
        ChatroomActivity room = Host.myRoomFromTheStart("border-owner", "border");
        View panel = room.findViewById(R.id.vp_more_function);
        String prop = room.getString(R.string.chat_room_bottom_more_prop);
        // Waits for both the more button and the prop label inside the panel before tapping.
        Host.waitFor(() -> Touch.visiblePart(room.findViewById(R.id.btn_more_function)) != null
                && Touch.showing(panel, prop) != null, 20);
        Touch.tap(room.findViewById(R.id.btn_more_function));
        Touch.tapText(panel, prop);
        View chosen = grid(room.findViewById(R.id.vp_prop)).getChildAt(0);
        Touch.tap(chosen);
        View window = room.getWindow().getDecorView();
        // The whole window is drawn into a bitmap of its size, so the pixel check sees what is
        // drawn on screen, not a view's own state.
        Bitmap shown = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(shown));
        Rect part = Touch.visiblePart(chosen);
        // The pixel one inside the right edge of the tile's visible part, at its vertical centre,
        // must be the stroke colour; both are compared as hex ARGB strings so a failure shows the
        // two colours.
        assertEquals(Integer.toHexString(room.getColor(R.color.yuan_bao_stroke_color)),
                Integer.toHexString(shown.getPixel(part.right - 1, part.centerY())));
    }

    /** The screen of this type that the app started (after any others it started before), set up. */
    private static <T extends Activity> T opened(Activity from, Class<T> type) {
        // Started-activity intents are taken off the queue in order and any of another type are
        // dropped, so a later call can't find them; an empty queue ends in AssertionError.
        for (Intent next; (next = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
                return Robolectric.buildActivity(type, next).setup().get();
            }
        }
        throw new AssertionError(type.getSimpleName() + " was not opened");
    }

    /** The list's row showing this title, or null. */
    private static View row(ListView list, String title) {
        // Climbs from the view showing the title until its parent is the list itself, giving the
        // row view.
        View row = Touch.showing(list, title);
        while (row != null && row.getParent() != list) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** The first grid shown in this view (a pager's page). */
    private static GridView grid(View view) {
        // Only a shown grid counts: hidden grids and those under hidden parents are passed over,
        // and the first one found depth first is returned.
        if (view instanceof GridView && view.isShown()) {
            return (GridView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            GridView found = grid(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The original uri of the next room broadcast (5001) to this client that carries it, or 0. */
    private static int shown(RawClient client, int uri) throws Exception {
        // Reads room broadcasts one by one, comparing the int at offset 16 of each body with uri;
        // returns at the first match, or 0 once next finds none for 20000 ms. Example:
        // shown(owner, 1420) returns 1420 only if some broadcast carries 1420 there.
        for (ByteBuffer body; (body = next(client, 5001)) != null; ) {
            if (body.getInt(16) == uri) {
                return uri;
            }
        }
        return 0;
    }

    /**
     * Unlike grid and onWindow it doesn't stop at a match: every shown view with the id in the
     * subtree is added, nested ones included.
     */
    private static void find(View view, int id, List<View> found) {
        if (view.getId() == id && view.isShown()) {
            found.add(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            find(((ViewGroup) view).getChildAt(i), id, found);
        }
    }
}
