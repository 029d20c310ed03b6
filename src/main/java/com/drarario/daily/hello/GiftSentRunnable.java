/*
 * Task that LimitGiftAckCallback posts to the database handler after a successful limited gift; it
 * stores the local record and reads my uid when it runs.
 */
package com.drarario.daily.hello;

import com.yy.huanju.outlets.ConfigLet;

final class GiftSentRunnable implements Runnable {

    final LimitGiftAckCallback limitCallback;

    GiftSentRunnable(LimitGiftAckCallback limitCallback) {
        this.limitCallback = limitCallback;
    }

    @Override
    public void run() {
        DrararioHelloAdapter.saveGiftRecord(ConfigLet.myUid(), (int) this.limitCallback.toUser.helloUid, this.limitCallback.giftInfo.mTypeId, this.limitCallback.count);
    }
}
