/*
 * Exercises the anti-fraud SDK's behaviour collection on a real activity. Tracking swaps in a
 * recording window callback and stopping restores the activity. A text listener records field
 * lengths, StatCollector keeps a bounded list, and collectJson gathers everything for
 * SubmitClient. setUp re-initialises the SDK with a scheduler that runs tasks at once and a stat
 * size of 3, then clears the collectors, because the SDK keeps its state in statics. Touches enter
 * through the window's callback, the same path real input takes.
 */
package sg.bigo.sdk.antisdk.bio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sg.bigo.sdk.antisdk.AntiSdk;
import sg.bigo.sdk.antisdk.BioSubmitter;
import sg.bigo.sdk.antisdk.CollectionMode;
import sg.bigo.sdk.antisdk.bio.collectors.MotionCollector;
import sg.bigo.sdk.antisdk.bio.collectors.StatCollector;
import sg.bigo.sdk.antisdk.bio.input.TextChangeListener;
import sg.bigo.sdk.antisdk.bio.models.EventModel;
import sg.bigo.sdk.antisdk.bio.models.MotionEventModel;
import sg.bigo.sdk.antisdk.config.CollectorConfig;
import sg.bigo.sdk.antisdk.config.Config2;
import sg.bigo.sdk.antisdk.net.ResultCallback2;
import sg.bigo.sdk.antisdk.net.SubmitClient;

/** Behaviour data as the anti-fraud SDK gathers it from a tracked window and hands it to submit. */
@RunWith(RobolectricTestRunner.class)
public class BioManagerTest {
    private Activity activity;
    private View target;
    /**
     * Action codes the target view actually receives; they show that recording does not swallow
     * the event.
     */
    private final List<Integer> delivered = new ArrayList<>();

    /**
     * AntiSdk.init as BioSubmitter.init runs it; called directly because BioSubmitter lets it run
     * only once per process and the SDK keeps its settings in statics.
     */
    static void initSdk(Config2 config) throws Exception {
        Method init = AntiSdk.class.getDeclaredMethod("init", Context.class, Config2.class);
        init.setAccessible(true);
        // init is static, hence the null receiver.
        init.invoke(null, RuntimeEnvironment.getApplication(), config);
    }

    @Before
    public void setUp() throws Exception {
        // The scheduler ignores the delay and runs each task on the calling thread, so scheduled
        // work is done when the call returns.
        Config2 config = new Config2.Builder().setScheduler((r, delay) -> r.run()).build();
        // The stat collector keeps at most three entries, which the size test relies on.
        config.collectorConfig = new CollectorConfig().setStatSize(3);
        initSdk(config);
        // Empties collectors left over from earlier tests, since their contents outlive a single
        // test.
        BioManager.clearAll();

        activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        target = new View(activity);
        // The recorded event reports this id as its viewId, in string form.
        target.setId(4711);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(100, 100);
        // The margins offset the view inside the root, so screen and view-relative coordinates
        // differ and the relative point can be checked.
        lp.leftMargin = 200;
        lp.topMargin = 300;
        root.addView(target, lp);
        target.setOnTouchListener((v, e) -> {
            delivered.add(e.getActionMasked());
            return true;
        });
        activity.setContentView(root);
        // Finishes layout so getLocationOnScreen returns the view's final position.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sends an ACTION_DOWN at dx,dy from the target's top-left on screen through the window's
     * current callback. That is the recorder while tracking is on and the activity otherwise.
     * Returns whether the event was handled.
     */
    private boolean touch(int dx, int dy) {
        int[] loc = new int[2];
        target.getLocationOnScreen(loc);
        long now = SystemClock.uptimeMillis();
        MotionEvent ev = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, loc[0] + dx, loc[1] + dy, 0);
        return activity.getWindow().getCallback().dispatchTouchEvent(ev);
    }

