// Stands in for the voice part's H5 page host: the web pages the linkd stand-in (standin.linkd) links to are the feed API stand-in's (standin.feedapi) plain pages on this machine.
package standin.linkd;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A page path (such as /h5app/roulette/index.html) as a URL of the feed stand-in, which takes the first free port
 * of the app's local environment entries (127.0.0.1:18080, :18081, :18082): the first of them that serves the page.
 */
final class FeedPages {
    private static final int[] PORTS = {18080, 18081, 18082};

    private FeedPages() {
    }

    static String url(String path) {
        for (int port : PORTS) {
            String url = "http://127.0.0.1:" + port + path;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(1000);
                connection.setReadTimeout(3000);
                int code = connection.getResponseCode();
                connection.disconnect();
                if (code == HttpURLConnection.HTTP_OK) {
                    return url;
                }
            } catch (IOException e) {
                // nothing there: the next port
            }
        }
        return "http://127.0.0.1:" + PORTS[0] + path;
    }
}
