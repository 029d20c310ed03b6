/*
 * Translates one video-layer status code into a listener call with audio false, run on the
 * controller's handler. Codes 5010, 5003, 5004, 9000 and 9001 change videoState to a LEVEL_ value
 * and send event 0. The rest keep the state and send a VIDEO_EVENT_ constant, or event 1 for 5011.
 * Unknown codes do nothing.
 */
package sg.bigo.sdk.call.ip;

import sg.bigo.log.Logger;

/**
 * Handle events sent from video layer.
 *
 */
/*package*/ final class VideoStatusRunnable implements Runnable {
    /**
     * The controller whose videoState and video manager this runnable updates.
     */
    final IpCallController controller;
    final int code;

    //-----------------------------------------------------------------------//

    /*package*/VideoStatusRunnable(IpCallController controller, int code) {
        this.controller = controller;
        this.code = code;
    }

    //-----------------------------------------------------------------------//

    public final void run() {
        switch (code) {
            case 6002:
                Logger.info("YYVideo", "OnVideoStatusListener OP_INVALID_CAMERA_INDEX");
                controller.callListener.onCallState(false, controller.videoState, IpCallController.VIDEO_EVENT_CAMERA_INVALID);
                break;
            case 5002:
                Logger.info("YYVideo", "OnVideoStatusListener OP_FIRST_IFRAME_ARRIVE");
                // mPeerReady is set before notifying, so a listener reacting to the first frame
                // already sees the peer as ready.
                controller.videoManager.mPeerReady = true;
                controller.callListener.onCallState(false, controller.videoState, IpCallController.VIDEO_EVENT_FIRST_IFRAME);
                break;
            case 5010:
                Logger.info("YYVideo", "OnVideoStatusListener OP_NETWORK_RECONNECTING");
                // Each connection code overwrites videoState, and the listener receives that new
                // value with event 0.
                controller.videoState = IpCallController.LEVEL_12;
                controller.callListener.onCallState(false, controller.videoState, 0);
                break;
            case 5003:
                Logger.info("YYVideo", "OnVideoStatusListener OP_NETWORK_CONNECTED");
                controller.videoState = IpCallController.LEVEL_11;
                controller.callListener.onCallState(false, controller.videoState, 0);
                break;
            case 5004:
                Logger.info("YYVideo", "OnVideoStatusListener OP_NETWORK_DISCONNECTED");
                controller.videoState = IpCallController.LEVEL_13;
                controller.callListener.onCallState(false, controller.videoState, 0);
                break;
            case 9000:
                controller.videoState = IpCallController.LEVEL_14;
                controller.callListener.onCallState(false, controller.videoState, 0);
                break;
            case 9001:
                controller.videoState = IpCallController.LEVEL_15;
                controller.callListener.onCallState(false, controller.videoState, 0);
                break;
            case 5005:
                Logger.info("YYVideo", "Video Resolution changed");
                controller.callListener.onCallState(false, controller.videoState, IpCallController.VIDEO_EVENT_RESOLUTION_CHANGED);
                break;
            case 10000:
                controller.callListener.onCallState(false, controller.videoState, IpCallController.VIDEO_EVENT_24);
                break;
            case 10001:
                controller.callListener.onCallState(false, controller.videoState, IpCallController.VIDEO_EVENT_25);
                break;
            case 5006:
                Logger.info("YYVideo", "Camera resolution set.");
                controller.callListener.onCallState(false, controller.videoState, IpCallController.VIDEO_EVENT_26);
                break;
            case 5007:
                controller.callListener.onCallState(false, controller.videoState, IpCallController.VIDEO_EVENT_27);
                break;
            case 5011:
                Logger.info("YYVideo", "reget video VS.");
                // Sends event 1, the same number the media side uses for 920, but here with audio
                // false.
                controller.callListener.onCallState(false, controller.videoState, 1);
                break;
            // Unlisted codes leave videoState unchanged and notify no one.
            default:
                break;
        } //switch (code) {
    }
} //final class VideoStatusRunnable implements Runnable
