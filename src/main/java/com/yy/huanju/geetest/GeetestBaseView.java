/*
 * Callbacks a view implements to learn each outcome of the Geetest captcha flow.
 */
package com.yy.huanju.geetest;

public interface GeetestBaseView {

    void onGeeTest3Success();

    void onDontNeedGeetest();

    void onGetGeePicFail(String msg);

    void onGeeTest3Fail(String msg);

    void onGeeTest3CancleDialog();

    void onGeeTest3CloseDialog();
}
