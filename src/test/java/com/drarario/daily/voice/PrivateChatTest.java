package com.drarario.daily.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;
import com.drarario.daily.AppStart;
import com.drarario.daily.FSMain;
import com.drarario.daily.UIHelper;
import com.drarario.daily.im.MessageChatListView;
import com.drarario.daily.im.MessageImFragment;
import com.drarario.xiaozu.R;
import com.yy.huanju.chat.TimelineActivity;
import com.yy.huanju.datatypes.YYMessage;
import com.yy.huanju.datatypes.YYNoticeMessage;
import com.yy.huanju.outlets.ConfigLet;
import com.yy.huanju.outlets.LinkdLet;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import sg.bigo.sdk.message.BigoMessageSdk;
import sg.bigo.sdk.message.datatype.BigoMessage;
import sg.bigo.sdk.message.service.protocol.GetMessagesReq;
import sg.bigo.sdk.message.service.protocol.GetMessagesRes;
import sg.bigo.sdk.message.service.protocol.MessageFromUser;
import sg.bigo.sdk.message.service.protocol.TextChatPacket;
import standin.Accounts;
import standin.linkd.LinkdServer;
import standin.linkd.Wire;

/**
 * J32 from the home screen: texts typed on a chat screen reach the other user, also a feed user who signs in on the
 * voice side later; the other user's texts come back; the Messages tab names the chat's user.
 */
public class PrivateChatTest extends VoiceTest {
    @Test
    public void textsTypedOnTheChatScreenReachThePeerAndAnEmptyOneIsRefused() throws Exception {
        RawClient peer = new RawClient(LinkdServer.start(), "chat-reader");
        FSMain home = signedInHome("chat-writer");
        UIHelper.openTimeline(home, peer.uid, null);
        TimelineActivity chat = Robolectric.buildActivity(TimelineActivity.class, shadowOf(home).getNextStartedActivity())
                .setup().get();
        EditText input = chat.findViewById(R.id.et_content);
        for (String text : new String[] {"first text", "", "second text"}) {
            input.setText(text);
            assertEquals(!text.isEmpty(), chat.findViewById(R.id.ib_send).isEnabled());
            chat.findViewById(R.id.ib_send).performClick();
            Host.waitFor(() -> false, 1);
        }
        peer.receive(21920);
        peer.receive(21920);
        GetMessagesReq fetch = new GetMessagesReq();
        fetch.uid = peer.uid;
        fetch.serviceType = 1;
        fetch.count = 10;
        peer.send(GetMessagesReq.URI, new Wire.Out().put(fetch));
        GetMessagesRes inbox = new GetMessagesRes();
        inbox.unmarshall(peer.receive(GetMessagesRes.URI));
        assertEquals(2, inbox.messages.size());
        assertEquals(ConfigLet.myUid(), inbox.messages.get(0).fromUid);
        assertTrue(new String(inbox.messages.get(0).content, StandardCharsets.UTF_8).contains("first text"));
        assertTrue(new String(inbox.messages.get(1).content, StandardCharsets.UTF_8).contains("second text"));
        peer.close();
    }

    @Test
    public void textsFromThePeerNotifyListTheChatWithItsUnreadCountAndShowInIt() throws Exception {
        RawClient peer = new RawClient(LinkdServer.start(), "chat-sender");
        FSMain home = signedInHome("chat-receiver");
        UIHelper.openTimeline(home, peer.uid, null);
        Robolectric.buildActivity(TimelineActivity.class, shadowOf(home).getNextStartedActivity()).setup().pause().stop()
                .destroy();
        Instrumentation app = InstrumentationRegistry.getInstrumentation();
        app.callActivityOnPause(home);
        app.callActivityOnStop(home);
        send(peer, 1, "hello one");
        send(peer, 2, "hello two");
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Host.waitFor(() -> !shadowOf(notifications).getAllNotifications().isEmpty(), 20);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());

