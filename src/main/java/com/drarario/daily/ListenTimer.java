/*
 * Listening timer contract: start, stop, enable, and running, finished and paused queries; added
 * ListenTimerCallback listeners get elapsed seconds through two callbacks.
 */
package com.drarario.daily;

public interface ListenTimer {

    void start();

    void stop();

    boolean isRunning();

    void setEnabled(boolean enabled);

    boolean isFinished();

    boolean isPaused();

    void addListener(ListenTimerCallback callback);

    void removeListener(ListenTimerCallback callback);

    interface ListenTimerCallback {
        void listen5Minutes(long pastSeconds);

        void listen15Minutes(long pastSeconds);
    }

}
