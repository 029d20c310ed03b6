/*
 * End-to-end Robolectric tests of background work, built on VoiceTest and its Host helpers. Each
 * test signs in, drives LinkdServer or the app's services, and polls with Host.waitFor until the
 * expected notification, started intent, alarm, job or upload appears. One local HttpServer per
 * class receives uploads; its address goes out through the "stat.server" system property, and the
 * previous value is restored afterwards. sUploads carries entries from the server's handler thread
 * to the crash test. push() builds payloads, tap() follows a notification through the deep-link
 * screen, home() brings FSMain up signed in, and alarms() filters scheduled alarms.
 */
package com.drarario.daily.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import com.drarario.daily.FSMain;
import com.drarario.daily.FeedStandIn;
import com.drarario.xiaozu.R;
import com.sun.net.httpserver.HttpServer;
import com.tencent.smtt.sdk.WebView;
import com.download.core.util.StoragePath;
import com.yy.huanju.deepLink.DeepLinkWeihuiActivity;
import com.yy.huanju.settings.DeepLinkTipDialogActivity;
import com.yy.huanju.sharepreference.SharePrefManager;
import com.yy.huanju.outlets.LinkdLet;
import com.yy.huanju.outlets.Broadcast;
import com.yy.huanju.outlets.ConfigLet;
import com.yy.huanju.settings.InternalStorageContentProvider;
import com.yy.huanju.commonModel.SelectPhotoHelper;
import com.yy.huanju.settings.WebPageActivity;
import com.yy.sdk.service.NotifyUtil;
import com.yy.sdk.service.YYService;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPInputStream;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import org.acra.ACRA;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;
import sg.bigo.fileshare.FileShareUtils;
import sg.bigo.crashreporter.CrashReporter;
import sg.bigo.framework.crashanalyze.CallbackExceptionHandler;
import sg.bigo.framework.crashanalyze.CrashHandlerInstaller;
import sg.bigo.sdk.network.extra.ExtraConfig;
import sg.bigo.sdk.network.linkd.PushPingJobService;
import sg.bigo.sdk.push.PushPayload;
import sg.bigo.sdk.push.PushRegistry;
import sg.bigo.svcapi.util.SystemInfoUtils;
import standin.linkd.LinkdServer;
import standin.linkd.PushHandlers;

/**
 * The background jobs from sign-in on: pushes (online, and pulled after reconnecting) post notifications whose taps
 * open the linked screens, a push token reaches the linkd stand-in, Home arms the keep-alive alarms and the
 * push-ping job, which ping, the camera and share files are read through their providers, and with ACRA set up an
 * uncaught exception reaches the stat server the run names.
 */
public class BackgroundJobsTest extends VoiceTest {
    /**
     * Key of LinkdServer's handler map under which push pings arrive; the ping test wraps the
     * handler stored there.
     */
    private static final int PUSH_PING = 11799;
    /** What the stat server of this run got: each upload's path and body (statistics decrypted and unzipped). */
    private static final BlockingQueue<String> sUploads = new LinkedBlockingQueue<>();
    /**
     * Started once in startStatServer and stopped in stopStatServer, so all tests of the class
     * share it.
     */
    private static HttpServer sStatServer;
    /**
     * The property's value before this class ran, or null if it was unset; restored or cleared at
     * the end.
     */
    private static String sStatServerBefore;

