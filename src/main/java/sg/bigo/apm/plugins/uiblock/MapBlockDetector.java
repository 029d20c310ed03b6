/*
 * Groups sampled stack snapshots by their summarized trace and reports one BlockStat per distinct
 * trace. The sample delay is 80% of sampleIntervalMs, and the dump threshold equals
 * sampleIntervalMs. onSampled receives the base class's sample list. The first sample of each
 * trace is kept in a map and reported. Later samples with the same trace only stretch that kept
 * sample's blockTime.
 */
package sg.bigo.apm.plugins.uiblock;

import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class MapBlockDetector extends StackSampler {
    /**
     * Cleared at the start of each multi-sample onSampled call. Its key is the summarized stack,
     * so later samples with equal summaries fold into the first one.
     */
    private final Map<String, BlockStat> blockStatsByTrace;

    public MapBlockDetector(Looper looper, BlockConfig config, int sampleSeconds) {
        super(looper, config, 1500);
        blockStatsByTrace = new HashMap<>();
    }

    @Override
    protected final int getFirstSampleDelayMs() {
        return (int) (sampleIntervalMs * 0.8f);
    }

    @Override
    protected final int getSampleDelayMs() {
        return getFirstSampleDelayMs();
    }

    @Override
    protected final int getDumpThresholdMs() {
        return sampleIntervalMs;
    }

    @Override
    protected final void onSampled(ArrayList<BlockStat> blockStats) {
        int size = blockStats.size();
        if (size == 0) return;
        // With one sample there is no earlier sample to measure against, so the whole interval is
        // charged to it.
        if (size == 1) {
            BlockStat blockStat = blockStats.get(0);
            blockStat.blockTime = sampleIntervalMs;
            reportBlock(blockStat);
            // The reported sample leaves the caller's list, as first occurrences do in the loop
            // below.
            blockStats.remove(blockStat);
            return;
        }

        long start = 0L;
        blockStatsByTrace.clear();

        Iterator<BlockStat> iterator = blockStats.iterator();
        while (iterator.hasNext()) {
            BlockStat stat = iterator.next();
            StackTraceElement[] stackTraceElements = stat.stackTraceElements;

            stat.blockTime = stat.recordTime - start;

            String stackString = summarizeStack(stackTraceElements);
            BlockStat item = blockStatsByTrace.get(stackString);
            if (item == null) {
                if (start == 0L) {
                    start = stat.recordTime - getFirstSampleDelayMs();
                } else {
                    start = stat.recordTime - getFirstSampleDelayMs();
                }
                stat.blockTime = stat.recordTime - start;
                blockStatsByTrace.put(stackString, stat);
                // First occurrences move out of the caller's list into the map. Repeated samples
                // stay in the list.
                iterator.remove();
                continue;
            }
            // Measures from the kept sample's estimated start to the latest repeat. For example,
            // with a 1200 ms delay, kept at 10000 and repeated at 12400, this gives 12400 - 8800 =
            // 3600.
            item.blockTime = stat.recordTime - (item.recordTime - getFirstSampleDelayMs());
            item.isANR = stat.isANR;
        }

        for (BlockStat value : blockStatsByTrace.values()) {
            reportBlock(value);
        }
    }
}
