package sg.bigo.log;

/**
 * Short name for {@link Logger} used by some callers.
 */
public final class g extends Logger {

    private g() {
    }
}
