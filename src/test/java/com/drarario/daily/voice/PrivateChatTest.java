/*
 * End-to-end Robolectric tests of the one-to-one chat screen. Most tests start a LinkdServer, sign
 * a feed account in through signedInHome, open the chat from the match tab's first card, and drive
 * TimelineActivity by touch. A RawClient signed in as the card's user plays the other side: it
 * reads its inbox with inboxOf and sends texts, voice messages and pictures through send,
 * sendVoice and sendPicture, which pack them as the message SDK does. The private helpers at the
 * bottom read what the screen shows: list rows, send states from the SDK's message store, drawn
 * pixels and playback icons. Host.waitFor and the Touch gestures advance the main looper, and so
 * does the test's time.
 */
package com.drarario.daily.voice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;
import com.drarario.daily.AppStart;
import com.drarario.daily.FSMain;
import com.drarario.daily.UIHelper;
import com.drarario.daily.api.DailyApi;
import com.drarario.daily.api.model.Tag;
import com.drarario.daily.api.model.TagsResult;
import com.drarario.daily.host.HostMediaStore;
import com.drarario.daily.host.Touch;
import com.drarario.daily.im.MessageChatListView;
import com.drarario.daily.im.MessageImFragment;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.widget.CircleProgressWithNum;
import com.drarario.xiaozu.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.samples.zoomable.ZoomableDraweeView;
import com.sun.net.httpserver.HttpServer;
import com.yy.huanju.chat.TimelineActivity;
import com.yy.huanju.chat.message.TimelineAdapter;
import com.yy.huanju.chat.message.picture.PictureViewerActivityV2;
import com.yy.huanju.chat.message.picture.PicturePreviewActivity;
import com.yy.huanju.chat.message.picture.PictureViewerActivityV2;
import com.yy.huanju.content.util.ChatUtils;
import com.yy.huanju.datatypes.YYMessage;
import com.yy.huanju.datatypes.YYNoticeMessage;
import com.yy.huanju.datatypes.YYPictureMessage;
import com.yy.huanju.datatypes.YYVoiceMessage;
import com.yy.huanju.outlets.ConfigLet;
import com.yy.huanju.outlets.LinkdLet;
import com.yy.sdk.http.HttpSharePrefManager;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;
import sg.bigo.sdk.message.BigoMessageSdk;
import sg.bigo.sdk.message.datatype.BigoMessage;
import sg.bigo.sdk.message.service.protocol.ChatMessage;
import sg.bigo.sdk.message.service.protocol.GetMessagesReq;
import sg.bigo.sdk.message.service.protocol.GetMessagesRes;
import sg.bigo.sdk.message.service.protocol.MessageFromUser;
import sg.bigo.sdk.message.service.protocol.TextChatPacket;
import standin.Accounts;
import standin.linkd.LinkdServer;
import standin.linkd.Wire;

/**
 * J32 from the home screen: a chat opened from the match tab (J34) shows the match card above the texts typed and
 * tapped out there, which reach the other user, and her replies; a photo taken and a picture from the album, previewed
 * and sent there, reach her too (P-17), and open in the viewer (one whose HTTPS upload is refused is not sent again in
 * plaintext); voice messages held and sent there reach her (a tap
 * too short shows its hint), a sent one and hers play to their end (a take slid away and let go
 * before sends nothing, nor once the chat is left), and pictures she sends show and open in the viewer; a feed user who signs in on the voice side later gets
 * hers; texts received at Home notify (also after a match card came in); the Messages tab names the chat's user.
 */
public class PrivateChatTest extends VoiceTest {
    /**
     * Follows two seeded topics, then opens the chat from the match tab. Checks the match card's
     * title, avatars, match value and shared topics. Types two texts with an empty one between
     * them and reads both back from the peer's inbox. Then the peer replies twice, and the test
     * checks the list's order and that each text row is wholly on the window.
     */
    @Test
    public void aChatOpenedFromTheMatchTabShowsTheMatchCardAboveTwoTextsAndTwoReplies() throws Exception {
        // The server is up before signedInHome, which waits up to 60 s for LinkdLet to report a
        // connection.
        LinkdServer server = LinkdServer.start();
        FSMain home = signedInHome("chat-writer");
        // she follows what the seed's 小树 follows (日常, 旅行), as the topic picker saves it
        AtomicReference<Object> answer = new AtomicReference<>();
        // The listener stores the categories answer in the shared reference, and waitFor polls
        // until it is set. getAndSet(null) below clears it, so the wait after the follow call
        // passes only on that call's own answer.
        DailyApi.getHomeCategories(UserManager.getSession(), Host.listener(answer));
        Host.waitFor(() -> answer.get() != null, 10);
        ArrayList<Long> follows = new ArrayList<>();
        // Keeps the ids of the two topic names. A name missing from the answer simply leaves its
        // id out of the follow list.
        for (Tag tag : ((TagsResult) answer.getAndSet(null)).tags) {
            if (tag.tagName.equals("日常") || tag.tagName.equals("旅行")) {
                follows.add(tag.tagId);
            }
        }
        // The follows are saved before the match tab is opened, because the card is checked below
        // for both topic names.
        DailyApi.batchFollowTags(UserManager.getSession(), follows, Host.listener(answer));
        Host.waitFor(() -> answer.get() != null, 10);
        Intent open = chatFromTheMatchTab(home);
        // The chat id extra is turned into the other user's uid. A missing extra falls back to
        // chat id 0.
        int uid = ChatUtils.getUidFromChatId(open.getLongExtra("extra_chat_id", 0));
        // The account key is built from the seeded name that Accounts gives for that uid. The uid
        // assertion that follows confirms the RawClient is the chat's other side.
        RawClient peer = new RawClient(server, "feed:seed:" + Accounts.users().get(uid));
        assertEquals(uid, peer.uid);
        // setup() takes the activity through create, start and resume, so the list is live before
        // any wait.
        ActivityController<TimelineActivity> screen = Robolectric.buildActivity(TimelineActivity.class, open).setup();
        TimelineActivity chat = screen.get();
        // the match card as a card, not its JSON: title, both avatars' pictures, the match value, the topics shared
        Host.waitFor(() -> shown(chat).size() == 1, 10);
        ListView list = chat.findViewById(R.id.lv_chat);
        TextView title = list.findViewById(R.id.car_item_im_match_friend_title);
        assertNotNull(Touch.visiblePart(title));
        // The title joins the signed-in user's display name and her seeded name with " × ".
        assertEquals(UserManager.getDisplayName() + " × " + Accounts.users().get(uid), title.getText().toString());
        for (int id : new int[] {R.id.car_item_im_match_friend_left_image, R.id.car_item_im_match_friend_right_image}) {
            SimpleDraweeView avatar = list.findViewById(id);
            // Each avatar gets its own wait until its drawee hierarchy holds an image. A visible
            // width above 1 px rules out a collapsed view.
            Host.waitFor(() -> avatar.getHierarchy().hasImage(), 10);
            assertTrue(avatar.getHierarchy().hasImage() && Touch.visiblePart(avatar).width() > 1);
        }
        assertEquals(100, ((CircleProgressWithNum) list.findViewById(R.id.car_item_im_match_friend_progress)).getProgress());
        assertNotNull(Touch.visiblePart(Touch.showing(list, "日常")));
        assertNotNull(Touch.visiblePart(Touch.showing(list, "旅行")));
        EditText input = chat.findViewById(R.id.et_content);
        // The empty string in the middle checks that the send button is off the window while the
        // input is empty. The loop then skips to the next text without tapping.
        for (String text : new String[] {"first text", "", "second text"}) {
            input.setText(text);
            if (text.isEmpty()) {
                assertNull(Touch.visiblePart(chat.findViewById(R.id.ib_send)));
                continue;
            }
            Touch.tap(chat.findViewById(R.id.ib_send));
            // A condition that never holds turns the wait into a one-second pause, so each send
            // settles before the next text is typed.
            Host.waitFor(() -> false, 1);
        }
        // The peer reads two incoming packets with this URI, one per text, before it asks the
        // server for its inbox.
        peer.receive(21920);
        peer.receive(21920);
        // Asks for at most 10 messages. The first two are expected to be this user's, in the order
        // they were sent.
        GetMessagesRes inbox = inboxOf(peer, 10);
        assertEquals(2, inbox.messages.size());
        assertEquals(ConfigLet.myUid(), inbox.messages.get(0).fromUid);
        // The content holds the packed packet, not the bare text, so the check is contains rather
        // than equals.
        assertTrue(new String(inbox.messages.get(0).content, StandardCharsets.UTF_8).contains("first text"));
        assertTrue(new String(inbox.messages.get(1).content, StandardCharsets.UTF_8).contains("second text"));

        // The replies carry their own send sequence numbers, 1 and 2.
        send(peer, 1, "first reply");
        send(peer, 2, "second reply");
        // Five entries: the card, two sent texts and two replies.
        Host.waitFor(() -> shown(chat).size() == 5, 10);
        assertEquals("[match card, first text, second text, first reply, second reply]", shown(chat).toString());
        // The last child being on the window means the list has scrolled to its newest row.
        assertNotNull(Touch.visiblePart(list.getChildAt(list.getChildCount() - 1)));
        // each text a row of its own, the four whole on the window
        for (String text : new String[] {"first text", "second text", "first reply", "second reply"}) {
            View row = Touch.showing(list, text);
            assertNotNull(text, row);
            Rect part = Touch.visiblePart(row);
            assertNotNull(text, part);
            // A row whose visible height equals its full height is not clipped at either edge.
            assertEquals(text, row.getHeight(), part.height());
        }
        screen.pause().stop().destroy();   // the next test's chat is with the same card's user
        peer.close();
    }

