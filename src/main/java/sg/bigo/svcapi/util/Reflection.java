/*
 * Calls public methods by name through reflection and reports any failure as the NO_RESULT
 * sentinel instead of throwing, so callers can tell it from a null result. ensureForeground uses
 * it on old API levels.
 */
package sg.bigo.svcapi.util;

import android.app.Notification;
import android.app.Service;
import android.os.Build;
import java.lang.reflect.Method;
import sg.bigo.log.Logger;

public final class Reflection {

    /**
     * Compared by identity; void methods and null returns give null, never this object.
     */
    public static final Object NO_RESULT = new Object();

    public static Object invokeMethod(Class<?> classType, String methodName,
                                      Class<?>[] classArgs, Object receiver, Object... args) {
        try {
            // getMethod sees only public methods, inherited ones too, and needs an exact parameter
            // type match.
            Method method = classType.getMethod(methodName, classArgs);
            return method.invoke(receiver, args);
        } catch (Throwable e) {
            Logger.warn("Reflection", "invokeMethod error", e);
            return NO_RESULT;
        }
    }

    private static void ensureForeground(Service service) {
        // Acts below API 18 only; on newer versions nothing happens here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            Notification notification = new Notification();

            // Fall back to setForeground when startForeground cannot be invoked.
            Object result = invokeMethod(service.getClass(), "startForeground", new Class[]{int.class, Notification.class},
                    service, 1024, notification);
            if (result == NO_RESULT) {
                invokeMethod(service.getClass(), "setForeground", new Class[]{boolean.class}, service, true);
            }
        }
    }
}
