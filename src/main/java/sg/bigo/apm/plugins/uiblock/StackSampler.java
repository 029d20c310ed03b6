/*
 * Samples a looper thread's stack on a dedicated handler thread while a window opened by start and
 * closed by stop is active. start hands a pooled list and the start offset to the sampler thread
 * in MSG_START. MSG_SAMPLE then adds a BlockStat to that list after getFirstSampleDelayMs, and
 * again every getSampleDelayMs. stop, or a window reaching 5000 ms, sends MSG_END, which passes
 * the list to onSampled when the window exceeds getDumpThresholdMs. A 5000 ms window also starts
 * MSG_ANR_CHECK polling, and reportBlock filters, enriches and dispatches block events to
 * UIBlockMonitor.
 */
package sg.bigo.apm.plugins.uiblock;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import sg.bigo.apm.APM;
import sg.bigo.apm.base.MonitorEvent;
import sg.bigo.apm.common.AppUtils;
import sg.bigo.apm.common.CompressUtil;
import sg.bigo.apm.common.MapUtil;
import sg.bigo.apm.common.ObjectPools;
import sg.bigo.apm.common.ProcessNames;
import sg.bigo.apm.plugins.uiblock.memory.MemoryInfo;

import xcrash.TombstoneParser;

/**
 * 基于时间及采样数量获取栈, 分析耗时.
 */
public abstract class StackSampler implements Handler.Callback {

    private static final String TAG = "AbstractStackSampler";

    /**
     * START, END and SAMPLE carry the window's sample list in obj; only the ANR check may arrive
     * without one.
     */
    private static final int MSG_START = 1;
    private static final int MSG_END = 2;
    private static final int MSG_SAMPLE = 3;

    /**
     * 检测主线程是否已经ANR
     */
    private static final int MSG_ANR_CHECK = 4;
    /**
     * 用于采集堆栈的线程
     */
    private final HandlerThread samplerThread;
    /**
     * 采集堆栈线程对应的Handler
     */
    private final Handler handler;

    /**
     * Supplies the release upload threshold that reportBlock applies.
     */
    private final BlockConfig config;

    /**
     * 当前的looper
     */
    private final Looper looper;

    /**
     * start takes lists from this pool, and recycleList returns emptied lists to it.
     */
    private ObjectPools.Pool<ArrayList<BlockStat>> listPool = new ObjectPools.SynchronizedPool<>(16);
    /**
     * Touched only on the sampler thread: true from MSG_START until MSG_END. Once it is false,
     * MSG_SAMPLE stops rescheduling.
     */
    private boolean sampling = false;
    /**
     * Set by start and stop on the caller's thread. BlockCollector reads it to decide whether a
     * window is open.
     */
    boolean active = false;
    /**
     * Milliseconds from startTime to the latest start, sent as arg1 so that samples can measure
     * elapsed window time.
     */
    private int startOffset = 0;
    /**
     * The list handed out by start is kept here so stop can send the same object in its END
     * message.
     */
    private Object sampleList;
    /**
     * Sampler creation time on elapsedRealtime; window times are offsets from it, cast to int
     * milliseconds.
     */
    protected long startTime;

    final int sampleIntervalMs;

    /**
     * Starts the sampler thread at once, and its handler routes every message to handleMessage.
     */
    StackSampler(Looper looper, BlockConfig config, int sampleIntervalMs) {
        this.looper = looper;
        this.config = config;
        this.sampleIntervalMs = sampleIntervalMs;
        samplerThread = new HandlerThread("stack-sampler");
        samplerThread.start();
        handler = new Handler(samplerThread.getLooper(), this);
        startTime = SystemClock.elapsedRealtime();
    }

    /**
     * Returns a pooled list, or a new one sized for 12 samples.
     */
    private ArrayList<BlockStat> obtainList() {
        ArrayList<BlockStat> list = listPool.acquire();
        return list == null ? new ArrayList<BlockStat>(12) : list;
    }

