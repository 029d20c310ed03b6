package com.drarario.daily.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;
import com.android.volley.VolleyError;
import com.drarario.daily.AppStart;
import com.drarario.daily.FSMain;
import com.drarario.daily.FeedStandIn;
import com.drarario.daily.LoginFragmentActivity;
import com.drarario.daily.UIHelper;
import com.drarario.daily.api.model.UserResult;
import com.drarario.daily.api.request.EmptyApiListener;
import com.drarario.daily.hello.DrararioHelloAdapter;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.xiaozu.R;
import com.yy.huanju.chatroom.RoomCreateByNameActivity;
import com.yy.huanju.commonModel.cache.UserInfoUtil;
import com.yy.huanju.contacts.ContactInfoStruct;
import com.yy.huanju.contacts.SimpleContactStruct;
import com.yy.huanju.datatypes.EnhanceSparseArray;
import com.yy.huanju.outlets.ConfigLet;
import com.yy.huanju.outlets.LinkdLet;
import com.yy.huanju.outlets.UserInfoPuller;
import com.yy.huanju.recommond.RecommendRoomAdapter;
import com.yy.huanju.search.SearchModel;
import com.yy.sdk.module.chatroom.IGetRoomListViaUserListener;
import com.yy.sdk.module.chatroom.RoomInfo;
import com.yy.sdk.outlet.GetRoomInfoLet;
import com.yy.sdk.protocol.userinfo.UserExtraInfoFields;
import com.yy.sdk.service.YYService;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import sg.bigo.sdk.network.extra.ExtraConfig;
import standin.Accounts;
import standin.linkd.LinkdServer;
import standin.linkd.Session;
import standin.linkd.Store;
import standin.linkd.Wire;

/**
 * One user, one id on the feed API and the voice linkd; member names, search, and a second login's kick.
 * A reconnect signs the same user in again.
 * After a drop at Home the launcher brings the app back online.
 */
public class OneUserTest extends VoiceTest {
    /**
     * The owner sends 393 with its uid, 1 and the room name, and waits for a 649 answer. The room
     * is then read back from the server's store by the owner's uid.
     */
    private static Store.Room createRoom(LinkdServer server, RawClient owner, String name) throws Exception {
        owner.send(393, new Wire.Out().i32(owner.uid).i32(1).str(name));
        assertNotNull(owner.receive(649));
        return server.store.roomOf(owner.uid);
    }

