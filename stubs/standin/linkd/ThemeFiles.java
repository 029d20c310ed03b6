// Stands in for the voice part's theme resource host: the stand-in linkd server's (standin.linkd) theme packs, zips of plain one-colour placeholder images served over HTTP on loopback.
package standin.linkd;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.imageio.ImageIO;

/**
 * A theme's pack (GET /theme/{id}.zip) holds totalImageCount images named enName_id_index, the background
 * (bgImageIndex) a .jpg and the others .png, as the app's theme manager checks them after unzipping.
 */
final class ThemeFiles {
    private static HttpServer sServer;

    private ThemeFiles() {
    }

    /** The URL of a theme's pack; the host starts on first use. */
    static synchronized String url(final Shop shop, int themeId) throws IOException {
        if (sServer == null) {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/theme/", exchange -> {
                String name = exchange.getRequestURI().getPath().substring("/theme/".length());
                JsonObject theme = name.endsWith(".zip") && name.substring(0, name.length() - 4).matches("\\d+")
                        ? shop.find("themes", "id", Long.parseLong(name.substring(0, name.length() - 4))) : null;
                byte[] body = theme == null ? new byte[0] : pack(theme);
                exchange.sendResponseHeaders(theme == null ? 404 : 200, theme == null ? -1 : body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            });
            server.start();
            sServer = server;
        }
        return "http://127.0.0.1:" + sServer.getAddress().getPort() + "/theme/" + themeId + ".zip";
    }

    private static byte[] pack(JsonObject theme) throws IOException {
        String prefix = theme.get("ENName").getAsString() + "_" + theme.get("id").getAsInt() + "_";
        int background = theme.get("bgImageIndex").getAsInt();
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.decode(theme.get("color").getAsString()).getRGB();
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (int i = 0; i < theme.get("totalImageCount").getAsInt(); i++) {
                String format = i == background ? "jpg" : "png";
                ByteArrayOutputStream file = new ByteArrayOutputStream();
                ImageIO.write(image, format, file);
                zip.putNextEntry(new ZipEntry(prefix + i + "." + format));
                zip.write(file.toByteArray());
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }
}
