// Stand-in for the Tencent QQ connect SDK IUiListener: result callback of a QQ share/login.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
