/*
 * Rejects a null reference and returns it unchanged, so the check can wrap an argument inline.
 */
package sg.bigo.common;

public final class Preconditions {

    private Preconditions() {
    }

    /**
     * @throws NullPointerException when reference is null
     */
    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }
}
