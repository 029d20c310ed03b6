/*
 * Issues send sequences whose high 32 bits hold a server timestamp and whose low 32 bits hold a
 * counter. It keeps an upper bound in SharedPreferences per uid and client type, so the stored
 * bound lets the counter resume above earlier values after a restart. resetSeq forces the next
 * call to reload that bound.
 */
package sg.bigo.sdk.message.service;

import android.content.Context;
import android.content.SharedPreferences;

import sg.bigo.log.Log2;
import sg.bigo.svcapi.UserAccount;

public final class SendSeqGenerator {

    private static final int SEQ_STEP = 50;

    private long maxSendSeq;

    long nextSendSeq = 0L;

    private Context context;

    private UserAccount appInfo;

    private byte clientType;

    public SendSeqGenerator(Context context, UserAccount appInfo, byte clientType) {
        this.context = context;
        this.appInfo = appInfo;
        this.clientType = clientType;
    }


    public final void resetSeq() {
        nextSendSeq = 0L;
    }

    public final long nextSeq() {
        if (nextSendSeq == 0L) {
            MessageSeqStore store = MessageSeqStore.getInstance(context, appInfo.uid(), clientType);
            maxSendSeq = store.getPrefs().getLong(store.sendSeqKey, 0L);
            Log2.info("imsdk-message", "SharePrefManager#getMaxSendSeq. maxSendSeq=" + maxSendSeq);
            // Example: with a stored 0 and timestamp T, max becomes T << 32 and next becomes (T <<
            // 32) + 1. The loop below raises max to (T << 32) + 50 and saves it, so the next 48
            // calls need no write.
            if ((0xFFFFFFFFL & maxSendSeq >> 32L) < appInfo.serverTimestamp()) {
                maxSendSeq = (0xFFFFFFFFL & appInfo.serverTimestamp()) << 32L;
            }
            nextSendSeq = maxSendSeq + 1L;
        } else {
            nextSendSeq += 1L;
        }
        // 低 32 位用尽时，按固定步长扩大并持久化上限
        while ((0xFFFFFFFFL & nextSendSeq) >= (0xFFFFFFFFL & maxSendSeq)) {
            maxSendSeq += SEQ_STEP;
            MessageSeqStore store = MessageSeqStore.getInstance(context, appInfo.uid(), clientType);
            Log2.info("imsdk-message", "SharePrefManager#saveMaxSendSeq. maxSendSeq=" + maxSendSeq);
            SharedPreferences.Editor editor = store.getPrefs().edit();
            editor.putLong(store.sendSeqKey, maxSendSeq);
            editor.commit();
        }
        return nextSendSeq;
    }

}
