/*
 * Static helpers that answer device questions with plain values instead of exceptions: whether a
 * package is an installed non-system app, the MD5 hex digest of a text, the current UTC time, the
 * pid of a process found by scanning /proc, and a label for an IMSI prefix. Each method returns a
 * fallback (false, "", -1 or a fixed label) when its input is missing or the data cannot be read.
 * getProcessPid walks the /proc entries with the private isDigits and readCmdline helpers.
 */
package zendaria.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Device checks used by the detectors and the report.
 */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    /**
     * True when the package is installed and is not a system app.
     */
    public static boolean hasUserApp(Context context, String packageName) {
        // A null context or an empty package name answers false without asking the PackageManager
        // at all.
        if (context == null || packageName == null || packageName.length() == 0) {
            return false;
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            // FLAG_SYSTEM is one bit of flags; masking it and comparing with zero makes an app
            // installed on the system image count as absent.
            return (info.flags & ApplicationInfo.FLAG_SYSTEM) == 0;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Lower-case hex MD5 of the UTF-8 text; "" for null.
     */
    public static String md52(String text) {
        if (text == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Each byte gives two hex digits, high nibble first. The mask after the shift
                // drops the sign bits a negative byte carries, so 0xA3 (-93) gives 'a' and then
                // '3'.
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (Exception e) {
            // Both the digest lookup and the charset name can throw checked exceptions. Any
            // failure is logged and answered with the same "" that a null input gets.
            LogUtils.logError("md5错误", e);
            return "";
        }
    }

    /**
     * The current time in UTC, "yyyy-MM-dd HH:mm:ss".
     */
    public static String utcTime() {
        // A new formatter is built on each call, because SimpleDateFormat is not thread-safe and
        // so is never shared.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        // Without this line the text would be in the device's default time zone.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    /**
     * The pid of the first process whose command line starts with the name (or whose executable
     * name is the name), or -1 when none is running or /proc cannot be read.
     */
    public static int getProcessPid(String name) {
        // listFiles returns null when /proc cannot be listed; that case and a null name both give
        // -1.
        File[] procs = new File("/proc").listFiles();
        if (procs == null || name == null) {
            return -1;
        }
        for (File proc : procs) {
            String dir = proc.getName();
            // Only all-digit entries under /proc are processes; other entries are skipped.
            if (!isDigits(dir)) {
                continue;
            }
            String cmdline = readCmdline(new File(proc, "cmdline"));
            if (cmdline == null || cmdline.length() == 0) {
                continue;
            }
            // exe keeps the text after the last slash, so a cmdline of /system/bin/foo also
            // matches the name foo. A cmdline with no slash is compared whole in both tests.
            String exe = cmdline;
            int slash = exe.lastIndexOf('/');
            if (slash >= 0) {
                exe = exe.substring(slash + 1);
            }
            if (cmdline.equals(name) || exe.equals(name)) {
                // dir has already passed isDigits, so it is parsed as the pid.
                return Integer.parseInt(dir);
            }
        }
        return -1;
    }

    private static boolean isDigits(String s) {
        // An empty string holds no digits; without this check the loop would accept it.
        if (s.length() == 0) {
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isDigit(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    private static String readCmdline(File file) {
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            // Only the first 256 bytes are read, so a longer first argument is cut to that length.
            byte[] buffer = new byte[256];
            int n = in.read(buffer);
            if (n <= 0) {
                return null;
            }
            int end = 0;
            // cmdline separates arguments with NUL bytes. Stopping at the first NUL keeps only the
            // first argument.
            while (end < n && buffer[end] != 0) {
                end++;
            }
            return new String(buffer, 0, end, "UTF-8");
        } catch (IOException e) {
            return null;
        } finally {
            // The stream is closed on every path, the early null return included.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                    // nothing to do
                }
            }
        }
    }

    /**
     * The carrier of an IMSI by its MCC/MNC prefix.
     */
    public static String carrierName(String imsi) {
        // The prefixes are tested in order and the first match wins; an IMSI that matches none
        // gets the last label.
        if (imsi == null || imsi.equals("")) {
            return "无sim卡";
        } else if (imsi.startsWith("46000") || imsi.startsWith("46002")) {
            return "中国移动";
        } else if (imsi.startsWith("46001")) {
            return "中国联通";
        } else if (imsi.startsWith("46003")) {
            return "中国电信";
        } else if (imsi.startsWith("454")) {
            return "香港电讯";
        }
        return "未知";
    }
}
