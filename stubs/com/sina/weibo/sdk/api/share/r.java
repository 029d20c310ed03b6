// Stand-in for the Sina Weibo SDK (minified r: share API factory); the API it makes is that of a Weibo app that is not installed.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.sina.weibo.sdk.auth.c_2;
import com.sina.weibo.sdk.exception.WeiboException;

public final class r {
    private static final String TAG = "WeiboShareSDK";

    private r() {
    }

    public static g a(Context context, final String appKey) {
        return new g() {
            @Override
            public boolean a() {
                return false;
            }

            @Override
            public boolean b() {
                return false;
            }

            @Override
            public int c() {
                return -1;
            }

            @Override
            public boolean d() {
                Log.w(TAG, "Weibo SDK not available, registerApp refused: " + appKey);
                return false;
            }

            @Override
            public boolean a(Intent intent, f.b_2 handler) {
                // No response from Weibo can be read without the SDK.
                return false;
            }

            @Override
            public boolean a(Activity activity, l request) {
                Log.w(TAG, "Weibo SDK not available, request not sent");
                return false;
            }

            @Override
            public boolean a(Activity activity, n request) {
                Log.w(TAG, "Weibo SDK not available, request not sent");
                return false;
            }

            @Override
            public boolean a(Activity activity, n request, String token, c_2 listener) {
                Log.w(TAG, "Weibo SDK not available, request not sent");
                if (listener != null) {
                    listener.onWeiboException(new WeiboException("Weibo SDK not available"));
                }
                return false;
            }
        };
    }
}