    /**
     * Records two 4-second voice messages and checks that a too-short tap shows its hint, hides it
     * and sends nothing. Then each voice row must be whole and labelled 4'', and the file behind
     * each url in the peer's inbox must equal the matching recorded file byte for byte.
     */
    @Test
    public void twoVoiceMessagesHeldAndSentShowAsWholeRowsAndReachThePeer() throws Exception {
        LinkdServer server = LinkdServer.start();
        FSMain home = signedInHome("chat-voice");
        Intent open = chatFromTheMatchTab(home);
        RawClient peer = new RawClient(server, "feed:seed:"
                + Accounts.users().get(ChatUtils.getUidFromChatId(open.getLongExtra("extra_chat_id", 0))));
        ActivityController<TimelineActivity> screen = Robolectric.buildActivity(TimelineActivity.class, open).setup();
        TimelineActivity chat = screen.get();
        // RECORD_AUDIO is granted after setup but before the hold-to-talk gestures.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // 语音, then 按住说话 held 4 s and let go, twice
        Touch.tap(chat.findViewById(R.id.fl_voice));
        for (int i = 0; i < 2; i++) {
            Touch.hold(Touch.showing(chat.getWindow().getDecorView(), chat.getString(R.string.hold_to_talk)),
                    Duration.ofSeconds(4));
        }
        // Both takes must reach state 3 (acknowledged), within 30 s.
        Host.waitFor(() -> statuses(peer.uid).equals("[3, 3]"), 30);
        // a tap on it is too short: its hint shows on the window for a second, and nothing more is sent
        Touch.tap(Touch.showing(chat.getWindow().getDecorView(), chat.getString(R.string.hold_to_talk)));
        View tooShort = Touch.showing(chat.getWindow().getDecorView(), chat.getString(R.string.str_recorder_result_empty));
        assertNotNull(tooShort);
        assertNotNull(Touch.visiblePart(tooShort));
        // Advances the main looper one second. After that the hint's visiblePart must be null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(Touch.visiblePart(tooShort));
        // The states are unchanged, so the short tap added no message.
        assertEquals("[3, 3]", statuses(peer.uid));
        // each a whole row of 4'' on the window; she gets each one's url, which downloads its recorded file
        ListView list = chat.findViewById(R.id.lv_chat);
        List<File> recorded = new ArrayList<>();
        // Only the children on the window are walked. Child i is matched with adapter position
        // getFirstVisiblePosition() + i.
        for (int i = 0; i < list.getChildCount(); i++) {
            Object item = list.getItemAtPosition(list.getFirstVisiblePosition() + i);
            if (item instanceof YYVoiceMessage) {
                View row = list.getChildAt(i);
                Rect part = Touch.visiblePart(row);
                assertNotNull(part);
                assertEquals(row.getHeight(), part.height());
                assertNotNull(Touch.showing(row, "4''"));
                // The message's path is the local recording, kept to compare with what the peer
                // downloads.
                recorded.add(new File(((YYVoiceMessage) item).path));
            }
        }
        assertEquals(2, recorded.size());
        GetMessagesRes inbox = inboxOf(peer, 10);
        List<byte[]> sent = new ArrayList<>();
        for (ChatMessage message : inbox.messages) {
            // Pulls the url field out of the JSON inside the content. JSON escapes slashes as \/,
            // so they are turned back into / before the URL is opened.
            Matcher url = Pattern.compile("\"url\":\"([^\"]+)\"").matcher(
                    new String(message.content, StandardCharsets.UTF_8));
            // Only this user's messages are read. Her inbox may also hold what earlier tests'
            // users sent her.
            if (message.fromUid == ConfigLet.myUid() && url.find()) {
                try (InputStream in = new URL(url.group(1).replace("\\/", "/")).openStream()) {
                    sent.add(in.readAllBytes());
                }
            }
        }
        assertEquals(2, sent.size());
        // The inbox order and the list order are taken to match, so the i-th download is compared
        // with the i-th recording.
        for (int i = 0; i < 2; i++) {
            assertArrayEquals(Files.readAllBytes(recorded.get(i).toPath()), sent.get(i));
        }
        screen.pause().stop().destroy();
        peer.close();
    }

