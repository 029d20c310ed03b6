// Stands in for the voice part's theme, emotion and music file host: the stand-in linkd server's (standin.linkd) theme packs and emotion animations, zips of plain one-colour placeholder images served over HTTP on loopback.
package standin.linkd;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.imageio.ImageIO;

/**
 * A theme's pack (GET /theme/{id}.zip) holds totalImageCount images named enName_id_index, the background
 * (bgImageIndex) a .jpg and the others .png, as the app's theme manager checks them after unzipping. An
 * emotion's animation (GET /emotion/{id}.svga) is an SVGA pack, the format the app plays for SVGA emotions (type 3),
 * which shows its image for a second; GET /emotion/{id}.png is its preview. A song (GET /music/{id}.mp3) is its
 * catalogue size of silence. An interest tile's picture (GET /interest/{id}.png) is one image of its colour.
 */
final class ThemeFiles {
    /** The images' side in pixels. */
    private static final int SIZE = 8;
    private static HttpServer sServer;

    private ThemeFiles() {
    }

    /** The URL of a theme's pack; the host starts on first use. */
    static synchronized String url(final Shop shop, int themeId) throws IOException {
        return base(shop) + "/theme/" + themeId + ".zip";
    }

    /** The URL of an emotion's animation (an SVGA pack), or with ".png" its preview; the host starts on first use. */
    static synchronized String emotionUrl(final Shop shop, int emotionId, String suffix) throws IOException {
        return base(shop) + "/emotion/" + emotionId + suffix;
    }

    /** The URL of a song's file (GET /music/{id}.mp3: its catalogue size of silence); the host starts on first use. */
    static synchronized String musicUrl(final Shop shop, long musicId) throws IOException {
        return base(shop) + "/music/" + musicId + ".mp3";
    }

    /** The URL of an interest tile's picture (GET /interest/{id}.png: one colour); the host starts on first use. */
    static synchronized String interestUrl(final Shop shop, int tileId) throws IOException {
        return base(shop) + "/interest/" + tileId + ".png";
    }

    private static String base(final Shop shop) throws IOException {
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
            server.createContext("/emotion/", exchange -> {
                String name = exchange.getRequestURI().getPath().substring("/emotion/".length());
                String id = name.replaceFirst("\\.(svga|png)$", "");
                JsonObject emotion = id.matches("\\d+") && !id.equals(name)
                        ? shop.find("emotions", "id", Long.parseLong(id)) : null;
                byte[] body = emotion == null ? new byte[0]
                        : name.endsWith(".png") ? image(emotion, "png") : svga(emotion);
                exchange.sendResponseHeaders(emotion == null ? 404 : 200, emotion == null ? -1 : body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            });
            server.createContext("/music/", exchange -> {
                String id = exchange.getRequestURI().getPath().substring("/music/".length()).replaceFirst("\\.mp3$", "");
                JsonObject music = id.matches("\\d+") ? shop.find("music", "id", Long.parseLong(id)) : null;
                byte[] body = music == null ? new byte[0] : new byte[music.get("size").getAsInt()];
                exchange.sendResponseHeaders(music == null ? 404 : 200, music == null ? -1 : body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            });
            server.createContext("/interest/", exchange -> {
                String id = exchange.getRequestURI().getPath().substring("/interest/".length()).replaceFirst("\\.png$", "");
                JsonObject tile = id.matches("\\d+") ? shop.find("interestTiles", "id", Long.parseLong(id)) : null;
                byte[] body = tile == null ? new byte[0] : image(tile, "png");
                exchange.sendResponseHeaders(tile == null ? 404 : 200, tile == null ? -1 : body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            });
            server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool()); // a download's trial request stays open beside the real one
            server.start();
            sServer = server;
        }
        return "http://127.0.0.1:" + sServer.getAddress().getPort();
    }

    private static byte[] pack(JsonObject theme) throws IOException {
        String prefix = theme.get("ENName").getAsString() + "_" + theme.get("id").getAsInt() + "_";
        int background = theme.get("bgImageIndex").getAsInt();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (int i = 0; i < theme.get("totalImageCount").getAsInt(); i++) {
                String format = i == background ? "jpg" : "png";
                zip.putNextEntry(new ZipEntry(prefix + i + "." + format));
                zip.write(image(theme, format));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    /**
     * An SVGA pack as the app's SVGAParser reads it: a zip of movie.spec (one sprite showing the image for a
     * second: 20 frames at 20 fps) and the image.
     */
    private static byte[] svga(JsonObject emotion) throws IOException {
        JsonObject frame = new JsonObject();
        frame.addProperty("alpha", 1);
        JsonObject layout = new JsonObject();
        layout.addProperty("x", 0);
        layout.addProperty("y", 0);
        layout.addProperty("width", SIZE);
        layout.addProperty("height", SIZE);
        frame.add("layout", layout);
        JsonArray frames = new JsonArray();
        for (int i = 0; i < 20; i++) {
            frames.add(frame);
        }
        JsonObject sprite = new JsonObject();
        sprite.addProperty("imageKey", "img");
        sprite.add("frames", frames);
        JsonArray sprites = new JsonArray();
        sprites.add(sprite);
        JsonObject viewBox = new JsonObject();
        viewBox.addProperty("width", SIZE);
        viewBox.addProperty("height", SIZE);
        JsonObject movie = new JsonObject();
        movie.add("viewBox", viewBox);
        movie.addProperty("fps", 20);
        movie.addProperty("frames", 20);
        JsonObject images = new JsonObject();
        images.addProperty("img", "img.png");
        JsonObject spec = new JsonObject();
        spec.add("movie", movie);
        spec.add("images", images);
        spec.add("sprites", sprites);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("movie.spec"));
            zip.write(spec.toString().getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            zip.putNextEntry(new ZipEntry("img.png"));
            zip.write(image(emotion, "png"));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    /** A SIZE x SIZE image of the item's colour. */
    static byte[] image(JsonObject item, String format) throws IOException {
        BufferedImage image = new BufferedImage(SIZE, SIZE, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.decode(item.get("color").getAsString()).getRGB();
        for (int x = 0; x < SIZE; x++) {
            for (int y = 0; y < SIZE; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        ImageIO.write(image, format, file);
        return file.toByteArray();
    }
}
