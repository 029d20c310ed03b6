/*
 * Service-side CallProcessor that builds one ChannelManager and hands it, with the same stat sink,
 * to both the IP and PSTN call managers. Channel errors are sent on to the IP manager's
 * reportInvalidRes. getState works out a call ID from the most recent server/client timestamp
 * pair, and startCall sends an audio-only call over the channel and reports the outcome to a
 * remote listener.
 */
package sg.bigo.sdk.call;

import android.content.Context;
import android.os.RemoteException;
import android.os.SystemClock;

import sg.bigo.sdk.call.channel.ChannelCallback;
import sg.bigo.sdk.call.channel.ChannelManager;
import sg.bigo.sdk.call.data.CallParams;
import sg.bigo.sdk.call.data.CallType;
import sg.bigo.sdk.call.ip.ICallManager;
import sg.bigo.sdk.call.ip.IpCallManager2;
import sg.bigo.sdk.call.ip.StatSendTask;
import sg.bigo.sdk.call.ip.MediaSdkHelper;
import sg.bigo.sdk.call.pstn.PstnCallManager;
import sg.bigo.sdk.call.pstn.PstnCallManager2;
import sg.bigo.svcapi.ServiceClient;
import sg.bigo.svcapi.UserAccount;
import sg.bigo.svcapi.alert.EventListener;
import sg.bigo.svcapi.stat.StatSink;
import sg.bigo.svcapi.util.DaemonHandlers;

public final class CallManagerImpl extends CallProcessor.CallProcessorStub {
    static final String TAG = "sdk-call";
    final Context appContext;
    final ChannelManager channelManager;
    /**
     * Last value from getState; -1 until the first call.
     */
    int callId;
    final IpCallManager2 ipCallManager;
    /**
     * Client and server timestamps are stored as a pair and replaced together, only when a new
     * nonzero server time appears.
     */
    int lastClientTimestamp;
    int lastServerTimestamp;
    final PstnCallManager2 pstnCallManager;
    final UserAccount timeSource;
    final ServiceClient userInfo;

    private CallManagerImpl(Context context, UserAccount timeSource, ServiceClient userInfo, StatSink statSink) {
        this.lastServerTimestamp = 0;
        this.lastClientTimestamp = 0;
        this.callId = -1;
        this.appContext = context.getApplicationContext();
        this.timeSource = timeSource;
        this.userInfo = userInfo;
        this.channelManager = new ChannelManager(context, timeSource, userInfo, new ChannelManager.ChannelErrorListener() {
            @Override
            public final void onInvalidChannel(int uid, int cause) {
                CallManagerImpl.this.ipCallManager.reportInvalidRes(uid, cause);
            }
        });
        this.ipCallManager = new IpCallManager2(context, timeSource, userInfo, this.channelManager, this, statSink);
        this.pstnCallManager = new PstnCallManager2(context, timeSource, userInfo, this.channelManager, statSink);
        PhoneStateMonitor.getInstance().startListening(this.appContext);
    }

    private void postIpCallTask() {
        // The stat task runs on the shared daemon handler rather than the caller's thread.
        DaemonHandlers.getOtherHandler().post(new StatSendTask(this.ipCallManager));
    }

    private void setIpListener(IpCallManager2.UiCallback listener) {
        this.ipCallManager.mUiCallback = listener;
    }

    private static void setCallMode(int mode) {
        // Writes a static field, so it changes the mode for every manager in the process.
        MediaSdkHelper.DIFF_VERSION = mode;
    }

    private void setChannelListener(EventListener listener) {
        this.channelManager.eventListener = listener;
    }

    @Override
    public final int getState() {
        // The arithmetic treats clientTs as seconds on the elapsedRealtime clock. Example: a
        // stored server time of 5000 and client time of 100, with 130 seconds elapsed now, gives a
        // callId of 5030.
        int serverTs = this.timeSource.serverTimestamp();
        int clientTs = this.timeSource.clientTimestamp();
        if (!(this.lastServerTimestamp == serverTs || serverTs == 0)) {
            this.lastServerTimestamp = serverTs;
            this.lastClientTimestamp = clientTs;
        }
        if (this.lastServerTimestamp != 0) {
            this.callId = (int) (SystemClock.elapsedRealtime() / 1000) - this.lastClientTimestamp + this.lastServerTimestamp;
        } else {
            // No server time known yet, fall back to the local clock
            this.callId = (int) (System.currentTimeMillis() / 1000);
        }
        // A negative result is made positive; zero stays zero.
        if (this.callId <= 0) {
            this.callId = Math.abs(this.callId);
        }
        StringBuilder sb = new StringBuilder("genCallSSrcId serverTs(");
        sb.append(serverTs);
        sb.append(") clientTs(");
        sb.append(clientTs);
        sb.append(") callId(");
        sb.append(this.callId);
        sb.append(")");
        return this.callId;
    }

    @Override
    public final void startCall(final CallParams params, final CallProcessorListener listener) {
        this.channelManager.sendCallWithParams(this.userInfo.getUserId(), 0, CallType.AUDIO_ONLY, params, new ChannelCallback() {
            @Override
            public final void onResult(ChannelCallback.CallResponse res) {
                // Only result code 13 counts as success; the listener still gets the params
                // updated from the response either way.
                boolean succ = res.resCode == 13;
                if (listener != null) {
                    try {
                        listener.onCallUpdate(succ, res.applyTo(params));
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public final ICallManager getIpProcessor() throws RemoteException {
        return this.ipCallManager;
    }

    @Override
    public final PstnCallManager getPstnProcessor() throws RemoteException {
        return this.pstnCallManager;
    }

    @Override
    public final void setActive(boolean isOpen) {
        // Sets the CallUtils flag in the service process.
        CallUtils.setEnabled(isOpen);
    }
}
