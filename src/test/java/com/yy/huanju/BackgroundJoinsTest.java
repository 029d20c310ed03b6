/*
 * Starts a local stat server once for the whole class, points the stat.server system property at
 * it and restores the old value afterwards. Each test drives one route into the app under
 * Robolectric: a push broadcast whose statistics must reach that server, the foreground-service
 * notification and the message and floating-window intents. Others cover deep links, the GIF
 * screen and the file provider's share URI. The user is signed out after every test.
 */
package com.yy.huanju;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import com.drarario.daily.FSMain;
import com.drarario.daily.FeedScreensTest;
import com.drarario.daily.HomeStartTest;
import com.drarario.daily.api.model.User;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.daily.tab.MainFragment;
import com.sun.net.httpserver.HttpServer;
import com.yy.huanju.chatroom.ChatroomActivity;
import com.yy.huanju.deepLink.DeepLinkWeihuiActivity;
import com.yy.huanju.floatchatroom.FloatWindowManager;
import com.yy.huanju.outlets.Broadcast;
import com.yy.sdk.service.KeepForegroundService;
import com.yy.sdk.service.NotifyUtil;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import pl.droidsonroids.gif.GifImageView;
import sg.bigo.fileshare.FileShareUtils;
import sg.bigo.sdk.push.PushPayload;
import sg.bigo.sdk.push.PushUtil;
import sg.bigo.svcapi.util.SystemInfoUtils;