    /**
     * Each stat goes back to the BlockStat pool before the emptied list returns to the list pool.
     */
    private void recycleList(ArrayList<BlockStat> list) {
        if (list.size() > 0) {
            for (Iterator<BlockStat> it = list.iterator(); it.hasNext(); ) {
                BlockStat stat = it.next();
                stat.recycle();
                it.remove();
            }
        }
        listPool.release(list);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Any message other than MSG_ANR_CHECK that has no list is dropped.
        if (msg.obj == null && msg.what != MSG_ANR_CHECK) {
            Log.w(TAG, "message't obj is null");
            return true;
        }

        switch (msg.what) {
            case MSG_START:
                // A second START while a window is open is ignored.
                if (sampling) {
                    return true;
                }
                sampling = true;
                // A new window cancels ANR polling left from an earlier one.
                handler.removeMessages(MSG_ANR_CHECK);
                // The copy keeps obj and arg1, so every sample of this window adds to the same
                // list and measures from the same start.
                Message message = Message.obtain(msg);
                message.what = MSG_SAMPLE;
                handler.sendMessageDelayed(message, getFirstSampleDelayMs());
                break;
            case MSG_END:
                if (!sampling) {
                    return true;
                }
                sampling = false;
                // removeMessages with an object matches by identity, so only this window's pending
                // samples are cancelled. The same goes for duplicate ENDs, such as one from stop
                // queued behind the END sent on ANR.
                handler.removeMessages(MSG_SAMPLE, msg.obj);
                handler.removeMessages(MSG_END, msg.obj);
                final ArrayList<BlockStat> samples = (ArrayList<BlockStat>) msg.obj;
                // From stop, arg2 is the time since start; from the ANR path, it is the elapsed
                // time at the last sample.
                final int blockTime = msg.arg2;
                // Long windows are analysed on the shared executor so the sampler thread stays
                // free. The list and its stats are recycled as soon as onSampled returns.
                if (blockTime > getDumpThresholdMs()) {
                    sg.bigo.apm.common.APMExecutor.INSTANCE.getScheduledExecutorService().execute(new Runnable() {
                        @Override
                        public void run() {
                            // sample result get !!!
                            onSampled(samples);
                            recycleList(samples);
                        }
                    });
                } else {
                    recycleList(samples);
                }
                break;
            case MSG_SAMPLE:
                if (!sampling) {
                    return true;
                }
                Thread thread = looper.getThread();
                BlockStat sample = BlockStat.obtain();
                sample.activity = AppUtils.getCurrentActivityName();
                sample.stackTraceElements = thread.getStackTrace();
                sample.threadState = thread.getState().name();
                sample.recordTime = SystemClock.elapsedRealtime();
                // Elapsed window time. For example, startTime 1000 and a start at 6000 give arg1
                // 5000; a sample at 11200 then gives now 5200, which marks an ANR.
                int now = (int) (SystemClock.elapsedRealtime() - startTime - msg.arg1);
                // 判断是否触发ANR
                boolean isANR = now >= 5000;
                if (isANR) {
                    sample.isANR = true;
                }
                ((ArrayList) msg.obj).add(sample);
                // An ANR ends the window at once, with now as its length, and begins polling for
                // the system's ANR record. Otherwise the next sample is scheduled.
                Message copy = Message.obtain(msg);
                if (isANR) {
                    copy.what = MSG_END;
                    copy.arg2 = now;
                    handler.sendMessage(copy);
                    handler.sendEmptyMessage(MSG_ANR_CHECK);
                } else {
                    copy.what = MSG_SAMPLE;
                    handler.sendMessageDelayed(copy, getSampleDelayMs());
                }
                break;
            case MSG_ANR_CHECK:
                // Polling repeats every second until reportAnrs returns true, or until a new START
                // cancels it.
                boolean isAnr = reportAnrs();
                if (!isAnr) {
                    msg.getTarget().sendEmptyMessageDelayed(MSG_ANR_CHECK, 1000L);
                }
                break;

            default:
                break;
        }

        return true;
    }

