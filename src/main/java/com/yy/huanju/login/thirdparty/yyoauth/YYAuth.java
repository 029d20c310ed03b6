/*
 * Starts a browser-based OAuth2 authorization-code login: it builds the authorization URL from the
 * app key and redirect URL held in AuthInfo plus a random state value, then opens a YYDialog on
 * that URL. The dialog and the listener carry the outcome; this class itself only calls onCancel,
 * when the context is gone or one of the two checks on it fails. The context is held through a
 * weak reference, so once it has been collected the request is cancelled instead of showing a
 * dialog.
 */
package com.yy.huanju.login.thirdparty.yyoauth;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.sina.weibo.sdk.utils.g;
import com.sina.weibo.sdk.utils.l;
import com.yy.huanju.R;

import java.lang.ref.WeakReference;
import java.security.SecureRandom;

public class YYAuth {

    private static final String OAUTH2_BASE_URL = "https://thirdlogin.example/oauth2/x/authorize.do?";
    public static final int OBTAIN_AUTH_CODE = 0;
    public static final int OBTAIN_AUTH_TOKEN = 1;

    public static final String TAG = "YY_web_login";


    private WeakReference<Context> contextWeakReference;
    private AuthInfo mAuthInfo;

    public YYAuth(Context context, String appKey, String redirectUrl, String scope) {
        this.contextWeakReference = new WeakReference<>(context);
        this.mAuthInfo = new AuthInfo(context, appKey, redirectUrl, scope);
    }

    public YYAuth(Context context, AuthInfo authInfo) {
        this.contextWeakReference = new WeakReference<>(context);
        this.mAuthInfo = authInfo;
    }

    public AuthInfo getAuthInfo() {
        return mAuthInfo;
    }

    public void setAuthInfo(AuthInfo mAuthInfo) {
        this.mAuthInfo = mAuthInfo;
    }

    public void anthorize(YYAuthListener listener) {
        startDialog(listener);
    }

    private void startDialog(YYAuthListener auhtDialogListener) {
        // With no listener nothing is shown and no callback can be made.
        if (null == auhtDialogListener) {
            return;
        }

        YYParameters params = new YYParameters();
        SecureRandom r = new SecureRandom();
        // nextInt(Integer.MAX_VALUE) yields 0 to MAX_VALUE - 1, so adding one gives 1 to MAX_VALUE
        // without overflow; the result is sent as the state parameter.
        int rand = r.nextInt(Integer.MAX_VALUE);
        rand += 1;
        params.put("client_id", mAuthInfo.mAppKey);
        params.put("display", "mobile");
        params.put("response_type", "code");
        params.put("cbktype", "url");
        params.put("redirect_uri", mAuthInfo.mRedirectUrl);
        params.put("state", "" + rand);

        // The encoded parameters are appended directly after the '?' that ends the base URL.
        String url = YYAuth.OAUTH2_BASE_URL + params.encodeUrl();
        if (contextWeakReference.get() != null) {
            Context context = contextWeakReference.get();

            // The branches run in order and stop at the first failing check; each failure passes a
            // message to l.a and ends with onCancel instead of a dialog.
            if (!g.a(context)) {
                l.a(context, "Error",
                        "Application requires permission to access the Internet");
                auhtDialogListener.onCancel();
            } else if (!g.b(context)) {
                String string = context.getString(R.string.nonetwork);
                Log.i(TAG, "String: " + string);
                l.a(context, string,
                        Toast.LENGTH_SHORT);
                auhtDialogListener.onCancel();
                return;
            } else {
                //开启dialog
                new YYDialog(context, url, auhtDialogListener, this).show();
            }
        } else {
            auhtDialogListener.onCancel();
        }
    }



    /**
     * Holds the values used to build the request; the Bundle is filled once in the constructor
     * and, as the fields have no setters, always matches them.
     */
    public static class AuthInfo {
        private String mAppKey = "";
        /**
         * YYDialog compares each navigation against this redirect URL as a prefix to detect the
         * callback.
         */
        private String mRedirectUrl = "";
        private String mScope = "";

        private Bundle mBundle = null;

        public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
            this.mAppKey = appKey;
            this.mRedirectUrl = redirectUrl;
            this.mScope = scope;

            initAuthBundle();
        }

        public String getAppKey() {
            return mAppKey;
        }

        public String getRedirectUrl() {
            return mRedirectUrl;
        }

        public String getScope() {
            return mScope;
        }

        public Bundle getAuthBundle() {
            return mBundle;
        }

        private void initAuthBundle() {
            mBundle = new Bundle();
            mBundle.putString("appKey", mAppKey);
            mBundle.putString("redirectUri", mRedirectUrl);
            mBundle.putString("scope", mScope);
        }
    }

}
