/*
 * Converts a message's fields into its content text and its local paths into extra data, and back
 * again. Each subclass supplies four JSON hooks: the gen*Text methods build JSON from fields and
 * write the text, and the parse*Text methods read the text and hand a JSONObject to the hook that
 * fills the fields. Content is the string from prefix() followed by the JSON, while paths go into
 * extra data's data0 with no prefix.
 */
package sg.bigo.sdk.message.datatype;

import android.os.Parcel;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import sg.bigo.log.Log2;

/**
 * base for messages whose content is a prefixed JSON text
 * and whose local paths are kept as JSON in the extra data.
 */
public abstract class BigoMultiMediaMessage extends BigoMessage {

    public BigoMultiMediaMessage(byte msgType) {
        super(msgType);
    }

    protected BigoMultiMediaMessage(Parcel in) {
        super(in);
        // These calls run while the superclass is being constructed, so subclass overrides run
        // before the subclass's own field initializers, and those initializers can then overwrite
        // what was parsed here.
        parseContentText();
        parsePathText();
    }

    protected abstract JSONObject genContentJson();

    protected abstract boolean parseContentJson(JSONObject json);

    protected abstract JSONObject genPathJson();

    protected abstract boolean parsePathJson(JSONObject json);

    public void genContentText() {
        JSONObject json = genContentJson();

        StringBuilder sb = new StringBuilder();
        String fix = this.prefix();
        if (!TextUtils.isEmpty(fix))
            sb.append(fix);
        if (json != null) {
            sb.append(json.toString());
        }
        // With a null JSON the content becomes just the prefix, or an empty string when there is
        // no prefix.
        content = sb.toString();
    }

    public boolean parseContentText() {
        if (TextUtils.isEmpty(content)) {
            Log2.error("imsdk-message", "BigoMultiMediaMessage parseContentText: empty text");
            return false;
        }
        String subStr = this.content;
        String fix = this.prefix();
        if (!TextUtils.isEmpty(fix)) {
            // Content that lacks the prefix is parsed whole, so bare JSON is still accepted.
            if (this.content.startsWith(fix)) {
                subStr = this.content.substring(fix.length());
            }
        }

        try {
            JSONObject json = new JSONObject(subStr);
            return this.parseContentJson(json);
        } catch (JSONException e) {
            Log2.error("imsdk-message", "BigoMultiMediaMessage parseContentText: parse failed: ", e);
            return false;
        }
    }

    // local path parse
    public void genPathText() {
        JSONObject json = genPathJson();
        // Needs a non-null JSON from the hook; the text is stored without any prefix.
        extraData.setData0(json.toString());
    }

    public boolean parsePathText() {
        if (TextUtils.isEmpty(extraData.getData0())) {
            // Having no stored paths counts as success and leaves the path fields untouched.
            return true;
        } else {
            try {
                JSONObject json = new JSONObject(extraData.getData0());
                return this.parsePathJson(json);
            } catch (JSONException e) {
                Log2.error("imsdk-message", "BigoMultiMediaMessage parsePathJson: parse failed: ", e);
                return false;
            }
        }
    }
}
