/*
 * Integer error codes plus a static HashMap from code to Chinese user message, filled once when
 * the class initializes.
 */
package com.drarario.daily.api;

import java.util.HashMap;

/**
 * 错误码与错误消息映射
 * <p>
 * 统一管理全局错误码和对应的错误消息
 * </p>
 */
public final class ErrorCodes {

	// ==================== 成功 ====================
    /**
     * 操作成功
     */
    public static final int SUCCESS = 10000;
    // ==================== 通用业务错误码 (1xxxx) ====================
    /**
     * 未知错误
     */
    public static final int UNKNOWN_ERROR = 10001;
    /**
     * 参数缺失
     */
    public static final int MISSING_PARAM = 10002;
    // ==================== 认证错误码 ====================
    /**
     * 需要登录后操作
     */
    public static final int LOGIN_REQUIRED = 10008;
    /**
     * CODE_10034 has no entry in MESSAGES, so MESSAGES.get returns null for it.
     */
    public static final int CODE_10034 = 10034;
    /**
     * 网络不通
     */
    public static final int NETWORK_UNAVAILABLE = -4;
    /**
     * 错误码到消息的映射表
     */
    public static final HashMap<Integer, String> MESSAGES;

    static {
        // Keys are boxed Integer; a lookup with a long or Long finds no entry even for a listed
        // code.
        MESSAGES = new HashMap<>();
        MESSAGES.put(SUCCESS, "操作成功");
        MESSAGES.put(UNKNOWN_ERROR, "未知错误");
        MESSAGES.put(MISSING_PARAM, "参数缺失");
        MESSAGES.put(LOGIN_REQUIRED, "需要登录后操作");
        MESSAGES.put(NETWORK_UNAVAILABLE, "网络不通，请稍后重试");
    }
}
