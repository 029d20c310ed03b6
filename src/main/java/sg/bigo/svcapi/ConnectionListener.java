package sg.bigo.svcapi;

/**
 * 断线重连策略。
 */
public interface ConnectionListener {
    /**
     * 取消已排队的重连。
     */
    void reset();

    /**
     * current 为 true 时很快重连一次，否则过一段时间再试。
     */
    void scheduleReconnect(boolean current);
}
