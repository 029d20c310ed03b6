/*
 * Forwards the Instrumentation hooks it overrides to another Instrumentation held in base. Each
 * override passes its arguments unchanged to base, returns base's result as is and lets base's
 * exceptions propagate, adding no behaviour of its own. The class and all its overrides are final,
 * so nothing can change this pass-through. The only constructor is private, so instances can be
 * made only by code inside this class, which must supply the base to delegate to. Instrumentation
 * methods not overridden here run the superclass code on this object rather than on base.
 */
package sg.bigo.sdk.antisdk.bio.tracking;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.app.UiAutomation;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PersistableBundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

public final class InstrumentationWrapper extends Instrumentation {
    /**
     * Target of every override. It is set once in the constructor and never reassigned in this
     * class, so if null is passed in, every forwarded call throws NullPointerException.
     */
    protected Instrumentation base;

    /**
     * Static helper over Instrumentation.newApplication, which instantiates the given Application
     * class and attaches it to the context. The three checked exceptions come from that reflective
     * instantiation and pass straight through to the caller.
     */
    private static Application createApplication(Class<?> cls, Context context) throws IllegalAccessException, InstantiationException, ClassNotFoundException {
        return Instrumentation.newApplication(cls, context);
    }

    /**
     * Wraps an existing instrumentation. The wrapper's own inherited Instrumentation state is used
     * only by the superclass methods that are not overridden here.
     */
    private InstrumentationWrapper(Instrumentation instrumentation) {
        this.base = instrumentation;
    }

    /**
     * The instrumentation's own lifecycle entry points, including start and onStart below, all
     * reach base. When base.start runs its onStart, that is base's onStart, not this wrapper's, so
     * code placed in this class's onStart would not be reached that way.
     */
    @Override // android.app.Instrumentation
    public final void onCreate(Bundle bundle) {
        this.base.onCreate(bundle);
    }

    @Override // android.app.Instrumentation
    public final void start() {
        this.base.start();
    }

    @Override // android.app.Instrumentation
    public final void onStart() {
        this.base.onStart();
    }

    /**
     * The boolean from base decides whether the framework treats the exception as handled (true)
     * or lets it propagate. This wrapper never changes that answer.
     */
    @Override // android.app.Instrumentation
    public final boolean onException(Object obj, Throwable e) {
        return this.base.onException(obj, e);
    }

    /**
     * Status and finish reports carry the result code and bundle to base untouched, so the
     * receiver sees base as the reporting instrumentation.
     */
    @Override // android.app.Instrumentation
    public final void sendStatus(int resultCode, Bundle bundle) {
        this.base.sendStatus(resultCode, bundle);
    }

    @Override // android.app.Instrumentation
    public final void finish(int resultCode, Bundle bundle) {
        this.base.finish(resultCode, bundle);
    }

    /**
     * The performance-snapshot calls below are forwarded in the order they arrive. A start must
     * therefore still come before an end on base, as it would on a plain Instrumentation.
     */
    @Override // android.app.Instrumentation
    public final void setAutomaticPerformanceSnapshots() {
        this.base.setAutomaticPerformanceSnapshots();
    }

    @Override // android.app.Instrumentation
    public final void startPerformanceSnapshot() {
        this.base.startPerformanceSnapshot();
    }

    @Override // android.app.Instrumentation
    public final void endPerformanceSnapshot() {
        this.base.endPerformanceSnapshot();
    }

    /**
     * Teardown is forwarded as well, so base releases whatever it holds when this wrapper is
     * destroyed.
     */
    @Override // android.app.Instrumentation
    public final void onDestroy() {
        this.base.onDestroy();
    }

    /**
     * Both context getters return base's contexts. Code holding this wrapper sees the
     * instrumentation and target contexts that base was set up with, not any of the wrapper's own.
     */
    @Override // android.app.Instrumentation
    public final Context getContext() {
        return this.base.getContext();
    }

    @Override // android.app.Instrumentation
    public final ComponentName getComponentName() {
        return this.base.getComponentName();
    }

    @Override // android.app.Instrumentation
    public final Context getTargetContext() {
        return this.base.getTargetContext();
    }

    /**
     * Profiling state is queried from and switched on base, so isProfiling reflects only base's
     * profiling calls.
     */
    @Override // android.app.Instrumentation
    public final boolean isProfiling() {
        return this.base.isProfiling();
    }

    @Override // android.app.Instrumentation
    public final void startProfiling() {
        this.base.startProfiling();
    }

    @Override // android.app.Instrumentation
    public final void stopProfiling() {
        this.base.stopProfiling();
    }

    @Override // android.app.Instrumentation
    public final void setInTouchMode(boolean inTouch) {
        this.base.setInTouchMode(inTouch);
    }

