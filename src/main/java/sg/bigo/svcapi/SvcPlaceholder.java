/*
 * An empty final class with no members of its own.
 */
package sg.bigo.svcapi;

public final class SvcPlaceholder {
}
