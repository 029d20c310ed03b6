/*
 * Detects a cloned or relocated app by comparing the parent of the app's files directory with the
 * data paths a normally installed package would use. detect returns the Boolean from isClonedApp,
 * or null if a throwable that is not an Exception escapes it.
 */
package zendaria.check.detectors;

import android.content.Context;
import android.os.Build;

import zendaria.check.Detector;
import zendaria.core.AppEnv;
import zendaria.util.LogUtils;

public class MultiAppDetector implements Detector {
    private static Detector instance;

    private Context context = null;

    public static Detector getInstance() {
        synchronized (MultiAppDetector.class) {
            if (instance == null) {
                instance = new MultiAppDetector();
            }
        }
        return instance;
    }

    private MultiAppDetector() {
        context = AppEnv.context;
    }

    @Override
    public final Object detect(Object obj) {
        try {
            return isClonedApp(context);
        } catch (Throwable e) {
            LogUtils.logError("mod:multiapp错误", e);
        }

        return null;
    }

    /**
     * Example: for user id 0 and package p, a parent of /data/user/0/p or /data/data/p means not
     * cloned, and any other parent returns Boolean.TRUE. Before API 17 only the /data/data form is
     * checked, and exceptions are logged and give Boolean.FALSE.
     */
    private static Boolean isClonedApp(Context context) {
        try {
            String packageName = context.getPackageName();
            String filesDir = null;
            if (Build.VERSION.SDK_INT >= 17) {
                // The current user handle's hash code is used as the user id in the path.
                int uid = android.os.Process.myUserHandle().hashCode();
                filesDir = "/data/user/" + String.valueOf(uid) + "/" + packageName;
            }

            String dataDir = "/data/data/" + packageName;

            String pkgDir = context.getFilesDir().getParent();
            if ((filesDir != null && (filesDir.equals(pkgDir))) || dataDir.equals(pkgDir)) {
                return Boolean.FALSE;
            } else {
                return Boolean.TRUE;
            }
        } catch (Exception e) {
            LogUtils.logError("mod:clonedapp错误", e);
        }

        return Boolean.FALSE;
    }

    @Override
    public final String getName() {
        return "multiapp";
    }
}
