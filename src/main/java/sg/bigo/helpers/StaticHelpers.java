/*
 * Final class with only a private constructor, so it cannot be instantiated.
 */
package sg.bigo.helpers;

public final class StaticHelpers {
    private StaticHelpers() {}
}
