/*
 * Looks up a drawable resource id by name in the app's own package.
 */
package com.drarario.daily.util;

import android.content.Context;

/**
 * 按名称查找应用内的 drawable 资源 id。
 */
public final class ResourceUtils {

    private ResourceUtils() {
    }

    /**
     * @return drawable 资源 id，找不到时为 0
     */
    public static int getResId(Context context, String name) {
        if (context == null || name == null) {
            return 0;
        }
        // Name is the bare resource name without extension. getIdentifier yields 0 when no
        // drawable has that name.
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
