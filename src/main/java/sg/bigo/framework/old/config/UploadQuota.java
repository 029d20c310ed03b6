/*
 * Keeps a per-process daily upload budget and per-exception report counts in the "log_upload_file"
 * SharedPreferences. For a process other than the main one, each key gets a suffix made from the
 * text after the last ':' in the process name, so each process counts separately in the same file.
 * canUpload starts a new cycle once a day has passed since the stored first upload time and
 * otherwise refuses after 80 uploads; incrementUploadCount is meant to follow each success. A
 * version change seen at class load also starts a new cycle, and the exception helpers limit the
 * same stack string to three reports.
 */
package sg.bigo.framework.old.config;

import android.content.SharedPreferences;
import android.text.TextUtils;

import sg.bigo.common.AppContext;
import sg.bigo.common.AppInfo;
import sg.bigo.common.ProcessUtils;

public final class UploadQuota {

    private static int getIntPref(String key) {
        // Missing keys read as 0, so before any cycle the first upload time is 0 and the first
        // canUpload call starts a new cycle.
        return getPrefs().getInt(key, 0);
    }

    private static long getLongPref(String key) {
        return getPrefs().getLong(key, 0L);
    }

    private static void putIntPref(String key, int value) {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so an immediate read sees the new value.
        getPrefs().edit().putInt(key, value).apply();
    }

    private static void putLongPref(String key, long time) {
        getPrefs().edit().putLong(key, time).apply();
    }

    /** 获取本周期已上报的总次数  */
    private static int getUploadCount() {
        int nowCount = getIntPref(uploadCountKey);
        StringBuilder append =
                new StringBuilder("currentCount:").append(nowCount);
        append.append(",Process:").append(uploadCountKey);
        return nowCount;
    }

    /** 获取到本周期的首次上报时间  */
    protected static long getFirstUploadTime() {
        long firstUploadTime = getLongPref(firstUploadTimeKey);
        StringBuilder append =
                new StringBuilder("FirstUploadTime:").append(firstUploadTime);
        append.append(",Process:").append(uploadCountKey);
        return firstUploadTime;
    }

    /** 更新上报条目总数  */
    private static void updateUploadCount(int count) {
        // Sets the count to an absolute value and, like incrementUploadCount, uses up any pending
        // exception key by adding one to its count.
        putIntPref(uploadCountKey, count);
        String uploadCountKeyPath = currentExceptionHash;
        if (!TextUtils.isEmpty(uploadCountKeyPath)) {
            int countBefore = getIntPref(currentExceptionHash);
            putIntPref(currentExceptionHash, countBefore + 1);
            currentExceptionHash = null;
        }
        StringBuilder append =
                new StringBuilder("updateUploadCount:")
                        .append(count);
        append.append(",Process:").append(uploadCountKey);
    }

    /** 更新本周期已上报条目总次数  */
    protected static void incrementUploadCount() {
        // Reads, adds one and writes back; a pending exception key set by shouldReportException is
        // also counted once and then cleared.
        int nowCount = getUploadCount();
        int nowCount2 = nowCount + 1;
        putIntPref(uploadCountKey, nowCount2);
        String uploadCountKeyPath = currentExceptionHash;
        if (!TextUtils.isEmpty(uploadCountKeyPath)) {
            int countBefore = getIntPref(currentExceptionHash);
            putIntPref(currentExceptionHash, countBefore + 1);
            currentExceptionHash = null;
        }
        StringBuilder append =
                new StringBuilder("updateUploadCount:").append(nowCount2);
        append.append(",Process:").append(uploadCountKey);
    }

    /** 开始新的本周期上报，并记录此次上报时间  */
    private static void startNewCycle() {
        SharedPreferences.Editor edit = getPrefs().edit();
        for (String key : getPrefs().getAll().keySet()) {
            // A key survives only if it is another process's first-time, count or version key
            // (same prefix, other suffix); this process's keys and every other key, including all
            // per-exception counts, are removed. In the main process, "first_upload_time_push" is
            // kept and "upload_count_since_first_upload" is removed, so the count reads 0 again.
            boolean otherProcessKey = !key.equals(firstUploadTimeKey)
                    && !key.equals(uploadCountKey)
                    && !key.equals(versionCodeKey)
                    && (key.startsWith(keyFirstUploadTime)
                    || key.startsWith(keyUploadCount)
                    || key.startsWith(keyVersionCode));
            if (!otherProcessKey) {
                edit.remove(key);
            }
        }
        // The version and start time are written after the removals in the same editor, so the new
        // cycle starts with a count of 0.
        int bVersion = AppInfo.getVersionCode();
        edit.putInt(versionCodeKey, bVersion);
        edit.putLong(firstUploadTimeKey, System.currentTimeMillis());
        edit.apply();
        StringBuilder append =
                new StringBuilder("changeToNextCycle call:")
                        .append(getLongPref(firstUploadTimeKey));
        append.append(",this time:")
                .append(System.currentTimeMillis());
    }

