/*
 * Measures app startup by watching the main message queue, activity and fragment lifecycles, and
 * first draws, then dispatches the collected BootStat. isSupported installs a Looper printer that
 * logs dispatched messages into the current BootStat and uses the first qualifying ActivityThread
 * dispatch to decide whether the launch was cold, then registers the lifecycle tracker. The
 * tracker passes each created activity to every BootPageRule. When a rule is reached, it starts
 * draw watching on the activity, or fragment tracking that later watches a fragment view. Draw
 * callbacks, going to background, or the target page going away set the process-wide
 * BootStat.sBootCompleted flag, which stops further recording. finishBoot rebases the times and
 * dispatches the event.
 */
package sg.bigo.apm.plugins.boot;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.Printer;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

import sg.bigo.apm.APM;
import sg.bigo.apm.base.BaseModule;
import sg.bigo.apm.common.ActivityTracker;
import sg.bigo.apm.common.AppUtils;
import sg.bigo.apm.common.ProcessNames;

/**
 * <p>
 * Boot时间统计
 */
public abstract class BootMonitor extends BaseModule {

    private static final String TAG = "BootMonitor";
    /**
     * These markers are checked with contains() against printer lines to sort the first
     * ActivityThread dispatch.
     */
    public static final String LINE_140_MARK = ": 140";
    public static final String LINE_118_MARK = ": 118";
    public static final String LINE_159_MARK = ": 159";
    private static final String LINE_100_MARK = ": 100";

    /**
     * Static flag, set once a rule reaches its target for an activity or fragment; after that,
     * onCreated and onFragmentViewCreated ignore further pages.
     */
    static boolean activityBooted = false;
    /**
     * Holds the toString() of the activity whose draw is watched; onStopped and onDestroyed
     * compare against it to detect that instance leaving.
     */
    private static String bootActivityName;

    /**
     * Holds the event currently being filled. finishBoot replaces it with a fresh instance, and
     * the callbacks read this field on each call, so they write into the new one.
     */
    BootStat bootStat = new BootStat();

    /**
     * Static flag, set either when the first dispatch is classified or when an activity starts,
     * whichever comes first; the printer is removed at that point.
     */
    private static boolean messageLoggingDone = false;

    /**
     * Copied into each BootStat by finishBoot as the base time for a cold boot.
     */
    final long appStart;

    private static BootCallback bootCallback = null;
    public interface BootCallback {
        void onBootCompleted();
    }

