package sg.bigo.svcapi.stat.httpstat;

/**
 * 通知监听器 HttpStat 有更新
 */
public interface HttpStatListener {

    /**
     * Carries no data; a listener must query the current state itself.
     */
    void onUpdate();
}
