/*
 * Process-wide singleton that collects each settings key once, in the order of first marking, and
 * hands out copies of what it has collected.
 */
package com.a.a.a.a.b;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 记录被读取过(曝光)的设置键, 供统计附带。
 */
public class ExposedManager {
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance;
     * the constructor does not use its Context argument.
     */
    private static volatile ExposedManager sInstance;

    private final Set<String> mExposedKeys = new LinkedHashSet<>();

    private ExposedManager(Context context) {
    }

    public static ExposedManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (ExposedManager.class) {
                if (sInstance == null) {
                    sInstance = new ExposedManager(context);
                }
            }
        }
        return sInstance;
    }

    /** 记录一次曝光 */
    public synchronized void markExposed(String key) {
        // Marking a key that is already present changes neither the contents nor the order.
        mExposedKeys.add(key);
    }

    /** 已曝光的设置键 */
    public synchronized List<String> getExposedKeys() {
        // Returns a copy, so a caller can iterate it while other threads keep marking keys.
        return new ArrayList<>(mExposedKeys);
    }
}
