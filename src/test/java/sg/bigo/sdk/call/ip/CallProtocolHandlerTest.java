/*
 * Drives IpCallManager2 by feeding peer signalling packets into its registered push callback, then
 * checks the resulting CallSession and the BlobRequests it sends back. Every collaborator is a
 * dynamic proxy from fake. These proxies record registered push callbacks and sent BlobRequests in
 * two shared lists, answer uid with ME and getState with LOCAL_SSRC, and return zero, false or
 * null for anything else. Each test first opens a call through pushStartCall, which marshals a
 * CallSessionInfo little-endian and hands it to the first recorded callback. It then reads
 * manager.mSession and decodes outgoing payloads with the matching protocol class.
 */
package sg.bigo.sdk.call.ip;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sg.bigo.sdk.call.CallProcessor;
import sg.bigo.sdk.call.channel.CallChannel;
import sg.bigo.sdk.call.data.CallDirection;
import sg.bigo.sdk.call.proto.CallSessionInfo;
import sg.bigo.sdk.call.proto.CallWithPeerInfo;
import sg.bigo.sdk.call.proto.MediaSessionInfo;
import sg.bigo.sdk.call.proto.PAlerting;
import sg.bigo.sdk.call.proto.PeerInfo;
import sg.bigo.sdk.call.proto.UidTripleAckInfo;
import sg.bigo.sdk.call.proto.UidTripleReqInfo;
import sg.bigo.svcapi.PushCallBack;
import sg.bigo.svcapi.ServiceClient;
import sg.bigo.svcapi.UserAccount;
import sg.bigo.svcapi.proto.Marshallable;
import sg.bigo.svcapi.proto.messages.BlobRequest;
import sg.bigo.svcapi.proto.messages.ProtoHeader;
import sg.bigo.svcapi.stat.StatSink;

/**
 * Incoming call signalling: a start call pushed from a peer goes through CallProtocolHandler's
 * push callback, is decoded, opens the session and is answered with an alert over the link.
 */
@RunWith(RobolectricTestRunner.class)
public class CallProtocolHandlerTest {
    /**
     * Any proxied method named uid returns this, so outgoing packets are expected to carry it as
     * header.appId.
     */
    private static final int ME = 2002;
    private static final int CALLER = 1001;
    /**
     * Any proxied getState returns this. The alert must carry it as ssrcId, and a stop or a
     * confirm is acted on only when its dsrcId equals it.
     */
    private static final int LOCAL_SSRC = 777;

    /**
     * Both lists are shared by all proxies built by fake. They start empty for each test because
     * JUnit creates a new test instance per test method.
     */
    private final List<PushCallBack> pushes = new ArrayList<>();
    private final List<BlobRequest> sent = new ArrayList<>();
    private IpCallManager2 manager;

