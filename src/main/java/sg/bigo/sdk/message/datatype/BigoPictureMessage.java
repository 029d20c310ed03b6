/*
 * Picture message that keeps a remote url, a thumbnail url and a pixel size in its content JSON
 * behind /{rmpicture:, and one local file path in the extra data JSON. Each setter updates its
 * field and rebuilds the matching text at once, so the url setter and the size setter each rewrite
 * the whole content. The path is read lazily: getPath parses extra data on first use, guarded by
 * isPathParse, while copyFrom and parcel construction re-derive the fields from the stored text.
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

public class BigoPictureMessage extends BigoMultiMediaMessage implements Parcelable {

    private static final long serialVersionUID = 1L;

    public static final String RM_PICTURE = "/{rmpicture";
    public static final String CONTENT_PREFIX = RM_PICTURE + ":";

    private static final String JSON_KEY_URL = "url";
    private static final String JSON_KEY_THUMB_URL = "url_t";
    private static final String JSON_KEY_WIDTH = "w";
    private static final String JSON_KEY_HEIGHT = "h";

    /**
     * Uses the same key text as the content url, but it lives in the separate path JSON inside
     * extra data, so the two never collide.
     */
    private static final String JSON_KEY_PATH = "url";

    // content
    private String url;
    private String thumbUrl;
    private int width;
    private int height;

    // path extra data
    private String path;

    // flag for path handle
    private boolean isPathParse = false;

    public BigoPictureMessage() {
        super((byte) 2);
    }

    protected BigoPictureMessage(Parcel in) {
        // No second parse is needed here: the base constructor already filled url, thumbUrl,
        // width, height and path, and none of them has an initializer that resets it. isPathParse
        // does have one, so it returns to false and the first getPath parses again.
        super(in);
    }

    @Override
    protected String prefix() {
        return CONTENT_PREFIX;
    }

    public final boolean isUploaded() {
        // Both urls must be non-empty; null, or the empty string that optString returns for a
        // missing key, counts as not uploaded.
        return ((!TextUtils.isEmpty(url)) && (!TextUtils.isEmpty(thumbUrl)));
    }

    public final void setPath(String path) {
        this.path = path;
        // The flag is set first so that a later getPath does not overwrite this value with older
        // stored text.
        isPathParse = true;

        genPathText();
    }

    public final String getPath() { // parse the path text when got the first time
        if (!isPathParse) {
            this.parsePathText();
        }
        return this.path;
    }

    public final void setUrlAndThumb(String url, String thumbUrl) {
        this.url = url;
        this.thumbUrl = thumbUrl;

        this.genContentText();
    }

    public final String getThumbUrl() {
        return this.thumbUrl;
    }

    public final String getUrl() {
        return this.url;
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
            // In org.json, putting a null value removes the key, so a null url is left out and
            // reads back as an empty string.
            json.put(JSON_KEY_URL, this.url);
            json.put(JSON_KEY_THUMB_URL, this.thumbUrl);
            json.put(JSON_KEY_WIDTH, this.width);
            json.put(JSON_KEY_HEIGHT, this.height);
        } catch (JSONException e) {
            // Debug builds fail loudly; release builds log the error and return whatever JSON was
            // built up to that point.
            if (AppContext.isDebug()) {
                throw new IllegalArgumentException("BigoPictureMessage genJsonContent: compose json failed, " + e);
            }
            Log2.error("imsdk-message", "BigoPictureMessage genJsonContent: compose json failed, " + e);
        }
        return json;
    }

    @Override
    protected boolean parseContentJson(JSONObject json) {
        this.url = json.optString(JSON_KEY_URL);
        this.thumbUrl = json.optString(JSON_KEY_THUMB_URL);
        // Missing or non-numeric sizes read back as 0.
        this.width = json.optInt(JSON_KEY_WIDTH);
        this.height = json.optInt(JSON_KEY_HEIGHT);

        // Always reports success, so a false result from parseContentText comes only from empty or
        // malformed text.
        return true;
    }

    @Override
    public void genPathText() {
        super.genPathText();
    }

    @Override
    public boolean parsePathText() {
        // The flag is set before parsing, so an empty or malformed path text also counts as
        // handled.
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
                throw new IllegalArgumentException("BigoPictureMessage genPathJson: compose json failed, " + e);
            }
            Log2.error("imsdk-message", "BigoPictureMessage genPathJson: compose json failed, " + e);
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
    public boolean copyFrom(ContentValues value) {
        if (super.copyFrom(value)) {
            this.parseContentText();
            // The fields are rebuilt from the content and extra data left by the base copy; parse
            // results are ignored, so true means only that the base copy succeeded.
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
    public BigoPictureMessage clone() {
        BigoPictureMessage msg = new BigoPictureMessage();
        // Field values reach the clone only through the re-parse inside copyFrom, and copyFrom's
        // result is not checked.
        msg.copyFrom(this);
        return msg;
    }

    ////// Pcl Part //////
    public static final Parcelable.Creator<BigoPictureMessage> CREATOR = new Parcelable.Creator<BigoPictureMessage>() {

        @Override
        public BigoPictureMessage createFromParcel(Parcel source) {
            // Goes through the parcel constructor, so the content and path text are parsed on
            // arrival.
            return new BigoPictureMessage(source);
        }

        @Override
        public BigoPictureMessage[] newArray(int size) {
            return new BigoPictureMessage[size];
        }
    };
}
