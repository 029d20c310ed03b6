/*
 * Receives the outcome of an authorization attempt: redirect parameters, an error, or a cancel.
 */
package com.yy.huanju.login.thirdparty.yyoauth;

import android.os.Bundle;

import com.yy.huanju.login.thirdparty.yyoauth.exceptions.YYException;

public interface YYAuthListener {
    void onComplete(Bundle values);

    void onYYException(YYException e);

    void onCancel();
}
