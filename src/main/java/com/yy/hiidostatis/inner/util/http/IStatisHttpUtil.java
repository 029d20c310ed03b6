package com.yy.hiidostatis.inner.util.http;

/**
 * 统计数据的 HTTP 发送。
 */
public interface IStatisHttpUtil {
    /** 设置后只发往该地址；null 或 "" 表示使用正式地址 */
    void setTestServer(String testServer);

    /** 同步发送一条内容，成功返回 true */
    boolean sendSync(String content);
}
