/*
 * Turns the reply to a channel media-server re-fetch into a PYYMediaServerInfo and passes it to
 * the controller's joinCallback. A reply whose sid is not the session's current sid is logged and
 * dropped. A timeout is reported as failure with sid 0 and no server info.
 */
package sg.bigo.hello.room.impl.controllers.join;

import com.yy.sdk.proto.call.PYYMediaServerInfo;

import sg.bigo.hello.room.impl.controllers.join.proto.RegetMediaRes;
import sg.bigo.log.Logger;
import sg.bigo.svcapi.RequestUICallback;

class RegetCallback extends RequestUICallback<RegetMediaRes> {
    final RoomJoinController controller;

    RegetCallback(RoomJoinController controller) {
        this.controller = controller;
    }

    @Override
    public void onUIResponse(RegetMediaRes res) {
        Logger.info("RoomJoinController", "regetMs res " + res);
        if (res.sid != controller.session.roomEntity.sid) {
            Logger.error("RoomJoinController", "regetMs res.mSid != mRE.room.sid");
            return;
        }
        PYYMediaServerInfo srvInfo = new PYYMediaServerInfo();
        srvInfo.mSrcId = res.sid;
        srvInfo.mPipUid = res.uid;
        srvInfo.mMediaProxyInfo = res.mediaProxyInfo;
        srvInfo.mVideoProxyInfo = res.videoProxyInfo;

        boolean error = false;

        // A zero sid or an empty media proxy list counts as failure. The callback then gets
        // success false and null info, but still gets res.sid.
        if (res.sid == 0 || res.mediaProxyInfo.size() == 0) {
            srvInfo = null;
            error = true;
        }

        controller.joinCallback.onJoinMediaServer(!error, 0L, res.sid, srvInfo);
    }

    @Override
    public void onUITimeout() {
        Logger.error("RoomJoinController", "regetMs timeout");
        controller.joinCallback.onJoinMediaServer(false, 0L, 0, null);
    }
}
