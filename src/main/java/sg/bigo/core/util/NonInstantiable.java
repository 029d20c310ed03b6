/*
 * Final, with only a private constructor, so other code cannot create an instance.
 */
package sg.bigo.core.util;

public final class NonInstantiable {
    private NonInstantiable() {
    }
}
