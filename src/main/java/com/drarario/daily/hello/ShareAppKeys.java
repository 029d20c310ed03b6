package com.drarario.daily.hello;

import com.drarario.daily.BuildConfig;

/**
 * 语音房分享用到的第三方平台 app id / key，与 App 自身分享使用同一套配置。
 */
public final class ShareAppKeys {

    /**
     * 新浪微博 app key，与 WBShareActivity 所用的一致
     */
    static final String WEIBO_APP_KEY = "YOUR_SINA_APP_KEY";

    /**
     * QQ app id
     */
    public final String qqAppId;

    /**
     * 微信 app id
     */
    public final String wechatAppId;

    /**
     * 微博 app key
     */
    public final String weiboAppKey;

    ShareAppKeys(String qqAppId, String wechatAppId, String weiboAppKey) {
        this.qqAppId = qqAppId;
        this.wechatAppId = wechatAppId;
        this.weiboAppKey = weiboAppKey;
    }

    static ShareAppKeys fromBuildConfig() {
        return new ShareAppKeys(BuildConfig.QQ_APP_ID, BuildConfig.WECHAT_APP_ID, WEIBO_APP_KEY);
    }
}
