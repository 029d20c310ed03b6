/*
 * Collects device facts for the app: CPU core count and top clock, total and free RAM, hardware
 * name, and tablet, camera, root and long-screen checks. Several getters read sysfs or procfs
 * text, or ask ActivityManager and WindowManager, and fall back to another source when the first
 * gives nothing. CPU count, max frequency, total memory, low-memory and long-screen results are
 * computed once and cached in static fields beside a flag, so a failed lookup is cached too and
 * never retried. getMaxCpuFreq and isLowMemoryDevice build on getCpuCount and getTotalMemoryMb,
 * and readMemInfoValue with parseFirstNumber parses both /proc/meminfo and /proc/cpuinfo.
 */
package sg.bigo.common;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;

/** obtain device info like cpu, memory and screen */

public final class DeviceInfo {

    /**
     * Accepts directories named "cpu" followed by digits only.
     */
    static private final FileFilter CPU_DIR_FILTER = new FileFilter() {
        @Override
        public boolean accept(File file) {
            String path =file.getName();
            if(!path.startsWith("cpu")){
                return false;
            }
            // Checks every char after the "cpu" prefix: "cpu3" and "cpu12" pass, "cpufreq" fails
            // at 'f', and the bare name "cpu" passes because the loop then runs zero times.
            for (int i = 3; i < path.length(); i++){
                if (!Character.isDigit(path.charAt(i))){
                    return false;
                }
            }
            return true;
        }
    };

    /**
     * UNKNOWN property.
     */
    static public final int UNKNOWN = -1;
    /**
     * CPU count property.
     */
    static private int cpuCount = UNKNOWN;
    /**
     * Set once a count has been stored, even UNKNOWN, so later calls skip all file reads; the
     * other Cached flags below work the same way.
     */
    static private boolean cpuCountCached = false;
    /**
     * Max CPU frequency property.
     */
    static private int maxCpuFreqMhz = UNKNOWN;
    static private boolean maxCpuFreqCached = false;
    /**
     * Total memory property.
     */
    static private int totalMemory = UNKNOWN;
    static private boolean totalMemoryCached = false;

    /**
     * lowMemory holds a meaningful answer only once lowMemoryChecked is true.
     */
    static private boolean lowMemoryChecked = false;
    static private boolean lowMemory;
    /**
     * Volatile, and written only inside the synchronized isLongScreen.
     */
    static private volatile boolean longScreenChecked;
    static private volatile boolean longScreen;

    /**
     * get CPU count, cpu core count
     * @return number of CPU
     */
    static public int getCpuCount() {
        if (cpuCountCached) {
            return cpuCount;
        }

        // Up to API 10 the count is fixed at 1 without touching sysfs.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            cpuCount = 1;
        } else {
            try {
                // Gets a CPU range (e.g. "0-2") from a
                // system cpu  directory, such as /sys/devices/system/cpu/possible.
                // If it is invalid return -1.
                // If format is invalid return -1.

                String possible = "/sys/devices/system/cpu/possible";
                // Tries possible first, then present, then counts cpuN entries; each fallback runs
                // only while the previous step left UNKNOWN.
                cpuCount = readCpuRange(possible);
                if (cpuCount == UNKNOWN){
                    String present = "/sys/devices/system/cpu/present";
                    cpuCount = readCpuRange(present);
                }
                if (cpuCount == UNKNOWN){
                    File target = new File("/sys/devices/system/cpu/");
                    File[] cpufulls = target.listFiles(CPU_DIR_FILTER);
                    // If listFiles returns null, the length access throws, the catch below
                    // swallows it and UNKNOWN is what gets cached.
                    cpuCount = cpufulls.length;
                }
            } catch (Exception e) {

            }
        }

