package com.drarario.daily.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;
import com.android.volley.VolleyError;
import com.drarario.daily.AppStart;
import com.drarario.daily.FSMain;
import com.drarario.daily.FeedStandIn;
import com.drarario.daily.KeyValuePair;
import com.drarario.daily.api.DailyApi;
import com.drarario.daily.api.model.LoginResult;
import com.drarario.daily.api.model.User;
import com.drarario.daily.api.model.UserResult;
import com.drarario.daily.api.request.ApiListener;
import com.drarario.daily.host.Touch;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.daily.match.MatchLoadingActivity;
import com.drarario.daily.topic.SpecialTopicFragmentActivity;
import com.drarario.daily.user.UserMainFragmentActivity;
import com.drarario.daily.util.FileUtil;
import com.drarario.xiaozu.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yy.huanju.chatroom.ChatroomActivity;
import com.yy.huanju.commonView.FragmentContainerActivity;
import com.yy.huanju.mainpage.MainPageRoomListFragment;
import com.yy.huanju.mainpage.RoomItemAdapter;
import com.yy.huanju.manager.micseat.MicSeatManager;
import com.yy.huanju.manager.room.RoomSessionManager;
import com.yy.huanju.outlets.ConfigLet;
import com.yy.huanju.outlets.LinkdLet;
import com.yy.huanju.search.SearchActivity;
import com.yy.huanju.settings.FollowNotifyFragment;
import java.util.ArrayList;
import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import standin.Accounts;
import standin.linkd.LinkdServer;
import standin.linkd.Store;
import standin.linkd.Wire;

/**
 * J2: signed in, tab 2's room list (its sub-tab 房间) shows the rooms on the stand-in server, each with the time since
 * it was opened, and asks their next page
 * as a finger scrolls it to its end. J8/J19: with a room of my own in the list's first row, two listed rooms open
 * from their rows, and the report page names the room's owner. J3/J29: the friends page (sub-tab 好友) shows a
 * followed user in a room with no empty text over the row, and its in-room icon enters that room; the rewards
 * exchange buys gold with the coins of experience exchanged on my page. J4: search rows read each room's head count.
 * J2's banner strip: the 房间 page's 语音匹配 banner opens the match after the position's answer; J1: 推荐's strip lies
 * whole over its list and its group banner opens the group.
 * Every step on a screen is a tap or a swipe on its window.
 */
public class RoomListTest extends VoiceTest {
    @Test
    public void tabTwoListsTheRoomsAndAsksTheNextPageAtTheListsEnd() throws Exception {
        LinkdServer server = LinkdServer.start();
        // more rooms with someone in them than one page of the list (20)
        for (int i = 1; i <= 25; i++) {
            Store.Room room = server.store.createRoom(Accounts.uid("pager-" + i, "房主" + i), "paged room " + i);
            room.add(room.owner);
            if (i == 1) {
                room.created -= 65_000;                             // opened a minute before the others
            }
        }
        Host.feedSignIn("room-lister");
        FSMain home = roomsPage("房间");
        ListView list = roomList(home.getSupportFragmentManager());
        Host.waitFor(() -> paged(home) > 0, 30);
        // each row's time: the seconds since the stand-in opened its room
        assertEquals("1分钟前", shownTime(list, "paged room 1"));
        assertEquals("刚刚", shownTime(list, "paged room 2"));
        // the first page: not all of them
        assertTrue(listed(home.getSupportFragmentManager()).toString(), paged(home) > 0 && paged(home) < 25);
        for (int i = 0; i < 20 && paged(home) < 25; i++) {
            Touch.swipeUp(list, 0.8f);
            Host.waitFor(() -> paged(home) == 25, 1);
        }
        assertEquals(listed(home.getSupportFragmentManager()).toString(), 25, paged(home));
        assertEquals(25, new HashSet<>(listed(home.getSupportFragmentManager())).stream()
                .filter(name -> name.startsWith("paged room ")).count());
    }