    @BeforeClass
    public static void startStatServer() throws Exception {
        // Port 0 lets the system pick a free loopback port, read back below for the property;
        // backlog 0 takes the system default.
        sStatServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        sStatServer.createContext("/", exchange -> {
            // The body is read in full before replying; only the "/stats" path is decoded, and
            // other paths are queued as received.
            byte[] body = exchange.getRequestBody().readAllBytes();
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/stats")) {
                // as BLiveStatisReporter sends them: AES (the app's key as key and iv) over gzip
                try {
                    // With NoPadding, doFinal needs a body whose length is a multiple of 16. Any
                    // failure, decryption or gzip, still queues an "undecodable" entry, so the
                    // upload is not lost silently.
                    Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
                    byte[] key = "YOUR_AES_KEY_16B".getBytes(StandardCharsets.US_ASCII);
                    cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
                    body = new GZIPInputStream(new ByteArrayInputStream(cipher.doFinal(body))).readAllBytes();
                } catch (Exception e) {
                    body = ("undecodable: " + e).getBytes(StandardCharsets.UTF_8);
                }
            }
            // ISO-8859-1 maps each byte to one char, so any bytes survive into the string. Each
            // entry is the path, a space, then the body, which the crash test matches with the
            // "/stats " prefix.
            sUploads.add(path + " " + new String(body, StandardCharsets.ISO_8859_1));
            // A length of -1 sends the 200 with no response body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        sStatServer.start();
        sStatServerBefore = System.getProperty("stat.server");
        System.setProperty("stat.server", "http://127.0.0.1:" + sStatServer.getAddress().getPort());
    }

    @AfterClass
    public static void stopStatServer() {
        sStatServer.stop(0);
        // Leaves the property as it was before the class, so later classes see their own setting.
        if (sStatServerBefore != null) {
            System.setProperty("stat.server", sStatServerBefore);
        } else {
            System.clearProperty("stat.server");
        }
    }

    /**
     * Builds a push whose message equals its title, with an empty sound, the link in extra and the
     * sequence id as JSON in reserved. The tests give each push its own id and sequence id
     * (11/9101, 12/9102, 13/9103).
     */
    private static String push(int pushId, String title, String link, long seqId) throws Exception {
        PushPayload payload = new PushPayload();
        payload.pushId = pushId;
        payload.title = title;
        payload.msg = title;
        payload.sound = "";
        payload.extra = link;
        payload.reserved = "{\"seqid\":\"" + seqId + "\"}";
        return PushPayload.convert2JsonStr(payload);
    }

    /** Taps the notification with this id: the deep-link screen it opens, then the screen that one opens. */
    private static Intent tap(NotificationManager manager, int id) throws InterruptedException {
        // The notification id is the push id in these tests, which is why callers tap 11, 12 and
        // 13.
        Notification notification = shadowOf(manager).getNotification(id);
        assertNotNull("no notification " + id, notification);
        Intent link = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(DeepLinkWeihuiActivity.class.getName(), link.getComponent().getClassName());
        DeepLinkWeihuiActivity screen = Robolectric.buildActivity(DeepLinkWeihuiActivity.class, link).setup().get();
        Intent[] next = new Intent[1];
        // Assigning inside the lambda stores the started intent in a one-slot array, since a
        // lambda cannot assign a local.
        Host.waitFor(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null, 20);
        assertNotNull("the link opened nothing", next[0]);
        return next[0];
    }

    /** The README start, signed in: the home screen, and the voice sign-in it runs. */
    private static ActivityController<FSMain> home(String account) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Status 0 is written first, so the wait below can only pass on a status this sign-in
        // reached.
        SharePrefManager.setRunningStatus(app, 0);
        Host.feedSignIn(account);
        // setup() takes the activity through create, start and resume, which starts the voice
        // sign-in.
        ActivityController<FSMain> home = Robolectric.buildActivity(FSMain.class).setup();
        Host.waitFor(() -> LinkdLet.isConnected() && SharePrefManager.loadRunningStatus(app) == 4, 30);
        assertTrue(LinkdLet.isConnected());
        assertEquals(4, SharePrefManager.loadRunningStatus(app));
        return home;
    }

