// Stand-in for the Sina Weibo SDK (minified c: authorization listener).
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

public interface c_2 {
    void onComplete(Bundle values);

    void onWeiboException(WeiboException e);

    void onCancel();
}
