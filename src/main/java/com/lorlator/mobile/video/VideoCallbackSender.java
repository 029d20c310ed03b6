/*
 * Sends event notifications to the Messenger given to setMessenger, each as a Message whose what
 * code identifies the event: statistics, loss rate, an image notice or a caller-chosen command.
 * While no Messenger is set, every send method logs a warning and does nothing, and send failures
 * are logged rather than thrown.
 */
package com.lorlator.mobile.video;

import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.lorlator.mobile.util.YyLog;

public final class VideoCallbackSender {
    /**
     * Null until setMessenger runs; replacing it redirects all later sends.
     */
    public Messenger messenger;

    public final void setMessenger(Messenger messenger) {
        this.messenger = messenger;
    }

    private void sendStatistics(int mReadCodeRate, int mWriteCodeRate, int bytesRecv, int bytesSend) {
        if (messenger == null) {
            YyLog.warn("yy-biz", "sendStatistics: null mMessenger");
            return;
        }

        Message msg = null;
        if (messenger != null) {
            try {
                // What code 5008 carries the four counters in a Bundle under fixed keys, and the
                // receiving handler must read them by the same names.
                msg = Message.obtain(null, 5008);
                Bundle bundle = new Bundle();
                bundle.putInt("readCodeRate", mReadCodeRate);
                bundle.putInt("writeCodeRate", mWriteCodeRate);
                bundle.putInt("bytesRecv", bytesRecv);
                bundle.putInt("bytesSend", bytesSend);
                msg.setData(bundle);
                messenger.send(msg);
            } catch (Exception err) {
                YyLog.error("yy-biz", "send message to Video CallBack failed", err);
            }
        }
    }

    private void sendLossRate(float lossRate) {
        if (messenger == null) {
            YyLog.warn("yy-biz", "sendStatistics: null mMessenger");
            return;
        }

        Message msg = null;
        // The message is built outside the try, so only the RemoteException from send is caught,
        // and it is printed instead of logged through YyLog.
        msg = Message.obtain(null, 5009);
        Bundle bundle = new Bundle();
        bundle.putFloat("lossRate", lossRate);
        msg.setData(bundle);

        try {
            messenger.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public final void sendSimpleCmd(int cmd) {
        if (messenger == null) {
            YyLog.warn("yy-biz", "sendSimpleCmd: null mMessenger");
            return;
        }

        Message msg = null;
        if (messenger != null) {
            try {
                // The caller's cmd becomes the what code and no data is attached; sendImage below
                // does the same with the fixed code 6001.
                msg = Message.obtain(null, cmd);
                messenger.send(msg);
            } catch (Exception err) {
                YyLog.error("yy-biz", "send message to Video CallBack failed", err);
            }
        }
    }

    public final void sendImage() {
        if (messenger == null) {
            YyLog.warn("yy-biz", "sendImage: null mMessenger");
            return;
        }

        Message msg = null;
        if (messenger != null) {
            try {
                msg = Message.obtain(null, 6001);
                messenger.send(msg);
            } catch (Exception err) {
                YyLog.error("yy-biz", "send message to Video CallBack failed", err);
            }
        }
    }
}
