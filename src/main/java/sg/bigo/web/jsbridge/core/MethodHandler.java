/*
 * Handles one named method called from page script, replying through the given observer.
 */
package sg.bigo.web.jsbridge.core;

import org.json.JSONObject;

public interface MethodHandler {

    /**
     * 获取当前回调方法的name
     * @return name
     */
    String getMethodName();

    /**
     * 处理当前网页中调用的方法
     */
    void handleMethodCall(JSONObject param, JsObserver observer);
}
