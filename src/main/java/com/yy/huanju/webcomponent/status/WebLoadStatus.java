package com.yy.huanju.webcomponent.status;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * H5加载状态
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface WebLoadStatus {
    /**
     * 开始加载
     */
    int LOAD_START = 1;
    /**
     * 加载成功
     */
    int LOAD_SUCCEED = 2;
    /**
     * 加载失败
     */
    int LOAD_FAILED = 3;
}
