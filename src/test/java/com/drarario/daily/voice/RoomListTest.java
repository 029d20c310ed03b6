package com.drarario.daily.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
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
import com.drarario.daily.api.DailyApi;
import com.drarario.daily.api.model.LoginResult;
import com.drarario.daily.api.model.User;
import com.drarario.daily.api.model.UserResult;
import com.drarario.daily.api.request.ApiListener;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.xiaozu.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yy.huanju.chatroom.ChatroomActivity;
import com.yy.huanju.commonView.FragmentContainerActivity;
import com.yy.huanju.mainpage.MainPageRoomListFragment;
import com.yy.huanju.mainpage.RoomItemAdapter;
import com.yy.huanju.manager.room.RoomSessionManager;
import com.yy.huanju.outlets.ConfigLet;
import com.yy.huanju.outlets.LinkdLet;
import com.yy.huanju.settings.FollowNotifyFragment;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import standin.linkd.LinkdServer;
import standin.linkd.Wire;

/**
 * J2: signed in, tab 2's room list (its sub-tab 1) shows a room another user made on the stand-in server, once.
 * J8/J19: with a room of my own in the list's first row, each listed room opens from its row, and its report
 * page names its owner. J3/J29: the friends page (sub-tab 0) shows a followed user in a room, and the rewards
 * exchange is answered for the signed-in user.
 */
