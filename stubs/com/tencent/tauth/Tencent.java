// Stand-in for the Tencent QQ connect SDK entry point: login is granted at once for a stand-in QQ account of this phone (openid and access token derived from the device and app id); a share is sent as the QQ app sends it when the user confirms: answered through the listener, onComplete when the request holds what its kind needs, onError otherwise, and kept in sharedItems().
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
    /** Error code reported when a request lacks what its kind needs. */
    public static final int ERROR_PARAM = -5;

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

    /** A link share needs a title and a target url; an image share (req_type 5) a local image file. */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        boolean image = params.getInt("req_type", 1) == 5;
        send("shareToQQ", params, image ? localFile(params.getString("imageLocalUrl"))
                : filled(params.getString("title")) && filled(params.getString("targetUrl")), listener);
    }

    /** A QQ空间 share needs a title, and a target url unless it shares an app (req_type 6). */
    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        send("shareToQzone", params, filled(params.getString("title"))
                && (params.getInt("req_type", 1) == 6 || filled(params.getString("targetUrl"))), listener);
    }

    /** A QQ空间 post needs a summary or a local image file. */
    public void publishToQzone(Activity activity, Bundle params, IUiListener listener) {
        boolean image = localFile(params.getString("imageLocalUrl"));
        java.util.ArrayList<String> images = params.getStringArrayList("imageUrl");
        for (int i = 0; images != null && i < images.size(); i++) {
            image |= localFile(images.get(i));
        }
        send("publishToQzone", params, image || filled(params.getString("summary")), listener);
    }

    /** What was shared, oldest first: each request's parameters with the call's name under "call". */
    public static java.util.List<Bundle> sharedItems() {
        return SHARED;
    }

    private static final java.util.List<Bundle> SHARED = new java.util.concurrent.CopyOnWriteArrayList<Bundle>();

    private static boolean filled(String value) {
        return value != null && value.length() > 0;
    }

    private static boolean localFile(String path) {
        return path != null && new java.io.File(path).isFile();
    }

    /** No QQ activity was started, so no result here belongs to QQ. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public void releaseResource() {
    }

    private void send(String call, Bundle params, final boolean complete, final IUiListener listener) {
        if (complete) {
            Bundle item = new Bundle(params);
            item.putString("call", call);
            SHARED.add(item);
        } else {
            Log.w(TAG, call + " refused for app " + mAppId + ": the request lacks what its kind needs");
        }
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (complete) {
                    listener.onComplete(new JSONObject());
                } else {
                    listener.onError(new UiError(ERROR_PARAM, "传入参数有误!", null));
                }
            }
        });
    }
}