    @Test
    public void pushedLinksPostNotificationsThatOpenTheRoomListAndThePage() throws Exception {
        LinkdServer server = LinkdServer.start();
        String page = "http://127.0.0.1:" + FeedStandIn.start().getPort() + "/h5app/post/1.html";
        home("background-push");
        int uid = ConfigLet.myUid();
        // the room link waits on the server while the user is offline, and comes with the pull after reconnecting
        LinkdLet.disconnect();
        Host.waitFor(() -> !LinkdLet.isConnected() && server.sessionOf(uid) == null, 20);
        // deliver returns a handle that acked() later checks for this push.
        int offline = PushHandlers.deliver(server, uid, push(11, "room", "fanshuhello://enterroom?roomid=77", 9101));
        LinkdLet.connect(null);
        Host.waitFor(() -> LinkdLet.isConnected() && server.sessionOf(uid) != null, 20);
        // the page link comes online
        int online = PushHandlers.deliver(server, uid, push(12, "page",
                "drarario://webpage?url=" + URLEncoder.encode(page, "UTF-8"), 9102));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Both acks and both notifications are required, the offline one having come through the
        // pull after reconnecting.
        Host.waitFor(() -> PushHandlers.acked(offline) && PushHandlers.acked(online)
                && shadowOf(manager).getNotification(11) != null && shadowOf(manager).getNotification(12) != null, 20);
        assertTrue(PushHandlers.acked(offline) && PushHandlers.acked(online));

        Intent rooms = tap(manager, 11);
        assertEquals(NotifyUtil.OPEN_MAIN_ACTION_RECENT_ROOMS, rooms.getAction());
        // roomid=77 from the link arrives as the int extra "enterroom"; 0 is the default when it
        // is missing.
        assertEquals(77, rooms.getIntExtra("enterroom", 0));

        Intent web = tap(manager, 12);
        assertEquals(WebPageActivity.class.getName(), web.getComponent().getClassName());
        WebPageActivity pageScreen = Robolectric.buildActivity(WebPageActivity.class, web).setup().get();
        WebView view = pageScreen.findViewById(R.id.wv_tutorial_webview);
        assertEquals(page, view.getUrl());
    }

    @Test
    public void aMessageLinkPushedOnlineOpensTheMessagesAsOpenedFromAnOnlinePush() throws Exception {
        LinkdServer server = LinkdServer.start();
        home("background-online");
        int online = PushHandlers.deliver(server, ConfigLet.myUid(), push(13, "message", "fanshuhello://main?page=message", 9103));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Host.waitFor(() -> PushHandlers.acked(online) && shadowOf(manager).getNotification(13) != null, 20);
        Intent messages = tap(manager, 13);
        assertEquals("com.drarario.xiaozu.OPEN_MAIN_MESSAGE", messages.getAction());
        // The false default makes a missing extra fail as well as an explicit false.
        assertTrue("the online push was opened as an offline one", messages.getBooleanExtra("key_online", false));
    }

