package com.yy.hiidostatis.defs.obj;

/**
 * 上报的动作类型。
 */
public enum Act {
    /** 一批 gzip 压缩的事件 */
    MBSDK_GZIP_BATCH,
    /** 用户行为事件 */
    MBSDK_USER_ACTION
}
