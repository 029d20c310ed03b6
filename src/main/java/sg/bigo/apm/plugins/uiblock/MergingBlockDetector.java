/*
 * Reports a block when the same summarized stack appears in enough consecutive samples. The dump
 * threshold is 1.5 × sampleIntervalMs, the sample delay is 0.2 × threshold, and the first delay is
 * twice that. For example, an interval of 1000 gives 1500, 300 and 600. onSampled walks the list
 * in order and tracks the current run of equal stacks. It reports the last sample of each long
 * enough run and then removes the reported samples from the caller's list.
 */
package sg.bigo.apm.plugins.uiblock;

import android.os.Looper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class MergingBlockDetector extends StackSampler {
    private final List<BlockStat> blockStats;

    public MergingBlockDetector(Looper looper, BlockConfig config, int sampleSeconds) {
        super(looper, config, 1000);
        blockStats = new ArrayList<>();
    }

    @Override
    protected final int getFirstSampleDelayMs() {
        return getSampleDelayMs() * 2;
    }

    @Override
    protected final int getSampleDelayMs() {
        return (int) (getDumpThresholdMs() * 0.2f);
    }

    @Override
    protected final int getDumpThresholdMs() {
        return (int) (sampleIntervalMs * 1.5f);
    }

    @Override
    protected final void onSampled(ArrayList<BlockStat> blockStats) {
        // Minimum run length: with an interval of 1000 and a delay of 300, integer division gives
        // 3.
        int repeatedWatermark = sampleIntervalMs / getSampleDelayMs();

        int repeatedTime = 0;
        long start = 0L;

        String prefixKey = null;
        BlockStat prefix = null;

        this.blockStats.clear();
        for (BlockStat stat : blockStats) {
            String stackString = summarizeStack(stat.stackTraceElements);
            if (!stackString.equals(prefixKey)) {
                if (repeatedTime >= repeatedWatermark && prefix != null) {
                    prefix.blockTime = prefix.recordTime - start;
                    reportBlock(prefix);
                    this.blockStats.add(prefix);
                }
                // A run's start is its first sample's time minus one delay, or two delays for the
                // very first run. For example, A@1000, A@1300, A@1600 with a 300 ms delay gives
                // start 400, and A@1600 is reported with blockTime 1200.
                start = start == 0L ? stat.recordTime - getSampleDelayMs() * 2 : stat.recordTime - getSampleDelayMs();
                prefixKey = stackString;
                repeatedTime = 1;
                prefix = stat;
            } else {
                repeatedTime++;
                prefix = stat;
            }
        }

        // The final run has no following different stack to close it, so it is checked here.
        if (repeatedTime >= repeatedWatermark && prefix != null) {
            prefix.blockTime = prefix.recordTime - start;
            reportBlock(prefix);
            this.blockStats.add(prefix);
        }

        if (!this.blockStats.isEmpty()) {
            // Reported samples were collected in input order, so one pass matching the head by
            // identity removes them all.
            Iterator<BlockStat> iterator = blockStats.iterator();
            while (iterator.hasNext()) {
                BlockStat cursor = iterator.next();
                if (cursor == this.blockStats.get(0)) {
                    iterator.remove();
                    this.blockStats.remove(0);
                    if (this.blockStats.isEmpty()) break;
                }
            }
        }
    }
}
