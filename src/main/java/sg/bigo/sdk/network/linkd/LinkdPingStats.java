/*
 * Measures linkd ping round trips separately for TCP and UDP. Each sent ping id is stored with its
 * send time, a matching reply turns the difference into a latency sample, and a three-sample
 * rolling average per transport holds the result. The ping, reset and preferred-average methods
 * are synchronized on the instance, so sends and replies may come from different threads.
 */
package sg.bigo.sdk.network.linkd;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Linkd TCP/UDP 延时统计，用 3 次滑动窗口计算平均延时。
 */
public final class LinkdPingStats {
    private static final int WINDOW_SIZE = 3;
    private static final String LOG_TAG = "lorlator-net-linkd";
    RollingAverage tcpAverage = new RollingAverage(WINDOW_SIZE);
    /**
     * Pending ids and send times are parallel lists, where the same index in each belongs to the
     * same ping, so both must always be removed together.
     */
    private ArrayList<Integer> tcpPendingIds = new ArrayList();
    private ArrayList<Integer> tcpSentTimes = new ArrayList();
    RollingAverage udpAverage = new RollingAverage(WINDOW_SIZE);
    private ArrayList<Integer> udpPendingIds = new ArrayList();
    private ArrayList<Integer> udpSentTimes = new ArrayList();

    /**
     * 滑动窗口类，用于计算平均延时
     */
    static final class RollingAverage {
        int average;
        /**
         * The window length and the sample array are both three entries.
         */
        private int windowSize = 3;
        int sum;
        int index;
        boolean filled;
        int[] samples = new int[3];

        public RollingAverage(int size) {
        }

        public final int getAverage() {
            return this.average;
        }

        /**
         * Once the window is full, the oldest sample is subtracted before it is overwritten;
         * before that the sum is divided by the count so far. Example: 30, 60, 90 give averages
         * 30, 45, 60, and a fourth sample of 120 replaces 30 for 270/3 = 90. Integer division
         * drops remainders.
         */
        public final void addSample(int sample) {
            if (this.filled) {
                this.sum -= this.samples[this.index];
            }
            this.samples[this.index] = sample;
            this.sum += sample;
            this.index = (this.index + 1) % this.windowSize;
            if (!this.filled && this.index == 0) {
                this.filled = true;
            }
            if (this.filled) {
                this.average = this.sum / this.windowSize;
            } else {
                this.average = this.sum / this.index;
            }
        }

        public final void reset() {
            this.average = 0;
            this.sum = 0;
            this.index = 0;
            this.filled = false;
            Arrays.fill(this.samples, 0);
        }
    }

    public final synchronized void onTcpPingSent(int pingId) {
        if (pingId != 0) {
            // When more than three pings are pending, the oldest is dropped first, so at most four
            // stay waiting. A reply to a dropped ping is ignored.
            if (this.tcpPendingIds.size() > WINDOW_SIZE) {
                this.tcpPendingIds.remove(0);
                this.tcpSentTimes.remove(0);
            }
            this.tcpPendingIds.add(pingId);
            // Send times are elapsedRealtime cut to int milliseconds, and the reply subtracts a
            // value cut the same way.
            this.tcpSentTimes.add((int) SystemClock.elapsedRealtime());
        }
    }

    public final synchronized void onTcpPingReply(int replyId) {
        // Id 0 and ids that are not pending are ignored.
        if (replyId != 0) {
            int now = (int) SystemClock.elapsedRealtime();
            int index = this.tcpPendingIds.indexOf(replyId);
            if (index >= 0) {
                this.tcpPendingIds.remove(index);
                int sent = this.tcpSentTimes.remove(index);
                int latency = now - sent;
                // Latencies of zero or less are discarded and never enter the average.
                if (latency > 0) {
                    this.tcpAverage.addSample(latency);
                    new StringBuilder("TCP ping ts=").append(latency).append(" avgTs=").append(this.tcpAverage.average);
                }
            }
        }
    }

    public final synchronized void onUdpPingSent(int pingId) {
        if (pingId != 0) {
            if (this.udpPendingIds.size() > WINDOW_SIZE) {
                this.udpPendingIds.remove(0);
                this.udpSentTimes.remove(0);
            }
            this.udpPendingIds.add(pingId);
            this.udpSentTimes.add((int) SystemClock.elapsedRealtime());
        }
    }

    public final synchronized void onUdpPingReply(int replyId) {
        if (replyId != 0) {
            int now = (int) SystemClock.elapsedRealtime();
            int index = this.udpPendingIds.indexOf(replyId);
            if (index >= 0) {
                this.udpPendingIds.remove(index);
                int sent = this.udpSentTimes.remove(index);
                int latency = now - sent;
                if (latency > 0) {
                    this.udpAverage.addSample(latency);
                    new StringBuilder("UDP ping ts=").append(latency).append(" avgTs=").append(this.udpAverage.average);
                }
            }
        }
    }

    /**
     * Only UDP has a reset; TCP samples persist.
     */
    public final synchronized void resetUdpStats() {
        this.udpAverage.reset();
        this.udpPendingIds.clear();
        this.udpSentTimes.clear();
    }

    // getPreferredAverage 返回 UDP 延时（如果可用），否则 fallback TCP
    public final synchronized int getPreferredAverage() {
        // An average of 0 means no UDP sample has arrived, or they were reset, so the TCP average
        // is used instead.
        if (this.udpAverage.average != 0) {
            return this.udpAverage.average;
        }
        return this.tcpAverage.average;
    }

    public final int getTcpAverage() {
        return this.tcpAverage.average;
    }
}
