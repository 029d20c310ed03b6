/*
 * Parses a push message's reserved string as a JSON object into a sequence id and a text type.
 * When all four assistant fields are present, it also reads an official uid, a message id, a
 * timestamp and a data string. All parsing happens once in the constructor, and any failure leaves
 * the defaults in place.
 */
package com.yy.huanju.statistics;

import android.text.TextUtils;

import com.yy.huanju.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Push Reserved Payload.
 */
public class PushReservedPayload {
    private static final String TAG = "PushReservedPayload";
    private static final String TXT_TYPE = "txt_type";      // 消息分类
    private static final String SEQID = "seqid";
    private static final String OFFICIAL_UID = "official_uid";
    private static final String MSG_ID = "msg_id";
    private static final String MSG_TS = "msg_ts";
    private static final String MSG_DATA = "msg_data";

    public final long seqId;
    public final int txtType;

    /**
     * official_uid, msg_id, msg_ts, msg_data 全部存在时有效
     */
    public boolean assistantValid = false;
    public int officialUid;
    public int msgId;
    public int msgTs;
    public String data;

    /**
     * A null or empty string, or one that is not a JSON object, leaves seqId and txtType at 0 and
     * assistantValid false; the JSONException is only logged.
     */
    public PushReservedPayload(String reserved) {
        long seqId = 0;
        int txtType = 0;
        if (!TextUtils.isEmpty(reserved)) {
            try {
                JSONObject jsonObject = new JSONObject(reserved);
                try {
                    if (jsonObject.has(SEQID)) {
                        String temp = jsonObject.optString(SEQID);
                        if (!TextUtils.isEmpty(temp)) {
                            // seqid is read as a string and then parsed, so both "12345" and 12345
                            // give 12345. A non-numeric value throws NumberFormatException, which
                            // is caught here so that txt_type and the assistant fields are still
                            // read.
                            seqId = Long.valueOf(temp);
                        }
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                if (jsonObject.has(TXT_TYPE)) {
                    // optInt coerces the value, so a non-numeric txt_type yields 0.
                    txtType = jsonObject.optInt(TXT_TYPE);
                }

                // Only the presence of the keys is checked, so assistantValid can be true while
                // optInt still returns 0 for unparsable values.
                boolean valid = jsonObject.has(OFFICIAL_UID) && jsonObject.has(MSG_ID)
                        && jsonObject.has(MSG_TS) && jsonObject.has(MSG_DATA);
                if (valid) {
                    assistantValid = true;
                    officialUid = jsonObject.optInt(OFFICIAL_UID);
                    msgId = jsonObject.optInt(MSG_ID);
                    msgTs = jsonObject.optInt(MSG_TS);
                    data = jsonObject.optString(MSG_DATA);
                }
            } catch (JSONException e) {
                Log.e(TAG, "PushReservedPayload: " + e.getMessage());
            }
        }
        // Locals are used above because the try blocks may exit early, and each final field must
        // be assigned exactly once.
        this.seqId = seqId;
        this.txtType = txtType;
    }

    @Override
    public String toString() {
        return "seqId:" + seqId + " txtType:" + txtType;
    }

}
