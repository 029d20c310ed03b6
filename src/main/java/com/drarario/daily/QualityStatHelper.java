/*
 * Forwards API quality reports to event statistics. init registers a listener on ApiMonitor, and
 * each report is handed to a background task. That task forwards the parameters under a fixed
 * event id only when ApiMonitor allows the path in the report's f parameter, and logs the outcome
 * either way.
 */
package com.drarario.daily;

import com.drarario.daily.api.request.ApiMonitor;
import com.drarario.daily.logic.stats.FsEventStatHelper;
import com.drarario.daily.util.Logger;

import java.util.Map;

import sg.bigo.core.task.TaskExecutor;
import sg.bigo.core.task.TaskType;

public final class QualityStatHelper {
    private static final String logTag = "QualityStatisHelper";

    private final static void reportEvent(final String eventId, final Map<String, String> params) {
        try {
            boolean available = ApiMonitor.isPathAllowed(params.get("f"));
            UIHelper.isAppRelease();
            if (available) {
                FsEventStatHelper.onEvent(eventId, params);
            }
            Logger.debug(logTag, "Available -> " + available + ", " + eventId + " - " + params.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final static void init() {
        ApiMonitor.setListener(new ApiMonitor.StatsListener() {
            @Override
            public final void report(final Map<String, String> params) {
                // The work moves off the reporting thread to a background task. Any exception
                // inside, such as one from a null params map, is caught and printed, so one bad
                // report does not stop later ones.
                TaskExecutor.getInstance().execute(TaskType.BACKGROUND, new Runnable() {
                    @Override
                    public final void run() {
                        try {
                            boolean available = ApiMonitor.isPathAllowed(params.get("f"));
                            UIHelper.isAppRelease();
                            if (available) {
                                FsEventStatHelper.onEvent("990398021", params);
                            }
                            Logger.debug(logTag, "Available -> " + available + ", 990398021 - " + params.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
        // Logs the allowed path list once, at registration.
        Logger.debug(logTag, ApiMonitor.getPaths().toString());
    }
}
