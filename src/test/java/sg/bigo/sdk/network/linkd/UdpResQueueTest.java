/*
 * Feeds UdpResQueue responses out of order and checks what its callback receives after each drain
 * of the request handler's looper. Under one key, seqs registered with addPendingSeq come out in
 * registration order. A response waits until every earlier pending seq has answered or been
 * cancelled, and an answer for a seq no longer pending is dropped. A key with no pending seqs
 * passes a response through once.
 */
package sg.bigo.sdk.network.linkd;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.yy.sdk.protocol.gift.PCS_DrararioGiveGiftReqV2;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import sg.bigo.svcapi.AppConfig;
import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.util.DaemonHandlers;

/** UDP responses are handed on in request order, once each. */
@RunWith(RobolectricTestRunner.class)
public class UdpResQueueTest {
    private static final int KEY = 7;

    /**
     * AppConfig.instance is static and replaced by the test, so the original is kept here and
     * restored after each test.
     */
    private final AppConfig saved = AppConfig.instance;

    @After
    public void tearDown() {
        AppConfig.instance = saved;
    }

    @Test
    public void deliversInSeqOrderAndDropsRepeats() {
        AppConfig.instance = new AppConfig("k", "s", null, 1, 1, (short) 0, null, true, null, 0,
                false, false, 0, false, false, false, (short) 0, null);
        final List<Integer> delivered = new ArrayList<>();
        UdpResQueue queue = new UdpResQueue();
        queue.setCallback(new UdpResQueue.UdpResCallback() {
            public void deliver(ProtoMessage msg, ByteBuffer buffer) {
                delivered.add(msg.seq());
            }
        });
        // These four pending seqs fix the delivery order for KEY as 1, 2, 3, 4.
        queue.addPendingSeq(KEY, 1);
        queue.addPendingSeq(KEY, 2);
        queue.addPendingSeq(KEY, 3);
        queue.addPendingSeq(KEY, 4);

        queue.onUdpRes2(KEY, res(3), null);
        queue.onUdpRes2(KEY, res(2), null);
        // 3 and 2 are held because 1, the oldest pending seq, has not answered yet.
        drain();
        assertEquals(Arrays.asList(), delivered);          // waiting for 1

        // 1 releases itself and then 2 and 3; 4 remains pending.
        queue.onUdpRes2(KEY, res(1), null);
        drain();
        assertEquals(Arrays.asList(1, 2, 3), delivered);

        queue.onUdpRes2(KEY, res(2), null);                 // resent answer, no longer pending
        queue.onUdpRes2(99, res(50), null);                 // key without a queue: straight through
        // The second 50 on key 99 is dropped as a repeat, so 50 is delivered once.
        queue.onUdpRes2(99, res(50), null);
        drain();
        assertEquals(Arrays.asList(1, 2, 3, 50), delivered);

        queue.addPendingSeq(KEY, 5);
        // 5 is held behind 4, which never answered.
        queue.onUdpRes2(KEY, res(5), null);
        drain();
        assertEquals(Arrays.asList(1, 2, 3, 50), delivered);   // 4 still holds 5 back
        queue.cancelPendingSeq(KEY, 4);                          // given up: 5 may go
        drain();
        assertEquals(Arrays.asList(1, 2, 3, 50, 5), delivered);
    }

    /**
     * The callback reads only seq(), so any ProtoMessage carrying a seq is enough here.
     */
    private static ProtoMessage res(int seq) {
        PCS_DrararioGiveGiftReqV2 m = new PCS_DrararioGiveGiftReqV2();
        m.setSeq(seq);
        return m;
    }

    /**
     * Runs everything posted to the request handler's looper, where the queue's deliveries run
     * before each check.
     */
    private static void drain() {
        shadowOf(DaemonHandlers.getReqHandler().getLooper()).idle();
    }
}