    /**
     * The synchronisation helpers block or queue on base, so base must already be attached to the
     * running app. runOnMainSync still waits until the runnable has finished on the main thread.
     */
    @Override // android.app.Instrumentation
    public final void waitForIdle(Runnable runnable) {
        this.base.waitForIdle(runnable);
    }

    @Override // android.app.Instrumentation
    public final void waitForIdleSync() {
        this.base.waitForIdleSync();
    }

    @Override // android.app.Instrumentation
    public final void runOnMainSync(Runnable runnable) {
        this.base.runOnMainSync(runnable);
    }

    /**
     * The activity returned is whatever base started and waited for, and the wrapper neither
     * changes nor observes it.
     */
    @Override // android.app.Instrumentation
    public final Activity startActivitySync(Intent intent) {
        return this.base.startActivitySync(intent);
    }

    /**
     * Monitors live in base's list. Monitors added through this wrapper and monitors added
     * directly on base are the same to checkMonitorHit, waitForMonitor and removeMonitor below.
     */
    @Override // android.app.Instrumentation
    public final void addMonitor(Instrumentation.ActivityMonitor activityMonitor) {
        this.base.addMonitor(activityMonitor);
    }

    @Override // android.app.Instrumentation
    public final Instrumentation.ActivityMonitor addMonitor(IntentFilter intentFilter, Instrumentation.ActivityResult activityResult, boolean block) {
        return this.base.addMonitor(intentFilter, activityResult, block);
    }

    @Override // android.app.Instrumentation
    public final Instrumentation.ActivityMonitor addMonitor(String cls, Instrumentation.ActivityResult activityResult, boolean block) {
        return this.base.addMonitor(cls, activityResult, block);
    }

    @Override // android.app.Instrumentation
    public final boolean checkMonitorHit(Instrumentation.ActivityMonitor activityMonitor, int minHits) {
        return this.base.checkMonitorHit(activityMonitor, minHits);
    }

    @Override // android.app.Instrumentation
    public final Activity waitForMonitor(Instrumentation.ActivityMonitor activityMonitor) {
        return this.base.waitForMonitor(activityMonitor);
    }

    /**
     * Like waitForMonitor, this blocks until base reports a hit, but the wait is bounded by
     * timeOut. Base's result for a monitor that was never hit comes back unchanged.
     */
    @Override // android.app.Instrumentation
    public final Activity waitForMonitorWithTimeout(Instrumentation.ActivityMonitor activityMonitor, long timeOut) {
        return this.base.waitForMonitorWithTimeout(activityMonitor, timeOut);
    }

    @Override // android.app.Instrumentation
    public final void removeMonitor(Instrumentation.ActivityMonitor activityMonitor) {
        this.base.removeMonitor(activityMonitor);
    }

    /**
     * Menu invocations use base's dispatch, so the boolean means what base returns for the given
     * item id and flag.
     */
    @Override // android.app.Instrumentation
    public final boolean invokeMenuActionSync(Activity activity, int id, int flag) {
        return this.base.invokeMenuActionSync(activity, id, flag);
    }

    @Override // android.app.Instrumentation
    public final boolean invokeContextMenuAction(Activity activity, int id, int flag) {
        return this.base.invokeContextMenuAction(activity, id, flag);
    }

    /**
     * The synthetic input calls below hand text, keys and pointer events to base unchanged. Any
     * thread restriction on these blocking calls comes from base, not from this wrapper.
     */
    @Override // android.app.Instrumentation
    public final void sendStringSync(String text) {
        this.base.sendStringSync(text);
    }

    @Override // android.app.Instrumentation
    public final void sendKeySync(KeyEvent keyEvent) {
        this.base.sendKeySync(keyEvent);
    }

    @Override // android.app.Instrumentation
    public final void sendKeyDownUpSync(int key) {
        this.base.sendKeyDownUpSync(key);
    }

    @Override // android.app.Instrumentation
    public final void sendCharacterSync(int keyCode) {
        this.base.sendCharacterSync(keyCode);
    }

    @Override // android.app.Instrumentation
    public final void sendPointerSync(MotionEvent motionEvent) {
        this.base.sendPointerSync(motionEvent);
    }

    @Override // android.app.Instrumentation
    public final void sendTrackballEventSync(MotionEvent motionEvent) {
        this.base.sendTrackballEventSync(motionEvent);
    }

    /**
     * Base decides which class loader lookup turns className into an Application.
     * ClassNotFoundException and the other checked exceptions from base reach the caller as
     * thrown.
     */
    @Override // android.app.Instrumentation
    public final Application newApplication(ClassLoader classLoader, String className, Context context) throws IllegalAccessException, InstantiationException, ClassNotFoundException {
        return this.base.newApplication(classLoader, className, context);
    }

    @Override // android.app.Instrumentation
    public final void callApplicationOnCreate(Application application) {
        this.base.callApplicationOnCreate(application);
    }

