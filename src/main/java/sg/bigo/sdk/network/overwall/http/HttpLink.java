/*
 * Frames outgoing payloads as HTTP POST requests and reassembles incoming byte chunks into
 * HttpResponse objects for the Listener. feed appends each chunk to a fixed 32 KB buffer whose
 * unread bytes are kept starting at index 0. A state machine then reads CRLF-terminated header
 * lines up to a blank line and copies the body into a buffer sized by Content-Length, or by a
 * 4-byte length prefix in proto mode. After each delivered response, parsing returns to the header
 * stage. Overflow or a bad length moves to an error state that reports failure on every later
 * feed.
 */
package sg.bigo.sdk.network.overwall.http;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import sg.bigo.log.Log2;
import sg.bigo.sdk.network.connection.CryptoHandler;

public final class HttpLink {

    public static final String TAG = "HttpLink";

    public static final int MODE_PLAIN = 0;
    public static final int MODE_PROTO = 1;

    /**
     * Caps both the buffered unparsed input and any single body at 32768 bytes.
     */
    private static final int MAX_BUFFER_SIZE = 32 * 1024;
    private int mode = MODE_PLAIN;

    private HttpResponse response;

    private static final int STATE_HEADER = 0x01;
    private static final int STATE_BODY = 0x02;
    private static final int STATE_ERROR = 0x03;
    /**
     * Within this class nothing moves state out of STATE_ERROR once it is set.
     */
    public int state = STATE_HEADER;
    public ByteBuffer buffer;

    private CryptoHandler codec;
    private String endpoint;

    public interface Listener {
        void onResponse(HttpResponse resp);

        void onError();
    }
    public Listener listener;

    /**
     * When false, feed delivers each chunk unchanged as a body, with no parsing.
     */
    public boolean parseHeaders = true;
    private void setParseHeaders(boolean v){
        parseHeaders = v;
    }


    private HttpLink(CryptoHandler codec, Listener listener, int mode, String endpoint) {
        this.codec = codec;
        this.listener = listener;

        this.buffer = ByteBuffer.allocate(MAX_BUFFER_SIZE);
        // Limit 0 marks the buffer empty; unparsed bytes always lie between position and limit.
        buffer.limit(0);

        this.mode = MODE_PLAIN;

        this.endpoint = endpoint;
    }

    public HttpLink(CryptoHandler codec, Listener listener, String endpoint) {
        this(codec, listener, MODE_PLAIN, endpoint);
    }

    public String contentType;
    public void setContentType(String contentType){
        this.contentType = contentType;
    }

    public String host;
    public void setHost(String host){
        this.host = host;
    }
    public String userAgent;
    public void setUserAgent(String v){
        this.userAgent = v;
    }
    public String path;
    public void setPath(String v){
        this.path = v;
    }

    private HttpRequest2 createRequest(ByteBuffer data){
        if (data == null) {
            return null;
        }
        HttpRequest2 req = new HttpRequest2(data);
        req.host = host;
        req.path = path;
        req.userAgent = userAgent;
        req.contentType = contentType;
        return req;
    }
    public final ByteBuffer wrapRequest(ByteBuffer sendData) {
        HttpRequest2 req = createRequest(sendData);
        if (req == null) {
            return null;
        }

        return req.buildPacket();
    }

    private void parseFullResponse(ByteBuffer buffer) {
        HttpResponse resp = new HttpResponse();
        resp.setBody(buffer);
        if (listener != null) {
            listener.onResponse(resp);
        }
    }

    /*
    * 收完一帧数据，就回调
    * */
    private void notifyListener(HttpResponse response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }
    public void notifyFailure() {
        if (this.listener != null) {
            this.listener.onError();
        }
    }

    public final void feed(ByteBuffer buffer) {
        if (!parseHeaders) {
            parseFullResponse(buffer);
            return;
        }
        if (state == STATE_ERROR) {
            notifyFailure();
            return;
        }
        // A chunk that would overflow the buffer is not copied, and parsing ends for good.
        if (!appendIncoming(buffer)) {
            this.state = STATE_ERROR;
            reset2();
            notifyFailure();
            return;
        }
        processState();
    }

    public void reset2() {
        this.buffer.clear();

        this.protoBuffer = null;
        this.response = null;
    }
    public void processState() {
        if (state == STATE_HEADER) {
            readHeaders();
            return;
        }

        if (state == STATE_BODY) {
            readBody();
            return;
        }
    }
    private void readHeaders() {
        if (response == null) {
            response = new HttpResponse();
        }

        // Each complete line is removed from buffer. An incomplete line returns here, and parsing
        // resumes on the next feed with the headers already stored in response.
        while (true) {
            String line = readHeaderLine();
            if (line == null) {
                // header incomplete, wait for more data
                return;
            }

            // The empty line before the body ends the header block.
            if (line.trim().length() <= 0) {
                break;
            }
            parseHeaderLine(line);
        }
        this.state = STATE_BODY;
        readBody();
    }

    private void readBody() {
        if (mode == MODE_PROTO) {
            readProtoBody();
        } else {
            readPlainBody();
        }
    }
    private ByteBuffer protoBuffer;

