/*
 * Resolves string and color resource ids against the context from AppContext.getContext(). The
 * varargs getString fills format placeholders, and getColor goes through ContextCompat.
 */
package sg.bigo.common;

import androidx.core.content.ContextCompat;

/**
 * Resource lookups on the application context.
 */
public final class ResourceUtils {

    private ResourceUtils() {
    }

    public static String getString(int resId) {
        return AppContext.getContext().getString(resId);
    }

    public static String getString(int resId, Object... formatArgs) {
        return AppContext.getContext().getString(resId, formatArgs);
    }

    public static int getColor(int resId) {
        return ContextCompat.getColor(AppContext.getContext(), resId);
    }
}
