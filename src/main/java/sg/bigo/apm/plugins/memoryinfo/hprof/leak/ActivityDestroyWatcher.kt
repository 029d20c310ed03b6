/*
 * Hands each destroyed activity to a leakcanary ObjectWatcher, with a description naming the
 * activity's class, so the watcher can track whether it is later garbage collected. The install
 * function creates the watcher wrapper and registers its listener on the application. The only
 * reference to that wrapper is the registered callback.
 */
package sg.bigo.apm.plugins.memoryinfo.hprof.leak

import android.app.Activity
import android.app.Application
import leakcanary.ObjectWatcher
import sg.bigo.common.lifecycle.AppLifecycleListener

internal class ActivityDestroyWatcher private constructor(private val objectWatcher: ObjectWatcher) {

    private val lifecycleCallbacks =
            object: AppLifecycleListener() {
                override fun onDestroyed(activity: Activity) {
                    objectWatcher.watch(
                            activity, "${activity.javaClass.name} received Activity#onDestroy() callback")
                }
            }

    companion object {
        fun install(
            application: Application,
            objectWatcher: ObjectWatcher
        ) {
            val activityDestroyWatcher = ActivityDestroyWatcher(objectWatcher)
            // Each call registers a separate listener, so installing twice makes every destroyed
            // activity be watched twice.
            application.registerActivityLifecycleCallbacks(activityDestroyWatcher.lifecycleCallbacks)
        }
    }
}