    /**
     * Answers by method name alone, whatever interface declares it. hashCode, equals and toString
     * are answered from identity rather than by calling back into the proxy, which would re-enter
     * this handler.
     */
    @SuppressWarnings("unchecked")
    private <T> T fake(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, (p, m, a) -> {
            switch (m.getName()) {
                case "registerPushCallback": pushes.add((PushCallBack) a[0]); return null;
                // Other message types go unrecorded, but every send still reports success to the
                // manager.
                case "sendMessage": if (a[0] instanceof BlobRequest) sent.add((BlobRequest) a[0]); return true;
                case "uid": return ME;
                case "getState": return LOCAL_SSRC;
                case "hashCode": return System.identityHashCode(p);
                case "equals": return p == a[0];
                case "toString": return type.getSimpleName();
            }
            // A proxy method with a primitive return type throws NullPointerException on a null
            // result, so the primitive types listed get explicit zeros and only reference types
            // get null.
            Class<?> r = m.getReturnType();
            if (r == boolean.class) return false;
            if (r == int.class) return 0;
            if (r == long.class) return 0L;
            if (r == short.class) return (short) 0;
            if (r == byte.class) return (byte) 0;
            return null;
        });
    }

    @Before
    public void setUp() {
        // Whichever collaborator the manager registers push callbacks on fills pushes, which push
        // later reads.
        manager = new IpCallManager2(RuntimeEnvironment.getApplication(), fake(UserAccount.class),
                fake(ServiceClient.class), fake(CallChannel.class), fake(CallProcessor.class), fake(StatSink.class));
        manager.setUiCallback(fake(IpCallManager2.UiCallback.class));
    }

    /**
     * The payload is the whole backing array, so its length is always m.size().
     */
    private static byte[] bytes(Marshallable m) {
        ByteBuffer b = ByteBuffer.allocate(m.size()).order(ByteOrder.LITTLE_ENDIAN);
        m.marshall(b);
        return b.array();
    }

    /**
     * Builds an incoming peer request: header.appId is the sender uid, header.reserved the
     * sequence number, and extra the message uri. Outgoing requests are checked the other way
     * round, with appId as the sender and userId as the receiver.
     */
    private void push(int from, int seq, int uri, Marshallable body) {
        BlobRequest req = new BlobRequest();
        req.header = new ProtoHeader();
        req.header.appId = from;
        req.header.reserved = seq;
        req.extra = uri;
        req.payload = bytes(body);
        // The first callback registered takes peer requests (BlobRequest).
        pushes.get(0).onPush(req);
    }

    /**
     * The caller's callerSsrc travels as extInfo.callSeqId. For example, pushStartCall(CALLER, 10,
     * 555, 4242) gives mSid 555 and mSrcIdAux 4242, and the alert echoes 4242 as dsrcId.
     */
    private void pushStartCall(int from, int seq, int sid, int callerSsrc) {
        CallSessionInfo start = new CallSessionInfo();
        start.srcUid = from;
        start.tarUid = ME;
        start.sid = sid;
        start.status = 3;
        start.extInfo = new PeerInfo();
        start.extInfo.callSeqId = callerSsrc;
        start.extInfo.platform = 3;
        start.extInfo.extrasInfoMap.put(PeerInfo.PROTO_VERSION_ONE, "caller".getBytes());
        push(from, seq, CallSessionInfo.uri, start);
    }

    /**
     * A little-endian view at position 0 over a sent request's payload, ready for unmarshalling
     * the outgoing message.
     */
    private static ByteBuffer payload(BlobRequest r) {
        return ByteBuffer.wrap(r.payload).order(ByteOrder.LITTLE_ENDIAN);
    }

    @Test
    public void startCallOpensAnIncomingSessionAndAlertsTheCaller() throws Exception {
        pushStartCall(CALLER, 10, 555, 4242);

        // Nothing is drained or awaited here, so onPush must have opened the session by the time
        // push returned.
        CallSession session = manager.mSession;
        assertEquals(CallSession.STATE_INCOMING, session.mState);
        assertEquals(CallDirection.INCOMING, session.mDirection);
        assertEquals(CALLER, session.mCallInfo.mTargetUid);
        assertEquals(555, session.mCallInfo.mSid);
        assertEquals(4242, session.mCallInfo.mSrcIdAux);
        assertEquals(2, session.mCallInfo.mCallType);
        assertArrayEquals("caller".getBytes(), session.mCallInfo.mCallerExtras);

        // Exactly one request goes out: the alert, addressed to the caller through userId and sent
        // from ME through appId.
        assertEquals(1, sent.size());
        BlobRequest out = sent.get(0);
        assertEquals(PAlerting.MSG_TYPE, out.extra);
        assertEquals(CALLER, out.header.userId);
        assertEquals(ME, out.header.appId);
        PAlerting alert = new PAlerting();
        alert.unmarshall(payload(out));
        assertEquals(555, alert.sid);
        assertEquals(ME, alert.uid);
        assertEquals(LOCAL_SSRC, alert.ssrcId);
        assertEquals(4242, alert.dsrcId);
    }

    @Test
    public void startCallWithNoUiDelegateStillOpensTheSession() {
        // Clearing the UI callback must not change signalling: the session still opens and the
        // alert is still sent.
        manager.setUiCallback(null);
        pushStartCall(CALLER, 10, 555, 4242);

        assertEquals(CallSession.STATE_INCOMING, manager.mSession.mState);
        assertEquals(1, sent.size());
        assertEquals(PAlerting.MSG_TYPE, sent.get(0).extra);
    }

    @Test
    public void repeatedStartCallPacketIsDropped() {
        pushStartCall(CALLER, 10, 555, 4242);
        CallSession first = manager.mSession;
        // The same sender and seq arriving again count as a repeat, so there is no new session and
        // no second alert.
        pushStartCall(CALLER, 10, 555, 4242);

        assertSame(first, manager.mSession);
        assertEquals(1, sent.size());
    }

    @Test
    public void secondCallerWhileRingingIsRefusedAsBusy() throws Exception {
        pushStartCall(CALLER, 10, 555, 4242);
        CallSession first = manager.mSession;
        // A different caller with its own seq while the first call rings: the first session stays
        // untouched, and one reply goes to 3003.
        pushStartCall(3003, 20, 666, 5151);

        assertSame(first, manager.mSession);
        assertEquals(CallSession.STATE_INCOMING, first.mState);
        assertEquals(2, sent.size());
        BlobRequest refusal = sent.get(1);
        assertEquals(3003, refusal.header.userId);
        assertEquals(CallWithPeerInfo.MSG_TYPE, refusal.extra);
        CallWithPeerInfo res = new CallWithPeerInfo();
        res.unmarshall(payload(refusal));
        assertFalse(res.isVideo);
        // The second call's sid, 666, comes back in tarUid.
        assertEquals(666, res.tarUid);
        assertEquals(6656, res.peerInfo.callReason);
    }

    @Test
    public void secondCallerWithTheSameNegativeSeqIsStillRefusedAsBusy() {
        // Seqs start at (int) System.currentTimeMillis(), so a negative one is common.
        pushStartCall(CALLER, -10, 555, 4242);
        // The seq equals the first call's but the sender differs. Repeat detection therefore
        // cannot key on seq alone, or this call would be dropped instead of refused.
        pushStartCall(3003, -10, 666, 5151);

        assertEquals(2, sent.size());
        assertEquals(3003, sent.get(1).header.userId);
    }

    @Test
    public void callerHangingUpWhileRingingIsAckedAndEndsTheSession() throws Exception {
        pushStartCall(CALLER, 10, 555, 4242);
        CallSession session = manager.mSession;
        MediaSessionInfo stop = new MediaSessionInfo();
        stop.sid = 555;
        stop.uid = CALLER;
        stop.reason = 5632;

        // With a dsrcId that differs from LOCAL_SSRC, the stop is ignored: the state stays
        // incoming and nothing is sent.
        stop.dsrcId = LOCAL_SSRC + 1;
        push(CALLER, 11, MediaSessionInfo.MSG_TYPE, stop);
        assertEquals(CallSession.STATE_INCOMING, session.mState);
        assertEquals(1, sent.size());

        stop.dsrcId = LOCAL_SSRC;
        // With the matching dsrcId, the session goes idle and one acknowledgement is sent,
        // carrying sid 555 and the caller's 4242 as dsrcId.
        push(CALLER, 12, MediaSessionInfo.MSG_TYPE, stop);
        assertEquals(CallSession.STATE_IDLE, session.mState);
        assertEquals(2, sent.size());
        BlobRequest ack = sent.get(1);
        assertEquals(UidTripleReqInfo.MSG_TYPE, ack.extra);
        assertEquals(CALLER, ack.header.userId);
        UidTripleReqInfo body = new UidTripleReqInfo();
        body.unmarshall(payload(ack));
        assertEquals(555, body.sid);
        assertEquals(4242, body.dsrcId);
    }

    @Test
    public void callCanBeAnsweredOnlyOnceTheCallerConfirmed() throws Exception {
        pushStartCall(CALLER, 10, 555, 4242);
        // answerCall is refused with 1 while the caller has not yet confirmed.
        assertEquals(1, manager.answerCall(true, LOCAL_SSRC, 0));

        UidTripleAckInfo confirm = new UidTripleAckInfo();
        confirm.sid = 555;
        confirm.uid = CALLER;
        confirm.dsrcId = LOCAL_SSRC;
        // A confirm whose dsrcId matches LOCAL_SSRC moves the session to STATE_CONFIRMED. After
        // that, the same answerCall returns 0 and the last request sent is the acceptance.
        push(CALLER, 11, 8648, confirm);
        assertEquals(CallSession.STATE_CONFIRMED, manager.mSession.mState);

        assertEquals(0, manager.answerCall(true, LOCAL_SSRC, 0));
        assertEquals(CallSession.STATE_ANSWERED, manager.mSession.mState);
        BlobRequest accept = sent.get(sent.size() - 1);
        assertEquals(CallWithPeerInfo.MSG_TYPE, accept.extra);
        assertEquals(CALLER, accept.header.userId);
        CallWithPeerInfo res = new CallWithPeerInfo();
        res.unmarshall(payload(accept));
        // Answering with true shows up as isVideo, and the caller's 4242 returns as callSeqId.
        assertEquals(true, res.isVideo);
        assertEquals(555, res.tarUid);
        assertEquals(4242, res.peerInfo.callSeqId);
    }

    @Test
    public void alertHandlerSchedulesItsConnectCheckWhileAStopHoldsTheSession() throws Exception {
        pushStartCall(CALLER, 10, 555, 4242);
        CallSession session = manager.mSession;
        // As AlertingHandler does for a phone peer, under the signaling lock.
        Thread alert = new Thread(() -> {
            synchronized (session.mSignaling) {
                session.scheduleConnectCheck();
            }
        });
        // stopCall holds the session here on its way to the signaling lock.
        synchronized (session) {
            // The test thread holds the session monitor while the alert thread holds the signaling
            // monitor. If scheduleConnectCheck also needed the session monitor, the thread would
            // block and still be alive after the two-second join.
            alert.start();
            alert.join(2000);
            assertFalse(alert.isAlive());
        }
        // Cancels the check just scheduled so that no pending check outlives the test.
        session.cancelConnectCheck();
    }
}
