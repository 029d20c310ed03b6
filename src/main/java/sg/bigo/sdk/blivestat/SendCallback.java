/*
 * Per-entry listener that turns send outcomes into tasks on TaskScheduler: success schedules
 * RemoveSentTask, and exhausted retries schedule RetryTask to requeue the entry.
 */
package sg.bigo.sdk.blivestat;

final class SendCallback implements BLiveStatisReporter.SendListener {
    final BLiveStatisReporter outer;
    final String entry;

    SendCallback(final BLiveStatisReporter outer, final String entry) {
        this.outer = outer;
        this.entry = entry;
    }

    @Override
    public void onSuccess() {
        TaskScheduler.schedule(new RemoveSentTask(outer, entry));
    }

    @Override
    public void onFailure6() {
        TaskScheduler.schedule(new RetryTask(this));
    }
}
