// Stand-in for the Sina Weibo SDK (minified l: UI helper; an alert dialog or a toast).
package com.sina.weibo.sdk.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

public final class l {
    private l() {
    }

    public static void a(Context context, String title, String text) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(text).setPositiveButton(android.R.string.ok, null)
                .create().show();
    }

    public static void a(Context context, String text, int duration) {
        Toast.makeText(context.getApplicationContext(), text, duration).show();
    }
}
