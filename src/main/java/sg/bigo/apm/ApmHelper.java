/*
 * Declares no members; its private constructor blocks instantiation.
 */
package sg.bigo.apm;

public final class ApmHelper {
    private ApmHelper() {
    }
}
