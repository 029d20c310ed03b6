/*
 * Models a message whose text is split into units, each holding its own text, flag and uid. Two
 * forms are kept in step: the inherited content string, which holds a JSON object whose "l" array
 * lists the units, and a parsed list of ContentUnit objects. Writing goes through
 * setAllContentUnit, which replaces the list and rebuilds content. Reading goes the other way: the
 * Parcel constructor and both copyFrom overrides reparse content after the base class fills it,
 * and getContentList parses lazily until a parse or set has succeeded.
 */
package sg.bigo.sdk.message.datatype;

import android.content.ContentValues;
import android.os.Parcel;
import android.text.TextUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sg.bigo.common.AppContext;
import sg.bigo.log.Log2;

public class BigoAtMessage extends BigoMessage {
    public static final Creator<BigoAtMessage> CREATOR = new Creator<BigoAtMessage>() {
        @Override
        public BigoAtMessage[] newArray(int size) {
            return new BigoAtMessage[size];
        }

        @Override
        public BigoAtMessage createFromParcel(Parcel source) {
            return new BigoAtMessage(source);
        }
    };
    private static final String JSON_KEY_CONTENT_SPLIT_LIST = "l";
    /**
     * Parsed units in order; being a CopyOnWriteArrayList, iterating it while another thread
     * replaces the units walks a snapshot instead of throwing ConcurrentModificationException.
     */
    private final List<ContentUnit> contentList = new CopyOnWriteArrayList<>();
    /**
     * True once contentList matches content; it stays false after a failed parse, so
     * getContentList retries the parse on every call until one succeeds.
     */
    private boolean isContentParse = false;
    
    public BigoAtMessage() {
        super(TYPE_AT);
    }
    
    public BigoAtMessage(Parcel source) {
        super(source);
        
        // The base constructor has already read content from the Parcel, so it can be split into
        // units here.
        parseContentText();
    }
    
    /**
     * Clearing before adding makes the new collection fully replace the old units; content is then
     * rebuilt so a later parcel write, copy or ContentValues export carries them.
     */
    public void setAllContentUnit(Collection<? extends ContentUnit> pContentUnitList) {
        contentList.clear();
        contentList.addAll(pContentUnitList);
        
        genContentText();
        isContentParse = true;
    }
    
    /**
     * Returns the live list, not a copy; adding to it directly does not rewrite content, so
     * changes meant to be sent or stored must go through setAllContentUnit.
     */
    public List<ContentUnit> getContentList() {
        if (!isContentParse) {
            parseContentText();
        }
        return contentList;
    }
    
    private void genContentText() {
        content = genContentJson().toString();
        isContentParse = true;
    }
    
    private boolean parseContentText() {
        boolean lSuccess = false;
        
        // Clearing first means an empty or unparsable content leaves an empty list rather than
        // stale units.
        contentList.clear();
        
        if (TextUtils.isEmpty(content)) {
            Log2.error("imsdk-message", "BigoAtMessage parseContentText: empty text");
        } else {
            try {
                lSuccess = parseContentJson(new JSONObject(content));
            } catch (final JSONException e) {
                Log2.error("imsdk-message", "BigoAtMessage parseContentText: parse failed: ", e);
            }
        }
        
        return lSuccess;
    }
    
    /**
     * Builds {"l":[unit, ...]}; units ("Hi ",0,0) and ("x",2,7) give {"l":[{"c":"Hi
     * "},{"c":"x","f":2,"u":7}]}, since each unit drops its empty or zero fields.
     */
    protected JSONObject genContentJson() {
        final JSONObject jsonObject = new JSONObject();
        
        final JSONArray lJsonArray = new JSONArray();
        try {
            for (final ContentUnit lContentUnit : contentList) {
                lJsonArray.put(lContentUnit.toJson());
            }
            jsonObject.put(JSON_KEY_CONTENT_SPLIT_LIST, lJsonArray);
        } catch (final JSONException e) {
            if (AppContext.isDebug()) {
                throw new IllegalArgumentException("BigoAtMessage genPathJson: compose json failed, " + e);
            } else {
                Log2.error("imsdk-message", "BigoAtMessage genPathJson: compose json failed, " + e);
            }
        }
        
        return jsonObject;
    }
    
