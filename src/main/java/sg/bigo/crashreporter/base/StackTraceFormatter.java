/*
 * Turns an array of stack frames into a single string.
 */
package sg.bigo.crashreporter.base;

public interface StackTraceFormatter {
    String format(StackTraceElement[] stackTraceElementArr);
}
