/*
 * Connects the offline pull request to processing: the response and the page number are passed to
 * handleOfflinePush. A timeout is only logged, so that pull chain stops with no finished broadcast
 * and no next page until another pull is scheduled.
 */
package sg.bigo.sdk.push;

import sg.bigo.log.Log2;
import sg.bigo.sdk.push.proto.PCS_GetPushNotifyReq;
import sg.bigo.sdk.push.proto.PCS_GetPushNotifyRes;
import sg.bigo.svcapi.RequestCallback;

class PullOfflineCallback extends RequestCallback<PCS_GetPushNotifyRes> {
    final PushManager2 manager;
    final int page;
    final PCS_GetPushNotifyReq req;

    PullOfflineCallback(PushManager2 manager, int page, PCS_GetPushNotifyReq req) {
        this.manager = manager;
        this.page = page;
        this.req = req;
    }

    @Override
    public void onResponse(PCS_GetPushNotifyRes res) {
        this.manager.handleOfflinePush(res, this.page);
    }

    @Override
    public void onTimeout() {
        // The request seqId is masked to log as an unsigned 32-bit value.
        Log2.error("bigo-push", "pullOfflineMessage timeout, seqId=" + (this.req.seqId & 4294967295L));
    }
}
