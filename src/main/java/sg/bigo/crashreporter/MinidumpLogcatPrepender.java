/*
 * Rewrites a native dump file so that a block of log lines sits in front of its contents.
 * prependLogcat reads the dump's first line and writes a new output file holding that line, a
 * marker, a blank line, every log line and the marker again. It then appends the whole dump byte
 * for byte. When all of that succeeds the original dump is deleted and the output file is
 * returned; otherwise the original is returned and any partial output is removed.
 */
package sg.bigo.crashreporter;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

import sg.bigo.log.Log2;

public class MinidumpLogcatPrepender {
    public static final String TAG = "MinidumpLogcatPrepender";

    /**
     * Written before and after the log lines so the inserted block can be told apart from the dump
     * data that follows.
     */
    static final String DUMP_START_MARKER = "bigo native dump log start";

    private final File dumpFile;
    private final File outputFile;
    private final List<String> logLines;

    public MinidumpLogcatPrepender(final File dumpFile, final File outputFile, final List<String> logLines) {
        this.dumpFile = dumpFile;
        this.outputFile = outputFile;
        this.logLines = logLines;
    }

    /**
     * Returns null for an empty dump; closing the reader also closes the stream beneath it.
     */
    private static String readFirstLine(File dumpFile) throws IOException {
        final FileInputStream fis = new FileInputStream(dumpFile);
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(fis));
            return reader.readLine();
        } finally {
            if (reader != null) {
                reader.close();
            }
        }
    }

    private static void writeLogcat(final File outputFile, final List<String> lines, final String firstLine)
            throws IOException {
        BufferedWriter writer = null;
        try {
            // Append mode is off, so any existing output file, such as one left from an earlier
            // report, is truncated and replaced.
            writer = new BufferedWriter(new FileWriter(outputFile, false));
            writer.write(firstLine);
            writer.newLine();
            writer.write(DUMP_START_MARKER);
            writer.newLine();
            writer.newLine();
            for (final String line : lines) {
                writer.write(line);
                writer.newLine();
            }
            writer.write(DUMP_START_MARKER);
            writer.newLine();
        } finally {
            if (writer != null) {
                writer.close();
            }
        }
    }

    /**
     * Copies the source onto the end of the destination in 4096-byte reads. The dump's first line
     * therefore appears twice: once in the header and again at the start of the appended data.
     */
    private static void appendFile(final File sourceFile, final File destFile) throws IOException {
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        try {
            byte[] buf = new byte[4096];
            in = new BufferedInputStream(new FileInputStream(sourceFile));
            out = new BufferedOutputStream(new FileOutputStream(destFile, true));
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        } finally {
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
        }
    }

    public final File prependLogcat() {

        // With no lines, nothing is written and the dump stays where it is.
        if (logLines.isEmpty()) {
            return dumpFile;
        }

        boolean needMoveFile = false;
        File resultDumpFile = outputFile;

        try {
            String firstDumpLine = readFirstLine(dumpFile);
            // An empty dump is returned unchanged, and no output file is created.
            if (firstDumpLine == null) {
                Log2.error(TAG, "run boundary null ");
                return dumpFile;
            }

            writeLogcat(outputFile, logLines, firstDumpLine);

            appendFile(dumpFile, outputFile);
            needMoveFile = true;
        } catch (IOException e) {
            Log2.error(TAG, "run Exception : " + e.getMessage());
            // A partly written output file is deleted so only the original dump remains.
            if (resultDumpFile != null) {
                resultDumpFile.delete();
            }
        }

        if (!needMoveFile) {
            return dumpFile;
        }

        // The original is deleted only after both the header and the full copy have been written.
        dumpFile.delete();
        assert resultDumpFile != null;
        assert resultDumpFile.exists();
        return resultDumpFile;
    }
}
