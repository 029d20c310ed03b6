/*
 * Sends short text messages to another user over linkd and resends them until the peer
 * acknowledges or a timeout passes, while also receiving, deduplicating and acknowledging messages
 * from peers. transparentMsg wraps the text in a blob of type 10696, queues it and starts a
 * one-second check task that resends or expires queued items. An incoming blob of type 10952
 * removes the matching item and reports code 200 to listeners. Incoming 10696 blobs are filtered
 * per sender through a map of recent message ids, acknowledged, then broadcast; the queue's lock
 * serializes every listener broadcast.
 */
package com.yy.sdk.module.msg;

import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.yy.huanju.outlets.YYTimeouts;
import com.yy.sdk.config.YYConfig;
import com.yy.sdk.proto.call.PTransparentMsg;
import com.yy.sdk.proto.call.PTransparentMsgAck;
import com.yy.sdk.util.Daemon;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.PushCallBack;
import sg.bigo.svcapi.linkd.LinkdManager;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;
import sg.bigo.svcapi.proto.messages.BlobRequest;
import sg.bigo.svcapi.proto.messages.ProtoHeader;

public class TransparentTrasmitter {
    private static final int CHECK_INTERNAL = 1000;
    private static final int MAX_RECV_LINKEDLIST_LIMIT = 200;
    private static final int MAX_RECV_MAP_USER_LIMIT = 100;
    private static String TAG = "lorlator-linkd";
    RemoteCallbackList<ITransparentTransmitListener> mCallbacks;
    YYConfig mConfig;
    private boolean mCheckTaskRunning;
    LinkdManager mLinkd;
    /**
     * Runs on the Daemon handler about once a second while the queue has items. Items past startTS
     * + timeout are dropped and reported with code 13; others whose nextTS has passed are resent
     * as the same stored blob. The task then reposts itself or stops when the queue is empty.
     */
    private Runnable mSendCheckTask = new Runnable() {
        public void run() {
            long time = System.currentTimeMillis();
            synchronized (TransparentTrasmitter.this.mTrasmitterMsgQueue) {
                Iterator<TrasmitterMsgItem> iter = TransparentTrasmitter.this.mTrasmitterMsgQueue.iterator();
                while (iter.hasNext()) {
                    TrasmitterMsgItem item = iter.next();
                    int n;
                    ITransparentTransmitListener cb;
                    if (item.startTS + ((long) item.timeout) < time) {
                        iter.remove();
                        n = TransparentTrasmitter.this.mCallbacks.beginBroadcast();
                        for (int i = 0; i < n; i++) {
                            cb = TransparentTrasmitter.this.mCallbacks.getBroadcastItem(i);
                            try {
                                cb.onTransmitMessageRes(item.msgId, 13);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                        TransparentTrasmitter.this.mCallbacks.finishBroadcast();
                    } else if (item.nextTS < time) {
                        TransparentTrasmitter.this.mLinkd.sendMessage(item.msg);
                        TrasmitterMsgItem trasmitterMsgItem = item;
                        // nextTS steps by a fixed slice instead of jumping to now: with a timeout
                        // of 9000 and resendCount 3, resends fall due near 3000 and 6000 ms after
                        // start, and past 9000 the expiry branch wins.
                        trasmitterMsgItem.nextTS += (long) (item.timeout / item.resendCount);
                    }
                }
                if (TransparentTrasmitter.this.mTrasmitterMsgQueue.isEmpty()) {
                    // Clearing mCheckTaskRunning lets the next transparentMsg post the task again.
                    TransparentTrasmitter.this.stopSendCheckTask();
                } else {
                    Daemon.handler().postDelayed(TransparentTrasmitter.this.mSendCheckTask, 1000);
                }
            }
        }
    };
    /**
     * Zero means not yet seeded; genTransparentMsgId seeds it from the clock on first use.
     */
    int mLastTransparentMsgId = 0;
    /**
     * Receive state keyed by source uid; resized and stamped under its own lock.
     */
    private Map<Integer, TrasmitterInfo> mTrasmitterInfoMap = new HashMap();
    /**
     * Outgoing messages awaiting an ack; this object's lock also serializes listener broadcasts.
     */
    private LinkedList<TrasmitterMsgItem> mTrasmitterMsgQueue = new LinkedList();

    /**
     * One outgoing message awaiting ack: the ready-to-send blob, its ids, and the millisecond
     * timing the check task compares against the clock.
     */
    static class TrasmitterMsgItem {
        public ProtoMessage msg;
        public int msgId;
        public long nextTS;
        public int resendCount;
        public int seqId;
        public long startTS;
        public int timeout;

        TrasmitterMsgItem() {
        }
    }

    /**
     * Per-sender receive state: recent message ids from that uid and the truncated-clock time of
     * its last new message.
     */
    static class TrasmitterInfo {
        public int mLastRecTs;
        public LinkedList<Integer> mLinkedList;

        TrasmitterInfo() {
        }
    }

    public TransparentTrasmitter(YYConfig config, LinkdManager linkd) {
        this.mConfig = config;
        this.mLinkd = linkd;
        this.mCallbacks = new RemoteCallbackList();
        // Every BlobRequest push from linkd lands here; handleForwardToPeer ignores types other
        // than 10696 and 10952.
        this.mLinkd.registerPushCallback(new PushCallBack<BlobRequest>() {
            public void onPush(BlobRequest req) {
                TransparentTrasmitter.this.handleForwardToPeer(req);
            }
        });
    }

    /**
     * Payloads decode little-endian, matching sendToLinkd. An ack removes the queued item by msgId
     * and reports 200 only if it was still queued, so repeated acks stay silent. A message is
     * acked back to header.appId, the sender's uid as sendToLinkd sets it, before listeners see
     * it; duplicates get neither. Malformed payloads are printed and dropped.
     */
    private void handleForwardToPeer(BlobRequest forwardToPeer) {
        if (forwardToPeer.payload != null && (forwardToPeer.extra == 10696 || forwardToPeer.extra == 10952)) {
            ByteBuffer bb = ByteBuffer.wrap(forwardToPeer.payload);
            bb.order(ByteOrder.LITTLE_ENDIAN);
            int n;
            if (forwardToPeer.extra == 10952) {
                PTransparentMsgAck ack = new PTransparentMsgAck();
                try {
                    ack.unmarshall(bb);
                    n = removeSendMessage(-1, ack.mMsgId);
                    if (n != -1) {
                        synchronized (this.mTrasmitterMsgQueue) {
                            // Broadcasts run under the queue lock because RemoteCallbackList
                            // allows only one active broadcast at a time.
                            int size = this.mCallbacks.beginBroadcast();
                            for (int i = 0; i < size; i++) {
                                try {
                                    this.mCallbacks.getBroadcastItem(i).onTransmitMessageRes(n, 200);
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                            }
                            this.mCallbacks.finishBroadcast();
                        }
                        return;
                    }
                    return;
                } catch (InvalidProtocolData e) {
                    e.printStackTrace();
                }
            } else {
                PTransparentMsg transparentMsg = new PTransparentMsg();
                try {
                    transparentMsg.unmarshall(bb);
                    String msg = handleTransparentMsg(transparentMsg);
                    if (msg != null) {
                        int src = forwardToPeer.header.appId;
                        transparentMsgAck(src, transparentMsg.mMsgId);
                        synchronized (this.mTrasmitterMsgQueue) {
                            n = this.mCallbacks.beginBroadcast();
                            for (int j = 0; j < n; j++) {
                                try {
                                    this.mCallbacks.getBroadcastItem(j).onRecvTransmitMessage(src, msg);
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                            }
                            this.mCallbacks.finishBroadcast();
                        }
                        return;
                    }
                    return;
                } catch (InvalidProtocolData e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void registerListener(ITransparentTransmitListener listener) {
        this.mCallbacks.register(listener);
    }

    public void unregisterListener(ITransparentTransmitListener listener) {
        this.mCallbacks.unregister(listener);
    }

    /**
     * Returns the text for a new message, or null when this sender's recent ids already contain
     * mMsgId. nowsec holds current milliseconds truncated to int, so gaps are in milliseconds.
     */
    private String handleTransparentMsg(PTransparentMsg msg) {
        boolean expClient = false;
        int nowsec = (int) System.currentTimeMillis();
        TrasmitterInfo ti = this.mTrasmitterInfoMap.get(Integer.valueOf(msg.mSrcUid));
        if (ti == null) {
            ti = new TrasmitterInfo();
        } else {
            expClient = true;
        }
        if (ti.mLinkedList == null) {
            ti.mLinkedList = new LinkedList();
        }
        if (ti.mLinkedList.contains(Integer.valueOf(msg.mMsgId))) {
            return null;
        }
        // Trims before adding, so the list settles at 201 ids: at 201 one is removed and one
        // added.
        if (ti.mLinkedList.size() > 200) {
            ti.mLinkedList.removeFirst();
        }
        ti.mLinkedList.add(Integer.valueOf(msg.mMsgId));
        synchronized (this.mTrasmitterInfoMap) {
            LinkedList<Integer> tmpRemove = new LinkedList();
            int minID = 0;
            int max = 0;
            // Eviction runs only when a new sender joins a map already above 100 entries. All
            // entries with a negative gap or one above 86400000 are removed; if none qualify, the
            // entry with the largest gap goes instead.
            if (!expClient && this.mTrasmitterInfoMap.size() > 100) {
                for (Integer id : this.mTrasmitterInfoMap.keySet()) {
                    int delt = nowsec - this.mTrasmitterInfoMap.get(id).mLastRecTs;
                    if (delt < 0 || delt > 86400000) {
                        tmpRemove.add(id);
                    } else if (delt > max) {
                        max = delt;
                        minID = id.intValue();
                    }
                }
                if (tmpRemove.size() == 0) {
                    tmpRemove.add(Integer.valueOf(minID));
                }
                while (tmpRemove.size() > 0) {
                    this.mTrasmitterInfoMap.remove(tmpRemove.removeFirst());
                }
            }
            // Stamped for new and known senders alike, so an active sender's gap resets on each
            // new message.
            ti.mLastRecTs = nowsec;
            this.mTrasmitterInfoMap.put(Integer.valueOf(msg.mSrcUid), ti);
        }
        return msg.mTransparentMsg;
    }

    private void transparentMsgAck(int uid, int msgId) {
        int seq = this.mLinkd.nextSeqId();
        PTransparentMsgAck req = new PTransparentMsgAck();
        req.mMsgId = msgId;
        sendToLinkd(10952, req, seq, uid);
    }

    /**
     * Returns the generated msgId, which listeners later see with 200 on ack or 13 on expiry. The
     * first send happens here; the queued item only drives resends.
     */
    public int transparentMsg(int toUid, String msg) {
        int seq = this.mLinkd.nextSeqId();
        PTransparentMsg req = new PTransparentMsg();
        req.mSrcUid = this.mConfig.uid();
        req.mMsgId = genTransparentMsgId();
        req.mTransparentMsg = msg;
        ProtoMessage protoMessage = sendToLinkd(10696, req, seq, toUid);
        TrasmitterMsgItem item = new TrasmitterMsgItem();
        item.msg = protoMessage;
        item.seqId = seq;
        item.msgId = req.mMsgId;
        item.startTS = System.currentTimeMillis();
        item.timeout = YYTimeouts.IP_READ_TIMEOUT;
        item.resendCount = 3;
        // First resend is due one slice after start; resendCount splits the timeout into equal
        // slices.
        item.nextTS = item.startTS + ((long) (item.timeout / item.resendCount));
        synchronized (this.mTrasmitterMsgQueue) {
            this.mTrasmitterMsgQueue.add(item);
        }
        // Started after queuing so the first check sees the item; repeated calls post at most one
        // task.
        startSendCheckTask();
        return req.mMsgId;
    }

    /**
     * Marshals obj into exactly obj.size() bytes, little-endian, and sends it as a blob whose
     * extra carries the message type. The header holds this user's uid as appId, the target as
     * userId and seq in reserved. The blob is returned so resends reuse it unchanged.
     */
    private ProtoMessage sendToLinkd(int type, Marshallable obj, int seq, int toUid) {
        int size = obj.size();
        BlobRequest breq = new BlobRequest();
        ByteBuffer bb = ByteBuffer.allocate(size);
        bb.order(ByteOrder.LITTLE_ENDIAN);
        bb = obj.marshall(bb);
        ((Buffer) bb).rewind();
        breq.payload = bb.array();
        ProtoHeader ph = new ProtoHeader();
        ph.setKindLow(1);
        ph.setKindHigh(1);
        ph.extra = 36;
        ph.appId = this.mConfig.uid();
        ph.userId = toUid;
        ph.reserved = seq;
        breq.extra = type;
        breq.header = ph;
        this.mLinkd.sendMessage(breq);
        return breq;
    }

    /**
     * Synchronized so concurrent senders get distinct ids; seeds once from the absolute truncated
     * clock, then counts upward.
     */
    private synchronized int genTransparentMsgId() {
        if (this.mLastTransparentMsgId == 0) {
            this.mLastTransparentMsgId = (int) System.currentTimeMillis();
            this.mLastTransparentMsgId = Math.abs(this.mLastTransparentMsgId);
        }
        int i = this.mLastTransparentMsgId;
        this.mLastTransparentMsgId = i + 1;
        return i;
    }

    /**
     * Removes the first queued item matching seq or msgId, where -1 disables that test, and
     * returns its msgId or -1 if none matched.
     */
    private int removeSendMessage(int seq, int msgId) {
        synchronized (this.mTrasmitterMsgQueue) {
            Iterator<TrasmitterMsgItem> iter = this.mTrasmitterMsgQueue.iterator();
            while (iter.hasNext()) {
                TrasmitterMsgItem item = iter.next();
                if (seq != -1 && item.seqId == seq) {
                    iter.remove();
                    return item.msgId;
                } else if (msgId != -1 && item.msgId == msgId) {
                    iter.remove();
                    return item.msgId;
                }
            }
            return -1;
        }
    }

    /**
     * The flag stops a second call from posting the task twice; both start and stop lock this
     * object, not the queue.
     */
    private synchronized void startSendCheckTask() {
        if (!this.mCheckTaskRunning) {
            Daemon.handler().postDelayed(this.mSendCheckTask, 1000);
            this.mCheckTaskRunning = true;
        }
    }

    private synchronized void stopSendCheckTask() {
        Daemon.handler().removeCallbacks(this.mSendCheckTask);
        this.mCheckTaskRunning = false;
    }
}
