/*
 * Stores values in the private "web_cache" SharedPreferences file, always as strings. Simple boxed
 * types go through String.valueOf and anything else is stored as Gson JSON. Reads fetch the string
 * and convert it back according to the runtime type of the caller's default value. Every write
 * goes through ApplyCompat, which uses Editor.apply when reflection finds it and commit otherwise.
 */
package sg.bigo.web.webcache.core.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * Prefs存储助手类
 */
public final class PrefsHelper {
    public static final String PREFS_NAME = "web_cache";

    public static SharedPreferences prefs;

    /**
     * Fetches the preferences on each call and stores the latest in the static prefs field.
     * Callers use the instance just fetched.
     */
    private static SharedPreferences getPrefs(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs;
    }

    /**
     * Prefs存储基本类型，其他对象以JSON形式存储
     * <p>
     * E表示泛型，基本类型的值(String、int、long等)
     * Key表示存储在Prefs的键
     * Value表示存储在Prefs的值
     *
     * @param context 环境上下文
     */
    private static <E> void put(Context context, String key, E value) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        if ((value instanceof String)
                || (value instanceof Integer)
                || (value instanceof Boolean)
                || (value instanceof Float)
                || (value instanceof Long)
                || (value instanceof Double)) {
            // Every value ends up as a string, so a later get must pass a default of the same type
            // to parse it back.
            editor.putString(key, String.valueOf(value));
        } else {
            Gson gson = new Gson();
            editor.putString(key, gson.toJson(value));
        }
        ApplyCompat.applyOrCommit(editor);
    }

    /**
     * Prefs获取基本类型，其他对象从JSON解析
     *
     * @param context       环境上下文
     * @return 返回基本类型的值(String、int、long等)
     */
    private static <E> E get(Context context, String key, E defaultObject) {
        // A missing key falls back to the default's text, which is then parsed like stored text.
        // For example, after put(ctx, "n", 5) the stored "5" read with default 0 gives
        // Integer.valueOf("5") = 5, and an unset key gives 0. Text that does not parse as the
        // default's numeric type throws NumberFormatException. For Boolean, any text other than
        // "true" (ignoring case) gives false.
        String value = getPrefs(context).getString(key, String.valueOf(defaultObject));
        if (defaultObject instanceof String) {
            return (E) value;
        } else if (defaultObject instanceof Integer) {
            return (E) (Integer) Integer.valueOf(value);
        } else if (defaultObject instanceof Boolean) {
            return (E) (Boolean) Boolean.valueOf(value);
        } else if (defaultObject instanceof Float) {
            return (E) (Float) Float.valueOf(value);
        } else if (defaultObject instanceof Long) {
            return (E) (Long) Long.valueOf(value);
        } else if (defaultObject instanceof Double) {
            return (E) (Double) Double.valueOf(value);
        } else {
            Gson gson = new Gson();
            // Other types are rebuilt from JSON into the default's runtime class.
            return (E) gson.fromJson(value, defaultObject.getClass());
        }
    }

    /**
     * 删除Prefs指定参数
     *
     * @param context 环境上下文
     */
    private static void remove(Context context, String key) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.remove(key);
        ApplyCompat.applyOrCommit(editor);
    }

    /**
     * 清空Prefs
     *
     * @param context 环境上下文
     */
    private static void clear(Context context) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.clear();
        ApplyCompat.applyOrCommit(editor);
    }

    /**
     * 查询Prefs是否存在指定参数
     *
     * @param context 环境上下文
     * @return 存在时返回true，不存在时返回false
     */
    private static boolean contains(Context context, String key) {
        return getPrefs(context).contains(key);
    }

    /**
     * 返回Prefs的全部参数
     *
     * @param context 环境上下文
     * @return 返回Map类型的参数
     */
    private static Map<String, ?> getAll(Context context) {
        return getPrefs(context).getAll();
    }

    static final class ApplyCompat {
        /**
         * Looked up once when the class loads; null means the Editor has no apply method.
         */
        private static final Method applyMethod = findApplyMethod();

        private static Method findApplyMethod() {
            try {
                Class<SharedPreferences.Editor> cls = SharedPreferences.Editor.class;
                return cls.getMethod("apply");
            } catch (NoSuchMethodException unused) {
            }
            return null;
        }

        public static void applyOrCommit(SharedPreferences.Editor editor) {
            try {
                if (applyMethod != null) {
                    // If invoking apply throws, control falls through to commit, so the write is
                    // still attempted.
                    applyMethod.invoke(editor);
                    return;
                }
            } catch (Exception e) {
            }
            editor.commit();
        }

        private ApplyCompat() {
        }
    }
}
