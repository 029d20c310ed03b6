package com.a.a.a.a.b;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 记录被读取过(曝光)的设置键, 供统计附带。
 */
public class a_2 {
    private static volatile a_2 sInstance;

    private final Set<String> mExposedKeys = new LinkedHashSet<>();

    private a_2(Context context) {
    }

    public static a_2 a(Context context) {
        if (sInstance == null) {
            synchronized (a_2.class) {
                if (sInstance == null) {
                    sInstance = new a_2(context);
                }
            }
        }
        return sInstance;
    }

    /** 记录一次曝光 */
    public synchronized void a(String key) {
        mExposedKeys.add(key);
    }

    /** 已曝光的设置键 */
    public synchronized List<String> a() {
        return new ArrayList<>(mExposedKeys);
    }
}
