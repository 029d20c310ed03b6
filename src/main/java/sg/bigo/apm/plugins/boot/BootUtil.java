/*
 * Empty holder class; its private constructor blocks instantiation.
 */
package sg.bigo.apm.plugins.boot;

public final class BootUtil {
    private BootUtil() {
    }
}
