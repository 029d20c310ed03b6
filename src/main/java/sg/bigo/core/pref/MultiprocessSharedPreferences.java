/*
 * Shares named preferences among an app's processes through a content provider plus broadcasts.
 * Calls go through getPreferences to one CrossProcessPreferences per name. In the process where
 * the provider constructor ran, reads and edits go straight to the platform SharedPreferences. In
 * any other process, reads become provider queries whose answers are kept in a per-name memory
 * cache, and edits become provider updates run on an IO task. After each edit the writing process
 * broadcasts the changed keys tagged with its pid, so other processes refresh keys they already
 * cache and notify their listeners.
 */
package sg.bigo.core.pref;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;
import android.util.Log;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import sg.bigo.common.CollectionUtils;
import sg.bigo.common.AppContext;
import sg.bigo.common.MemoryUtils;
import sg.bigo.common.BroadcastUtils;
import sg.bigo.common.ReflectUtils;
import sg.bigo.common.RunUtils;
import sg.bigo.common.text.ThreadLocalStringBuilder;
import sg.bigo.core.task.TaskExecutor;
import sg.bigo.core.task.TaskType;

/**
 * SharedPreferences shared between processes.
 * <p>
 * The process that created this {@link ContentProvider} reads and writes the system
 * SharedPreferences directly; every other process queries and updates them through the
 * provider and keeps a local cache of the values it has read.
 * <p>
 * The url path of each provider call is: /preferencename/methodname.
 * <p>
 * Every change is broadcast to all processes, which update their caches and notify the
 * registered {@link SharedPreferences.OnSharedPreferenceChangeListener}s.
 */
public class MultiprocessSharedPreferences extends ContentProvider {

    // //////////////////////////////////////
    // static constant defined
    // //////////////////////////////////////

    // content provider's authority
    private static final String AUTHORITY = "com.drarario.xiaozu.provider2.MultiprocessSharedPreferences";
    // intent extras for broadcast
    private static final String EXTRA_PID = "PREF_PID";
    /**
     * Carries the preference name; a receiver ignores intents whose name extra differs from its
     * own, even though the action already embeds the name.
     */
    private static final String EXTRA_NAME = "PREF_NAME";
    /**
     * Holds the HashMap of changed keys, where a null value stands for a removed key.
     */
    private static final String EXTRA_VALUE = "PREF_VALUE";
    /**
     * Put on the intent only when the edit called clear; receivers then empty their cache before
     * applying the value map.
     */
    private static final String EXTRA_CLEAR_ALL = "PREF_CLEAR_ALL";

    @VisibleForTesting
    static final String METHOD_GET_ALL = "getAll";
    @VisibleForTesting
    static final String METHOD_GET_STRING = "getString";
    @VisibleForTesting
    static final String METHOD_GET_INT = "getInt";
    @VisibleForTesting
    static final String METHOD_GET_LONG = "getLong";
    @VisibleForTesting
    static final String METHOD_GET_FLOAT = "getFloat";
    @VisibleForTesting
    static final String METHOD_GET_BOOLEAN = "getBoolean";
    @VisibleForTesting
    static final String METHOD_CONTAINS = "contains";
    /**
     * The two update methods apply the same changes on the provider side and differ only in
     * whether the platform editor commits synchronously or applies.
     */
    @VisibleForTesting
    static final String METHOD_APPLY = "apply";
    @VisibleForTesting
    static final String METHOD_COMMIT = "commit";

    @VisibleForTesting
    static final String METHOD_GET_STRING_SET = "getStringSet";

    // log tag
    private static final String LOG_TAG = "MultiProcessSP";

    private static final boolean VERBOSE_LOG = false;
    private static final boolean TRACE_LOG = false;

    private static final String LEGACY_AUTHORITY = "com.drarario.xiaozu.provider2.MultiprocessSharedPreferences";
    /**
     * Bundle key under which query places its single result and queryValue reads it back; an
     * absent key means no stored value.
     */
    private static final String KEY_VALUE = "value";
    private static final String PATH_WILDCARD_SUFFIX = "*/";
    /**
     * Match codes from URI_MATCHER; query serves codes 1 to 7 and 10, update serves 8 and 9.
     */
    private static final int CODE_GET_ALL = 1;
    private static final int CODE_GET_STRING = 2;
    private static final int CODE_GET_INT = 3;
    private static final int CODE_GET_LONG = 4;
    private static final int CODE_GET_FLOAT = 5;
    private static final int CODE_GET_BOOLEAN = 6;
    private static final int CODE_CONTAINS = 7;
    private static final int CODE_APPLY = 8;
    private static final int CODE_COMMIT = 9;
    private static final int CODE_GET_STRING_SET = 10;
    @VisibleForTesting
    static final Uri CONTENT_URI = Uri.parse("content://" +  AUTHORITY);

    /**
     * Dummy value stored for each listener, so the WeakHashMap acts as a set of weakly held
     * listeners.
     */
    private static final Object LISTENER_PRESENT = new Object();
    /**
     * Cached in place of a value to record that the provider reported the key absent. A null from
     * getCachedValue then means only "not cached yet".
     */
    private static final Object NULL_VALUE_MARKER = new Object();

    // set only when the provider is created, so it stays 0 in processes without the provider
    private static int PROCESS_ID;
    private static MultiprocessSharedPreferences INSTANCE;

    // //////////////////////////////////////
    // instance field defined
    // //////////////////////////////////////

    private UriMatcher URI_MATCHER;
    /** use for cache. use name as the key. */
    private Map<String, CrossProcessPreferences> CACHE = new ConcurrentHashMap<>();

    /**
     * Decides, for every preference object of this instance, whether to use direct platform access
     * (true) or provider calls with a memory cache (false).
     */
    private final boolean IS_MAIN_PROCESS;
    /**
     * Stamped on outgoing broadcasts and compared on incoming ones, so a process skips its own
     * change notices.
     */
    private final int OWNER_PID;

    /**
     * Set by onCreate or attachContext; query and update reach platform preferences through it and
     * return null or 0 while it is null.
     */
    private Context context;

