/*
 * Reads cumulative CPU time for the whole system and for the current process from the Linux proc
 * files and stores each in a public field. Each readCpuTimes call overwrites the two fields, and a
 * field keeps its previous value when its line cannot be read or has too few tokens.
 */
package com.lorlator.mobile.util;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.regex.Pattern;

/**
 * CPU 使用率读取.
 */
public final class CpuUsageReader {
    private static Pattern WHITESPACE_PATTERN = Pattern.compile("\\s+");
    private final int pid;

    /**
     * total cpu time, sum of the first seven counters of /proc/stat.
     */
    public long totalCpuTime;
    /**
     * process cpu time, user plus system time of this process.
     */
    public long processCpuTime;

    /**
     * Create function.
     */
    public CpuUsageReader() {
        // The pid is captured once, so an instance always reads the stat file of the process that
        // created it.
        this.pid = android.os.Process.myPid();
    }

    /**
     * read cpu info.
     */
    public final void readCpuTimes() {
        // Both lines start as null, so a failed open or read leaves them null and the method
        // returns before parsing.
        BufferedReader input1 = null;
        BufferedReader input2 = null;
        String line1 = null;
        String line2 = null;
        try {
            input1 = new BufferedReader(new FileReader("/proc/stat"));
            input2 = new BufferedReader(new FileReader("/proc/" + pid + "/stat"));
            line1 = input1.readLine();
            line2 = input2.readLine();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Each reader is closed in its own try block, so a failure closing the first still
            // lets the second be closed.
            if (input1 != null) {
                try {
                    input1.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (input2 != null) {
                try {
                    input2.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (line1 == null || line2 == null) {
            return;
        }

        // Splitting on runs of whitespace absorbs the double space that follows the "cpu" label in
        // /proc/stat.
        String[] toks1 = WHITESPACE_PATTERN.split(line1);
        String[] toks2 = WHITESPACE_PATTERN.split(line2);
        int l1 = toks1.length;
        int l2 = toks2.length;
        // Token 0 of the aggregate line is the "cpu" label, and tokens 1 to 7 are the counters
        // summed here.
        if (l1 >= 8) {
            this.totalCpuTime = Long.parseLong(toks1[1]) + Long.parseLong(toks1[2]) + Long.parseLong(toks1[3])
                    + Long.parseLong(toks1[4]) + Long.parseLong(toks1[5]) + Long.parseLong(toks1[6])
                    + Long.parseLong(toks1[7]);
        }

        // In /proc/<pid>/stat, tokens 13 and 14 are the process's user and system times.
        if (l2 >= 15) {
            this.processCpuTime = Long.parseLong(toks2[13]) + Long.parseLong(toks2[14]);
        }
    }
}
