/*
 * Defines the push_messages schema: the column names shared by PushMessage and the provider, and
 * the CREATE statement the open helper runs when a database file is new. A message is identified
 * by the unique triple of type, sub_type and seq, the same fields PushMessage.equals compares.
 */
package sg.bigo.sdk.push.database.contract;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

public final class PushMessageColumns implements BaseColumns {

    public final static String TABLE_NAME = "push_messages";

    /**
     * Uses BaseColumns._ID, the row id column name Android cursor-based components look for.
     */
    public final static String ID_COLUMN = _ID;
    public final static String ORIGIN_COLUMN = "origin";

    public final static String TYPE_COLUMN = "type";
    public final static String SUB_TYPE_COLUMN = "sub_type";
    public final static String SEQ_COLUMN = "seq";

    public final static String CONTENT_COLUMN = "content";

    public final static String TIME_COLUMN = "time";
    public final static String RECEIVE_TIME_COLUMN = "receive_time";
    public final static String ACK_STATUS_COLUMN = "ack_status";


    /**
     * AUTOINCREMENT keeps ids from being reused after deletes. The UNIQUE triple makes a duplicate
     * insert fail and a replace overwrite the row. An omitted origin becomes -1, and omitted times
     * and ack_status become 0.
     */
    private static final String CREATE_TABLE_SQL =
            "CREATE TABLE " + TABLE_NAME + "("
                    + ID_COLUMN + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + ORIGIN_COLUMN + " INTEGER DEFAULT -1,"
                    + TYPE_COLUMN + " INTEGER NOT NULL, "
                    + SUB_TYPE_COLUMN + " INTEGER NOT NULL, "
                    + SEQ_COLUMN + " INTEGER NOT NULL,"
                    + CONTENT_COLUMN + " TEXT,"
                    + TIME_COLUMN + " INTEGER DEFAULT 0,"
                    + RECEIVE_TIME_COLUMN + " INTEGER DEFAULT 0,"
                    + ACK_STATUS_COLUMN + " INTEGER DEFAULT 0,"
                    + "UNIQUE(" + TYPE_COLUMN + "," + SUB_TYPE_COLUMN + "," + SEQ_COLUMN + ")"
                    + ");";

    private static void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
    }

    public static void createTable(SQLiteDatabase db) {
        db.execSQL(PushMessageColumns.CREATE_TABLE_SQL);
    }

    /**
     * Has no effect; onUpgrade calls it, so an upgrade leaves the table unchanged.
     */
    public static void noop() {

    }

}