    /** A voice message held and sent reaches her as an audio file. */
    @Test
    public void aVoiceMessageSentReachesThePeerAsAudio() throws Exception {
        // The last of this user's messages that has a url sets type, because each later match
        // overwrites it. The inbox is read up to 100 messages to get past those from other tests.
        LinkdServer server = LinkdServer.start();
        FSMain home = signedInHome("chat-voice-type");
        Intent open = chatFromTheMatchTab(home);
        RawClient peer = new RawClient(server, "feed:seed:"
                + Accounts.users().get(ChatUtils.getUidFromChatId(open.getLongExtra("extra_chat_id", 0))));
        ActivityController<TimelineActivity> screen = Robolectric.buildActivity(TimelineActivity.class, open).setup();
        TimelineActivity chat = screen.get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Touch.tap(chat.findViewById(R.id.fl_voice));
        Touch.hold(Touch.showing(chat.getWindow().getDecorView(), chat.getString(R.string.hold_to_talk)), Duration.ofSeconds(3));
        Host.waitFor(() -> statuses(peer.uid).equals("[3]"), 30);
        String type = null;
        for (ChatMessage message : inboxOf(peer, 100).messages) {
            Matcher url = Pattern.compile("\"url\":\"([^\"]+)\"").matcher(new String(message.content, StandardCharsets.UTF_8));
            if (message.fromUid == ConfigLet.myUid() && url.find()) {
                type = new URL(url.group(1).replace("\\/", "/")).openConnection().getContentType();
            }
        }
        assertEquals("audio/AMR", type);
        screen.pause().stop().destroy();
        peer.close();
    }

    /**
     * Puts a finger down on hold-to-talk and never lifts it. Three seconds later the chat is
     * paused, and no message may appear in the chat's send states.
     */
    @Test
    public void aVoiceTakeStillHeldWhenTheChatGoesToTheBackgroundIsNotSent() throws Exception {
        LinkdServer server = LinkdServer.start();
        FSMain home = signedInHome("chat-voice-left");
        Intent open = chatFromTheMatchTab(home);
        int her = ChatUtils.getUidFromChatId(open.getLongExtra("extra_chat_id", 0));
        ActivityController<TimelineActivity> screen = Robolectric.buildActivity(TimelineActivity.class, open).setup();
        TimelineActivity chat = screen.get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // 语音, then 按住说话 held 3 s; the chat goes to the background while the finger is still on it
        Touch.tap(chat.findViewById(R.id.fl_voice));
        View talk = Touch.showing(chat.getWindow().getDecorView(), chat.getString(R.string.hold_to_talk));
        Rect part = Touch.visiblePart(talk);
        // Down time comes from SystemClock, which the looper steps below move forward.
        long down = SystemClock.uptimeMillis();
        // The press lands at the exact centre of the button's visible part. It goes to the root
        // view so it follows the normal touch routing.
        MotionEvent press = MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, part.exactCenterX(), part.exactCenterY(), 0);
        talk.getRootView().dispatchTouchEvent(press);
        press.recycle();
        // The earlier Choreographer paused setting is saved so it can be put back once the clock
        // stepping is done.
        boolean paused = ShadowChoreographer.isPaused();
        ShadowChoreographer.setPaused(true);
        // Steps the main looper 16 ms at a time until three seconds after the press, about 188
        // steps. No ACTION_UP is ever sent.
        while (SystemClock.uptimeMillis() < down + 3000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        ShadowChoreographer.setPaused(paused);
        // Only pause is called here, while the finger is still down. Stop and destroy follow after
        // the check.
        screen.pause();
        // No RawClient signs in for her in this test, so her uid is read only through the SDK's
        // store. The wait gives any send up to 10 s to show up, and the assertion requires none
        // did.
        Host.waitFor(() -> !statuses(her).equals("[]"), 10);
        assertEquals("[]", statuses(her));
        screen.stop().destroy();
    }

    /**
     * The peer sends a 5 s voice message, and this user records a 3 s one. Before each is tapped,
     * a take is slid off hold-to-talk. Each tap must play its message for its recorded length and
     * then stop. Reopening the chat must not send anything more, so she holds exactly one voice
     * message from this user.
     */
    @Test
    public void aSentAndAReceivedVoiceMessageEachPlayToTheirEnd() throws Exception {
        LinkdServer server = LinkdServer.start();
        FSMain home = signedInHome("chat-voice-play");
        Intent open = chatFromTheMatchTab(home);
        RawClient peer = new RawClient(server, "feed:seed:"
                + Accounts.users().get(ChatUtils.getUidFromChatId(open.getLongExtra("extra_chat_id", 0))));
        ActivityController<TimelineActivity> screen = Robolectric.buildActivity(TimelineActivity.class, open).setup();
        TimelineActivity chat = screen.get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Touch.tap(chat.findViewById(R.id.fl_voice));
        View talk = Touch.showing(chat.getWindow().getDecorView(), chat.getString(R.string.hold_to_talk));
        // Her 5 s voice message is uploaded and sent before the loop, so it is in the list when
        // the loop looks for the inbox stub.
        sendVoice(server, peer, 1, 5);
        ListView list = chat.findViewById(R.id.lv_chat);
        // Each pair is a stub id and the seconds of its message: hers in the inbox stub (5), this
        // user's in the outbox stub (3).
        int[][] rows = {{R.id.stub_inbox_message_voice, 5}, {R.id.stub_outbox_message_voice, 3}};
        // hers, then mine held 3 s; before a tap on each a take is slid up off 按住说话 and let go (nothing sent);
        // the tap (hers downloaded first) plays it for its recorded seconds, then it stops
        for (int[] row : rows) {
            if (row[1] == 3) {
                Touch.hold(talk, Duration.ofSeconds(3));
                // Her voice message comes first in the states list, so the new take's acknowledged
                // state is the last entry, after a comma.
                Host.waitFor(() -> statuses(peer.uid).endsWith(", 3]"), 20);
            }
            Host.waitFor(() -> voiceRow(list, row[0]) != null, 20);
            // A take slid off and let go must send nothing. The single-message check at the end
            // confirms it.
            Touch.holdAndSlideOff(talk, Duration.ofSeconds(2));
            // tapped is taken before the tap, so the lower bound includes any download time.
            // started is taken once playback is seen.
            long tapped = SystemClock.uptimeMillis();
            Touch.tap(voiceRow(list, row[0]));
            Host.waitFor(() -> playing(voiceRow(list, row[0])), 10);
            assertTrue(playing(voiceRow(list, row[0])));
            long started = SystemClock.uptimeMillis();
            Host.waitFor(() -> !playing(voiceRow(list, row[0])), 10);
            long ended = SystemClock.uptimeMillis();
            // For her 5 s message, at least 5000 ms must pass from the tap to the end, and at most
            // 5200 ms from the seen start to the end.
            assertTrue(ended - tapped >= row[1] * 1000 && ended - started <= row[1] * 1000 + 200);
        }
        // left and opened again: she has the one voice message sent, nothing more
        screen.pause().stop().destroy();
        // The chat is opened again and given two seconds, so any leftover take would have a chance
        // to send before the inbox is read.
        screen = Robolectric.buildActivity(TimelineActivity.class, chatFromTheMatchTab(home)).setup();
        Host.waitFor(() -> false, 2);
        screen.pause().stop().destroy();
        GetMessagesRes inbox = inboxOf(peer, 100);
        List<String> mine = new ArrayList<>();
        for (ChatMessage message : inbox.messages) {
            if (message.fromUid == ConfigLet.myUid()) {
                mine.add(new String(message.content, StandardCharsets.UTF_8));
            }
        }
        assertEquals(1, mine.size());
        // A voice message's content carries the rmvoice marker that sendVoice also uses.
        assertTrue(mine.get(0).contains("rmvoice"));
        peer.close();
    }

