/*
 * Rates the device's CPU from Linux sysfs entries so video settings can be scaled to it.
 * detectCpuLevel reads the maximum frequency of cpu0 and checks which core directories exist, then
 * stores both results in public static fields that other code reads directly. A cpuLevel of 0
 * means detection has not run yet, since detectCpuLevel only ever assigns 1, 2 or 4.
 */
package sg.bigo.hello.media.audio;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.regex.Pattern;

public final class CpuInfo {

    public static int maxCpuFreq = 800000;  // default value on 800MHz
    public static int cpuLevel = 0;         // may be 0-4

    /**
     * Detect cpu level.
     */
    public static void detectCpuLevel() {
        // Keeps the 800000 default when the read fails.
        int freq = readMaxCpuFreq();
        if (freq != -1) {
            maxCpuFreq = freq;
        }
        if (isSingleCore()) {
            cpuLevel = 1;
        } else if (hasCpu3()) {
            cpuLevel = 4;
        } else {
            cpuLevel = 2;
        }
    }

    /**
     * Returns the value from cpuinfo_max_freq, or -1 if the text is not a plain optionally signed
     * integer, is longer than 32 characters, or does not fit in an int. For example, "1804800"
     * gives 1804800.
     */
    private static int readMaxCpuFreq() {
        String result = "";
        BufferedReader br = null;
        try {
            File file = new File("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
            br = new BufferedReader(new FileReader(file));
            result = br.readLine();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Checking the text against this pattern first keeps parseInt to digit strings. The length
        // cap and the NumberFormatException catch handle values too long for an int.
        Pattern pattern = Pattern.compile("^[-\\+]?[\\d]*$");
        if (pattern.matcher(result).matches()) {
            if (result.length() > 32) {
                return -1;
            }
            try {
                return Integer.parseInt(result);
            } catch (NumberFormatException e) {
                return -1;
            }
        } else {
            return -1;
        }
    }

    /**
     * A missing cpu1 directory means only one core is listed. Any exception while checking is also
     * treated as single core.
     */
    private static boolean isSingleCore() {
        try {
            File cpuCondition = new File("/sys/devices/system/cpu/cpu1");
            return !cpuCondition.exists();
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * A cpu3 entry means at least four cores are listed. Errors count as no fourth core.
     */
    private static boolean hasCpu3() {
        try {
            File cpuCondition = new File("/sys/devices/system/cpu/cpu3");
            return cpuCondition.exists();
        } catch (Exception e) {
            return false;
        }
    }
}
