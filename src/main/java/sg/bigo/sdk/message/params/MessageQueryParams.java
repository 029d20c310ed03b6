/*
 * Carries the fields of one message query and its outcome, filled through chained setters that
 * each return this. toMap flattens them into a map of strings under fixed lowercase keys.
 */
package sg.bigo.sdk.message.params;

import java.util.HashMap;
import java.util.Map;

public final class MessageQueryParams {
    /**
     * One map key for each public field, used by toMap.
     */
    private static final String KEY_MY_UID = "myuid";
    private static final String KEY_TYPE = "type";
    private static final String KEY_CHAT_ID = "chatid";
    private static final String KEY_CHAT_TYPE = "chattype";
    private static final String KEY_UID = "uid";
    private static final String KEY_FROM_SEQ_ID = "fromseqid";
    private static final String KEY_TO_SEQ_ID = "toseqid";
    private static final String KEY_ERROR_CODE = "errorcode";
    private static final String KEY_ERROR_MSG = "errormsg";
    /**
     * Public and mutable, so they can also be set directly; numeric fields left unset stay 0.
     */
    public int myUid;
    public int type;
    public long chatId;
    public int chatType;
    public int uid;
    public long fromSeqId;
    public long toSeqId;
    public int errorCode;
    public String errorMsg;

    /**
     * Returns this so calls chain, as in new MessageQueryParams().setMyUid(1).setChatId(2L).
     */
    public final MessageQueryParams setMyUid(int myUid) {
        this.myUid = myUid;
        return this;
    }

    public final MessageQueryParams setType(int type) {
        this.type = type;
        return this;
    }

    public final MessageQueryParams setChatId(long chatId) {
        this.chatId = chatId;
        return this;
    }

    public final MessageQueryParams setChatType(int chatType) {
        this.chatType = chatType;
        return this;
    }

    public final MessageQueryParams setUid(int uid) {
        this.uid = uid;
        return this;
    }

    public final MessageQueryParams setFromSeqId(long fromSeqId) {
        this.fromSeqId = fromSeqId;
        return this;
    }

    public final MessageQueryParams setToSeqId(long toSeqId) {
        this.toSeqId = toSeqId;
        return this;
    }

    public final MessageQueryParams setErrorCode(int errorCode) {
        this.errorCode = errorCode;
        return this;
    }

    public final MessageQueryParams setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
        return this;
    }

    /**
     * Builds a new HashMap of nine entries on each call, converting every value with
     * String.valueOf. Example: chatId 42 maps chatid to "42", an unset field gives "0", and a null
     * errorMsg gives the string "null".
     */
    public final Map<String, String> toMap() {
        Map<String, String> params = new HashMap<>();
        params.put(KEY_MY_UID, String.valueOf(myUid));
        params.put(KEY_TYPE, String.valueOf(type));
        params.put(KEY_CHAT_ID, String.valueOf(chatId));
        params.put(KEY_CHAT_TYPE, String.valueOf(chatType));
        params.put(KEY_UID, String.valueOf(uid));
        params.put(KEY_FROM_SEQ_ID, String.valueOf(fromSeqId));
        params.put(KEY_TO_SEQ_ID, String.valueOf(toSeqId));
        params.put(KEY_ERROR_CODE, String.valueOf(errorCode));
        params.put(KEY_ERROR_MSG, String.valueOf(errorMsg));
        return params;
    }
}
