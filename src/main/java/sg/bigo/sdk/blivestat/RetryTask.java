/*
 * Runnable run once retries are exhausted: requeues the entry, then starts another batch only
 * while failCount stays below 20.
 */
package sg.bigo.sdk.blivestat;

final class RetryTask implements Runnable {
    final SendCallback cb;

    RetryTask(final SendCallback cb) {
        this.cb = cb;
    }

    @Override
    public void run() {
        cb.outer.requeueEntry(cb.entry);
        if (cb.outer.failCount < 20) {
            cb.outer.sendPendingBatch();
        }
    }
}
