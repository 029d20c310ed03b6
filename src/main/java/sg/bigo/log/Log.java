package sg.bigo.log;

/**
 * Short name for {@link Logger}: Log.error / Log.info are Logger's own methods.
 */
public final class Log extends Logger {

    private Log() {
    }
}
