package sg.bigo.sdk.message.datatype;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import sg.bigo.sdk.message.database.table.MessageTable2;

/**
 * The twenty free-form extra columns (extra_data0 to extra_data19) of a message row. Every slot
 * holds a string; an unset slot holds "".
 */
public final class MessagesExtraData implements Parcelable {
    public static final int SIZE = 20;

    private final Map<String, String> dataMap = new HashMap<>();

    public MessagesExtraData() {
        resetDefaults();
    }

    private MessagesExtraData(Parcel in) {
        resetDefaults();
        for (int i = 0; i < SIZE; i++) {
            dataMap.put(keyOf(i), nonNull(in.readString()));
        }
    }

    public static final Creator<MessagesExtraData> CREATOR = new Creator<MessagesExtraData>() {
        @Override
        public MessagesExtraData createFromParcel(Parcel in) {
            return new MessagesExtraData(in);
        }

        @Override
        public MessagesExtraData[] newArray(int size) {
            return new MessagesExtraData[size];
        }
    };

    /** Column name of slot index, e.g. 1 gives "extra_data1". */
    public static String keyOf(int index) {
        return "extra_data" + index;
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }

    private void resetDefaults() {
        for (int i = 0; i < SIZE; i++) {
            dataMap.put(keyOf(i), "");
        }
    }

    /**
     * Reads the slots from a message cursor whose columns carry the given alias (see
     * MessageTable2.aliasedName); a missing column leaves its slot empty.
     */
    public void init(Cursor cursor, String alias) {
        for (int i = 0; i < SIZE; i++) {
            int index = cursor.getColumnIndex(MessageTable2.aliasedName(keyOf(i), alias));
            dataMap.put(keyOf(i), index < 0 ? "" : nonNull(cursor.getString(index)));
        }
    }

    /** Takes the slots present in values; the others keep their value. */
    public void copyFrom(ContentValues values) {
        if (values == null) {
            return;
        }
        for (int i = 0; i < SIZE; i++) {
            String key = keyOf(i);
            if (values.containsKey(key)) {
                dataMap.put(key, nonNull(values.getAsString(key)));
            }
        }
    }

    /** Copies every slot; a null source clears them all. */
    public void copyFrom(MessagesExtraData other) {
        if (other == null) {
            resetDefaults();
            return;
        }
        dataMap.putAll(other.dataMap);
    }

    /** All twenty slots as row values. */
    public ContentValues genContentValues() {
        ContentValues values = new ContentValues();
        for (int i = 0; i < SIZE; i++) {
            values.put(keyOf(i), dataMap.get(keyOf(i)));
        }
        return values;
    }

    /**
     * Sets the slot named key. False when key is not a slot name or the value is unchanged.
     */
    public boolean setData(String key, String value) {
        if (!dataMap.containsKey(key)) {
            return false;
        }
        String newValue = nonNull(value);
        if (TextUtils.equals(dataMap.get(key), newValue)) {
            return false;
        }
        dataMap.put(key, newValue);
        return true;
    }

    public String getData(String key) {
        return dataMap.get(key);
    }

    public String getData0() {
        return dataMap.get(keyOf(0));
    }

    public void setData0(String value) {
        dataMap.put(keyOf(0), nonNull(value));
    }

    public String getData1() {
        return dataMap.get(keyOf(1));
    }

    public void setData1(String value) {
        dataMap.put(keyOf(1), nonNull(value));
    }

    public String getKeyOfData1() {
        return keyOf(1);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        for (int i = 0; i < SIZE; i++) {
            dest.writeString(dataMap.get(keyOf(i)));
        }
    }

    @Override
    public String toString() {
        return "MessagesExtraData" + dataMap;
    }
}
