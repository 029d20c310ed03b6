/*
 * Represents a file message whose content JSON carries the remote url, byte size and file name,
 * while the local path is kept apart in the path text that the superclass's genPathText and
 * parsePathText manage. Each content setter rebuilds content at once, so content never lags behind
 * url, size or name. The path is read lazily: getPath parses it on first use, and setPath,
 * parsePathText and parsePathJson each mark it parsed so later reads return the field directly.
 * Both copyFrom overrides reparse content and path after a successful base copy.
 */
package sg.bigo.sdk.message.datatype;

import android.content.ContentValues;
import android.os.Parcel;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import sg.bigo.common.AppContext;
import sg.bigo.log.Log2;

public class BigoFileMessage extends BigoMultiMediaMessage {
    public static final Creator<BigoFileMessage> CREATOR = new Creator<BigoFileMessage>() {
        @Override
        public BigoFileMessage[] newArray(int size) {
            return new BigoFileMessage[size];
        }

        @Override
        public BigoFileMessage createFromParcel(Parcel source) {
            return new BigoFileMessage(source);
        }
    };
    private static final String JSON_KEY_URL = "url";
    private static final String JSON_KEY_SIZE = "size";
    private static final String JSON_KEY_FILE_NAME = "name";
    private static final String JSON_KEY_PATH = "url";

    private String url;
    private long size;
    private String name;
    private String path;
    
    /**
     * Guards the lazy parse in getPath; parsePathText sets it before calling the superclass, so a
     * failed parse is not retried by later reads.
     */
    private boolean isPathParse = false;

    public BigoFileMessage() {
        super(TYPE_FILE);
    }

    protected BigoFileMessage(Parcel source) {
        super(source);
    }

    /**
     * A file counts as uploaded once it has a non-empty url; both null and "" mean it has not
     * been.
     */
    public final boolean isUploaded() {
        return !TextUtils.isEmpty(url);
    }
    
    public final void setUrl(String url) {
        this.url = url;
        genContentText();
    }
    
    public final String getUrl() {
        return url;
    }
    
    public final void setSize(long size) {
        this.size = size;
        genContentText();
    }
    
    public final long getSize() {
        return size;
    }
    
    public final void setName(String name) {
        this.name = name;
        genContentText();
    }
    
    public final String getName() {
        return name;
    }

    /**
     * 设置在本地的存储路径
     */
    public final void setPath(String path) {
        this.path = path;
        isPathParse = true;
        // isPathParse is already true here, so a following getPath returns this path without
        // reparsing the stored text.
        genPathText();
    }
    
    public final String getPath() {
        if (!isPathParse) {
            parsePathText();
        }
        return path;
    }
    
    @Override
    protected JSONObject genContentJson() {
        final JSONObject jsonObject = new JSONObject();
    
        try {
            // JSONObject.put with a null value removes the key, so a null url or name is left out
            // and comes back as "" from optString in parseContentJson.
            jsonObject.put(JSON_KEY_URL, url);
            jsonObject.put(JSON_KEY_SIZE, size);
            jsonObject.put(JSON_KEY_FILE_NAME, name);
        } catch (final JSONException e) {
            if (AppContext.isDebug()) {
                throw new IllegalArgumentException("BigoFileMessage genContentJson: compose json failed, "
                        + e);
            } else {
                Log2.error("imsdk-message", "BigoFileMessage genContentJson: compose json failed, " + e);
            }
        }
        
        return jsonObject;
    }
    
    @Override
    protected boolean parseContentJson(final JSONObject jsonObject) {
        url = jsonObject.optString(JSON_KEY_URL);
        // A missing or non-numeric size parses as 0.
        size = jsonObject.optLong(JSON_KEY_SIZE);
        name = jsonObject.optString(JSON_KEY_FILE_NAME);
        return true;
    }

    @Override
    public void genPathText() {
        super.genPathText();
    }

    @Override
    public boolean parsePathText() {
        isPathParse = true;
        return super.parsePathText();
    }

    @Override
    protected JSONObject genPathJson() {
        final JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put(JSON_KEY_PATH, path);
        } catch (final JSONException e) {
            if (AppContext.isDebug()) {
                throw new IllegalArgumentException("BigoFileMessage genPathJson: compose json failed, " + e);
            } else {
                Log2.error("imsdk-message", "BigoFileMessage genPathJson: compose json failed, " + e);
            }
        }

        return jsonObject;
    }

    @Override
    protected boolean parsePathJson(final JSONObject jsonObject) {
        isPathParse = true;
        path = jsonObject.optString(JSON_KEY_PATH);
        return true;
    }

    @Override
    public boolean copyFrom(ContentValues values) {
        final boolean ret = super.copyFrom(values);
        if (ret) {
            // Content and path are reparsed only after the base copy succeeded, so a copy refused
            // for a type mismatch changes nothing here.
            parseContentText();
            parsePathText();
        }
    
        return ret;
    }

    @Override
    public boolean copyFrom(BigoMessage msg) {
        final boolean ret = super.copyFrom(msg);
        if (ret) {
            parseContentText();
            parsePathText();
        }

        return ret;
    }

    @Override
    public BigoFileMessage clone() {
        // A fresh TYPE_FILE instance passes the type check in copyFrom and ends with url, size,
        // name and path reparsed from the copied texts.
        final BigoFileMessage msg = new BigoFileMessage();
        msg.copyFrom(this);

        return msg;
    }
}
