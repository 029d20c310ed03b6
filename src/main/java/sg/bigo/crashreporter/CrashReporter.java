/*
 * Builds and sends a crash report event. reportTask takes the task's step map and runs
 * AdditionalInfoTask on a background executor, which gathers app, memory, library and logcat
 * details into a copy of that map. reportTask waits on a latch for at most three seconds before
 * merging the copy back. The merged map is sent as the EVENT_ID statistics event. When it carries
 * a dump_path, its entries are then written as key=value lines in front of that dump file through
 * MinidumpLogcatPrepender, and for a CrashFilter task the map is finally serialized to JSON.
 * stackTraceToString and methodChain format stack frames into two static builders shared by every
 * call.
 */
package sg.bigo.crashreporter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.os.Build;
import android.os.Debug;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import sg.bigo.common.AppContext;
import sg.bigo.common.AppInfo;
import sg.bigo.common.ProcessUtils;
import sg.bigo.common.TimeUtils;
import sg.bigo.common.text.ThreadLocalStringBuilder;
import sg.bigo.crashreporter.base.BackgroundExecutor;
import sg.bigo.crashreporter.base.BluetoothChecker;
import sg.bigo.crashreporter.base.BootReporter;
import sg.bigo.crashreporter.base.LogcatCollector;
import sg.bigo.crashreporter.base.StepHashMap;
import sg.bigo.crashreporter.config.CrashConfig;
import sg.bigo.crashreporter.config.CrashSwitch;
import sg.bigo.crashreporter.report.CrashFilter;
import sg.bigo.crashreporter.report.ReportTask;
import sg.bigo.log.Log2;
import sg.bigo.sdk.blivestat.BLiveStatSdk;

public final class CrashReporter {
    public static final String TAG = "CrashReport";
    /**
     * Crash Log event id.
     */
    public static final String EVENT_ID = "050101999";
    /**
     * Type indices passed to the hidden per-type private clean and dirty getters of
     * Debug.MemoryInfo when graphics memory is summed on API 19 to 22.
     */
    public static final int TYPE_GFX = 14;
    public static final int TYPE_GL = 15;
    public static final int TYPE_GL_DEV = 4;

    /**
     * Reused by every stackTraceToString and methodChain call. Each call clears its builder first,
     * so a string already returned is a snapshot that later calls do not change.
     */
    private static final transient StringBuilder stackTraceBuilder = new StringBuilder(1024);
    private static final transient StringBuilder shortStackBuilder = new StringBuilder(128);
    /**
     * Shows seconds since boot with two decimals, e.g. 12340 ms divided by 1000 becomes 12.34.
     */
    private static DecimalFormat bootOffsetFormat = new DecimalFormat("0.00");
    /**
     * Serializes the report map into the JSON handed to CrashFilter.shouldIgnore.
     */
    private static Gson gson = new GsonBuilder().create();

    private CrashReporter() {

    }

    /**
     * 给日志添加上报时的错误
     */
    public static void addReportError(ReportTask reporter,
                                      Throwable throwable) {
        // Stores a failure that happened while reporting under report_error_msg1 and
        // report_error_stack1 in the task's extra info, creating that map when it is null. Any
        // error here is only logged, so the caller's reporting carries on.
        try {
            Log2.error(TAG, "report error occur:  " + throwable);
            Map<String, String> map = reporter.extraInfo;
            if (map == null) {
                map = new HashMap<>();
                reporter.extraInfo = map;
            }

            // The empty-string prefix turns a null message into the text null instead of storing a
            // null value.
            map.put("report_error_msg1", "" + throwable.getMessage());
            map.put("report_error_stack1", stackTraceToString(throwable.getStackTrace()));
        } catch (Throwable throwable1) {
            Log2.error(TAG, "addReportErrorMsg failed: " + throwable1);
        }
    }

