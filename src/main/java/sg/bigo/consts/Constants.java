/*
 * Empty final class whose private constructor stops anyone creating instances.
 */
package sg.bigo.consts;

public final class Constants {
    private Constants() {}
}
