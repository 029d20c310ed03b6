package sg.bigo.svcapi.stat.httpstat;

import java.util.List;

/**
 * 通知监听器 HttpStat 有更新
 */
public interface HttpStatListener {

    /**
     * Carries the units of one flush; the collector clears its own units right after.
     */
    void onUpdate(List<HttpStatUnit> units);
}
