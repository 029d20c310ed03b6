/*
 * Sends stat messages over the link connection, either once with no retry or through a queue
 * persisted with HistoryQueue and drained one item at a time. sendBainaNormalStats saves the item
 * and posts startStatSend on the daemon handler. Each acknowledgement removes the acknowledged
 * entry, saves the queue and posts the next send, so items go out in queue order. A timeout or a
 * lost link clears mIsSending and stops the chain, which restarts when the link reports state 2 or
 * the next stat is queued.
 */
package com.yy.huanju.stat;

import android.content.Context;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Iterator;

import com.yy.sdk.stat.HistoryItem;
import sg.bigo.sdk.stat.HistoryQueue;
import sg.bigo.svcapi.AppConfig;
import sg.bigo.svcapi.RequestCallback;
import sg.bigo.svcapi.linkd.LinkdConnListener;
import sg.bigo.svcapi.linkd.LinkdManager;
import sg.bigo.svcapi.proto.Marshallable;
import sg.bigo.svcapi.stat.StatCallback;
import sg.bigo.svcapi.util.DaemonHandlers;

public class StatManagerExt implements IStatManagerExt {
    private static final String TAG = "stat-manager";
    private Context mContext;
    private LinkdManager mLinkd;
    private HistoryQueue mHistories = new HistoryQueue();
    private HistoryItem mSendItem = null;
    private StatManagerExt.LinkdConnStatListener mLinkdConnStatLisntener = new StatManagerExt.LinkdConnStatListener();
    /**
     * sendBainaNormalStats reads this without the lock to avoid posting a send while the chain
     * runs; volatile makes writes from the synchronized methods visible to that read.
     */
    private volatile boolean mIsSending = false;
    /**
     * Guards loadHistories so the queue on disk replaces the in-memory one at most once.
     */
    private boolean mHistoriesLoaded = false;
    private ArrayList<StatCallback> mStateListeners = new ArrayList<>();

    public StatManagerExt(Context context, LinkdManager linkd) {
        this.mContext = context;
        this.mLinkd = linkd;
        this.mLinkd.setConnListener(this.mLinkdConnStatLisntener);
        // Persisted items load 5000 ms after construction on the daemon handler, or earlier on the
        // first saved stat, and become the in-memory queue.
        DaemonHandlers.getDaemonHandler().postDelayed(new Runnable() {
            public void run() {
                StatManagerExt.this.loadHistories();
                if (StatManagerExt.this.mHistories != null && !StatManagerExt.this.mHistories.isEmpty()) {
                    Log.i("stat-manager", "loaded histories count=" + StatManagerExt.this.mHistories.size());
                }

                synchronized (StatManagerExt.this.mStateListeners) {
                    Iterator<StatCallback> iterator = StatManagerExt.this.mStateListeners.iterator();

                    while (iterator.hasNext()) {
                        iterator.next();
                    }

                }
            }
        }, 5000L);
    }

    public void sendBainaNormalStats(Marshallable marshallable, int ruri, int seqId) {
        // The buffer holds exactly marshallable.size() bytes in little-endian order, and its whole
        // backing array becomes the payload.
        ByteBuffer orgBuf = ByteBuffer.allocate(marshallable.size());
        orgBuf.order(ByteOrder.LITTLE_ENDIAN);
        ByteBuffer buf = marshallable.marshall(orgBuf);
        buf.rewind();
        PBaiNaNormalStats stats = new PBaiNaNormalStats();
        stats.appId = AppConfig.getInstance().appId;
        stats.mRuri = ruri;
        stats.mSeqId = seqId;
        stats.mPayLoad = buf.array();
        // The item keeps the caller's seqId and the response URI that startStatSend checks before
        // sending.
        HistoryItem item = new HistoryItem();
        item.mData = stats;
        item.seq = stats.mSeqId;
        item.uri = PBaiNaNormalStats.URI;
        item.resUri = PBaiNaNormalStatsRes.URI;
        // The stat is on disk before any send, so it survives until an acknowledgement removes it.
        this.saveStat(item);
        if (!this.mIsSending) {
            DaemonHandlers.getDaemonHandler().post(new Runnable() {
                public void run() {
                    StatManagerExt.this.startStatSend();
                }
            });
        }

    }

