// Stand-in for Tiny (zxy image compression) (minified common.a = ApplicationLoader): the running Application (a, else found through ActivityThread by b()).
package com.zxy.tiny.common;

import android.app.Application;

public final class a_2 {
    public static Application a;

    private a_2() {
    }

    public static Application b() {
        try {
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            a = (Application) app;
            return a;
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new IllegalStateException("no application", e);
        }
    }
}
