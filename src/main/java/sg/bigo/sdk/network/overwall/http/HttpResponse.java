/*
 * Holds one parsed HTTP response: a lazily created header map, the Content-Length parsed from its
 * header, and the body buffer.
 */
package sg.bigo.sdk.network.overwall.http;

import android.text.TextUtils;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public final class HttpResponse {

    public static final String CONTENT_LENGTH_HEADER = "Content-Length";

    /**
     * Stays -1 until a numeric Content-Length header arrives.
     */
    int contentLength = -1;

    private Map<String, String> headers;

    public ByteBuffer body;

    private int bodyLength = -1;

    private int getBodyLength() {
        return this.bodyLength;
    }

    public final int getContentLength() {
        return this.contentLength;
    }

    public final void setBody(ByteBuffer body) {
        this.body = body;

        if (body != null) {
            this.bodyLength = body.limit();
        }
    }

    public final ByteBuffer getBody() {
        return this.body;
    }

    /**
     * Empty keys or values are dropped. Content-Length is matched ignoring case; a later numeric
     * value overrides an earlier one, while non-numeric text leaves the previous value.
     */
    public final void putHeader(String key, String value) {
        if (this.headers == null) {
            this.headers = new HashMap<String, String>();
        }

        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }

        this.headers.put(key, value);

        if (key.equalsIgnoreCase(CONTENT_LENGTH_HEADER)) {
            try {
                this.contentLength = Integer.parseInt(value);
            } catch (NumberFormatException ne) {

            }
        }
    }

    /**
     * Lookup is case-sensitive, matching keys exactly as stored.
     */
    public final String getHeader(String key) {
        return this.headers != null ? this.headers.get(key) : null;
    }

}
