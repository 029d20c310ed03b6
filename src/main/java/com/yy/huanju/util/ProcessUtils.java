/*
 * Tells whether the current process is the UI process or the service process by comparing its name
 * with the package name of the context stored by init. Before init, both checks return false.
 */
package com.yy.huanju.util;

import android.content.Context;
import android.text.TextUtils;

/**
 * 进程角色判断：UI 进程名等于包名，服务进程名为 "包名:service"。
 * 进程名的解析交给 {@link com.yy.huanju.commonModel.ProcessUtils}。
 */
public class ProcessUtils {

    private static final String SERVICE_POSTFIX = ":service";

    private static Context sContext;

    public static void init(Context context) {
        // Keeps the application context when there is one, so the static field does not hold an
        // Activity.
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * 未 init 时只能从 /proc/pid/cmdline 读取（ActivityManager 的兜底需要 Context）。
     */
    public static String getCurrentProcessName() {
        // Without a context the resolver gets null, and a NullPointerException from it turns into
        // a null process name.
        if (sContext == null) {
            try {
                return com.yy.huanju.commonModel.ProcessUtils.getCurrentProcessName(null);
            } catch (NullPointerException e) {
                return null;
            }
        }
        return com.yy.huanju.commonModel.ProcessUtils.getCurrentProcessName(sContext);
    }

    public static boolean isUIProcess() {
        return sContext != null && TextUtils.equals(getCurrentProcessName(), sContext.getPackageName());
    }

    public static boolean isServiceProcess() {
        return sContext != null
                && TextUtils.equals(getCurrentProcessName(), sContext.getPackageName() + SERVICE_POSTFIX);
    }
}
