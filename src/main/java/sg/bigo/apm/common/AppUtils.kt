/*
 * Holds process-wide app state for APM: init stores the Application and registers an activity
 * tracker that updates foreground status, the resumed activity and live activity class names. Call
 * init early, because getApplication otherwise falls back to AppContext or throws. The preference
 * helpers read the perf_boot file first and copy values found only in the default preferences into
 * it. Uncaught exceptions are passed to every handler added through addUncaughtExceptionHandler
 * once installUncaughtExceptionHandler has run.
 */
package sg.bigo.apm.common

import android.app.Activity
import android.app.Application
import android.content.Context
import android.preference.PreferenceManager
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import sg.bigo.apm.APM
import sg.bigo.common.AppContext
import sg.bigo.framework.crashanalyze.CallbackExceptionHandler

object AppUtils {
    private var app: Application? = null
    /**
     * Starts true before any callback arrives; after that only onFirstStart sets it true and
     * onBackground sets it false.
     */
    private var isForeground = true
    private var currentActivity: Activity? = null
    /**
     * Keeps one entry per activity class name: onCreated adds a name only if it is absent, and
     * onDestroyed removes that single entry.
     */
    private var activityNames: ArrayList<String> = ArrayList()
    /**
     * A concurrent set, so handlers can be added from any thread while a crash is iterating it;
     * adding the same handler twice keeps one entry.
     */
    private val uncaughtHandlers = Collections.newSetFromMap(ConcurrentHashMap<Thread.UncaughtExceptionHandler, Boolean>())

    @JvmStatic
    fun getCurrentActivityName(): String {
        val activity = currentActivity ?: return ""
        return activity.javaClass.simpleName
    }

    fun getCurrentActivity(): Activity? {
        return currentActivity
    }

    @JvmStatic
    fun getApplication(): Application {
        // Resolution order: the Application from init, then AppContext's application context if it
        // is an Application, otherwise IllegalStateException.
        return app ?: (AppContext.getContext()?.takeIf { it.applicationContext is Application }?.applicationContext as? Application ?: throw IllegalStateException("AppUtils not init"))
    }

    @JvmStatic
    fun init(application: Application) {
        app = application
        application.registerActivityLifecycleCallbacks(object : ActivityTracker() {
            override fun onFirstStart() {
                isForeground = true
            }

            override fun onBackground() {
                isForeground = false
            }

            override fun onCreated(activity: Activity) {
                if (!activityNames.contains(activity.componentName.className)) {
                    activityNames.add(activity.componentName.className)
                }
            }

            override fun onResumed(activity: Activity) {
                currentActivity = activity
            }

            override fun onDestroyed(activity: Activity) {
                if (activityNames.contains(activity.componentName.className)) {
                    activityNames.remove(activity.componentName.className)
                }
            }

            // Drops the reference to the last resumed activity. Outside release mode it also
            // resets KEY_IS_ANALYSE to false.
            override fun onAllDestroyed() {
                currentActivity = null
                if (!APM.get().settings.isReleaseMode()) {
                    setAnalyseFlag(false)
                }
            }

        })
    }

    @JvmStatic
    fun addUncaughtExceptionHandler(handler: Thread.UncaughtExceptionHandler) {
        uncaughtHandlers.add(handler)
    }

    private fun removeUncaughtExceptionHandler(handler: Thread.UncaughtExceptionHandler) {
        uncaughtHandlers.remove(handler)
    }

    /**
     * The fan-out handler is wrapped with the previous default handler. It reads the set at crash
     * time, so handlers added after installation are still called.
     */
    fun installUncaughtExceptionHandler() {
        Thread.setDefaultUncaughtExceptionHandler(
            CallbackExceptionHandler(
                object : Thread.UncaughtExceptionHandler {
                    override fun uncaughtException(t: Thread, e: Throwable) {
                        for (handler in uncaughtHandlers) {
                            handler.uncaughtException(t, e)
                        }
                    }
                },
                Thread.getDefaultUncaughtExceptionHandler()
            )
        )
    }

