/*
 * Copies bytes between streams through a 4096-byte buffer. copy rejects null streams, returns the
 * number of bytes written and closes neither stream. copyAndClose wraps copy and, when asked,
 * closes only the input, even if copying throws.
 */
package sg.bigo.fileshare;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * stream读写相关方法。
 */
final class StreamUtils {

    private static final int BUFFER_SIZE = 4096;

    /**
     * 读写流，isClose为true时关闭输入流。
     *
     * @param inputStream
     * @param outputStream
     * @throws IOException
     */
    private static void copyAndClose(InputStream inputStream, OutputStream outputStream,
                                     boolean isClose) throws IOException {
        try {
            copy(inputStream, outputStream);
        } finally {
            if (isClose) {
                inputStream.close();
            }
        }
    }

    public static long copy(InputStream input, OutputStream output)
            throws IOException {
        if (input == null || output == null) {
            throw new IllegalArgumentException("InputStream or OutputStream is null");
        }
        long count = 0;
        int n;
        byte[] buffer = new byte[BUFFER_SIZE];
        // read returns -1 only at end of stream, so copying runs until the input is exhausted.
        while ((n = input.read(buffer)) != -1) {
            output.write(buffer, 0, n);
            count += n;
        }
        return count;
    }
}
