/*
 * Defines the chats table of the message database: column name constants for queries and the SQL
 * that creates or drops it. Each row is one chat keyed by a unique chatId, with its type, draft
 * text and time, unread count and twenty free TEXT columns.
 */
package sg.bigo.sdk.message.database.table;

import android.provider.BaseColumns;

import sg.bigo.log.Log2;
import sg.bigo.sdk.message.database.SQLiteDatabaseWrapper;

/**
 * Implementing BaseColumns brings in _ID, whose value "_id" is the same as COLUMN_ID.
 */
public final class ChatTable2 implements BaseColumns {
    public static final String TABLE_NAME = "chats";
    public static final String COLUMN_ID = "_id";
    /**
     * Camel case here, unlike the chat_id column of the messages table, so the two names cannot be
     * shared.
     */
    public static final String COLUMN_CHAT_ID = "chatId";
    public static final String COLUMN_CHAT_TYPE = "chatType";

    /**
     * Draft text is nullable TEXT, while draft_time, like unread, defaults to 0 when an insert
     * leaves it out.
     */
    public static final String COLUMN_DRAFT_CONTENT = "draft_content";
    public static final String COLUMN_DRAFT_TIME = "draft_time";

    public static final String COLUMN_UNREAD = "unread";

    /**
     * The twenty extra_data columns are nullable TEXT with no default.
     */
    public static final String COLUMN_EXTRA_DATA0 = "extra_data0";
    public static final String COLUMN_EXTRA_DATA1 = "extra_data1";
    public static final String COLUMN_EXTRA_DATA2 = "extra_data2";
    public static final String COLUMN_EXTRA_DATA3 = "extra_data3";
    public static final String COLUMN_EXTRA_DATA4 = "extra_data4";
    public static final String COLUMN_EXTRA_DATA5 = "extra_data5";
    public static final String COLUMN_EXTRA_DATA6 = "extra_data6";
    public static final String COLUMN_EXTRA_DATA7 = "extra_data7";
    public static final String COLUMN_EXTRA_DATA8 = "extra_data8";
    public static final String COLUMN_EXTRA_DATA9 = "extra_data9";
    public static final String COLUMN_EXTRA_DATA10 = "extra_data10";
    public static final String COLUMN_EXTRA_DATA11 = "extra_data11";
    public static final String COLUMN_EXTRA_DATA12 = "extra_data12";
    public static final String COLUMN_EXTRA_DATA13 = "extra_data13";
    public static final String COLUMN_EXTRA_DATA14 = "extra_data14";
    public static final String COLUMN_EXTRA_DATA15 = "extra_data15";
    public static final String COLUMN_EXTRA_DATA16 = "extra_data16";
    public static final String COLUMN_EXTRA_DATA17 = "extra_data17";
    public static final String COLUMN_EXTRA_DATA18 = "extra_data18";
    public static final String COLUMN_EXTRA_DATA19 = "extra_data19";

    /**
     * AUTOINCREMENT keeps SQLite from reusing ids of deleted rows, and UNIQUE on chatId makes a
     * second insert of the same chat fail unless a conflict clause is given. IF NOT EXISTS lets
     * the statement run on every open without error.
     */
    private static final String CREATE_TABLE_SQL =
            "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
                    + "(" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT"
                    + ", " + COLUMN_CHAT_ID + " INTEGER NOT NULL UNIQUE"
                    + "," + COLUMN_CHAT_TYPE + " INTEGER DEFAULT 0"
                    + "," + COLUMN_DRAFT_CONTENT + " TEXT"
                    + "," + COLUMN_DRAFT_TIME + " INTEGER DEFAULT 0"
                    + "," + COLUMN_UNREAD + " INTEGER DEFAULT 0"
                    + "," + COLUMN_EXTRA_DATA0 + " TEXT"
                    + "," + COLUMN_EXTRA_DATA1 + " TEXT"
                    + "," + COLUMN_EXTRA_DATA2 + " TEXT"
                    + "," + COLUMN_EXTRA_DATA3 + " TEXT"
                    + "," + COLUMN_EXTRA_DATA4 + " TEXT"
                    + "," + COLUMN_EXTRA_DATA5 + " TEXT"
                    + "," + COLUMN_EXTRA_DATA6 + " TEXT"
                    + "," + COLUMN_EXTRA_DATA7 + " TEXT"
                    + "," + COLUMN_EXTRA_DATA8 + " TEXT"
                    + "," + COLUMN_EXTRA_DATA9 + " TEXT"
                    + "," + COLUMN_EXTRA_DATA10 + " TEXT"
                    + "," + COLUMN_EXTRA_DATA11 + " TEXT"
                    + "," + COLUMN_EXTRA_DATA12 + " TEXT"
                    + "," + COLUMN_EXTRA_DATA13 + " TEXT"
                    + "," + COLUMN_EXTRA_DATA14 + " TEXT"
                    + "," + COLUMN_EXTRA_DATA15 + " TEXT"
                    + "," + COLUMN_EXTRA_DATA16 + " TEXT"
                    + "," + COLUMN_EXTRA_DATA17 + " TEXT"
                    + "," + COLUMN_EXTRA_DATA18 + " TEXT"
                    + "," + COLUMN_EXTRA_DATA19 + " TEXT"
                    + ");";




    /**
     * db must be non-null; all chat rows are lost with the table.
     */
    public static void dropTable(SQLiteDatabaseWrapper db) {
        db.execSql("DROP TABLE IF EXISTS " + TABLE_NAME);
    }

    /**
     * A null db is only logged, so the caller gets neither an exception nor a table.
     */
    public static void createTable(SQLiteDatabaseWrapper db) {
        if (db == null) {
            Log2.error("imsdk-db","ChatTable#createTableIfNotExist error, database is null");
        } else {
            db.execSql(CREATE_TABLE_SQL);
        }
    }

    public static void upgradeTable() {}
}
