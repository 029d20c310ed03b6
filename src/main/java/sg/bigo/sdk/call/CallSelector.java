/*
 * Client-side facade over a remote CallProcessor: it fetches the IP and PSTN managers from the
 * service and wraps them in local controllers that share one IpCallStatManager. Stat reports from
 * that manager go back through whichever remote manager each controller holds at report time, so
 * updateCallManagers can swap in a new service without rebuilding anything. The PSTN controller
 * exists only when isPstn was true, and every use checks it for null.
 */
package sg.bigo.sdk.call;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import sg.bigo.log.Logger;
import sg.bigo.sdk.call.data.CallParams;
import sg.bigo.sdk.call.ip.ICallManager;
import sg.bigo.sdk.call.ip.IpCallController;
import sg.bigo.sdk.call.ip.IpCallManager;
import sg.bigo.sdk.call.pstn.PstnCallController;
import sg.bigo.sdk.call.pstn.PstnCallManager;
import sg.bigo.sdk.call.stat.IPCallDotStat;
import sg.bigo.sdk.call.stat.IPCallStat;
import sg.bigo.sdk.call.stat.IpCallStatManager;
import sg.bigo.sdk.call.stat.PSTNCallStat;

public final class CallSelector {
    /**
     * Bound to the main looper, so callbacks arriving on binder threads can be moved to the UI
     * thread.
     */
    Handler mainHandler;
    private final Context context;
    private CallProcessor callService;
    private final CallInfo config;
    final IpCallManager ipSelector;
    final PstnCallController pstnSelector;
    private final IpCallStatManager statReporter;

    public interface CallSelectorListener {
        void onStarted();

        void onStopped();
    }

    /**
     * Both remote managers are fetched first; a failure is rethrown as a new RemoteException
     * without the original as its cause, and nothing is built.
     */
    private CallSelector(Context context, CallProcessor service, CallInfo config, boolean isPstn) throws RemoteException {
        ICallManager callManager;
        PstnCallManager pstnCallManager;
        this.mainHandler = new Handler(Looper.getMainLooper());
        try {
            callManager = service.getIpProcessor();
        } catch (RemoteException e) {
            throw new RemoteException("CallSelector callManager failed.");
        }
        try {
            pstnCallManager = service.getPstnProcessor();
        } catch (RemoteException e2) {
            throw new RemoteException("CallSelector pstnCallManager failed.");
        }
        this.context = context;
        this.callService = service;
        this.config = config;
        // The reporter reads ipSelector and pstnSelector when a stat arrives, so managers swapped
        // in later are used.
        this.statReporter = new IpCallStatManager(context, new IpCallStatManager.StatReporter() {
            @Override
            public final void reportIpCallStat(int callType, IPCallStat stat, IPCallDotStat dotStat) {
                IpCallManager ipCallManager = CallSelector.this.ipSelector;
                // With no remote IP manager the stat is dropped silently.
                if (ipCallManager.callService != null) {
                    try {
                        ipCallManager.callService.reportCallStat(callType, stat, dotStat);
                    } catch (RemoteException e) {
                        Logger.warn(ipCallManager.tag, "sendStat failed", e);
                    }
                }
            }

            @Override
            public final void reportPstnCallStat(PSTNCallStat stat) {
                // In non-PSTN mode PSTN stats are dropped.
                if (CallSelector.this.pstnSelector != null) {
                    PstnCallController pstnCallController = CallSelector.this.pstnSelector;
                    try {
                        pstnCallController.pstnService.reportStat(stat);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, this.config);
        this.ipSelector = new IpCallManager(context, this.statReporter, callManager, this.config);
        if (isPstn) {
            this.pstnSelector = new PstnCallController(context, this.statReporter, pstnCallManager, this.config);
        } else {
            this.pstnSelector = null;
        }
        PhoneStateMonitor.getInstance().startListening(this.context);
    }

    /**
     * Managers are compared by reference and replaced only when different. A failed fetch is
     * ignored on its own, so that controller keeps its previous manager.
     */
    private void updateCallManagers(CallProcessor service) {
        if (this.callService != service) {
            this.callService = service;
        }
        try {
            ICallManager ipCallMameger = service.getIpProcessor();
            IpCallManager ipCallManager = this.ipSelector;
            if (ipCallManager.callService != ipCallMameger) {
                ipCallManager.callService = ipCallMameger;
            }
        } catch (RemoteException e) {
        }
        try {
            PstnCallManager pstnManager = service.getPstnProcessor();
            PstnCallController pstnCallController = this.pstnSelector;
            if (pstnCallController != null && pstnCallController.pstnService != pstnManager) {
                pstnCallController.pstnService = pstnManager;
            }
        } catch (RemoteException e2) {
        }
    }

    /**
     * Returns -1 when the service can't be reached.
     */
    private int getCallSsrcId() {
        int result;
        try {
            result = this.callService.getState();
        } catch (RemoteException e) {
            result = -1;
        }
        return result;
    }

    /**
     * A failure to reach the service is swallowed, so the caller gets no signal.
     */
    private void startCall(CallParams params, CallSelectorListener listener) {
        try {
            this.callService.startCall(params, new CallProcessorListener.CallProcessorListenerStub() {
                @Override
                public final void onCallUpdate(boolean outSucc, CallParams params) throws RemoteException {
                    CallSelector.this.mainHandler.post(new Runnable() {
                        @Override
                        public final void run() {
                        }
                    });
                }
            });
        } catch (RemoteException e) {
        }
    }

    private IpCallManager getIpSelector() {
        return this.ipSelector;
    }

    private PstnCallController getPstnSelector() {
        return this.pstnSelector;
    }

    /**
     * Appends info to the tags of the IP manager, its media controller and its stat manager;
     * repeated calls keep lengthening them. The active flag is set locally and then sent to the
     * service.
     */
    private void appendInfo(boolean isActive, String info) {
        IpCallManager ipCallManager = this.ipSelector;
        ipCallManager.tag = ipCallManager.tag + info;
        IpCallController ipCallController = ipCallManager.mediaManager;
        ipCallController.logTag = ipCallController.logTag + info;
        IpCallStatManager statManager = ipCallManager.callStat;
        statManager.tag = statManager.tag + info;
        CallUtils.setEnabled(isActive);
        try {
            this.callService.setActive(isActive);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
