package sg.bigo.apm.plugins.boot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sg.bigo.apm.APM;
import sg.bigo.apm.base.BaseModule;
import sg.bigo.apm.base.MonitorEvent;
import sg.bigo.apm.event.PluginEventHandler;

/**
 * Boot timing as the app installs it: a startup path of two activities beginning with the splash
 * screen, reported once the second activity has drawn its first frame.
 */
@RunWith(RobolectricTestRunner.class)
public class BootMonitorTest {
    public static class SplashActivity extends Activity {
    }

    public static class HomeActivity extends Activity {
        @Override
        protected void onCreate(android.os.Bundle state) {
            super.onCreate(state);
            setContentView(new View(this) {                 // its first frame takes 250 ms to draw
                @Override
                protected void onDraw(Canvas canvas) {
                    SystemClock.sleep(250);
                }
            });
        }
    }

    @Test
    public void bootEndsAtTheFirstDrawOfTheSecondActivityOnThePath() throws Exception {
        // APM is a process singleton; its boot plugin reports one boot per process.
        assumeFalse(APM.isInitialized());
        BlockingQueue<MonitorEvent> events = new LinkedBlockingQueue<>();
        long appStart = SystemClock.elapsedRealtime();
        APM.Builder builder = new APM.Builder();
        builder.use(new AppBootPlugin(b -> {
            b.setAppStartTime(appStart);
            b.setStartupPaths(Arrays.asList(new BootPageRule(SplashActivity.class, 2)));
            return Unit.INSTANCE;
        }));
        builder.addEventHandler(new PluginEventHandler() {
            @Override
            public void setup(Context context) {
            }

            @Override
            public void onEvent(BaseModule plugin, MonitorEvent event) {
                events.add(event);
            }
        });
        APM.init(RuntimeEnvironment.getApplication(), builder);

        Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();            // the splash's first frame is drawn: boot goes on
        assertTrue(events.isEmpty());

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();            // the host's window draws home's first frame
        View decor = home.getWindow().getDecorView();

        BootStat stat = (BootStat) events.poll(5, TimeUnit.SECONDS);
        assertEquals(BootStat.END_TYPE_NORMAL, stat.endType);
        assertEquals("HomeActivity", stat.endPoint);
        assertEquals("SplashActivity", stat.firstActivity);
        assertTrue(stat.activities, stat.activities.startsWith("SplashActivity,0,c;"));
        assertTrue(stat.activities, stat.activities.contains("HomeActivity,"));
        assertTrue("t0=" + stat.t0 + " t2=" + stat.t2, stat.t2 - stat.t0 >= 250);
        assertTrue(BootStat.sBootCompleted);

        // Nothing more is reported once boot has ended.
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
        assertEquals(null, events.poll(300, TimeUnit.MILLISECONDS));
    }
}
