/*
 * Holds one push notification's fields and converts them among three forms. The binary protocol
 * form goes through size, marshall and unmarshall, the Parcel form through writeToParcel and
 * CREATOR, and JSON through parseFromJson and convert2JsonStr with the KEY_ names. Every form
 * handles the fields in one order: pushId, the five strings, then pushType. The message sequence
 * id is not a field; getPushMessageSeqId reads it from JSON nested inside reserved.
 */
package sg.bigo.sdk.push;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.nio.ByteBuffer;

import org.json.JSONException;
import org.json.JSONObject;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;
import sg.bigo.svcapi.proto.ProtoCodec;

public class PushPayload implements Parcelable, Marshallable {

    public static final String KEY_PUSH_ID = "key_push_id";
    public static final String KEY_TITLE = "key_title";
    public static final String KEY_MSG = "key_msg";
    public static final String KEY_SOUND = "key_sound";
    public static final String KEY_EXTRA = "key_extra";
    public static final String KEY_RESERVED = "key_reserved";
    public static final String KEY_PUSH_TYPE = "key_push_type";

    /**
     * This key lives inside the JSON held in reserved, not at the payload's top level.
     */
    public static final String KEY_SEQ_ID = "seqid";   // PUSH_MESSAGE序列号

    public int pushId;
    public String title;
    public String msg;
    public String sound;
    public String extra;
    public String reserved;
    public int pushType;

    @Override
    public int size() {
        // Must match what marshall writes: two 4-byte ints, so 8 bytes, plus the size ProtoCodec
        // reports for each of the five strings.
        int ret = 0;
        ret += 4;      //pushId:int
        ret += ProtoCodec.calcMarshallSize(title);
        ret += ProtoCodec.calcMarshallSize(msg);
        ret += ProtoCodec.calcMarshallSize(sound);
        ret += ProtoCodec.calcMarshallSize(extra);
        ret += ProtoCodec.calcMarshallSize(reserved);
        ret += 4;  //pushType
        return ret;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(pushId);
        ProtoCodec.marshall(out, title);
        ProtoCodec.marshall(out, msg);
        ProtoCodec.marshall(out, sound);
        ProtoCodec.marshall(out, extra);
        ProtoCodec.marshall(out, reserved);
        out.putInt(pushType);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        // Reads in exactly the order marshall writes; reordering either side shifts every later
        // field.
        pushId = in.getInt();
        title = ProtoCodec.readString(in);
        msg = ProtoCodec.readString(in);
        sound = ProtoCodec.readString(in);
        extra = ProtoCodec.readString(in);
        reserved = ProtoCodec.readString(in);
        pushType = in.getInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(pushId);
        dest.writeString(title);
        dest.writeString(msg);
        dest.writeString(sound);
        dest.writeString(extra);
        dest.writeString(reserved);
        dest.writeInt(pushType);
    }

    public static final Parcelable.Creator<PushPayload> CREATOR = new Parcelable.Creator<PushPayload>() {

        // Reads in the same order writeToParcel writes.
        private PushPayload readFromParcel(Parcel src) {
            PushPayload res = new PushPayload();
            res.pushId = src.readInt();
            res.title = src.readString();
            res.msg = src.readString();
            res.sound = src.readString();
            res.extra = src.readString();
            res.reserved = src.readString();
            res.pushType = src.readInt();
            return res;
        }

        @Override
        public PushPayload createFromParcel(Parcel source) {
            return readFromParcel(source);
        }

        @Override
        public PushPayload[] newArray(int size) {
            return new PushPayload[size];
        }
    };

    @Override
    public String toString() {
        return "PushPayload{" +
                "pushId=" + pushId +
                ", title='" + title + '\'' +
                ", msg='" + msg + '\'' +
                ", sound='" + sound + '\'' +
                ", extra='" + extra + '\'' +
                ", reserved='" + reserved + '\'' +
                ", pushType=" + pushType +
                '}';
    }

    public static PushPayload parseFromJson(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }

        PushPayload payload = new PushPayload();
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // getInt and getString throw when a key is missing, so all seven keys are required; an
            // object lacking key_sound, for example, gives null rather than a partly filled
            // payload.
            payload.pushId = jsonObject.getInt(KEY_PUSH_ID);
            payload.title = jsonObject.getString(KEY_TITLE);
            payload.msg = jsonObject.getString(KEY_MSG);
            payload.sound = jsonObject.getString(KEY_SOUND);
            payload.extra = jsonObject.getString(KEY_EXTRA);
            payload.reserved = jsonObject.getString(KEY_RESERVED);
            payload.pushType = jsonObject.getInt(KEY_PUSH_TYPE);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return payload;
    }

    public static int parsePushCmdFromJson(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return -1;
        }

        int pushCmd = -1;
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // optInt gives 0 for a missing or non-numeric key_push_type, so -1 comes only from
            // empty or unparseable input; {"key_msg":"x"} gives 0.
            pushCmd = jsonObject.optInt(KEY_PUSH_TYPE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return pushCmd;
    }

    public long getPushMessageSeqId() {
        if (TextUtils.isEmpty(reserved)) {
            return 0;
        }

        long seqId = 0;
        try {
            JSONObject jsonObject = new JSONObject(reserved);
            // optString returns "" when seqid is absent, and Long.valueOf("") throws
            // NumberFormatException, so the result stays 0; {"seqid":"42"} and {"seqid":42} both
            // give 42, and a reserved value that is not JSON gives 0.
            seqId = Long.valueOf(jsonObject.optString(KEY_SEQ_ID));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return seqId;
    }

    public static String convert2JsonStr(PushPayload payload) {
        try {
            JSONObject jsonObject = new JSONObject();
            // JSONObject.put with a null value removes the key, so a payload with any null string
            // yields JSON that parseFromJson rejects; a JSONException makes this method return
            // null.
            jsonObject.put(KEY_PUSH_ID, payload.pushId);
            jsonObject.put(KEY_TITLE, payload.title);
            jsonObject.put(KEY_MSG, payload.msg);
            jsonObject.put(KEY_SOUND, payload.sound);
            jsonObject.put(KEY_EXTRA, payload.extra);
            jsonObject.put(KEY_RESERVED, payload.reserved);
            jsonObject.put(KEY_PUSH_TYPE, payload.pushType);
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
