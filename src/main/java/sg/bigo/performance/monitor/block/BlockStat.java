/*
 * Describes one UI block event (duration, thread state, stack, trace) and reuses instances through
 * a pool of 16 via obtain and recycle. shouldIgnore drops blocks below PerfConfig.blockThreshold
 * and stacks whose tag shows an idle or vsync-waiting main thread, and toMap turns the event into
 * string fields for the "UIBlock" log group. The tag is the method names of the top stack frames
 * joined by '$', with the frame count picked from the top frame's class and method. Stack and tag
 * text are built in two static StringBuilders that every instance and thread shares.
 */
package sg.bigo.performance.monitor.block;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import sg.bigo.performance.PerfConfig;
import sg.bigo.performance.util.PerfUtils;
import sg.bigo.apm.common.BlockHashGenerator;
import sg.bigo.apm.common.ObjectPools;
import sg.bigo.performance.base.MonitorEvent;

/**
 * 卡顿描述
 */
public class BlockStat extends MonitorEvent {

    public static BlockStat obtain(){
        BlockStat stat = POOLS.acquire();
        // An empty pool yields a fresh instance; a pooled one keeps whatever recycle did not
        // reset.
        return stat == null ? new BlockStat() : stat;
    }

    private static ObjectPools.Pool<BlockStat> POOLS;

    // 日志组名"UIBlock"
    @Override
    protected String getTitle() {
        return "UIBlock";
    }

    static {
        POOLS = new ObjectPools.SimplePool<>(16);
    }

    /**
     * Only the stack, tag and trace are reset; blockTime, activity, threadState, traceTime,
     * recordTime and isANR carry over to the next obtain.
     */
    public void recycle(){
        stackTraceElements = null;
        // Resetting to "" makes shouldIgnore compute a new tag from the next event's stack.
        hashTag = "";
        trace = "";
        POOLS.release(this);
    }

    public long blockTime; //卡顿时间
    public String hashTag;
    public String activity;
    public String threadState;
    public StackTraceElement[] stackTraceElements;
    public String trace;
    public long traceTime;
    public long recordTime;

    public boolean isANR = false; //是否为ANR

    private static final transient StringBuilder mStackBuilder = new StringBuilder(1024);
    private static final transient StringBuilder mHashBuilder = new StringBuilder(128);

    public boolean shouldIgnore() {

        // The threshold check comes first, so short blocks never pay for tag generation.
        if (blockTime < PerfConfig.blockThreshold) {
            return true;
        }

        // The tag is computed once and stored in the field, so a later toMap reuses it; an empty
        // result (null or empty stack) is itself treated as ignorable below.
        if (TextUtils.isEmpty(hashTag)) {
            hashTag = getHashTag(stackTraceElements);
        }

        // 忽略主线程空闲(nativePollOnce)和等待Vsync
        return TextUtils.isEmpty(hashTag) || hashTag.contains("nativePollOnce") || hashTag.contains("nativeScheduleVsync");
    }

    public boolean isBlockedInNativeMethod() {
        // Only the innermost frame, index 0, is checked.
        if (stackTraceElements != null)
            return stackTraceElements[0].isNativeMethod();
        else return false;
    }

    public boolean isBlockedByMMKV() {
        // This is exact equality with the string "MMKV", not a suffix or package match.
        if (stackTraceElements != null && stackTraceElements[0].getClassName() != null)
            return stackTraceElements[0].getClassName().equals("MMKV");
        else return false;
    }

    public String getStackTrace() {
        return getStackTrace(stackTraceElements);
    }

    public static String getStackTrace(StackTraceElement[] stackTraceElements){
        // Each frame becomes Class.method(File:line) followed by CRLF; a null array gives "".
        mStackBuilder.setLength(0);
        if (stackTraceElements != null){
            for (StackTraceElement ste : stackTraceElements) {
                mStackBuilder.append(ste.getClassName());
                mStackBuilder.append('.');
                mStackBuilder.append(ste.getMethodName());
                if (ste.isNativeMethod()) {
                    mStackBuilder.append("(Native Method)");
                } else {
                    String fileName = ste.getFileName();
                    // With a file name but a negative line the colon is omitted, e.g. file
                    // "A.java", line -1 gives "(A.java)".
                    if (fileName == null) {
                        mStackBuilder.append("(Unknown Source)");
                    } else {
                        int line = ste.getLineNumber();
                        mStackBuilder.append('(');
                        mStackBuilder.append(fileName);
                        if (line >= 0) {
                            mStackBuilder.append(':');
                            mStackBuilder.append(line);
                        }
                        mStackBuilder.append(')');
                    }
                }
                mStackBuilder.append("\r\n");
            }
        }
        return mStackBuilder.toString();
    }


