/*
 * Converts an Android memory-trim level into a Fresco trim type and asks each registered trimmable
 * to trim itself; registration and trimming share one list.
 */
package com.yy.huanju.fresco;

import android.content.ComponentCallbacks2;

import com.facebook.common.memory.MemoryTrimType;
import com.facebook.common.memory.MemoryTrimmable;
import com.facebook.common.memory.MemoryTrimmableRegistry;
import com.yy.huanju.util.Log;

import java.util.ArrayList;

public class MyMemoryTrimmableRegistry implements MemoryTrimmableRegistry {
    private ArrayList<MemoryTrimmable> mTrimmableList = new ArrayList<MemoryTrimmable>();

    public void onTrimMemory(final int level) {
        MemoryTrimType trimType = null;

        // Levels of 40 and up count as backgrounded; 10 to 39, such as 15 or 20, count as
        // foreground low memory; 5 leaves trimType null, so nothing is trimmed.
        if (level >= ComponentCallbacks2.TRIM_MEMORY_BACKGROUND) {
            trimType = MemoryTrimType.OnAppBackgrounded;
        } else if (level >= ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW) {
            trimType = MemoryTrimType.OnSystemLowMemoryWhileAppInForeground;
        }

        if (trimType != null) {
            Log.i("huanju-app", "trimming cache ratio:" + trimType.getSuggestedTrimRatio());

            for (MemoryTrimmable trimmable : mTrimmableList) {
                // Caught per trimmable so one failing cache does not stop the rest from trimming.
                try {
                    trimmable.trim(trimType);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void registerMemoryTrimmable(MemoryTrimmable trimmable) {
        mTrimmableList.add(trimmable);
    }

    @Override
    public void unregisterMemoryTrimmable(MemoryTrimmable trimmable) {
        mTrimmableList.remove(trimmable);
    }
}
