/*
 * Builds an HTTP/1.1 POST packet around a binary body, with the header block followed directly by
 * the body bytes. Fields left null are filled at build time from the OverwallDefaults lists, so
 * each build with unset fields may send different values.
 */
package sg.bigo.sdk.network.overwall.http;

import java.nio.ByteBuffer;

import sg.bigo.log.Logger;
import sg.bigo.sdk.network.overwall.OverwallDefaults;
import sg.bigo.svcapi.util.SystemInfoUtils;

public final class HttpRequest2 {
    private ByteBuffer body;
    public HttpRequest2() {

    }

    public HttpRequest2(ByteBuffer body) {
        this.body = body;
    }
    private void setBody(ByteBuffer value) {
        this.body = value;
    }

    String path;
    public void setPath(String v) {
        this.path = v;
    }
    /**
     * Each unset field falls back to a value picked by SystemInfoUtils.pickRandomAddress from the
     * matching OverwallDefaults list.
     */
    private String resolvePath() {
        if (this.path != null) {
            return this.path;
        }
        return SystemInfoUtils.pickRandomAddress(OverwallDefaults.PATHS);
    }

    String host;
    public void setHost(String v) {
        this.host = v;
    }
    private String resolveHost() {
        if (this.host != null) {
            return this.host;
        }
        return SystemInfoUtils.pickRandomAddress(OverwallDefaults.HOSTS);
    }

    String userAgent;
    public void setUserAgent(String v) {
        this.userAgent = v;
    }
    private String resolveUserAgent() {
        if (this.userAgent != null) {
            return this.userAgent;
        }
        return SystemInfoUtils.pickRandomAddress(OverwallDefaults.USER_AGENTS);
    }
    String contentType;
    public void setContentType(String v) {
        this.contentType = v;
    }
    /**
     * -1 marks Content-Length as unset; resolveContentLength then uses the body's limit, or 0 when
     * there is no body.
     */
    private int contentLength = -1;
    private void setContentLength(int v) {
        this.contentLength = v;
    }
    private int resolveContentLength() {
        if (this.contentLength != -1) {
            return this.contentLength;
        }
        if (this.body != null) {
            return this.body.limit();
        }
        return 0;
    }

    private String resolveContentType() {
        if (this.contentType != null) {
            return this.contentType;
        }
        return SystemInfoUtils.pickRandomAddress(OverwallDefaults.CONTENT_TYPES);
    }

    /**
     * Returns null without a body. The header ends with an empty CRLF line, and its fixed headers
     * keep the connection alive and turn off caching.
     */
    public final ByteBuffer buildPacket() {
        if (this.body == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder();
        builder.append("POST ")
                .append(this.resolvePath())
                .append(" HTTP/1.1\r\n")
                .append("Host: ").append(this.resolveHost()).append("\r\n")
                .append("Connection: keep-alive\r\n").append("Pragma: no-cache\r\n")
                .append("Cache-Control: no-cache\r\n")
                .append("User-Agent: ").append(this.resolveUserAgent()).append("\r\n")
                .append("Content-Type: ").append(this.resolveContentType()).append("\r\n")
                .append("Content-Length: ").append(this.resolveContentLength()).append("\r\n")
                .append("Accept: */*\r\n").append("Accept-Encoding: " + "gzip, deflate" + "\r\n")
                .append("Accept-Language: *\r\n")
                .append("\r\n");

        // If encoding fails, the packet holds only the body.
        byte[] buff = new byte[0];
        try {
            buff = builder.toString().getBytes("UTF-8");
        } catch (Exception e) {
            Logger.error(HttpLink.TAG, "generatePacket getBytes exception", e);
        }

        // Sized as header bytes plus body.limit(): for a 100-byte body at position 0, the packet
        // is the header length plus 100 and Content-Length reads 100. put advances the body's
        // position to its limit.
        ByteBuffer packet = ByteBuffer.allocate(buff.length + this.body.limit());
        packet.put(buff);
        packet.put(this.body);

        // flip makes the packet readable from index 0 to the last written byte.
        packet.flip();

        return packet;
    }
}