    /**
     * The lookup uses the current session, a feed user id and a hello uid; callers read result()
     * to tell a hit from a miss.
     */
    private static UserResult feedUser(long id, long helloUid) throws InterruptedException {
        AtomicReference<UserResult> answer = new AtomicReference<>();
        UserManager.getInstance().requestUserInfo(UserManager.getSession(), id, helloUid, new EmptyApiListener<UserResult>() {
            @Override
            public void onResponse(UserResult response) {
                answer.set(response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // An empty UserResult marks the error, so the wait ends at once instead of running
                // out its 20 s.
                answer.set(new UserResult());
            }
        });
        Host.waitFor(() -> answer.get() != null, 20);
        return answer.get();
    }

    @Test
    public void feedAndVoiceNameOneUserAndOtherPhonesHaveFeedProfiles() throws Exception {
        LinkdServer server = LinkdServer.start();
        // Voice is signed out and the test waits until the cookie is invalid. The connection
        // awaited after the feed sign-in is then the one made for this feed user.
        DrararioHelloAdapter.getInstance().logout(null);
        Host.waitFor(() -> !ConfigLet.isCookieValid(), 20);
        Host.feedSignIn("one-id");
        // This bare Activity only gives openUserProfile a context whose started intents the test
        // can read.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        Host.waitFor(() -> LinkdLet.isConnected() && ConfigLet.myUid() == UserManager.getUser().helloUid, 30);
        assertEquals(UserManager.getUser().helloUid, ConfigLet.myUid());

        // a phone on the voice side only, in its own room: "查看资料" on it opens its feed profile
        RawClient peer = new RawClient(server, "one-id-peer");
        Store.Room room = createRoom(server, peer, "peer's room");
        DrararioHelloAdapter.getInstance().openUserProfile(screen, 0, peer.uid, 0);
        AtomicReference<Intent> opened = new AtomicReference<>();
        // getNextStartedActivity removes the intent it returns. compareAndSet keeps the first one
        // seen, and later polls just find it set.
        Host.waitFor(() -> opened.get() != null || opened.compareAndSet(null, shadowOf(screen).getNextStartedActivity())
                && opened.get() != null, 20);
        // The profile's feed id comes from the intent extra, defaulting to 0; hello uid 0 is
        // passed with it.
        UserResult profile = feedUser(opened.get().getLongExtra(UIHelper.PARAM_USER_ID, 0), 0);
        assertEquals("one-id-peer", profile.user.displayName);
        assertEquals(peer.uid, profile.user.helloUid);
        // Feed id 0 with a hello uid no user has must give a failed result.
        assertFalse(feedUser(0, 99999999L).result());

        // the profile's room entry asks the linkd for the rooms of its hello uid
        AtomicReference<Map> rooms = new AtomicReference<>();
        GetRoomInfoLet.pullRoomsViaUsersList(new int[] {(int) profile.user.helloUid}, new IGetRoomListViaUserListener() {
            @Override
            public void onGetRoomListViaUserReturn(Map roomInfo) {
                rooms.set(roomInfo);
            }

            @Override
            public void onGetRoomListViaUserError(int errorNo) {
                // A failure stores an empty map, which ends the wait; the lookup of peer.uid then
                // finds nothing and the test fails there.
                rooms.set(Collections.emptyMap());
            }

            @Override
            public IBinder asBinder() {
                return null;
            }
        });
        Host.waitFor(() -> rooms.get() != null, 20);
        // The returned map is keyed by the owner's uid and holds the RoomInfo of that owner's
        // room.
        assertEquals(room.id, ((RoomInfo) rooms.get().get(peer.uid)).roomId);
        peer.close();
    }

    @Test
    public void roomMembersAreNamedAndSearchFindsRoomsAndUsersByPartOfTheName() throws Exception {
        LinkdServer server = LinkdServer.start();
        FeedStandIn.start();
        assertEquals(0, Host.signIn("names-me"));
        RawClient guest = new RawClient(server, "names-guest");
        Store.Room room = createRoom(server, guest, "Evening Songs");

        // the seat menu's gift board waits for the member's info; the member list asks for chosen fields
        AtomicReference<SimpleContactStruct> info = new AtomicReference<>();
        // Both failure callbacks leave their reference null, so a failed lookup shows up as the 20
        // s wait running out.
        UserInfoUtil.getInstance().getUserInfoByUid(guest.uid, 0, true, new UserInfoUtil.OnGetSingleUserInfoCallback() {
            @Override
            public void OnGetUserInfo(SimpleContactStruct struct) {
                info.set(struct);
            }

            @Override
            public void OnGetUserInfoFailed(int error) {
            }
        });
        AtomicReference<EnhanceSparseArray<ContactInfoStruct>> members = new AtomicReference<>();
        // Only the NAME field is requested, matching what the member list asks for.
        UserInfoPuller.instance().pullUserV2(new int[] {guest.uid}, Collections.singletonList(UserExtraInfoFields.NAME),
                new UserInfoPuller.IPullUserInfoListener() {
                    @Override
                    public void onPullDone(EnhanceSparseArray<ContactInfoStruct> contacts) {
                        members.set(contacts);
                    }

                    @Override
                    public void onPullFailed(int result) {
                    }
                });
        Host.waitFor(() -> info.get() != null && members.get() != null, 20);
        assertEquals("names-guest", info.get().nickname);
        assertEquals("names-guest", members.get().get(guest.uid).name);

        SearchModel search = new SearchModel();
        AtomicReference<List<String>> hot = new AtomicReference<>();
        search.setOnUpdateViewCallBack(new SearchModel.DefaultUpdateViewCallBack() {
            @Override
            public void onUpdateTagView(List<String> hotKeys) {
                hot.set(hotKeys);
            }
        });
        search.getTags();
        // Both search terms are partial and lowercase: "evening s" must match "Evening Songs", and
        // "es-gue" lies inside "names-guest".
        search.searchRoom("evening s");
        search.searchUser("es-gue");
        // All three answers must be in before any check, since the tag, room and user searches
        // finish independently.
        Host.waitFor(() -> hot.get() != null && !search.getRoomInfos().isEmpty() && !search.getUserInfos().isEmpty(), 20);
        assertFalse(hot.get().isEmpty());
        assertEquals(room.id, search.getRoomInfos().get(0).roomId);
        assertEquals(guest.uid, search.getUserInfos().get(0).uid);
        guest.close();
    }

    @Test
    public void recommendedRoomsListTheRoomsOnTheVoiceSide() throws Exception {
        LinkdServer server = LinkdServer.start();
        RawClient owner = new RawClient(server, "hot-owner");
        RawClient guest = new RawClient(server, "hot-guest");
        Store.Room room = createRoom(server, owner, "hot and recommended");
        // Owner and guest each send the 2953 form with 2 in its second field and wait for 3209.
        // The room then holds both members before the viewer signs in.
        for (RawClient member : Arrays.asList(owner, guest)) {
            member.send(2953, new Wire.Out().i32(member.uid).i32(2).i64(room.id).str("").i32(0).str("dev").i32(0).i16(0));
            assertNotNull(member.receive(3209));
        }
        Host.feedSignIn("hot-viewer");
        FSMain home = (FSMain) AppStart.launch();
        Host.waitFor(LinkdLet::isConnected, 30);
        ((ViewPager) home.findViewById(R.id.jazzy_pager)).setCurrentItem(2);
        View page = home.getWindow().getDecorView();
        // The room's name must appear exactly twice among the bound rows; the assert message
        // prints the whole list to help diagnose a miss.
        Host.waitFor(() -> Collections.frequency(listed(page), "hot and recommended") == 2, 20);
        assertEquals(listed(page).toString(), 2, Collections.frequency(listed(page), "hot and recommended"));
        owner.close();
        guest.close();
    }

    /** The texts of the recommended page's list (hot rooms, recommended rooms, users), each row bound as it is shown. */
    private static List<String> listed(View view) {
        // Only RecyclerViews with a RecommendRoomAdapter add text. For those, a holder is created
        // and bound for every adapter position, so rows that are not laid out still count. The
        // child walk below only looks for nested recyclers, so laid-out rows are not counted
        // twice.
        List<String> texts = new ArrayList<>();
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof RecommendRoomAdapter) {
            RecyclerView.Adapter adapter = ((RecyclerView) view).getAdapter();
            for (int i = 0; i < adapter.getItemCount(); i++) {
                RecyclerView.ViewHolder row = adapter.createViewHolder((RecyclerView) view, adapter.getItemViewType(i));
                adapter.bindViewHolder(row, i);
                texts(row.itemView, texts);
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(listed(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    /**
     * A depth-first walk: a TextView's own text first, then its children's text, so Button and
     * EditText text is collected too.
     */
    private static void texts(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    @Test
    public void aReconnectInTheBackgroundSignsTheSameUserIn() throws Exception {
        LinkdServer server = LinkdServer.start();
        Host.feedSignIn("reconnect-me");
        FSMain home = (FSMain) AppStart.launch();
        Host.waitFor(() -> LinkdLet.isConnected() && ConfigLet.myUid() == UserManager.getUser().helloUid, 30);
        int uid = ConfigLet.myUid();
        assertEquals(UserManager.getUser().helloUid, uid);
        Instrumentation app = InstrumentationRegistry.getInstrumentation();
        // Pausing and stopping the home screen puts the app in the background before the drop.
        app.callActivityOnPause(home);
        app.callActivityOnStop(home);
        // a while in the background, then the connection drops: the app asks the LBS for the linkd again, with its
        // uid and cookie, and the reconnect alarm's start connects
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // The account count is taken before the drop, so a reconnect that created a new user would
        // show as a larger count.
        int users = Accounts.users().size();
        server.sessionOf(uid).close();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ALARM_SERVICE));
        AtomicReference<Intent> reconnect = new AtomicReference<>();
        // The drop must schedule an alarm whose intent has the reconnect action; meanwhile the
        // link must stay down.
        Host.waitFor(() -> reconnect.get() != null || reconnect.compareAndSet(null, reconnectAlarm(alarms))
                && reconnect.get() != null, 20);
        assertFalse(LinkdLet.isConnected());
        // the alarm goes off 2.5 minutes later
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150000));
        Robolectric.buildService(YYService.class, reconnect.get()).create().startCommand(0, 1);
        Host.waitFor(() -> LinkdLet.isConnected() && server.sessionOf(ConfigLet.myUid()) != null, 30);
        assertEquals(uid, ConfigLet.myUid());
        assertNotNull(server.sessionOf(uid));
        // An unchanged count shows the reconnect reused the existing account.
        assertEquals("no new user signed in", users, Accounts.users().size());
    }

    @Test
    public void theLauncherBringsTheAppBackOnlineAfterADropAtHome() throws Exception {
        LinkdServer server = LinkdServer.start();
        Host.feedSignIn("relaunch-me");
        FSMain home = (FSMain) AppStart.launch();
        Host.waitFor(() -> LinkdLet.isConnected() && ConfigLet.myUid() == UserManager.getUser().helloUid, 30);
        int uid = ConfigLet.myUid();
        Instrumentation app = InstrumentationRegistry.getInstrumentation();
        app.callActivityOnPause(home);
        app.callActivityOnStop(home);
        // the connection drops at Home: the background's retry is the reconnect alarm, 2.5 minutes away
        Session dropped = server.sessionOf(uid);
        dropped.close();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ALARM_SERVICE));
        Host.waitFor(() -> reconnectAlarm(alarms) != null, 20);
        assertNotNull(reconnectAlarm(alarms));
        assertFalse(LinkdLet.isConnected());
        // the launcher icon: its MAIN/LAUNCHER intent, as a phone starts it, to the home screen
        AppStart.launch();
        Host.waitFor(() -> LinkdLet.isConnected() && server.sessionOf(uid) != null, 15);
        assertTrue("not back online", LinkdLet.isConnected());
        assertEquals(uid, ConfigLet.myUid());
        assertTrue("no login of the same uid", server.sessionOf(uid) != null && server.sessionOf(uid) != dropped);
    }

