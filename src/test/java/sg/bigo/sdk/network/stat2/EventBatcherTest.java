/*
 * Drives EventBatcher on Robolectric's main looper with a sink that records each report as its
 * sequence id, tag and per-key counts. It checks three things: events queued within five seconds
 * of the first go out together in one report, a later report holds only events queued after the
 * previous send, and nothing more is sent once no events are queued.
 */
package sg.bigo.sdk.network.stat2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import sg.bigo.svcapi.IProtocolSerializable;
import sg.bigo.svcapi.proto.Marshallable;
import sg.bigo.svcapi.stat.StatCallback;
import sg.bigo.svcapi.stat.StatSink;

/** Event counts are gathered per key and sent as one report five seconds after the first. */
@RunWith(RobolectricTestRunner.class)
public class EventBatcherTest {
    private final List<String> sent = new ArrayList<>();

    private final StatSink sink = new StatSink() {
        public void sendMessage(Marshallable msg, int seqId) {
            // Every message sent must be an EventReport, or the cast throws and the test fails.
            EventReport r = (EventReport) msg;
            // Each report is recorded as one line of text, so a whole report can be compared in a
            // single assertion.
            sent.add(seqId + " " + r.tag + " " + r.events);
        }
        // Only sendMessage records anything, so a report sent through any of these other methods
        // would leave sent empty and fail the test.
        public void addCallback(StatCallback cb) { }
        public void sendEvent(String event, Map<String, String> kv, boolean flush) { }
        public void sendSerializable(IProtocolSerializable p, int seqId, int sendFlags) { }
        public void sendMessageReliable(Marshallable msg, int seqId, boolean lowPriority) { }
        public void sendMessageWithCode(Marshallable msg, int seqId, int sendFlags) { }
    };

    @Test
    public void batchesPerKeyAndFlushesOnce() {
        EventBatcher batcher = new EventBatcher((byte) 1, 18, 2, "CN", new Handler(Looper.getMainLooper()), sink);
        batcher.queueEvent(1, (short) 10);
        batcher.queueEvent(5, (short) 3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        batcher.queueEvent(1, (short) 20);
        assertEquals(0, sent.size());

        // At 5000 ms, five seconds after the first event, the report goes out. The event queued at
        // 4000 ms did not restart the wait, or nothing would be sent before 9000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(1, sent.size());
        // Counts stay in arrival order per key: key 1 got 10 and then 20.
        assertEquals("27080 CN [1=[10, 20], 5=[3]]", sent.get(0));

        batcher.queueEvent(5, (short) 4);                 // a new batch, without the sent counts
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals("27080 CN [5=[4]]", sent.get(1));
        // Ten more seconds pass with nothing queued, and no further report follows, so an empty
        // batch is not sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10000));
        assertEquals(2, sent.size());
    }
}
