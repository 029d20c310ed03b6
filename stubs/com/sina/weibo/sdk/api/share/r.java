// Stand-in for the Sina Weibo SDK (minified r: share API factory); the API it makes is that of a Weibo app that is not installed:
// a share request is answered as the app's reply would be, through the sending activity's response handler, with
// status 2 (failed).
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.sina.weibo.sdk.auth.c_2;
import com.sina.weibo.sdk.exception.WeiboException;

public final class r {
    private static final String TAG = "WeiboShareSDK";
    private static final String ERRCODE = "_weibo_resp_errcode";
    private static final String ERRSTR = "_weibo_resp_errstr";
    private static final String TRANSACTION = "_weibo_transaction";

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
                // Only the replies this stand-in sends carry a status.
                if (intent == null || handler == null || !intent.hasExtra(ERRCODE)) {
                    return false;
                }
                com.sina.weibo.sdk.api.share.c_2 response = new com.sina.weibo.sdk.api.share.c_2();
                response.a = intent.getStringExtra(TRANSACTION);
                response.b = intent.getIntExtra(ERRCODE, 2);
                response.c = intent.getStringExtra(ERRSTR);
                handler.onResponse(response);
                return true;
            }

            @Override
            public boolean a(Activity activity, l request) {
                return answerFailed(activity, request.a);
            }

            @Override
            public boolean a(Activity activity, n request) {
                return answerFailed(activity, request.a);
            }

            /** The reply the Weibo app would send back to the activity: the share failed. */
            private boolean answerFailed(final Activity activity, String transaction) {
                Log.w(TAG, "Weibo SDK not available, request not sent");
                if (!(activity instanceof f.b_2)) {
                    return false;
                }
                final Intent reply = new Intent();
                reply.putExtra(ERRCODE, 2);
                reply.putExtra(ERRSTR, "Weibo SDK not available");
                reply.putExtra(TRANSACTION, transaction);
                final g api = this;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        api.a(reply, (f.b_2) activity);
                    }
                });
                return true;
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
