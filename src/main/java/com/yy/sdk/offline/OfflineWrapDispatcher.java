/*
 * Acts as an OfflineUriDataHandler that unwraps each record's payload and routes it, by the
 * record's m_uOUri, to a protocol UriDataHandler registered for that uri.
 */
package com.yy.sdk.offline;

import android.util.SparseArray;

import com.yy.huanju.util.Log;
import com.yy.sdk.protocol.offline.OfflineMsgRec;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

import sg.bigo.svcapi.proto.UriDataHandler;

public class OfflineWrapDispatcher implements OfflineUriDataHandler {
    private static final String TAG = "huanju-offline";
    private SparseArray<UriDataHandler> mUriHandlers = new SparseArray();

    /**
     * A later registration for the same uri replaces the earlier one.
     */
    public void regUriHandler(int uri, UriDataHandler handler) {
        this.mUriHandlers.put(uri, handler);
    }

    @Override
    public void onOfflineData(int uri, List<OfflineMsgRec> offlineUriList) {
        for (OfflineMsgRec offlineMsgRec : offlineUriList) {
            // A null or empty text skips only that record, so later records in the list are still
            // dispatched.
            if (offlineMsgRec.text == null || offlineMsgRec.text.length <= 0) {
                Log.w("huanju-offline", "offlineMsg empty OfflineMsgRec.text");
                continue;
            }
            // wrap shares the record's array rather than copying it, and the little-endian order
            // governs how the handler reads multi-byte values from the buffer.
            ByteBuffer buff = ByteBuffer.wrap(offlineMsgRec.text);
            buff.order(ByteOrder.LITTLE_ENDIAN);
            // Records whose uri has no registered handler are dropped without a log; the third
            // onData argument is always 0 here.
            UriDataHandler protoHandler = this.mUriHandlers.get(offlineMsgRec.m_uOUri);
            if (protoHandler != null) {
                protoHandler.onData(offlineMsgRec.m_uOUri, buff, 0);
            }
        }
    }
}