    /**
     * this constructor is default and used in the main-process.
     * <p>
     * 本构造函数为默认且为main-process中调用。
     */
    public MultiprocessSharedPreferences() {
        // Recording the pid in the static field is what later lets the InstanceHolder instance,
        // built with myPid(), see itself as the main process.
        PROCESS_ID = android.os.Process.myPid();
        IS_MAIN_PROCESS = true;
        OWNER_PID = PROCESS_ID;
        Log.i(LOG_TAG, "Content Provider initialized:" + PROCESS_ID);
    }

    /**
     * creates the instance owned by the given process; it is the main-process instance
     * only when the provider was created in that process.
     * @param pid owner process' id
     */
    @VisibleForTesting
    MultiprocessSharedPreferences(int pid) {
        // True only when the provider constructor already ran in this process. Otherwise
        // PROCESS_ID is still 0, and a pid such as 4321 compared with 0 gives false.
        IS_MAIN_PROCESS = pid == PROCESS_ID;
        OWNER_PID = pid;
        if (IS_MAIN_PROCESS) {
            Log.i(LOG_TAG, "main process instance:" + pid);
        } else {
            Log.i(LOG_TAG, "non-main process instance:" + pid);
        }
    }

    /**
     * Returns the same object as getPreferences(path) for that name.
     */
    public static SharedPreferences getSharedPreferences(Context context, String path, int mode) {
        return getPreferences(path);
    }

    /**
     * The first call triggers InstanceHolder, which fixes this process's main or non-main role for
     * all later preferences.
     */
    public static SharedPreferences getPreferences(String name) {
        return getInstance().getPreferencesFor(name);
    }

    private static MultiprocessSharedPreferences getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * returns the cached preferences for the name, creating them on first use.
     *
     * @param name file's name
     * @return an object for SharedPreferences
     */
    @VisibleForTesting
    SharedPreferences getPreferencesFor(String name) {
        // Fast path without locking. The second lookup inside the lock keeps two threads from both
        // creating preferences for one name, which would register two receivers.
        CrossProcessPreferences preferences = CACHE.get(name);
        if (preferences == null) {
            synchronized (this) {
                preferences = CACHE.get(name);
                if (preferences == null) {
                    Log.i(LOG_TAG, OWNER_PID + " create shared preferences:" + name);
                    preferences = new CrossProcessPreferences(name);
                    CACHE.put(name, preferences);
                }
            }
        }
        return preferences;

    }

    /**
     * Supplies the context that onCreate otherwise takes from the provider, so query and update
     * can run on an instance built by the pid constructor.
     */
    @VisibleForTesting
    void attachContext(Context context) {
        this.context = context;
    }

    @SuppressLint("DefaultLocale")
    @VisibleForTesting
    void prepareForTest() {
    }

    @Override
    public boolean onCreate() {
        // Each pattern is a name wildcard plus a method, so a URI matches only with exactly two
        // path segments; anything else yields NO_MATCH.
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        URI_MATCHER.addURI(AUTHORITY, PATH_WILDCARD_SUFFIX + METHOD_GET_ALL, CODE_GET_ALL);
        URI_MATCHER.addURI(AUTHORITY, PATH_WILDCARD_SUFFIX + METHOD_GET_STRING, CODE_GET_STRING);
        URI_MATCHER.addURI(AUTHORITY, PATH_WILDCARD_SUFFIX + METHOD_GET_INT, CODE_GET_INT);
        URI_MATCHER.addURI(AUTHORITY, PATH_WILDCARD_SUFFIX + METHOD_GET_LONG, CODE_GET_LONG);
        URI_MATCHER.addURI(AUTHORITY, PATH_WILDCARD_SUFFIX + METHOD_GET_FLOAT, CODE_GET_FLOAT);
        URI_MATCHER.addURI(AUTHORITY, PATH_WILDCARD_SUFFIX + METHOD_GET_BOOLEAN, CODE_GET_BOOLEAN);
        URI_MATCHER.addURI(AUTHORITY, PATH_WILDCARD_SUFFIX + METHOD_CONTAINS, CODE_CONTAINS);
        URI_MATCHER.addURI(AUTHORITY, PATH_WILDCARD_SUFFIX + METHOD_APPLY, CODE_APPLY);
        URI_MATCHER.addURI(AUTHORITY, PATH_WILDCARD_SUFFIX + METHOD_COMMIT, CODE_COMMIT);
        URI_MATCHER.addURI(AUTHORITY, PATH_WILDCARD_SUFFIX + METHOD_GET_STRING_SET, CODE_GET_STRING_SET);

        // Taken after the matcher is built; query and update depend on both, and the platform
        // calls onCreate before either.
        context = getContext();

        return true;
    }