    private boolean reportAnrs() {
        // When xcrash.m.a() returns true, polling stops without querying the system.
        if (xcrash.m.a()) {
            return true;
        }

        // An empty process name also stops polling, since no entry could be matched.
        if (!TextUtils.isEmpty(ProcessNames.getProcessName())) {
            ActivityManager am = (ActivityManager) AppUtils.getSystemService(Context.ACTIVITY_SERVICE);

            // The platform returns null when no process is in an error state; that is the only
            // case that keeps polling.
            List<ActivityManager.ProcessErrorStateInfo> processes = am.getProcessesInErrorState();

            if (processes != null) {
                for (ActivityManager.ProcessErrorStateInfo info : processes) {
                    if (info != null && !TextUtils.isEmpty(info.processName)) {
                        // Prefix match, so process names that extend this one, such as
                        // "name:remote", also match.
                        if (info.processName.startsWith(ProcessNames.getProcessName())) {
                            if (info.condition == ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING) {
                                // ANR BUG Report : ANRStat
                                ANRStat anrMsgStat = new ANRStat();
                                anrMsgStat.process = info.processName;
                                anrMsgStat.shortMessage = info.shortMsg;
                                anrMsgStat.longMessage = info.longMsg;
                                anrMsgStat.tag = info.tag;
                                // Each NOT_RESPONDING entry becomes its own ANRStat with the main
                                // thread's current stack.
                                anrMsgStat.isBackground = !AppUtils.isForeground();
                                Thread thread = Looper.getMainLooper().getThread();
                                anrMsgStat.stackTraceElements = thread.getStackTrace();
                                anrMsgStat.threadState = thread.getState().name();
                                dispatchEvent(anrMsgStat);
                            }
                        }
                    }
                }
                // Any non-null list ends polling, even when none of its entries belong to this
                // process.
                return true;
            }
            return false;
        }
        return true;
    }

    public final boolean isActive() {
        return active;
    }

    /**
     * The active flag keeps calls paired. A second start before stop is ignored.
     */
    public final void start() {
        if (active) {
            return;
        }
        active = true;
        Message message = Message.obtain();
        message.what = MSG_START;
        // Acquires directly from listPool, falling back to a new 12-slot list when the pool is
        // empty.
        ArrayList<BlockStat> sampleList = listPool.acquire();
        message.obj = sampleList == null ? new ArrayList<>(12) : sampleList;
        // 由主线程传过来具体开始时间
        startOffset = (int) (SystemClock.elapsedRealtime() - startTime);
        message.arg1 = startOffset;
        this.sampleList = message.obj;
        // 采样线程获得采样信息
        handler.sendMessage(message);
    }

    /**
     * Does nothing unless start opened a window. The END reuses sampleList so that the sampler
     * thread can cancel that window's samples by identity.
     */
    public final void stop() {
        if (!active) {
            return;
        }
        active = false;
        Message message = Message.obtain();
        message.what = MSG_END;
        // arg2 is the window length in ms since the matching start.
        message.arg2 = (int) (SystemClock.elapsedRealtime() - startOffset - startTime);
        message.obj = sampleList;
        handler.sendMessage(message);
    }

    protected abstract int getFirstSampleDelayMs();

    protected abstract int getSampleDelayMs();

    /**
     * Windows at or below this length are recycled without calling onSampled.
     */
    protected abstract int getDumpThresholdMs();

    /**
     * Called on the shared executor with the window's samples; the list and its stats are recycled
     * right after it returns.
     */
    protected abstract void onSampled(ArrayList<BlockStat> sampleStats);

    protected final int getSampleIntervalMs() {
        return sampleIntervalMs;
    }

