/*
 * Carries a single send sequence number as JSON content behind the /{rmread: prefix. The setter
 * writes both the cached number and the content; the getter returns the cached number when it is
 * non-zero, and otherwise parses it out of the content and caches it.
 */
package sg.bigo.sdk.message.datatype;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import sg.bigo.log.Log2;

/**
 * message carrying the send sequence of a read message
 */
public class BigoReadMessage extends BigoMessage {
    public static final String TAG = "BigoReadMessage";

    public static final String RM_READ = "/{rmread";
    private static final String CONTENT_PREFIX = RM_READ + ":";

    private static final String JSON_KEY_SEND_SEQ = "sendSeq";

    /**
     * A value of 0 means not yet known, so a real sequence of 0 is parsed again on every get.
     */
    private long mReadMessageSendSeq = 0;

    public BigoReadMessage() {
        super((byte) 10);
    }

    public void setReadMessageSendSeq(long seq) {
        this.mReadMessageSendSeq = seq;

        JSONObject json = new JSONObject();
        try {
            // The number is stored as a string; for seq 42 the content becomes
            // /{rmread:{"sendSeq":"42"}}.
            json.put(JSON_KEY_SEND_SEQ, String.valueOf(this.mReadMessageSendSeq));
        } catch (JSONException e) {
            Log2.error("imsdk-message", "BigoReadMessage, setReadMessageSendSeq: compose json failed, " + e);
        }
        this.content = CONTENT_PREFIX + json;
    }

    public long getReadMessageSendSeq() {
        if (this.mReadMessageSendSeq != 0){
            return this.mReadMessageSendSeq;
        }

        // Content belonging to any other message type is not parsed, and 0 is returned.
        if (this.msgType != 10) {
            Log2.error("imsdk-message", "BigoReadMessage, not a read message type:" + this.msgType);
            return this.mReadMessageSendSeq;
        }

        if (TextUtils.isEmpty(this.content)) {
            Log2.error("imsdk-message", "BigoReadMessage, getReadMessageSendSeq: empty text");
            return this.mReadMessageSendSeq;
        }

        String subStr = this.content;

        int id = this.content.indexOf(CONTENT_PREFIX);
        // The prefix is stripped only when it sits at the very start; otherwise the whole content
        // is tried as JSON.
        if (id == 0) {
            subStr = this.content.substring(CONTENT_PREFIX.length());
        }

        try {
            JSONObject json = new JSONObject(subStr);
            this.mReadMessageSendSeq = Long.valueOf(json.optString(JSON_KEY_SEND_SEQ));
        } catch (JSONException e) {
            Log2.error("imsdk-message", "BigoReadMessage, parse: parse failed: ", e);
        } catch (Exception e) {
            Log2.error("imsdk-message", "BigoReadMessage, parse: parse failed: ", e);
        }

        return this.mReadMessageSendSeq;
    }
}
