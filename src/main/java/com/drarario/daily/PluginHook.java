/*
 * Plugin contract whose key, init, start, stop and enabled check all take the application context.
 */
package com.drarario.daily;

import android.content.Context;

public interface PluginHook {
    String getPluginKey(Context appContext);

    void init(Context appContext);

    void start(Context appContext);

    void stop(Context appContext);

    boolean isEnabled(Context appContext);
}
