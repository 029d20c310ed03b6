/*
 * Names false and true as the off and on flag values.
 */
package sg.bigo.svcapi;

public final class SvcFlags {
    public static final boolean FLAG_OFF = false;
    public static final boolean FLAG_ON = true;
}
