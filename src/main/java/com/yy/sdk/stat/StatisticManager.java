/*
 * Implements the IStatisticManager stub by forwarding each request-lifecycle event to the
 * MarkSender singleton. Request, success, failure and response marks are posted as tasks to
 * MarkSender's handler, and only when it has a connection. Cancel, timeout and result events call
 * MarkSender directly on the caller's thread. The id returned by the request call is the one
 * callers pass to the later events.
 */
package com.yy.sdk.stat;

import sg.bigo.sdk.network.stat2.MarkSender;
import sg.bigo.sdk.network.stat2.MarkSender.HttpRequestTask;
import sg.bigo.sdk.network.stat2.MarkSender.HttpResponseTask;
import sg.bigo.sdk.network.stat2.MarkSender.ReqFailedTask;
import sg.bigo.sdk.network.stat2.MarkSender.ReqSucceedTask;
import sg.bigo.sdk.network.stat2.MarkSender.RequestTimeoutTask;

public class StatisticManager extends IStatisticManager.Stub {
    public static final String TAG = "StatisticManager";

    @Override
    public int reportProtoStatisticMarkHttpRequest(int cmd, long waitingTimeout) {
        MarkSender markSender = MarkSender.getInstance();
        int reqId;
        // Without a connection no tasks are queued and 0 is returned instead of a sequence id.
        if (markSender.connection == null) {
            reqId = 0;
        } else {
            reqId = markSender.connection.nextSeqId();
            // This is posted before the timeout task on the same handler, so the request is marked
            // first. waitingTimeout is in milliseconds, as postDelayed expects.
            markSender.handler.post(new HttpRequestTask(markSender, cmd, reqId));
            // the request counts as timed out unless it finishes within waitingTimeout
            markSender.handler.postDelayed(new RequestTimeoutTask(markSender, reqId), waitingTimeout);
        }
        return reqId;
    }

    @Override
    public void reportProtoStatisticMarkReqSucceed(int reqId, int resCode) {
        MarkSender markSender = MarkSender.getInstance();
        if (markSender.connection != null) {
            markSender.handler.post(new ReqSucceedTask(markSender, reqId, resCode));
        }
    }

    @Override
    public void reportProtoStatisticMarkReqCanceled(int reqId) {
        // There is no connection check here; the call reaches MarkSender on the caller's thread
        // even when no connection exists.
        MarkSender.getInstance().markReqDropped(reqId);
    }

    @Override
    public void reportProtoStatisticMarkReqFailed(int reqId) {
        MarkSender markSender = MarkSender.getInstance();
        if (markSender.connection != null) {
            markSender.handler.post(new ReqFailedTask(markSender, reqId));
        }
    }

    @Override
    public void reportProtoStatisticMarkHttpResponse(int reqId) {
        MarkSender markSender = MarkSender.getInstance();
        if (markSender.connection != null) {
            markSender.handler.post(new HttpResponseTask(markSender, reqId));
        }
    }

    @Override
    public void reportProtoStatisticMarkTimeout(int reqId) {
        MarkSender.getInstance().markReqTimeout(reqId);
    }

    @Override
    public void reportProtoStatisticReportEvent(int reqId, int resCode) {
        MarkSender.getInstance().markRequestResult(reqId, resCode);
    }

    @Override
    public void reportProtoStatisticReportEventFailed(int reqId) {
        // A failed event is recorded as a result with resCode 0.
        MarkSender.getInstance().markRequestResult(reqId, 0);
    }

}
