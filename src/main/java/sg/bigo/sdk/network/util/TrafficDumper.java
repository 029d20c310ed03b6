/*
 * Keeps a byte total and per-key uplink and downlink byte counts in an eagerly created singleton.
 * dumpTraffic writes them as one Log2 info message under TRAFFIC_TAG, then resets them.
 */
package sg.bigo.sdk.network.util;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import sg.bigo.log.Log2;

public final class TrafficDumper {
    public static final String TRAFFIC_TAG = "lorlator-net-traffic";
    private static final int DUMP_THRESHOLD_BYTES = 20480;
    private static TrafficDumper instance = new TrafficDumper();
    private static final int PACKET_SIZE = 1400;
    private HashMap<Integer, Integer> downlinkBytes = new HashMap<>();
    private AtomicInteger totalBytes = new AtomicInteger(0);
    private HashMap<Integer, Integer> uplinkBytes = new HashMap<>();

    private static TrafficDumper getInstance() {
        return instance;
    }

    private void dumpTraffic() {
        // getAndSet reads and zeroes the total in one atomic step, so the header shows the bytes
        // counted since the previous dump.
        int total = this.totalBytes.getAndSet(0);
        StringBuilder sb = new StringBuilder();
        sb.append("===== dump network traffic:" + total + " bytes =====\n");
        sb.append("== uplink ==\n");
        for (Map.Entry<Integer, Integer> entry : this.uplinkBytes.entrySet()) {
            int suri = entry.getKey().intValue();
            sb.append("( ");
            // Each key is printed as its upper bits and its low byte: key 4660 shows as "( 18 << 8
            // | 52 ) -> ...B", since 18 * 256 + 52 = 4660.
            sb.append(suri >> 8);
            sb.append(" << 8 | ");
            sb.append(suri & 255);
            sb.append(" ) -> ");
            sb.append(entry.getValue());
            sb.append("B\n");
        }
        sb.append("== downlink ==\n");
        for (Map.Entry<Integer, Integer> entry2 : this.downlinkBytes.entrySet()) {
            int suri = entry2.getKey().intValue();
            sb.append("( ");
            sb.append(suri >> 8);
            sb.append(" << 8 | ");
            sb.append(suri & 255);
            sb.append(" ) -> ");
            sb.append(entry2.getValue());
            sb.append("B\n");
        }
        sb.append("==============================================\n");
        Log2.info(TRAFFIC_TAG, sb.toString());
        // The maps are cleared only after logging, so the next dump starts from empty per-key
        // counts.
        this.uplinkBytes.clear();
        this.downlinkBytes.clear();
        new StringBuilder("### dump traffic to log file:").append(total);
    }
}