    private void readPlainBody() {
        // Sized once per response; a missing Content-Length leaves -1, which fails here the same
        // way as a length above 32768.
        if (protoBuffer == null) {
            int len = response.getContentLength();
            if (len < 0 || len > MAX_BUFFER_SIZE) {
                this.state = STATE_ERROR;
                Log2.error(TAG, "invalid Content-Length: " + response.getHeader(HttpResponse.CONTENT_LENGTH_HEADER));
                reset2();
                notifyFailure();
                return;
            }
            Log2.info(TAG, "allocate proto buffer: " + len);
            protoBuffer = ByteBuffer.allocate(len);
        }
        // A Content-Length of 0 gives a full empty body, which passes this check and is delivered
        // at once.
        if (!buffer.hasRemaining() && protoBuffer.hasRemaining()) {
            return;
        }

        fillProtoBuffer();

    }
    private void readProtoBody() {
        if (protoBuffer == null) {
            if (buffer.remaining() < 4) {
                return;
            }
            // Limiting to 4 makes slice cover exactly the length prefix, since unread data starts
            // at index 0; it is decrypted when a codec is set.
            int y = buffer.limit();
            buffer.limit(4);

            ByteBuffer decrypted = this.codec != null ? this.codec.decrypt2(buffer.slice()) : buffer.slice();
            decrypted.order(ByteOrder.LITTLE_ENDIAN);
            int len = decrypted.getInt();

            if (len <= MAX_BUFFER_SIZE) {
                Log2.info(TAG, "allocate proto buffer: " + len);
                protoBuffer = ByteBuffer.allocate(len);
                // flip restores all 4 bytes, so the prefix itself is stored and counts toward len:
                // for len 20, 16 more bytes are read.
                decrypted.flip();
                protoBuffer.put(decrypted);
            }
            buffer.limit(y);

            //compact
            buffer.position(4);
            // Drops the prefix and shifts the remaining bytes to index 0.
            buffer.compact();
            buffer.position(0);
            buffer.limit(y - 4);

            if (len < 0 || len > MAX_BUFFER_SIZE) {
                this.state = STATE_ERROR;
                Log2.error(TAG, "invalid proto size: " + len);
                reset2();
                notifyFailure();
                return;
            }
        }

        if (!buffer.hasRemaining()) {
            return;
        }

        fillProtoBuffer();
    }

    /**
     * Takes only the bytes the body still needs, decrypting them when a codec is set. If buffer
     * holds no more than that, everything is taken and buffer is emptied. Otherwise, needing 10 of
     * 25 buffered bytes, 10 are taken and the other 15 are compacted to index 0.
     */
    private void fillProtoBuffer() {
        int len = protoBuffer.remaining();
        if (len >= buffer.remaining()) {
            ByteBuffer decrypted = this.codec != null ? this.codec.decrypt2(buffer) : buffer;
            protoBuffer.put(decrypted);
            buffer.position(0);
            buffer.limit(0);
        } else {
            int y = buffer.limit();
            buffer.limit(len);

            ByteBuffer decrypted = this.codec != null ? this.codec.decrypt2(buffer.slice()) : buffer.slice();
            protoBuffer.put(decrypted);
            buffer.limit(y);

            //compact
            buffer.position(len);
            buffer.compact();
            buffer.position(0);
            buffer.limit(y - len);

        }
        // A full body is flipped for reading and delivered. Header parsing then restarts, so a
        // following response already in the buffer is handled in the same call.
        if (!protoBuffer.hasRemaining()) {

            protoBuffer.flip();
            protoBuffer.order(ByteOrder.LITTLE_ENDIAN);

            response.setBody(protoBuffer);
            protoBuffer = null;

            Log2.info(TAG, "response assembled");
            notifyListener(response);
            response = null;

            state = STATE_HEADER;
            processState();
        }
    }

    private void parseHeaderLine(String line) {
        // Lines without a colon are ignored; the value is the trimmed text between the first and
        // second colons.
        String[] parts = line.split(":");
        if (parts == null || parts.length < 2) {
            return;
        }
        String key = parts[0] != null ? parts[0].trim() : "";
        String value = parts[1] != null ? parts[1].trim() : "";
        response.putHeader(key, value);
    }
    /**
     * Returns null when no CRLF-terminated line is buffered, leaving position at limit so the next
     * scan resumes past the bytes already checked. A bare newline is logged and skipped.
     */
    private String readHeaderLine() {
        int len = -1;
        while (buffer.hasRemaining()) {
            byte b = buffer.get();
            if (b != '\n') {
                continue;
            }

            if (buffer.position() >= 2 && buffer.get(buffer.position() - 2) == '\r') {
                len = buffer.position();
                break;
            }
            Log2.error(TAG, "readHeaderLine, should end with \\r\\n");
        }

        if (len < 0) {
            return null;
        }

        String ret = null;
        int y = buffer.position();
        int x = buffer.remaining();
        // The line is taken from index 0 up to the CRLF: for Host: a\r\nX, position is 9 after the
        // newline, giving 7 bytes and leaving 1.
        int l = buffer.position() - 2;

        buffer.position(0);

        byte[] b = new byte[l];
        buffer.get(b, 0, l);
        try {
            ret = new String(b, "UTF-8");
        } catch (UnsupportedEncodingException e) {

        }

        buffer.position(y);
        // Moves the unread bytes to index 0, with limit set to their count.
        buffer.compact();

        buffer.position(0);
        buffer.limit(x);

        return ret;
    }
    private boolean appendIncoming(ByteBuffer data) {
        // Null or empty input counts as success.
        if (data == null || data.limit() == 0) {
            return true;
        }
        if (this.buffer.capacity() - this.buffer.limit() < data.limit()) {
            Log2.error(TAG, "coming data exceed header limit: " + data.limit());
            return false;
        }
        this.buffer.limit(this.buffer.limit() + data.limit());
        // New bytes are written at the current position, and reset returns there so parsing
        // continues with them.
        this.buffer.mark();
        this.buffer.put(data);
        this.buffer.reset();
        return true;
    }
}
