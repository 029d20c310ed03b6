/*
 * Collects UI interaction events for automatic view tracking and hands them to an AutoTrackWorker
 * for batching and upload. startAutoTrack builds the single shared instance once, wires it to the
 * Application's activity lifecycle, and starts a self-rescheduling timer that periodically asks
 * the worker to flush. The static send methods are the entry points for instrumented code, and
 * each does nothing until startup has succeeded. View events carry a path built by walking the
 * view's parents, and that path is hashed with MD5 to give an identifier that is sent alongside
 * the readable path.
 */
package com.yy.hiido.autoviewtrack;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CalendarView;
import android.widget.Checkable;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.yy.hiido.autoviewtrack.beans.ActEvent;
import com.yy.hiido.autoviewtrack.track.PathElement;
import com.yy.hiido.autoviewtrack.track.ResourceIds;
import com.yy.hiido.autoviewtrack.track.ResourceReader;
import com.yy.hiidostatis.defs.controller.HttpSendController;
import com.yy.hiidostatis.inner.util.SharedTimerTask;
import com.yy.hiidostatis.inner.util.ThreadPool;
import com.yy.hiidostatis.inner.util.cipher.Coder;
import com.yy.hiidostatis.inner.util.http.IStatisHttpUtil;
import com.yy.hiidostatis.inner.util.http.StatisHttpEncryptUtil;
import com.yy.hiidostatis.inner.util.log.L;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AutoTrack {

    /**
     * Delay passed to ThreadPool.execute at construction and again on each timer run, so flushes
     * repeat at this interval.
     */
    public static final int PERIOD = 60000;
    /**
     * Volatile so the double-checked locking in startAutoTrack publishes a fully built instance;
     * while it is null, every static send method returns early and events are dropped.
     */
    public static volatile AutoTrack gAutoTrack;
    private AutoTrackWorker statisAPI;
    /**
     * Maps numeric view ids to resource names for paths; it is also passed to PathElement.toString
     * when the path is rendered.
     */
    private ResourceIds mResourceIds;

    /**
     * The first timer run is scheduled here, before startAutoTrack registers the lifecycle
     * callbacks; the timer only talks to the worker, so it does not depend on them.
     */
    private AutoTrack(AutoTrackWorker autoTrack, Context context) {
        mResourceIds = new ResourceReader.Ids(context.getPackageName(), context);
        statisAPI = autoTrack;
        ThreadPool.getPool().execute(timerTask, PERIOD);
    }

    /**
     * Reschedules itself after each flush, forming a repeating chain rather than a fixed-rate
     * timer; the next run is queued only after onTimer returns.
     */
    private SharedTimerTask timerTask = new SharedTimerTask() {
        @Override
        public void run() {
            statisAPI.onTimer();
            ThreadPool.getPool().execute(timerTask, PERIOD);
        }
    };

    /**
     * Can be called repeatedly; only the first successful call has an effect, and arguments passed
     * to later calls are ignored.
     */
    public static void startAutoTrack(Context context,
                                      String statisAppkey, String appVersion, String statisSdkVer,
                                      String statisSecretkey, String[] backupUrl, String testServer) {
        if (gAutoTrack == null) {
            synchronized (AutoTrack.class) {
                // The second check inside the lock stops two racing first calls from each building
                // a worker. If the worker cannot be created, gAutoTrack stays null, so a later
                // call tries again.
                if (gAutoTrack == null) {
                    // Lifecycle callbacks must be registered on the Application, so an Activity or
                    // any other context is resolved to its application context.
                    Application application;
                    if (context instanceof Application) {
                        application = (Application) context;
                    } else {
                        application = (Application) context.getApplicationContext();
                    }
                    AutoTrackWorker autoTrack = createAutoTrackWorker(context, statisAppkey, appVersion, statisSdkVer, statisSecretkey, backupUrl, testServer);
                    if (autoTrack == null) {
                        return;
                    }
                    gAutoTrack = new AutoTrack(autoTrack, context);
                    application.registerActivityLifecycleCallbacks(gAutoTrack.callbacks);
                }
            }
        }
    }

    private static AutoTrackWorker createAutoTrackWorker(Context context, String statisAppkey, String appVersion,
                              String statisSdkVer, String statisSecretkey, String[] backupUrl, String testServer) {
        // Any Throwable during setup yields null, which startAutoTrack treats as a reason not to
        // start.
        try {
            // Pending uploads are kept under the app cache directory; mkdirs does nothing when the
            // directory already exists.
            String dir = context.getCacheDir().getAbsolutePath() + "/hiido_metrics";
            File fileDir = new File(dir);
            fileDir.mkdirs();
            IStatisHttpUtil util = new StatisHttpEncryptUtil(statisSecretkey, backupUrl);
            util.setTestServer(testServer);
            HttpSendController httpSendController = new HttpSendController(util, fileDir, 20, 2);
            // The 10 is the worker's maxCount, so events are packed in batches of ten; the other
            // numbers are passed through to the send controller and the worker unchanged.
            return new AutoTrackWorker(context, 10, httpSendController, 108000L, statisAppkey, appVersion, statisSdkVer);
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Only resume and pause are used: resume records ActShow and pause records ActHide, so each
     * visible period of an activity is bracketed by a pair of events.
     */
    private Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            sendActivityShow(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            sendActivityHide(activity);
        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    };

    private View.AccessibilityDelegate getOldDelegate(View v) {
        try {
            return (View.AccessibilityDelegate) v.getClass().getMethod("getAccessibilityDelegate").invoke(v);
        } catch (NoSuchMethodException e) {
            L.error(this, e.getMessage());
        } catch (IllegalAccessException e) {
            L.error(this, e.getMessage());
        } catch (InvocationTargetException e) {
            L.error(this, e.getMessage());
        }
        return null;
    }

    /**
     * Builds a linked chain from the view up to its topmost ViewGroup ancestor, recursing on the
     * parent first so each element can point to its parent. The root, or a view whose parent is
     * not a ViewGroup such as a ViewRootImpl, gets index 0 and no parent. For a button that is the
     * third child of a LinearLayout, the element has index 2 and points to the LinearLayout's
     * element.
     */
    private PathElement getViewPath(View view) {

        int viewId = view.getId();
        String viewIdName;
        // -1 is View.NO_ID, so views without an id get no resource name.
        if (-1 != viewId) {
            viewIdName = mResourceIds.nameForId(viewId);
        } else {
            viewIdName = null;
        }

        // Identity-based for views unless a subclass overrides hashCode, so it tells instances
        // apart within one run but is not stable across launches.
        int viewHash = view.hashCode();
        CharSequence description = view.getContentDescription();
        String desc = null;
        if (description != null) {
            desc = description.toString();
        }

        Object tagObj = view.getTag();
        String tag = null;
        // Only textual tags are recorded; tag objects of any other type are ignored.
        if (tagObj instanceof CharSequence) {
            tag = tagObj.toString();
        }

        if (view.getParent() == null || !(view.getParent() instanceof ViewGroup)) {
            return new PathElement(0, viewId, viewHash, viewIdName, desc, tag, null);
        } else {
            PathElement parentPath = getViewPath((ViewGroup) view.getParent());
            int index = ((ViewGroup) view.getParent()).indexOfChild(view);
            return new PathElement(index, viewId, viewHash, viewIdName, desc, tag, parentPath);
        }
    }

    /**
     * ext fills the same ActEvent slot that holds "ActShow" or "ActHide" for activity events.
     */
    public static void sendViewEvent(View view, String ext) {
        if (null == gAutoTrack) {
            return;
        }
        gAutoTrack.sendEvent(view, ext);
    }

    public static void sendActivityShow(Activity activity) {
        if (null == gAutoTrack) {
            return;
        }
        // The class name identifies the page and the title goes in the text slot; there is no view
        // id or path for an activity.
        gAutoTrack.statisAPI.addTrackEvent(new ActEvent(activity.getClass().getName(), null, "ActShow", activity.getTitle().toString(), false, null));
    }

    public static void sendActivityHide(Activity activity) {
        if (null == gAutoTrack) {
            return;
        }
        gAutoTrack.statisAPI.addTrackEvent(new ActEvent(activity.getClass().getName(), null, "ActHide", activity.getTitle().toString(), false, null));
    }

    public static void sendFragmentShow(Object obj) {
        if (null == gAutoTrack) {
            return;
        }
        // Takes Object so any fragment type can be passed; only its class name is recorded, with
        // no title.
        gAutoTrack.statisAPI.addTrackEvent(new ActEvent(obj.getClass().getName(), null, "FmgShow", null, false, null));
    }

    public static void sendFragmentHide(Object obj) {
        if (null == gAutoTrack) {
            return;
        }
        gAutoTrack.statisAPI.addTrackEvent(new ActEvent(obj.getClass().getName(), null, "FmgHide", null, false, null));
    }

    /**
     * Capture order matters. A Checkable records its checked state, a CalendarView gives a
     * locale-formatted date, and a NumberPicker gives its value. A TextView's text then overrides
     * anything set before, so a CheckBox records both its checked state and its label. Failures
     * while reading widget state are logged, and the event is still sent with whatever was
     * gathered.
     */
    public void sendEvent(View view, String ext) {
        Log.i("Send Event", view.getClass().getName() + ":" + ext);
        String txt = "";
        boolean check = false;
        try {
            if (view instanceof Checkable) {
                check = ((Checkable) view).isChecked();
            } else {
                if (view instanceof CalendarView) {
                    long date = ((CalendarView) view).getDate();
                    txt = SimpleDateFormat.getDateInstance().format(new Date(date));
                } else if (view instanceof NumberPicker) {
                    txt = String.valueOf(((NumberPicker) view).getValue());
                }
            }
            if (view instanceof TextView) {
                txt = ((TextView) view).getText().toString();
            }

        } catch (Throwable e) {
            L.error(this, e.getMessage());
        }
        // Equal paths hash to the same identifier across events; the view context's class name is
        // used as the page.
        String path = getViewPath(view).toString(mResourceIds);
        if (null != path) {
            try {
                // A failure while hashing or queuing is printed, and that event is dropped.
                String md5 = Coder.encryptMD5(path);
                statisAPI.addTrackEvent(new ActEvent(view.getContext().getClass().getName(), md5, ext, txt, check, path));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
