/*
 * Static hooks for activity lifecycle callbacks: each logs the event under the activity's simple
 * class name, and some add work. Creation and destruction register and unregister the activity
 * with ActivityTracker. Resume schedules a location permission check, and stop pauses the shared
 * video parser for certain screens when the screen is off.
 */
package com.drarario.daily;

import android.app.Activity;
import android.content.Context;
import android.os.PowerManager;
import android.view.View;
import android.view.Window;

import com.drarario.daily.topic.TopicDetailFragment;
import com.drarario.daily.ui.cleanup.LocationHelper;
import com.drarario.daily.ui.home.TransformListFragment;
import com.drarario.daily.ui.videoplayer.VideoParser;
import com.drarario.daily.util.Logger;

public final class LifecycleLogHelper {

    public static void onActivityCreate(final Activity activity) {
        ActivityTracker.register(activity);
        Logger.debug(activity.getClass().getSimpleName(), "onCreate");
    }

    public static void onActivityStart(final Activity activity) {
        Logger.debug(activity.getClass().getSimpleName(), "onStart");
    }

    public static void onActivityResume(final Activity activity) {
        Logger.debug(activity.getClass().getSimpleName(), "onResume");

        // The check is posted to the decor view with a 1000 ms delay and is skipped if the
        // activity is no longer alive by then; with no window or decor view it runs at once.
        final Window window = activity.getWindow();
        final View decorView = window != null ? window.getDecorView() : null;
        if (decorView != null) {
            decorView.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    if (!UIHelper.isActivityAlive(activity)) {
                        return;
                    }
                    LocationHelper.checkPermission(activity);
                }
            }, 1000L);
        } else {
            LocationHelper.checkPermission(activity);
        }
    }

    public static void onActivityPause(final Activity activity) {
        Logger.debug(activity.getClass().getSimpleName(), "onPause");
    }

    public static void onActivityStop(final Activity activity) {
        Logger.debug(activity.getClass().getSimpleName(), "onStop");
        // Any exception here, including one from a null PowerManager, is caught and printed, so
        // the caller's onStop goes on.
        boolean isScreenOn = false;
        try {
            PowerManager pm = (PowerManager)activity.getSystemService(Context.POWER_SERVICE);
            isScreenOn = pm.isScreenOn();
            Logger.debug(activity.getClass().getSimpleName(), "onStop, isScreenOn = " + isScreenOn);
            if (!isScreenOn) {
                // The parser is created for any activity stopped with the screen off. onPause follows
                // only for the three class names below.
                VideoParser.getInstance();
                String className = activity.getClass().getSimpleName();
                // Names are compared case-insensitively against the activity's simple class name,
                // so a match depends only on the simple name, not the package.
                boolean isTransformListFragment = TransformListFragment.class.getSimpleName().equalsIgnoreCase(className);
                boolean isTopicDetailFragment = TopicDetailFragment.class.getSimpleName().equalsIgnoreCase(className);
                boolean isFSMain = FSMain.class.getSimpleName().equalsIgnoreCase(className);
                if (isTransformListFragment || isTopicDetailFragment || isFSMain) {
                    VideoParser.onPause();
                    Logger.debug(VideoParser.TAG, "releaseVideoPlayerAtLifeCycle, at " + className);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onActivityDestroy(final Activity activity) {
        // This pairs with the register call in onActivityCreate, so the tracker drops the entry
        // for a destroyed activity.
        ActivityTracker.unregister(activity);
        Logger.debug(activity.getClass().getSimpleName(), "onDestroy");
    }
}
