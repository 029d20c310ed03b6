/*
 * Starts the app's two supplementary services when the AppConfig switch is on. Each service is
 * started with an Intent that carries its own action string, is limited to this app's package and
 * is tagged with the caller's from value. Failures while starting are swallowed.
 */
package com.drarario.daily;

import android.content.Context;
import android.content.Intent;

import com.drarario.daily.config.AppConfig;
import com.drarario.daily.util.Logger;

/**
 * 补充服务辅助
 */
public final class ExtraServiceHelper {
    private static final String logTag = "ESSHelper";

    public static final String FROM_KEY = "from";

    private static void startRemoteManagerService(final Context context, final String from) {
        if (context != null) {
            Logger.debug(logTag, "startExtraERMService");
            Intent intent = new Intent();
            intent.setAction("com.drarario.daily.receiver.extra.fserm.START");
            intent.setPackage(context.getPackageName());
            intent.putExtra(FROM_KEY, from);
            // startService throws IllegalStateException when the system refuses to start a service
            // for an app in the background; the error is dropped and the call simply has no
            // effect.
            try {
                context.startService(intent);
            } catch (IllegalStateException e) {
            }
        }
    }

    private static void startRecordService(final Context context, final String from) {
        if (context != null) {
            Logger.debug(logTag, "startExtraERSService");
            Intent intent = new Intent();
            intent.setAction("com.drarario.daily.receiver.extra.fsers.START");
            intent.setPackage(context.getPackageName());
            intent.putExtra(FROM_KEY, from);
            try {
                context.startService(intent);
            } catch (IllegalStateException e) {
            }
        }
    }

    /**
     * 启动补充服务
     */
    public final static void startEsService(final Context context, final String from) {
        Logger.debug(logTag, "startESService, from = " + from + ", enable = " + AppConfig.extraServiceEnabled);
        if (!AppConfig.extraServiceEnabled) {
            return;
        }
        // The remote manager service is started first; if that fails with anything other than
        // IllegalStateException, the record service is not attempted.
        try {
            startRemoteManagerService(context, from);
            startRecordService(context, from);
        } catch (Exception e) {
        }
    }
}
