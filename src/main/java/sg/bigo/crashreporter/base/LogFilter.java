/*
 * Decides whether a single item, such as a log line, is kept.
 */
package sg.bigo.crashreporter.base;

@Deprecated
public interface LogFilter<T> {
    boolean accept(T item);
}
