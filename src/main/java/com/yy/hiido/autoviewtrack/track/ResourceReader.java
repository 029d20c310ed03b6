/*
 * Holds a resource-name lookup backed by the context's Resources, keeping each answer per id so
 * that repeated lookups of the same id skip the Resources calls.
 */
package com.yy.hiido.autoviewtrack.track;

import android.content.Context;
import android.content.res.Resources;
import android.util.SparseArray;

/**
 * 资源名读取。
 */
public final class ResourceReader {

    private ResourceReader() {
    }

    /**
     * 按 id 查 id 资源的名字：本应用包内的写作 "name"，其他包（如 android）的写作 "包名:name"。
     * 查过的结果会缓存。
     */
    public static class Ids implements ResourceIds {
        private final String mPackageName;
        private final Resources mResources;
        private final SparseArray<String> mCache = new SparseArray<>();

        public Ids(String packageName, Context context) {
            mPackageName = packageName;
            mResources = context.getResources();
        }

        @Override
        public synchronized String nameForId(int id) {
            int index = mCache.indexOfKey(id);
            if (index >= 0) {
                return mCache.valueAt(index);
            }
            String name;
            try {
                String pkg = mResources.getResourcePackageName(id);
                String entry = mResources.getResourceEntryName(id);
                // For package "com.app", an id from package "android" with entry "content" gives
                // "android:content", while an id of the package itself gives just the entry.
                name = mPackageName.equals(pkg) ? entry : pkg + ":" + entry;
            } catch (Resources.NotFoundException e) {
                name = null;
            }
            // A miss is cached as null too, so an unknown id reaches Resources only once;
            // indexOfKey rather than get is what tells a cached null apart from no entry.
            mCache.put(id, name);
            return name;
        }
    }
}
