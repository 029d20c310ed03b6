/*
 * Robolectric tests of two settings screens. Each screen is opened through UIHelper and built from
 * the intent that call starts, with Fresco restarted first and requests answered by InMemoryApi.
 * Tapping the version row must toast that no update was found. On the auto-reply screen, a reply
 * whose clear request failed must still show its word and save, and leaving an edited reply by the
 * back arrow must ask first and close on 放弃. Waits interleave looper time with real sleeps,
 * polling until the expected view or toast appears.
 */
package com.drarario.daily.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import com.drarario.daily.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.samples.config.ImagePipelineConfigFactory;
import com.drarario.daily.UIHelper;
import com.drarario.daily.api.request.InMemoryApi;
import com.drarario.daily.host.Touch;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import java.time.Duration;
import com.drarario.daily.ActivityTracker;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {
    /** The tracker is static and outlives this test's Application: close the screen it opened. */
    @After
    public void finishOpenedScreens() {
        ActivityTracker.finishAll();
    }

    @Test
    public void theVersionRowChecksForAnUpdate() throws Exception {
        // Robolectric gives the app no native library folder, so the Application's background
        // Fresco start fails in SoLoader; start it again, with the app's own pipeline config
        Application app = RuntimeEnvironment.getApplication();
        // The native library folder is pointed at an existing directory, then Fresco is shut down
        // and initialized again with the app's config before any screen is built.
        app.getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir");
        Fresco.shutDown();
        Fresco.initialize(app, ImagePipelineConfigFactory.getImagePipelineConfig(app, null));

        InMemoryApi api = new InMemoryApi();                      // the screen's requests stay in memory
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UIHelper.openSettings(host);
        // openSettings only starts an intent from host; that intent is taken off host's queue and
        // used to build the real SettingFragmentActivity, so whatever it carries reaches the
        // screen.
        Intent intent = shadowOf(host).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(SettingFragmentActivity.class, intent).setup().get();
        // Two seconds of looper time let the screen's posted setup work run before its rows are
        // searched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // The row is found by its label text in the window's view tree, not by id.
        View version = Touch.showing(screen.getWindow().getDecorView(), screen.getString(R.string.s_user_app_version));
        assertNotNull(version);
        Thread.sleep(450);                                         // the rows' tap debounce
        Touch.tap(version);                                        // 版本: a check for an update, answered
        // Each round moves both the looper clock and real time by 100 ms, so a result produced off
        // the main thread can post its toast; the loop stops as soon as the toast matches, after
        // at most 100 rounds.
        for (int i = 0; i < 100 && !"未检测到新版本".equals(ShadowToast.getTextOfLatestToast()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        assertEquals("未检测到新版本", ShadowToast.getTextOfLatestToast());
        api.stop();
    }

    @Test
    public void aReplyLeftAfterAFailedClearIsSavedWithItsText() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir");
        Fresco.shutDown();
        Fresco.initialize(app, ImagePipelineConfigFactory.getImagePipelineConfig(app, null));

        InMemoryApi api = new InMemoryApi(true);                  // answers reach the screen on the main looper
        // The first answer is the reply list: one entry with word 你好, reply 稍后回复 and position 1.
        api.answers.add("{\"error\":10000,\"data\":{\"list\":[{\"wd\":\"你好\",\"reply\":\"稍后回复\",\"pos\":1}]}}");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UIHelper.openSettingImReply(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(SettingImReplyFragmentActivity.class, intent).setup().get();
        View item = null;
        // Polls, up to 100 rounds, until the list's save button exists, that is until the answer
        // has been turned into a reply slot.
        for (int i = 0; i < 100 && (item = screen.findViewById(R.id.save_reply_tv)) == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertNotNull("no reply slot", item);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The save button's parent is the slot, so later lookups of the clear button, title and
        // text stay inside this one reply.
        View slot = (View) item.getParent();

        Touch.tap(slot.findViewById(R.id.clear_reply_tv));          // 清空, confirmed; the request fails (no connection)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Taps the positive button of the newest dialog, which is the clear confirmation opened by
        // the tap above.
        Touch.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.positive));
        // A fixed 20 rounds, because no view change signals that the failed request has been
        // handled.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        // After the failed clear, the slot still shows its word 你好.
        assertEquals("你好", ((TextView) slot.findViewById(R.id.im_reply_title)).getText().toString());

        api.answers.add("{\"error\":10000}");                      // 保存: the text still shown is saved
        Touch.tap(slot.findViewById(R.id.save_reply_tv));
        // Waits for the save toast, which needs the queued answer to reach the screen on the main
        // looper.
        for (int i = 0; i < 100 && !"自动回复已保存".equals(ShadowToast.getTextOfLatestToast()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertEquals("自动回复已保存", ShadowToast.getTextOfLatestToast());
        api.stop();
    }

    @Test
    public void anEditedReplyLeftByTheBackArrowAsksFirstAndLeavesOnGiveUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir");
        Fresco.shutDown();
        Fresco.initialize(app, ImagePipelineConfigFactory.getImagePipelineConfig(app, null));

        InMemoryApi api = new InMemoryApi(true);
        api.answers.add("{\"error\":10000,\"data\":{\"list\":[{\"wd\":\"你好\",\"reply\":\"稍后回复\",\"pos\":1}]}}");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UIHelper.openSettingImReply(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(SettingImReplyFragmentActivity.class, intent).setup().get();
        View item = null;
        for (int i = 0; i < 100 && (item = screen.findViewById(R.id.save_reply_tv)) == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertNotNull("no reply slot", item);
        View slot = (View) item.getParent();
        ((TextView) slot.findViewById(R.id.im_reply_desc)).setText("马上回来");   // typed, not saved

        // The test drives the title bar's back arrow, not the system back key.
        Touch.tap(screen.findViewById(R.id.title_bar).findViewById(R.id.back));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // With an unsaved edit, the back tap must leave the screen running and show a confirm
        // dialog instead.
        assertFalse("the screen closed and dropped the unsaved reply", screen.isFinishing());
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(Touch.showing(dialog, "自动回复还没有保存，确定放弃吗？"));
        // Tapping 放弃 in that dialog must finish the screen without saving.
        Touch.tap(Touch.showing(dialog, "放弃"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue("放弃 left the screen open", screen.isFinishing());
        api.stop();
    }
}
