/*
 * Page tracker driven by Activity start, stop and destroy; exposes name, duration, tracking and
 * pause switches, and flush.
 */
package com.drarario.daily;

import android.app.Activity;

public interface PageTracker {

    void onPageStart(Activity activity);

    void onPageStop(Activity activity);

    void onPageDestroy(Activity activity);

    String getPageName();

    long getDuration();

    void setTracking(boolean tracking);

    void setPaused(boolean paused);

    void flush();
}
