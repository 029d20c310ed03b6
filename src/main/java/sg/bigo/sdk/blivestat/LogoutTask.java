/*
 * Stops the manager's delayed flush timer and, if events are still queued, sends them right away.
 */
package sg.bigo.sdk.blivestat;

final class LogoutTask implements Runnable {
    final LogoutReceiver receiver;

    LogoutTask(LogoutReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public final void run() {
        this.receiver.manager.cancelScheduledFlush();
        if (!this.receiver.manager.events.isEmpty()) {
            this.receiver.manager.flush();
        }
    }
}
