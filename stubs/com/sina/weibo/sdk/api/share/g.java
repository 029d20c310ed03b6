// Stand-in for the Sina Weibo SDK (minified g: the share API; a() installed, b() supported, c() API level, d() register).
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.c_2;

public interface g {
    boolean a();

    boolean b();

    int c();

    boolean d();

    boolean a(Intent intent, f.b_2 handler);

    boolean a(Activity activity, l request);

    boolean a(Activity activity, n request);

    boolean a(Activity activity, n request, String token, c_2 listener);
}