    /**
     * Returns the saved intent of the first scheduled alarm whose action is RECONNECT_ACTION, or
     * null if there is none. Calling equals on the constant also handles an intent without an
     * action.
     */
    private static Intent reconnectAlarm(ShadowAlarmManager alarms) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (ExtraConfig.RECONNECT_ACTION.equals(intent.getAction())) {
                return intent;
            }
        }
        return null;
    }

    @Test
    public void aCloseBroadcastFromAnotherAppLeavesTheScreenOpen() throws Exception {
        LinkdServer.start();
        Host.feedSignIn("close-other");
        FSMain home = (FSMain) AppStart.launch();
        Host.waitFor(LinkdLet::isConnected, 30);
        // another installed app sends the app's close action: the user's home screen stays, it does not vanish
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        other.applicationInfo = new ApplicationInfo();
        other.applicationInfo.packageName = other.packageName;
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).installPackage(other);
        app.createPackageContext(other.packageName, 0).sendBroadcast(new Intent("com.drarario.xiaozu.CLOSE_ACTION"));
        // Idling the main looper delivers the broadcast before the finishing check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("the home screen finished", home.isFinishing());
    }

    @Test
    public void aSecondLoginOfTheAccountKicksTheFirstToTheLoginScreen() throws Exception {
        LinkdServer server = LinkdServer.start();
        assertEquals(0, Host.signIn("kick-first"));
        // The open create screen is where the test reads the intent the kick starts.
        RoomCreateByNameActivity screen = Robolectric.buildActivity(RoomCreateByNameActivity.class).setup().get();
        // The second client logs in with the first user's account name; the check below confirms
        // the server maps it to the same uid.
        RawClient second = new RawClient(server, server.store.user(ConfigLet.myUid()).account);
        assertEquals(ConfigLet.myUid(), second.uid);
        AtomicReference<Intent> next = new AtomicReference<>();
        Host.waitFor(() -> next.get() != null || next.compareAndSet(null, shadowOf(screen).getNextStartedActivity())
                && next.get() != null, 20);
        // The kicked app must start the login screen.
        assertEquals(LoginFragmentActivity.class.getName(), next.get().getComponent().getClassName());
        second.close();
    }
}
