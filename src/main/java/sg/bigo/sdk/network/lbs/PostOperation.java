/*
 * Runs one primary LbsOperation on LbsManager's handler. On a connected link the operation is
 * posted straight away. Otherwise it joins pendingRequests unless an equal request already waits
 * there, and a connect is started under its name.
 */
package sg.bigo.sdk.network.lbs;

import java.util.Iterator;

import sg.bigo.log.Log2;

final class PostOperation implements Runnable {
    final LbsManager manager;
    final LbsOperation op;

    PostOperation(LbsManager lbsManager, LbsOperation lbsOperation) {
        this.manager = lbsManager;
        this.op = lbsOperation;
    }

    @Override
    public final void run() {
        if (this.manager.session.isConnected()) {
            this.manager.handler.post(this.op);
            return;
        }
        synchronized (this.manager.pendingRequests) {
            Iterator it = this.manager.pendingRequests.iterator();
            while (true) {
                if (it.hasNext()) {
                    if (((LbsOperation) it.next()).isSameRequest(this.op)) {
                        Log2.warn(LbsManager.LBS_LOG_TAG, "LbsManager.postLbsOperation:a same request is pending: " + String.valueOf(this.op));
                        return;
                    }
                } else {
                    this.manager.pendingRequests.add(this.op);
                    break;
                }
            }
        }
        // Reached only after a new entry was queued; a duplicate returns earlier without
        // connecting again.
        this.manager.session.connect(this.op.opName);
    }
}
