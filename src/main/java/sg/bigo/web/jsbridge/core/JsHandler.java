package sg.bigo.web.jsbridge.core;

import org.json.JSONObject;

/**
 * BaseJsHandler calls onActive and onInactive alternately, never twice in a row.
 */
interface JsHandler {
    /**
     * notifyResolve 通知网页
     */
    void notifyResolve(JSONObject data);

    /**
     * notifyReject 出现回调
     */
    void notifyReject(JsResponse error);

    /**
     * 获取handler名字
     * @return HandlerName
     */
    String getName();

    /**
     * called when handler becomes active
     */
    void onActive();

    /**
     * called when handler becomes inactive
     */
    void onInactive();

}
