/*
 * Detects the CPU family, core count and NEON support in a single synchronized init and keeps them
 * in static fields. The getters lock the same class monitor, so they see the values init wrote.
 * Before init they return FAMILY_UNKNOWN, 1 and false. The family comes from the first ABI name,
 * the core count from /sys with a runtime fallback, and NEON from the family or the /proc/cpuinfo
 * feature list.
 */
package com.lorlator.mobile.util;

import android.content.Context;
import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Locale;

/**
 * The CPU the SDK runs on: family, core count and NEON support, read once from the ABI list,
 * /proc/cpuinfo and /sys. Family codes: 0 unknown, 1 ARM, 2 x86, 3 MIPS, 4 ARM64, 5 x86_64,
 * 6 MIPS64.
 */
public final class CPUFeatures {
    private static final String TAG = "CPUFeatures";

    public static final int FAMILY_UNKNOWN = 0;
    public static final int FAMILY_ARM = 1;
    public static final int FAMILY_X86 = 2;
    public static final int FAMILY_MIPS = 3;
    public static final int FAMILY_ARM64 = 4;
    public static final int FAMILY_X86_64 = 5;
    public static final int FAMILY_MIPS64 = 6;

    /**
     * Set only after all three values are stored, so a repeated init returns early.
     */
    private static boolean sInitialized;
    private static int sFamily = FAMILY_UNKNOWN;
    private static int sCoreCount = 1;
    private static boolean sHasNeon;

    private CPUFeatures() {
    }

    /** Reads the CPU facts; later calls do nothing. */
    public static synchronized void init(Context context) {
        if (sInitialized) {
            return;
        }
        // The first SUPPORTED_ABIS entry is the preferred ABI; CPU_ABI is used when the list is
        // null or empty.
        String abi = Build.SUPPORTED_ABIS != null && Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : Build.CPU_ABI;
        // Locale.US keeps the lower-casing independent of the device locale. A null ABI becomes ""
        // and matches no branch, leaving FAMILY_UNKNOWN.
        abi = abi == null ? "" : abi.toLowerCase(Locale.US);
        if (abi.startsWith("arm64")) {
            sFamily = FAMILY_ARM64;
        } else if (abi.startsWith("armeabi")) {
            // The prefix matches both "armeabi" and "armeabi-v7a".
            sFamily = FAMILY_ARM;
        } else if (abi.equals("x86_64")) {
            sFamily = FAMILY_X86_64;
        } else if (abi.equals("x86")) {
            sFamily = FAMILY_X86;
        } else if (abi.equals("mips64")) {
            sFamily = FAMILY_MIPS64;
        } else if (abi.equals("mips")) {
            sFamily = FAMILY_MIPS;
        }
        sCoreCount = readCoreCount();
        // ARMv8 always has Advanced SIMD; 32-bit ARM reports "neon" in its feature list.
        sHasNeon = sFamily == FAMILY_ARM64 || sFamily == FAMILY_ARM && cpuinfoFeatures().contains(" neon");
        sInitialized = true;
        YyLog.info(TAG, "cpu family=" + sFamily + ", cores=" + sCoreCount + ", neon=" + sHasNeon);
    }

    /** The CPU family code. */
    public static synchronized int getFamily() {
        return sFamily;
    }

    /** The number of CPU cores. */
    public static synchronized int getCoreCount() {
        return sCoreCount;
    }

    public static synchronized boolean hasNeon() {
        return sHasNeon;
    }

    /** Cores listed in /sys/devices/system/cpu/present ("0-7"), else the runtime's count. */
    private static int readCoreCount() {
        String present = readLine(new File("/sys/devices/system/cpu/present"));
        if (present != null) {
            int count = 0;
            // Example: "0-7" gives 7 - 0 + 1 = 8; "0,2-3" gives 1 + 2 = 3. Any part that fails to
            // parse, including an empty file line, resets count to 0, and the runtime count is
            // used instead.
            for (String part : present.trim().split(",")) {
                try {
                    int dash = part.indexOf('-');
                    if (dash < 0) {
                        // Parsed only to validate the part; the value itself is discarded.
                        Integer.parseInt(part.trim());
                        count++;
                    } else {
                        count += Integer.parseInt(part.substring(dash + 1).trim()) - Integer.parseInt(part.substring(0, dash).trim()) + 1;
                    }
                } catch (NumberFormatException e) {
                    count = 0;
                    break;
                }
            }
            if (count > 0) {
                return count;
            }
        }
        // Math.max keeps the result at 1 or more.
        return Math.max(1, Runtime.getRuntime().availableProcessors());
    }

    /** The "Features" line of /proc/cpuinfo, lower case with a leading space, or "". */
    private static String cpuinfoFeatures() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
            String line;
            while ((line = reader.readLine()) != null) {
                // The match ignores case and stops at the first Features line.
                if (line.toLowerCase(Locale.US).startsWith("features")) {
                    int colon = line.indexOf(':');
                    // With no colon, indexOf gives -1 and substring(0) keeps the whole line. The
                    // padding on both sides lets the caller search for space-prefixed names.
                    return " " + line.substring(colon + 1).toLowerCase(Locale.US) + " ";
                }
            }
        } catch (IOException e) {
            YyLog.warn(TAG, "read cpuinfo failed", e);
        } finally {
            close(reader);
        }
        // Also returned on a read error, so the NEON check then yields false.
        return "";
    }

    private static String readLine(File file) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            // Only the first line is read; an empty file gives null, as does any IOException, such
            // as a missing file.
            return reader.readLine();
        } catch (IOException e) {
            return null;
        } finally {
            close(reader);
        }
    }

    /**
     * Close errors are ignored; the readers are only used for reading.
     */
    private static void close(BufferedReader reader) {
        if (reader != null) {
            try {
                reader.close();
            } catch (IOException ignored) {
                // nothing to do
            }
        }
    }
}
