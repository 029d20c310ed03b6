/*
 * Holds no members, and its private constructor blocks instances.
 */
package app.util;

public final class Constants {
    private Constants() {
    }
}
