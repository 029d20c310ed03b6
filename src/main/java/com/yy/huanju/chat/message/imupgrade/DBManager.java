/*
 * Reads legacy chat data from a SQLite store: the conversation table into EMConversation rows, and
 * the message table, at most 50 rows per call, into typed EMMessage objects. A single shared
 * instance opens its database through DbOpenHelper with a DataBaseContext. Both query methods are
 * synchronized on that instance, so reads never interleave. Callers page through a conversation's
 * messages by raising the offset until an empty list comes back.
 */
package com.yy.huanju.chat.message.imupgrade;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.drarario.daily.AppContextHolder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DBManager {
    private static DBManager dbMgr = new DBManager();
    private DbOpenHelper dbHelper;

    /**
     * Plain data holder for one decoded message row; the subclasses add the body fields for each
     * body type.
     */
    public static class EMMessage {
        public String conversationId;
        public Direct direct;
        public Status status;
        public boolean isRead;
        public long time;
    }

    public static class EMTextMessage extends EMMessage {
        public String content;
    }

    public static class EMVoiceMessage extends EMMessage {
        public int length;
        public String remoteUrl;
        public String localUrl;
    }

    public static class EMImgMessage extends EMMessage {
        public int width;
        public int height;
        public String remoteUrl;
        public String thumbUrl;
        public String localUrl;
    }

    /**
     * One row of the conversation table: its id column and its unreadcount column.
     */
    public static class EMConversation {
        public String id;
        public int unRead;
    }

    /**
     * Declaration order matters here: the msgdirection column is mapped by ordinal, so 0 is SEND
     * and 1 is RECEIVE.
     */
    public enum Direct {
        SEND, RECEIVE
    }

    /**
     * Mapped from the status column by ordinal: 0 NEW, 1 DELIVERING, 2 SUCCESS, 3 FAIL. Reordering
     * the constants would change how stored rows are read.
     */
    public enum Status {
        NEW, DELIVERING, SUCCESS, FAIL
    }

    /**
     * Runs during class initialization through the static field, so it uses whatever
     * AppContextHolder.appContext holds when the class is first used.
     */
    private DBManager() {
        dbHelper = DbOpenHelper.getInstance(new DataBaseContext(AppContextHolder.appContext));
    }

    public synchronized static DBManager getInstance() {
        if (dbMgr == null) {
            dbMgr = new DBManager();
        }
        return dbMgr;
    }

    /**
     * Returns every conversation row. The list is empty when the table is empty or the database is
     * not open.
     */
    public synchronized List<EMConversation> getConversationList() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<EMConversation> conversationList = new ArrayList<EMConversation>();
        if (db.isOpen()) {
            Cursor cursor = db.rawQuery("select * from conversation", null);

            while (cursor.moveToNext()) {
                EMConversation conversation = new EMConversation();
                conversation.id = cursor.getString(cursor.getColumnIndex("id"));
                conversation.unRead = cursor.getInt(cursor.getColumnIndex("unreadcount"));

                conversationList.add(conversation);
            }
            cursor.close();
        }
        return conversationList;
    }

    public synchronized List<EMMessage> getMessageList(String conversationId, int offset) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<EMMessage> msgList = new ArrayList<EMMessage>();
        if (db.isOpen()) {
            // Only the conversation id is bound; the int offset is joined into the SQL text. For
            // example, offset 100 reads at most the 101st to 150th matching rows.
            Cursor cursor = db.rawQuery("select * from message where conversation = ? limit 50 offset " + offset,
                    new String[] { conversationId });

            while (cursor.moveToNext()) {
                int mBodyType = cursor.getInt(cursor.getColumnIndex("bodytype"));
                EMMessage msg = null;

                try {
                    cursor.getString(cursor.getColumnIndex("conversation"));
                    int mStatus = cursor.getInt(cursor.getColumnIndex("status"));
                    int mDirection = cursor.getInt(cursor.getColumnIndex("msgdirection"));
                    int mIsRead = cursor.getInt(cursor.getColumnIndex("isread"));
                    long iTime = cursor.getLong(cursor.getColumnIndex("msgtime"));
                    String msgBody = cursor.getString(cursor.getColumnIndex("msgbody"));
                    // The msgbody column holds JSON whose bodies array carries the payload. Only
                    // its first element is used, and it is turned back into a string so each
                    // branch below can parse it again.
                    JSONObject json = new JSONObject(msgBody);
                    JSONArray bodies = (JSONArray) json.getJSONArray("bodies");
                    json = bodies.getJSONObject(0);
                    msgBody = json.toString();

                    // Body type 0 is text, 1 is image and 4 is voice. Any other type reaches
                    // continue before msg is assigned, so that row adds nothing to the list.
                    if (mBodyType == 0) {
                        msg = new EMTextMessage();
                        json = new JSONObject(msgBody);
                        ((EMTextMessage) msg).content = json.getString("msg");
                    } else if (mBodyType == 1) {
                        EMImgMessage imgMsg = new EMImgMessage();
                        msg = imgMsg;
                        json = new JSONObject(msgBody);
                        String url = json.getString("url");
                        // filename and secret must be present, their values are not kept
                        json.getString("filename");
                        json.getString("secret");
                        imgMsg.remoteUrl = url;
                        // The same url serves as both the remote address and the thumbnail
                        // address.
                        imgMsg.thumbUrl = url;
                        imgMsg.localUrl = json.getString("localPath");
                        json = json.getJSONObject("size");
                        // Sizes stored as decimals are truncated; for example, 640.7 becomes 640.
                        imgMsg.width = (int) json.getDouble("width");
                        imgMsg.height = (int) json.getDouble("height");
                    } else if (mBodyType == 4) {
                        EMVoiceMessage voiceMsg = new EMVoiceMessage();
                        msg = voiceMsg;
                        json = new JSONObject(msgBody);
                        String url = json.getString("url");
                        // filename and secret must be present, their values are not kept
                        json.getString("filename");
                        json.getString("secret");
                        voiceMsg.remoteUrl = url;
                        voiceMsg.localUrl = json.getString("localPath");
                        voiceMsg.length = json.getInt("length");
                    } else {
                        continue;
                    }

                    msg.conversationId = conversationId;
                    // A stored value outside the enum's range throws
                    // ArrayIndexOutOfBoundsException. The catch swallows it, which leaves this
                    // field and the later ones at their defaults.
                    msg.status = Status.values()[mStatus];
                    msg.direct = Direct.values()[mDirection];
                    // Only the value 1 counts as read; 0, 2 or any other value gives false.
                    msg.isRead = mIsRead == 1 ? true : false;
                    msg.time = iTime;
                } catch (Exception e) {
                }

                // a message created before a parse error is still kept
                if (msg != null) {
                    msgList.add(msg);
                }
            }

            cursor.close();
        }
        return msgList;
    }
}