    protected boolean parseContentJson(final JSONObject jsonObject) {
        final JSONArray lJsonArray = jsonObject.optJSONArray(JSON_KEY_CONTENT_SPLIT_LIST);
        // Content whose "l" is absent or not an array counts as a failed parse and leaves
        // isContentParse unchanged.
        if (lJsonArray == null) {
            return false;
        }
        
        JSONObject lJsonObject;
        for (int lIndex = 0; lIndex < lJsonArray.length(); lIndex++) {
            lJsonObject = lJsonArray.optJSONObject(lIndex);
            // Stops at the first element that is not an object and reports false; units added
            // before it remain in the list and isContentParse is not set.
            if (lJsonObject == null) {
                return false;
            }
            contentList.add(new ContentUnit(lJsonObject));
        }
        isContentParse = true;
        
        return true;
    }
    
    @Override
    public boolean copyFrom(ContentValues values) {
        final boolean ret = super.copyFrom(values);
        // Reparses only when the base copy succeeded, so a copy refused for a msgType mismatch
        // leaves the current units as they were.
        if (ret) {
            parseContentText();
        }
        
        return ret;
    }

    @Override
    public boolean copyFrom(BigoMessage msg) {
        final boolean ret = super.copyFrom(msg);
        if (ret) {
            parseContentText();
        }

        return ret;
    }

    @Override
    public BigoAtMessage clone() {
        final BigoAtMessage msg = new BigoAtMessage();
        msg.copyFrom(this);

        return msg;
    }
    
    public static final class ContentUnit {
        public static final int ENTRY_KIND_ONE = 1;
        public static final int ENTRY_KIND_TWO = 2;
        public static final int ENTRY_KIND_THREE = 3;
        private static final String JSON_KEY_CONTENT = "c";
        private static final String JSON_KEY_FLAG = "f";
        private static final String JSON_KEY_UID = "u";
        public final String content;
        public final int flag;
        public final int uid;
        
        private ContentUnit(String pContent, @ContentUnitAnnotation int flag, int pUid) {
            content = pContent;
            this.flag = flag;
            uid = pUid;
        }
        
        /**
         * Absent keys fall back to "" for content and 0 for flag and uid, matching what toJson
         * leaves out, so a unit with null content comes back with "".
         */
        public ContentUnit(JSONObject jsonObject) {
            content = jsonObject.optString(JSON_KEY_CONTENT);
            flag = jsonObject.optInt(JSON_KEY_FLAG);
            uid = jsonObject.optInt(JSON_KEY_UID);
        }
        
        @Retention(RetentionPolicy.SOURCE)
        public @interface ContentUnitAnnotation {
        }
    
        JSONObject toJson() {
            final JSONObject jsonObject = new JSONObject();
            
            try {
                if (!TextUtils.isEmpty(content)) {
                    jsonObject.put(JSON_KEY_CONTENT, content);
                }
                if (flag != 0) {
                    jsonObject.put(JSON_KEY_FLAG, flag);
                }
                if (uid != 0) {
                    jsonObject.put(JSON_KEY_UID, uid);
                }
            } catch (final JSONException e) {
                if (AppContext.isDebug()) {
                    throw new IllegalArgumentException(
                            "BigoAtMessage$ContentEntry genJSONObject: compose json failed, "
                                    + "ContentUnit = " + ContentUnit.this.toString() + ", e = "
                                    + e);
                } else {
                    Log2.error("imsdk-message", "BigoAtMessage$ContentEntry genJSONObject: compose json failed, "
                            + "ContentUnit = " + ContentUnit.this.toString() + ", e = "
                            + e);
                }
            }
            
            return jsonObject;
        }
        
        @Override
        public final String toString() {
            return "ContentUnit{" +
                    "mContent='" + content + '\'' +
                    ", mFlag=" + flag +
                    ", mUid=" + uid +
                    '}';
        }
    }
}
