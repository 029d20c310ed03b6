/*
 * Holds no state or behavior, and the private constructor blocks instantiation.
 */
package sg.bigo.apm.hprof;

public final class HprofUtil {
    private HprofUtil(){}
}