    private final BootConfig bootConfig;
    /**
     * These rule objects are shared, and their counters advance across onCreated calls; this class
     * never resets them, so progress lasts for the process.
     */
    final List<BootPageRule> rules;
    public BootMonitor(BootConfig config) {
        bootConfig = config;

        appStart = bootConfig.getAppStartTime();
        List<BootPageRule> paths = bootConfig.getStartupPaths();
        // A null list becomes empty; with no rules, the first created activity matches nothing and
        // ends boot tracking.
        if (paths == null) {
            paths = Collections.emptyList();
        }
        rules = paths;
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onStop() {
    }

    @Override
    public final boolean isSupported(Context context) {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            return false;
        }

        // Once a boot has completed in this process, nothing new is installed.
        if (BootStat.sBootCompleted) {
            return false;
        } else {
            JSONObject config = bootConfig.getDynamicConfig();
            // The remote switch "app-boot" defaults to true when absent.
            if (config != null && !config.optBoolean("app-boot", true)) {
                // Turn off by remote config
                return false;
            }

            // Installs a printer on the calling thread's Looper; the framework calls it with a
            // ">>" line before and a "<<" line after each dispatched message.
            Looper.myLooper().setMessageLogging(new Printer() {
                @Override
                public void println(String msg) {
                    Log.i(TAG, "process:" + ProcessNames.getProcessName() + ",msg:" + msg);
                    // Every line is buffered, whether or not it qualifies, and
                    // BootStat.appendMessage caps the buffer.
                    bootStat.appendMessage(msg);

                    if (!messageLoggingDone && !TextUtils.isEmpty(msg)) {
                        // Only lines that mention android.app.ActivityThread and contain ">>" are
                        // considered; the first one not skipped decides how the process was
                        // launched.
                        if (msg.contains("android.app.ActivityThread") && msg.contains(">>")) {
                            // The early return leaves messageLoggingDone false, so the printer
                            // stays installed and waits for the next matching dispatch.
                            if (Build.VERSION.SDK_INT <= 27 &&
                                    (msg.contains(LINE_140_MARK)
                                            || msg.contains(LINE_118_MARK))) {
                                // 兼容还有大量安卓8.1的设备
                                // 因为Message id可能会有系统版本的差异
                                // 排除从桌面快捷方式Activity启动
                                return;
                            } else if ((Build.VERSION.SDK_INT <= 27 && msg.contains(LINE_100_MARK))
                                    || (Build.VERSION.SDK_INT > 27 && msg.contains(LINE_159_MARK))) {
                                // HandleLaunchActivity
                                Log.i(TAG, "boot from Activity");
                                BootStat.sIsColdBoot = true;
                                BootStat.isLaunchedFromActivity = true;
                            } else {
                                // HandleReceiver and HandleService
                                Log.i(TAG, "boot from others");
                                BootStat.sIsColdBoot = false;
                                BootStat.isLaunchedFromActivity = false;
                            }

                            if (bootCallback != null) {
                                BootCallback callback = bootCallback;
                                boolean isColdBoot = BootStat.sIsColdBoot;
                            }

                            // Classification happens once, because setting the flag and removing
                            // the printer stop further message capture for this boot.
                            messageLoggingDone = true;
                            Looper.myLooper().setMessageLogging(null);
                        }
                    }
                }
            });
            AppUtils.registerLifecycleCallbacks(lifecycleListener);
            return true;
        }
    }

    private static void setBootCallback(BootCallback callback) {
        bootCallback = callback;
    }