    private fun setAnalyseFlag(value: Boolean) {
        // Uses the preferences file named after the package, not perf_boot.
        val sharedPreferences = getApplication().applicationContext.getSharedPreferences(getApplication().applicationContext.packageName, Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        editor.putBoolean("KEY_IS_ANALYSE", value)
        editor.apply()
    }

    /**
     * Primary preferences file for the helpers below; the default shared preferences are consulted
     * only as a fallback.
     */
    private var bootPrefsName = "perf_boot"
    private var versionCodeKey = "current_vercode"

    @JvmStatic
    fun setVersionCode(count: Int) {
        getApplication().applicationContext.getSharedPreferences(bootPrefsName, Context.MODE_PRIVATE).edit().putInt(versionCodeKey, count).apply()
    }

    @JvmStatic
    fun getVersionCode(): Int {
        // Example: perf_boot lacks the key and the default preferences hold 42, so 42 is copied
        // into perf_boot and returned, and later calls read perf_boot directly. If neither file
        // has the key, the result is 0 and nothing is written.
        return if (getApplication().applicationContext.getSharedPreferences(bootPrefsName, Context.MODE_PRIVATE)
                .contains(versionCodeKey)
        ) {
            getApplication().applicationContext.getSharedPreferences(bootPrefsName, Context.MODE_PRIVATE)
                .getInt(versionCodeKey, 0)
        } else if (PreferenceManager.getDefaultSharedPreferences(getApplication().applicationContext)
                .contains(versionCodeKey)
        ) {
            val code = PreferenceManager.getDefaultSharedPreferences(getApplication().applicationContext)
                .getInt(versionCodeKey, 0)
            setVersionCode(code)
            code
        } else {
            0
        }
    }

    @JvmStatic
    fun hasVersionCode(): Boolean {
        // Checks both files but, unlike getVersionCode, copies nothing into perf_boot.
        return getApplication().applicationContext.getSharedPreferences(bootPrefsName, Context.MODE_PRIVATE).contains(versionCodeKey) ||
                PreferenceManager.getDefaultSharedPreferences(getApplication().applicationContext).contains(versionCodeKey)
    }

    @JvmStatic
    fun getActivityNames(): ArrayList<String> {
        // Returns the tracked list itself, so changes made by a caller alter the tracker's state.
        return activityNames
    }

    private fun getBooleanByResId(key: Int, defaultValue: Boolean): Boolean {
        // The key argument is a string resource id; the resolved string is used as the preference
        // key.
        return getBoolean(getApplication().applicationContext.getString(key), defaultValue)
    }

    @JvmStatic
    fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        // Same lookup as getVersionCode: a value found only in the default preferences is written
        // into perf_boot. If the key is in neither file, defaultValue is returned without being
        // stored.
        return if (getApplication().applicationContext.getSharedPreferences(bootPrefsName, Context.MODE_PRIVATE)
                .contains(key)
        ) {
            getApplication().applicationContext.getSharedPreferences(bootPrefsName, Context.MODE_PRIVATE)
                .getBoolean(key, defaultValue)
        } else {
            if (PreferenceManager.getDefaultSharedPreferences(getApplication().applicationContext)
                    .contains(key)
            ) {
                val v = PreferenceManager.getDefaultSharedPreferences(getApplication().applicationContext)
                    .getBoolean(key, defaultValue)
                putBoolean(key, v)
                v
            } else {
                defaultValue
            }
        }
    }

    @JvmStatic
    fun putBoolean(key: String, value: Boolean) {
        // apply() queues the write to disk asynchronously, so the call returns before the value is
        // persisted.
        getApplication().applicationContext.getSharedPreferences(bootPrefsName, Context.MODE_PRIVATE).edit()
            .putBoolean(key, value).apply()
    }

    @JvmStatic
    fun registerLifecycleCallbacks(callback: Application.ActivityLifecycleCallbacks) {
        getApplication().registerActivityLifecycleCallbacks(callback)
    }

    fun unregisterLifecycleCallbacks(callback: Application.ActivityLifecycleCallbacks) {
        getApplication().unregisterActivityLifecycleCallbacks(callback)
    }

    @JvmStatic
    fun isForeground(): Boolean {
        return isForeground
    }

    @JvmStatic
    fun getContext(): Context {
        return getApplication().applicationContext
    }

    @JvmStatic
    fun getSystemService(name: String): Any? {
        return getApplication().applicationContext.getSystemService(name)
    }

}
