// Stands in for the voice part's chat file host (the image upload the chat's pictures go to, the file upload its voice messages go to): it keeps each file a signed-in user uploads and serves it, a picture with a thumbnail, over HTTP on loopback.
package standin.linkd;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

/**
 * POST /FileUploadDownload/uploadv3_t.php?cookie=BASE64&uid=UID with a multipart "file" part, from a user whose uid
 * and cookie the store knows, keeps the picture and answers {"url": its address, "url_t": its thumbnail's (at most
 * 200 px a side)}; a user it does not know gets 403. POST /FileUploadDownload/uploadv3.php, the same for any file,
 * answers {"url": its address}, which ends in the extension of the part's file name. GET /files/{n}.jpg serves
 * picture n, /files/{n}_t.jpg its thumbnail, /files/{n}.EXT file n; a file is served with the Content-Type its part
 * declared (application/octet-stream if none).
 */
final class ImFiles {
    private static final int THUMB = 200;
    private static HttpServer sServer;
    private static final List<byte[]> sFiles = new CopyOnWriteArrayList<>();
    private static final List<String> sTypes = new CopyOnWriteArrayList<>();

    private ImFiles() {
    }

    /** The URL of this upload path (uploadv3_t, uploadv3), with %s for the cookie and the uid; the host starts on first use. */
    static synchronized String uploadUrl(final Store store, String path) throws IOException {
        if (sServer == null) {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            HttpHandler upload = exchange -> {
                Map<String, String> query = new HashMap<>();
                for (String pair : exchange.getRequestURI().getQuery().split("&")) {
                    int eq = pair.indexOf('=');
                    query.put(pair.substring(0, eq), pair.substring(eq + 1));   // the cookie's Base64 as sent, '+' kept
                }
                byte[] body = exchange.getRequestBody().readAllBytes();
                byte[] file = filePart(body);
                boolean known = query.get("uid").matches("\\d+") && store.check((int) Long.parseLong(query.get("uid")),
                        Base64.getDecoder().decode(query.get("cookie"))) != null;
                if (!known || file == null) {
                    exchange.sendResponseHeaders(403, -1);
                    exchange.close();
                    return;
                }
                int n;
                synchronized (sFiles) {
                    sFiles.add(file);
                    sTypes.add(partType(body));
                    n = sFiles.size() - 1;
                }
                String base = "http://127.0.0.1:" + sServer.getAddress().getPort() + "/files/" + n;
                JsonObject answer = new JsonObject();
                if (exchange.getRequestURI().getPath().endsWith("/uploadv3.php")) {
                    Matcher name = Pattern.compile("filename=\"[^\"]*(\\.\\w+)\"").matcher(new String(body, StandardCharsets.ISO_8859_1));
                    answer.addProperty("url", base + (name.find() ? name.group(1) : ""));
                } else {
                    answer.addProperty("url", base + ".jpg");
                    answer.addProperty("url_t", base + "_t.jpg");
                }
                send(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
            };
            server.createContext("/FileUploadDownload/uploadv3_t.php", upload);
            server.createContext("/FileUploadDownload/uploadv3.php", upload);
            server.createContext("/files/", exchange -> {
                String name = exchange.getRequestURI().getPath().substring("/files/".length());
                int n = name.matches("\\d+(_t\\.jpg|\\.\\w+)?") ? Integer.parseInt(name.replaceFirst("\\D.*", "")) : -1;
                byte[] file = n >= 0 && n < sFiles.size() ? sFiles.get(n) : null;
                if (file != null && name.contains("_t")) {
                    file = thumbnail(file);
                } else if (file != null) {
                    exchange.getResponseHeaders().set("Content-Type", sTypes.get(n));
                }
                send(exchange, file == null ? 404 : 200, file);
            });
            server.start();
            sServer = server;
        }
        return "http://127.0.0.1:" + sServer.getAddress().getPort() + "/FileUploadDownload/" + path + ".php?cookie=%s&uid=%s";
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body == null ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (body != null) {
                out.write(body);
            }
        }
    }

    /** The content of the multipart body's first part (the one file the upload sends), or null. */
    private static byte[] filePart(byte[] body) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int lineEnd = text.indexOf("\r\n");
        int start = text.indexOf("\r\n\r\n");
        if (lineEnd <= 0 || start < 0) {
            return null;
        }
        int end = text.indexOf("\r\n" + text.substring(0, lineEnd), start + 4);
        return end < 0 ? null : Arrays.copyOfRange(body, start + 4, end);
    }

    /** The Content-Type that the multipart body's first part declares, or application/octet-stream. */
    private static String partType(byte[] body) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int start = text.indexOf("\r\n\r\n");
        Matcher type = Pattern.compile("(?i)\r\ncontent-type: *([^\r\n]+)").matcher(start < 0 ? "" : text.substring(0, start));
        return type.find() ? type.group(1).trim() : "application/octet-stream";
    }

    /** The picture scaled down to at most THUMB pixels a side, as a JPEG; the picture itself if it is not one. */
    private static byte[] thumbnail(byte[] file) throws IOException {
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(file));
        if (image == null) {
            return file;
        }
        double scale = Math.min(1.0, (double) THUMB / Math.max(image.getWidth(), image.getHeight()));
        int w = Math.max(1, (int) (image.getWidth() * scale));
        int h = Math.max(1, (int) (image.getHeight() * scale));
        BufferedImage thumb = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        thumb.getGraphics().drawImage(image.getScaledInstance(w, h, Image.SCALE_SMOOTH), 0, 0, null);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(thumb, "jpg", out);
        return out.toByteArray();
    }
}
