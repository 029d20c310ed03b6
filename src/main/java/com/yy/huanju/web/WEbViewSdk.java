/*
 * Turns WebView SDK debug mode on outside release builds and enables all of its switches.
 */
package com.yy.huanju.web;

import com.yy.sdk.util.YYDebug;

import sg.bigo.web.WebViewSDK;

/**
 * UI 进程启动时配置 WebView SDK。
 */
public class WEbViewSdk {

    public void initWebSdk() {
        WebViewSDK.INSTANC.setDebug(!YYDebug.RELEASE_VERSION);
        WebViewSDK.INSTANC.setAllSwitch(true);
    }
}