    /**
     * The long overload builds an activity from explicit attach arguments. All ten values, null
     * ones included, reach base in the same positions.
     */
    @Override // android.app.Instrumentation
    public final Activity newActivity(Class<?> cls, Context context, IBinder iBinder, Application application, Intent intent, ActivityInfo activityInfo, CharSequence charSequence, Activity activity, String id, Object lastNonConfigurationInstance) throws InstantiationException, IllegalAccessException {
        return this.base.newActivity(cls, context, iBinder, application, intent, activityInfo, charSequence, activity, id, lastNonConfigurationInstance);
    }

    @Override // android.app.Instrumentation
    public final Activity newActivity(ClassLoader classLoader, String className, Intent intent) throws InstantiationException, IllegalAccessException, ClassNotFoundException {
        return this.base.newActivity(classLoader, className, intent);
    }

    /**
     * Each activity lifecycle dispatch reaches the activity only through base, so the activity's
     * callbacks run once per call here. The overloads with a PersistableBundle are forwarded
     * separately and are not folded into the Bundle-only ones.
     */
    @Override // android.app.Instrumentation
    public final void callActivityOnCreate(Activity activity, Bundle bundle) {
        this.base.callActivityOnCreate(activity, bundle);
    }

    @Override // android.app.Instrumentation
    public final void callActivityOnCreate(Activity activity, Bundle bundle, PersistableBundle persistableBundle) {
        this.base.callActivityOnCreate(activity, bundle, persistableBundle);
    }

    @Override // android.app.Instrumentation
    public final void callActivityOnDestroy(Activity activity) {
        this.base.callActivityOnDestroy(activity);
    }

    @Override // android.app.Instrumentation
    public final void callActivityOnRestoreInstanceState(Activity activity, Bundle bundle) {
        this.base.callActivityOnRestoreInstanceState(activity, bundle);
    }

    @Override // android.app.Instrumentation
    public final void callActivityOnRestoreInstanceState(Activity activity, Bundle bundle, PersistableBundle persistableBundle) {
        this.base.callActivityOnRestoreInstanceState(activity, bundle, persistableBundle);
    }

    @Override // android.app.Instrumentation
    public final void callActivityOnPostCreate(Activity activity, Bundle bundle) {
        this.base.callActivityOnPostCreate(activity, bundle);
    }

    @Override // android.app.Instrumentation
    public final void callActivityOnPostCreate(Activity activity, Bundle bundle, PersistableBundle persistableBundle) {
        this.base.callActivityOnPostCreate(activity, bundle, persistableBundle);
    }

    @Override // android.app.Instrumentation
    public final void callActivityOnNewIntent(Activity activity, Intent intent) {
        this.base.callActivityOnNewIntent(activity, intent);
    }

    /**
     * The start, restart, resume, stop, pause and user-leaving dispatches below keep the
     * framework's calling order, because the wrapper neither reorders nor drops any of them.
     */
    @Override // android.app.Instrumentation
    public final void callActivityOnStart(Activity activity) {
        this.base.callActivityOnStart(activity);
    }

    @Override // android.app.Instrumentation
    public final void callActivityOnRestart(Activity activity) {
        this.base.callActivityOnRestart(activity);
    }

    @Override // android.app.Instrumentation
    public final void callActivityOnResume(Activity activity) {
        this.base.callActivityOnResume(activity);
    }

    @Override // android.app.Instrumentation
    public final void callActivityOnStop(Activity activity) {
        this.base.callActivityOnStop(activity);
    }

    @Override // android.app.Instrumentation
    public final void callActivityOnSaveInstanceState(Activity activity, Bundle bundle) {
        this.base.callActivityOnSaveInstanceState(activity, bundle);
    }

    @Override // android.app.Instrumentation
    public final void callActivityOnSaveInstanceState(Activity activity, Bundle bundle, PersistableBundle persistableBundle) {
        this.base.callActivityOnSaveInstanceState(activity, bundle, persistableBundle);
    }

    @Override // android.app.Instrumentation
    public final void callActivityOnPause(Activity activity) {
        this.base.callActivityOnPause(activity);
    }

    @Override // android.app.Instrumentation
    public final void callActivityOnUserLeaving(Activity activity) {
        this.base.callActivityOnUserLeaving(activity);
    }

    /**
     * Allocation and binder counts are read from base, so they reflect only the counting base
     * performs.
     */
    @Override // android.app.Instrumentation
    public final Bundle getAllocCounts() {
        return this.base.getAllocCounts();
    }

    @Override // android.app.Instrumentation
    public final Bundle getBinderCounts() {
        return this.base.getBinderCounts();
    }

    /**
     * The UiAutomation handed out is base's own, so automation state is shared with anything else
     * using base.
     */
    @Override // android.app.Instrumentation
    public final UiAutomation getUiAutomation() {
        return this.base.getUiAutomation();
    }
}
