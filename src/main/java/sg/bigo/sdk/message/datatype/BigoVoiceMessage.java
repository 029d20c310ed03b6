/*
 * Voice message that keeps a remote url, a duration and an md5 text in its content JSON behind
 * /{rmvoice:, and one local path in the extra data JSON. Every setter updates its field and
 * rebuilds the matching text at once, and setUrlAndMd5 changes two fields with a single rebuild.
 * getPath reads extra data lazily through isPathParse, while both copyFrom overloads and the
 * parcel constructor re-derive the fields from stored text.
 */
package sg.bigo.sdk.message.datatype;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import sg.bigo.common.AppContext;
import sg.bigo.log.Log2;

/**
 * voice(speak) message implementation.
 * text realisation format is: /{rmvoice:JSON}
 */
public class BigoVoiceMessage extends BigoMultiMediaMessage implements Parcelable {

    private static final long serialVersionUID = 1L;

    public static final String RM_VOICE = "/{rmvoice";
    public static final String CONTENT_PREFIX = RM_VOICE + ":";

    private static final String JSON_KEY_URL = "url";
    private static final String JSON_KEY_DURATION = "duration";
    private static final String JSON_KEY_MD5 = "md5";

    /**
     * Shares the content url key name, but lives in the separate path JSON inside extra data.
     */
    private static final String JSON_KEY_PATH = "url";

    private String url;
    private long duration = 0;
    /**
     * Starts empty rather than null, so a fresh message writes md5 into its content JSON as an
     * empty string instead of leaving the key out.
     */
    private String md5 = "";

    private String path;

    private boolean isPathParse = false;

    public BigoVoiceMessage() {
        super((byte) 3);
    }

    protected BigoVoiceMessage(Parcel in) {
        super(in);
        // The initializers of duration and md5 run after the base constructor and wipe out what it
        // parsed; this second parse restores them. isPathParse is also reset, so the first getPath
        // parses again.
        this.parseContentText();
    }

    @Override
    protected String prefix() {
        return CONTENT_PREFIX;
    }

    public final boolean isUploaded() {
        // Only the url decides the upload state; md5 and duration are not checked.
        return !TextUtils.isEmpty(url);
    }

    public final void setUrlAndMd5(String url, String md5) {
        this.url = url;
        this.md5 = md5;

        // Both fields are set before one rebuild, so the content never holds a new url together
        // with a stale md5.
        this.genContentText();
    }

    public final void setUrl(String url) {
        this.url = url;
        this.genContentText();
    }

    public final String getUrl() {
        return this.url;
    }

    public final void setMd5(String md5) {
        this.md5 = md5;
        this.genContentText();
    }

    public final String getMd5() {
        return this.md5;
    }

    public final void setDuration(long dur) {
        this.duration = dur;

        this.genContentText();
    }

    public final long getDuration() {
        return this.duration;
    }

    public final void setPath(String path) {
        this.path = path;
        // The flag is set first so that getPath returns this value rather than older stored text.
        isPathParse = true;

        this.genPathText();
    }

    public final String getPath() {
        if (!isPathParse) {
            this.parsePathText();
        }
        return this.path;
    }

    @Override
    public void genContentText() {
        super.genContentText();
    }

    @Override
    public boolean parseContentText() {
        return super.parseContentText();
    }

    @Override
    protected JSONObject genContentJson() {
        JSONObject json = new JSONObject();
        try {
            // A null url removes the key, so after parsing it reads back as an empty string.
            json.put(JSON_KEY_URL, this.url);
            json.put(JSON_KEY_DURATION, this.duration);
            json.put(JSON_KEY_MD5, this.md5);
        } catch (JSONException e) {
            if (AppContext.isDebug()) {
                throw new IllegalArgumentException("BigoVoiceMessage genContentJson: compose json failed, " + e);
            }
            Log2.error("imsdk-message", "BigoVoiceMessage genContentJson: compose json failed, " + e);
        }
        return json;
    }

    @Override
    protected boolean parseContentJson(JSONObject json) {
        this.url = json.optString(JSON_KEY_URL);
        this.duration = json.optLong(JSON_KEY_DURATION);
        // A missing md5 reads back as an empty string, which matches the field's default.
        this.md5 = json.optString(JSON_KEY_MD5);

        return true;
    }

    @Override
    public void genPathText() {
        super.genPathText();
    }

    @Override
    public boolean parsePathText() {
        // The flag is set even when the path text turns out to be malformed, so it is not parsed
        // again.
        isPathParse = true;
        return super.parsePathText();
    }

    @Override
    protected JSONObject genPathJson() {
        JSONObject json = new JSONObject();
        try {
            json.put(JSON_KEY_PATH, this.path);
        } catch (JSONException e) {
            if (AppContext.isDebug()) {
                throw new IllegalArgumentException("BigoVoiceMessage genPathJson: compose json failed, " + e);
            }
            Log2.error("imsdk-message", "BigoVoiceMessage genPathJson: compose json failed, " + e);
        }
        return json;
    }

    @Override
    protected boolean parsePathJson(JSONObject json) {
        isPathParse = true;
        this.path = json.optString(JSON_KEY_PATH);
        return true;
    }

    @Override
    public boolean copyFrom(ContentValues contentValues) {
        if (super.copyFrom(contentValues)) {
            // The fields are rebuilt from the content and extra data left by the base copy; parse
            // failures do not change the true result.
            this.parseContentText();
            this.parsePathText();
            return true;
        }
        return false;
    }

    @Override
    public boolean copyFrom(BigoMessage message) {
        if (super.copyFrom(message)) {
            this.parseContentText();
            this.parsePathText();
            return true;
        }
        return false;
    }

    @Override
    public BigoVoiceMessage clone() {
        BigoVoiceMessage msg = new BigoVoiceMessage();
        // Field values reach the clone only through copyFrom's re-parse, and copyFrom's result is
        // not checked.
        msg.copyFrom(this);
        return msg;
    }

    // Pcl part
    public static final Parcelable.Creator<BigoVoiceMessage> CREATOR = new Parcelable.Creator<BigoVoiceMessage>() {

        @Override
        public BigoVoiceMessage createFromParcel(Parcel source) {
            // Builds through the parcel constructor, which parses the content again so that
            // duration and md5 survive their initializers.
            return new BigoVoiceMessage(source);
        }

        @Override
        public BigoVoiceMessage[] newArray(int size) {
            return new BigoVoiceMessage[size];
        }
    };
}
