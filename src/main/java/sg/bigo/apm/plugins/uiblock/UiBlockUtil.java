/*
 * Declares no members; the private constructor keeps it from being instantiated.
 */
package sg.bigo.apm.plugins.uiblock;

public final class UiBlockUtil {

    private UiBlockUtil() {
    }

}
