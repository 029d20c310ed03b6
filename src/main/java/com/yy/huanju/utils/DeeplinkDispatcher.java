/*
 * Opens a deep link by firing an ACTION_VIEW intent from the given activity, but only for URIs
 * that start with "fanshuhello"; it returns true only when startActivity returns without throwing.
 */
package com.yy.huanju.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.yy.huanju.util.Log;

public class DeeplinkDispatcher {
    private static final String TAG = "DeeplinkDispatcher";

    public static boolean dispatchDeepLink(Activity sender, String uri) {
        if (sender == null || TextUtils.isEmpty(uri)) {
            return false;
        }

        // Any other prefix returns false, and so does a launch that throws, for instance when no
        // activity handles the intent.
        if (uri.startsWith("fanshuhello")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                sender.startActivity(intent);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "open hello deeplink failed ", e);
            }
            return false;
        }

        return false;
    }
}