        cpuCountCached = true;
        return cpuCount;
    }

    /**
     * Reads only the first line and accepts only a range starting at 0: "0-7" gives 7 + 1 = 8
     * cores, while "0", "1-3" or "0-3,5-7" fail the whole-line pattern and give -1, as does an
     * unreadable file.
     */
    static private int readCpuRange(String path){
        FileInputStream fis = null;
        BufferedReader reader = null;
        try {
            fis = new FileInputStream(path);
            reader = new BufferedReader(new InputStreamReader(fis));
            String line= reader.readLine();
            if(line != null && line.matches("0-[\\d]+$")){
                int res = Integer.valueOf(line.substring(2));
                return res + 1;
            }
        } catch (IOException e) {
            return -1;
        }finally {
            IoUtils.closeQuietly(reader);
            IoUtils.closeQuietly(fis);
        }
        return -1;
    }

    /**
     * Same rule as readCpuRange, applied to a string already in hand: "0-3" gives 4, and null or
     * anything else gives -1.
     */
    static private int parseCpuRange(String path){
        if(path != null && path.matches("0-[\\d]+$")){
            int res = Integer.valueOf(path.substring(2));
            return res + 1;
        }
        return -1;
    }

    /**
     * Counts the cpuN entries under /sys/devices/system/cpu that CPU_DIR_FILTER accepts, e.g. cpu0
     * through cpu7 gives 8.
     */
    static private int countCpuDirs(){
        File target = new File("/sys/devices/system/cpu/");
        File[] cpufulls = target.listFiles(CPU_DIR_FILTER);
        return  cpufulls.length;
    }

    /**
     * get the max cpu Frequency Mhz.
     * @return the max cpu frequency in MHz.
     */
    static private int getMaxCpuFreq() {
        if (maxCpuFreqCached) {
            return maxCpuFreqMhz;
        }

        try {
            // Each core's cpuinfo_max_freq is in kHz and the largest one wins; getCpuCount is
            // cached after its first call, so the loop condition only rereads a field, and an
            // UNKNOWN count means the loop never runs.
            for (int i = 0; i < getCpuCount(); i++) {
                String path = "/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_max_freq";
                File fpath = new File(path);
                if (fpath.exists()) {
                    byte[] buffer = new byte[128];
                    FileInputStream stream = new FileInputStream(fpath);
                    try {
                        // One read of up to 128 bytes, of which only the leading digits are kept:
                        // "1804800\n" gives 1804800 kHz, which becomes 1804 MHz.
                        stream.read(buffer);
                        int endIndex = 0;
                        // Checks for digits in the string returned by the system.
                        while (Character.isDigit(buffer[endIndex]) && endIndex < buffer.length) {
                            endIndex++;
                        }
                        // With no leading digit the string is empty, parseInt throws, and this
                        // core is skipped.
                        String str = new String(buffer, 0, endIndex);
                        Integer freqBound = Integer.parseInt(str);
                        if (freqBound / 1000 > maxCpuFreqMhz) {
                            // freqBound in kHz convert them to MHz.
                            maxCpuFreqMhz = freqBound / 1000;
                        }
                    } catch (NumberFormatException e) {
                        // Fall through and use /proc/cpuinfo.
                    } finally {
                        stream.close();
                    }
                }
            }

            // Only when no core gave a value is the first "cpu MHz" line of /proc/cpuinfo used:
            // "cpu MHz : 2400.000" parses as 2400 since parsing stops at the dot, while a -1
            // lookup becomes -1000, fails the comparison and leaves UNKNOWN.
            if (maxCpuFreqMhz == UNKNOWN) {
                FileInputStream stream = new FileInputStream("/proc/cpuinfo");
                try {
                    int freqBound = readMemInfoValue("cpu MHz", stream) * 1000;
                    if (freqBound > maxCpuFreqMhz) {
                        // freqBound in kHz convert them to MHz.
                        maxCpuFreqMhz = freqBound / 1000;
                    }
                } finally {
                    stream.close();
                }
            }

        } catch (IOException e) {
            // Fall through and return UNKNOWN.
        }

        maxCpuFreqCached = true;
        return maxCpuFreqMhz;
    }


    /**
     * get total memory size in MB.
     * @return the total size of this device.
     */
    static public int getTotalMemoryMb() {
        if (totalMemoryCached) {
            return totalMemory;
        }

        // From API 16, MemoryInfo.totalMem in bytes is divided down to MB: 3221225472 bytes gives
        // 3072.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Returns total amount of memory.
            ActivityManager.MemoryInfo memInfo;
            memInfo = new ActivityManager.MemoryInfo();
            ActivityManager systemService = (ActivityManager) AppContext
                    .getSystemService( Context.ACTIVITY_SERVICE);
            systemService.getMemoryInfo(memInfo);
            totalMemory = (int)(memInfo.totalMem / 1024 / 1024);
        } else {
            try {
                FileInputStream stream = new FileInputStream("/proc/meminfo");
                try {
                    // MemTotal is in kB, so "MemTotal: 2014564 kB" gives 2014564 / 1024 = 1967 MB;
                    // a -1 lookup result truncates to 0 here, not UNKNOWN.
                    int totalKb = readMemInfoValue("MemTotal", stream);
                    totalMemory = totalKb / 1024;
                } finally {
                    stream.close();
                }
            } catch (IOException e) {
                // Fall through and return UNKNOWN.
            }
        }

        totalMemoryCached = true;
        return totalMemory;
    }

    /**
     * Not cached, because free memory changes, and it uses the caller's context rather than
     * AppContext; both branches yield MB, and a failed /proc/meminfo lookup gives -1 / 1024 = 0.
     */
    static public int getAvailableMemoryMb(Context ctx) {
        long result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Returns available amount of memory.
            ActivityManager.MemoryInfo memInfo;
            memInfo = new ActivityManager.MemoryInfo();
            ActivityManager systemService = (ActivityManager) ctx
                    .getSystemService( Context.ACTIVITY_SERVICE);
            systemService.getMemoryInfo(memInfo);
            long availableBytes = (memInfo.availMem / 1024 / 1024);
            result = availableBytes;
        } else {
            FileInputStream stream = null;
            long availableKB = UNKNOWN;
            try {
                stream = new FileInputStream("/proc/meminfo");
                availableKB = readMemInfoValue("MemAvailable", stream);
            }catch (IOException e){
            }finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                    }
                }
            }
            result = availableKB / 1024;
        }
        return (int)result;
    }

    /**
     * Read memory information from /proc/meminfo.
     * @param key meminfo key like ConTiguousPages and VmallocChunk.
     * @param stream The file as a FileInputStream.
     * @return Memory information if success, -1 otherwise.
     */
    static private int readMemInfoValue(String key, FileInputStream stream) {
        // Only one read of up to 1024 bytes is searched, so a key past that point yields UNKNOWN;
        // a key matches only at the buffer start or just after a newline, and the number is parsed
        // from the key's last char on, so "MemTotal:  3906080 kB" gives 3906080.
        byte[] buffer = new byte[1024];
        try {
            int len = stream.read(buffer);
            for (int i = 0; i < len; i++) {
                // The i == 0 case lets the very first line match; after a newline, i moves one
                // past it so matching starts at the next line's first char.
                if (buffer[i] == '\n' || i == 0) {
                    if (buffer[i] == '\n') {
                        i++;
                    }
                    for (int j = i; j < len; j++) {
                        final int offset = j - i;
                        if (buffer[j] != key.charAt(offset)) {
                            break;
                        }
                        if (offset == key.length() - 1) {
                            return parseFirstNumber(buffer, j);
                        }
                    }
                }
            }
        } catch (IOException | NumberFormatException e) {
            // Fall through and return UNKNOWN.
        }
        return UNKNOWN;
    }

    /**
     * Parses the first number found from {@code i} up to the end of the line, or returns -1.
     */
    static private int parseFirstNumber(byte[] buffer, int i) {
        // Scans from i to the end of the line for the first digit and takes the run of digits from
        // there: "Cached:   12345 kB" gives 12345, and a line with no digit gives -1.
        for (; i < 1024 && buffer[i] != '\n'; i++) {
            if (Character.isDigit(buffer[i])) {
                int valueEndIndex = i + 1;
                // Parse to int while digits continues.
                while (valueEndIndex < 1024 && Character.isDigit(buffer[valueEndIndex])) {
                    valueEndIndex++;
                }
                // The four-argument String constructor with high byte 0 maps each byte to the char
                // of the same low value, which yields the digit text.
                return Integer.parseInt(new String(buffer, 0, i, valueEndIndex - i));
            }
        }
        return -1;
    }

    /**
     * whether the device is a tablet, read from resources.
     */
    static private boolean isTablet() {
        // The answer is whichever md_is_tablet value the resources supply for the current
        // configuration, not a measurement of the screen.
        Resources resources = AppContext.getContext().getResources();
        return resources.getBoolean(R.bool.md_is_tablet);
    }



    /**
     * get the hardware name of the device
     * @return hardware name
     */
    static private String getHardware() {
        String hard = null;
        final String chip_xc = "huawei";
        final String chip_hc ="honor";
        String brand = null;
        // Brand is compared in lower case, so "HUAWEI" and "Honor" both take Build.HARDWARE
        // directly.
        if (Build.BRAND != null) {
            brand = Build.BRAND.toLowerCase();
        }
        if (!TextUtils.isEmpty(brand) && (chip_xc.equals(brand) || chip_hc.equals(brand))) {
            hard = Build.HARDWARE;
        }else{
            FileReader fstream = null;
            BufferedReader in = null;
            try {
                fstream = new FileReader("/proc/cpuinfo");
                in = new BufferedReader(fstream);
                String line = "";
                // Reads lines until the first one containing "Hardware"; at end of file readLine
                // returns null, which TextUtils.isEmpty treats as empty, and the do-while
                // condition then stops.
                do {
                    line = in.readLine();
                    if (!TextUtils.isEmpty(line)) {
                        if (line.contains("Hardware")) {
                            // The value is the last space-separated token, upper-cased: "Hardware
                            // : Qualcomm Technologies, Inc MSM8953" gives "MSM8953".
                            String valuestr[] = line.split(" ");
                            if (valuestr != null && valuestr.length > 0) {
                                hard = valuestr[valuestr.length - 1].trim().toUpperCase();
                            }
                            break;
                        }
                    }
                }
                while (line != null);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }finally {
                IoUtils.closeQuietly(in);
                IoUtils.closeQuietly(fstream);
            }
            // No Hardware line, or an unreadable file, falls back to Build.BOARD.
            if (TextUtils.isEmpty(hard)) {
                hard = Build.BOARD;
            }
        }
        return hard;
    }



    static private boolean isLowMemoryDevice() {
        if (!lowMemoryChecked) {
            long totalRamMbyte = getTotalMemoryMb();
            // Up to 1024 MB of total RAM counts as low, while 0 or UNKNOWN from a failed lookup
            // counts as not low; the answer is cached after the first call.
            if (totalRamMbyte > 0 && totalRamMbyte <= 1024) {
                lowMemory = true;
            } else {
                lowMemory = false;
            }
            lowMemoryChecked = true;
        }

        return lowMemory;
    }

    static private boolean hasCamera() {
        Camera mCamera;
        try {
            // Camera.open opens the first back-facing camera; it returns null when there is none
            // and throws when the camera is busy or cannot connect, and both mean no camera here.
            mCamera = Camera.open();
        } catch (RuntimeException cameraE) {
            return false;
        }
        if (mCamera == null) {
            return false;
        }
        // Released at once so the probe does not hold the camera away from other users.
        mCamera.release();
        return true;
    }

    /**
     * Synchronized so the check runs once; the flag is set before any early return, so API below
     * 21 or a missing WindowManager caches false.
     */
    static public synchronized boolean isLongScreen () {
        if (longScreenChecked) {
            return longScreen;
        }
        longScreenChecked = true;
        longScreen = false;
        if (Build.VERSION.SDK_INT < 21) {
            return false;
        }
        WindowManager windowManager = (WindowManager) AppContext.getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            Display display = windowManager.getDefaultDisplay();
            Point point = new Point();
            // getRealSize gives the full display size, system bars included.
            display.getRealSize(point);
            float maxLen;
            float minLen;
            if(point.x < point.y) {
                minLen = point.x;
                maxLen = point.y;
            } else {
                minLen = point.y;
                maxLen = point.x;
            }
            // Long side over short side of at least 1.97 counts as long: 1080x2160 gives 2.0 and
            // passes, 1080x1920 gives about 1.78 and fails, and taking min and max makes portrait
            // and landscape agree.
            if ((maxLen / minLen) >= 1.97f) {
                longScreen = true;
            }
        }

        return longScreen;
    }

    static private boolean isRooted() {
        boolean rooted = false;
        try {
            // Only looks for an su binary at these two system paths; any exception while checking
            // is logged and leaves false.
            if (new File("/system/bin/su").exists()
                    || new File("/system/xbin/su").exists()) {
                rooted = true;
            }
        } catch (Exception e) {
            Log.w("ContentValues", "check root failed", e);
        }
        return rooted;
    }
}
