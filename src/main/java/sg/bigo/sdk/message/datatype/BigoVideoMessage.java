/*
 * Video message that keeps remote video and thumbnail urls, a duration and a pixel size in its
 * content JSON behind /{rmvideo:, and local video and thumbnail paths in the extra data JSON. Each
 * content setter rewrites the whole content from all fields, and setPath rewrites the path JSON
 * from both paths. Path getters parse extra data lazily on first use through isPathParse, while
 * both copyFrom overloads and the parcel constructor re-derive the fields from stored text.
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
 * bigo video message implementation.
 * text realisation format is: /{rmvideo:JSON}
 */
public class BigoVideoMessage extends BigoMultiMediaMessage implements Parcelable {

    private static final long serialVersionUID = 1L;

    public static final String RM_VIDEO = "/{rmvideo";
    public static final String CONTENT_PREFIX = RM_VIDEO + ":";

    private static final String JSON_KEY_URL = "url";
    private static final String JSON_KEY_THUMBNAIL_URL = "thumb";
    private static final String JSON_KEY_DURATION = "duration";
    private static final String JSON_KEY_WIDTH = "w";
    private static final String JSON_KEY_HEIGHT = "h";

    /**
     * The path keys reuse the content key names, but they live in the separate extra data JSON.
     */
    private static final String JSON_KEY_VIDEO_PATH = "url";
    private static final String JSON_KEY_THUMBNAIL_PATH = "thumb";

    private String url; // video url
    private String thumbUrl; // thumbnail url
    /**
     * This initializer runs after the base constructor returns, which matters for parcel
     * construction below.
     */
    private long duration = 0; // video duration
    private int width;
    private int height;

    private String videoPath;
    private String thumbPath;

    /**
     * Shared by both path getters, since a single parse fills videoPath and thumbPath together.
     */
    private boolean isPathParse = false;

    public BigoVideoMessage() {
        super((byte) 4);
    }

    protected BigoVideoMessage(Parcel in) {
        super(in);
        // The base constructor already parsed the content, but once it returned, duration's
        // initializer reset the value to 0; parsing again restores it. isPathParse is reset to
        // false the same way, so the first path getter reads extra data again.
        this.parseContentText();
    }

    @Override
    protected String prefix() {
        return CONTENT_PREFIX;
    }

    public final boolean isVideoUploaded() {
        // Video and thumbnail upload states are independent, and each one checks only its own url.
        return !TextUtils.isEmpty(url);
    }

    public final boolean isThumbUploaded() {
        return !TextUtils.isEmpty(thumbUrl);
    }

    public final void setPath(String videoPath, String thumbPath) {
        this.videoPath = videoPath;
        this.thumbPath = thumbPath;
        // The flag is set before the rebuild so that the getters return these values instead of
        // reading stored text.
        isPathParse = true;

        // Both paths are written together; a null path is dropped from the JSON and later reads
        // back as an empty string.
        this.genPathText();
    }

    public final String getVideoPath() {
        if (!isPathParse) {
            this.parsePathText();
        }
        return this.videoPath;
    }

    public final String getThumbPath() {
        if (!isPathParse) {
            this.parsePathText();
        }
        return this.thumbPath;
    }

    public final void setThumbUrl(String url) {
        // Each setter rebuilds the full content from every field, so changing one field keeps the
        // others as they were.
        this.thumbUrl = url;

        this.genContentText();
    }

    public final String getThumbUrl() {
        return this.thumbUrl;
    }

    public final void setVideoUrl(String url) {
        this.url = url;

        this.genContentText();
    }

    public final String getVideoUrl() {
        return this.url;
    }

    public final void setDuration(long d) {
        this.duration = d;

        this.genContentText();
    }

    public final long getDuration() {
        return this.duration;
    }

    public final void setSize(int w, int h) {
        this.width = w;
        this.height = h;

        this.genContentText();
    }

    public final int getHeight() {
        return this.height;
    }

    public final int getWidth() {
        return this.width;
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
            json.put(JSON_KEY_URL, this.url);
            json.put(JSON_KEY_THUMBNAIL_URL, this.thumbUrl);
            // Duration is stored as a JSON long, and width and height as ints.
            json.put(JSON_KEY_DURATION, this.duration);
            json.put(JSON_KEY_WIDTH, this.width);
            json.put(JSON_KEY_HEIGHT, this.height);
        } catch (JSONException e) {
            if (AppContext.isDebug()) {
                // Debug builds throw; release builds log the error and return the partly built
                // JSON.
                throw new IllegalArgumentException("BigoVideoMessage genContentJson: compose json failed, " + e);
            }
            Log2.error("imsdk-message", "BigoVideoMessage genContentJson: compose json failed, " + e);
        }
        return json;
    }

    @Override
    protected boolean parseContentJson(JSONObject json) {
        this.url = json.optString(JSON_KEY_URL);
        this.thumbUrl = json.optString(JSON_KEY_THUMBNAIL_URL);
        this.duration = json.optLong(JSON_KEY_DURATION);
        this.width = json.optInt(JSON_KEY_WIDTH);
        this.height = json.optInt(JSON_KEY_HEIGHT);

        // Always true; missing keys read back as empty strings or 0.
        return true;
    }

    @Override
    public void genPathText() {
        super.genPathText();
    }

    @Override
    public boolean parsePathText() {
        // The flag is set even if the parse then fails, so a bad path text is not tried again.
        isPathParse = true;
        return super.parsePathText();
    }

    @Override
    protected JSONObject genPathJson() {
        JSONObject json = new JSONObject();
        try {
            json.put(JSON_KEY_VIDEO_PATH, this.videoPath);
            json.put(JSON_KEY_THUMBNAIL_PATH, this.thumbPath);
        } catch (JSONException e) {
            if (AppContext.isDebug()) {
                throw new IllegalArgumentException("BigoVideoMessage genPathJson: compose json failed, " + e);
            }
            Log2.error("imsdk-message", "BigoVideoMessage genPathJson: compose json failed, " + e);
        }
        return json;
    }

    @Override
    protected boolean parsePathJson(JSONObject json) {
        isPathParse = true;
        this.videoPath = json.optString(JSON_KEY_VIDEO_PATH);
        this.thumbPath = json.optString(JSON_KEY_THUMBNAIL_PATH);
        return true;
    }

    @Override
    public boolean copyFrom(ContentValues value) {
        if (super.copyFrom(value)) {
            // The base copy runs first, then the fields are rebuilt from its content and extra
            // data; parse failures do not change the true result.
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
    public BigoVideoMessage clone() {
        BigoVideoMessage msg = new BigoVideoMessage();
        // Field values reach the clone only through the re-parse inside copyFrom.
        msg.copyFrom(this);
        return msg;
    }

    // Pcl part
    public static final Parcelable.Creator<BigoVideoMessage> CREATOR = new Parcelable.Creator<BigoVideoMessage>() {

        @Override
        public BigoVideoMessage createFromParcel(Parcel source) {
            // Builds through the parcel constructor, which parses the content twice so that
            // duration survives.
            return new BigoVideoMessage(source);
        }

        @Override
        public BigoVideoMessage[] newArray(int size) {
            return new BigoVideoMessage[size];
        }
    };
}
