// Stand-in for the Sina Weibo SDK (minified r: share API factory); the API it makes is that of the phone's Weibo app
// (com.sina.weibo): a share request is sent as the app sends it when the user confirms, and answered as the app's reply
// would be, through the sending activity's response handler: status 0 (ok) when the message holds text, an image or a
// web page, else 2 (failed), as also when the app is not installed. What was sent is kept in sharedMessages().
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.sina.weibo.sdk.api.BaseMediaObject;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.auth.c_2;
import com.sina.weibo.sdk.exception.WeiboException;

public final class r {
    private static final String TAG = "WeiboShareSDK";
    private static final String ERRCODE = "_weibo_resp_errcode";
    private static final String ERRSTR = "_weibo_resp_errstr";
    private static final String TRANSACTION = "_weibo_transaction";
    /** The lowest Weibo API level that takes a multi-message (text, image and media together). */
    private static final int MULTI_MESSAGE_LEVEL = 10351;

    private static final java.util.List<Object> SHARED = new java.util.concurrent.CopyOnWriteArrayList<Object>();

    private r() {
    }

    /** The messages (api.a_2 or api.b_2) the Weibo app took, oldest first. */
    public static java.util.List<Object> sharedMessages() {
        return SHARED;
    }

    public static g a(final Context context, final String appKey) {
        return new g() {
            @Override
            public boolean a() {
                try {
                    context.getPackageManager().getPackageInfo("com.sina.weibo", 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean b() {
                return a();
            }

            @Override
            public int c() {
                return a() ? MULTI_MESSAGE_LEVEL : -1;
            }

            @Override
            public boolean d() {
                if (!a()) {
                    Log.w(TAG, "Weibo app not installed, registerApp refused: " + appKey);
                }
                return a();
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
                return answer(activity, request.a, request.c, request.c != null && holds(request.c.a));
            }

            @Override
            public boolean a(Activity activity, n request) {
                return answer(activity, request.a, request.c, request.c != null
                        && (holds(request.c.a) || holds(request.c.b) || holds(request.c.c)));
            }

            /** The reply the Weibo app sends back to the activity: 0 when it took the message, else 2. */
            private boolean answer(final Activity activity, String transaction, Object message, boolean ok) {
                ok &= a();
                if (ok) {
                    SHARED.add(message);
                } else {
                    Log.w(TAG, "share refused: " + (a() ? "the message holds no text, image or web page" : "no Weibo app"));
                }
                if (!(activity instanceof f.b_2)) {
                    return ok;
                }
                final Intent reply = new Intent();
                reply.putExtra(ERRCODE, ok ? 0 : 2);
                reply.putExtra(ERRSTR, ok ? "" : "Weibo share failed");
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
                Log.w(TAG, "web share not available, request not sent");
                if (listener != null) {
                    listener.onWeiboException(new WeiboException("Weibo web share not available"));
                }
                return false;
            }
        };
    }

    /** Whether the object is text, an image or a web page with its content. */
    private static boolean holds(BaseMediaObject object) {
        if (object instanceof TextObject) {
            return filled(((TextObject) object).text);
        }
        if (object instanceof ImageObject) {
            return ((ImageObject) object).imageData != null && ((ImageObject) object).imageData.length > 0;
        }
        return object instanceof WebpageObject && filled(object.actionUrl);
    }

    private static boolean filled(String value) {
        return value != null && value.length() > 0;
    }
}
