/*
 * Sends the stat that IpCallManager2.reportCallStat type 1 left stored as unsent, then clears it;
 * postStatSend posts it on the manager's other handler.
 */
package sg.bigo.sdk.call.ip;

import sg.bigo.sdk.call.CallUtils;
import sg.bigo.sdk.call.stat.Client1v1CallStat;
import sg.bigo.sdk.call.stat.IPCallStat;

/**
 * Stat send task.
 */
public final class StatSendTask implements Runnable {

    final IpCallManager2 manager;

    /**
     * Instantiates a new Stat send task.
     *
     * @param manager the manager
     */
    public StatSendTask(IpCallManager2 manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        IPCallStat tmpCallStat = CallUtils.loadLastUnsentStat(manager.mContext);
        if (tmpCallStat != null) {
            if (manager.mStatReporter != null) {
                Client1v1CallStat stat = new Client1v1CallStat();
                stat.fillFrom(tmpCallStat);
                manager.mStatReporter.sendMessageWithCode(stat,
                        Client1v1CallStat.VERSION_CODE, stat.sequenceId);
            }
            // The stored stat is cleared even when no reporter is set. With nothing stored, the
            // task does nothing.
            CallUtils.clearLastUnsentStat(manager.mContext);
        }
    }
}
