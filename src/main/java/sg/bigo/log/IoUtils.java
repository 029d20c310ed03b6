package sg.bigo.log;

/**
 * Same helpers as {@link sg.bigo.common.IoUtils}, reached under this package's name.
 */
public final class IoUtils extends sg.bigo.common.IoUtils {

    private IoUtils() {
    }
}
