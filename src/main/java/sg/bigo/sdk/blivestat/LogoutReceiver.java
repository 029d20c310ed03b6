/*
 * Listens for the package-scoped logout and kickoff broadcasts that StatManager registers. On
 * either one, it schedules a LogoutTask that sends the manager's pending events.
 */
package sg.bigo.sdk.blivestat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import sg.bigo.sdk.blivestat.device.StatisLogger;

final class LogoutReceiver extends BroadcastReceiver {
    final String kickoffAction;
    final StatManager manager;
    final String logoutAction;

    LogoutReceiver(StatManager manager, String logoutAction, String kickoffAction) {
        this.manager = manager;
        this.logoutAction = logoutAction;
        this.kickoffAction = kickoffAction;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Any other action reaching this receiver is ignored. The work itself is handed to
        // TaskScheduler rather than run inside onReceive.
        if (this.logoutAction.equals(intent.getAction()) || this.kickoffAction.equals(intent.getAction())) {
            StatisLogger.info("logout or kickoff");
            TaskScheduler.schedule(new LogoutTask(this));
        }
    }
}
