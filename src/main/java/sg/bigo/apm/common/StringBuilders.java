/*
 * Keeps one reusable StringBuilder per thread, starting at 512 characters and cleared to length
 * zero on each fetch.
 */
package sg.bigo.apm.common;

public final class StringBuilders {

  private static final ThreadLocal<StringBuilder> BUILDERS = new ThreadLocal<StringBuilder>();

  private static StringBuilder obtainBuilder() {
    StringBuilder sb = BUILDERS.get();
    if (sb == null) {
      sb = new StringBuilder(512);
      BUILDERS.set(sb);
    }
    sb.setLength(0);
    return sb;
  }

}
