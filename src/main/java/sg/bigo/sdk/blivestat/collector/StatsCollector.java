/*
 * Aggregates per-URL request results into MetricStats buckets and sends them as one batch through
 * StatManager.reportAlarm. record finds or creates the bucket and stamps the time of the first
 * record since the last send. While the app is in the foreground, record also schedules a flush
 * one minute later. flush turns every bucket into a string map, empties the map and reports the
 * list. A broadcast receiver posts work to TaskScheduler's thread: logout and kickoff send at
 * once, going to background cancels the pending send, and coming back resumes the minute count.
 */
package sg.bigo.sdk.blivestat.collector;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;

import sg.bigo.sdk.blivestat.StatManager;
import sg.bigo.sdk.blivestat.TaskScheduler;
import sg.bigo.sdk.blivestat.device.ActionConstants;

/**
 * 按 metric 汇总耗时统计, 合并后以 050101040 上报, 每个 metric 一项:
 * metric type countSum countA countB countC countD avgA avgB avgC avgD nolinkd code_xxx
 */
public final class StatsCollector {
    private static final long FLUSH_DELAY_MS = 60000*1;//一分钟上报一次
    private static final String METRIC_CODE = "050101040";
    /**
     * Keyed by the url passed to record and emptied by every flush.
     */
    public Map<String, MetricStats> metrics = new HashMap<>();
    //记录最早的一条上报时刻
    public long firstRecordTime;
    //正在等待发送
    ScheduledFuture flushTask = null;
    /**
     * While true, record still stores data but schedules no flush, so records pile up until the
     * foreground broadcast arrives.
     */
    public  boolean inBackground;
    private StatManager sender;//发送统计

