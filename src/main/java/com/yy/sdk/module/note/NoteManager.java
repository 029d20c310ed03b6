/*
 * Each sendNote call builds one request with a fresh sequence id and sends it through
 * ServiceClient. A callback keeps the caller's listener. A response goes through
 * handleSendNoteRes, while a timeout reports YYError.TIMEOUT straight to onSendNoteFailed.
 */
package com.yy.sdk.module.note;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import com.yy.sdk.config.YYConfig;
import com.yy.sdk.outlet.YYError;
import com.yy.sdk.protocol.note.PCS_SendNoteReq;
import com.yy.sdk.protocol.note.PCS_SendNoteRes;

import java.util.List;

import sg.bigo.svcapi.RequestCallback;
import sg.bigo.svcapi.ServiceClient;
import sg.bigo.svcapi.alert.EventListener;

/**
 * 服务进程一侧的小纸条模块：发送小纸条请求，并把服务器结果或超时（13）回调给 listener。
 */
public class NoteManager extends INoteManager.Stub {
    private static final String TAG = "NoteManager";

    private Context mContext;
    private YYConfig mConfig;
    private ServiceClient mDataSource;
    private EventListener mAlertManager;

    public NoteManager(Context context, YYConfig config, ServiceClient dataSource, EventListener alertManager) {
        this.mContext = context;
        this.mConfig = config;
        this.mDataSource = dataSource;
        this.mAlertManager = alertManager;
    }

    @Override
    public void sendNote(long roomId, String content, List<Integer> userIds, final ISendNoteListener listener) throws RemoteException {
        PCS_SendNoteReq req = new PCS_SendNoteReq();
        req.seqId = mDataSource.nextSeqId();
        req.room_id = roomId;
        req.content = content;
        req.userIds = userIds;
        // Logs only the number of recipients, printing 0 for a null list, and never the content or
        // the ids.
        Log.i(TAG, "sendNote roomId=" + roomId + ", users=" + (userIds == null ? 0 : userIds.size()));
        mDataSource.sendRequest(req, new RequestCallback<PCS_SendNoteRes>() {
            @Override
            public void onResponse(PCS_SendNoteRes res) {
                NoteManager.this.handleSendNoteRes(res, listener);
            }

            @Override
            public void onTimeout() {
                // The listener may be a Proxy to the client process. A RemoteException, for
                // example when that process has died, is printed instead of being thrown out of
                // the timeout callback.
                try {
                    if (listener != null) {
                        listener.onSendNoteFailed(YYError.TIMEOUT);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void handleSendNoteRes(PCS_SendNoteRes res, ISendNoteListener listener) {
        // With no response, or a caller that passed no listener, there is nothing to report, and
        // the result is dropped silently.
        if (res == null || listener == null) {
            return;
        }
        try {
            // Only resCode 200 counts as success, and onSendNoteSuccess then receives that same
            // 200. Any other value, such as 0 or 500, is passed unchanged to onSendNoteFailed.
            if (res.resCode == 200) {
                listener.onSendNoteSuccess(res.resCode);
            } else {
                listener.onSendNoteFailed(res.resCode);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