    /** 检查是否可以上报数据  */
    protected static boolean canUpload() {
        // For example, with no stored start the gap from 0 is over a day, so a new cycle starts
        // and true is returned; within a day with a count of 80, false is returned. After a new
        // cycle the count is not checked, since it was just cleared.
        long currentTime = System.currentTimeMillis();
        long mFirstUploadTime = getFirstUploadTime();
        long currentTime2 = mFirstUploadTime;
        int nowCount = getUploadCount();

        if (currentTime - currentTime2 >= ONE_DAY_MS) {
            startNewCycle();
        } else if (nowCount >= MAX_UPLOADS_PER_CYCLE) {
            return false;
        }
        return true;
    }

    /** 更新自身异常 掉用分为两部,先通过shouldReportException
     * 方法确认是否是有效异常，然后再调用incrementExceptionCount
     * 否则不增加异常次数记录。  */
    private static boolean shouldReportException(String uncaughtExceptionStack) {
        // The stack string is stored even when empty, and the stack string itself is used as the
        // preferences key; an empty string is always allowed, and otherwise reports stop once that
        // key's count reaches 3.
        currentExceptionHash = uncaughtExceptionStack;
        if (TextUtils.isEmpty(uncaughtExceptionStack)) {
            return true;
        }
        int nowCount = getIntPref(uncaughtExceptionStack);
        boolean isExceptionReportLegal = (nowCount >= MAX_EXCEPTION_REPORTS) ? false : true;

        StringBuilder append =
                new StringBuilder("updateCurrentExceptionHash:")
                        .append(uncaughtExceptionStack);
        append.append(",report:").append(isExceptionReportLegal);
        append.append(",process:").append(exceptionCountKey);
        return isExceptionReportLegal;
    }

    /** 异常处理数量计数 */
    private static void incrementExceptionCount() {
        // Adds one to the count for the pending stack string and clears it, so each
        // shouldReportException call is counted at most once.
        if (!TextUtils.isEmpty(currentExceptionHash)) {
            int countBefore = getIntPref(currentExceptionHash);
            putIntPref(currentExceptionHash, countBefore + 1);
            currentExceptionHash = null;
        }
    }

    private static final long ONE_DAY_MS = 86400000L;
    private static final String PREFS_NAME = "log_upload_file";
    private static final int MAX_UPLOADS_PER_CYCLE = 80;
    private static final int MAX_EXCEPTION_REPORTS = 3;
    private static String firstUploadTimeKey;
    private static final String keyFirstUploadTime = "first_upload_time";
    private static String uploadCountKey;
    private static final String keyUploadCount = "upload_count_since_first_upload";
    private static final String keyVersionCode = "version_code";
    private static String exceptionCountKey;
    private static final String keyExceptionCount = "upload_count_pre_exception";
    private static String versionCodeKey;
    private static String currentExceptionHash;

    static {
        // The keys must be built before checkVersion, because checkVersion and startNewCycle read
        // them.
        String suffix = getProcessSuffix();
        firstUploadTimeKey = keyFirstUploadTime + suffix;
        uploadCountKey = keyUploadCount + suffix;
        exceptionCountKey = keyExceptionCount + suffix;
        versionCodeKey = keyVersionCode + suffix;
        checkVersion();
    }

    private static String getProcessSuffix() {
        // For example "com.app:push" gives "_push" and the main process gives ""; a name with no
        // colon, or one ending in ':', is used whole.
        String processName = ProcessUtils.getProcessName();
        return ProcessUtils.isMainProcess(processName) ? "" : "_" + substringAfterLast(processName, ":");
    }

    private static void checkVersion() {
        // On first run the stored version reads 0, which differs from the real version code, so a
        // cycle starts and the start time is set.
        int lastVersion = getIntPref(versionCodeKey);
        int currentVersionCode = AppInfo.getVersionCode();
        if (currentVersionCode != lastVersion) {
            startNewCycle();
        }
        StringBuilder builder = new StringBuilder();
        builder.append("init: lastVersion").append(lastVersion);
        builder.append(",currentVersionCode:").append(currentVersionCode);
        builder.append(",process:").append(exceptionCountKey);
    }

    private static SharedPreferences getPrefs() {
        // Mode 0 is MODE_PRIVATE; every process opens the same file, which is why keys carry
        // process suffixes.
        return AppContext
                .getContext()
                .getSharedPreferences(PREFS_NAME, 0);
    }

    private static String substringAfterLast(String str, String separator) {
        // Returns the input unchanged when it is empty, has no separator, or ends with the
        // separator.
        if (TextUtils.isEmpty(str)) return str;
        int pos = str.lastIndexOf(separator);
        return pos != -1 && pos + 1 < str.length() ? str.substring(pos + 1, str.length()) : str;
    }
}
