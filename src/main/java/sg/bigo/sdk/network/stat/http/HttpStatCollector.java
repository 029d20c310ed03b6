/*
 * Aggregates HTTP request outcomes into per-key counters and hands them to a listener in batches.
 * addStat drops a record unless the app is visible or foreground. Otherwise it takes a copy and
 * does the counting on the daemon handler thread, keyed by stat type, network type and both
 * addresses. The map is flushed at once when it holds 5 units or one unit reaches 127 requests.
 * Otherwise a task posted three minutes after the first pending record flushes it, and going to
 * the background also posts a flush. flushStats lets each unit calculate its summary, passes a
 * list of the values, then clears the map.
 */
package sg.bigo.sdk.network.stat.http;

import android.content.Context;
import android.text.TextUtils;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import sg.bigo.log.Logger;
import sg.bigo.svcapi.stat.httpstat.HttpStatListener;
import sg.bigo.svcapi.stat.httpstat.HttpStatRecord;
import sg.bigo.svcapi.stat.httpstat.HttpStatUnit;
import sg.bigo.svcapi.util.DaemonHandlers;
import sg.bigo.svcapi.util.SystemInfoUtils;

public final class HttpStatCollector {
    /**
     * Status codes carried by records that got no reply, telling which stage failed.
     */
    public static final int ERR_OTHER = 1000;
    public static final int ERR_DNS = 1001;
    public static final int ERR_CONNECT = 1002;
    public static final int ERR_SSL = 1003;
    public static final int ERR_TOKEN_FIRST = 1004;
    public static final int ERR_TOKEN_SECOND = 1005;
    public static final int ERR_READ_BODY = 1006;

    /**
     * Upper bounds, in ms, of the latency buckets for replied requests.
     */
    public static final int LATENCY_FAST_MS = 200;
    public static final int LATENCY_MEDIUM_MS = 500;
    public static final int LATENCY_SLOW_MS = 2000;

    private static final String TAG = "HttpStatCollector";

    private static final int MAX_PENDING_UNITS = 5;
    private static final int MAX_UNIT_COUNT = 127;
    private static final int DELAY_MINUTES = 3;

    boolean foreground;
    HttpStatListener reporter;
    private boolean visible;

    /**
     * True while flushTask is posted, so addStat does not post it again.
     */
    boolean flushScheduled = false;
    Runnable flushTask = new Runnable() {
        @Override
        public void run() {
            flushStats();
        }
    };

    ConcurrentHashMap<String, HttpStatUnit> statUnits =
            new ConcurrentHashMap<String, HttpStatUnit>();

    static final class SingletonHolder {
        static HttpStatCollector INSTANCE = new HttpStatCollector();

        private SingletonHolder() {
        }
    }

    private HttpStatCollector() {
    }

    public static HttpStatCollector getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void setReporter(HttpStatListener reporter) {
        this.reporter = reporter;
    }

