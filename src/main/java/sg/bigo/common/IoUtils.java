package sg.bigo.common;

import java.io.Closeable;
import java.io.IOException;

public class IoUtils {

    protected IoUtils() {
    }

    /**
     * Closes the stream, ignoring null and any IOException.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            // ignore
        }
    }
}