        app.callActivityOnRestart(home);
        app.callActivityOnStart(home);
        app.callActivityOnResume(home);
        ((ViewPager) home.findViewById(R.id.jazzy_pager)).setCurrentItem(3);
        Host.waitFor(() -> messagesTab(home.getSupportFragmentManager()) != null, 10);
        MessageChatListView rows = messagesTab(home.getSupportFragmentManager()).chatListView;
        int row = 0;
        while (row < rows.getAdapter().getCount() - 1 && rows.getItem(row).toUid != peer.uid) {
            row++;
        }
        assertEquals(peer.uid, rows.getItem(row).toUid);
        assertEquals("hello two", rows.getItem(row).content);
        assertEquals("2", rows.getItem(row).extra);
        rows.performItemClick(null, row, row);
        TimelineActivity chat = Robolectric.buildActivity(TimelineActivity.class, shadowOf(home).getNextStartedActivity())
                .setup().get();
        Host.waitFor(() -> shown(chat).size() == 2, 10);
        assertEquals("[hello one, hello two]", shown(chat).toString());
        send(peer, 3, "hello three");
        Host.waitFor(() -> shown(chat).size() == 3, 10);
        assertEquals("hello three", shown(chat).get(2));
        peer.close();
    }

    @Test
    public void textsToAFeedUserNotOnTheVoiceSideWaitForHerAndHerChatRowIsNamed() throws Exception {
        LinkdServer server = LinkdServer.start();
        FSMain home = signedInHome("chat-to-feed");
        // the seeded feed user 小树, who has not signed in on the voice side
        int her = Accounts.uid("feed:seed:小树", "小树");
        assertNull(server.store.user(her));
        UIHelper.openTimeline(home, her, null);
        ActivityController<TimelineActivity> screen = Robolectric.buildActivity(TimelineActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        EditText input = screen.get().findViewById(R.id.et_content);
        for (String text : new String[] {"first to her", "second to her"}) {
            input.setText(text);
            screen.get().findViewById(R.id.ib_send).performClick();
            Host.waitFor(() -> false, 1);
        }
        Host.waitFor(() -> statuses(her).equals("[3, 3]"), 20);
        assertEquals("[3, 3]", statuses(her));
        screen.pause().stop().destroy();

        ((ViewPager) home.findViewById(R.id.jazzy_pager)).setCurrentItem(3);
        Host.waitFor(() -> messagesTab(home.getSupportFragmentManager()) != null, 10);
        MessageChatListView rows = messagesTab(home.getSupportFragmentManager()).chatListView;
        Host.waitFor(() -> "小树".equals(rowName(rows, her)), 10);
        assertEquals("小树", rowName(rows, her));

        // she signs in and fetches both
        RawClient she = new RawClient(server, "feed:seed:小树");
        assertEquals(her, she.uid);
        GetMessagesReq fetch = new GetMessagesReq();
        fetch.uid = she.uid;
        fetch.serviceType = 1;
        fetch.count = 10;
        she.send(GetMessagesReq.URI, new Wire.Out().put(fetch));
        GetMessagesRes inbox = new GetMessagesRes();
        inbox.unmarshall(she.receive(GetMessagesRes.URI));
        assertEquals(2, inbox.messages.size());
        assertTrue(new String(inbox.messages.get(0).content, StandardCharsets.UTF_8).contains("first to her"));
        assertTrue(new String(inbox.messages.get(1).content, StandardCharsets.UTF_8).contains("second to her"));
        she.close();
    }

    /** The send states of the chat's messages (3: acknowledged, 4: failed). */
    private static String statuses(int uid) {
        List<Byte> states = new ArrayList<>();
        for (BigoMessage message : BigoMessageSdk.getChatMessages(uid & 0xffffffffL)) {
            states.add(message.status);
        }
        return states.toString();
    }

    /** The name the Messages tab's row of a chat shows, bound as the list shows it; null while it has no row. */
    private static String rowName(MessageChatListView rows, int uid) {
        for (int row = 0; row < rows.getAdapter().getCount(); row++) {
            if (rows.getItem(row).toUid == uid) {
                View view = rows.getAdapter().getView(row, null, rows);
                return ((TextView) ((ViewGroup) ((ViewGroup) view).getChildAt(0)).getChildAt(0)).getText().toString();
            }
        }
        return null;
    }

    private static FSMain signedInHome(String account) throws Exception {
        Host.feedSignIn(account);
        FSMain home = (FSMain) AppStart.launch();
        Host.waitFor(LinkdLet::isConnected, 60);
        assertTrue(LinkdLet.isConnected());
        return home;
    }

    /** A text as the message SDK's sender packs it (one-to-one chat type 1, its session id the receiver's uid). */
    private static void send(RawClient peer, int seq, String text) throws Exception {
        TextChatPacket packet = new TextChatPacket();
        packet.senderName = text;
        MessageFromUser message = new MessageFromUser();
        message.content = new byte[packet.size()];
        packet.marshall(ByteBuffer.wrap(message.content).order(ByteOrder.LITTLE_ENDIAN));
        message.appId = ConfigLet.appId();
        message.senderUid = peer.uid;
        message.sendSeqId = seq;
        message.sessionId = ConfigLet.myUid() & 0xffffffffL;
        message.chatType = 1;
        message.msgType = 1;
        message.serviceType = 1;
        peer.send(MessageFromUser.URI, new Wire.Out().put(message));
        assertFalse(peer.receive(672) == null);
    }

    private static MessageImFragment messagesTab(FragmentManager manager) {
        for (Fragment fragment : manager.getFragments()) {
            MessageImFragment found = fragment instanceof MessageImFragment ? (MessageImFragment) fragment
                    : messagesTab(fragment.getChildFragmentManager());
            if (found != null && found.chatListView != null) {
                return found;
            }
        }
        return null;
    }

    /** The texts of the messages the chat screen lists (not its local notice). */
    private static List<String> shown(TimelineActivity chat) {
        List<String> texts = new ArrayList<>();
        ListView list = chat.findViewById(R.id.lv_chat);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof YYMessage && !(list.getAdapter().getItem(i) instanceof YYNoticeMessage)) {
                texts.add(((YYMessage) list.getAdapter().getItem(i)).content);
            }
        }
        return texts;
    }
}
