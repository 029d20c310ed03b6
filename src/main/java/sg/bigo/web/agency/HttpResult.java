package sg.bigo.web.agency;

import java.io.InputStream;
import java.util.Map;

/**
 * A response fetched for the WebView: its body stream (left open for the consumer), status code
 * and headers.
 */
public class HttpResult {

    public final InputStream inputStream;
    public final long statusCode;
    public final Map<String, String> headers;

    public HttpResult(InputStream inputStream, long statusCode, Map<String, String> headers) {
        this.inputStream = inputStream;
        this.statusCode = statusCode;
        this.headers = headers;
    }

    @Override
    public String toString() {
        return "HttpResult{statusCode=" + statusCode + ", headers=" + headers + "}";
    }
}