    /**
     * 上报崩溃事件
     * <p>
     * 异常日志收集后，扩展信息开始收集
     * <p>
     * 添加一些上报时的错误信息，实际上这些错误只是附加信息的收集错误
     * <p>
     * 上报崩溃事件，参数在扩展信息参数基础上添加
     * <p>
     * 在后台准备Native堆栈
     */
    public static void reportTask(ReportTask reporter) {
        // A null task is logged and dropped, and no event is sent.
        if (reporter == null) {
            Log2.error(TAG, "report failed for task is null");
            return;
        }

        Log2.info(TAG, "report task starting");
        StepHashMap stepReportMap = null;
        try {
            // Anything thrown from here through the latch wait lands in the outer catch. That
            // catch still lets the event go out with report_error_msg2 and report_error_stack2, on
            // a fresh empty map if buildReportMap itself failed.
            stepReportMap = reporter.buildReportMap();
            final CountDownLatch countDownLatch = new CountDownLatch(1);
            // The background task fills a copy that starts with every report key, so it can read
            // crash_type and crash_exception_name, while stepReportMap stays untouched if the task
            // runs past the timeout.
            final StepHashMap<String, String> additionalMap = new StepHashMap<>(stepReportMap);
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public final void run() {
                    new AdditionalInfoTask(additionalMap, countDownLatch).run();
                }
            });
            try {
                // Waits at most 3 s. On timeout the report goes out without the additional info,
                // which the background task collects into its own map; its puts still count as
                // steps.
                if (countDownLatch.await(3000L, TimeUnit.MILLISECONDS)) {
                    stepReportMap.putAll(additionalMap);
                }
                // steps is the sum of both maps' getSteps values at this point, e.g. 20 and 30
                // give "50". It is written after a timeout too, and skipped only when the wait is
                // interrupted.
                stepReportMap.put("steps", String.valueOf(stepReportMap.getSteps() + additionalMap.getSteps()));
            } catch (InterruptedException e) {
                Log2.error(TAG, "report crash log e : " + e.getLocalizedMessage());
            }
        } catch (Throwable throwable) {
            Log2.error(TAG, "report error " + throwable);
            if (stepReportMap == null) {
                stepReportMap = new StepHashMap<>();
            }
            try {
                stepReportMap.put("report_error_msg2", "" + throwable.getMessage());
                stepReportMap.put("report_error_stack2", stackTraceToString(throwable.getStackTrace()));
            } catch (Throwable e) {
                Log2.error(TAG, "add report error failed " + e);
            }
        }

        try {
            Log2.info(TAG, "report statistics event starting");
            // The event is sent before the dump file is touched, so nothing below can stop it.
            // Everything after this call is best effort inside the same catch.
            BLiveStatSdk.getInstance().reportEvent(EVENT_ID, stepReportMap);

            File mCacheDirectory = AppContext.getContext().getCacheDir();
            // native crash在此追加日志

            HashMap<String, String> map = new HashMap<>(stepReportMap);
            String anrLogFileName = null;
            // A report without dump_path skips the prepend step entirely.
            if (map.containsKey("dump_path")) {
                String dumpFilePath = map.get("dump_path");
                if (dumpFilePath != null && !dumpFilePath.isEmpty()) {
                    String[] paths = dumpFilePath.split("/");
                    // A dump_path made only of slashes splits into no segments and is skipped.
                    if (paths.length > 0) {
                        // The output file goes in the cache directory and is named after the
                        // dump's last path segment plus 2, e.g. /data/x/abc.dmp gives abc.dmp2.
                        // The prepender deletes the original dump once that file is complete.
                        anrLogFileName = paths[paths.length - 1] + "2";
                        new StringBuilder("dump_path = ").append(dumpFilePath);
                        new StringBuilder("fileName = ").append(anrLogFileName);
                        File anrLogfile = null;
                        if (mCacheDirectory.exists()) {
                            anrLogfile = new File(mCacheDirectory, anrLogFileName);
                        }
                        if (anrLogfile != null) {
                            Log2.error(NativeLogcatRecord.TAG, "dumpLogcat file path =" + anrLogfile.getPath());
                            File dumpFile = new File(dumpFilePath);
                            // Every entry of the report map becomes a key=value line placed ahead
                            // of the dump contents.
                            new MinidumpLogcatPrepender(dumpFile, anrLogfile, NativeLogcatRecord
                                    .buildLogcatLines
                                            (map)).prependLogcat();
                        }
                    }
                }
            }

            if (reporter instanceof CrashFilter) {
                // crash_report_first is removed from stepReportMap itself before serializing, so
                // it is absent from the JSON the filter sees. The filter's answer is only logged.
                stepReportMap.remove("crash_report_first");
                boolean needSaveSp = ((CrashFilter) reporter).shouldIgnore(gson.toJson(stepReportMap));
                Log2.info(TAG, "Crash statis report msg save sp: " + needSaveSp);
            }

            Thread.sleep(500L);
        } catch (Throwable throwable) {
            Log2.error(TAG, "report error " + throwable);
        }
    }

    public static String stackTraceToString(StackTraceElement[] stackTrace) {
        stackTraceBuilder.setLength(0);
        if (stackTrace != null) {
            for (StackTraceElement traceElement : stackTrace) {
                stackTraceBuilder.append(traceElement.getClassName()).append('.').append(traceElement.getMethodName());
                if (traceElement.isNativeMethod()) {
                    stackTraceBuilder.append("(Native Method)");
                } else {
                    String fileName = traceElement.getFileName();
                    if (fileName == null) {
                        stackTraceBuilder.append("(Unknown Source)");
                    } else {
                        int lineNum = traceElement.getLineNumber();
                        stackTraceBuilder.append('(').append(fileName);
                        if (lineNum >= 0) {
                            stackTraceBuilder.append(':').append(lineNum);
                        }
                        stackTraceBuilder.append(')');
                    }
                }
                stackTraceBuilder.append("\r\n");
            }
        }
        return stackTraceBuilder.toString();
    }

    public static String methodChain(StackTraceElement[] stack) {
        // Joins the first four method names at most, each followed by $, e.g. frames run, call and
        // invoke give run$call$invoke$. A null or empty stack, or a null first frame, yields an
        // empty string.
        if (stack == null || stack.length == 0 || stack[0] == null) {
            return "";
        }

        String mReportMethodChain = null;

        shortStackBuilder.setLength(0);
        for (int i = 0; i < 4 && i < stack.length; ++i) {
            StackTraceElement element = stack[i];
            shortStackBuilder.append(element.getMethodName()).append("$");
        }

        mReportMethodChain = shortStackBuilder.toString();
        return mReportMethodChain;
    }

    /**
     * 查找指定名称的线程
     */
    public static Thread findThreadByName(String threadName) {
        // An empty name gives null, and the package name is answered with the main looper's
        // thread.
        if (TextUtils.isEmpty(threadName)) {
            return null;
        }

        if (threadName.equals(AppInfo.getPackageName())) {
            return Looper.getMainLooper().getThread();
        }

        ThreadGroup currentGroup = Thread.currentThread().getThreadGroup();
        if (currentGroup != null) {

            // Climbs to the root thread group so that enumerate covers threads of every group, not
            // only the caller's.
            for (ThreadGroup group = currentGroup.getParent(); group != null; group = group.getParent()) {
                currentGroup = group;
            }

            int nowActiveCount = currentGroup.activeCount();
            // The array is 1.5 times activeCount because threads can start between the count and
            // enumerate, and enumerate drops threads that do not fit. For example, 40 active
            // threads get room for 60.
            Thread[] lstThreads = new Thread[nowActiveCount
                    + nowActiveCount / 2];
            int retCount = currentGroup.enumerate(lstThreads, true);
            for (int i = 0; i < retCount; i++) {
                Thread currThreads = lstThreads[i];
                String currName = currThreads != null ? currThreads.getName() : null;
                // Matching is by prefix and the first hit in enumeration order wins, e.g. "pool"
                // matches "pool-1-thread-2".
                if (currName != null && currName.startsWith(threadName)) {
                    return currThreads;
                }
            }
        }

        return null;
    }

    private static String formatKb(long value) {
        // Divides by 1024 and keeps two decimals, e.g. 1536 gives "1.50". Callers pass PSS values
        // as they are and byte counts already divided by 1024, so both are scaled by 1024 once
        // more here.
        float baseValue = (float) value / 1024.0f;
        return String.format(Locale.US, "%.2f", baseValue);
    }

    @SuppressLint("ObsoleteSdkInt")
    public static String getSupportedAbis() {
        // From API 21 every supported ABI is listed in Arrays.toString form with brackets and
        // commas. Older releases report only CPU_ABI.
        if (Build.VERSION.SDK_INT >= 21) {
            return Arrays.toString(Build.SUPPORTED_ABIS);
        }
        return Build.CPU_ABI;
    }

    /*
     * 需要收集的扩展信息可以在这里添加
     */
    static final class AdditionalInfoTask implements Runnable {
        /**
         * The map being filled. reportTask passes a copy of the report map, so existing report
         * keys can be read here and new keys are added beside them.
         */
        private Map<String, String> additionalInfo;
        /**
         * Counted down at the end of run so that the thread waiting in reportTask can merge the
         * results.
         */
        private CountDownLatch doneLatch;

        AdditionalInfoTask(Map<String, String> mapInfo, CountDownLatch latch) {
            additionalInfo = mapInfo;
            doneLatch = latch;
        }

        @Override
        public final void run() {
            // A null map returns before the latch is counted down, so a waiter would only wake
            // when its own timeout ends.
            if (additionalInfo == null) {
                return;
            }

            try {
                boolean isNativeCrashType = false;
                if (additionalInfo.containsKey("crash_type") && "native".equals(additionalInfo.get
                        ("crash_type"))) {
                    isNativeCrashType = true;
                }

                boolean isFlutterCrashType = false;
                if (additionalInfo.containsKey("crash_type") && "flutter".equals
                        (additionalInfo.get("crash_type"))) {
                    isFlutterCrashType = true;
                }

                boolean isXCrashEnabled = CrashSwitch.xcrashEnabled;

                additionalInfo.put("xcrash", Boolean.toString(isXCrashEnabled));

                additionalInfo.put("sdk_version", CrashConfig.getSdkVersion());
                additionalInfo.put("package_name", AppInfo.getPackageName());
                additionalInfo.put("version_name", AppInfo.getVersionName());
                additionalInfo.put("crash_time", TimeUtils.formatDate(new Date(), "yyMMdd_HHmmss"));
                // Elapsed realtime minus the config's uid value is in milliseconds and is stored
                // as seconds.
                long boot = SystemClock.elapsedRealtime() - CrashConfig.getInstance().uid;
                additionalInfo.put("boot_offset", bootOffsetFormat.format(boot / 1000.0F));
                additionalInfo.put("is_bg", Boolean.toString(AppContext.isBackground()));
                // boot_flag is added only in the main process and only while BootReporter does not
                // report the app as booted. Otherwise the key is absent rather than false.
                if (ProcessUtils.isMainProcess(ProcessUtils.getProcessName()) && !BootReporter.isBooted()) {
                    additionalInfo.put("boot_flag", "true");
                }

                ActivityManager am = (ActivityManager) AppContext.getSystemService("activity");
                if (am != null) {
                    // Only the first returned task's activity count is recorded, and the key is
                    // absent when no task comes back.
                    List<ActivityManager.RunningTaskInfo> taskInfos = am.getRunningTasks(10);
                    if (taskInfos != null && taskInfos.size() > 0) {
                        ActivityManager.RunningTaskInfo taskInfo = taskInfos.get(0);
                        additionalInfo.put("activity_count",
                                String.valueOf(taskInfo.numActivities));
                    }

                    int pid = Process.myPid();
                    // Only the current process is queried, so the loop normally sees one entry;
                    // further entries would overwrite the same keys.
                    Debug.MemoryInfo[] pidMemInfo = am.getProcessMemoryInfo(new int[]{pid});
                    if (pidMemInfo != null) {
                        for (Debug.MemoryInfo info : pidMemInfo) {
                            additionalInfo.put("total_pss", formatKb(info.getTotalPss()));
                            additionalInfo.put("dalvik_pss", formatKb(info.dalvikPss));
                            additionalInfo.put("native_pss", formatKb(info.nativePss));
                            additionalInfo.put("other_pss", formatKb(info.otherPss));

                            // Graphics memory: summary stat on API 23+, otherwise summed from the
                            // hidden per-type private clean/dirty stats via reflection.
                            if (Build.VERSION.SDK_INT >= 23) {
                                // getMemoryStat returns the figure as a string, which is parsed
                                // here. A missing or non-numeric value throws and ends the whole
                                // collection in the outer catch.
                                long graphics = Long.valueOf(info.getMemoryStat("summary.graphics"));
                                String graphicsString = formatKb(graphics);
                                additionalInfo.put("graphics_pss", graphicsString);
                            } else if (Build.VERSION.SDK_INT >= 19) {
                                try {
                                    Class<?> debugClass = Class.forName("android.os.Debug$MemoryInfo");
                                    Method getOtherPrivateClean = debugClass.getDeclaredMethod("getOtherPrivateClean", int.class);
                                    Method getOtherPrivateDirty = debugClass.getDeclaredMethod("getOtherPrivateDirty", int.class);

                                    getOtherPrivateClean.setAccessible(true);
                                    getOtherPrivateDirty.setAccessible(true);

                                    // Each total is clean plus dirty for one type index. A
                                    // reflection failure is logged and leaves all four graphics
                                    // keys unset, while the rest of the collection continues.
                                    int glDevTotal = getOtherPrivateTotal(info, getOtherPrivateClean, getOtherPrivateDirty, TYPE_GL_DEV);
                                    int gfxTotal = getOtherPrivateTotal(info, getOtherPrivateClean, getOtherPrivateDirty, TYPE_GFX);
                                    int glTotal = getOtherPrivateTotal(info, getOtherPrivateClean, getOtherPrivateDirty, TYPE_GL);

                                    String graphics = formatKb(glDevTotal + gfxTotal + glTotal);
                                    additionalInfo.put("graphics_pss", graphics);
                                    additionalInfo.put("gl_dev_pss", formatKb(glDevTotal));
                                    additionalInfo.put("gfx_pss", formatKb(gfxTotal));
                                    additionalInfo.put("gl_pss", formatKb(glTotal));
                                } catch (Exception e) {
                                    android.util.Log.e(TAG, "reflect graphics pss error e :" + e.getLocalizedMessage());
                                }
                            }
                        }
                    }

                    ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
                    am.getMemoryInfo(memoryInfo);
                    if (Build.VERSION.SDK_INT >= 16) {
                        // totalMem and availMem are byte counts, so dividing here and again in
                        // formatKb scales twice, e.g. 4294967296 gives 4096.00. total_mem is
                        // written only from API 16.
                        additionalInfo.put("total_mem", formatKb(memoryInfo.totalMem / 1024L));
                    }
                    additionalInfo.put("avail_mem", formatKb(memoryInfo.availMem / 1024L));
                    additionalInfo.put("low_mem", String.valueOf(memoryInfo.lowMemory));
                }
                // Runtime and native heap byte counts get the same double scaling.
                String heap = formatKb(Runtime.getRuntime().totalMemory() / 1024L);
                additionalInfo.put("heap_size", heap);
                additionalInfo.put("free_size", formatKb(Runtime.getRuntime().freeMemory() / 1024L));
                additionalInfo.put("max_mem", formatKb(Runtime.getRuntime().maxMemory() / 1024L));
                additionalInfo.put("native_heap_size", formatKb(Debug.getNativeHeapSize() / 1024L));
                additionalInfo.put("native_heap_free", formatKb(Debug.getNativeHeapFreeSize() / 1024L));
                // When no activity is current, the placeholder NONE_ACTIVITY is stored so the key
                // is still written.
                Activity activity = AppContext.getCurrentActivity();
                if (activity != null) {
                    String actName = activity.getClass().getName();
                    additionalInfo.put("cur_activity", actName);
                } else {
                    additionalInfo.put("cur_activity", "NONE_ACTIVITY");
                }
                additionalInfo.put("process", ProcessUtils.getProcessName());
                additionalInfo.put("abi", getSupportedAbis());

                File libDir = new File(AppContext.getContext().getApplicationInfo().nativeLibraryDir);
                // lib_list pairs each file name in the native library directory with its size in
                // bytes, e.g. "liba.so 1024 libb.so 2048 " with a trailing space.
                additionalInfo.put("lib_list", describeLibraryFiles(libDir, libDir.list()));

                if (additionalInfo.containsKey("crash_exception_name")) {
                    String exceptionName = additionalInfo.get("crash_exception_name");
                    // The /proc scan runs only when the exception name is native or
                    // java.lang.UnsatisfiedLinkError.
                    if ("native".equals(exceptionName)
                            || "java.lang.UnsatisfiedLinkError".equals(exceptionName)) {
                        additionalInfo.put("unmapped_so", findUnmappedLibraries(libDir.list()));

                    }
                }

                //emulator check
                additionalInfo.put("is_emulator", Boolean.toString(BluetoothChecker.isBluetoothUnnamed()));

                //java日志
                if (CrashSwitch.LOGCAT_ENABLED) {
                    // Logcat is added only when the switch is on and collection returned text; an
                    // empty result leaves the key out.
                    String logs = LogcatCollector.collect();
                    if (!TextUtils.isEmpty(logs)) {
                        additionalInfo.put("logcat", logs);
                    }
                }

                // Every entry is written to the error log, including those copied from the
                // original report.
                for (Map.Entry<String, String> entry : additionalInfo.entrySet()) {
                    Log2.error(TAG, entry.getKey() + "=" + entry.getValue());
                }
            } catch (Throwable throwable) {
                Log2.error(TAG, "fill additionalMap error : " + throwable.getLocalizedMessage());
            }

            // This runs after the catch, so a failure part way through still releases reportTask
            // with whatever keys were added so far.
            doneLatch.countDown();
        }

        private static String describeLibraryFiles(File libDir, String[] libs) {
            // A null list, which File.list returns when the directory cannot be read, gives an
            // empty string.
            if (libs == null) {
                return "";
            }

            StringBuilder sb = ThreadLocalStringBuilder.getBuilder();

            for (String lib : libs) {
                sb.append(lib).append(' ');
                sb.append(new File(libDir, lib).length());
                sb.append(' ');
            }

            return sb.toString();
        }

        /**
         * Reads this process's memory map and keeps the text after the last space of each line
         * ending in .so, joining those paths with ; into one string. Each library name from the
         * native directory that occurs nowhere in that string is then listed. For example, a map
         * holding /a/liba.so and a directory with liba.so and libb.so give "libb.so;". Any read
         * failure yields an empty string.
         */
        private static String findUnmappedLibraries(String[] libs) {
            if (libs == null) {
                return "";
            }

            BufferedReader reader = null;
            try {
                String line;
                Set<String> mapsLibs = new HashSet<>();
                String mapsFileName = "/proc/" + Process.myPid() + "/maps";
                reader = new BufferedReader(new FileReader(mapsFileName));
                while ((line = reader.readLine()) != null) {
                    if (line.endsWith(".so")) {
                        mapsLibs.add(line.substring(line.lastIndexOf(" ") + 1));
                    }
                }
                StringBuilder sb = ThreadLocalStringBuilder.getBuilder();
                for (String mapsLib : mapsLibs) {
                    sb.append(mapsLib).append(";");
                }
                String mapsLibsStr = sb.toString();
                // The same builder is reused for the result, so it is cleared once the joined
                // string has been taken.
                sb.setLength(0);
                for (String lib : libs) {
                    // Substring matching means a name contained in a longer mapped path still
                    // counts as mapped.
                    if (!mapsLibsStr.contains(lib)) {
                        sb.append(lib).append(";");
                    }
                }
                return sb.toString();
            } catch (Throwable ignored) {
                // Ignored.
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (Throwable ignored) {
                        // Ignored.
                    }
                }
            }

            return "";
        }

        /**
         * Both reflected getters return int, which invoke boxes as Integer. Their sum is the
         * private memory for one type index.
         */
        private static int getOtherPrivateTotal(Debug.MemoryInfo info, Method getOtherPrivateClean,
                                                Method getOtherPrivateDirty, int type) throws Exception {
            return (Integer) getOtherPrivateClean.invoke(info, type) + (Integer) getOtherPrivateDirty.invoke(info, type);
        }
    }
}
