/*
 * Applies one media-layer status code to the controller on the handler thread. It updates
 * callState, mediaConnected and the paused time in CallStats, then reports through onCallState
 * with audio true. Some codes change the state, while others only forward an event number with the
 * current state. Nothing runs when the engine has no media API, and codes not listed are ignored.
 */
package sg.bigo.sdk.call.ip;

import android.os.SystemClock;

import sg.bigo.log.Logger;

/**
 * Handle events sent from media layer.
 *
 */
/*package*/ final class MediaStatusRunnable implements Runnable {
    /**
     * The runnable reads and writes the controller's package-private fields directly.
     */
    final IpCallController controller;
    final int state;

    //-----------------------------------------------------------------------//

    /*package*/MediaStatusRunnable(IpCallController controller, int state) {
        this.controller = controller;
        this.state = state;
    }

    //---------------------------------------------------------------------------//

    public final void run() {
        if (null == controller.mediaManager.yyMediaApi) {
            Logger.warn(controller.logTag, "mMedia = null");
            return;
        }

        String log = "handleMediaConnectStatus state:" + state + ")";
        Logger.info("YYMedia", log);

        try {
            // Connect reports. Example: the first 901 sets CONNECTED with event 3, and a later 901
            // or 902 sets RINGING with event 0. Each connect also reruns updateMediaConfig and,
            // for the initiator, applyMediaLimits.
            if (901 == state || 902 == state) {

                // Adds the span since pauseStartTs to disconnectTs and zeroes the start, so the
                // same span is not counted twice.
                if (controller.callStats.pauseStartTs != 0) {
                    // 记录通话中断时间。
                    controller.callStats.disconnectTs += SystemClock.elapsedRealtime()
                        - controller.callStats.pauseStartTs;
                    controller.callStats.pauseStartTs = 0L;
                }

                int event = 3;
                if (!controller.mediaConnected) {
                    controller.mediaConnected = true;
                    controller.callState = IpCallController.STATE_CONNECTED;
                } else {
                    controller.callState = IpCallController.STATE_RINGING;
                    event = 0;
                }

                if (controller.isInitiator) {
                    // 对主动发起的一方设置限制
                    controller.applyMediaLimits();
                }

                controller.updateMediaConfig();
                controller.callListener.onCallState(true, controller.callState, event);
            } else if (909 == state) {

                // Marks the link connected without the config and limit steps a 901 or 902 runs,
                // so a later 901 reports RINGING, not CONNECTED.
                controller.callState = IpCallController.STATE_RINGING;
                controller.mediaConnected = true;
                controller.callListener.onCallState(true, controller.callState, 0);

            } else if (903 == state) {
                // 903 becomes ACTIVE only after a connect report (901, 902 or 909); before that it
                // resets to NONE.
                if (controller.mediaConnected) {
                    controller.callState = IpCallController.STATE_ACTIVE;
                } else {
                    controller.callState = IpCallController.STATE_NONE;
                }
                controller.callListener.onCallState(true, controller.callState, 0);

            } else if (904 == state) {
                if (controller.callStats.pauseStartTs != 0) {
                    // 记录通话中断时间。
                    controller.callStats.disconnectTs += SystemClock.elapsedRealtime()
                        - controller.callStats.pauseStartTs;
                    controller.callStats.pauseStartTs = 0L;
                }

                // 904 closes any open pause span, then sets CONNECTING without touching
                // mediaConnected.
                controller.callState = IpCallController.STATE_CONNECTING;
                controller.callListener.onCallState(true, controller.callState, 0);

            } else if (920 == state) {
                // 920 forwards event 1 and leaves the state unchanged.
                controller.callListener.onCallState(true, controller.callState, 1);
            } else if (910 == state) {
                // Repeated 910 reports while already paused are dropped, so the listener hears
                // about the pause once.
                if (controller.callState != IpCallController.STATE_PAUSED) {
                    if (controller.callStats.pauseStartTs != 0) {
                        // 中断，先记录中断时间。
                        controller.callStats.disconnectTs += SystemClock.elapsedRealtime()
                            - controller.callStats.pauseStartTs;
                        controller.callStats.pauseStartTs = 0L;
                    }

                    controller.callState = IpCallController.STATE_PAUSED;
                    controller.callListener.onCallState(true, controller.callState, 0);
                }
            } else if (911 == state) {
                controller.callState = IpCallController.STATE_RINGING;
                controller.callListener.onCallState(true, controller.callState, 0);
            } else if (912 == state) {
                // 以下状态码只作为事件转发给监听器，不改变通话状态
                controller.callListener.onCallState(true, controller.callState, 2);
            } else if (913 == state) {
                controller.callListener.onCallState(true, controller.callState, 4);
            } else if (914 == state) {
                controller.callListener.onCallState(true, controller.callState, 5);
            } else if (915 == state) {
                controller.callListener.onCallState(true, controller.callState, 7);
            } else if (916 == state) {
                controller.callListener.onCallState(true, controller.callState, 8);
            } else if (917 == state) {
                controller.callListener.onCallState(true, controller.callState, 9);
            } else if (918 == state) {
                controller.callListener.onCallState(true, controller.callState, 10);
            } else if (919 == state) {
                controller.callListener.onCallState(true, controller.callState, 11);
            }
        } catch (Exception ex) {
            // Exceptions from listener or SDK calls are printed and swallowed rather than thrown
            // into the handler's looper.
            ex.printStackTrace();
        }
    }
} //final class MediaStatusRunnable implements Runnable
