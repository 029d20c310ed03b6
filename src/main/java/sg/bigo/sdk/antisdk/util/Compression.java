/*
 * Packs byte arrays in two formats: raw deflate, which is reversed by inflate, and gzip. The
 * deflate and inflate pair drains its data through a 1024-byte buffer into a growing output stream
 * and logs sizes before and after.
 */
package sg.bigo.sdk.antisdk.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.GZIPOutputStream;
import java.util.zip.Inflater;

import sg.bigo.sdk.antisdk.common.Logger;

/**
 * Utility of Data Compression
 **/
public class Compression {

    private static final String TAG = Compression.class.getSimpleName();

    private static byte[] deflate(byte[] input) throws IOException {
        Logger.debug(TAG, "Original: " + input.length + " b");
        // The true flag selects raw deflate with no zlib header or checksum, so the data can only
        // be read back by an inflater that also uses nowrap.
        Deflater compressor = new Deflater(Deflater.DEFAULT_COMPRESSION, true);
        compressor.setInput(input);
        ByteArrayOutputStream bos = new ByteArrayOutputStream(input.length);
        // finish() must come before the loop; without it, deflate would hold back buffered output
        // and finished() would never become true.
        compressor.finish();
        byte[] buf = new byte[1024];
        while (!compressor.finished()) {
            int count = compressor.deflate(buf);
            bos.write(buf, 0, count);
        }
        compressor.end();
        bos.close();
        byte[] compressedData = bos.toByteArray();
        Logger.debug(TAG, "Original: " + input.length + " b");
        Logger.debug(TAG, "Compressed: " + compressedData.length + " b");
        return compressedData;
    }

    private static byte[] inflate(byte[] input) throws IOException, DataFormatException {
        // Nowrap must match the deflate side; a zlib-wrapped input would fail here with
        // DataFormatException.
        Inflater decompressor = new Inflater(true);
        decompressor.setInput(input);
        ByteArrayOutputStream bos = new ByteArrayOutputStream(input.length);
        byte[] buf = new byte[1024];
        try {
            while (!decompressor.finished()) {
                int count = decompressor.inflate(buf);
                // No output, not finished and no input left: the data is truncated.
                if (count == 0 && !decompressor.finished() && decompressor.needsInput()) {
                    throw new DataFormatException("Incomplete deflate data");
                }
                bos.write(buf, 0, count);
            }
        } finally {
            // Runs even when inflate throws, so the inflater's native memory is always released.
            decompressor.end();
        }
        bos.close();
        byte[] decompressedData = bos.toByteArray();
        Logger.debug(TAG, "Original: " + input.length + " b");
        Logger.debug(TAG, "Decompressed: " + decompressedData.length + " b");
        return decompressedData;
    }

    /**
     * Adds the gzip header and CRC trailer, unlike deflate. Any exception is printed, and the
     * method returns null instead of throwing.
     */
    private static byte[] gzip(byte[] body) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(out);
            gzip.write(body);
            gzip.finish();
            gzip.close();
            byte[] gzipByteArray = out.toByteArray();
            out.close();
            return gzipByteArray;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
