/*
 * Calls a named JavaScript function in a WebView's page by loading a "javascript:" URL built from
 * the name and an argument list. parseArgs turns the MethodParam arguments into source text:
 * STRING values are escaped and single-quoted, all others are inserted raw, joined by " ,". For
 * example, name f with (STRING "it's", INT "5") gives javascript:f('it\'s' ,5).
 */
package com.yy.huanju.utils;

import android.text.TextUtils;

import com.tencent.smtt.sdk.WebView;

/**
 * web页面js回调java方法的统一处理类
 */
public class WebJsHelper {

    /**
     * web h5页面传递给java层到一些常用字段
     */
    public static final String ON_APP_PRESS_BACK = "onAppPressBack";//app点击了返回按钮

    public static final String UPLOAD_IMAGE_CALLBACK = "uploadImageCallback";//h5页面上传图片后的回调

    /**
     * 调用js中的方法
     *
     * @param webView  javascript需要执行的webview
     * @param funcName javascript需要执行的方法名<br><b>注意：</b>需要去掉参数括弧<br>例如：onRewardCallback(5)<br>
     *                 需要去掉参数，直接调用onRewardCallback这个方法
     */
    public static void invokeJsCallback(WebView webView, String funcName, MethodParam... methodParams) {
        // Nothing is loaded without a WebView and a function name.
        if (webView == null || TextUtils.isEmpty(funcName)) {
            return;
        }

        String param = parseArgs(methodParams);
        // Loading a "javascript:" URL runs the script in the page currently shown, so the call
        // only lands if that page defines funcName.
        webView.loadUrl("javascript:" + funcName + "(" + param + ")");
    }

    /**
     * 解析函数参数MethodParam[]转换为String字符串
     */
    private static String parseArgs(MethodParam... methodParams) {
        // With no arguments the result is empty, so the call becomes funcName().
        if (methodParams == null || methodParams.length == 0) {
            return "";
        }

        StringBuilder retBuilder = new StringBuilder("");
        // Stops one short of the end so the last argument can be appended below without a trailing
        // separator.
        for (int i = 0; i < methodParams.length - 1; i++) {
            switch (methodParams[i].mParamType) {
                case MethodParam.STRING:
                    // STRING content is escaped and wrapped in single quotes; INT and any
                    // other type are inserted raw as a script literal.
                    retBuilder.append("'" + escapeJsString(methodParams[i].mParamConten) + "' ,");
                    break;
                case MethodParam.INT:
                    retBuilder.append(methodParams[i].mParamConten + " ,");
                    break;
                default:
                    retBuilder.append(methodParams[i].mParamConten + " ,");
                    break;
            }
        }

        // The constant is the receiver of equals, so a null type on the last argument falls to the
        // raw branch.
        if (MethodParam.STRING.equals(methodParams[methodParams.length - 1].mParamType)) {
            retBuilder.append("'" + escapeJsString(methodParams[methodParams.length - 1].mParamConten) + "'");
        } else {
            retBuilder.append(methodParams[methodParams.length - 1].mParamConten);
        }

        return retBuilder.toString();
    }

    /**
     * 转义单引号字符串中的反斜杠和单引号
     */
    private static String escapeJsString(String content) {
        // A null content stays null, and the string concatenation in parseArgs then writes it as
        // 'null'.
        if (content == null) {
            return null;
        }
        // Backslashes are doubled first, so the backslashes added before quotes are not doubled
        // again: a'b\ becomes a\'b\\.
        return content.replace("\\", "\\\\").replace("'", "\\'");
    }

    /**
     * Holds an argument as a type tag plus text; INT and untagged content go into the script
     * verbatim, so the content must already be a valid literal.
     */
    public static class MethodParam {

        public static final String STRING = "methodparam_string";
        public static final String INT = "methodparam_int";

        public String mParamType;
        public String mParamConten;

        public MethodParam(String paramType, String paramContent) {
            mParamType = paramType;
            mParamConten = paramContent;
        }
    }
}
