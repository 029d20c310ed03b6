package sg.bigo.web.proxy;

import java.util.Map;

public interface WebViewProxy {
    void onJavaScriptEnabled();

    void addJavascriptInterface(Object obj, String str);

    String getUrl();

    String getOriginalUrl();

    void superLoadUrl(String str, Map<String, String> map);
}
