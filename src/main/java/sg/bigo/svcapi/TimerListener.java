/*
 * Heartbeat wake-lock hooks; releaseDelayed takes its delay in milliseconds.
 */
package sg.bigo.svcapi;

/**
 * 心跳期间持有的唤醒锁：发心跳前 acquire，收到回包时 cancel，发送失败时 release。
 */
public interface TimerListener {
    void acquire();

    void release();

    void releaseDelayed(long delayInMillis);

    /**
     * 心跳已有回应（或被新的心跳取代），不再需要保持唤醒。
     */
    void cancel();
}
