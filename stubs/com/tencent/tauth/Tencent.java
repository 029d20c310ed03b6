// Stand-in for the Tencent QQ connect SDK entry point: login is granted at once for a stand-in QQ account of this phone (openid and access token derived from the device and app id); shares report an error through the listener.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import java.util.Locale;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    private static final String TAG = "Tencent";
    /** Error code reported when the QQ SDK cannot serve a call. */
    public static final int ERROR_SDK_NOT_AVAILABLE = -6;

    private final String mAppId;
    private final Context mContext;

    private Tencent(String appId, Context context) {
        mAppId = appId;
        mContext = context == null ? null : context.getApplicationContext();
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    /**
     * Authorizes this app for the phone's QQ account and answers as the SDK's login callback does:
     * onComplete with a JSON object holding ret, openid, access_token and expires_in. The same phone
     * and app id always get the same openid and token.
     */
    public int login(Activity activity, String scope, final IUiListener listener) {
        String device = mContext == null ? null
                : Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        String openId = hex("qq-openid:" + mAppId + ":" + device);
        final JSONObject response = new JSONObject();
        try {
            response.put("ret", 0);
            response.put("openid", openId);
            response.put("access_token", hex("qq-access-token:" + openId));
            response.put("expires_in", 7776000);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onComplete(response);
                }
            });
        }
        return 0;
    }

    private static String hex(String seed) {
        return UUID.nameUUIDFromBytes(seed.getBytes()).toString().replace("-", "").toUpperCase(Locale.US);
    }

    /** Whether the phone has QQ, whose app the SDK's sign-in and shares go through. */
    public boolean isSupportSSOLogin(Activity activity) {
        try {
            activity.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        reportUnavailable("shareToQQ", listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        reportUnavailable("shareToQzone", listener);
    }

    public void publishToQzone(Activity activity, Bundle params, IUiListener listener) {
        reportUnavailable("publishToQzone", listener);
    }

    /** No QQ activity was started, so no result here belongs to QQ. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public void releaseResource() {
    }

    private void reportUnavailable(String call, final IUiListener listener) {
        Log.w(TAG, "QQ SDK not available, " + call + " refused for app " + mAppId);
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new UiError(ERROR_SDK_NOT_AVAILABLE, "QQ SDK not available", null));
            }
        });
    }
}