    /**
     * Drops, in this order: null stats, anything while a debugger is attached, blocks shorter than
     * the release upload threshold, and stats that shouldIgnore rejects.
     */
    protected final void reportBlock(BlockStat blockStat) {
        if (blockStat == null || Debug.isDebuggerConnected()) {
            return;
        }

        if (blockStat.blockTime < config.getReleaseUploadThreshold()) {
            return;
        }
        if (blockStat.shouldIgnore()) {
            return;
        }

        // Memory info is gathered only outside lite mode and only when the thread was blocked or
        // waiting. It is joined as key:value pairs, each followed by a comma.
        if (!APM.get().getSettings().isLiteMode() && blockStat.threadState != null
                && isBlockingState(blockStat.threadState)) {
            Map<String, String> memInfo = MemoryInfo.getMemInfo();
            StringBuilder builder = new StringBuilder(128);
            for (String key : memInfo.keySet()) {
                builder.append(key);
                builder.append(":");
                builder.append(memInfo.get(key));
                builder.append(",");
            }
            blockStat.memInfo = builder.toString();
        }

        // A dump is attempted when xcrash.m.a() returns true and either full monitoring is on or
        // an ANR sample's top frame is native. It runs on its own thread so that the caller does
        // not wait for it.
        if (xcrash.m.a() && (APM.get().getSettings().isFullMonitorEnabled()
                || (blockStat.isANR && blockStat.isBlockedInNativeMethod()))) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final long startTime = SystemClock.elapsedRealtime();
                    // The callback delivers the dump: the "other threads" section becomes the
                    // compressed trace, tag 1 marks success, and traceTime is measured from this
                    // thread's start.
                    boolean success = xcrash.m.a(new xcrash.ICrashCallback() {
                        @Override
                        public void onCrash(String logPath, String emergency) throws Exception {
                            Log.w(TAG, "xCrash receive dumpCallback callback, path: " + logPath);
                            long now = SystemClock.elapsedRealtime();
                            Map<String, String> logInfo = TombstoneParser.parse(logPath, emergency);
                            long cost = SystemClock.elapsedRealtime() - now;
                            new StringBuilder().append("xCrash parse tomb file cost time ").append(cost);
                            // 重要 : 获取到完整日志
                            String block_trace = logInfo.get("other threads");
                            blockStat.trace = CompressUtil.compressToBase64(block_trace);
                            blockStat.blockDumpTAG = 1;
                            blockStat.traceTime = SystemClock.elapsedRealtime() - startTime;
                            dispatchEvent(blockStat);// 数据打到下层
                            // Tombstones are kept in dev mode and deleted otherwise.
                            if (!APM.get().getSettings().isDevMode()) {
                                xcrash.TombstoneManager.deleteTombstone(new File(logPath));
                            }
                        }
                    });
                    // A false return dispatches the stat without a trace, tagged 2.
                    if (!success) {
                        Log.w(TAG, "XCrash.dumpTrace failed");
                        blockStat.blockDumpTAG = 2;
                        dispatchEvent(blockStat);
                    }
                }
            }, "Thread-DumpStack").start();
        } else {
            // Without a dump, the stat is dispatched at once, tagged 0.
            blockStat.blockDumpTAG = 0;
            dispatchEvent(blockStat);
        }
    }

    /**
     * 分发采集好的数据
     *
     * @param event 采集好的数据
     */
    private static void dispatchEvent(MonitorEvent event) {
        // Events go only to the registered UIBlockMonitor; when there is none, they are dropped.
        UIBlockMonitor blockMonitor = APM.get().getPlugin(UIBlockMonitor.class);
        if (blockMonitor != null) {
            blockMonitor.onEvent(event);
        }
    }

    /**
     * Same memory filter as reportBlock, but the map is formatted by MapUtil.mapToString.
     */
    private void fillMemInfo(BlockStat stat) {
        if (APM.get().getSettings().isLiteMode()) {
            return;
        }
        if (stat.threadState == null || !isBlockingState(stat.threadState)) {
            return;
        }

        Map<String, String> memInfo = MemoryInfo.getMemInfo();
        stat.memInfo = MapUtil.mapToString(memInfo);
    }

    /**
     * Matches the names stored from Thread.getState().name(), which equal the enum's toString.
     */
    private static boolean isBlockingState(String threadState) {
        return threadState.equals(Thread.State.BLOCKED.toString())
                || threadState.equals(Thread.State.TIMED_WAITING.toString())
                || threadState.equals(Thread.State.WAITING.toString());
    }

    private final int frameLimit = 4;
    private final StringBuilder nameBuilder = new StringBuilder(64);

    /**
     * Concatenates the method names of at most the first four frames, with no separators. For
     * example, frames run, loop, main, invoke, foo give "runloopmaininvoke". A null stack gives an
     * empty string, and the shared builder is reset on each call.
     */
    protected final String summarizeStack(StackTraceElement[] stackTraces) {
        if (stackTraces == null) {
            return "";
        }
        nameBuilder.setLength(0);
        for (int i = 0; i < stackTraces.length && i != frameLimit; i++) {
            nameBuilder.append(stackTraces[i].getMethodName());
        }
        return nameBuilder.toString();
    }
}
