/*
 * Checks that HttpStatCollector passes records added while set to the foreground to its reporter
 * as units once the daemon handler's queued work has run.
 */
package sg.bigo.sdk.network.stat.http;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import sg.bigo.svcapi.stat.httpstat.HttpStatListener;
import sg.bigo.svcapi.stat.httpstat.HttpStatRecord;
import sg.bigo.svcapi.stat.httpstat.HttpStatUnit;
import sg.bigo.svcapi.util.DaemonHandlers;

/** A flush hands the units it built to the reporter. */
@RunWith(RobolectricTestRunner.class)
public class HttpStatCollectorTest {

    @Test
    public void flushHandsUnitsToReporter() {
        final List<HttpStatUnit> got = new ArrayList<>();
        HttpStatCollector collector = HttpStatCollector.getInstance();
        collector.setReporter(new HttpStatListener() {
            public void onUpdate(List<HttpStatUnit> units) {
                got.addAll(units);
            }
        });
        collector.setForeground(true);
        // Five distinct units flush at once.
        for (int i = 0; i < 5; i++) {
            HttpStatRecord record = new HttpStatRecord();
            // Each record gets a different statType, so none can be merged with another and five
            // records must come out as five units.
            record.statType = "type" + i;
            collector.addStat(RuntimeEnvironment.getApplication(), record);
        }
        // Robolectric keeps work posted to the daemon looper queued until idle() runs it, so the
        // count is read only after the flush has happened.
        shadowOf(DaemonHandlers.getDaemonHandler().getLooper()).idle();
        assertEquals(5, got.size());
    }
}