    public void sendBainaNormalStatsNoRetry(Marshallable marshallable, int ruri) {
        ByteBuffer orgBuf = ByteBuffer.allocate(marshallable.size());
        orgBuf.order(ByteOrder.LITTLE_ENDIAN);
        ByteBuffer buf = marshallable.marshall(orgBuf);
        buf.rewind();
        PBaiNaNormalStats stats = new PBaiNaNormalStats();
        stats.appId = AppConfig.getInstance().appId;
        stats.mRuri = ruri;
        // Fire-and-forget: a fresh link sequence id, no queue entry and no handling of any
        // response.
        stats.mSeqId = this.mLinkd.nextSeqId();
        stats.mPayLoad = buf.array();
        this.mLinkd.sendMessage(stats);
    }

    private synchronized void loadHistories() {
        if (this.mHistoriesLoaded) {
            return;
        }
        this.mHistoriesLoaded = true;
        // saveStat and startStatSend both handle a null queue at this point.
        this.mHistories = HistoryQueue.load(this.mContext);
    }

    private void saveStat(HistoryItem item) {
        this.loadHistories();
        if (this.mHistories == null) {
            this.mHistories = new HistoryQueue();
        }

        this.mHistories.add(item);
        this.mHistories.save(this.mContext);
    }

    private void statSendSuccess(int resUri) {
        this.mSendItem = null;
        // Runs under the StatManagerExt lock taken in onResponse, so removing the entry cannot
        // interleave with startStatSend reading the head.
        this.mHistories.removeFirst(resUri);
        this.mHistories.save(this.mContext);
        DaemonHandlers.getDaemonHandler().post(new Runnable() {
            public void run() {
                StatManagerExt.this.startStatSend();
            }
        });
    }

    private synchronized void startStatSend() {
        if (this.mHistories != null && !this.mHistories.isEmpty()) {
            this.mIsSending = true;
            // The head stays in the queue while in flight, and only statSendSuccess removes it, so
            // after a timeout it is still there for the next attempt.
            this.mSendItem = this.mHistories.getFirst();
            if (this.mSendItem.resUri == PBaiNaNormalStatsRes.URI) {
                this.mLinkd.sendRequest(this.mSendItem.mData, new RequestCallback<PBaiNaNormalStatsRes>() {
                    public void onResponse(PBaiNaNormalStatsRes res) {
                        synchronized (StatManagerExt.this) {
                            StatManagerExt.this.statSendSuccess(PBaiNaNormalStatsRes.URI);
                        }

                    }

                    public void onTimeout() {
                        StatManagerExt.this.stopSendAndSaveStat();
                    }
                });
            }

        } else {
            // An empty queue ends the chain, so the next queued stat posts a new send.
            this.mIsSending = false;
        }
    }

    public synchronized void stopSendAndSaveStat() {
        this.mIsSending = false;
    }

    class LinkdConnStatListener implements LinkdConnListener {
        LinkdConnStatListener() {
        }

        /**
         * State 2 restarts draining the queue; any other state stops it without touching the
         * queued items.
         */
        public void onLinkdConnStat(int state) {
            // 2: linkd connected
            if (state == 2) {
                StatManagerExt.this.startStatSend();
                synchronized (StatManagerExt.this.mStateListeners) {
                    Iterator<StatCallback> iterator = StatManagerExt.this.mStateListeners.iterator();

                    while (iterator.hasNext()) {
                        StatCallback callback = iterator.next();
                        callback.onFailure();
                    }

                }
            } else {
                StatManagerExt.this.stopSendAndSaveStat();
            }

        }

        public void onLinkdConnCookieChanged(int linkdAppId, byte[] newCookie) {
        }
    }
}
