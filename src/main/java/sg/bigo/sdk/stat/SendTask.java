/*
 * Runnable that makes the given StatManager send its next pending queued item.
 */
package sg.bigo.sdk.stat;

final class SendTask implements Runnable {

    final StatManager manager;
    
    SendTask(StatManager in) {
        manager = in;
    }
    
    @Override
    public void run() {
        manager.sendPending();
    }
}
