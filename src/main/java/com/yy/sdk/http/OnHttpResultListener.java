/*
 * Callback that receives whether an HTTP operation succeeded, together with its result text.
 */
package com.yy.sdk.http;

public interface OnHttpResultListener {

    void onResult(boolean isSuccess, String results);
}