public class RoomListTest extends VoiceTest {
    @Test
    public void tabTwoListsAnotherUsersRoom() throws Exception {
        RawClient host = new RawClient(LinkdServer.start(), "list-host");
        host.send(393, new Wire.Out().i32(host.uid).i32(1).str("listed room"));
        long roomId = host.receive(649).getLong(8);
        host.send(2953, new Wire.Out().i32(host.uid).i32(2).i64(roomId).str("").i32(0).str("dev").i32(0).i16(0));
        host.receive(3209);
        Host.feedSignIn("room-lister");

        FSMain home = (FSMain) AppStart.launch();
        Host.waitFor(RoomListTest::voiceSignedIn, 30);
        ((ViewPager) home.findViewById(R.id.jazzy_pager)).setCurrentItem(2);
        Host.waitFor(() -> home.findViewById(R.id.mainpage_pager) != null, 10);
        ((ViewPager) home.findViewById(R.id.mainpage_pager)).setCurrentItem(1);
        Host.waitFor(() -> listed(home.getSupportFragmentManager()).contains("listed room"), 20);
        assertEquals(listed(home.getSupportFragmentManager()).toString(), 1,
                Collections.frequency(listed(home.getSupportFragmentManager()), "listed room"));
        host.close();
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
        FSMain home = (FSMain) AppStart.launch();
        Host.waitFor(RoomListTest::voiceSignedIn, 30);
        ((ViewPager) home.findViewById(R.id.jazzy_pager)).setCurrentItem(2);
        Host.waitFor(() -> home.findViewById(R.id.mainpage_pager) != null, 10);
        ((ViewPager) home.findViewById(R.id.mainpage_pager)).setCurrentItem(1);
        Host.waitFor(() -> listed(home.getSupportFragmentManager()).containsAll(
                Arrays.asList("guest room A", "guest room B")), 20);

        tapRow(roomList(home.getSupportFragmentManager()), "guest room A");
        Host.waitFor(() -> inRoom(roomA), 20);
        assertTrue(inRoom(roomA));
        assertEquals(ChatroomActivity.class.getName(), nextScreen(home).getComponent().getClassName());
        RoomSessionManager.getInstance().logoutRoom();
        Host.waitFor(() -> RoomSessionManager.getInstance().getCurrentRoom() == null, 10);

        tapRow(roomList(home.getSupportFragmentManager()), "guest room B");
        Host.waitFor(() -> inRoom(roomB), 20);
        assertTrue(inRoom(roomB));
        Intent chatroom = nextScreen(home);
        assertEquals(ChatroomActivity.class.getName(), chatroom.getComponent().getClassName());
        ChatroomActivity room = Robolectric.buildActivity(ChatroomActivity.class, chatroom).setup().get();
        room.findViewById(R.id.topbar_right_child_layout).performClick();
        String reportItem = room.getString(R.string.chatroom_more_report);
        Host.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), reportItem) != null, 10);
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), reportItem);
        Intent report = shadowOf(room).getNextStartedActivity();
        assertNotNull(report);
        String url = report.getStringExtra("web_online_url");
        assertTrue(url, url.contains("room_complain&uid=" + ownerB.uid + "&"));
        ownerA.close();
        ownerB.close();
    }

    @Test
    public void friendsPageShowsAFollowedUserInARoomAndTheRewardsExchangeAnswersMe() throws Exception {
        LinkdServer server = LinkdServer.start();
        FeedStandIn.start();
        // one user on both stand-ins: the feed user's voice identity is "feed:" + its feed account
        User friend = feedUser("friend-in-room");
        RawClient friendVoice = new RawClient(server, "feed:qq:friend-in-room");
        assertEquals(friend.helloUid, friendVoice.uid);
        long friendsRoom = roomOf(friendVoice, "friends room");
        Host.feedSignIn("follower");
        AtomicReference<Object> followed = new AtomicReference<>();
        DailyApi.followUser(UserManager.getSession(), "user", friend.id, answer(followed));
        Host.waitFor(() -> followed.get() != null, 20);

        FSMain home = (FSMain) AppStart.launch();
        Host.waitFor(RoomListTest::voiceSignedIn, 30);
        ((ViewPager) home.findViewById(R.id.jazzy_pager)).setCurrentItem(2);
        Host.waitFor(() -> home.findViewById(R.id.mainpage_pager) != null, 10);
        ((ViewPager) home.findViewById(R.id.mainpage_pager)).setCurrentItem(0);
        Host.waitFor(() -> friendsRoomIcon(home, friend.displayName) != null
                && friendsRoomIcon(home, friend.displayName).getVisibility() == View.VISIBLE, 20);
        View inRoomIcon = friendsRoomIcon(home, friend.displayName);
        assertNotNull(inRoomIcon);
        assertEquals(View.VISIBLE, inRoomIcon.getVisibility());
        inRoomIcon.performClick();
        Host.waitFor(() -> inRoom(friendsRoom), 20);
        assertTrue(inRoom(friendsRoom));
        RoomSessionManager.getInstance().logoutRoom();
        Host.waitFor(() -> RoomSessionManager.getInstance().getCurrentRoom() == null, 10);

        // the rewards page (the app's OPEN_MAIN_REWARD action): exchanging coins the user does not have
        home.onNewIntent(new Intent("com.drarario.xiaozu.OPEN_MAIN_REWARD"));
        Intent rewards = shadowOf(home).getNextStartedActivity();
        assertNotNull(rewards);
        FragmentContainerActivity page = Robolectric.buildActivity(FragmentContainerActivity.class, rewards).setup().get();
        ListView goods = page.findViewById(R.id.rechangeList);
        Host.waitFor(() -> goods.getAdapter() != null && goods.getAdapter().getCount() > 0, 20);
        goods.performItemClick(null, 0, 0);
        Host.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10);
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((AlertDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.waitFor(() -> "金币不足".equals(ShadowToast.getTextOfLatestToast()), 20);
        assertEquals("金币不足", ShadowToast.getTextOfLatestToast());
        friendVoice.close();
    }

    /** A room the raw client makes and joins on the stand-in server; returns its id. */
    private static long roomOf(RawClient owner, String name) throws Exception {
        owner.send(393, new Wire.Out().i32(owner.uid).i32(1).str(name));
        long roomId = owner.receive(649).getLong(8);
        owner.send(2953, new Wire.Out().i32(owner.uid).i32(2).i64(roomId).str("").i32(0).str("dev").i32(0).i16(0));
        owner.receive(3209);
        return roomId;
    }

    /** The next screen the app starts, waited for. */
    private static Intent nextScreen(FSMain home) throws InterruptedException {
        Host.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null, 10);
        Intent next = shadowOf(home).getNextStartedActivity();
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

    /** Taps the list's row that shows this text, at the row's own position. */
    private static void tapRow(ListView list, String text) {
        int position = positionShowing(list, text);
        if (position < 0) {
            fail(text + " is not on a row");
        }
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
    }

    /** The list position whose row, as the list's adapter makes it, shows this text; -1 if none. */
    private static int positionShowing(ListView list, String text) {
        for (int position = 0; list != null && position < list.getCount(); position++) {
            if (shows(list.getAdapter().getView(position, null, list), text)) {
                return position;
            }
        }
        return -1;
    }

    private static boolean shows(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private static void tap(View view, String text) {
        for (View v = find(view, text); v != null; v = (View) v.getParent()) {
            if (v.hasOnClickListeners()) {
                v.performClick();
                return;
            }
        }
        fail(text + " is not shown");
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static ListView roomList(FragmentManager manager) {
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

    /** The in-room icon on the friends page's row of this name, or null. */
    private static View friendsRoomIcon(FSMain home, String name) {
        ListView list = friendsList(home.getSupportFragmentManager());
        int position = positionShowing(list, name);
        return position < 0 ? null : list.getAdapter().getView(position, null, list).findViewById(R.id.item_friend_room_icon_animation);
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
}
