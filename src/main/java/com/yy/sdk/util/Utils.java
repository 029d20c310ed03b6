/*
 * Static helpers for Android apps, grouped by concern: collection and number conversion, IPv4 and
 * DNS lookup, connectivity, carrier and locale queries, process and memory figures, time
 * formatting, preferences, MD5 digests, and file I/O guarded by cross-process locks. The class
 * keeps no mutable static state; only TimeLog instances hold a field. All three network queries go
 * through activeNetwork, so a null context or a failing system service becomes "no network"
 * instead of an exception. The MD5 helpers share md5Digest for a fresh digest and bytesToHexString
 * for output. readFileLocked and writeFileLocked coordinate through a shared lock and an exclusive
 * lock on the same file.
 */
package com.yy.sdk.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Debug;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 通用工具方法：网络状态、语言/地区、文件读写、摘要与类型转换。
 */
public final class Utils {
    private static final String TAG = "Utils";

    /** getMyNetworkType 的取值（与 SystemInfoUtils.getNetworkType 一致） */
    public static final int NET_TYPE_NONE = 0;
    public static final int NET_TYPE_WIFI = 1;
    public static final int NET_TYPE_2G = 2;
    public static final int NET_TYPE_3G = 3;
    public static final int NET_TYPE_4G = 4;
    /**
     * Reported for NR connections, but getNetworkType gives it the same string as 4G.
     */
    public static final int NET_TYPE_5G = 5;

    /** getCurLanguageType 的取值（与 SystemInfoUtils.getLanguageType 一致） */
    public static final short LANG_TYPE_ZH_CN = 0;
    public static final short LANG_TYPE_EN = 1;
    public static final short LANG_TYPE_ZH_TW = 2;
    public static final short LANG_TYPE_OTHER = 3;

    /**
     * Lowercase digits indexed by a 4-bit nibble value, 0 to 15, in bytesToHexString.
     */
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private Utils() {
    }

    // ---------------------------------------------------------------- 断言 / 转换

    /**
     * 断言：条件不成立时记录带调用栈的错误日志。
     * @return 条件本身
     */
    public static boolean Assert(boolean condition) {
        // Only the failing case logs. The AssertionError is created only to attach a stack trace
        // to the log entry and is never thrown, so execution continues either way.
        if (!condition) {
            Log.e(TAG, "assert failed", new AssertionError("assert failed"));
        }
        return condition;
    }

    /** 类型匹配时返回转换后的对象，否则返回 null。 */
    public static <T> T cast(Object obj, Class<T> clazz) {
        // isInstance is false for null and for any incompatible type, so both cases return null
        // instead of throwing ClassCastException.
        if (obj != null && clazz.isInstance(obj)) {
            return clazz.cast(obj);
        }
        return null;
    }

    /**
     * Accepts null and swallows every exception from close, including runtime ones, so it can sit
     * in a finally block without hiding the original error.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                // ignore
            }
        }
    }

    public static int[] integerListToIntArray(Collection<Integer> list) {
        if (list == null) {
            return new int[0];
        }
        int[] result = new int[list.size()];
        int i = 0;
        for (Integer value : list) {
            // Null elements become 0, because unboxing null would throw NullPointerException; e.g.
            // [3, null, 5] gives [3, 0, 5].
            result[i++] = value == null ? 0 : value;
        }
        return result;
    }

    public static List<Integer> intArrayToIntegerList(int[] array) {
        List<Integer> result = new ArrayList<>();
        if (array != null) {
            for (int value : array) {
                result.add(value);
            }
        }
        return result;
    }

    public static <T> List<T> arrayToList(T[] array) {
        List<T> result = new ArrayList<>();
        if (array != null) {
            // The elements are copied into an ArrayList because Arrays.asList is a fixed-size view
            // backed by the array; the result can grow and does not follow later writes to the
            // array.
            result.addAll(Arrays.asList(array));
        }
        return result;
    }

    /** 将列表按 pieceSize 切分成若干子列表（每个子列表为独立拷贝）。 */
    public static <T> List<List<T>> splitLargeList(List<T> list, int pieceSize) {
        List<List<T>> result = new ArrayList<>();
        if (list == null || list.isEmpty()) {
            return result;
        }
        // A non-positive piece size would keep the loop below from advancing, so the whole list is
        // returned as a single copy.
        if (pieceSize <= 0) {
            result.add(new ArrayList<>(list));
            return result;
        }
        // Each step takes up to pieceSize elements; e.g. 7 elements with pieceSize 3 give ranges
        // [0,3), [3,6) and [6,7), so the pieces have sizes 3, 3 and 1.
        for (int start = 0; start < list.size(); start += pieceSize) {
            int end = Math.min(start + pieceSize, list.size());
            // Copying detaches each piece from subList's view, so later structural changes to the
            // source list do not invalidate the pieces.
            result.add(new ArrayList<>(list.subList(start, end)));
        }
        return result;
    }