    public StatsCollector(Context context, StatManager sender) {
        this.sender = sender;
        inBackground = false;
        // Each action is the package name plus an ActionConstants suffix; for example, package
        // com.example.app listens for com.example.app.action.KICKOFF.
        String prefix = context.getPackageName();
        //注册 action
        String becomeForegroundAction = prefix + ActionConstants.ACTION_BECOME_FOREGROUND;
        String enterBackgroundAction = prefix + ActionConstants.ACTION_ENTER_BACKGROUND;
        String localLogoutAction = prefix + ActionConstants.ACTION_LOCAL_LOGOUT;
        String kickoffAction = prefix + ActionConstants.ACTION_KICKOFF;

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(localLogoutAction);
        intentFilter.addAction(kickoffAction);
        intentFilter.addAction(becomeForegroundAction);
        intentFilter.addAction(enterBackgroundAction);
        BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, final Intent intent) {
                // onReceive runs on the main thread; the work is posted to the scheduler thread,
                // where flush tasks also run, so broadcast handling and timed flushes never
                // interleave.
                TaskScheduler.schedule(new Runnable() {

                    @Override
                    public void run() {
                        // Logout and kickoff send whatever has been collected right away instead
                        // of waiting for the timer.
                        if (localLogoutAction.equalsIgnoreCase(intent.getAction()) || kickoffAction.equalsIgnoreCase(intent.getAction())) {
                            cancelAndFlush();
                        } else if (becomeForegroundAction.equalsIgnoreCase(intent.getAction())) {
                            onBecomeForeground();
                        } else if (enterBackgroundAction.equalsIgnoreCase(intent.getAction())) {
                            onEnterBackground();
                        }
                    }
                });

            }
        };
        context.registerReceiver(broadcastReceiver, intentFilter);
    }

    private void cancelAndFlush() {
        cancelFlush();
        flush();
    }


    private void onBecomeForeground() {
        inBackground = false;
        if (metrics.isEmpty()) {
            return;
        }
        // firstRecordTime is zero after each flush, so only data recorded since then counts.
        // Example: first record at 10,000 ms and foreground at 40,000 ms gives elapse 30,000 and a
        // flush in 30,000 ms. Foreground at 75,000 ms gives 65,000, at least the one-minute delay,
        // so it flushes now.
        if (firstRecordTime != 0) {
            long elapse = SystemClock.elapsedRealtime() - firstRecordTime;
            if (elapse >= FLUSH_DELAY_MS) {
                flush();
            } else {
                scheduleFlush(FLUSH_DELAY_MS - elapse);
            }
        }
    }

    private void onEnterBackground() {
        inBackground = true;
        // Only the timer is cancelled; collected metrics stay in memory until the next flush.
        cancelFlush();
    }

    /**
     * 增加一条新纪录
     */
    public final void record(String url, String type,
                             boolean netOk, int costMs,
                             String code, boolean isDNS) {
        // A bucket is created the first time a url is seen.
        MetricStats m = metrics.get(url);
        if (m == null) {
            m = new MetricStats();
            metrics.put(url, m);
        }
        // Elapsed-realtime milliseconds; 0 means nothing has been recorded since the last flush,
        // which resets it to 0.
        if (firstRecordTime == 0) {
            firstRecordTime = SystemClock.elapsedRealtime();
        }
        m.update(url, type, netOk, costMs, code, isDNS);
        // Every foreground record asks for a flush a minute out, but scheduleFlush keeps an
        // existing task, so the send happens one minute after the first record of the batch.
        if(!inBackground){
            scheduleFlush(FLUSH_DELAY_MS);
        }
    }

    public void scheduleFlush(long delay) {
        // A pending task is kept, not replaced, so later calls never push the send back.
        if(flushTask!=null)return;
        flushTask = TaskScheduler.scheduleDelayed(new Runnable() {
            @Override
            public void run() {
                // Cleared before flushing so that records arriving afterwards can schedule the
                // next send.
                flushTask = null;
                flush();
            }
        }, delay);
    }

    void cancelFlush(){
        TaskScheduler.cancel(flushTask);
        flushTask = null;
    }
    void flush() {
        // Reset even when there is nothing to send, so the next record starts a fresh minute.
        firstRecordTime = 0;
        if (metrics.isEmpty()) {
            return;
        }
        Collection<MetricStats> values = metrics.values();
        List<Map<String, String>> metricMapList = new ArrayList<>();
        for (MetricStats metricStats : values) {
            metricMapList.add(metricStats.toMap());
        }
        // The maps are built before clearing, so the list holds a snapshot, with one entry per
        // metric in a single report.
        metrics.clear();
        sender.reportAlarm(METRIC_CODE, metricMapList);
    }

    /**
     * Running totals for one url; metric and type hold the values passed in the latest update.
     */
    public static final class MetricStats {
        public String metric;
        public String type;
        public int countSum = 0;
        public int countA = 0;
        public int countB = 0;
        public int countC = 0;
        public int countD = 0;

        public int sumA = 0;
        public int sumB = 0;
        public int sumC = 0;
        public int sumD = 0;

        public int noLinkCount = 0;

        public Map<String, Integer> codeCounts = new HashMap<>();

        private MetricStats() {
        }

        public final void update(String metric, String type, boolean netOk, int costMs, String code, boolean isDNS) {
            this.metric = metric;
            this.type = type;

            // countSum counts every call. A failure not marked as DNS also adds to noLinkCount.
            // Failures stop at the return, so status codes and timings count successful calls
            // only.
            countSum++;
            if (!netOk && !isDNS) noLinkCount++;
            if (!netOk) return;
            //状态码
            if (!TextUtils.isEmpty(code)) {
                // For example, code "404" increments the entry "code_404", which toMap later emits
                // as its own key.
                String key = "code_" + code;
                Integer v = codeCounts.get(key);
                if (v == null) {
                    codeCounts.put("code_" + code, 1);
                } else {
                    codeCounts.put(key, v + 1);
                }
            }
            //按耗时分档: A 0-200ms, B 200-500ms, C 500-2000ms, D 其余
            if (costMs >= 0 && costMs <= 200){
                // Upper bounds are inclusive: 200 ms goes to A, 201 and 500 go to B, 2000 goes to
                // C, and 2001 or any negative cost goes to D.
                countA++;
                sumA += costMs;
            }else if (costMs > 200 && costMs <= 500){
                countB++;
                sumB += costMs;
            }else if (costMs > 500 && costMs <= 2000){
                countC++;
                sumC += costMs;
            }else{
                countD++;
                sumD += costMs;
            }
        }

        public final Map<String, String> toMap() {
            Map<String, String> map = new HashMap<>();
            map.put("metric", metric);
            map.put("type", type);
            map.put("countSum", String.valueOf(countSum));
            map.put("countA", String.valueOf(countA));
            map.put("countB", String.valueOf(countB));
            map.put("countC", String.valueOf(countC));
            map.put("countD", String.valueOf(countD));

            // Averages use integer division and give 0 for an empty bucket; for example, sumB 701
            // over countB 2 reports 350.
            map.put("avgA", String.valueOf(countA ==0?0: sumA / countA));
            map.put("avgB", String.valueOf(countB ==0?0: sumB / countB));
            map.put("avgC", String.valueOf(countC ==0?0: sumC / countC));
            map.put("avgD", String.valueOf(countD ==0?0: sumD / countD));

            map.put("nolinkd", String.valueOf(noLinkCount));

            // Each status code count is added under its code_ key, so the number of entries in the
            // map varies.
            for (Map.Entry<String, Integer> entry : codeCounts.entrySet()) {
                map.put(entry.getKey(), entry.getValue().toString());
            }
            return map;
        }
    }
}
