/*
 * Countdown contract: start and end times, Activity binding, whole seconds remaining.
 */
package com.drarario.daily;

import android.app.Activity;

public interface CountdownHelper {

    long getStartTime(long remainingTime);

    long getEndTime(long interval);

    void attach(Activity activity);

    int getRemainingSeconds();
}