    @Test
    public void aRoomLinkWithAMistypedNumberSaysTheRoomIsNotFoundAndCloses() throws Exception {
        LinkdServer.start();
        home("background-badlink");
        Application app = RuntimeEnvironment.getApplication();
        // "12a" is not a number, which is what should lead to the not-found tip.
        Intent link = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("fanshuhello://roomenter?roomid=12a"),
                app, DeepLinkWeihuiActivity.class);
        // Each call removes one recorded start, so the loop drains starts left by sign-in and
        // home, and the next recorded start comes from the link.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // only what the link opens counts
        }
        DeepLinkWeihuiActivity screen = Robolectric.buildActivity(DeepLinkWeihuiActivity.class, link).setup().get();
        Intent[] tip = new Intent[1];
        Host.waitFor(() -> (tip[0] = shadowOf(app).getNextStartedActivity()) != null, 10);
        assertNotNull("the link left a blank screen", tip[0]);
        assertEquals(DeepLinkTipDialogActivity.class.getName(), tip[0].getComponent().getClassName());
        assertEquals(app.getString(R.string.str_cannot_find_room), tip[0].getStringExtra("message"));
        // The deep-link screen finishes itself after handing off to the tip dialog.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void tokenHandedToTheServiceReachesTheServer() throws Exception {
        // Host.signIn returns 0 when sign-in succeeds, as asserted; no home screen is opened in
        // this test.
        assertEquals(0, Host.signIn("background-token"));
        Intent registered = new Intent(RuntimeEnvironment.getApplication(), YYService.class)
                .setAction("com.drarario.xiaozu.sdk.push.fcm.FCM_REGISTERED").putExtra("reg_id", "fcm-token-42");
        // Flags 0 and start id 1; the second start below uses start id 2.
        Robolectric.buildService(YYService.class, registered).create().startCommand(0, 1);
        Host.waitFor(() -> PushHandlers.tokenOf(ConfigLet.myUid()) != null, 20);
        assertEquals("fcm-token-42", PushHandlers.tokenOf(ConfigLet.myUid()));

        // an emptied token removes the registration: the stand-in drops it and answers 200, which clears the record
        Host.waitFor(() -> PushRegistry.getInstance().getUploadedType() == 1, 20);
        // A copy of the registration intent with an empty reg_id asks for the token to be removed.
        Robolectric.buildService(YYService.class, new Intent(registered).putExtra("reg_id", "")).create().startCommand(0, 2);
        Host.waitFor(() -> PushHandlers.tokenOf(ConfigLet.myUid()) == null
                && PushRegistry.getInstance().getUploadedType() != 1, 20);
        assertEquals(null, PushHandlers.tokenOf(ConfigLet.myUid()));
        assertTrue(PushRegistry.getInstance().getUploadedType() != 1);
    }

    @Test
    public void homeSetsTheKeepAliveAlarmAndThePingJobWhichPing() throws Exception {
        LinkdServer server = LinkdServer.start();
        ActivityController<FSMain> home = home("background-home");
        int uid = ConfigLet.myUid();
        // the push pings the user's session sends, counted on their way to the stand-in's own answer
        Map<Integer, LinkdServer.Handler> handlers = ReflectionHelpers.getField(server, "mHandlers");
        LinkdServer.Handler answer = handlers.get(PUSH_PING);
        AtomicInteger pings = new AtomicInteger();
        // The wrapper counts only this user's pings and then forwards each one, so the session
        // still gets its usual answer.
        server.register(PUSH_PING, (session, packet) -> {
            if (session.uid == uid) {
                pings.incrementAndGet();
            }
            if (answer != null) {
                answer.handle(session, packet);
            }
        });
        try {
            Application app = RuntimeEnvironment.getApplication();
            JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
            // Two seconds of looper time let home finish its start-up work before pause and stop
            // send it to the background.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            home.pause().stop();
            Host.waitFor(() -> jobs.getPendingJob(PushPingJobService.JOB_ID) != null
                    && alarms(alarms, ExtraConfig.KEEPALIVE_ACTION).size() == 2 && pings.get() == 1, 20);
            assertEquals(1, pings.get());
            assertEquals(PushPingJobService.class.getName(),
                    jobs.getPendingJob(PushPingJobService.JOB_ID).getService().getClassName());
            assertEquals(2, alarms(alarms, ExtraConfig.KEEPALIVE_ACTION).size());
            // and the service process's keep-alive alarm, the CHECK KeepLiveManager sets
            assertEquals(1, alarms(alarms, YYService.ACTION_CHECK).size());

            // each alarm fires, a minute apart (the linkd sends a keep-alive at most once a minute): the service sends
            // the next push ping
            int fired = 1;
            // fired starts at 1 for the ping already seen. The keep-alive alarm runs with sent = 2
            // after 2 s of looper time, and the CHECK alarm with sent = 3 after 60 s more; each
            // start of YYService with the alarm's intent must add exactly one ping.
            for (Intent alarm : Arrays.asList(alarms(alarms, ExtraConfig.KEEPALIVE_ACTION).get(0),
                    alarms(alarms, YYService.ACTION_CHECK).get(0))) {
                // sent is a fresh effectively final copy each round, so the waitFor lambda can
                // read it.
                int sent = ++fired;
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(sent == 2 ? 2 : 60));
                Robolectric.buildService(YYService.class, alarm).create().startCommand(0, sent);
                Host.waitFor(() -> pings.get() == sent, 20);
                assertEquals(alarm.getAction(), sent, pings.get());
            }
        } finally {
            // Puts the original handler back, or removes the wrapper if there was none, so the
            // counter does not outlive this test.
            if (answer != null) {
                server.register(PUSH_PING, answer);
            } else {
                handlers.remove(PUSH_PING);
            }
        }
    }

    /** The intents of the alarms set for YYService with this action. */
    private static List<Intent> alarms(ShadowAlarmManager alarms, String action) {
        // Keeps, in getScheduledAlarms order, only alarms whose PendingIntent targets YYService
        // with the given action.
        List<Intent> found = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (action.equals(intent.getAction())
                    && YYService.class.getName().equals(intent.getComponent().getClassName())) {
                found.add(intent);
            }
        }
        return found;
    }

    @Test
    public void cameraAndShareFilesAreReadThroughTheProviders() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContentResolver resolver = app.getContentResolver();
        // the camera writes its photo through the internal-storage provider, the app reads the file
        try (OutputStream camera = resolver.openOutputStream(InternalStorageContentProvider.CONTENT_URI)) {
            camera.write("photo".getBytes(StandardCharsets.UTF_8));
        }
        File photo = new File(app.getFilesDir(), SelectPhotoHelper.TEMP_PHOTO_FILE_NAME);
        assertEquals("photo", new String(Files.readAllBytes(photo.toPath()), StandardCharsets.UTF_8));
        // with the SD card mounted, a file in the app's external files folder (the picture viewer's photo) is read
        // through the file provider's uri
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File shared = StoragePath.filesPath(app, "temp_photo.jpg").file;
        Files.write(shared.toPath(), "shared".getBytes(StandardCharsets.UTF_8));
        // The file is read back through the content resolver using the URI from toShareUri, not
        // from its path.
        try (InputStream in = resolver.openInputStream(FileShareUtils.toShareUri(app, shared))) {
            assertEquals("shared", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }

    }

    @Test
    public void uncaughtExceptionReachesTheCrashSink() throws Exception {
        // crash reporting is set up on its own thread at start
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if ("crash-report-init".equals(thread.getName())) {
                thread.join(20000);
            }
        }
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CallbackExceptionHandler);
        assertTrue(ACRA.isInitialised());
        // next in the chain is Bugly's handler, which ends the process after a crash as a phone's platform does; the
        // host's one JVM cannot end, so the crash stops at the app's own handlers
        ReflectionHelpers.setStaticField(CrashHandlerInstaller.class, "previousHandler", null);
        // The thread's exception is uncaught, so it goes to the default handler checked above; the
        // join waits up to 30 s for it to finish.
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("background jobs test crash");
        }, "crashing");
        crashing.start();
        crashing.join(30000);
        // what is pending goes out as the app goes to the background
        Application app = RuntimeEnvironment.getApplication();
        SystemInfoUtils.sendBroadcastAction(app, Broadcast.ACTION_APP_ENTER_BACKGROUND);
        AtomicBoolean crashEvent = new AtomicBoolean();
        // Each poll drains every queued upload, and entries that do not match are dropped.
        // compareAndSet only writes while the flag is false, so once a crash-carrying "/stats "
        // upload is seen the flag stays true.
        Host.waitFor(() -> {
            for (String upload; (upload = sUploads.poll()) != null; ) {
                crashEvent.compareAndSet(false, upload.startsWith("/stats ") && upload.contains(CrashReporter.EVENT_ID));
            }
            return crashEvent.get();
        }, 30);
        assertTrue("the crash event never reached the stat server", crashEvent.get());
    }
}
