// Stand-in for the Sina Weibo SDK (SsoHandler: authorization through the Weibo app): granted at once for a stand-in Weibo account of this phone (uid and access token derived from the device and app key).
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.sina.weibo.sdk.auth.a_2;
import com.sina.weibo.sdk.auth.c_2;

import java.util.UUID;

public class SsoHandler {
    private final Activity mActivity;
    private final a_2 mAuthInfo;

    public SsoHandler(Activity activity, a_2 authInfo) {
        mActivity = activity;
        mAuthInfo = authInfo;
    }

    /**
     * Answers as the SDK's authorization callback does: onComplete with a bundle holding uid,
     * access_token and expires_in. The same phone and app key always get the same uid and token.
     */
    public void authorize(final c_2 listener) {
        String device = mActivity == null ? null
                : Settings.Secure.getString(mActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
        UUID account = UUID.nameUUIDFromBytes(("weibo-uid:" + mAuthInfo.appKey + ":" + device).getBytes());
        String uid = String.valueOf(1000000000L + (account.getMostSignificantBits() & Long.MAX_VALUE) % 9000000000L);
        final Bundle values = new Bundle();
        values.putString("uid", uid);
        values.putString("access_token", "2.00" + UUID.nameUUIDFromBytes(("weibo-access-token:" + uid).getBytes())
                .toString().replace("-", ""));
        values.putString("expires_in", "157679999");
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onComplete(values);
                }
            });
        }
    }
}
