// Stand-in for the upload storage's helpers: multipart form reading, content hash and the image info query.
package standin.feedapi;

import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Iterator;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

final class FeedImages {
    private FeedImages() {
    }

    /** {"format","width","height","colorModel"} of an image, or null when the bytes are not one. */
    static JsonObject info(byte[] data) {
        try (ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(data))) {
            Iterator<ImageReader> readers = ImageIO.getImageReaders(in);
            if (!readers.hasNext()) {
                return null;
            }
            ImageReader reader = readers.next();
            try {
                reader.setInput(in);
                JsonObject o = new JsonObject();
                o.addProperty("format", reader.getFormatName().toLowerCase());
                o.addProperty("width", reader.getWidth(0));
                o.addProperty("height", reader.getHeight(0));
                o.addProperty("colorModel", "rgb");
                return o;
            } finally {
                reader.dispose();
            }
        } catch (Exception e) {
            return null;
        }
    }

    /** A 240x240 PNG, clear inside a border whose colour follows n: the picture of a camera material. */
    static byte[] png(long n) {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(240, 240, java.awt.image.BufferedImage.TYPE_INT_ARGB);
        int rgb = 0xff000000 | (int) ((n * 0x9e3779b1L) & 0xffffff);
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 240; x++) {
                if (x < 12 || y < 12 || x >= 228 || y >= 228) {
                    img.setRGB(x, y, rgb);
                }
            }
        }
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    static String hash(byte[] data) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-1").digest(data);
            return Base64.getUrlEncoder().withoutPadding().encodeToString(d);
        } catch (Exception e) {
            return String.valueOf(data.length);
        }
    }

    /** Splits a multipart/form-data body into named parts (and their content types). */
    static void multipart(String contentType, byte[] body, Map<String, byte[]> parts, Map<String, String> types) {
        if (contentType == null || !contentType.contains("boundary=")) {
            return;
        }
        String b = contentType.substring(contentType.indexOf("boundary=") + 9).trim();
        if (b.startsWith("\"")) {
            b = b.substring(1, b.indexOf('"', 1));
        }
        byte[] delim = ("--" + b).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, start);
            if (headerEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            String name = null;
            String type = null;
            for (String line : headers.split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-disposition") && line.contains("name=\"")) {
                    int i = line.indexOf("name=\"") + 6;
                    name = line.substring(i, line.indexOf('"', i));
                } else if (lower.startsWith("content-type:")) {
                    type = line.substring(13).trim();
                }
            }
            int dataStart = headerEnd + 4;
            int dataEnd = next - 2; // CRLF before the delimiter
            if (name != null && dataEnd >= dataStart) {
                byte[] data = new byte[dataEnd - dataStart];
                System.arraycopy(body, dataStart, data, 0, data.length);
                parts.put(name, data);
                if (type != null) {
                    types.put(name, type);
                }
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