    public Map<String, String> toMap() {
        Map<String, String> p = new HashMap<>();

        mStackBuilder.setLength(0);

        p.put("time_cost", String.valueOf(blockTime));
        p.put("thread_state", threadState);
        p.put("anr_tag", String.valueOf(isANR));
        p.put("block_stack", getStackTrace(stackTraceElements));
        // When no tag is cached it is computed for the map but not stored in hashTag.
        p.put("block_tag", TextUtils.isEmpty(hashTag) ? getHashTag(stackTraceElements) : hashTag);
        // The page is read from PerfUtils at the moment the map is built.
        p.put("block_page", PerfUtils.currentPage());
        p.put("block_trace", trace);
        p.put("block_trace_cost", String.valueOf(traceTime));
        return p;
    }

    public static String getHashTag(StackTraceElement[] stackTraceElements) {
        return sDefaultHashGenerator.generate(stackTraceElements);
    }

    private static final transient BlockHashGenerator sDefaultHashGenerator = new BlockHashGenerator() {

        private static final String NATIVE_LOAD_TAG = "nativeLoad";
        private static final String LOAD_LIBRARY_TAG = "loadLibrary0";
        private static final String RUNTIME_DO_LOAD_TAG = "Runtime.doLoad";
        private static final String BINDER_TRANSACT_TAG = "android.os.BinderProxy.transactNative";
        private static final String XLOG_WRITE_TAG = "Xlog.logWrite2";
        private static final String OBJECT_WAIT_TAG = "java.lang.Object.wait";
        private static final String POSIX_PREFIX_TAG = "libcore.io.Posix.";

        private static final String ASSET_OPEN_XML_TAG = "AssetManager.openXmlBlockAsset";
        private static final String POSIX_FSYNC_TAG = "libcore.io.Posix.fsync";

        @Override
        public String generate(StackTraceElement[] stackTraceElements) {
            // Returning "" here is what makes shouldIgnore discard events without a usable top
            // frame.
            if (stackTraceElements == null || stackTraceElements.length == 0 || stackTraceElements[0] == null){
                return "";
            }
            StackTraceElement target = stackTraceElements[0];
            // The string passed as className is "Class.method" of the top frame, so the tags below
            // can match either part.
            int depth = depthFor(target.getClassName() + "." + target.getMethodName());
            mHashBuilder.setLength(0);
            // The loop also stops at the array end, e.g. depth 4 on a 3-frame stack yields
            // "a$b$c$".
            for (int k = 0; k < depth && k < stackTraceElements.length; k++) {
                StackTraceElement ste = stackTraceElements[k];
                // Only method names enter the tag, so frames from different classes with equal
                // method names hash alike.
                mHashBuilder.append(ste.getMethodName()).append("$");
            }
            return mHashBuilder.toString();
        }

        private int depthFor(String className) {
            if (!TextUtils.isEmpty(className)) {
                // The first matching branch wins. The POSIX branch excludes fsync so that
                // "libcore.io.Posix.read" gives 6 while "libcore.io.Posix.fsync" falls through to
                // 11.
                if (className.contains(NATIVE_LOAD_TAG)
                        || className.contains(LOAD_LIBRARY_TAG)
                        || className.contains(RUNTIME_DO_LOAD_TAG)) {
                    // so加载，收集前9级
                    return 9;
                } else if (className.contains(BINDER_TRANSACT_TAG)) {
                    // Binder#transact，截取5级
                    return 5;
                } else if (className.contains(XLOG_WRITE_TAG)) {
                    // Xlog#logWrite2，收集到第7级
                    return 7;
                } else if (className.contains(OBJECT_WAIT_TAG)) {
                    return 13;
                } else if (className.contains(POSIX_PREFIX_TAG) && !className.contains(POSIX_FSYNC_TAG)) {
                    // 收集POSIX调用的嵌套深度
                    return 6;
                } else if (className.contains(ASSET_OPEN_XML_TAG)) {
                    return 10;
                } else if (className.contains(POSIX_FSYNC_TAG)) {
                    return 11;
                }
            }
            // Any other top frame, or an empty name, uses the 4 innermost frames.
            return 4;
        }
    };

}