    /**
     * Answers a read for the preferences named by the first path segment. The result travels only
     * in the extras Bundle of an empty BundleCursor, under KEY_VALUE. When the key is missing, the
     * key arg is null or the match fails, the bundle has no KEY_VALUE, and queryValue returns
     * null.
     */
    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection,
                        @Nullable String[] selectionArgs, @Nullable String sortOrder) {

        final String name = uri.getPathSegments().get(0);

        if (TextUtils.isEmpty(name)) {
            Log.w(LOG_TAG, "name is empty.");
            return null;
        }

        // For reads the first selection arg is the key; update uses the same slot for the clear
        // flag.
        final String key = getFirstSelectionArg(selectionArgs);

        final SharedPreferences preferences = getSystemPreferences(context, name);
        if (preferences == null) {
            Log.w(LOG_TAG, "can not get system shared preferences.");
            return null;
        }

        final BundleCursor cursor = new BundleCursor();
        try {
            final int code = URI_MATCHER.match(uri);
            switch (code) {
                case CODE_GET_ALL: {
                    final Map<String, ?> values = preferences.getAll();
                    final HashMap<String, Object> hashMap;
                    // Bundles take a Serializable, so a map that is not already a HashMap is
                    // copied into one; a null map is stored as null.
                    if (values instanceof HashMap) {
                        hashMap = (HashMap<String, Object>) values;
                    } else {
                        hashMap = values != null
                                ? new HashMap<String, Object>(values) : null;
                    }
                    cursor.getBundleData().putSerializable(KEY_VALUE, hashMap);
                }
                break;
                case CODE_GET_STRING: {
                    // Checking contains first keeps the getter's default from being reported as a
                    // stored value. For example, a missing int key leaves the bundle empty instead
                    // of holding 0.
                    if (key != null && preferences.contains(key)) {
                        cursor.getBundleData().putString(KEY_VALUE, preferences.getString(key, null));
                    }
                }
                break;
                // Copied to a HashSet for the same Serializable reason as the getAll map.
                case CODE_GET_STRING_SET: {
                    if (key != null && preferences.contains(key)) {
                        final Set<String> values = preferences.getStringSet(key, null);
                        final HashSet<String> hashSet;
                        if (values instanceof HashSet) {
                            hashSet = (HashSet<String>) values;
                        } else {
                            hashSet = values != null
                                    ? new HashSet<String>(values) : null;
                        }
                        cursor.getBundleData().putSerializable(KEY_VALUE, hashSet);
                    }
                }
                break;
                case CODE_GET_INT: {
                    if (key != null && preferences.contains(key)) {
                        cursor.getBundleData().putInt(KEY_VALUE, preferences.getInt(key, 0));
                    }
                }
                break;
                case CODE_GET_LONG: {
                    if (key != null && preferences.contains(key)) {
                        cursor.getBundleData().putLong(KEY_VALUE, preferences.getLong(key, 0));
                    }

                }
                break;
                case CODE_GET_FLOAT: {
                    if (key != null && preferences.contains(key)) {
                        cursor.getBundleData().putFloat(KEY_VALUE, preferences.getFloat(key, 0));
                    }
                }
                break;
                case CODE_GET_BOOLEAN: {
                    if (key != null && preferences.contains(key)) {
                        cursor.getBundleData().putBoolean(KEY_VALUE, preferences.getBoolean(key, false));
                    }
                }
                break;
                // Stores a Boolean whenever a key is given, so the caller can tell false from a
                // failed query, which yields null.
                case CODE_CONTAINS: {
                    if (key != null) {
                        cursor.getBundleData().putBoolean(KEY_VALUE, preferences.contains(key));
                    }
                }
                break;
                // Thrown inside the try, so the catch below takes it and the caller receives an
                // empty cursor instead of an error.
                default: {
                    throw new IllegalArgumentException("At query, This is Unknown Uri：" + uri
                            + ", AUTHORITY = " + AUTHORITY);
                }
            }
        } catch (Exception e) {
            // A failure in any getter is logged and the cursor is still returned, holding whatever
            // the bundle got before the failure.
            Log.e(LOG_TAG, "catch any exceptions.", e);
        }

        return cursor;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        throw new UnsupportedOperationException(
                "Content provider for shared preference does not support getType()");
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        throw new UnsupportedOperationException(
                "Content provider for shared preference does not support insert()");
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection,
                      @Nullable String[] selectionArgs) {
        throw new UnsupportedOperationException(
                "Content provider for shared preference does not support delete()");
    }

    /**
     * Applies an edit for the name in the first path segment. selectionArgs[0] carries the clear
     * flag as the text "true" or "false", not a key. The values hold the key-to-value changes,
     * with nulls for removals and string sets as byte arrays. Returns 1 when applyChanges reports
     * success, else 0.
     */
    @Override
    public int update(@NonNull Uri uri,
                      @Nullable ContentValues values, @Nullable String selection,
                      @Nullable String[] selectionArgs) {

        final String preferenceName = uri.getPathSegments().get(0);
        if (TextUtils.isEmpty(preferenceName)) {
            Log.w(LOG_TAG, "name is empty.");
            return 0;
        }

        final boolean clearAllMarker = parseBooleanArg(selectionArgs);
        // A clear with no values is still a valid edit; only an update that neither clears nor
        // changes anything is refused.
        if (!clearAllMarker && (values == null || values.size() == 0)) {
            Log.w(LOG_TAG, "no values or clear update.");
            return 0;
        }

        final SharedPreferences preferences = getSystemPreferences(context, preferenceName);
        if (preferences == null) {
            Log.w(LOG_TAG, "can not get system shared preferences.");
            return 0;
        }

        boolean success = false;
        final int code = URI_MATCHER.match(uri);
        switch (code) {
            case CODE_APPLY: {
                success = applyChanges(preferences, clearAllMarker, false,
                        values != null ? values.valueSet() : null);
            }
            break;
            case CODE_COMMIT: {
                success = applyChanges(preferences, clearAllMarker, true,
                        values != null ? values.valueSet() : null);
            }
            break;
            // Unlike in query this throw is not caught here, so the resolver call fails;
            // sendUpdate catches that as a failed update.
            default: {
                throw new IllegalArgumentException("At update, This is unknown Uri："
                        + uri + ", AUTHORITY = " + AUTHORITY);
            }
        }

        return success ? 1 : 0;
    }

    /**
     * Builds the broadcast action for a name: "settings" gives AUTHORITY followed by "_settings",
     * so each name has its own IntentFilter.
     */
    private static String buildPrefKey(String name) {
        return String.format("%1$s_%2$s", AUTHORITY, name);
    }

    /**
     * Returns platform preferences in private mode, or null when no context is set or the name is
     * empty; callers treat null as failure or use their default.
     */
    @Nullable
    private static SharedPreferences getSystemPreferences(
            Context context, String name) {
        if (context != null && !TextUtils.isEmpty(name)) {
            return context.getSharedPreferences(name, Context.MODE_PRIVATE);
        } else {
            return null;
        }
    }

    @Nullable
    private static String getFirstSelectionArg(String[] selectionArgs) {
        if (selectionArgs != null && selectionArgs.length > 0) {
            return selectionArgs[0];
        } else {
            return null;
        }
    }

    /**
     * Boolean.parseBoolean gives true only for "true" in any case, so a missing or different arg
     * means no clear.
     */
    private static boolean parseBooleanArg(String[] selectionArgs) {
        if (selectionArgs != null && selectionArgs.length > 0) {
            return Boolean.parseBoolean(selectionArgs[0]);
        }
        return false;
    }

    /**
     * Asks the provider for one value and returns what the cursor extras hold under KEY_VALUE.
     * Returns null when the key is absent, the resolver or name is missing, or the query fails.
     * Name and method are appended without encoding, so a '/' in a name adds path segments and the
     * URI no longer matches.
     */
    @Nullable
    @VisibleForTesting
    static Object queryValue(ContentResolver resolver,
                             String name, String method, String key) {
        if (resolver == null || TextUtils.isEmpty(name)) {
            return null;
        }

        Object value = null;
        final Uri uri = CONTENT_URI.buildUpon()
                .appendEncodedPath(name).appendEncodedPath(method).build();
        // The key goes in the first selection arg, where query reads it; it is null for getAll.
        final String[] selectionArgs = {key};

        Cursor cursor = null;
        try {
            cursor = resolver.query(uri, null, null, selectionArgs, null);
            if (cursor != null) {

                Bundle bundle = null;
                try {
                    // Reading the extras is guarded on its own, so a failure there only leaves the
                    // value null.
                    bundle = cursor.getExtras();
                } catch (Exception ignored) {
                }

                if (bundle != null) {
                    value = bundle.get(KEY_VALUE);
                    bundle.clear();
                }

            }
        } catch (Throwable ignore) {
            // Failures are not rethrown. Memory and running-process details are logged instead,
            // and the method returns null.
            try {
                Log.e(LOG_TAG, buildDebugInfo());
            } catch (Throwable e) {
                Log.e(LOG_TAG, "error when get system env.", e);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return value;
    }

    /**
     * Writes a change set into platform preferences; both update on the provider side and the
     * main-process editor use it. A null value or an Editor object as value removes the key, byte
     * arrays are decoded back into string sets, and values of other types are skipped. Returns
     * false without touching the preferences when there is neither a clear nor a change.
     */
    @VisibleForTesting
    static boolean applyChanges(SharedPreferences preferences, boolean clear, boolean commit,
                                Set<Map.Entry<String, Object>> changes) {
        if (preferences == null) {
            return false;
        }

        if (!clear && CollectionUtils.isCollectionEmpty(changes)) {
            return false;
        }

        boolean success = false;
        final SharedPreferences.Editor editor = preferences.edit();
        // Clearing the platform editor before the puts matches platform semantics, where clear is
        // applied first on commit, so keys put in the same edit survive the clear.
        if (clear) {
            editor.clear();
        }

        if (!CollectionUtils.isCollectionEmpty(changes)) {
            for (Map.Entry<String, Object> change : changes) {
                final String k = change.getKey();
                final Object v = change.getValue();
                if (v instanceof SharedPreferences.Editor || v == null) {
                    editor.remove(k);
                } else {
                    if (v instanceof String) {
                        editor.putString(k, (String) v);
                    } else if (v instanceof Integer) {
                        editor.putInt(k, (Integer) v);
                    } else if (v instanceof Long) {
                        editor.putLong(k, (Long) v);
                    } else if (v instanceof Float) {
                        editor.putFloat(k, (Float) v);
                    } else if (v instanceof Boolean) {
                        editor.putBoolean(k, (Boolean) v);
                    } else if (v instanceof byte[]) {
                        final StringSetCodec codec = new StringSetCodec((byte[]) v);
                        editor.putStringSet(k, codec.getSet());
                    } else if (v instanceof Set) {
                        editor.putStringSet(k, (Set<String>) v);
                    }
                }
            }
        }
        // apply reports success at once without waiting for the write, so only the commit path can
        // return false from the platform.
        if (commit) {
            success = editor.commit();
        } else {
            editor.apply();
            success = true;
        }
        return success;
    }


    @VisibleForTesting
    static boolean sendUpdate(ContentResolver resolver,
                              String name, boolean clear, boolean commit,
                              ContentValues values) {
        if (resolver == null || TextUtils.isEmpty(name)) {
            return false;
        }

        if (!clear && (values == null || values.size() == 0)) {
            return false;
        }

        // The clear flag travels as the text of the first selection arg, since the values carry
        // only key changes.
        final String[] selectionArgs = {String.valueOf(clear)};

        final Uri uri = CONTENT_URI.buildUpon()
                .appendEncodedPath(name)
                .appendEncodedPath(commit ? METHOD_COMMIT : METHOD_APPLY)
                .build();

        boolean success = false;
        try {
            success = resolver.update(uri, values, null, selectionArgs) > 0;
        } catch (Throwable e) {
            Log.e(LOG_TAG, "set content provider value error.", e);
        }

        return success;
    }

    @Nullable
    @VisibleForTesting
    static ContentValues toContentValues(HashMap<String, Object> map) {
        if (map == null) {
            return null;
        }

        ContentValues values = new ContentValues();
        Set<Map.Entry<String, Object>> set = map.entrySet();
        for (Map.Entry<String, Object> entry : set) {
            final String k = entry.getKey();
            final Object v = entry.getValue();
            if (v == null) {
                values.putNull(k);
            } else if (v instanceof String) {
                values.put(k, (String) v);
            } else if (v instanceof Integer) {
                values.put(k, (Integer) v);
            } else if (v instanceof Long) {
                values.put(k, (Long) v);
            } else if (v instanceof Float) {
                values.put(k, (Float) v);
            } else if (v instanceof Boolean) {
                values.put(k, (Boolean) v);
            } else if (v instanceof Set) {
                values.put(k, new StringSetCodec((Set<String>) v).toBytes());
            } else {
                Log.e(LOG_TAG, "unknown type " + k + ":" + v);
            }
        }

        return values;
    }

    /**
     * Collects total and free memory plus the running processes with uid, pid, name, and flags and
     * processState read by reflection. A missing or inaccessible field adds its stack trace to
     * that process line instead.
     */
    private static String buildDebugInfo() {
        StringBuilder builder = ThreadLocalStringBuilder.getBuilder();
        builder.append("\n");

        builder.append("Memory --> ");
        final int maxMemory = MemoryUtils.getTotalMemoryMb();
        final int useMemory = MemoryUtils.getFreeMemoryMb(AppContext.getContext());
        builder.append("total:").append(maxMemory).append("MB")
                .append(", free:").append(useMemory).append("MB");

        builder.append("\n");

        builder.append("Processes --> ");
        ActivityManager activityManager
                = (ActivityManager) AppContext.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            builder.append("error: ").append("activityManager == null");
        } else {
            List<ActivityManager.RunningAppProcessInfo> processInfos
                    = activityManager.getRunningAppProcesses();
            if (processInfos == null) {
                builder.append("error: ").append("runningAppProcesses == null");
            } else {
                builder.append("running processes number:").append(processInfos.size());
                List<ActivityManager.RunningAppProcessInfo> appProcessInfoList =
                        activityManager.getRunningAppProcesses();
                for (ActivityManager.RunningAppProcessInfo appProcessInfo :
                        appProcessInfoList) {
                    builder.append("\n").append("\t");
                    builder.append("uid:").append(appProcessInfo.uid)
                            .append(",pid:").append(appProcessInfo.pid)
                            .append(",name:").append(appProcessInfo.processName);
                    try {
                        Field flagsField = ReflectUtils.getField(
                                appProcessInfo.getClass(), "flags");
                        final int flags = (int) flagsField.get(appProcessInfo);
                        Field processStateField = ReflectUtils.getField(
                                appProcessInfo.getClass(), "processState");
                        final int processState = (int) processStateField.get(appProcessInfo);
                        builder.append(",flags: ").append(flags)
                                .append(",processState:").append(processState);
                    } catch (IllegalAccessException e) {
                        builder.append(",error:").append(Log.getStackTraceString(e));
                    } catch (NoSuchFieldException e) {
                        builder.append(",error: ").append(Log.getStackTraceString(e));
                    }
                }
            }
        }

        return builder.toString();
    }

    // //////////////////////////////////////
    // inner class defined
    // //////////////////////////////////////

    @VisibleForTesting
    class CrossProcessPreferences implements SharedPreferences {

        /**
         * Created lazily on the first registration and guarded by listenerLock. Weak keys let a
         * listener be collected once nothing else holds it, after which it gets no further calls.
         */
        @Nullable
        private WeakHashMap<OnSharedPreferenceChangeListener, Object> listeners;

        private final Object listenerLock = new Object();

        @NonNull
        private final Context context;

        @NonNull
        private final String name;
        /**
         * Broadcast action built from name; both the receiver's filter and broadcastChange use it,
         * so only receivers for this name get the intent.
         */
        @NonNull
        private final String action;

        /**
         * Used for every provider query and update that this object issues from a non-main
         * process.
         */
        @VisibleForTesting
        ContentResolver resolver;

        /**
         * Present only in a non-main process. It holds values read from or written through the
         * provider, with NULL_VALUE_MARKER for keys known to be absent. Every access goes through
         * the synchronized helpers below.
         */
        @Nullable
        private final Map<String, Object> memoryCache;

        /**
         * Registers the change receiver before returning, so changes that other processes
         * broadcast after creation reach this object's cache and listeners.
         */
        private CrossProcessPreferences(@NonNull String name) {
            this.context = AppContext.getContext();
            this.name = name;
            action = buildPrefKey(name);
            resolver = context.getContentResolver();
            registerReceiver();
            if (!IS_MAIN_PROCESS) {
                //sub-process
                memoryCache = new HashMap<>();

            } else {
                //here is main-process
                memoryCache = null;
            }
        }

        private void registerReceiver() {
            // Drops notices from its own process, because the sender already updated its cache and
            // notified its listeners in commitChanges.
            BroadcastReceiver changeReceiver = new BroadcastReceiver() {
                @UiThread
                @Override
                public void onReceive(Context context, Intent intent) {
                    final int pid = intent.getIntExtra(EXTRA_PID, 0);
                    if (pid == OWNER_PID) {//not self notice.
                        return;
                    }

                    final String prefsName = intent.getStringExtra(EXTRA_NAME);
                    // The filter already matches this name's action; this check also drops an
                    // intent whose name extra is missing or different.
                    if (!name.equals(prefsName)) {
                        return;
                    }

                    final boolean clearAllMarker
                            = intent.getBooleanExtra(EXTRA_CLEAR_ALL, false);
                    final Serializable value = intent.getSerializableExtra(EXTRA_VALUE);

                    // Only broadcasts that carry a value map or the clear flag touch the cache or
                    // listeners. The main process keeps no cache and only notifies.
                    if (value != null || clearAllMarker) {
                        // The cast relies on broadcastChange putting a HashMap; a clear-only
                        // notice gives a null map.
                        final HashMap<String, ?> map = (HashMap<String, ?>) value;
                        if (!IS_MAIN_PROCESS) {
                            // Forced mode overwrites only keys this process has already cached, so
                            // a remote change never adds an entry that was not read here. With
                            // clear set, the cache is emptied first, so no key is kept, and the
                            // notice leaves the cache empty.
                            updateCache(map, clearAllMarker, true);
                        }
                        // With a null or empty map nothing is notified, so a clear-only notice
                        // changes the cache but calls no listener.
                        notifyListeners(map);
                    }
                }
            };
            BroadcastUtils.registerReceiver2(changeReceiver, new IntentFilter(action));
        }

        /**
         * Returns null both for keys not cached and for empty keys, and returns the marker object
         * for keys known to be absent; callers must tell the two apart.
         */
        private synchronized Object getCachedValue(@Nullable final String k) {
            if (memoryCache == null || TextUtils.isEmpty(k)) {
                return null;
            }
            return memoryCache.get(k);
        }

        /**
         * Turns null into NULL_VALUE_MARKER, so a missing value is remembered and the next read
         * skips the provider.
         */
        private synchronized void putCachedValue(String k, Object v) {
            if (memoryCache == null || TextUtils.isEmpty(k)) {
                return;
            }
            if (v != null) {
                memoryCache.put(k, v);
            } else {
                memoryCache.put(k, NULL_VALUE_MARKER);
            }
        }

        /**
         * Merges a change map into the cache, storing null values as the marker. With
         * newValuesMapForce true, only keys already present are overwritten, as for incoming
         * broadcasts. With false, every key is written, as for this process's own edits and for
         * getAll. Example: with cache {a:1} and map {a:2, b:3}, force true gives {a:2} and force
         * false gives {a:2, b:3}.
         */
        private synchronized void updateCache(@Nullable Map<String, ?> newValuesMap,
                                              boolean clear, boolean newValuesMapForce) {
            if (memoryCache == null) {
                return;
            }

            if (clear) {
                memoryCache.clear();
            }
            if (!CollectionUtils.isMapEmpty(newValuesMap)) {
                final Set<String> keys = newValuesMap.keySet();
                for (String k : keys) {
                    if (TextUtils.isEmpty(k)) {
                        continue;
                    }
                    boolean shouldPut = true;
                    if (newValuesMapForce) {
                        shouldPut = memoryCache.containsKey(k);
                    }
                    if (shouldPut) {
                        Object v = newValuesMap.get(k);
                        if (v == null) {
                            memoryCache.put(k, NULL_VALUE_MARKER);
                        } else {
                            memoryCache.put(k, v);
                        }
                    }

                }
            }
        }

        @Override
        public Map<String, ?> getAll() {
            // In a non-main process the full map replaces the cache: it is cleared, then every key
            // is written. A failed query clears the cache and returns an empty map.
            if (IS_MAIN_PROCESS) {
                SharedPreferences preferences =
                        getSystemPreferences(context, name);
                return preferences == null ? Collections.<String, Object>emptyMap() :
                        preferences.getAll();
            } else {
                HashMap<String, ?> value = (HashMap<String, ?>) queryValue(resolver, name,
                        METHOD_GET_ALL, null);

                updateCache(value, true, false);
                return value == null ? Collections.<String, Object>emptyMap() : value;
            }
        }

        @Nullable
        @Override
        public String getString(String key, @Nullable String defValue) {
            // Every main-process getter reads the platform preferences on each call; that process
            // has no memory cache.
            if (IS_MAIN_PROCESS) {
                SharedPreferences preferences =
                        getSystemPreferences(context, name);
                return preferences == null ? defValue
                        : preferences.getString(key, defValue);
            } else {
                // A cached value of another type, such as an Integer under the key, gives defValue
                // and is not converted.
                Object value = fetchRemoteValue(METHOD_GET_STRING, key, defValue);
                return value instanceof String ? (String) value : defValue;
            }
        }

        @Nullable
        @Override
        public Set<String> getStringSet(String key, @Nullable Set<String> defValues) {
            if (IS_MAIN_PROCESS) {
                SharedPreferences preferences =
                        getSystemPreferences(context, name);
                return preferences == null ? defValues
                        : preferences.getStringSet(key, defValues);
            } else {
                Object value = fetchRemoteValue(METHOD_GET_STRING_SET, key, defValues);
                return value instanceof Set ? (Set<String>) value : defValues;
            }
        }

        @Override
        public int getInt(String key, int defValue) {
            if (IS_MAIN_PROCESS) {
                SharedPreferences preferences =
                        getSystemPreferences(context, name);
                return preferences == null ? defValue
                        : preferences.getInt(key, defValue);
            } else {
                // Example: with key "count" absent, the first call queries the provider, caches
                // the marker and returns defValue. Later calls return defValue from the cache
                // until a broadcast or this process's own edit writes the key.
                Object value = fetchRemoteValue(METHOD_GET_INT, key, defValue);
                return value instanceof Integer ? (Integer) value : defValue;
            }
        }

        @Override
        public long getLong(String key, long defValue) {
            if (IS_MAIN_PROCESS) {
                SharedPreferences preferences =
                        getSystemPreferences(context, name);
                return preferences == null ? defValue
                        : preferences.getLong(key, defValue);
            } else {
                // The cache is keyed by key alone, not by method. A value or marker cached by
                // another getter for the key is returned here without a query, and a non-Long
                // value gives defValue.
                Object value = fetchRemoteValue(METHOD_GET_LONG, key, defValue);
                return value instanceof Long ? (Long) value : defValue;
            }
        }

        @Override
        public float getFloat(String key, float defValue) {
            if (IS_MAIN_PROCESS) {
                SharedPreferences preferences =
                        getSystemPreferences(context, name);
                return preferences == null ? defValue
                        : preferences.getFloat(key, defValue);
            } else {
                Object value = fetchRemoteValue(METHOD_GET_FLOAT, key, defValue);
                return value instanceof Float ? (Float) value : defValue;
            }
        }

        @Override
        public boolean getBoolean(String key, boolean defValue) {
            if (IS_MAIN_PROCESS) {
                SharedPreferences preferences =
                        getSystemPreferences(context, name);
                return preferences == null ? defValue
                        : preferences.getBoolean(key, defValue);
            } else {
                Object value = fetchRemoteValue(METHOD_GET_BOOLEAN, key, defValue);
                return value instanceof Boolean ? (Boolean) value : defValue;
            }
        }

        @Override
        public boolean contains(String key) {
            if (IS_MAIN_PROCESS) {
                SharedPreferences preferences =
                        getSystemPreferences(context, name);
                return preferences != null && preferences.contains(key);
            } else {
                // A missing or false answer caches the marker, so the next contains skips the
                // provider. A true answer caches nothing, because the value itself is still
                // unknown, so the next call queries again.
                Object cachedV = getCachedValue(key);
                Object value = cachedV;
                if (cachedV == null) {
                    value = queryValue(resolver, name, METHOD_CONTAINS, key);
                    if (value == null || !(boolean) value) {
                        putCachedValue(key, null);
                    }
                }

                if (cachedV != null) {
                    // a cached entry holds the value itself, or the marker of a missing key
                    return cachedV != NULL_VALUE_MARKER;
                }
                // Reached only after a query; a null result from a failed query counts as absent.
                return value instanceof Boolean && (Boolean) value;
            }
        }

        @Override
        public SharedPreferences.Editor edit() {
            // Each call returns a fresh Editor with its own pending changes; editors share no
            // state except this object's cache.
            return new Editor();
        }

        @Override
        public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener l) {
            // Registering a listener that is already present keeps one entry, so it is called once
            // per changed key.
            synchronized (listenerLock) {
                if (listeners == null) {
                    listeners = new WeakHashMap<>();
                }
                listeners.put(l, LISTENER_PRESENT);
            }
        }

        @Override
        public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener l) {
            synchronized (listenerLock) {
                if (listeners != null && l != null) {
                    listeners.remove(l);
                }
            }
        }

        /**
         * Serves a non-main-process read. A cached value or marker is returned without a provider
         * call. Otherwise the query result is cached, a null result as the marker. A marker or
         * null result gives defValue.
         */
        @Nullable
        private Object fetchRemoteValue(String method, String key, @Nullable Object defValue) {
            Object cachedV = getCachedValue(key);
            Object value = cachedV;
            if (cachedV == null) {
                value = queryValue(resolver, name, method, key);
                putCachedValue(key, value);
            }
            if (value == null || value == NULL_VALUE_MARKER) {
                return defValue;
            }
            return value;
        }

        /**
         * Copies the listener set under the lock, then posts a task with zero delay that calls
         * each listener once per key of the change map. A throwing listener is logged and the
         * others still run. The map is read only when the task runs, so callers must pass a map
         * that is not cleared afterwards.
         */
        private void notifyListeners(@Nullable final Map<String, ?> changes) {
            if (CollectionUtils.isMapEmpty(changes)) {
                return;
            }
            //fetch listeners
            final HashSet<OnSharedPreferenceChangeListener> listenerSnapshot;
            synchronized (listenerLock) {
                if (!CollectionUtils.isMapEmpty(listeners)) {
                    listenerSnapshot = new HashSet<>(listeners.keySet());
                } else {
                    listenerSnapshot = null;
                }
            }
            if (CollectionUtils.isCollectionEmpty(listenerSnapshot)) {
                return;
            }

            RunUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    for (OnSharedPreferenceChangeListener l : listenerSnapshot) {
                        if (l != null) {
                            for (String key : changes.keySet()) {
                                try {
                                    l.onSharedPreferenceChanged(CrossProcessPreferences.this, key);
                                } catch (Throwable e) {
                                    Log.e(LOG_TAG, "catch all throwable from listener.");
                                }
                            }
                        }
                    }
                }
            }, 0L);
        }

        /**
         * Sends the change notice for this name, tagged with this process's pid. The clear extra
         * is added only for a clear and the value map only when it is non-empty; nothing is sent
         * when neither applies.
         */
        private void broadcastChange(HashMap<String, ?> changes, boolean clear) {
            if (!clear && CollectionUtils.isMapEmpty(changes)) {
                return;
            }
            final Intent intent = new Intent();
            intent.setAction(action);
            intent.putExtra(EXTRA_PID, OWNER_PID);
            intent.putExtra(EXTRA_NAME, name);
            if (clear) {
                intent.putExtra(EXTRA_CLEAR_ALL, true);
            }
            if (!CollectionUtils.isMapEmpty(changes)) {
                intent.putExtra(EXTRA_VALUE, changes);
            }
            BroadcastUtils.sendBroadcast2(intent);
        }

        private void logGet(String key, Object defValue, Object value) {
            Log.d(LOG_TAG, String.format("get[main] --> key:%1$s;defValue:%2$s;value:%3$s",
                    key, defValue, value));
        }

        private void logGetRemote(String key, Object defValue, Object value) {
            Log.d(LOG_TAG, String.format("get[%1$d] --> key:%2$s;defValue:%3$s;value:%4$s",
                    OWNER_PID, key, defValue, value));
        }

        private void logSet(String key, Object value) {
            Log.d(LOG_TAG, String.format("set[%1$d] --> key:%2$s;value:%3$s",
                    OWNER_PID, key, value));
        }

        private class Editor implements SharedPreferences.Editor {

            /**
             * Maps each edited key to its new value, with null meaning removal. A later put for
             * the same key replaces the earlier one, and every access happens under lock.
             */
            private final HashMap<String, Object> pendingChanges
                    = new HashMap<String, Object>(4) {
                @Override
                public Object put(String key, Object value) {
                    return super.put(key, value);
                }
            };

            /**
             * Set by clear and reset by each commit or apply; it is read and reset under lock
             * together with pendingChanges.
             */
            private boolean clearRequested = false;

            private final Object lock = new Object();

            @Override
            public SharedPreferences.Editor putString(String key, String value) {
                synchronized (lock) {
                    pendingChanges.put(key, value);
                }

                return this;
            }

            /**
             * The set is stored as given and encoded only when sent, so changes the caller makes
             * to it before then are sent too.
             */
            @Override
            public synchronized SharedPreferences.Editor putStringSet(String key, Set<String> values) {
                synchronized (lock) {
                    pendingChanges.put(key, values);
                    return this;
                }
            }

            @Override
            public SharedPreferences.Editor putInt(String key, int value) {
                synchronized (lock) {
                    pendingChanges.put(key, value);
                }

                return this;
            }

            @Override
            public SharedPreferences.Editor putLong(String key, long value) {
                synchronized (lock) {
                    pendingChanges.put(key, value);
                }

                return this;
            }

            @Override
            public SharedPreferences.Editor putFloat(String key, float value) {
                synchronized (lock) {
                    pendingChanges.put(key, value);
                }

                return this;
            }

            @Override
            public SharedPreferences.Editor putBoolean(String key, boolean value) {
                synchronized (lock) {
                    pendingChanges.put(key, value);
                }

                return this;
            }

            /**
             * A null value in the pending map is what applyChanges and toContentValues both turn
             * into a removal.
             */
            @Override
            public SharedPreferences.Editor remove(String key) {
                synchronized (lock) {
                    pendingChanges.put(key, null);
                }

                return this;
            }

            /**
             * Only raises the flag; pending puts are kept and survive the clear, because
             * applyChanges clears before putting.
             */
            @Override
            public SharedPreferences.Editor clear() {
                synchronized (lock) {
                    clearRequested = true;
                }
                return this;
            }

            /**
             * In a non-main process this returns true as soon as the change is queued, before the
             * provider has written it.
             */
            @Override
            public boolean commit() {
                return commitChanges(true);
            }

            @Override
            public void apply() {
                commitChanges(false);
            }

            /**
             * Records, for each pending key, the value this process currently caches, with the
             * marker turned into null; commitChanges restores this state if the provider update
             * fails. A key never cached is recorded as null, so a rollback marks it absent.
             */
            @NonNull
            private HashMap<String, Object> snapshotPending() {
                synchronized (lock) {
                    HashMap<String, Object> hashMap
                            = new HashMap<String, Object>(4);
                    Set<String> strings = pendingChanges.keySet();
                    for (String k : strings) {
                        Object cache = getCachedValue(k);
                        if (cache == NULL_VALUE_MARKER) {
                            cache = null;
                        }
                        hashMap.put(k, cache);
                    }
                    return hashMap;
                }
            }

            /**
             * Main process: applies the changes to platform preferences under lock and broadcasts
             * and notifies only on success; pending state is reset either way. Non-main process:
             * takes the changes out under lock, broadcasts them, updates the local cache and
             * notifies listeners at once, then sends the update on an IO task. If that update
             * fails, the snapshot is broadcast, written back to the cache and announced to
             * listeners.
             */
            private boolean commitChanges(final boolean commit) {
                synchronized (lock) {
                    // An editor with no changes and no clear returns false without broadcasting.
                    if (!clearRequested && pendingChanges.size() == 0) {
                        return false;
                    }
                }

                if (IS_MAIN_PROCESS) {
                    //main-process,so just apply changes first.
                    boolean success = false;
                    synchronized (lock) {

                        SharedPreferences sysPreferences = getSystemPreferences(context, name);

                        success = applyChanges(sysPreferences, clearRequested, commit,
                                pendingChanges.entrySet());
                        if (success) {
                            broadcastChange(pendingChanges, clearRequested);
                            // Copied because pendingChanges is cleared below while the
                            // notification task reads the map later.
                            notifyListeners(new HashMap<>(pendingChanges));
                        }
                        // Reset even on failure, so a failed edit is dropped and not repeated by
                        // the next commit.
                        pendingChanges.clear();
                        clearRequested = false;
                    }
                    return success;
                } else {

                    //sub-process,so request main-process's commit firstly.
                    final HashMap<String, Object> oldValues;
                    final HashMap<String, Object> modified;
                    final boolean clear;
                    synchronized (lock) {
                        // The snapshot must come before updateCache writes the new values, or it
                        // would record the new values as the old ones.
                        oldValues = snapshotPending();
                        modified = new HashMap<>(pendingChanges);
                        clear = clearRequested;
                        pendingChanges.clear();
                        clearRequested = false;
                    }

                    // Other processes learn of the change before the provider has stored it.
                    broadcastChange(modified, clear);
                    // Force is off, so every edited key enters this process's cache even if it was
                    // never read.
                    updateCache(modified, clear, false);
                    TaskExecutor.getInstance().execute(TaskType.IO, new Runnable() {
                        @Override
                        public void run() {
                            // Here commit only chooses commit or apply on the provider side; the
                            // caller already has its result.
                            final boolean successRemote = sendUpdate
                                    (resolver, name, clear, commit,
                                            toContentValues(modified));
                            if (!successRemote) {
                                //if no success, rollback and than notify listeners.
                                Log.w(LOG_TAG, "Editor no main process fail. fallback. clear:"
                                        + clear + ", old:" + oldValues
                                        + ", modified:" + modified);
                                // The rollback reuses the clear flag. With clear true the cache is
                                // emptied and only the snapshot keys are restored, so other keys
                                // this process had cached are dropped.
                                broadcastChange(oldValues, clear);
                                updateCache(oldValues, clear, false);
                                notifyListeners(oldValues);
                            }

                        }
                    });

                    // Runs right after the task is queued, so listeners hear of the new values
                    // without waiting for the provider write. They may get a second notice for the
                    // same keys if the write fails.
                    notifyListeners(modified);
                    return true;
                }


            }


        }
    }

    /**
     * Converts a string set to and from a marshalled Parcel that holds it as a string list; this
     * is the form in which sets pass through ContentValues. The order of the set is not kept.
     */
    private static class StringSetCodec {

        private final Set<String> set;

        private StringSetCodec(Set<String> set) {
            this.set = set;
        }

        @Nullable
        private Set<String> getSet() {
            return set;
        }

        /**
         * Null, empty or undecodable bytes leave the set null, and applyChanges passes that null
         * to putStringSet as it is.
         */
        private StringSetCodec(byte[] bytes) {
            if (bytes == null || bytes.length == 0) {
                this.set = null;
            } else {
                HashSet<String> set = null;
                Parcel dest = Parcel.obtain();
                try {
                    dest.unmarshall(bytes, 0, bytes.length);
                    // Rewinds to the start after unmarshall so that readStringList begins at the
                    // first entry.
                    dest.setDataPosition(0);
                    ArrayList<String> list = new ArrayList<String>();
                    dest.readStringList(list);
                    set = new HashSet<String>(list);
                } catch (Throwable e) {
                    Log.e(LOG_TAG, "catch throwable.", e);
                } finally {
                    dest.recycle();
                }
                this.set = set;
            }
        }

        @Nullable
        private byte[] toBytes() {
            byte[] value = null;
            if (set == null) {
                return value;
            }

            final Parcel dest = Parcel.obtain();
            try {
                final ArrayList<String> list = new ArrayList<String>(set);
                dest.writeStringList(list);
                value = dest.marshall();
            } catch (Throwable e) {
                Log.e(LOG_TAG, "catch throwable.", e);
            } finally {
                dest.recycle();
            }
            return value;
        }
    }

    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable th) throws T {
        throw (T) th;
    }

    /**
     * Cursor with no columns and no rows whose only payload is the Bundle returned by getExtras;
     * query fills it and queryValue reads it back.
     */
    private final static class BundleCursor extends MatrixCursor {

        private Bundle bundle = new Bundle();

        private BundleCursor() {
            super(new String[]{}, 0);
        }

        private Bundle getBundleData() {
            return bundle;
        }

        @Override
        public Bundle getExtras() {
            return bundle;
        }

        @Override
        public Bundle respond(Bundle extras) {
            this.bundle = extras;
            return bundle;
        }

    }

    /**
     * Created on the first getInstance call with this process's pid. It is the main-process
     * instance only if the provider constructor had already set PROCESS_ID in this process.
     */
    private final static class InstanceHolder {
        private static final MultiprocessSharedPreferences INSTANCE =
                new MultiprocessSharedPreferences(android.os.Process.myPid());
    }

}
