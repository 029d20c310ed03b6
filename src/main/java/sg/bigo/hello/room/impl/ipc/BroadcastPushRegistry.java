/*
 * Fans out room broadcast pushes to callbacks keyed by the original URI carried inside each
 * broadcast. A single shared listener is hooked into the network layer when the first callback is
 * registered and is removed once the map is empty. On each push it decodes the payload once and
 * hands either the decoded message or a raw buffer to every callback for that URI. Registration
 * and delivery both lock the callback map, so they never run at the same time.
 */
package sg.bigo.hello.room.impl.ipc;

import android.util.SparseArray;

import com.yy.sdk.protocol.chatroom.PChatRoomBroadcastReq;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.LinkedList;

import sg.bigo.log.Logger;
import sg.bigo.sdk.network.ipc.ProtoSourceHelper;
import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.PushCallBack;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public final class BroadcastPushRegistry {

    private static final String TAG = "RoomBroadcastNotifyLet";
    private static BroadcastPushRegistry instance = null;
    /**
     * Maps a URI to its callbacks in registration order; a URI key exists only while its list is
     * non-empty, since unregister drops emptied lists.
     */
    final SparseArray<LinkedList<PushCallBack>> callbacks = new SparseArray<>();

    /**
     * Lazily creates the single instance; the static synchronization keeps two threads from each
     * building one.
     */
    public synchronized static BroadcastPushRegistry getInstance() {
        if (instance == null) {
            instance = new BroadcastPushRegistry();
        }
        return instance;
    }

    private BroadcastPushRegistry() {
    }

    private PushCallBack broadcastCallback = new PushCallBack<PChatRoomBroadcastReq>() {

        @Override
        public void onPush(PChatRoomBroadcastReq req) {
            int res_uri = req.oriUri;
            synchronized (callbacks) {
                LinkedList<PushCallBack> pendingCalls = callbacks.get(res_uri);
                if (pendingCalls == null || pendingCalls.isEmpty()) {
                    return;
                }
                // The first callback's fresh message decides the type used to decode the payload
                // for every non-raw callback of this URI.
                ProtoMessage notify = pendingCalls.get(0).getNewInstance();
                if (notify == null) {
                    return;
                }

                try {
                    ByteBuffer bb = ByteBuffer.wrap(req.payload);

                    bb.rewind();
                    // Decoding reads from a separate view so bb keeps position 0 for the raw views
                    // made below.
                    ByteBuffer readonly = bb.asReadOnlyBuffer();
                    readonly.order(ByteOrder.LITTLE_ENDIAN);
                    notify.unmarshall(readonly);

                    PushCallBack pendingCall;
                    for (int i = 0; i < pendingCalls.size(); ++i) {
                        pendingCall = pendingCalls.get(i);
                        if (pendingCall.needRawPush()) {
                            // Each raw callback gets its own read-only view of the whole payload.
                            ByteBuffer raw = bb.asReadOnlyBuffer();
                            raw.order(ByteOrder.LITTLE_ENDIAN);
                            pendingCall.onPush(raw, res_uri, notify.seq(), pendingCall.getResClzName());
                        } else {
                            pendingCall.onPush(notify);
                        }
                    }

                } catch (InvalidProtocolData ex) {
                    Logger.error(TAG, "IProtocol.unmarshall failed", ex);
                }
            }
        }
    };

    public final <E extends ProtoMessage> void register(PushCallBack<E> callback) {
        synchronized (callbacks) {
            // An empty map means the shared listener is not hooked up yet, so the first
            // registration attaches it before any callback is stored.
            if (callbacks.size() == 0) {
                ProtoSourceHelper.getInstance().registerPush(broadcastCallback);
            }
            int uri = callback.getResUri();
            LinkedList callbacksForUri = callbacks.get(uri);
            if (callbacksForUri == null) {
                callbacksForUri = new LinkedList();
                callbacks.put(uri, callbacksForUri);
            }
            // Registering the same callback twice leaves one entry, so it is still called only
            // once per push.
            if (!callbacksForUri.contains(callback)) {
                callbacksForUri.add(callback);
            }
        }
    }

    public final <E extends ProtoMessage> void unregister(PushCallBack<E> callback) {
        synchronized (callbacks) {
            int uri = callback.getResUri();
            LinkedList callbacksForUri = callbacks.get(uri);
            if (callbacksForUri != null) {
                callbacksForUri.remove(callback);
                if (callbacksForUri.isEmpty()) {
                    callbacks.remove(uri);
                }
            }
            if (callbacks.size() == 0) {
                ProtoSourceHelper.getInstance().unregisterPush(broadcastCallback);
            }
        }
    }
}
