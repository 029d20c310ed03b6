package sg.bigo.web.jsbridge.core;

/**
 * jsBridge api
 */
public interface JsBridge {

    /**
     * 注册自定义的网页事件回调方法
     * @param methodName method
     */
    void registerMethod(String methodName);

    /**
     * 同上
     * @param methodHandler methodHandler
     */
    void registerMethodHandler(MethodHandler methodHandler);

    /**
     * register handler
     * @param jsHandler handler
     */
    void registerHandler(BaseJsHandler jsHandler);

    /**
     * 反注册的方法
     * @param methodName method
     */
    void unregisterMethod(String methodName);

    /**
     * Takes no name, unlike unregisterMethod; its effect on registered handlers is set by the
     * implementation.
     */
    void clear();
}
