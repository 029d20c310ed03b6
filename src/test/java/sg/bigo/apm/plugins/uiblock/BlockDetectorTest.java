package sg.bigo.apm.plugins.uiblock;

import static org.junit.Assert.assertEquals;

import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * How the UI block detectors turn a window of main-thread stack samples into blocks: which samples
 * are reported, with what block time, and which are left in the sample list.
 */
@RunWith(RobolectricTestRunner.class)
public class BlockDetectorTest {

    private static BlockConfig config() {
        BlockConfig.Builder b = new BlockConfig.Builder();
        // Keeps reportBlock from dispatching, so only the detectors' own work is observed.
        b.setReleaseUploadThreshold(Integer.MAX_VALUE);
        return b.build();
    }

    private static BlockStat sample(String topMethod, long recordTime) {
        BlockStat s = new BlockStat();
        s.stackTraceElements = new StackTraceElement[]{
                new StackTraceElement("Main", topMethod, "Main.java", 1),
                new StackTraceElement("Looper", "loop", "Looper.java", 2)};
        s.recordTime = recordTime;
        return s;
    }

    @Test
    public void mergingDetectorReportsRunsOfAtLeastThreeEqualStacks() {
        // The monitor picks this detector above API 22: interval 1000, sample delay 300.
        MergingBlockDetector detector = new MergingBlockDetector(Looper.getMainLooper(), config(), 1000);
        BlockStat a1 = sample("a", 1000), a2 = sample("a", 1300), a3 = sample("a", 1600);
        BlockStat b1 = sample("b", 1900);
        BlockStat c1 = sample("c", 2200), c2 = sample("c", 2500), c3 = sample("c", 2800);
        ArrayList<BlockStat> samples = new ArrayList<>(Arrays.asList(a1, a2, a3, b1, c1, c2, c3));

        detector.onSampled(samples);

        // First run starts two delays before its first sample, later runs one delay before.
        assertEquals(1600 - (1000 - 600), a3.blockTime);
        assertEquals(2800 - (2200 - 300), c3.blockTime);
        assertEquals(0, b1.blockTime);
        assertEquals(Arrays.asList(a1, a2, b1, c1, c2), samples);
    }

    @Test
    public void mergingDetectorIgnoresShortRuns() {
        MergingBlockDetector detector = new MergingBlockDetector(Looper.getMainLooper(), config(), 1000);
        BlockStat a1 = sample("a", 1000), a2 = sample("a", 1300), b1 = sample("b", 1600);
        ArrayList<BlockStat> samples = new ArrayList<>(Arrays.asList(a1, a2, b1));

        detector.onSampled(samples);

        assertEquals(3, samples.size());
        assertEquals(0, a2.blockTime);
    }

    @Test
    public void mapDetectorTimesAStackThatReturnsFromItsOwnFirstSample() {
        MapBlockDetector detector = new MapBlockDetector(Looper.getMainLooper(), config(), 1500);
        BlockStat a1 = sample("a", 2000), b1 = sample("b", 3200), a2 = sample("a", 4400);
        ArrayList<BlockStat> samples = new ArrayList<>(Arrays.asList(a1, b1, a2));

        detector.onSampled(samples);

        // a blocked from one delay before its first sample to its last, b's sample in between.
        assertEquals(4400 - (2000 - 1200), a1.blockTime);
        assertEquals(1200, b1.blockTime);
    }

    @Test
    public void mapDetectorKeepsOneBlockPerStack() {
        // Used at API 22 and below: interval 1500, delay 1200.
        MapBlockDetector detector = new MapBlockDetector(Looper.getMainLooper(), config(), 1500);
        BlockStat a1 = sample("a", 2000), a2 = sample("a", 3200), b1 = sample("b", 4400);
        a2.isANR = true;
        ArrayList<BlockStat> samples = new ArrayList<>(Arrays.asList(a1, a2, b1));

        detector.onSampled(samples);

        assertEquals(3200 - (2000 - 1200), a1.blockTime);
        assertEquals(true, a1.isANR);
        assertEquals(1200, b1.blockTime);
        assertEquals(Arrays.asList(a2), samples);

        BlockStat lone = sample("z", 9000);
        ArrayList<BlockStat> single = new ArrayList<>(Arrays.asList(lone));
        detector.onSampled(single);
        assertEquals(1500, lone.blockTime);
        assertEquals(0, single.size());
    }
}
