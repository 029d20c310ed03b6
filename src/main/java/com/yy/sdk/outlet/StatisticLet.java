/*
 * Static forwarders for protocol statistics: each method fetches the statistic manager from
 * YYGlobals on every call and passes its arguments through unchanged. A missing manager is logged
 * as a warning and the report is dropped. A RemoteException is printed and the report is likewise
 * dropped, so reporting does not throw to the caller. Only the HTTP request mark returns a value,
 * and it returns 0 on either failure.
 */
package com.yy.sdk.outlet;

import android.os.RemoteException;

import com.yy.huanju.outlets.YYGlobals;
import com.yy.huanju.util.Log;
import com.yy.sdk.stat.IStatisticManager;

public class StatisticLet {

    private static final String TAG = "StatisticLet";

    public static void reportProtoStatisticMarkReqSucceed(int seqid, int size) {
        // The manager is looked up on each call rather than cached, so reports go through whenever
        // YYGlobals can supply it.
        IStatisticManager mgr = YYGlobals.getStatisticManager();
        if (mgr == null) {
            Log.w(TAG, "mgr is null in reportProtoStatisticMarkReqSucceed");
            return;
        }
        try {
            mgr.reportProtoStatisticMarkReqSucceed(seqid, size);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public static void reportProtoStatisticMarkReqCanceled(int seqid) {
        IStatisticManager mgr = YYGlobals.getStatisticManager();
        if (mgr == null) {
            Log.w(TAG, "mgr is null in reportProtoStatisticMarkReqCanceled");
            return;
        }
        try {
            mgr.reportProtoStatisticMarkReqCanceled(seqid);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public static void reportProtoStatisticMarkReqFailed(int seqid) {
        IStatisticManager mgr = YYGlobals.getStatisticManager();
        if (mgr == null) {
            Log.w(TAG, "mgr is null in reportProtoStatisticMarkReqFailed");
            return;
        }
        try {
            mgr.reportProtoStatisticMarkReqFailed(seqid);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * The int comes from the manager; 0 is returned both when the manager is missing and when the
     * remote call throws, so a 0 alone does not say which happened.
     */
    public static int reportProtoStatisticMarkHttpRequest(int uri, long waitingTimeout) {
        IStatisticManager mgr = YYGlobals.getStatisticManager();
        if (mgr == null) {
            Log.w(TAG, "mgr is null in reportProtoStatisticMarkHttpRequest");
            return 0;
        }
        try {
            // Returning inside the try means the trailing return 0 is reached only through the
            // catch branch.
            return mgr.reportProtoStatisticMarkHttpRequest(uri, waitingTimeout);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * seq is passed through unchanged; this class does not check it against any value returned by
     * reportProtoStatisticMarkHttpRequest.
     */
    public static void reportProtoStatisticMarkHttpResponse(int seq) {
        IStatisticManager mgr = YYGlobals.getStatisticManager();
        if (mgr == null) {
            Log.w(TAG, "mgr is null in reportProtoStatisticMarkHttpResponse");
            return;
        }
        try {
            mgr.reportProtoStatisticMarkHttpResponse(seq);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public static void reportProtoStatisticMarkTimeout(int seq) {
        IStatisticManager mgr = YYGlobals.getStatisticManager();
        if (mgr == null) {
            Log.w(TAG, "mgr is null in reportProtoStatisticMarkTimeout");
            return;
        }
        try {
            mgr.reportProtoStatisticMarkTimeout(seq);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * type and size are passed unchanged; only the failure variant below drops size.
     */
    public static void reportProtoStatisticReportEvent(int type, int size) {
        IStatisticManager mgr = YYGlobals.getStatisticManager();
        if (mgr == null) {
            Log.w(TAG, "mgr is null in reportProtoStatisticReportEvent");
            return;
        }
        try {
            mgr.reportProtoStatisticReportEvent(type, size);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public static void reportProtoStatisticReportEventFailed(int type) {
        IStatisticManager mgr = YYGlobals.getStatisticManager();
        if (mgr == null) {
            Log.w(TAG, "mgr is null in reportProtoStatisticReportEventFailed");
            return;
        }
        try {
            mgr.reportProtoStatisticReportEventFailed(type);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

}
