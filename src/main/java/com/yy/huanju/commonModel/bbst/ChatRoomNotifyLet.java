/*
 * Fans out chat room broadcast pushes to handlers registered for each inner URI. The constructor
 * registers one push callback with the proto source. That callback looks up the handler list keyed
 * by the broadcast's original URI and decodes the payload once into a message built by the first
 * handler. It then gives each handler either the raw buffer or the decoded message. Registration,
 * removal and dispatch all lock the same map, so changes made from other threads wait for a
 * running dispatch to finish.
 */
package com.yy.huanju.commonModel.bbst;

import android.util.SparseArray;

import com.yy.huanju.util.Log;
import com.yy.sdk.protocol.chatroom.PChatRoomBroadcastReq;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.LinkedList;

import sg.bigo.sdk.network.ipc.ProtoSourceHelper;
import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.PushCallBack;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class ChatRoomNotifyLet {
    private static final String TAG = "ChatRoomNotifyLet";

    private static ChatRoomNotifyLet mInst;

    public static synchronized ChatRoomNotifyLet Inst() {
        if (mInst == null)
            mInst = new ChatRoomNotifyLet();
        return mInst;
    }

    /**
     * Maps a response URI to its handlers in registration order; a list holds no duplicates, and a
     * list can remain empty after removals.
     */
    private final SparseArray<LinkedList<PushCallBack>> mPushCallbacks = new SparseArray<>();

    PushCallBack mChatroomCallBack = new PushCallBack<PChatRoomBroadcastReq>() {
        @Override
        public void onPush(PChatRoomBroadcastReq var) {
            int uri = var.oriUri;

            ByteBuffer bb = ByteBuffer.wrap(var.payload);
            synchronized (mPushCallbacks) {
                LinkedList<PushCallBack> callbackList = mPushCallbacks.get(uri);
                if (callbackList != null && callbackList.size() > 0) {
                    // The first handler's getNewInstance decides the message type for the whole
                    // list; if it returns null, no handler receives this broadcast.
                    ProtoMessage msg = callbackList.get(0).getNewInstance();
                    if (msg != null) {
                        // Decoding starts from the payload's first byte and reads it as
                        // little-endian.
                        bb.rewind();
                        bb.order(ByteOrder.LITTLE_ENDIAN);
                        try {
                            msg.unmarshall(bb);
                            for (int i = 0; i < callbackList.size(); i++) {
                                PushCallBack callBack = callbackList.get(i);
                                if (callBack.needRawPush()) {
                                    // Raw handlers get the same buffer that unmarshall has already
                                    // read, so its position is wherever decoding stopped.
                                    callBack.onPush(bb, uri, msg.seq(),
                                            callBack.getResClzName());
                                } else {
                                    callBack.onPush(msg);
                                }
                            }
                        } catch (InvalidProtocolData e) {
                            Log.e(TAG, "IProtocol.unmarshall failed", e);
                        }
                    }
                }
            }
        }
    };

    /**
     * Each construction registers this instance's push callback with the proto source; Inst()
     * creates at most one instance.
     */
    public ChatRoomNotifyLet() {
        ProtoSourceHelper.getInstance().registerPush(mChatroomCallBack);
    }

    public <E extends ProtoMessage> void regPushHandler(PushCallBack<E> cb) {
        synchronized (mPushCallbacks) {
            int uri = cb.getResUri();
            LinkedList<PushCallBack> callbackList = mPushCallbacks.get(uri);
            if (callbackList == null) {
                callbackList = new LinkedList<>();
                mPushCallbacks.put(uri, callbackList);
            }
            // Registering the same callback twice leaves one entry.
            if (!callbackList.contains(cb)) {
                callbackList.add(cb);
            }
        }
    }

    public <E extends ProtoMessage> void unregPushHandler(PushCallBack<E> cb) {
        synchronized (mPushCallbacks) {
            int uri = cb.getResUri();
            LinkedList<PushCallBack> callbackList = mPushCallbacks.get(uri);
            if (callbackList != null) {
                // Removing an unknown callback does nothing, and an emptied list stays in the map;
                // dispatch skips it through its size check.
                callbackList.remove(cb);
            }
        }
    }
}
