/*
 * An IntentService that handles queued intents one at a time on its worker thread. A
 * statistic-report intent is handled first, before any binding check: it logs the event, and
 * CUSTOM reports are capped per day by a counter kept in SharedPreferences. After that, any action
 * proceeds only when YYGlobals reports it is bound. The empty-server action then blocks the worker
 * for up to RUN_EMPTY_TIME. onCreate calls YYGlobals.bound before intents are delivered, and the
 * static trigger methods start the service while catching any failure to do so.
 */
package com.yy.huanju.fgservice;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.yy.huanju.outlets.YYGlobals;
import com.yy.huanju.util.Log;

public class FgWorkService extends IntentService {

    public FgWorkService() {
        super("hello-fg-svc");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        String action = intent.getAction();
        if (ACTION_REPORT_HIIDO_STATISTIC.equals(action)) {
            String type = intent.getStringExtra(EXTRA_TYPE);
            String event = intent.getStringExtra(EXTRA_EVENT);
            String content = intent.getStringExtra(EXTRA_CONTENT);
            // A report needs both a type and an event. Content may be empty, and an unknown type
            // is ignored.
            if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(event)) {
                if (REPORT_TYPE_CUSTOM.equals(type)) {
                    // Only CUSTOM reports count against the daily limit, while TIMES reports are
                    // always logged.
                    if (checkDailyLimit()) {
                        Log.i(TAG, "Hiido " + REPORT_TYPE_CUSTOM + " " + event + ": " + content);
                    }
                } else if (REPORT_TYPE_TIMES.equals(type)) {
                    Log.i(TAG, "Hiido " + REPORT_TYPE_TIMES + " " + event + ": " + content);
                }
            }
        }

        boolean isBoundYYGlobals = YYGlobals.isBound();
        Log.i(TAG, "FgWorkService#handle action:" + action
                + ",YYSvc bound?" + isBoundYYGlobals);
        // Actions after this point need the global binding. Without it the intent is dropped after
        // the log line.
        if (!isBoundYYGlobals) {
            return;
        }

        if (ACTION_EMPTY_SERVER.equals(action)) {
            waitRunEmpty();
        }

        Log.i(TAG, "FgWorkService#execution done:" + action);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG_LIFECYCLE, "#FgWorkService.onCreate()");
        YYGlobals.bound(getApplicationContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG_LIFECYCLE, "#FgWorkService.onDestroy()");
    }

    /**
     * Packs day and count into one long stored as day * dayInMs + count, where days are counted
     * from the epoch. For example, at nowMs = 3*86400000 + 5000 with nothing stored (0), the day 0
     * differs from 3, so the method stores 3*86400000 + 1 and returns true. Later calls that day
     * store counts 2 and 3, and the call that finds count 3 returns false. The count restarts on
     * the next day.
     */
    private boolean checkDailyLimit() {
        final int dailyLimit = 3;
        final long dayInMs = 24 * 60 * 60 * 1000;
        SharedPreferences preferences = getSharedPreferences(PREF_HIIDO_STATISTIC, Context.MODE_PRIVATE);

        long lastTakePartInMs = preferences.getLong(PREF_DAILY_LIMIT, 0L);
        long nowMs = System.currentTimeMillis();
        long lastDate = lastTakePartInMs / dayInMs;
        long nowDate = nowMs / dayInMs;
        long lastCount = lastTakePartInMs % dayInMs;
        if (lastDate != nowDate) {
            preferences.edit().putLong(PREF_DAILY_LIMIT, nowDate * dayInMs + 1).apply();
        } else if (lastCount < dailyLimit) {
            preferences.edit().putLong(PREF_DAILY_LIMIT, nowDate * dayInMs + lastCount + 1).apply();
        } else {
            return false;
        }

        return true;
    }

    /**
     * Holds the worker thread, and so this intent's processing, for up to RUN_EMPTY_TIME. An
     * interrupt ends the wait early and is only printed.
     */
    private void waitRunEmpty() {
        synchronized (this) {
            try {
                wait(RUN_EMPTY_TIME);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Any exception from startService is logged and swallowed, so callers never see a failed
     * start.
     */
    private static void startServiceQuietly(Context context, Intent intent) {
        try {
            context.startService(intent);
        } catch (Exception e) {
            Log.e(TAG, "startServiceQuietly failed", e);
        }
    }

    public static void triggerEmptyServer(Context context) {
        Intent intent = new Intent(context, FgWorkService.class);
        intent.setAction(ACTION_EMPTY_SERVER);
        startServiceQuietly(context, intent);
    }


    /**
     * The intent carries only the action. In onHandleIntent it passes the binding check and
     * reaches the final log.
     */
    public static void triggerFetchSvrConfig(Context context) {
        Intent intent = new Intent(context, FgWorkService.class);
        intent.setAction(ACTION_FETCH_SERVER_CONFIG);
        startServiceQuietly(context, intent);
    }

    private static final String TAG = "huanju-app";
    private static final String TAG_LIFECYCLE = "huanju-lifecycle";
    private static final int    RUN_EMPTY_TIME                  = 30 * 1000;
    private static final String ACTION_EMPTY_SERVER             = "com.drarario.xiaozu.ACTION_EMPTY_SERVER";
    private static final String ACTION_FETCH_SERVER_CONFIG      = "hello_fetch_svr_config";

    private static final String ACTION_REPORT_HIIDO_STATISTIC   = "com.drarario.xiaozu.action.REPORT_HIIDO_STATISTIC";
    private static final String EXTRA_TYPE = "TYPE";
    private static final String EXTRA_EVENT = "EVENT";
    private static final String EXTRA_CONTENT = "CONTENT";
    private static final String REPORT_TYPE_CUSTOM = "CUSTOM";
    private static final String REPORT_TYPE_TIMES = "TIMES";
    private static final String PREF_HIIDO_STATISTIC = "HIIDO_STATISTIC";
    private static final String PREF_DAILY_LIMIT = "DAILY_LIMIT";
}