    public void addStat(final Context context, final HttpStatRecord stat) {
        if (!this.visible && !this.foreground) {
            Logger.info(TAG, "addStat return for mForegound is false.");
            return;
        }

        // Counting runs later on the daemon handler, using the object that copy returns.
        final HttpStatRecord copy = stat.copy();
        DaemonHandlers.getDaemonHandler().post(new Runnable() {
            @Override
            public void run() {
                int netType = SystemInfoUtils.getNetworkType(context);
                // Units are grouped by type, network and the unsigned client and server addresses.
                String key = copy.statType + "_" + netType + "_"
                        + (copy.clientIp & 0xFFFFFFFFL) + "_" + (copy.serverIp & 0xFFFFFFFFL);

                HttpStatUnit unit = statUnits.get(key);
                if (unit == null) {
                    unit = new HttpStatUnit();
                    unit.uri = copy.statType;
                    unit.net = (byte) netType;
                    unit.c_ip = copy.clientIp;
                    unit.s_ip = copy.serverIp;
                    statUnits.put(key, unit);
                }

                // Every record counts in c_total, and a replied one also lands in one latency
                // bucket; for example 350 ms goes to mTotalB and 2500 ms to mTotalD.
                unit.c_total += 1;
                if (!copy.bodyReadFinished) {
                    unit.c_total_noreply++;
                } else if (copy.duration <= LATENCY_FAST_MS) {
                    unit.mTotalA.add((int) copy.duration);
                } else if (copy.duration <= LATENCY_MEDIUM_MS) {
                    unit.mTotalB.add((int) copy.duration);
                } else if (copy.duration <= LATENCY_SLOW_MS) {
                    unit.mTotalC.add((int) copy.duration);
                } else {
                    unit.mTotalD.add((int) copy.duration);
                }

                // Token counters nest: tried, then connected, then a 200 reply with the body read.
                if (copy.hasUpdateToken) {
                    unit.c_total_req_token++;
                    if (copy.hasConnected) {
                        unit.c_total_req_token_suc++;
                        if (copy.bodyReadFinished && copy.statusCode == 200) {
                            unit.c_reply_200_req_token++;
                        }
                    }
                }

                if (copy.hasRetry) {
                    unit.c_total_retry++;
                    if (copy.bodyReadFinished) {
                        unit.c_total_retry_suc++;
                    }
                }

                if (copy.isJsonProtoInvalid) {
                    unit.c_invaild_reply++;
                }

                // Unreplied records are split by error code; a code outside these seven adds to
                // none of these counters.
                if (!copy.bodyReadFinished) {
                    if (copy.statusCode == ERR_READ_BODY) {
                        unit.c_noreply_readbody_err++;
                        // Read-body and other errors keep the exception class name when it is not
                        // empty.
                        if (!TextUtils.isEmpty(copy.exceptionClassName)) {
                            unit.addNoReplyOtherCode(copy.exceptionClassName);
                        }
                    } else if (copy.statusCode == ERR_DNS) {
                        unit.c_noreply_dns_err++;
                    } else if (copy.statusCode == ERR_CONNECT) {
                        unit.c_noreply_connect_err++;
                    } else if (copy.statusCode == ERR_SSL) {
                        unit.c_noreply_ssl_err++;
                    } else if (copy.statusCode == ERR_TOKEN_FIRST
                            || copy.statusCode == ERR_TOKEN_SECOND) {
                        unit.c_noreply_token_err++;
                    } else if (copy.statusCode == ERR_OTHER) {
                        unit.c_noreply_other_err++;
                        if (!TextUtils.isEmpty(copy.exceptionClassName)) {
                            unit.addNoReplyOtherCode(copy.exceptionClassName);
                        }
                    }
                } else {
                    // A replied request adds its protocol error code whatever its HTTP status.
                    if (copy.statusCode == 200) {
                        unit.c_reply_200++;
                    } else {
                        unit.addNot200ReplyCode(copy.statusCode);
                    }
                    unit.addProtoReplyErrCode(copy.protoErrCode);
                }

                unit.addHostName(copy.hostName);

                // Flush at once when too many units or requests piled up, else within a few minutes.
                if (statUnits.size() >= MAX_PENDING_UNITS || unit.c_total >= MAX_UNIT_COUNT) {
                    // Cancels the delayed flush, since this call empties the map now.
                    if (flushScheduled) {
                        DaemonHandlers.getDaemonHandler().removeCallbacks(flushTask);
                    }
                    flushStats();
                } else if (!flushScheduled) {
                    // Example: with 2 units and 10 requests, the first record posts a flush three
                    // minutes ahead, and later records join that batch until it runs.
                    flushScheduled = true;
                    DaemonHandlers.getDaemonHandler().postDelayed(flushTask,
                            TimeUnit.MINUTES.toMillis(DELAY_MINUTES));
                }
            }
        });
    }

    /**
     * Only the move to background triggers a flush, and only with units waiting; a posted delayed
     * flush is replaced by an immediate post.
     */
    public void setForeground(boolean foreground) {
        this.foreground = foreground;
        if (foreground || statUnits.size() <= 0) {
            return;
        }

        if (flushScheduled) {
            DaemonHandlers.getDaemonHandler().removeCallbacks(flushTask);
        }
        flushScheduled = true;
        DaemonHandlers.getDaemonHandler().post(flushTask);
    }

    private void setVisible(boolean isVisible) {
        this.visible = isVisible;
    }

    /**
     * Clears the flag first so the next addStat can schedule again; with no listener the units are
     * still discarded.
     */
    private void flushStats() {
        flushScheduled = false;
        if (statUnits.size() <= 0) {
            return;
        }

        // Each unit summarizes its buckets before the values are copied into the list for the
        // listener.
        for (String key : ((AbstractMap<String, HttpStatUnit>) statUnits).keySet()) {
            statUnits.get(key).calculate();
        }

        if (reporter != null) {
            reporter.onUpdate(new ArrayList<HttpStatUnit>(statUnits.values()));
        }

        statUnits.clear();
    }
}