    /**
     * matchedAny accumulates across onCreated calls, so tracking is abandoned only if the very
     * first created activity matches no rule.
     */
    private ActivityTracker lifecycleListener = new ActivityTracker() {
        boolean matchedAny = false;
        boolean firstRecorded = false;

        @Override
        public void onCreated(final Activity activity) {
            if (activityBooted) {
                return;
            }
            // Event codes in the page log: c created, s started, r resumed, p paused, st stopped,
            // a attached, fg first start, bg background.
            bootStat.appendPage(activity.getClass().getSimpleName(), "c");
            if (!firstRecorded) {
                firstRecorded = true;
                // firstActivity stays null if no activity is created before boot ends, and
                // BootStat.toMap reports that as is_bg.
                bootStat.firstActivity = activity.getClass().getSimpleName();
            }

            // Every rule sees every created activity. Example with targetCount 2: activity A
            // matches its rule and count becomes 1; the next activity of any class makes count 2,
            // which reaches the target.
            for (BootPageRule rule : rules) {
                boolean matched = rule.matchActivity(activity.getClass());
                matchedAny |= matched;

                // isSatisfied is tested first, so the else branch runs only when the count is at
                // target but a fragment requirement is still unmet.
                if (rule.isSatisfied()) {
                    activityBooted = true;
                    bootActivityName = activity.toString();
                    watchActivityDraw(activity);
                } else if (rule.isTargetReached()) {
                    if (activity instanceof FragmentActivity) {
                        // 当 activity selector 达到标准之后，开始判断对应的 fragment selector。
                        registerFragmentCallbacks(activity);
                    } else {
                        // 不是 FragmentActivity 直接按 Activity 点算启动完成
                        activityBooted = true;
                        bootActivityName = activity.toString();
                        watchActivityDraw(activity);
                    }
                }
            }

            // matchedAny == false 代表这一轮没有命中条件
            if (!matchedAny) {
                // Setting the completed flag here ends tracking without dispatching any event.
                BootStat.sBootCompleted = true;
            }
        }

        @Override
        public void onStarted(Activity activity) {
            if (!BootStat.sBootCompleted) {
                bootStat.appendPage(activity.getClass().getSimpleName(), "s");
            }

            // Starting any activity also ends message capture, in case the printer never saw a
            // qualifying dispatch.
            if (!messageLoggingDone) {
                messageLoggingDone = true;
                Looper looper = Looper.myLooper();
                if (looper != null) {
                    looper.setMessageLogging(null);
                }
            }
        }

        @Override
        public void onFirstStart() {
            if (!BootStat.sBootCompleted) {
                bootStat.appendPage("fg", "fg");
            }
        }

        @Override
        public void onAllDestroyed() {
            // When all activities are gone, tracking ends and no event is sent.
            BootStat.sBootCompleted = true;
        }

        @Override
        public void onBackground() {
            if (!BootStat.sBootCompleted) {
                // Going to background before the draw finishes boot with the background end type,
                // which toMap reports as a failure; t0 and t1 keep whatever they held, which is
                // zero if no draw was watched.
                BootStat.sBootCompleted = true;
                bootStat.appendPage("bg", "bg");
                bootStat.t2 = SystemClock.elapsedRealtime();
                bootStat.endType = BootStat.END_TYPE_ENTER_BACKGROUND;
                finishBoot();
            }
        }

        @Override
        public void onResumed(Activity activity) {
            if (!BootStat.sBootCompleted) {
                bootStat.appendPage(activity.getClass().getSimpleName(), "r");
            }
        }

        @Override
        public void onPaused(Activity activity) {
            if (!BootStat.sBootCompleted) {
                bootStat.appendPage(activity.getClass().getSimpleName(), "p");
            }
        }

        @Override
        public void onStopped(Activity activity) {
            if (!BootStat.sBootCompleted) {
                bootStat.appendPage(activity.getClass().getSimpleName(), "st");

                // If the watched instance stops before its draw callback, boot is marked complete;
                // the pending draw callback then skips finishBoot, so no event is sent.
                if (activityBooted && activity.toString().equals(bootActivityName)) {
                    BootStat.sBootCompleted = true;
                }
            }
        }

        @Override
        public void onDestroyed(Activity activity) {
            // The same check runs on destroy, so the watched instance going away ends tracking
            // without a report.
            if (!BootStat.sBootCompleted && activityBooted && activity.toString().equals(bootActivityName)) {
                BootStat.sBootCompleted = true;
            }
        }
    };

    /**
     * This runs only after a rule reached its activity target on a FragmentActivity, and the cast
     * relies on that caller check. Passing true registers recursively, so child fragments are
     * logged too.
     */
    private void registerFragmentCallbacks(final Activity activity) {
        // 仅当 Activity 是 FragmentActivity 时，才调用此方法
        ((FragmentActivity) activity).getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentResumed(@NonNull FragmentManager fm, @NonNull Fragment f) {
                if (!BootStat.sBootCompleted) {
                    bootStat.appendPage(f.getClass().getSimpleName(), "r");
                }
            }

            @Override
            public void onFragmentActivityCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @Nullable Bundle savedInstanceState) {
                if (!BootStat.sBootCompleted) {
                    bootStat.appendPage(f.getClass().getSimpleName(), "c");
                }
            }

            @Override
            public void onFragmentPaused(@NonNull FragmentManager fm, @NonNull Fragment f) {
                if (!BootStat.sBootCompleted) {
                    bootStat.appendPage(f.getClass().getSimpleName(), "p");
                }
            }

            @Override
            public void onFragmentStopped(@NonNull FragmentManager fm, @NonNull Fragment f) {
                if (!BootStat.sBootCompleted) {
                    bootStat.appendPage(f.getClass().getSimpleName(), "st");
                }
            }