    /** 无符号 int 转 long */
    public static long uint2long(int value) {
        // Masking with a long zero-extends the 32 bits; e.g. -1 (0xFFFFFFFF) becomes 4294967295
        // instead of staying negative.
        return value & 0xFFFFFFFFL;
    }

    /** 服务器时间戳（秒，无符号）转本地毫秒时间 */
    public static long severTs2LocalTs(int serverTs) {
        // The seconds value is widened to an unsigned long before the multiplication, so the
        // product cannot overflow an int; e.g. 0x80000000 (int -2147483648) becomes 2147483648 s,
        // which is 2147483648000 ms.
        return uint2long(serverTs) * 1000L;
    }

    // ---------------------------------------------------------------- IP

    /** int 形式的 IPv4 地址（低字节为第一段）转字节数组 */
    public static byte[] getIPArray(int ip) {
        // The int's low byte comes first; e.g. 0x0100A8C0 gives {0xC0, 0xA8, 0x00, 0x01}, which is
        // 192.168.0.1.
        return new byte[]{(byte) (ip & 0xff), (byte) ((ip >>> 8) & 0xff),
                (byte) ((ip >>> 16) & 0xff), (byte) ((ip >>> 24) & 0xff)};
    }

    /** int 形式的 IPv4 地址（低字节为第一段）转点分十进制 */
    public static String getIpString(int ip) {
        return (ip & 0xff) + "." + ((ip >>> 8) & 0xff) + "." + ((ip >>> 16) & 0xff) + "." + ((ip >>> 24) & 0xff);
    }

    /** 系统当前使用的 DNS 服务器地址列表 */
    public static List<String> getDns() {
        List<String> result = new ArrayList<>();
        try {
            // SystemProperties is a hidden framework class, so it is reached through reflection. A
            // failure part way through is caught below and keeps whatever addresses were already
            // collected.
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class);
            // The four property slots are read in order. Empty values are skipped and repeats are
            // kept once, so the list holds at most four distinct addresses in the order they were
            // first seen.
            for (String name : new String[]{"net.dns1", "net.dns2", "net.dns3", "net.dns4"}) {
                String value = (String) get.invoke(null, name);
                if (!TextUtils.isEmpty(value) && !result.contains(value)) {
                    result.add(value);
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "getDns failed", e);
        }
        return result;
    }

    // ---------------------------------------------------------------- 网络

    private static NetworkInfo activeNetwork(Context context) {
        // Returns null instead of throwing for a null context, a missing ConnectivityManager or
        // any exception from the query; all three callers in this class treat null as no network.
        if (context == null) {
            return null;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Exception e) {
            Log.w(TAG, "getActiveNetworkInfo failed", e);
            return null;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isAvailable();
    }

    /** 网络已连接（而不仅是可用） */
    public static boolean isNetworkStabled(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * @return NET_TYPE_NONE / NET_TYPE_WIFI / NET_TYPE_2G / NET_TYPE_3G / NET_TYPE_4G / NET_TYPE_5G；
     * 未知的移动网络制式按 3G，WiFi 与移动网络以外的连接按无网络
     */
    public static int getMyNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        // A network that is reported but not connected counts as none.
        if (info == null || !info.isConnected()) {
            return NET_TYPE_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NET_TYPE_WIFI;
        }
        // Any other transport, such as Ethernet, maps to none and never to a mobile generation.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NET_TYPE_NONE;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NET_TYPE_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return NET_TYPE_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NET_TYPE_4G;
            case TelephonyManager.NETWORK_TYPE_NR:
                return NET_TYPE_5G;
            // Subtypes not listed above, including any added after this table, are reported as 3G.
            default:
                return NET_TYPE_3G;
        }
    }

    /**
     * 网络类型的字符串形式：无网络 ""，2G ",2"，3G ",3"，4G 及以上 ",4"，wifi ",w"。
     */
    public static String getNetworkType(Context context) {
        switch (getMyNetworkType(context)) {
            case NET_TYPE_WIFI:
                return ",w";
            case NET_TYPE_2G:
                return ",2";
            case NET_TYPE_3G:
                return ",3";
            case NET_TYPE_4G:
            // 5G has no code of its own here and reports ",4".
            case NET_TYPE_5G:
                return ",4";
            default:
                return "";
        }
    }

