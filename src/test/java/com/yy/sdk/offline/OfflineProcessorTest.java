/*
 * Checks an offline-message processor on top of a LinkdManager dynamic proxy that records requests
 * with their callbacks, and sent messages. Fetch calls are debounced, so a burst of calls gives
 * one request a second after the last call. A reply holding several lists is acknowledged with one
 * message. Its records go to the handler registered for their text type, leaving out records sent
 * by the current uid.
 */
package com.yy.sdk.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.yy.sdk.config.YYConfig;
import com.yy.sdk.protocol.offline.OfflineMsgRec;
import com.yy.sdk.protocol.offline.OfflineMsgRecList;
import com.yy.sdk.protocol.offline.PCS_OfflineMsgNormalACK;
import com.yy.sdk.protocol.offline.PCS_OfflineMsgRequestNormal;
import com.yy.sdk.protocol.offline.PSC_OfflineMsgRequestNormalRes;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.RequestCallback;
import sg.bigo.svcapi.linkd.LinkdManager;

/** Offline messages fetched after a linkd connect, as YYClient wires its OfflineProcessor. */
@RunWith(RobolectricTestRunner.class)
public class OfflineProcessorTest {
    /**
     * The current user's uid; records from this uid must not be delivered.
     */
    private static final int ME = 77;
    private final List<ProtoMessage> requests = new ArrayList<>();
    private final List<RequestCallback> callbacks = new ArrayList<>();
    private final List<ProtoMessage> messages = new ArrayList<>();
    private final List<String> delivered = new ArrayList<>();
    private OfflineProcessor processor;

    @Before
    public void setUp() {
        // sendMessage returns true, so the processor sees its ack as sent. Any other method
        // returns zero, false or null to match its return type, because a null for a primitive
        // return type would throw.
        LinkdManager linkd = (LinkdManager) Proxy.newProxyInstance(LinkdManager.class.getClassLoader(),
                new Class[]{LinkdManager.class}, (p, m, a) -> {
                    switch (m.getName()) {
                        case "sendRequest":
                            requests.add((ProtoMessage) a[0]);
                            callbacks.add((RequestCallback) a[1]);
                            return null;
                        case "sendMessage":
                            messages.add((ProtoMessage) a[0]);
                            return true;
                    }
                    Class<?> r = m.getReturnType();
                    if (r == boolean.class) return false;
                    if (r == int.class) return 0;
                    if (r == long.class) return 0L;
                    return null;
                });
        YYConfig config = new YYConfig(RuntimeEnvironment.getApplication());
        // Gives the processor the uid it checks each record's sender against.
        config.userData().uid = ME;
        processor = new OfflineProcessor(linkd, config, RuntimeEnvironment.getApplication());
        // Only type 5 has a handler, and each record it gets is logged as uri:uid.
        processor.regOfflineUriHandler(5, (uri, msgs) -> {
            for (OfflineMsgRec rec : msgs) {
                delivered.add(uri + ":" + rec.uid);
            }
        });
    }

    private static OfflineMsgRec rec(int type, int from) {
        OfflineMsgRec r = new OfflineMsgRec();
        r.m_uTextType = type;
        r.uid = from;
        return r;
    }

    @Test
    public void burstOfConnectsSendsOneFetchASecondAfterTheLast() {
        // Two calls 600 ms apart: the wait is measured from the last call.
        processor.fetchOffline();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // This call restarts the one-second wait. By 1200 ms nothing has been sent, and at 1700
        // ms, past the 1600 ms mark, the request goes out.
        processor.fetchOffline();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(requests.isEmpty());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(1, requests.size());
        assertTrue(requests.get(0) instanceof PCS_OfflineMsgRequestNormal);
    }

    @SuppressWarnings("unchecked")
    @Test
    public void fetchedMessagesAreAckedAndHandedOutByTypeWithoutOwnOnes() {
        processor.fetchOffline();
        // Lets the debounced fetch fire, so that callbacks holds entry 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        PSC_OfflineMsgRequestNormalRes res = new PSC_OfflineMsgRequestNormalRes();
        OfflineMsgRecList first = new OfflineMsgRecList();
        first.m_MsgList.add(rec(5, 100));
        // Type 7 has no handler, so this record must not appear.
        first.m_MsgList.add(rec(7, 102));
        // Sent by the current uid, so it is left out even though type 5 has a handler.
        first.m_MsgList.add(rec(5, ME));
        OfflineMsgRecList second = new OfflineMsgRecList();
        second.m_MsgList.add(rec(5, 101));
        res.m_MsgListMap.put(1, first);
        res.m_MsgListMap.put(2, second);
        callbacks.get(0).onResponse(res);

        // One ack for the whole reply, even though it held two lists.
        assertEquals(1, messages.size());
        assertTrue(messages.get(0) instanceof PCS_OfflineMsgNormalACK);
        // Sorted because delivery follows map and list iteration, whose order the test does not
        // fix.
        delivered.sort(null);
        assertEquals(java.util.Arrays.asList("5:100", "5:101"), delivered);
    }
}
