/*
 * Base for request handlers: subclasses implement onResponse for decoded replies and onTimeout,
 * and may override the raw onResponse and needRawResponse. Unhandled errors are only logged,
 * together with the response uri.
 */
package sg.bigo.svcapi;

import java.nio.ByteBuffer;

import sg.bigo.log.Logger;

public abstract class RequestCallback<E extends ProtoMessage> extends ProtocolInstanceHolder<E> {
    public static int ERR_SERVICE_DISCONNECT = 1;
    public static int ERR_UNKNOWN = 0;
    private static final String TAG = "RequestCallback";

    public void onResponse(ByteBuffer buf, int resURI, int seqId, String cid) {
    }

    public void onError(int errCode) {
        String str = TAG;
        StringBuilder stringBuilder = new StringBuilder("RequestCallback onError ");
        stringBuilder.append(errCode);
        Logger.warn(str, stringBuilder.append(" not handled for ").append(getResUri()).toString());
    }

    /**
     * Does nothing when connectionReset is false; on a reset it logs and calls onTimeout, so a
     * subclass sees a dropped request as a timeout.
     */
    public void onRemoveSend(boolean connectionReset) {
        if (connectionReset) {
            String str = TAG;
            StringBuilder stringBuilder = new StringBuilder("RequestCallback onRemoveSend by reset ");
            stringBuilder.append(getResClzName());
            Logger.info(str, stringBuilder.toString());
            onTimeout();
        }
    }

    public boolean needRawResponse() {
        return false;
    }

    public abstract void onResponse(E response);

    public abstract void onTimeout();
}
