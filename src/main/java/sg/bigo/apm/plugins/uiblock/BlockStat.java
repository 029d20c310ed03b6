/*
 * One sampled main-thread stack with its timing, thread state, page and optional dump trace, drawn
 * from a shared pool. StackSampler obtains one per sample and recycles it along with its list.
 * shouldIgnore filters samples whose hash tag is empty or lies in looper or vsync waits, and toMap
 * flattens the fields into upload keys.
 */
package sg.bigo.apm.plugins.uiblock;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import sg.bigo.apm.APM;
import sg.bigo.apm.base.MapSerializable;
import sg.bigo.apm.base.MonitorEvent;
import sg.bigo.apm.common.AppUtils;
import sg.bigo.apm.common.ObjectPools;
import sg.bigo.apm.common.StackTraceUtilsKt;

/**
 * UI卡顿每一次采集到的数据
 */
public class BlockStat extends MonitorEvent implements MapSerializable {

    public StackTraceElement[] stackTraceElements;
    public boolean isANR = false;
    public long blockTime;
    public String threadState;
    public String activity;
    /** 采样的调用栈生成的hashTag */
    public String hashTag;
    public String trace;
    public long traceTime;
    public String memInfo = "";

    /**
     * 0 表示"正常"或者"不需要搞dump"
     * 1 表示"经过dump,获取到了卡顿时刻的完整堆栈";
     * 2 表示"尝试dump,但是dump失败,没有获取到完整堆栈"
     */
    public int blockDumpTAG = 0;

    public long recordTime;

    private static ObjectPools.Pool<BlockStat> POOLS = new ObjectPools.SynchronizedPool<>(16);

    public static BlockStat obtain() {
        BlockStat blockStat = POOLS.acquire();
        // An empty pool yields null, in which case a new instance is created; the pool holds up to
        // 16.
        return blockStat == null ? new BlockStat() : blockStat;
    }

    /**
     * Clears only the stack, page, tag and trace. isANR, memInfo, blockDumpTAG and the timings
     * keep their values until the next owner sets them.
     */
    public void recycle() {
        stackTraceElements = null;
        activity = "";
        hashTag = "";
        trace = "";
        POOLS.release(this);
    }

    /**
     * 满足下面两种情况中的一种 , 则忽略此次卡顿 :
     * 1. StackTrace 为空.
     * 2. 在 nativePollOnce 或 nativeScheduleVsync 上 block.
     */
    public boolean shouldIgnore() {
        if (TextUtils.isEmpty(hashTag)) {
            // The computed tag is cached in hashTag, so toMap and later calls reuse it.
            hashTag = getHashTag(stackTraceElements);
        }
        return TextUtils.isEmpty(hashTag)
                || hashTag.contains("nativePollOnce")
                || hashTag.contains("nativeScheduleVsync");
    }

    /**
     * 主线程是否卡在Native调用中
     */
    public boolean isBlockedInNativeMethod() {
        // Looks only at the top frame, index 0, which is the method the thread was executing when
        // sampled.
        return stackTraceElements != null && stackTraceElements[0].isNativeMethod();
    }

    /**
     * 主线程是否卡在MMKV引擎调用中，方法栈是 MMKV 类 ；
     * @return boolean  true: 是  false: 不是
     */
    public boolean isBlockedByMMKV() {
        if (stackTraceElements != null && stackTraceElements[0].getClassName() != null ) {
            // Compares the top frame's class name with the exact string "MMKV".
            return stackTraceElements[0].getClassName().equals("MMKV");
        }
        return false;
    }

    public String getStackTrace() {
        return StackTraceUtilsKt.getStackTrace(stackTraceElements);
    }

    @Override
    public Map<String, String> toMap() {
        HashMap<String, String> params = new HashMap<>();
        params.put("time_cost", String.valueOf(blockTime));
        params.put("thread_state", threadState);
        params.put("anr_tag", String.valueOf(isANR));
        params.put("block_stack", StackTraceUtilsKt.getStackTrace(stackTraceElements));
        // Same fallback as shouldIgnore: the tag is computed when none was cached.
        params.put("block_tag", TextUtils.isEmpty(hashTag) ? getHashTag(stackTraceElements) : hashTag);
        // A sample without a recorded page falls back to the Activity name current at upload time.
        params.put("block_page", !TextUtils.isEmpty(activity) ? activity : AppUtils.getCurrentActivityName());
        params.put("block_trace", trace);
        params.put("block_dump_tag", String.valueOf(blockDumpTAG));
        params.put("block_trace_cost", String.valueOf(traceTime));
        // reportBlock fills memInfo only for blocking thread states outside lite mode; otherwise
        // the key is absent.
        if (!TextUtils.isEmpty(memInfo)) {
            params.put("block_mem_info", memInfo);
        }
        if (APM.isInitialized()) {
            params.put("java_crashed", String.valueOf(APM.get().getStatus().isJavaCrashed()));
            params.put("native_crashed", String.valueOf(APM.get().getStatus().isNativeCrashed()));
        }
        return params;
    }

    public static String getHashTag(StackTraceElement[] stackTraceElements) {
        return StackTraceUtilsKt.getHashTag(stackTraceElements);
    }

    @Override
    public String getTitle() {
        return "UIBlock";
    }

}
