/*
 * Models a voice message whose content string is "/{rmvoice:" followed by JSON holding duration,
 * read flag, md5 and url. Its fields are filled either from an SDK message through setBigoMSG or
 * from raw text through parse. Each setter of its own fields calls genMessageText, so content
 * follows them. setRead also pushes the new read state to the SDK's chat store. Parcelling writes
 * duration, isRead and md5 after the parent's fields.
 */
package com.yy.huanju.datatypes;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.yy.huanju.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import sg.bigo.log.Log2;
import sg.bigo.sdk.message.BigoMessageSdk;
import sg.bigo.sdk.message.cache.ChatManager;
import sg.bigo.sdk.message.datatype.BigoMessage;
import sg.bigo.sdk.message.datatype.BigoVoiceMessage;
import sg.bigo.sdk.message.dbutil.ThreadChecks;

public class YYVoiceMessage extends YYMediaMessage {

    private static final String JSON_KEY_DURATION = "duration";
    private static final String JSON_KEY_ISREAD = "isread";
    private static final String JSON_KEY_MD5 = "md5";

    private static final int CONTENT_PREFIX_SIZE = "/{rmvoice:".length();
    private static final long serialVersionUID = 6489213010634575294L;

    public static final Parcelable.Creator<YYVoiceMessage> CREATOR = new Parcelable.Creator<YYVoiceMessage>() {

        @Override
        public YYVoiceMessage createFromParcel(Parcel source) {
            return new YYVoiceMessage(source);
        }

        @Override
        public YYVoiceMessage[] newArray(int size) {
            return new YYVoiceMessage[size];
        }
    };

    public YYVoiceMessage() {
    }

    private long duration = 0;
    private String md5 = "";
    /**
     * Stored as 0 or 1 because it goes into JSON and Parcels as an int; isRead() treats any
     * non-zero value as read.
     */
    private int isRead = 0;

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
        genMessageText();
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
        genMessageText();
    }

    public boolean isRead() {
        return isRead != 0;
    }

    /**
     * When the SDK is not initialized, only the local flag and content change, and an error is
     * logged; the SDK's stored status is left as it was.
     */
    public void setRead(boolean read) {
        isRead = read ? 1 : 0;
        long chatId = this.chatId;
        long id = this.id;
        // report the read status to the message SDK
        ThreadChecks.ensureMainProcess();
        if (!BigoMessageSdk.isSdkInitialized()) {
            Log2.error("imsdk-message", "BigoMessageSDK#updateMessageReadStatus error, sdk not initialized.");
        } else {
            ChatManager chatManager = ChatManager.getInstance();
            chatManager.updateMessageStatusLocal(chatId, id, read ? 1 : 0);
        }
        genMessageText();
    }

    @Override
    public void setBigoMSG(BigoMessage bigoMessage) {
        super.setBigoMSG(bigoMessage);
        BigoVoiceMessage bigoVoiceMessage = (BigoVoiceMessage) super.getBigoMSG();
        this.isRead = super.getBigoMSG().readStatus;

        // setMd5 rebuilds content with the old duration; the later setDuration call replaces it
        // with a string holding all the new values.
        setUrl(bigoVoiceMessage.getUrl());
        setMd5(bigoVoiceMessage.getMd5());
        this.setDuration(bigoVoiceMessage.getDuration());//duration last, genMessageText() called
    }

    public void setPathAfterDirectionDetermined() {
        // For direction 1 the path becomes the url itself. Otherwise an existing path is kept, and
        // only a null one is filled from the attached SDK voice message, if there is one.
        if (direction == 1) {
            this.path = this.url;
        } else {
            BigoMessage bigoMessage = getBigoMSG();
            if (this.path == null && bigoMessage != null && bigoMessage instanceof BigoVoiceMessage) {
                this.path = ((BigoVoiceMessage) bigoMessage).getPath();
            }
        }
    }

    @Override
    public void genMessageText() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(JSON_KEY_DURATION, duration);
            jsonObject.put(JSON_KEY_ISREAD, isRead);
            jsonObject.put(JSON_KEY_MD5, md5);
            jsonObject.put("url", url);
        } catch (JSONException e) {
            throw new IllegalArgumentException("YYVoiceMessage genMessageText: compose json failed" + e);
        }

        content = "/{rmvoice:" + jsonObject.toString();
    }

    @Override
    public boolean parse(String text) {
        if (TextUtils.isEmpty(text)) {
            // textMessage empty impossible while parse
            throw new IllegalArgumentException("YYVoiceMessage parse: empty text");
        }
        if (!text.startsWith("/{rmvoice")) {
            // should never happen
            throw new IllegalArgumentException("YYVoiceMessage pares: not a voice message: " + text);
        }
        // As in the video case, a bare "/{rmvoice" returns false. "/{rmvoice:" with nothing after
        // it fails in the JSONObject constructor, so parse also returns false.
        if (text.length() < CONTENT_PREFIX_SIZE) {
            Log.e("huanju-message", "text.length() < CONTENT_PREFIX_SIZE");
            return false;
        }

        String jsonText = text.substring(CONTENT_PREFIX_SIZE);

        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            duration = jsonObject.optLong(JSON_KEY_DURATION);

            // An attached SDK message's read status wins over the flag stored in the text, so a
            // stale "isread" in content cannot undo a read state held by the SDK.
            BigoMessage bigoMessage = getBigoMSG();
            if (bigoMessage != null) {
                isRead = bigoMessage.readStatus;
            } else {
                isRead = jsonObject.optInt(JSON_KEY_ISREAD);
            }

            md5 = jsonObject.optString(JSON_KEY_MD5);
            url = jsonObject.optString("url");
            // parse always points path at the url, replacing any earlier path.
            path = url;
        } catch (JSONException e) {
            Log.e("huanju-message", "YYVoiceMessage parse: parse failed: ", e);
            return false;
        }

        return true;
    }

    public String getReadableDuration() {
        // Takes the whole thousands of duration and rounds on the hundreds digit. For 2500: 2
        // thousands, hundreds digit 5, so "3''". For 2499: hundreds digit 4, so it stays "2''".
        int readableDuration = (int) (duration / 1000);
        int mod = (int) (duration / 100 % 10);
        if (mod >= 5) {
            readableDuration += 1;
        }

        return readableDuration + "''";
    }

    private YYVoiceMessage(Parcel source) {
        readFromParcel(source);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(duration);
        dest.writeInt(isRead);
        dest.writeString(md5);
    }

    @Override
    public void readFromParcel(Parcel source) {
        super.readFromParcel(source);
        // Must read in the order writeToParcel writes: duration, isRead, md5.
        duration = source.readLong();
        isRead = source.readInt();
        md5 = source.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