    public static String getWifiSSID(Context context) {
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm == null ? null : wm.getConnectionInfo();
            if (info != null && info.getSSID() != null) {
                // WifiInfo can return the SSID wrapped in double quotes. This removes every double
                // quote, so "\"home\"" becomes home. Any failure, including a null context, is
                // caught and yields "".
                return info.getSSID().replace("\"", "");
            }
        } catch (Exception e) {
            Log.w(TAG, "getWifiSSID failed", e);
        }
        return "";
    }

    public static void openNetworkSetting(Context context) {
        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        // NEW_TASK lets the intent start from a non-Activity context such as the application
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Log.w(TAG, "openNetworkSetting failed", e);
        }
    }

    // ---------------------------------------------------------------- 地区 / 语言

    /** SIM 卡所属国家（大写 ISO 码），取不到时用系统地区 */
    public static String getCountryCode(Context context) {
        String code = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                code = tm.getSimCountryIso();
            }
        } catch (Exception e) {
            Log.w(TAG, "getSimCountryIso failed", e);
        }
        if (TextUtils.isEmpty(code)) {
            // Fallback used when there is no SIM or its country is empty. getLocale also accepts a
            // null context and then uses the default locale.
            code = getLocale(context).getCountry();
        }
        // Locale.ENGLISH keeps the case mapping fixed, so "in" becomes "IN" under every default
        // locale, including ones with special rules for i.
        return code == null ? "" : code.toUpperCase(Locale.ENGLISH);
    }

    /** 当前注册网络所属国家（大写 ISO 码），取不到时返回 "" */
    public static String getNetworkCountryCode(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null && !TextUtils.isEmpty(tm.getNetworkCountryIso())) {
                return tm.getNetworkCountryIso().toUpperCase(Locale.ENGLISH);
            }
        } catch (Exception e) {
            Log.w(TAG, "getNetworkCountryIso failed", e);
        }
        return "";
    }

    /** operator 为 MCC+MNC 数字串；解析失败返回 0 */
    public static int getMcc(Context context, String operator) {
        // The first three characters of operator are the MCC; e.g. "46001" gives 460. A short or
        // non-numeric operator falls back to the configuration's mcc, and without a usable context
        // the result is 0.
        if (operator != null && operator.length() >= 3) {
            try {
                return Integer.parseInt(operator.substring(0, 3));
            } catch (NumberFormatException e) {
                // fall through
            }
        }
        if (context != null && context.getResources() != null) {
            return context.getResources().getConfiguration().mcc;
        }
        return 0;
    }

    public static int getMnc(Context context, String operator) {
        // The MNC is everything after the MCC, so the length must exceed 3; e.g. "46001" gives
        // "01", which is 1, and "310260" gives 260. Leading zeros are lost in the int.
        if (operator != null && operator.length() > 3) {
            try {
                return Integer.parseInt(operator.substring(3));
            } catch (NumberFormatException e) {
                // fall through
            }
        }
        if (context != null && context.getResources() != null) {
            return context.getResources().getConfiguration().mnc;
        }
        return 0;
    }

    @SuppressWarnings("deprecation")
    public static Locale getLocale(Context context) {
        // Never returns null: a null context, missing resources or a null configuration locale all
        // fall back to the JVM default locale.
        if (context != null && context.getResources() != null
                && context.getResources().getConfiguration().locale != null) {
            return context.getResources().getConfiguration().locale;
        }
        return Locale.getDefault();
    }

    /** 形如 "zh-CN" 的语言标识 */
    public static String getLanguage(Context context) {
        Locale locale = getLocale(context);
        String country = locale.getCountry();
        return TextUtils.isEmpty(country) ? locale.getLanguage() : locale.getLanguage() + "-" + country;
    }

    /** 当前系统语言的类型：简体中文 / 繁体中文 / 英文 / 其他 */
    public static short getCurLanguageType() {
        // Reads the JVM default locale, not a Context's configuration, so the result can differ
        // from getLocale when the app overrides its resource configuration.
        Locale locale = Locale.getDefault();
        if ("zh".equals(locale.getLanguage())) {
            String country = locale.getCountry();
            // Taiwan, Hong Kong, Macau or an explicit Hant script map to ZH_TW; e.g. zh_HK gives
            // ZH_TW, zh_SG gives ZH_CN, and zh with script Hant in any country gives ZH_TW.
            if ("TW".equals(country) || "HK".equals(country) || "MO".equals(country)
                    || "Hant".equals(locale.getScript())) {
                return LANG_TYPE_ZH_TW;
            }
            return LANG_TYPE_ZH_CN;
        }
        if ("en".equals(locale.getLanguage())) {
            return LANG_TYPE_EN;
        }
        return LANG_TYPE_OTHER;
    }

    // ---------------------------------------------------------------- 进程 / 内存

    /** UI 进程名即包名，不含 ':' */
    public static boolean isUIProcess(String processName) {
        // Secondary processes are named "package:suffix"; e.g. "com.app" gives true,
        // "com.app:push" gives false, and null or "" gives false.
        return !TextUtils.isEmpty(processName) && !processName.contains(":");
    }

    public static void triggerGC() {
        // Both calls are only requests to the VM; neither promises that collection or finalization
        // has finished when it returns.
        Runtime.getRuntime().gc();
        System.runFinalization();
    }

    /** 本进程 PSS，单位 KB */
    public static long getPSS() {
        Debug.MemoryInfo info = new Debug.MemoryInfo();
        Debug.getMemoryInfo(info);
        return info.getTotalPss();
    }

    /**
     * This value and the two below are Java heap figures in bytes: the limit the heap may grow to,
     * the heap now reserved, and the unused part of that reservation.
     */
    public static long getAppMaxMemory() {
        return Runtime.getRuntime().maxMemory();
    }

    public static long getAppAllocatedMemory() {
        return Runtime.getRuntime().totalMemory();
    }

    public static long getAppFreeMemory() {
        return Runtime.getRuntime().freeMemory();
    }

    public static long getPhoneAvailMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return 0;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.availMem;
    }

    public static String getPackageVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getPackageVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            Log.w(TAG, "getPackageInfo failed", e);
            return null;
        }
    }

    // ---------------------------------------------------------------- 时间

    public static String getFormatedTime(Date date) {
        // A new formatter is built on each call because SimpleDateFormat is not thread-safe.
        // Locale.ENGLISH keeps the digits ASCII, and the device's default time zone applies.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(date);
    }

    public static String getFormatedClock(Date date) {
        return new SimpleDateFormat("HH:mm:ss.SSS", Locale.ENGLISH).format(date);
    }

    /** 当天日期，形如 "2016-01-31" */
    public static String getCurrentDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
    }

    /** 记录耗时：current() 记下起点，logCurrent(tag) 打出自起点以来的毫秒数 */
    public static class TimeLog {
        /**
         * Timing starts at construction, so logCurrent works without a prior current call.
         * elapsedRealtime is monotonic and ignores wall-clock changes.
         */
        private long mStart = SystemClock.elapsedRealtime();

        public long current() {
            mStart = SystemClock.elapsedRealtime();
            return mStart;
        }

        public void logCurrent(String tag) {
            Log.d(TAG, tag + " cost " + (SystemClock.elapsedRealtime() - mStart) + "ms");
        }
    }

    // ---------------------------------------------------------------- SharedPreferences

    public static String getStringFromSP(Context context, String fileName, String key) {
        // A missing key returns "", so an absent value and a stored empty string look the same.
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return sp.getString(key, "");
    }

    public static void saveStringToSP(Context context, String fileName, String key, String value) {
        // apply updates the in-memory preferences at once and writes to disk in the background,
        // and it reports no success flag.
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    // ---------------------------------------------------------------- 摘要 / 加密

    public static String bytesToHexString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // Masking after the shift undoes the byte's sign extension; e.g. 0xA5 (byte -91) gives
            // the nibbles 10 and 5, written "a5". The output is always twice as long as the input.
            out[i * 2] = HEX[(bytes[i] >> 4) & 0x0f];
            out[i * 2 + 1] = HEX[bytes[i] & 0x0f];
        }
        return new String(out);
    }

    private static MessageDigest md5Digest() {
        try {
            // A new instance on each call, because MessageDigest holds state and is not
            // thread-safe. MD5 ships with standard Java platforms, so the checked exception is
            // rethrown unchecked.
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** 字符串（UTF-8）的 MD5，小写十六进制；null 视为 "" */
    public static String md5(String text) {
        MessageDigest digest = md5Digest();
        // null and "" hash the same, and the result is always 32 lowercase hex characters.
        digest.update((text == null ? "" : text).getBytes(java.nio.charset.StandardCharsets.UTF_8));
        return bytesToHexString(digest.digest());
    }

    /** 文件内容的 MD5，小写十六进制；读失败返回 null */
    public static String fileMd5(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            MessageDigest digest = md5Digest();
            byte[] buf = new byte[8192];
            int n;
            // read returns -1 at end of stream, which ends the loop. Hashing in 8 KB chunks keeps
            // memory use flat whatever the file size.
            while ((n = in.read(buf)) > 0) {
                digest.update(buf, 0, n);
            }
            return bytesToHexString(digest.digest());
        } catch (IOException e) {
            Log.w(TAG, "fileMd5 failed: " + file, e);
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    public static String fileMd5(String path) {
        return TextUtils.isEmpty(path) ? null : fileMd5(new File(path));
    }

    /** 加盐密码：MD5(密码 UTF-8 字节 + 盐)，小写十六进制 */
    public static String encryptPasswd(String passwd, byte[] salt) {
        MessageDigest digest = md5Digest();
        // The password bytes are hashed first and the salt is appended after them, so with a null
        // salt the result equals md5(passwd).
        digest.update((passwd == null ? "" : passwd).getBytes(java.nio.charset.StandardCharsets.UTF_8));
        if (salt != null) {
            digest.update(salt);
        }
        return bytesToHexString(digest.digest());
    }

    /**
     * 解析服务器返回的 JSON 内容；内容不是 JSON（例如加密内容，其密钥不在本程序中）时返回 null。
     */
    public static JSONObject getJsonObjectFormCryptContent(String content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        try {
            // Any parse failure, including valid JSON that is not an object such as a bare array,
            // logs a short warning and returns null.
            return new JSONObject(content);
        } catch (Exception e) {
            Log.w(TAG, "content is not json");
            return null;
        }
    }

    // ---------------------------------------------------------------- 跨进程加锁的文件读写

    /**
     * 在共享文件锁保护下读出整个文件（与其他进程的 writeFileLocked 互斥）；文件不存在或读失败返回 null。
     * @param isServiceProcess 调用方是否为服务进程，仅用于日志
     */
    public static byte[] readFileLocked(File file, boolean isServiceProcess) {
        if (file == null || !file.exists()) {
            return null;
        }
        RandomAccessFile raf = null;
        FileLock lock = null;
        try {
            // Opened read-only, which is what a shared lock needs; an exclusive lock would need a
            // writable channel.
            raf = new RandomAccessFile(file, "r");
            FileChannel channel = raf.getChannel();
            // The shared lock covers the whole possible range. It waits while any process holds
            // writeFileLocked's exclusive lock, but other readers can hold it at the same time.
            lock = channel.lock(0, Long.MAX_VALUE, true);
            ByteArrayOutputStream out = new ByteArrayOutputStream((int) Math.max(0, raf.length()));
            byte[] buf = new byte[4096];
            int n;
            while ((n = raf.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            Log.w(TAG, "readFileLocked failed: " + file + ", service process: " + isServiceProcess, e);
            return null;
        } finally {
            if (lock != null) {
                try {
                    lock.release();
                } catch (IOException e) {
                    // ignore
                }
            }
            closeQuietly(raf);
        }
    }

    /** 在排他文件锁保护下整体覆盖写入 */
    public static boolean writeFileLocked(File file, byte[] data) {
        FileOutputStream out = null;
        FileLock lock = null;
        try {
            // Append mode does not truncate when opening, so the old contents survive until the
            // exclusive lock is held. A truncating open would empty the file while a reader might
            // still hold its shared lock.
            out = new FileOutputStream(file, true);
            lock = out.getChannel().lock();
            // Truncation happens under the lock. In append mode the next write goes to the new
            // end, offset 0, so the file ends up holding exactly data.
            out.getChannel().truncate(0);
            out.write(data);
            out.flush();
            // sync forces the bytes to storage before the lock is released, so the next reader to
            // lock sees the full contents.
            out.getFD().sync();
            return true;
        } catch (IOException e) {
            Log.w(TAG, "writeFileLocked failed: " + file, e);
            return false;
        } finally {
            // The lock is released in finally, so a failed write never leaves the file locked; the
            // caller learns of the failure only through false.
            if (lock != null) {
                try {
                    lock.release();
                } catch (IOException e) {
                    // ignore
                }
            }
            closeQuietly(out);
        }
    }
}
