/*
 * Declares no members; the private constructor keeps it from being instantiated.
 */
package sg.bigo.apm.plugins.memoryleak;

public final class MemoryLeakUtil {

    private MemoryLeakUtil() {
    }


}
