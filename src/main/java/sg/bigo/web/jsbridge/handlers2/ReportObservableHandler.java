/*
 * Forwards page load timings to every subscribed page observer; it holds no resources, so its
 * activation hooks do nothing.
 */
package sg.bigo.web.jsbridge.handlers2;

import org.json.JSONObject;

import sg.bigo.web.jsbridge.core.BaseJsHandler;
import sg.bigo.web.utils.JsonUtil;

public final class ReportObservableHandler extends BaseJsHandler {

    private static final String NAME = "ReportObservable";
    /**
     * Builds a JSON object with start_time and load_time and posts it to all observers on the UI
     * thread.
     */
    public void reportTiming(Long startTime, Long loadTime) {
        JSONObject jsonObject = new JSONObject();
        JsonUtil.putValue(jsonObject, "start_time", startTime);
        JsonUtil.putValue(jsonObject, "load_time", loadTime);
        notifyResolve(jsonObject);
    }

    @Override
    public final void onActive() {

    }

    @Override
    public final void onInactive() {

    }

    @Override
    public final String getName() {
        return NAME;
    }

}
