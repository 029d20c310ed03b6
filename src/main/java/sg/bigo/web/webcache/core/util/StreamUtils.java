/*
 * Reads an InputStream fully into an in-memory ByteArrayOutputStream in 4 KB chunks, and wraps
 * byte arrays as input streams. The input stream is left open for the caller to close.
 */
package sg.bigo.web.webcache.core.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class StreamUtils {
    private static final int BUFFER_SIZE = 4096;

    private static InputStream toInputStream(byte[] input) {
        return new ByteArrayInputStream(input);
    }

    private static ByteArrayOutputStream readStream(InputStream input) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[BUFFER_SIZE];
        int readBytes;
        // Only -1 ends the loop; a read of 0 bytes just continues.
        while ((readBytes = input.read(buffer)) >= 0) {
            output.write(buffer, 0, readBytes);
        }
        output.flush();
        return output;
    }

    public static ByteArrayOutputStream readToBuffer(InputStream input) throws Exception {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[BUFFER_SIZE];
        int readBytes;
        // The whole stream is held in memory, so its length bounds memory use; read errors
        // propagate to the caller.
        while ((readBytes = input.read(buffer)) >= 0) {
            output.write(buffer, 0, readBytes);
        }
        output.flush();
        return output;
    }
}