/**
 * What the manifest and the start-up joins let arrive: a push broadcast at FSPushReceiver and its
 * statistics at the stat server the run names, notification actions and deep links at their
 * screens, the share URI from the file provider.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJoinsTest {
    /** Stat server on this machine: the uploads it got, decrypted and unzipped as BLiveStatisReporter sends them. */
    private static final BlockingQueue<String> sStatUploads = new LinkedBlockingQueue<>();
    private static HttpServer sStatServer;
    /**
     * The property's value before the class ran, or null, so stopStatServer can put it back.
     */
    private static String sStatServerBefore;

    @BeforeClass
    public static void startStatServer() throws Exception {
        sStatServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Each upload is decrypted with AES-CBC, using the same 16 key bytes as the IV, then
        // gunzipped and queued as text. With NoPadding the body must be a whole number of 16-byte
        // blocks, or doFinal throws.
        sStatServer.createContext("/stats", exchange -> {
            byte[] body = readAll(exchange.getRequestBody());
            try {
                Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
                byte[] key = "YOUR_AES_KEY_16B".getBytes(StandardCharsets.US_ASCII);
                cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
                byte[] plain = readAll(new GZIPInputStream(new ByteArrayInputStream(cipher.doFinal(body))));
                // ISO-8859-1 maps each byte to exactly one char, so any bytes survive for the
                // contains checks.
                sStatUploads.add(new String(plain, StandardCharsets.ISO_8859_1));
            } catch (Exception e) {
                // A failed decode still queues an entry, so the test gets the error text instead
                // of waiting out its timeout.
                sStatUploads.add("undecodable: " + e);
            }
            // A length of -1 sends the 200 with no response body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        sStatServer.start();
        sStatServerBefore = System.getProperty("stat.server");
        // Set before any test runs, so code that reads stat.server when sending sends to this
        // server.
        System.setProperty("stat.server", "http://127.0.0.1:" + sStatServer.getAddress().getPort());
    }

    @AfterClass
    public static void stopStatServer() {
        sStatServer.stop(0);
        // clearProperty is used when there was no value before, since System.setProperty rejects a
        // null value.
        if (sStatServerBefore != null) {
            System.setProperty("stat.server", sStatServerBefore);
        } else {
            System.clearProperty("stat.server");
        }
    }

    @After
    public void signOutAndFinishOpenedScreens() throws InterruptedException {
        FeedScreensTest.signOutAndWait();        // the logout's answer runs in this test, not in the next one's setup
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        try (InputStream stream = in) {
            // try-with-resources closes the stream even when reading fails.
            return stream.readAllBytes();
        }
    }

    @Test
    public void pushBroadcastReachesItsReceiverWhoseStatisticsReachTheStatServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PushPayload payload = new PushPayload();
        payload.pushId = 3;
        payload.title = "title";
        payload.msg = "msg";
        payload.sound = "";
        payload.extra = "";
        // The seqid in reserved is what the assertion below looks for in the uploaded event.
        payload.reserved = "{\"seqid\":\"424242\",\"txt_type\":1}";
        PushUtil.broadcastPush(app, PushPayload.convert2JsonStr(payload), 0, 0, null, 10001);
        // Runs the receiver on the main looper before the app is sent to the background.
        shadowOf(Looper.getMainLooper()).idle();
        // the app going to the background (BaseActivity) sends what is pending
        SystemInfoUtils.sendBroadcastAction(app, Broadcast.ACTION_APP_ENTER_BACKGROUND);
        shadowOf(Looper.getMainLooper()).idle();

        String pushEvent = null;
        // Takes uploads one at a time. The loop ends when one contains the marker of the push
        // arrival event, or when 20 seconds pass with no new upload, leaving pushEvent null. For
        // example, two unrelated uploads followed by silence give null once the third poll times
        // out.
        for (String upload; pushEvent == null && (upload = sStatUploads.poll(20, TimeUnit.SECONDS)) != null; ) {
            if (upload.contains("050101012")) {
                pushEvent = upload;
            }
        }
        assertNotNull("the push arrival event never reached the stat server", pushEvent);
        assertTrue(pushEvent.contains("424242"));
    }

    @Test
    public void notificationActionsOpenTheirScreens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        // the ongoing notification of a room left in the background taps back into the room screen
        NotifyUtil.setIsMainActivityExist(true);
        // Clears earlier start requests, so getNextStartedService returns the one made by
        // startKeepRoomForeground.
        shadowOf(app).clearStartedServices();
        KeepForegroundService.startKeepRoomForeground(app);
        KeepForegroundService keep = Robolectric.buildService(KeepForegroundService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1).get();
        // The saved intent is the one wrapped in the notification's content PendingIntent.
        Intent back = shadowOf(shadowOf(keep).getLastForegroundNotification().contentIntent).getSavedIntent();
        assertEquals(NotifyUtil.OPEN_CHATROOM_CALL_ACTION, back.getAction());
        // MATCH_DEFAULT_ONLY resolves the way startActivity does, so the manifest filter must
        // include the default category.
        assertEquals(ChatroomActivity.class.getName(), pm.resolveActivity(back, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name);

        User user = new User();
        user.id = 10001L;
        user.s = "background-session";
        user.loginType = "DRARARIO";
        // Signs a user in before the home screen is built; the @After method signs them out again.
        UserManager.getInstance().onUserLoggedIn(user);

        // the new-message notification's tap opens the home screen on its message tab
        Intent message = new Intent(NotifyUtil.OPEN_MAIN_ACTION_MESSAGE);
        assertEquals(FSMain.class.getName(), pm.resolveActivity(message, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name);
        // Starts the home screen with the notification's intent, then drains the looper so the tab
        // switch has run.
        Robolectric.buildActivity(FSMain.class, message).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainFragment.TAB_MESSAGE, MainFragment.getInstance().currentTab);

        // the floating room window, with no home screen alive, opens the home screen, which opens the room
        NotifyUtil.setIsMainActivityExist(false);
        FloatWindowManager.getInstance(app).enterRoom();
        // The next activity the application was asked to start, which must be the home screen with
        // the chat-room action.
        Intent room = shadowOf(app).getNextStartedActivity();
        assertEquals(NotifyUtil.OPEN_MAIN_ACTION_CHAT_ROOM, room.getAction());
        assertEquals(FSMain.class.getName(), pm.resolveActivity(room, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name);
        FSMain roomHost = Robolectric.buildActivity(FSMain.class, room).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The home screen built from that intent must pass on to ChatroomActivity, seen here as
        // the next activity it started.
        assertEquals(ChatroomActivity.class.getName(), shadowOf(roomHost).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deepLinksFromOutsideOpenTheDeepLinkScreen() {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        for (String link : new String[] {"drarario://profile?uid=1", "fanshuhello://enterroom?roomid=2"}) {
            // BROWSABLE is the category a browser adds when it follows a link, so the manifest
            // filters must accept it.
            Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
            // The link is the assertion message, so a failure names the link that did not resolve.
            assertEquals(link, DeepLinkWeihuiActivity.class.getName(),
                    pm.resolveActivity(view, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name);
        }
    }

    @Test
    public void theGifScreenDeclaredInTheManifestStartsWithItsGifView() {
        Activity screen = Robolectric.buildActivity(com.example.gif.MainActivity.class).setup().get();
        // The view id comes from the com.drarario.xiaozu R class.
        assertTrue(screen.findViewById(com.drarario.xiaozu.R.id.gif_view) instanceof GifImageView);
    }

    @Test
    public void shareUriOfAFileIsAContentUriOfTheFileProvider() {
        Application app = RuntimeEnvironment.getApplication();
        // Built for a file in the external cache directory; only the URI's scheme and authority
        // are checked.
        Uri uri = FileShareUtils.toShareUri(app, new File(app.getExternalCacheDir(), "temp_photo.jpg"));
        assertEquals("content", uri.getScheme());
        assertEquals(app.getPackageName() + ".android7.fileprovider", uri.getAuthority());
    }
}
