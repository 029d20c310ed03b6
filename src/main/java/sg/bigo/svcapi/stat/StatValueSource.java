/*
 * Supplies a single int reading on demand through getValue().
 */
package sg.bigo.svcapi.stat;

public interface StatValueSource {
    public int getValue();
}
