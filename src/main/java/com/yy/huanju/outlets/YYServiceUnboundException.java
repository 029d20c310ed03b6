package com.yy.huanju.outlets;

/**
 * 服务未绑定（YYGlobals 还没有拿到 IYYClient）时抛出。
 */
public class YYServiceUnboundException extends Exception {

    public YYServiceUnboundException() {
        super("YYService is not bound");
    }

    public YYServiceUnboundException(String message) {
        super(message);
    }
}