    @Test
    public void touchOnTrackedWindowIsRecordedAgainstTheViewUnderItAndStillDelivered() {
        Window window = activity.getWindow();
        BioSubmitter.trackWindow(window);
        assertTrue(BioManager.getInstance().isWindowTracked(window));

        // True because the target's listener consumes the event.
        assertTrue(touch(10, 20));

        assertEquals(1, delivered.size());
        List<EventModel> events = MotionCollector.getInstance().getEvents();
        assertEquals(1, events.size());
        MotionEventModel m = (MotionEventModel) events.get(0);
        assertEquals("4711", m.viewId);
        // The down event is recorded with phase 0, and its point is relative to the view rather
        // than the screen.
        assertEquals(0, m.phase);
        assertEquals(10f, m.relativePoint.x, 0.01f);
        assertEquals(20f, m.relativePoint.y, 0.01f);

        // Tracking the same window again must not stack a second recorder.
        BioSubmitter.trackWindow(window);
        touch(1, 1);
        // Only one new event: a second recorder stacked on the first would have recorded the touch
        // twice.
        assertEquals(2, MotionCollector.getInstance().getEvents().size());
    }

    @Test
    public void untrackingGivesTheWindowItsOwnCallbackBack() {
        Window window = activity.getWindow();
        BioSubmitter.trackWindow(window);
        // Stopping collection untracks the window, giving the activity back as its callback.
        BioManager.getInstance().stopCollecting();

        assertSame(activity, window.getCallback());
        assertFalse(BioManager.getInstance().isWindowTracked(window));
        // The touch still reaches the view, but nothing is recorded.
        touch(10, 10);
        assertEquals(1, delivered.size());
        assertTrue(MotionCollector.getInstance().getEvents().isEmpty());
    }

    @Test
    public void typedTextIsRecordedAsItsLengthOnly() throws Exception {
        EditText field = new EditText(activity);
        field.setId(99);
        // The listener is bound to the field, and setText triggers it.
        field.addTextChangedListener(new TextChangeListener(field));
        field.setText("secret");

        JSONArray text = BioManager.collectJson().getJSONArray("text");
        assertEquals(1, text.length());
        assertEquals("99", text.getJSONObject(0).getString("ids"));
        // "ids" holds the view id and "tx" holds the length 6 of "secret". The text itself appears
        // nowhere in the collected JSON.
        assertEquals("6", text.getJSONObject(0).getString("tx"));
        assertFalse(BioManager.collectJson().toString().contains("secret"));
    }

    @Test
    public void collectorKeepsOnlyTheNewestEventsUpToItsConfiguredSize() throws Exception {
        for (int i = 1; i <= 5; i++) {
            // Five records, with values 10 through 50, go into a collector that keeps three.
            StatCollector.getInstance().record(2, i * 10);
        }
        String stat = BioManager.collectJson().getString("stat");
        String[] entries = stat.split(";");
        assertEquals(3, entries.length);
        // The two oldest records are dropped: the first kept entry ends with 30 and the last with
        // 50.
        assertTrue(entries[0], entries[0].endsWith(",2,30"));
        assertTrue(entries[2], entries[2].endsWith(",2,50"));

        BioManager.clearAll();
        JSONObject empty = BioManager.collectJson();
        // After clearAll, stat is an empty string and there is no "hck" key at all.
        assertEquals("", empty.getString("stat"));
        assertFalse(empty.has("hck"));
    }

    @Test
    public void inCollectModeTheSubmitGoesToTheConfiguredCallbackAndItsResultToTheCaller() throws Exception {
        List<ResultCallback2> handed = new ArrayList<>();
        // The configured callback receives the submit's JSON and result callback. It stores the
        // callback instead of answering, so the test decides when the result arrives.
        AntiSdk.getConfig().callback = (json, cb) -> handed.add(cb);
        // In collect mode the submit goes to the configured callback, as the count of one shows.
        // The finally block resets the mode and callback because both are shared state.
        CollectionMode.setCollectMode();
        try {
            StatCollector.getInstance().record(2, 10);
            List<String> results = new ArrayList<>();
            new SubmitClient().submit(BioManager.collectJson(), new ResultCallback2() {
                @Override
                public void onError(Throwable error) {
                    results.add(error.toString());
                }

                @Override
                public void onResult(int code, String data, int info) {
                    results.add(code + ":" + data);
                }
            });
            assertEquals(1, handed.size());
            // Answering through the handed callback reaches the caller's onResult with code and
            // data. By then the collected stat list is empty.
            handed.get(0).onResult(1000, "x", 80);
            assertEquals("[1000:x]", results.toString());
            assertEquals("", BioManager.collectJson().getString("stat"));
        } finally {
            CollectionMode.setIdleMode();
            AntiSdk.getConfig().callback = null;
        }
    }
}
