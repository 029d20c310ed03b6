/*
 * Tracks outstanding requests by sequence id and runs a timeout callback for any request that is
 * still waiting when a delayed task fires on the Handler. createEntry takes the next id from the
 * ServiceClient. schedule or scheduleWithDelay then stores the entry in the shared SparseArray and
 * posts the timeout task, while remove, get and clearAll work on the same map. Every access to the
 * map locks on the map itself, so the timeout task on the Handler thread and the other methods see
 * one consistent map. A request is either removed and marked dropped, or times out and is marked
 * cancelled, never both.
 */
package sg.bigo.sdk.network.handshake;

import android.os.Handler;
import android.util.SparseArray;

import sg.bigo.sdk.network.stat2.MarkSender;
import sg.bigo.svcapi.ServiceClient;
import sg.bigo.svcapi.TimeoutConfig;

public final class PendingRequests {
    /**
     * Maps seqId to its request; access is guarded by synchronizing on this object.
     */
    SparseArray<PendingRequest> pending;
    private ServiceClient sender;
    private Handler handler;

    private PendingRequests(ServiceClient client, Handler handler) {
        this.sender = client;
        this.handler = handler;
        pending = new SparseArray<PendingRequest>();
    }

    /**
     * 创建一个req(即pending请求)对象，包括一个seq
     */
    private PendingRequest createEntry() {
        return new PendingRequest(sender.nextSeqId());
    }

    /**
     * 将pending请求加入到timeout列表中，等待response指定timeout时间则进行timeout操作
     */
    private void scheduleWithDelay(final PendingRequest req,
            final TimeoutCallback timeoutCallback, int timeout) {
        synchronized (pending) {
            pending.put(req.seqId, req);
        }
        // The task acts only if the entry is still in the map. If remove or clearAll took it
        // first, nothing is marked and the callback is skipped.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PendingRequest request = null;
                synchronized (pending) {
                    request = pending.get(req.seqId);
                    if (request != null) {
                        pending.remove(req.seqId);
                    }
                }
                if (request != null && timeoutCallback != null) {
                    MarkSender.getInstance().markReqCancelled(req.seqId);
                    timeoutCallback.onTimeout();
                }
            }
        }, timeout);
    }

    /**
     * 将pending请求加入到timeout列表中，等待response指定timeout时间则进行timeout操作
     */
    private void schedule(final PendingRequest req,
            final TimeoutCallback timeoutCallback) {
        // Same flow as scheduleWithDelay, except that the delay comes from
        // TimeoutConfig.getRetryTimeout() rather than from the caller.
        int TIMEOUT = TimeoutConfig.getRetryTimeout();
        synchronized (pending) {
            pending.put(req.seqId, req);
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PendingRequest request = null;
                synchronized (pending) {
                    request = pending.get(req.seqId);
                    if (request != null) {
                        pending.remove(req.seqId);
                    }
                }
                if (request != null && timeoutCallback != null) {
                    MarkSender.getInstance().markReqCancelled(req.seqId);
                    timeoutCallback.onTimeout();
                }
            }
        }, TIMEOUT);
    }

    /**
     * 将pending请求从timeout列表中删除
     */
    private PendingRequest remove(int seqId) {
        synchronized (pending) {
            PendingRequest r = pending.get(seqId);
            // Only an entry that is still present is marked dropped. A second remove of the same
            // id, or a remove after the timeout has fired, returns null and marks nothing.
            if (r != null) {
                pending.remove(seqId);
                MarkSender.getInstance().markReqDropped(seqId);
            }
            return r;
        }
    }

    private PendingRequest get(int seqId) {
        synchronized (pending) {
            return pending.get(seqId);
        }
    }

    /**
     * 丢弃所有的sequence id
     */
    private void clearAll() {
        synchronized (pending) {
            // Each key is marked dropped before the map is cleared. Their posted timeout tasks
            // still run later, but they find no entry and do nothing.
            for (int i = 0; i < pending.size(); ++i) {
                int key = pending.keyAt(i);
                MarkSender.getInstance().markReqDropped(key);
            }
            pending.clear();
        }
    }

    public static interface TimeoutCallback {
        public void onTimeout();
    }

    /**
     * seqId is fixed at creation; data is an open slot for whatever the caller attaches to the
     * request.
     */
    public static final class PendingRequest {
        public final int seqId;
        public Object data;

        private PendingRequest(int seqId) {
            this.seqId = seqId;
        }
    }
}