    @Test
    public void listedRoomsOpenFromTheirRowsAndTheReportPageNamesTheOwner() throws Exception {
        LinkdServer server = LinkdServer.start();
        RawClient ownerA = new RawClient(server, "owner-a");
        RawClient ownerB = new RawClient(server, "owner-b");
        long roomA = roomOf(ownerA, "guest room A");
        long roomB = roomOf(ownerB, "guest room B");
        Host.feedSignIn("row-tapper");
        // my own room takes the list's first row ("enter my room")
        server.store.createRoom((int) UserManager.getUser().helloUid, "my room");
        FSMain home = roomsPage("房间");
        ListView list = roomList(home.getSupportFragmentManager());
        String myRoom = home.getString(R.string.entering_my_room);
        Host.waitFor(() -> shownRow(list, myRoom) != null
                && listed(home.getSupportFragmentManager()).containsAll(Arrays.asList("guest room A", "guest room B")), 20);
        assertNotNull(shownRow(list, myRoom));

        tapRow(list, "guest room A");
        Host.waitFor(() -> inRoom(roomA), 20);
        assertTrue(inRoom(roomA));
        assertEquals(ChatroomActivity.class.getName(), nextScreen(home).getComponent().getClassName());
        RoomSessionManager.getInstance().logoutRoom();
        Host.waitFor(() -> RoomSessionManager.getInstance().getCurrentRoom() == null, 10);

        tapRow(list, "guest room B");
        Host.waitFor(() -> inRoom(roomB), 20);
        assertTrue(inRoom(roomB));
        Intent chatroom = nextScreen(home);
        assertEquals(ChatroomActivity.class.getName(), chatroom.getComponent().getClassName());
        ChatroomActivity room = Robolectric.buildActivity(ChatroomActivity.class, chatroom).setup().get();
        String reportItem = room.getString(R.string.chatroom_more_report);
        Touch.tapText(Host.roomMenuWith(room, reportItem), reportItem);
        Intent report = nextScreen(room);
        String url = report.getStringExtra("web_online_url");
        assertTrue(url, url.contains("room_complain&uid=" + ownerB.uid + "&"));
        ownerA.close();
        ownerB.close();
    }

    @Test
    public void friendsPageShowsTheOwnerFollowedBy收藏房间AndTheRewardsExchangeFromTheGiftBoard() throws Exception {
        LinkdServer server = LinkdServer.start();
        FeedStandIn.start();
        // one user on both stand-ins: the feed user's voice identity is "feed:" + its feed account
        User friend = feedUser("friend-in-room");
        RawClient friendVoice = new RawClient(server, "feed:qq:friend-in-room");
        assertEquals(friend.helloUid, friendVoice.uid);
        long friendsRoom = roomOf(friendVoice, "friends room");
        Host.feedSignIn("follower");
        // coins for the rewards page: four tasks' experience (5 each) by the app's call for a task centre's download
        // task (that H5 page has no tasks to tap on the stand-in), exchanged for 20 coins, two items' price, by touch
        for (String task : new String[] {"task-a", "task-b", "task-c", "task-d"}) {
            AtomicReference<Object> done = new AtomicReference<>();
            DailyApi.getTaskExpReward(UserManager.getSession(), "", task, "task", "", "", "", "", "", "", "", "",
                    answer(done));
            Host.waitFor(() -> done.get() != null, 20);
        }
        exchangeExperience();

        FSMain home = roomsPage("好友");
        ListView friends = friendsList(home.getSupportFragmentManager());
        Host.waitFor(() -> Touch.visiblePart(home.findViewById(R.id.follow_empty)) != null, 20);
        RoomSessionManager.getInstance().enterRoom(friendsRoom, error -> { });
        Host.waitFor(() -> MicSeatManager.getInstance().getOwnerSeat().getUid() == friendVoice.uid, 20);
        ChatroomActivity room = Robolectric.buildActivity(ChatroomActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChatroomActivity.class)).setup().get();
        String follow = room.getString(R.string.chatroom_more_follow);
        Touch.tapText(Host.roomMenuWith(room, follow), follow);
        // the friends page, still open under the room, lists her with her room's icon
        Host.waitFor(() -> shownRow(friends, friend.displayName) != null && Touch.visiblePart(
                shownRow(friends, friend.displayName).findViewById(R.id.item_friend_room_icon_animation)) != null, 20);
        View row = shownRow(friends, friend.displayName);
        assertNotNull(row);
        assertNull(Touch.visiblePart(home.findViewById(R.id.follow_empty)));

