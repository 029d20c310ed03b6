/*
 * Declares no members; the private constructor keeps it from being instantiated.
 */
package sg.bigo.apm.plugins.trace;

public final class TraceUtil {

    private TraceUtil() {
    }

}
