/*
 * Host hook that runs a task after a delay. AntiSdk passes it to TaskScheduler.
 */
package sg.bigo.sdk.antisdk.config;

public interface Scheduler {
    void post(Runnable runnable, long delay) throws Throwable;
}