        // the rewards page from the gift board's gold: two exchanges of an item (10 coins for 100 gold), a third refused
        Touch.tap(room.findViewById(R.id.btn_gift_entrance));
        Host.waitFor(() -> room.getSupportFragmentManager().findFragmentByTag("GiftBoardFragment") != null, 10);
        Fragment board = room.getSupportFragmentManager().findFragmentByTag("GiftBoardFragment");
        Host.waitFor(() -> board.getView() != null && Touch.visiblePart(board.getView().findViewById(R.id.tvGolden)) != null, 10);
        Touch.tap(board.getView().findViewById(R.id.tvGolden));
        Intent rewards = nextScreen(room);
        FragmentContainerActivity page = Robolectric.buildActivity(FragmentContainerActivity.class, rewards).setup().get();
        ListView goods = page.findViewById(R.id.rechangeList);
        TextView gold = page.findViewById(R.id.rechargeBalance);
        TextView coins = page.findViewById(R.id.btn_remain);
        Host.waitFor(() -> gold.getText().length() > 0 && coins.getText().toString().equals("余额：20"), 20);
        int goldBefore = Integer.parseInt(gold.getText().toString());
        String[] answers = {"兑换成功", "兑换成功", "金币不足"};
        for (int i = 0; i < answers.length; i++) {
            String said = answers[i];
            int paid = Math.min(i + 1, 2);
            ShadowToast.reset();
            Host.waitFor(() -> goods.getChildCount() > 0 && Touch.visiblePart(goods.getChildAt(0)) != null, 20);
            Touch.tap(goods.getChildAt(0));
            Host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                    && ShadowDialog.getLatestDialog().isShowing(), 10);
            Touch.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
            Host.waitFor(() -> said.equals(ShadowToast.getTextOfLatestToast()), 20);
            assertEquals(said, ShadowToast.getTextOfLatestToast());
            String shown = String.valueOf(goldBefore + 100 * paid);
            Host.waitFor(() -> gold.getText().toString().equals(shown) && coins.getText().toString().equals("余额：" + (20 - 10 * paid)), 20);
            assertEquals(shown, gold.getText().toString());
            assertEquals("余额：" + (20 - 10 * paid), coins.getText().toString());
        }

        RoomSessionManager.getInstance().logoutRoom();
        Host.waitFor(() -> RoomSessionManager.getInstance().getCurrentRoom() == null, 10);
        Touch.tap(row.findViewById(R.id.item_friend_room_icon_animation));
        Host.waitFor(() -> inRoom(friendsRoom), 20);
        assertTrue(inRoom(friendsRoom));
        friendVoice.close();
    }

    @Test
    public void friendsPageOfTwentyFollowsEndsWithNoMoreAtItsBottom() throws Exception {
        LinkdServer.start();
        FeedStandIn.start();
        // one full page of follows (20), so the next page comes back empty
        List<User> followed = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            followed.add(feedUser("followed-" + i));
        }
        Host.feedSignIn("twenty-follows");
        for (User user : followed) {
            AtomicReference<Object> done = new AtomicReference<>();
            DailyApi.followUser(UserManager.getSession(), "push", user.id, answer(done));
            Host.waitFor(() -> done.get() != null, 20);
        }
        FSMain home = roomsPage("好友");
        ListView friends = friendsList(home.getSupportFragmentManager());
        Host.waitFor(() -> shownRow(friends, followed.get(0).displayName) != null, 20);
        String end = home.getString(R.string.listview_footer_text);
        for (int i = 0; i < 10 && shownRow(friends, end) == null; i++) {
            Touch.swipeUp(friends, 0.8f);
            Host.waitFor(() -> shownRow(friends, end) != null, 1);
        }
        assertNotNull(shownRow(friends, end));
    }

    @Test
    public void searchListsTwoRoomsAndAUserOnTheWindow() throws Exception {
        LinkdServer server = LinkdServer.start();
        RawClient ownerA = new RawClient(server, "search-owner-a");
        RawClient ownerB = new RawClient(server, "search-owner-b");
        roomOf(ownerA, "晚风电台");
        long roomB = roomOf(ownerB, "深夜电台");
        RawClient guest = new RawClient(server, "search-guest");
        guest.send(2953, new Wire.Out().i32(guest.uid).i32(2).i64(roomB).str("").i32(0).str("dev").i32(0).i16(0));
        guest.receive(3209);
        roomOf(new RawClient(server, "search-owner-c"), "清晨书房");
        Host.feedSignIn("room-searcher");
        FSMain home = roomsPage("推荐");
        Touch.tap(home.findViewById(R.id.btn_search));
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, nextScreen(home)).setup().get();
        View window = search.getWindow().getDecorView();
        frames(window, 500);
        // the results page shows the rooms found in its list, not the hot words (the fullest rooms' names) over them
        searchFor(search, "电台");
        View rooms = page(search).findViewById(R.id.refresh_list_view);
        Host.waitFor(() -> Touch.showing(rooms, "深夜电台") != null && Touch.showing(rooms, "晚风电台") != null, 20);
        // each row reads its room's head count: the owner, and in 深夜电台 a guest too
        String[][] counts = {{"晚风电台", "1人"}, {"深夜电台", "2人"}};
        for (String[] room : counts) {
            assertNotNull(room[0], Touch.visiblePart(Touch.showing(rooms, room[0])));
            View count = ((View) Touch.showing(rooms, room[0]).getParent()).findViewById(R.id.item_count);
            assertEquals(room[0], room[1], ((TextView) count).getText().toString());
            assertNotNull(room[0], Touch.visiblePart(count));
        }
        assertNull(Touch.showing(page(search), "清晨书房"));
        Touch.tap(Touch.showing(rooms, "深夜电台"));
        Host.waitFor(() -> inRoom(roomB), 20);
        assertTrue(inRoom(roomB));

        Touch.tapText(window, search.getString(R.string.search_tab_user));
        frames(window, 500);
        searchFor(search, "owner-b");
        View users = page(search).findViewById(R.id.refresh_list_view);
        Host.waitFor(() -> shownStartingWith(users, "search-owner-b") != null, 20);
        assertNotNull(Touch.visiblePart(shownStartingWith(users, "search-owner-b")));
        ownerA.close();
        ownerB.close();
        guest.close();
    }

    /** J4: a search kept in the history, shown shortened, is searched whole again from its tag. */
    @Test
    public void aLongSearchTappedInTheHistoryListsItsRoomAgain() throws Exception {
        LinkdServer server = LinkdServer.start();
        RawClient owner = new RawClient(server, "history-owner");
        roomOf(owner, "深夜音乐电台");
        Host.feedSignIn("history-searcher");
        FSMain home = roomsPage("推荐");
        Touch.tap(home.findViewById(R.id.btn_search));
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, nextScreen(home)).setup().get();
        View window = search.getWindow().getDecorView();
        frames(window, 500);
        searchFor(search, "深夜音乐电台");
        View rooms = page(search).findViewById(R.id.refresh_list_view);
        Host.waitFor(() -> Touch.showing(rooms, "深夜音乐电台") != null, 20);
        search.onBackPressed();                                    // the back key: the history shows the search
        frames(window, 500);
        View history = page(search).findViewById(R.id.custom_history_search_item);
        Touch.tapText(history, "深夜音乐电…");
        Host.waitFor(() -> Touch.showing(rooms, "深夜音乐电台") != null
                && Touch.visiblePart(Touch.showing(rooms, "深夜音乐电台")) != null, 20);
        frames(window, 500);
        View row = Touch.showing(rooms, "深夜音乐电台");
        assertNotNull("the history's search lists no room", row == null ? null : Touch.visiblePart(row));
        owner.close();
    }

    @Test
    public void the语音匹配BannerOnTheRoomsPageOpensTheMatchAfterThePositionsAnswer() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);                 // location allowed, as a user allows it
        Host.feedSignIn("banner-tapper");
        FSMain home = roomsPage("房间");
        View[] match = new View[1];                                          // the strip turns its banners by itself
        Host.waitFor(() -> (match[0] = wholeBanner(home.getWindow().getDecorView(), "banner/match.png")) != null, 20);
        Location fix = new Location(LocationManager.GPS_PROVIDER);           // the phone's fix, new since the start
        fix.setLatitude(22.5230);
        fix.setLongitude(113.9500);
        shadowOf((LocationManager) home.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        while (shadowOf(home).getNextStartedActivity() != null) {             // the screens opened so far
        }
        Object server = FeedStandIn.start();
        java.lang.reflect.Field store = server.getClass().getDeclaredField("store");
        store.setAccessible(true);
        synchronized (store.get(server)) {                                    // the stand-in answers no call meanwhile
            Touch.tap(match[0]);
            assertNull(shadowOf(home).getNextStartedActivity());              // not before the position's answer
        }
        assertEquals(MatchLoadingActivity.class.getName(), nextScreen(home).getComponent().getClassName());
    }

    /**
     * J2's header: 房间's interest grid lies whole with its pictures; a drag up on the list packs it (the packed strip
     * and one 排行榜 row, the list gaining the window), the pack button opens it again, and its 旅行 cell opens the group.
     */
    @Test
    public void the房间HeaderPacksOnADragUpOpensOnItsPackButtonAndAGridCellOpensItsLink() throws Exception {
        LinkdServer.start();
        Host.feedSignIn("header-packer");
        FSMain home = roomsPage("房间");
        View window = home.getWindow().getDecorView();
        GridView grid = window.findViewById(R.id.gv_interest_content);
        Host.waitFor(() -> grid.getChildCount() == 6 && wholePicture(grid.getChildAt(5)), 20);
        assertTrue(wholePicture(grid.getChildAt(0)));
        ListView list = roomList(home.getSupportFragmentManager());
        int listTop = Touch.visiblePart(list).top;
        Touch.swipeUp(list, 0.5f);
        frames(window, 1000);
        assertNull(Touch.visiblePart(grid));                                  // packed: the strip and one 排行榜 row
        assertNull(Touch.visiblePart(window.findViewById(R.id.mainpage_roomlist_top_btns_bottom)));
        assertEquals(1f, window.findViewById(R.id.pack_ins_layout).getAlpha(), 0f);
        assertTrue(Touch.visiblePart(list).top < listTop);
        Touch.tap(window.findViewById(R.id.pack_click_zone));
        frames(window, 1000);
        assertEquals(listTop, Touch.visiblePart(list).top);
        Touch.tap(grid.getChildAt(0));
        assertEquals(SpecialTopicFragmentActivity.class.getName(), nextScreen(home).getComponent().getClassName());
    }

    /** The grid cell's picture is in and whole on the window. */
    private static boolean wholePicture(View cell) {
        SimpleDraweeView picture = cell == null ? null : cell.findViewById(R.id.net_image_view);
        android.graphics.Rect shown = picture == null ? null : Touch.visiblePart(picture);
        return shown != null && shown.width() == picture.getWidth() && shown.height() == picture.getHeight()
                && picture.getHierarchy().hasImage();
    }

    /** Types the text into the search page on the window and taps its 搜索. */
    private static void searchFor(SearchActivity search, String text) {
        ((EditText) page(search).findViewById(R.id.et_search)).setText(text);
        Touch.tap(page(search).findViewById(R.id.tv_search));
    }

    /** The app started, the Me tab, my page at its title bar's right, and its 任务 row's 兑换: experience to coins. */
    private static void exchangeExperience() throws Exception {
        FSMain home = (FSMain) AppStart.launch();
        View window = home.getWindow().getDecorView();
        Host.waitFor(() -> Touch.showing(window, "我") != null, 10);
        Touch.tapText(window, "我");
        Host.waitFor(() -> Touch.showing(window, "编辑资料") != null, 10);
        Thread.sleep(450); // the title bar's buttons take one tap in 400 ms (DebouncedClickListener)
        Touch.tap(((ViewGroup) Touch.showing(window, "编辑资料").getParent()).findViewById(com.yy.huanjulib.R.id.right));
        Activity mine = Robolectric.buildActivity(UserMainFragmentActivity.class, nextScreen(home)).setup().get();
        ShadowToast.reset();
        Thread.sleep(450); // the row's 兑换 shares that 400 ms
        Touch.tap(mine.findViewById(R.id.user_task).findViewById(R.id.itemActionText));
        Host.waitFor(() -> "兑换成功".equals(ShadowToast.getTextOfLatestToast()), 20);
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
    }

    /** The search screen's page on the window. */
    private static View page(SearchActivity search) {
        ViewPager pager = search.findViewById(R.id.search_viewpager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (Touch.visiblePart(pager.getChildAt(i)) != null) {
                return pager.getChildAt(i);
            }
        }
        return null;
    }

    private static View shownStartingWith(View window, String text) {
        View found = startingWith(window, text);
        return found != null && Touch.visiblePart(found) != null ? found : null;
    }

    /** The home after the app's start, on tab 2's page of this title, reached by taps. */
    static FSMain roomsPage(String page) throws Exception {
        // the signed-in user is saved on a worker thread (over an earlier test's); the start restores it from that file
        File saved = new File(RuntimeEnvironment.getApplication().getFilesDir(), "config_using_user.ser");
        long me = UserManager.getUser().id;
        Host.waitFor(() -> FileUtil.readObject(saved) instanceof User && ((User) FileUtil.readObject(saved)).id == me, 10);
        FSMain home = (FSMain) AppStart.launch();
        // a class's first test, in a fresh JVM, signs in on the voice side slowest
        Host.waitFor(RoomListTest::voiceSignedIn, 60);
        View window = home.getWindow().getDecorView();
        Touch.tapText(window, "主页");
        Host.waitFor(() -> Touch.showing(window, page) != null, 10);
        frames(window, 1000);
        Touch.tapText(window, page);
        frames(window, 1000);
        return home;
    }

    /**
     * Runs the window's frames for this long (the host draws each one): a pager's smooth scroll (a tab tapped) ends
     * (while it moves, the pager takes a tap as a drag).
     */
    static void frames(View window, int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** How many of the "paged room" rooms the room list lists. */
    private static int paged(FSMain home) {
        return (int) listed(home.getSupportFragmentManager()).stream().filter(name -> name.startsWith("paged room ")).count();
    }

    /** A room the raw client makes and joins on the stand-in server; returns its id. */
    private static long roomOf(RawClient owner, String name) throws Exception {
        owner.send(393, new Wire.Out().i32(owner.uid).i32(1).str(name));
        long roomId = owner.receive(649).getLong(8);
        owner.send(2953, new Wire.Out().i32(owner.uid).i32(2).i64(roomId).str("").i32(0).str("dev").i32(0).i16(0));
        owner.receive(3209);
        return roomId;
    }

    /** The next screen the app starts from this one, waited for. */
    private static Intent nextScreen(Activity from) throws InterruptedException {
        Host.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null, 10);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }

    /** The voice side is connected for the feed user now signed in (not for the one of an earlier test). */
    private static boolean voiceSignedIn() {
        return LinkdLet.isConnected() && ConfigLet.myUid() == (int) UserManager.getUser().helloUid;
    }

    private static boolean inRoom(long roomId) {
        return RoomSessionManager.getInstance().getCurrentRoom() != null
                && RoomSessionManager.getInstance().getCurrentRoom().getRoomId() == roomId;
    }

    /** A feed user signed in with QQ on the feed stand-in (not the app's user). */
    private static User feedUser(String token) throws Exception {
        AtomicReference<Object> answer = new AtomicReference<>();
        DailyApi.login("qq", token, answer(answer));
        Host.waitFor(() -> answer.get() != null, 20);
        String session = ((LoginResult) answer.get()).data.session;
        answer.set(null);
        DailyApi.getUserInfoById(session, 0, 0, answer(answer));
        Host.waitFor(() -> answer.get() != null, 20);
        return ((UserResult) answer.get()).user;
    }

    private static <T> ApiListener<T> answer(AtomicReference<Object> answer) {
        return new ApiListener<T>() {
            @Override
            public void onResponse(T response) {
                answer.set(response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                answer.set(error);
            }
        };
    }

    /** Scrolls the list by a finger until a row showing this text is on the window, and taps that row. */
    private static void tapRow(ListView list, String text) {
        for (int i = 0; i < 20 && shownRow(list, text) == null; i++) {
            Touch.swipeUp(list, 0.5f);
        }
        View row = shownRow(list, text);
        if (row == null) {
            fail(text + " is not on a shown row");
        }
        Touch.tap(row);
    }

    /** The time on the row of this room, the list scrolled by a finger until that row's name is on the window. */
    private static String shownTime(ListView list, String room) {
        for (int i = 0; i < 20; i++) {
            for (int j = 0; j < list.getChildCount(); j++) {
                TextView name = list.getChildAt(j).findViewById(R.id.item_room_name);
                if (name != null && name.getText().toString().equals(room) && Touch.visiblePart(name) != null) {
                    return ((TextView) list.getChildAt(j).findViewById(R.id.item_room_time)).getText().toString();
                }
            }
            Touch.swipeUp(list, 0.5f);
        }
        fail(room + " is not on a shown row");
        return null;
    }

    /** The list's laid-out row with a text starting with this one on the window; null if none. */
    private static View shownRow(ListView list, String text) {
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            View shown = startingWith(list.getChildAt(i), text);
            if (shown != null && Touch.visiblePart(shown) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static View startingWith(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = startingWith(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static ListView roomList(FragmentManager manager) {
        for (Fragment fragment : manager.getFragments()) {
            ListView list = fragment instanceof MainPageRoomListFragment && fragment.getView() != null
                    ? ((PullToRefreshListView) fragment.getView().findViewById(R.id.room_refresh_listview)).getRefreshableView()
                    : roomList(fragment.getChildFragmentManager());
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    private static ListView friendsList(FragmentManager manager) {
        for (Fragment fragment : manager.getFragments()) {
            ListView list = fragment instanceof FollowNotifyFragment && fragment.getView() != null
                    ? ((PullToRefreshListView) fragment.getView().findViewById(R.id.follow_refresh_listview)).getRefreshableView()
                    : friendsList(fragment.getChildFragmentManager());
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    /** The names of the rooms in the room list fragments' lists under a fragment manager. */
    private static List<String> listed(FragmentManager manager) {
        List<String> names = new ArrayList<>();
        for (Fragment fragment : manager.getFragments()) {
            if (fragment instanceof MainPageRoomListFragment && fragment.getView() != null) {
                collect(fragment.getView(), names);
            }
            names.addAll(listed(fragment.getChildFragmentManager()));
        }
        return names;
    }

    private static void collect(View view, List<String> names) {
        if (view instanceof AdapterView) {
            Adapter adapter = ((AdapterView<?>) view).getAdapter();
            if (adapter instanceof HeaderViewListAdapter) {
                adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
            }
            // getItem indexes the rooms alone; getCount may add the "my room" entrance row
            for (int i = 0; adapter instanceof RoomItemAdapter && i < adapter.getCount(); i++) {
                try {
                    names.add(((RoomItemAdapter) adapter).getItem(i).roomName);
                } catch (IndexOutOfBoundsException e) {
                    break;
                }
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), names);
            }
        }
    }

    /** J1: 推荐's banner strip lies whole on the window over its list, with pictures, and 旅行专题 opens its group. */
    @Test
    public void recommendedPagesBannerStripIsWholeOnTheWindowAndOpensTheTravelGroup() throws Exception {
        LinkdServer.start();
        Host.feedSignIn("travel-banner-tapper");
        FSMain home = roomsPage("推荐");
        View[] travel = new View[1];                               // the strip turns by itself every 3 s
        Host.waitFor(() -> (travel[0] = wholeBanner(home.getWindow().getDecorView(), "banner/travel.png")) != null, 15);
        assertNotNull("no whole 旅行专题 banner on the window", travel[0]);
        assertEquals(Touch.visiblePart(travel[0]), Touch.visiblePart(travel[0].findViewById(R.id.slider_banner_item_image)));
        Touch.tap(travel[0]);
        assertEquals(SpecialTopicFragmentActivity.class.getName(), nextScreen(home).getComponent().getClassName());
    }

    /** The banner page (房间, 推荐) under this view showing that picture, whole on the window; null while none is. */
    private static View wholeBanner(View view, String picture) {
        android.graphics.Rect shown = Touch.visiblePart(view);
        if (view.getTag() instanceof KeyValuePair && ((KeyValuePair) view.getTag()).key.endsWith(picture) && shown != null
                && shown.width() == view.getWidth() && shown.height() == view.getHeight()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = wholeBanner(((ViewGroup) view).getChildAt(i), picture);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
