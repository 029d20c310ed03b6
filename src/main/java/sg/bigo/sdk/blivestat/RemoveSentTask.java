/*
 * Runnable run after a successful send: removes the entry from the reporter's sending list and
 * starts the next batch.
 */
package sg.bigo.sdk.blivestat;

final class RemoveSentTask implements Runnable {
    final BLiveStatisReporter outer;
    final String entry;

    RemoveSentTask(final BLiveStatisReporter outer, final String entry) {
        this.outer = outer;
        this.entry = entry;
    }

    @Override
    public void run() {
        outer.onSendSuccess(entry);
    }
}
