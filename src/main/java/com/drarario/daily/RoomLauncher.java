/*
 * Launch from an Activity, reporting through ActionCallback; close ends it.
 */
package com.drarario.daily;

import android.app.Activity;

public interface RoomLauncher {

    void launch(Activity activity, ActionCallback callback);

    void close();
}
