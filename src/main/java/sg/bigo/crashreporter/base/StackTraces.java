/*
 * Builds two text forms of a stack trace. formatFull writes one line per frame, showing class,
 * method and source location. formatShort hands the frames to formatter, which joins the method
 * names of the top frames with "$" and picks how many frames to use from what the top frame is.
 * Each form resets and fills a static StringBuilder, so calls must not run on several threads at
 * once.
 */
package sg.bigo.crashreporter.base;

import android.text.TextUtils;

public final class StackTraces {
    /**
     * Reused by every formatFull call; it is cleared first each time.
     */
    private static final transient StringBuilder formatBuilder = new StringBuilder(1024);
    /**
     * Static fields initialise in order, so nameBuilder is assigned after this formatter is built;
     * format only reads nameBuilder when called, after class initialisation has finished.
     */
    private static final transient StackTraceFormatter formatter = new StackTraceFormatter() {
        private static final String BINDER_TRANSACT = "android.os.BinderProxy.transactNative";
        private static final String DO_LOAD = "Runtime.doLoad";
        private static final String LOAD_LIBRARY0 = "loadLibrary0";
        private static final String NATIVE_LOAD = "nativeLoad";
        private static final String OBJECT_WAIT = "java.lang.Object.wait";
        private static final String OPEN_XML_BLOCK = "AssetManager.openXmlBlockAsset";
        private static final String POSIX_FSYNC = "libcore.io.Posix.fsync";
        private static final String POSIX_PREFIX = "libcore.io.Posix.";
        private static final String XLOG_WRITE = "Xlog.logWrite2";

        @Override
        public final String format(StackTraceElement[] stacks) {
            // Default depth when the top frame matches none of the patterns.
            int stackDepth = 4;
            if (stacks == null || stacks.length == 0 || stacks[0] == null) {
                return "";
            }
            StackTraceElement frame = stacks[0];
            // Example: class java.lang.Object with method wait gives "java.lang.Object.wait",
            // which selects depth 13.
            String frameToString = frame.getClassName() + "." + frame.getMethodName();
            if (TextUtils.isEmpty(frameToString)) {
                stackDepth = 4;
            } else if (frameToString.contains(NATIVE_LOAD) || frameToString.contains(LOAD_LIBRARY0) || frameToString.contains(DO_LOAD)) {
                stackDepth = 9;
            } else if (frameToString.contains(BINDER_TRANSACT)) {
                stackDepth = 5;
            } else if (frameToString.contains(XLOG_WRITE)) {
                stackDepth = 7;
            } else if (frameToString.contains(OBJECT_WAIT)) {
                stackDepth = 13;
            } else if (frameToString.contains(POSIX_PREFIX) && !frameToString.contains(POSIX_FSYNC)) {
                stackDepth = 6;
            } else if (frameToString.contains(OPEN_XML_BLOCK)) {
                stackDepth = 10;
            } else if (frameToString.contains(POSIX_FSYNC)) {
                stackDepth = 11;
            }
            StackTraces.nameBuilder.setLength(0);
            // Stops early when there are fewer frames than the depth. Example: depth 4 with
            // methods a, b, c, d, e gives "a$b$c$d$".
            for (int i = 0; i < stackDepth && i < stacks.length; i++) {
                frame = stacks[i];
                StackTraces.nameBuilder.append(frame.getMethodName()).append("$");
            }
            return StackTraces.nameBuilder.toString();
        }

        // Gives the same mapping as the chain in format and returns 4 when nothing matches.
        private int stackDepthFor(String frameToString) {
            if (!TextUtils.isEmpty(frameToString)) {
                if (frameToString.contains(NATIVE_LOAD) || frameToString.contains(LOAD_LIBRARY0) || frameToString.contains(DO_LOAD)) {
                    return 9;
                }
                if (frameToString.contains(BINDER_TRANSACT)) {
                    return 5;
                }
                if (frameToString.contains(XLOG_WRITE)) {
                    return 7;
                }
                if (frameToString.contains(OBJECT_WAIT)) {
                    return 13;
                }
                if (frameToString.contains(POSIX_PREFIX) && !frameToString.contains(POSIX_FSYNC)) {
                    return 6;
                }
                if (frameToString.contains(OPEN_XML_BLOCK)) {
                    return 10;
                }
                if (frameToString.contains(POSIX_FSYNC)) {
                    return 11;
                }
            }
            return 4;
        }
    };
    /**
     * Reused by formatter and cleared before each call.
     */
    private static final transient StringBuilder nameBuilder = new StringBuilder(128);

    private static String formatFull(StackTraceElement[] stackTraceElements) {
        formatBuilder.setLength(0);
        if (stackTraceElements != null) {
            for (StackTraceElement stackTraceElement : stackTraceElements) {
                // Null frames are skipped and produce no line.
                if (stackTraceElement != null) {
                    int lineNumber;
                    formatBuilder.append(stackTraceElement.getClassName());
                    formatBuilder.append('.');
                    formatBuilder.append(stackTraceElement.getMethodName());
                    if (stackTraceElement.isNativeMethod()) {
                        formatBuilder.append("(Native Method)");
                    } else {
                        String fileName = stackTraceElement.getFileName();
                        if (fileName == null) {
                            formatBuilder.append("(Unknown Source)");
                        } else {
                            lineNumber = stackTraceElement.getLineNumber();
                            if (lineNumber >= 0) {
                                formatBuilder.append('(');
                                formatBuilder.append(fileName);
                                formatBuilder.append(':');
                                formatBuilder.append(lineNumber);
                                formatBuilder.append(')');
                            } else {
                                formatBuilder.append('(').append(fileName).append(')');
                            }
                        }
                    }
                    // Every frame line ends with CRLF, including the last one.
                    formatBuilder.append("\r\n");
                }
            }
        }
        return formatBuilder.toString();
    }

    private static String formatShort(StackTraceElement[] stackTraceElements) {
        return formatter.format(stackTraceElements);
    }

}