    /**
     * Sends a 900×1600 camera photo compressed and a 480×1200 album picture as 原图. Both must be
     * acknowledged. Tapping each opens the viewer on its uploaded url, which serves a decodable
     * JPEG or the exact file. Each must fill the viewer's page, and her inbox must hold the same
     * two uploads.
     */
    @Test
    public void aPhotoTakenAndAPictureFromTheAlbumArePreviewedSentAndReachThePeer() throws Exception {
        LinkdServer server = LinkdServer.start();
        FSMain home = signedInHome("chat-photos");
        Intent open = chatFromTheMatchTab(home);
        RawClient peer = new RawClient(server, "feed:seed:"
                + Accounts.users().get(ChatUtils.getUidFromChatId(open.getLongExtra("extra_chat_id", 0))));
        ActivityController<TimelineActivity> screen = Robolectric.buildActivity(TimelineActivity.class, open).setup();
        TimelineActivity chat = screen.get();
        Application app = RuntimeEnvironment.getApplication();
        ContentResolver resolver = app.getContentResolver();
        // Mounted storage and the camera and storage permissions are set before the camera entry
        // is tapped.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // + → 拍照 (P-17): the camera writes its photo through the file provider's uri it is handed, the photo's
        // preview opens on that file, and 使用 sends it compressed
        Touch.tap(chat.findViewById(R.id.ib_expand));
        Touch.tapText(chat.getWindow().getDecorView(), chat.getString(R.string.chat_timeline_expand_panel_camera));
        // The test acts as the camera app: it takes the capture intent the chat started and writes
        // the photo to its EXTRA_OUTPUT uri.
        Intent camera = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The authority is the package name followed by ".android7.fileprovider".
        assertEquals(app.getPackageName() + ".android7.fileprovider", output.getAuthority());
        try (OutputStream out = resolver.openOutputStream(output)) {
            out.write(photo(900, 1600, "jpg"));
        }
        // The result carries no data intent, so the chat must read the photo from the uri it
        // handed out.
        shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);
        previewAndUse(chat, false);
        // 图片 (the panel stays open): the gallery hands back a picture of the phone's media store, which the
        // preview copies; sent as it is (原图)
        File picked = new File(HostMediaStore.folder(), "picked.png");
        Files.write(picked.toPath(), photo(480, 1200, "png"));
        Touch.tapText(chat.getWindow().getDecorView(), chat.getString(R.string.chat_timeline_expand_panel_pic));
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri gallery = null;
        // The _ID of the row whose DATA equals the file's path becomes the content uri. If no row
        // matches, gallery stays null.
        try (Cursor rows = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA}, null, null, null)) {
            while (rows.moveToNext()) {
                if (picked.getPath().equals(rows.getString(1))) {
                    gallery = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, rows.getLong(0));
                }
            }
        }
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(gallery));
        previewAndUse(chat, true);

        // both reach her: the photo a JPEG of it, the picture itself
        Host.waitFor(() -> statuses(peer.uid).equals("[3, 3]"), 30);
        assertEquals("[3, 3]", statuses(peer.uid));
        // each sent picture, tapped in the chat, opens the viewer on its uploaded url, which fills the viewer's page
        for (int i = 0; i < 2; i++) {
            Touch.tap(sentPicture(chat, i));
            Intent view = shadowOf(chat).getNextStartedActivity();
            // The viewer gets the list of picture messages and the index of the tapped one.
            YYPictureMessage shown = ((List<YYPictureMessage>) view.getSerializableExtra("yy_message"))
                    .get(view.getIntExtra("yy_message_index", -1));
            try (InputStream in = new URL(shown.getUrl()).openStream()) {   // the photo a JPEG, 原图 the file itself
                byte[] image = in.readAllBytes();
                // The camera photo is only required to decode as an image, because it was
                // compressed. The 原图 upload must be the very bytes of the file.
                assertTrue(i == 0 ? ImageIO.read(new ByteArrayInputStream(image)) != null
                        : Arrays.equals(Files.readAllBytes(picked.toPath()), image));
            }
            Activity viewer = Robolectric.buildActivity(PictureViewerActivityV2.class, view).setup().get();
            // Sizes follow the send order: 900×1600 first, then 480×1200.
            assertFillsThePage(viewer.findViewById(R.id.iv_image_viewer), i == 0 ? 900 : 480, i == 0 ? 1600 : 1200);
        }
        GetMessagesRes inbox = inboxOf(peer, 10);
        List<byte[]> sent = new ArrayList<>();   // her inbox also holds what earlier tests' users sent her
        for (ChatMessage message : inbox.messages) {
            Matcher url = Pattern.compile("\"url\":\"([^\"]+)\"").matcher(
                    new String(message.content, StandardCharsets.UTF_8));
            if (message.fromUid == ConfigLet.myUid() && url.find()) {
                try (InputStream in = new URL(url.group(1).replace("\\/", "/")).openStream()) {
                    sent.add(in.readAllBytes());
                }
            }
        }
        assertEquals(2, sent.size());
        // Inbox order matches send order: the compressed photo first, then the original file.
        assertNotNull(ImageIO.read(new ByteArrayInputStream(sent.get(0))));
        assertArrayEquals(Files.readAllBytes(picked.toPath()), sent.get(1));
        screen.pause().stop().destroy();
        peer.close();
    }

    /**
     * Points the image upload at an HTTPS URL on a loopback port with no listener. The photo must
     * end in state 7, and the plain HTTP recorder must log no request.
     */
    @Test
    public void aPhotoWhoseHttpsUploadCannotConnectIsNotSentAgainInPlaintext() throws Exception {
        // the upload's URL carries the cookie: when its HTTPS host refuses the connection the photo shows as not
        // sent, and it is not sent again over plain HTTP to the host's HTTP port
        List<String> plain = new CopyOnWriteArrayList<>();
        // The recorder listens on an ephemeral loopback port, logs each request URI and answers
        // 404 with no body.
        HttpServer plainHost = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        plainHost.createContext("/", exchange -> {
            plain.add(exchange.getRequestURI().toString());
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        plainHost.start();
        Field ports = HttpSharePrefManager.class.getDeclaredField("sHostPortMap");
        ports.setAccessible(true);
        ((Map<String, Integer>) ports.get(null)).put("http://127.0.0.1", plainHost.getAddress().getPort());
        int refused;
        // The socket is bound to an ephemeral port and closed at the end of the try, which leaves
        // a port with no listener.
        try (ServerSocket socket = new ServerSocket(0, 0, InetAddress.getLoopbackAddress())) {
            refused = socket.getLocalPort();
        }
        FSMain home = signedInHome("chat-photo-https");
        // Rewritten after sign-in and before the chat opens. The leading http scheme, loopback
        // host and port become https on the unused port, and the rest of the URL is kept.
        System.setProperty("image.upload.url", System.getProperty("image.upload.url")
                .replaceFirst("^http://127\\.0\\.0\\.1:\\d+", "https://127.0.0.1:" + refused));
        Intent open = chatFromTheMatchTab(home);
        int her = ChatUtils.getUidFromChatId(open.getLongExtra("extra_chat_id", 0));
        ActivityController<TimelineActivity> screen = Robolectric.buildActivity(TimelineActivity.class, open).setup();
        TimelineActivity chat = screen.get();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // + → 拍照, the camera's photo previewed and 使用
        Touch.tap(chat.findViewById(R.id.ib_expand));
        Touch.tapText(chat.getWindow().getDecorView(), chat.getString(R.string.chat_timeline_expand_panel_camera));
        Intent camera = shadowOf(chat).getNextStartedActivityForResult().intent;
        try (OutputStream out = chat.getContentResolver().openOutputStream(
                camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            out.write(photo(900, 1600, "jpg"));
        }
        shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);
        previewAndUse(chat, false);
        // The one message must reach state 7, with up to 60 s for the failed connection to end.
        Host.waitFor(() -> statuses(her).equals("[7]"), 60);
        assertEquals("[7]", statuses(her));
        // An empty list means no plain HTTP request reached the recorder.
        assertEquals("[]", plain.toString());
        screen.pause().stop().destroy();
        // Stops the recorder with no delay.
        plainHost.stop(0);
    }

    /**
     * The album request started from the + panel must grant read access to the uri and must not
     * grant write access.
     */
    @Test
    public void theGalleryAskedForAPictureMayReadButNotWrite() throws Exception {
        LinkdServer.start();
        FSMain home = signedInHome("chat-gallery");
        ActivityController<TimelineActivity> screen =
                Robolectric.buildActivity(TimelineActivity.class, chatFromTheMatchTab(home)).setup();
        TimelineActivity chat = screen.get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // + → 图片: the gallery app is handed the media folder to read from, not to change
        Touch.tap(chat.findViewById(R.id.ib_expand));
        Touch.tapText(chat.getWindow().getDecorView(), chat.getString(R.string.chat_timeline_expand_panel_pic));
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Masking both grant flags and requiring exactly the read flag fails if write is also set.
        // For example, read plus write masks to 3, not 1.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION,
                pick.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
        screen.pause().stop().destroy();
    }

    @Test
    public void textsFromThePeerNotifyListTheChatWithItsUnreadCountAndShowInIt() throws Exception {
        LinkdServer server = LinkdServer.start();
        FSMain home = signedInHome("chat-receiver");
        Intent open = chatFromTheMatchTab(home);
        RawClient peer = new RawClient(server, "feed:seed:"
                + Accounts.users().get(ChatUtils.getUidFromChatId(open.getLongExtra("extra_chat_id", 0))));
        ActivityController<TimelineActivity> screen = Robolectric.buildActivity(TimelineActivity.class, open).setup();
        Host.waitFor(() -> shown(screen.get()).size() == 1, 10);   // the match card is in before her texts
        screen.pause().stop().destroy();
        // The home screen is paused and stopped, so her texts arrive while the app is in the
        // background.
        Instrumentation app = InstrumentationRegistry.getInstrumentation();
        app.callActivityOnPause(home);
        app.callActivityOnStop(home);
        send(peer, 1, "hello one");
        send(peer, 2, "hello two");
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Two texts must give exactly one notification.
        Host.waitFor(() -> !shadowOf(notifications).getAllNotifications().isEmpty(), 20);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());

        // The home screen comes back through restart, start and resume, in the order the framework
        // uses.
        app.callActivityOnRestart(home);
        app.callActivityOnStart(home);
        app.callActivityOnResume(home);
        Touch.tap(((ViewGroup) ((ViewGroup) home.findViewById(R.id.tab_bar)).getChildAt(1)).getChildAt(3));   // 消息
        Host.waitFor(() -> messagesTab(home.getSupportFragmentManager()) != null, 10);
        MessageChatListView rows = messagesTab(home.getSupportFragmentManager()).chatListView;
        // The wait ends when her row shows her latest text. rowOf falls back to the last row until
        // hers exists.
        Host.waitFor(() -> rows.getAdapter().getCount() > 0 && "hello two".equals(rows.getItem(rowOf(rows, peer.uid)).content), 10);
        int row = rowOf(rows, peer.uid);
        assertEquals(peer.uid, rows.getItem(row).toUid);
        assertEquals("hello two", rows.getItem(row).content);
        // The row's extra holds the unread count of her two texts.
        assertEquals("2", rows.getItem(row).extra);
        // The row's child index is its adapter position minus the first visible position.
        Touch.tap(rows.getChildAt(row - rows.getFirstVisiblePosition()));
        // The chat is built from the intent the Messages row started.
        TimelineActivity chat = Robolectric.buildActivity(TimelineActivity.class, shadowOf(home).getNextStartedActivity())
                .setup().get();
        // Three entries: the card and her two texts.
        Host.waitFor(() -> shown(chat).size() == 3, 10);
        assertEquals("[match card, hello one, hello two]", shown(chat).toString());
        // A text sent while the chat is open must appear at its end without reopening it.
        send(peer, 3, "hello three");
        Host.waitFor(() -> shown(chat).size() == 4, 10);
        assertEquals("hello three", shown(chat).get(3));
        peer.close();
    }

    /**
     * She uploads and sends two pictures. Each must show as a whole row and open the viewer on its
     * uploaded bytes at its size. From the first, a swipe must turn to the second.
     */
    @Test
    public void twoPicturesFromThePeerShowAsWholeRowsAndEachOpensInTheViewer() throws Exception {
        LinkdServer server = LinkdServer.start();
        FSMain home = signedInHome("chat-pictures");
        Intent open = chatFromTheMatchTab(home);
        RawClient peer = new RawClient(server, "feed:seed:"
                + Accounts.users().get(ChatUtils.getUidFromChatId(open.getLongExtra("extra_chat_id", 0))));
        ActivityController<TimelineActivity> screen = Robolectric.buildActivity(TimelineActivity.class, open).setup();
        TimelineActivity chat = screen.get();
        // her phone uploads each picture to the chat's file host and sends it as the app sends one (type 2)
        List<byte[]> sent = new ArrayList<>();
        // Sizes are 300×400 and then 600×400. photo seeds its noise with the width, so the two
        // pictures differ.
        for (int seq = 1; seq <= 2; seq++) {
            sent.add(photo(300 * seq, 400, "jpg"));
            sendPicture(server, peer, seq, sent.get(seq - 1), 300 * seq, 400);
        }
        ListView list = chat.findViewById(R.id.lv_chat);
        // pictureRows counts only rows whose received-picture stub is visible.
        Host.waitFor(() -> pictureRows(list).size() == 2, 20);
        List<View> rows = pictureRows(list);
        assertEquals(2, rows.size());
        for (int i = 0; i < 2; i++) {
            View row = rows.get(i);
            Rect part = Touch.visiblePart(row);
            assertNotNull(part);
            assertEquals(row.getHeight(), part.height());
            Touch.tap(row.findViewById(R.id.stub_inbox_message_pic));
            Intent viewer = shadowOf(chat).getNextStartedActivity();
            assertEquals(PictureViewerActivityV2.class.getName(), viewer.getComponent().getClassName());
            // The viewer's extras hold the list of picture messages and the index of the tapped
            // one.
            List<?> pictures = (List<?>) viewer.getSerializableExtra(TimelineAdapter.EXTRA_MESSAGE);
            YYPictureMessage picture = (YYPictureMessage) pictures.get(viewer.getIntExtra(TimelineAdapter.EXTRA_MESSAGE_INDEX, -1));
            try (InputStream in = new URL(picture.getUrl()).openStream()) {
                assertArrayEquals(sent.get(i), in.readAllBytes());
            }
            ViewPager pages = Robolectric.buildActivity(PictureViewerActivityV2.class, viewer).setup().get()
                    .findViewById(R.id.iv_image_viewer);
            // The i-th picture is 300·(i+1) px wide and 400 px high.
            assertFillsThePage(pages, 300 * (i + 1), 400);
            if (i == 0) {   // a swipe turns to her second picture
                // A swipe over 0.6 of the page's width must turn to page 1, her 600×400 picture.
                Touch.swipeLeft(pages, 0.6f);
                assertEquals(1, pages.getCurrentItem());
                assertFillsThePage(pages, 600, 400);
            }
        }
        screen.pause().stop().destroy();
        peer.close();
    }

    @Test
    public void textsToAFeedUserNotOnTheVoiceSideWaitForHerAndHerChatRowIsNamed() throws Exception {
        LinkdServer server = LinkdServer.start();
        FSMain home = signedInHome("chat-to-feed");
        // the seeded feed user Leo, who has not signed in on the voice side (the match tab's first card is 小树)
        int her = Accounts.uid("feed:seed:Leo", "Leo");
        assertNull(server.store.user(her));
        // The chat is opened directly for her uid, not through a match card.
        UIHelper.openTimeline(home, her, null);
        ActivityController<TimelineActivity> screen = Robolectric.buildActivity(TimelineActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        EditText input = screen.get().findViewById(R.id.et_content);
        for (String text : new String[] {"first to her", "second to her"}) {
            input.setText(text);
            Touch.tap(screen.get().findViewById(R.id.ib_send));
            Host.waitFor(() -> false, 1);
        }
        // Both texts are acknowledged while she is offline.
        Host.waitFor(() -> statuses(her).equals("[3, 3]"), 20);
        assertEquals("[3, 3]", statuses(her));
        screen.pause().stop().destroy();

        ((ViewPager) home.findViewById(R.id.jazzy_pager)).setCurrentItem(3);
        Host.waitFor(() -> messagesTab(home.getSupportFragmentManager()) != null, 10);
        MessageChatListView rows = messagesTab(home.getSupportFragmentManager()).chatListView;
        // The row must name her by her feed name once its data is bound.
        Host.waitFor(() -> "Leo".equals(rowName(rows, her)), 10);
        assertEquals("Leo", rowName(rows, her));

        // she signs in and fetches both
        RawClient she = new RawClient(server, "feed:seed:Leo");
        assertEquals(her, she.uid);
        GetMessagesRes inbox = inboxOf(she, 10);
        assertEquals(2, inbox.messages.size());
        assertTrue(new String(inbox.messages.get(0).content, StandardCharsets.UTF_8).contains("first to her"));
        assertTrue(new String(inbox.messages.get(1).content, StandardCharsets.UTF_8).contains("second to her"));
        she.close();
    }

    /**
     * The picture's preview the chat opened, by touch: once it shows the picture with 使用 (and 原图) wholly on the
     * window, 原图 ticked or not, then 使用; its answer goes back to the chat.
     */
    private static void previewAndUse(Activity chat, boolean original) throws Exception {
        Intent open = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(PicturePreviewActivity.class.getName(), open.getComponent().getClassName());
        Activity preview = Robolectric.buildActivity(PicturePreviewActivity.class, open).setup().get();
        View decoding = preview.findViewById(R.id.compress_progressbar);
        // Waits for the compress progress bar to go, or for the preview to finish. A finishing
        // preview at this point means it gave up, which the next assertion rejects.
        Host.waitFor(() -> decoding.getVisibility() == View.GONE || preview.isFinishing(), 20);
        assertFalse(preview.isFinishing());
        View use = preview.findViewById(R.id.btn_use);
        View originalBox = preview.findViewById(R.id.preview_cb);
        // The 原图 box is checked only when it is about to be tapped. 使用 is checked every time.
        for (View control : original ? new View[] {originalBox, use} : new View[] {use}) {
            Rect part = Touch.visiblePart(control);   // wholly on the window, however tall the picture
            assertNotNull(part);
            assertEquals(control.getHeight(), part.height());
        }
        if (original) {
            Touch.tap(originalBox);
        }
        Touch.tap(use);
        // The preview sets its result and finishes after 使用. RESULT_OK is asserted before the
        // result is forwarded.
        Host.waitFor(preview::isFinishing, 20);
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        // The chat gets the preview's result intent against the intent that started it, as the
        // system would return it.
        shadowOf(chat).receiveResult(open, Activity.RESULT_OK, shadowOf(preview).getResultIntent());
    }

    /** A picture of noise this size, encoded in this format, as a camera or the gallery holds one. */
    private static byte[] photo(int width, int height, String format) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        // The generator is seeded with the width, so pictures of the same width get the same
        // pixels.
        Random noise = new Random(width);
        for (int i = 0; i < width * height; i++) {
            // Pixel i lies at column i % width and row i / width. For width 900, i = 1801 lands at
            // (1, 2). The bound 0x1000000 covers every 24-bit RGB value.
            image.setRGB(i % width, i / width, noise.nextInt(0x1000000));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, format, out);
        return out.toByteArray();
    }

    /** The picture view of the chat's row of its n-th picture. */
    private static View sentPicture(TimelineActivity chat, int n) {
        ListView list = chat.findViewById(R.id.lv_chat);
        int row = 0;
        // seen starts at -1 and rises at each picture message, so the loop ends one position past
        // the n-th picture. With items [card, picture, text, picture] and n = 1, the loop ends at
        // row 4, and row - 1 = 3 is the picture. Pictures in both directions are counted.
        for (int seen = -1; seen < n; row++) {
            seen += list.getAdapter().getItem(row) instanceof YYPictureMessage ? 1 : 0;
        }
        // Converts the adapter position to a child index. It assumes that row is on the window.
        View child = list.getChildAt(row - 1 - list.getFirstVisiblePosition());
        return child.findViewById(R.id.stub_outbox_message_pic);
    }

    /**
     * The viewer's page on the window shows its picture (this size) whole, as large as the page allows: the picture
     * view covers the page, and where the drawn window differs from the page's corner is the picture fitted there.
     */
    private static void assertFillsThePage(ViewPager pages, int width, int height) throws Exception {
        Rect page = Touch.visiblePart(pages);
        // Fit-inside scale: the smaller of the two ratios. On a 1080×1920 page, a 480×1200 picture
        // scales by min(2.25, 1.6) = 1.6 and is drawn 768×1920.
        float scale = Math.min(page.width() / (float) width, page.height() / (float) height);
        Host.waitFor(() -> drawnPicture(pages) != null, 10);
        Rect drawn = drawnPicture(pages);
        assertNotNull(drawn);
        // Size and centre are each allowed 1 px for rounding.
        assertEquals(width * scale, drawn.width(), 1);
        assertEquals(height * scale, drawn.height(), 1);
        assertEquals(page.exactCenterX(), drawn.exactCenterX(), 1);
        assertEquals(page.exactCenterY(), drawn.exactCenterY(), 1);
    }

    /**
     * Where the window draws the viewer's page apart from the page's corner, once the picture view covering the page
     * has an image; null before.
     */
    private static Rect drawnPicture(ViewPager pages) {
        Rect page = Touch.visiblePart(pages);
        // The pager may keep neighbour pages as children. Only the child whose picture view covers
        // exactly the page's visible part, and has an image, is measured.
        for (int i = 0; i < pages.getChildCount(); i++) {
            ZoomableDraweeView picture = pages.getChildAt(i).findViewById(R.id.iv_picture);
            if (page.equals(Touch.visiblePart(picture)) && picture.getHierarchy().hasImage()) {
                View root = pages.getRootView();
                // The whole root view is drawn into a bitmap, and then only the page's rectangle
                // is read out.
                Bitmap window = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(window));
                int[] pixels = new int[page.width() * page.height()];
                window.getPixels(pixels, 0, page.width(), page.left, page.top, page.width(), page.height());
                // The rect starts empty (left and top past right and bottom), so the first union
                // sets it. Each pixel that differs from the page's top-left pixel grows it. If
                // none differ, it stays empty and is still offset.
                Rect drawn = new Rect(page.width(), page.height(), 0, 0);
                for (int p = 0; p < pixels.length; p++) {
                    if (pixels[p] != pixels[0]) {
                        // Pixel p of the page lies at column p % width and row p / width, and is
                        // added as a 1×1 cell.
                        drawn.union(p % page.width(), p / page.width(), p % page.width() + 1, p / page.width() + 1);
                    }
                }
                // Moves the rect from page coordinates to window coordinates, the same space as
                // visiblePart.
                drawn.offset(page.left, page.top);
                return drawn;
            }
        }
        return null;
    }

    /** The Messages tab's row of the chat with this user (its last row if none). */
    private static int rowOf(MessageChatListView rows, int uid) {
        int row = 0;
        // Stops at the last row, so a missing uid gives the last row. An empty adapter gives 0.
        while (row < rows.getAdapter().getCount() - 1 && rows.getItem(row).toUid != uid) {
            row++;
        }
        return row;
    }

    /** The send states of the chat's texts (3: acknowledged, 4: failed), not of its match card. */
    private static String statuses(int uid) {
        List<Byte> states = new ArrayList<>();
        // The signed uid is widened to its unsigned value: -1 becomes 4294967295. Type 18 is the
        // match card, left out as it is in shown.
        for (BigoMessage message : BigoMessageSdk.getChatMessages(uid & 0xffffffffL)) {
            if (message.msgType != 18) {
                states.add(message.status);
            }
        }
        return states.toString();
    }

    /** The name the Messages tab's row of a chat shows, bound as the list shows it; null while it has no row. */
    private static String rowName(MessageChatListView rows, int uid) {
        for (int row = 0; row < rows.getAdapter().getCount(); row++) {
            if (rows.getItem(row).toUid == uid) {
                // getView is called with no recycled view, so a fresh row is bound rather than
                // read from the list's children.
                View view = rows.getAdapter().getView(row, null, rows);
                return ((TextView) ((ViewGroup) ((ViewGroup) view).getChildAt(0)).getChildAt(0)).getText().toString();
            }
        }
        return null;
    }

    /** Taps the chat button of the match tab's first card the window shows; returns the chat screen it opens. */
    private static Intent chatFromTheMatchTab(FSMain home) throws Exception {
        // Child 1 of the tab bar holds the tabs, and its child 0 is the match tab.
        Touch.tap(((ViewGroup) ((ViewGroup) home.findViewById(R.id.tab_bar)).getChildAt(1)).getChildAt(0));   // 匹配
        // Up to 20 s for a match card's chat button to be on the window.
        Host.waitFor(() -> matchChatButton(home.getWindow().getDecorView()) != null, 20);
        Touch.tap(matchChatButton(home.getWindow().getDecorView()));
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(TimelineActivity.class.getName(), open.getComponent().getClassName());
        return open;
    }

    private static View matchChatButton(View view) {
        // A depth-first search in child order. It returns the first match_chat view that has a
        // visible part, so hidden cards' buttons are skipped.
        if (view.getId() == R.id.match_chat && Touch.visiblePart(view) != null) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = matchChatButton(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static FSMain signedInHome(String account) throws Exception {
        // The feed sign-in happens before the app launches. The launch must then connect to linkd
        // within 60 s.
        Host.feedSignIn(account);
        FSMain home = (FSMain) AppStart.launch();
        Host.waitFor(LinkdLet::isConnected, 60);
        assertTrue(LinkdLet.isConnected());
        return home;
    }

    private static void send(RawClient peer, int seq, String text) throws Exception {
        // Type 1 is a plain text message.
        send(peer, seq, text, 1);
    }

    /** A message of this type as the message SDK's sender packs it (one-to-one chat type 1, its session id the receiver's uid). */
    private static void send(RawClient peer, int seq, String text, int type) throws Exception {
        TextChatPacket packet = new TextChatPacket();
        // The text is carried in the packet's senderName field. The packet is marshalled
        // little-endian into a buffer of exactly its size.
        packet.senderName = text;
        MessageFromUser message = new MessageFromUser();
        message.content = new byte[packet.size()];
        packet.marshall(ByteBuffer.wrap(message.content).order(ByteOrder.LITTLE_ENDIAN));
        message.appId = ConfigLet.appId();
        message.senderUid = peer.uid;
        message.sendSeqId = seq;
        // The session id is this user's uid widened to unsigned, and the sender is the peer. The
        // chat screen therefore files the message under her chat.
        message.sessionId = ConfigLet.myUid() & 0xffffffffL;
        message.chatType = 1;
        message.msgType = (byte) type;
        message.serviceType = 1;
        peer.send(MessageFromUser.URI, new Wire.Out().put(message));
        // Each send must be answered with a packet of this URI before the next send.
        assertFalse(peer.receive(672) == null);
    }

    /**
     * A voice message as her phone sends it: its recording (AMR-NB, a 12.2 kbit/s frame per 20 ms) uploaded to the
     * chat's file host, then its url and length in a type-3 message.
     */
    private static void sendVoice(LinkdServer server, RawClient peer, int seq, int seconds) throws Exception {
        // 50 frames a second of 32 bytes each, after the 6-byte header. A 5 s message is 6 +
        // 5·50·32 = 8006 bytes.
        byte[] voice = new byte[6 + seconds * 50 * 32];
        System.arraycopy("#!AMR\n".getBytes(StandardCharsets.US_ASCII), 0, voice, 0, 6);
        for (int at = 6; at < voice.length; at += 32) {
            voice[at] = 0x3c;
        }
        // The upload URL takes her base64 cookie and her unsigned uid. The user must already be in
        // the server's store, which it is once her RawClient has signed in.
        HttpURLConnection upload = (HttpURLConnection) new URL(String.format(server.fileUploadUrl(),
                Base64.getEncoder().encodeToString(server.store.user(peer.uid).cookie), peer.uid & 0xffffffffL)).openConnection();
        upload.setDoOutput(true);
        // A multipart body with the boundary "voice" and one part named file, closed by the final
        // boundary.
        upload.setRequestProperty("Content-Type", "multipart/form-data; boundary=voice");
        try (OutputStream out = upload.getOutputStream()) {
            out.write("--voice\r\nContent-Disposition: form-data; name=\"file\"; filename=\"voice.amr\"\r\n\r\n"
                    .getBytes(StandardCharsets.UTF_8));
            out.write(voice);
            out.write("\r\n--voice--\r\n".getBytes(StandardCharsets.UTF_8));
        }
        JSONObject content = new JSONObject(new String(upload.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        // The host's JSON answer gets a duration in ms (5 s gives 5000) and is sent behind the
        // rmvoice marker as type 3.
        send(peer, seq, "/{rmvoice:" + content.put("duration", seconds * 1000), 3);
    }

    /** The chat's shown voice message in this stub (received or sent); null if none. */
    private static View voiceRow(ListView list, int stub) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View voice = list.getChildAt(i).findViewById(stub);
            // The first child whose stub is visible is returned. Rows of the other direction lack
            // the stub or hide it.
            if (voice != null && voice.getVisibility() == View.VISIBLE) {
                return voice;
            }
        }
        return null;
    }

    /** Whether a voice message's row shows it playing (its icon animates). */
    private static boolean playing(View voice) {
        // Inbox voice rows animate their left icon, and outbox rows their right one.
        Drawable icon = ((ImageView) voice.findViewById(voice.getId() == R.id.stub_inbox_message_voice
                ? R.id.iv_voice_left : R.id.iv_voice_right)).getDrawable();
        return icon instanceof AnimationDrawable && ((AnimationDrawable) icon).isRunning();
    }

    private static MessageImFragment messagesTab(FragmentManager manager) {
        for (Fragment fragment : manager.getFragments()) {
            // Searches nested fragments through their child managers. A fragment found before its
            // chat list exists is passed over.
            MessageImFragment found = fragment instanceof MessageImFragment ? (MessageImFragment) fragment
                    : messagesTab(fragment.getChildFragmentManager());
            if (found != null && found.chatListView != null) {
                return found;
            }
        }
        return null;
    }

    /** A picture as her phone sends it: uploaded to the chat's file host, then its urls and size in a type-2 message. */
    private static void sendPicture(LinkdServer server, RawClient peer, int seq, byte[] picture, int width, int height)
            throws Exception {
        // The same upload as sendVoice, but to the image host, with a JPEG part and the boundary
        // "picture".
        HttpURLConnection upload = (HttpURLConnection) new URL(String.format(server.imageUploadUrl(),
                Base64.getEncoder().encodeToString(server.store.user(peer.uid).cookie), peer.uid & 0xffffffffL)).openConnection();
        upload.setDoOutput(true);
        upload.setRequestProperty("Content-Type", "multipart/form-data; boundary=picture");
        try (OutputStream out = upload.getOutputStream()) {
            out.write(("--picture\r\nContent-Disposition: form-data; name=\"file\"; filename=\"picture.jpg\"\r\n"
                    + "Content-Type: image/jpeg\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            out.write(picture);
            out.write("\r\n--picture--\r\n".getBytes(StandardCharsets.UTF_8));
        }
        JSONObject content = new JSONObject(new String(upload.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        TextChatPacket packet = new TextChatPacket();
        // The answer's urls get the width and height, behind the rmpicture marker.
        packet.senderName = "/{rmpicture:" + content.put("w", width).put("h", height);
        MessageFromUser message = new MessageFromUser();
        message.content = new byte[packet.size()];
        packet.marshall(ByteBuffer.wrap(message.content).order(ByteOrder.LITTLE_ENDIAN));
        message.appId = ConfigLet.appId();
        message.senderUid = peer.uid;
        message.sendSeqId = seq;
        message.sessionId = ConfigLet.myUid() & 0xffffffffL;
        message.chatType = 1;
        // Type 2 marks a picture. Everything else matches send.
        message.msgType = 2;
        message.serviceType = 1;
        peer.send(MessageFromUser.URI, new Wire.Out().put(message));
        assertFalse(peer.receive(672) == null);
    }

    /** The chat's rows that show a received picture, top to bottom. */
    private static List<View> pictureRows(ListView list) {
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View picture = list.getChildAt(i).findViewById(R.id.stub_inbox_message_pic);
            // Only received pictures count. A sent picture uses the outbox stub.
            if (picture != null && picture.getVisibility() == View.VISIBLE) {
                rows.add(list.getChildAt(i));
            }
        }
        return rows;
    }

    /** The texts of the messages the chat screen lists (not its local notice). */
    private static List<String> shown(TimelineActivity chat) {
        List<String> texts = new ArrayList<>();
        ListView list = chat.findViewById(R.id.lv_chat);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Local notices are skipped. A message whose SDK message is type 18 is listed as
            // "match card" and any other by its content.
            if (item instanceof YYMessage && !(item instanceof YYNoticeMessage)) {
                boolean card = ((YYMessage) item).getBigoMSG() != null && ((YYMessage) item).getBigoMSG().msgType == 18;
                texts.add(card ? "match card" : ((YYMessage) item).content);
            }
        }
        return texts;
    }

    /** The private messages the stand-in holds for this client's user (the message service's inbox), up to count. */
    private static GetMessagesRes inboxOf(RawClient client, int count) throws Exception {
        GetMessagesReq fetch = new GetMessagesReq();
        // Asks as the client's own uid for the one-to-one service (type 1), the same service the
        // sends use.
        fetch.uid = client.uid;
        fetch.serviceType = 1;
        // The count is sent as a byte, so values above 127 wrap around. The tests use 10 and 100.
        fetch.count = (byte) count;
        client.send(GetMessagesReq.URI, new Wire.Out().put(fetch));
        GetMessagesRes inbox = new GetMessagesRes();
        // The reply is read by its URI and unmarshalled in place.
        inbox.unmarshall(client.receive(GetMessagesRes.URI));
        return inbox;
    }
}
