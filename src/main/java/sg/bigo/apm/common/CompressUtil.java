/*
 * Compresses text with GZIP over its UTF-8 bytes and turns the result into Base64 text, and
 * reverses both steps. compressToBase64 is the public entry point. It runs gzipCompress and then
 * Base64-encodes the bytes. decompressFromBase64 does the reverse: it Base64-decodes the text and
 * passes the bytes to gzipDecompress. The helpers log failures instead of throwing them, so
 * callers get an empty string or null rather than an exception.
 */
package sg.bigo.apm.common;

import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * 压缩/解压数据
 */
public final class CompressUtil {

    private static final String TAG = CompressUtil.class.getSimpleName();

    public static final String CHARSET_UTF8 = "UTF-8";
    public static final String CHARSET_ISO_8859_1 = "ISO-8859-1";

    /**
     * utf-8编码后，gzip
     *
     * @param str str
     * @return bytes
     */
    private static byte[] compressUtf8(final String str) {
        return gzipCompress(str, CHARSET_UTF8);
    }

    /**
     * 压缩后转换成base64字符串
     *
     * @param text text
     * @return base64str
     */
    public static String compressToBase64(final String text) {
        // gzip compress
        byte[] compressed = gzipCompress(text, CHARSET_UTF8);
        // gzipCompress returns null only for null or empty input, so compressToBase64("") and
        // compressToBase64(null) both yield "".
        if (compressed == null) {
            return "";
        }
        // base64 encode
        String base64Str = Base64.encodeToString(compressed, Base64.DEFAULT);

        // Base64.DEFAULT wraps the output with line breaks, so long results span several lines;
        // decoding with the same flag accepts them.
        return base64Str;
    }

    /**
     * 压缩
     *
     * @param str str
     * @param encoding encoding
     * @return bytes
     */
    private static byte[] gzipCompress(final String str, final String encoding) {
        // Empty input gives null, not an empty array, so every caller must check for null.
        if (str == null || str.length() == 0) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gout;
        try {
            gout = new GZIPOutputStream(out);
            gout.write(str.getBytes(encoding));
            // close must come before out.toByteArray(), because closing finishes the deflater and
            // writes the GZIP trailer into out.
            gout.close();
        } catch (IOException e) {
            Log.e(TAG, "compressToByte error : " + e.getMessage());
        }
        // If an IOException is thrown, it is only logged, and the bytes already written to out are
        // still returned.
        return out.toByteArray();
    }

    /**
     * 解压base64编码后的字符串
     *
     * @param str str
     * @return str
     */
    private static String decompressFromBase64(final String str) {
        if (str == null || str.isEmpty()) {
            return "";
        }

        // base64 decode
        byte[] compressed = Base64.decode(str, Base64.DEFAULT);
        if (compressed == null) {
            return "";
        }

        // gzip decompress
        String result = gzipDecompress(compressed, CHARSET_UTF8);

        return result;
    }

    /**
     * @param in in
     * @return str
     */
    private static String decompressUtf8(byte[] in) {
        return gzipDecompress(in, CHARSET_UTF8);
    }

    /**
     * @param in in
     * @param encoding encoding
     * @return str
     */
    private static String gzipDecompress(byte[] in, String encoding) {
        // A null or empty array gives "" without opening a GZIPInputStream.
        if (in == null || in.length == 0) {
            return "";
        }
        String decompressed = "";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayInputStream inputStream = new ByteArrayInputStream(in);
        GZIPInputStream gin;
        try {
            gin = new GZIPInputStream(inputStream);
            byte[] buffer = new byte[256];
            int offset = -1;
            // read returns -1 at the end of the stream, so the loop copies every decompressed
            // chunk of up to 256 bytes until the data runs out.
            while ((offset = gin.read(buffer)) >= 0) {
                out.write(buffer, 0, offset);
            }
            // The bytes are turned into text only after all of them are collected, so multi-byte
            // characters split across buffer chunks decode correctly.
            decompressed = out.toString(encoding);
        } catch (IOException e) {
            // Invalid GZIP data or a bad charset name leaves decompressed as "", which is what the
            // method returns.
            Log.e(TAG, e.getMessage());
        }

        return decompressed;
    }
}
