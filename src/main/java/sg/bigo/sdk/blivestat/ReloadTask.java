/*
 * Resends events that scheduleFlush saved to preferences and that were not uploaded before.
 */
package sg.bigo.sdk.blivestat;

import java.util.List;

import sg.bigo.sdk.blivestat.base.generalstat.BigoCommonEvent;

final class ReloadTask implements Runnable {
    final StatManager manager;

    ReloadTask(StatManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        List<BigoCommonEvent> events = PreferenceHelper.loadCommonEvents(this.manager.context);
        if (events != null && !events.isEmpty()) {
            StatManager.logTriggerSend(events);
            // Passes false for persistence because these events already came from storage. The
            // stored copy is cleared only after the hand-off.
            this.manager.sendEvents(events, false);
            PreferenceHelper.clearCommonEvents(this.manager.context);
        }
    }
}
