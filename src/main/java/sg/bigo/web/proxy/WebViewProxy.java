/*
 * Covers the WebView operations the bridge uses: turning on JavaScript, adding interfaces, reading
 * URLs and loading URLs.
 */
package sg.bigo.web.proxy;

import java.util.Map;

public interface WebViewProxy {
    void onJavaScriptEnabled();

    void addJavascriptInterface(Object object, String name);

    String getUrl();

    String getOriginalUrl();

    void superLoadUrl(String url, Map<String, String> headers);
}