            @Override
            public void onFragmentAttached(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull Context context) {
                if (!BootStat.sBootCompleted) {
                    bootStat.appendPage(f.getClass().getSimpleName(), "a");
                }
            }

            @Override
            public void onFragmentViewCreated(@NonNull FragmentManager fm, @NonNull final Fragment fragment, @NonNull final View view, @Nullable Bundle savedInstanceState) {

                if (activityBooted) {
                    return;
                }

                // matchFragment records the fragment class only while the rule's count equals its
                // target; isSatisfied then compares simple names.
                for (BootPageRule rule : rules) {
                    rule.matchFragment(fragment.getClass());

                    if (rule.isSatisfied()) {
                        activityBooted = true;
                        // Unregistering here stops all fragment logging for this activity, not
                        // just matching.
                        watchFragmentDraw(fragment, view);
                        ((FragmentActivity) activity).getSupportFragmentManager().unregisterFragmentLifecycleCallbacks(this);
                    }
                }
            }
        }, true);

    }

    /**
     * t0 is taken when watching starts; t1 and t2 are both taken at the view's first pre-draw, so
     * for fragments they differ only by two clock reads.
     */
    private void watchFragmentDraw(final Fragment fragment, final View view) {

        // draw start, end, save
        bootStat.t0 = SystemClock.elapsedRealtime();
        bootStat.endPoint = fragment.getClass().getSimpleName();
        view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (!BootStat.sBootCompleted) {
                    bootStat.t1 = SystemClock.elapsedRealtime();
                    bootStat.t2 = SystemClock.elapsedRealtime();

                    BootStat.sBootCompleted = true;
                    bootStat.endType = BootStat.END_TYPE_NORMAL;
                    finishBoot();
                }
                // The listener removes itself after its first call and returns true so the frame
                // still draws.
                view.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
    }

    /**
     * t0 is taken when watching starts, t1 at the decor view's first pre-draw, and t2 when the tag
     * view reports its last draw. A decor view that is not a FrameLayout gets no listeners, so
     * boot cannot finish through this path.
     */
    private void watchActivityDraw(final Activity activity) {
        // draw start, end, save
        bootStat.t0 = SystemClock.elapsedRealtime();
        bootStat.endPoint = activity.getClass().getSimpleName();
        final View view = activity.getWindow().getDecorView();
        if (view instanceof FrameLayout) {
            final FrameLayout layout = (FrameLayout) view;
            view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Unlike the fragment path, t1 is written even if boot has already completed.
                    bootStat.t1 = SystemClock.elapsedRealtime();
                    view.getViewTreeObserver().removeOnPreDrawListener(this);
                    return true;
                }
            });
            // The 1x1 tag view is added last, so it is the final child the decor FrameLayout
            // draws, and its callback closes the boot.
            BootTagView tagView = new BootTagView(activity);
            tagView.setLastDrawListener(new BootTagView.OnLastDrawListener() {
                @Override
                public void onLastDraw() {
                    if (!BootStat.sBootCompleted) {
                        bootStat.t2 = SystemClock.elapsedRealtime();
                        BootStat.sBootCompleted = true;
                        bootStat.endType = BootStat.END_TYPE_NORMAL;
                        finishBoot();
                    }
                }
            });
            layout.addView(tagView, new FrameLayout.LayoutParams(1, 1, Gravity.RIGHT | Gravity.BOTTOM));
        }
    }

    /**
     * Order matters. appStartTime must be set before end(), which derives processStart from it.
     * sIsColdBoot is cleared after dispatch so that any later boot in this process counts as warm,
     * and the new BootStat starts with empty buffers.
     */
    private void finishBoot() {

        // report stat
        bootStat.appStartTime = appStart;
        bootStat.end();

        APM.get().getEventDispatcher().dispatch(this, bootStat);
        BootStat.sIsColdBoot = false;
        bootStat = new BootStat(); // reset
    }

}
