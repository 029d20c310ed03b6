package sg.bigo.sdk.message.datatype;

import android.content.ContentValues;

/**
 * The columns of a message row that a status or time update touches: _id, chat_id, status and
 * time.
 */
public class SimpleMessage {
    public long msgId;
    public long chatId;
    public byte status;
    public long time;

    /**
     * Reads the columns that values holds; absent columns keep their current value.
     */
    public void copyFrom(ContentValues values) {
        if (values == null) {
            return;
        }
        Long id = values.getAsLong("_id");
        if (id != null) {
            msgId = id;
        }
        Long chat = values.getAsLong("chat_id");
        if (chat != null) {
            chatId = chat;
        }
        Byte st = values.getAsByte("status");
        if (st != null) {
            status = st;
        }
        Long t = values.getAsLong("time");
        if (t != null) {
            time = t;
        }
    }

    /**
     * The row values of a message being sent: id, chat, status and send time.
     */
    public ContentValues genContentValuesOfSend() {
        ContentValues values = new ContentValues();
        values.put("_id", msgId);
        values.put("chat_id", chatId);
        values.put("status", status);
        values.put("time", time);
        return values;
    }

    @Override
    public String toString() {
        return "SimpleMessage{msgId=" + msgId + ", chatId=" + chatId + ", status=" + status + ", time=" + time + "}";
    }
}
