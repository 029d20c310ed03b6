/*
 * Defines the messages table: column name constants, the create, index and drop statements, and
 * helpers that build prefixed aliases for queries selecting message columns beside other tables.
 * Rows are unique by the pair of uid and send_seq and indexed by chat_id. updateSendingMsgsFailed
 * rewrites stored status values in one transaction. createTable makes both table and index for a
 * new database, while createIndexIfOld adds the index when upgrading from version 1 or below.
 */
package sg.bigo.sdk.message.database.table;

import android.content.ContentValues;
import android.provider.BaseColumns;
import android.text.TextUtils;

import sg.bigo.log.Log2;
import sg.bigo.sdk.message.database.SQLiteDatabaseWrapper;

public final class MessageTable2 implements BaseColumns {
    public static final String TABLE_NAME = "messages";
    public static final String COLUMN_ID = "_id";
    /**
     * Snake case, unlike chatId in the chats table.
     */
    public static final String COLUMN_CHAT_ID = "chat_id";
    public static final String COLUMN_CHAT_TYPE = "chat_type";
    public static final String COLUMN_UID = "uid";
    public static final String COLUMN_SEND_SEQ = "send_seq";
    public static final String COLUMN_SERVER_SEQ = "server_seq";
    public static final String COLUMN_CONTENT = "content";
    /**
     * msg_type defaults to 1, while every other INTEGER column except _id defaults to 0.
     */
    public static final String COLUMN_MSG_TYPE = "msg_type";
    public static final String COLUMN_STATUS = "status";
    public static final String COLUMN_TIME = "time";
    public static final String COLUMN_READ_STATUS = "read_status";
    public static final String COLUMN_SEND_READ_SEQ = "send_read_seq";
    public static final String COLUMN_SEND_READ_TIME = "send_read_time";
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
     * The UNIQUE pair lets one uid store only one row per send_seq; rows leaving both at their
     * default 0 also collide. The index is not part of this string and comes from
     * CREATE_INDEX_SQL.
     */
    private static final String CREATE_TABLE_SQL =
            "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                    + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT"
                    + ", " + COLUMN_CHAT_ID + " INTEGER DEFAULT 0"
                    + "," + COLUMN_CHAT_TYPE + " INTEGER DEFAULT 0"
                    + "," + COLUMN_UID + " INTEGER DEFAULT 0"
                    + "," + COLUMN_SEND_SEQ + " INTEGER DEFAULT 0"
                    + "," + COLUMN_SERVER_SEQ + " INTEGER DEFAULT 0"
                    + "," + COLUMN_CONTENT + " TEXT"
                    + "," + COLUMN_MSG_TYPE + " INTEGER DEFAULT 1"
                    + "," + COLUMN_STATUS + " INTEGER DEFAULT 0"
                    + "," + COLUMN_TIME + " INTEGER DEFAULT 0"
                    + "," + COLUMN_READ_STATUS + " INTEGER DEFAULT 0"
                    + "," + COLUMN_SEND_READ_SEQ + " INTEGER DEFAULT 0"
                    + "," + COLUMN_SEND_READ_TIME + " INTEGER DEFAULT 0"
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
                    + "," + "UNIQUE (" + COLUMN_UID
                    + ", " + COLUMN_SEND_SEQ + ")"
                    + ");";

    /**
     * Index on chat_id alone; IF NOT EXISTS lets it run again from both createTable and
     * createIndexIfOld without error.
     */
    private static final String CREATE_INDEX_SQL = "CREATE INDEX IF NOT EXISTS chat_id_index ON " + MessageTable2.TABLE_NAME + " (" +
            MessageTable2.COLUMN_CHAT_ID + ")";

    /**
     * Gives the name a column gets under projectionWithPrefix, for example tag "m" and "content"
     * give "m_content"; an empty or null tag returns the column unchanged.
     */
    public static String aliasedName(String column, String tag) {
        return (TextUtils.isEmpty(tag)) ? column : tag + "_" + column;
    }

    /**
     * Builds one select item, for example prefix "m" and "_id" give "_id AS m__id", with two
     * underscores because the column name starts with one.
     */
    private static String buildAlias(String prefix, String columnName) {
        return columnName + " AS " + prefix + "_" + columnName;
    }

    /**
     * Lists all thirty-three columns in declaration order, each aliased with prefix, joined by
     * commas with no spaces and no trailing comma. A column added to the table must be appended
     * here too or it is missing from joined results; read values back with aliasedName and the
     * same non-empty prefix.
     */
    public static final String projectionWithPrefix(String prefix) {
        StringBuilder result = new StringBuilder();
        result.append(buildAlias(prefix, COLUMN_ID)).append(',')
                .append(buildAlias(prefix, COLUMN_CHAT_ID)).append(',')
                .append(buildAlias(prefix, COLUMN_CHAT_TYPE)).append(',')
                .append(buildAlias(prefix, COLUMN_UID)).append(',')
                .append(buildAlias(prefix, COLUMN_SEND_SEQ)).append(',')
                .append(buildAlias(prefix, COLUMN_SERVER_SEQ)).append(',')
                .append(buildAlias(prefix, COLUMN_CONTENT)).append(',')
                .append(buildAlias(prefix, COLUMN_MSG_TYPE)).append(',')
                .append(buildAlias(prefix, COLUMN_STATUS)).append(',')
                .append(buildAlias(prefix, COLUMN_TIME)).append(',')
                .append(buildAlias(prefix, COLUMN_READ_STATUS)).append(',')
                .append(buildAlias(prefix, COLUMN_SEND_READ_SEQ)).append(',')
                .append(buildAlias(prefix, COLUMN_SEND_READ_TIME)).append(',')
                .append(buildAlias(prefix, COLUMN_EXTRA_DATA0)).append(',')
                .append(buildAlias(prefix, COLUMN_EXTRA_DATA1)).append(',')
                .append(buildAlias(prefix, COLUMN_EXTRA_DATA2)).append(',')
                .append(buildAlias(prefix, COLUMN_EXTRA_DATA3)).append(',')
                .append(buildAlias(prefix, COLUMN_EXTRA_DATA4)).append(',')
                .append(buildAlias(prefix, COLUMN_EXTRA_DATA5)).append(',')
                .append(buildAlias(prefix, COLUMN_EXTRA_DATA6)).append(',')
                .append(buildAlias(prefix, COLUMN_EXTRA_DATA7)).append(',')
                .append(buildAlias(prefix, COLUMN_EXTRA_DATA8)).append(',')
                .append(buildAlias(prefix, COLUMN_EXTRA_DATA9)).append(',')
                .append(buildAlias(prefix, COLUMN_EXTRA_DATA10)).append(',')
                .append(buildAlias(prefix, COLUMN_EXTRA_DATA11)).append(',')
                .append(buildAlias(prefix, COLUMN_EXTRA_DATA12)).append(',')
                .append(buildAlias(prefix, COLUMN_EXTRA_DATA13)).append(',')
                .append(buildAlias(prefix, COLUMN_EXTRA_DATA14)).append(',')
                .append(buildAlias(prefix, COLUMN_EXTRA_DATA15)).append(',')
                .append(buildAlias(prefix, COLUMN_EXTRA_DATA16)).append(',')
                .append(buildAlias(prefix, COLUMN_EXTRA_DATA17)).append(',')
                .append(buildAlias(prefix, COLUMN_EXTRA_DATA18)).append(',')
                .append(buildAlias(prefix, COLUMN_EXTRA_DATA19));
        return result.toString();
    }

    /**
     * db must be non-null; dropping the table drops chat_id_index with it.
     */
    public static void dropTable(SQLiteDatabaseWrapper db) {
        db.execSql("DROP TABLE IF EXISTS " + TABLE_NAME);
    }

    /**
     * For oldVersion above 1 nothing runs; IF NOT EXISTS leaves a database that already has the
     * index as it is.
     */
    public static void createIndexIfOld(SQLiteDatabaseWrapper db, int oldVersion) {
        if (oldVersion <= 1) {
            db.execSql(CREATE_INDEX_SQL);
        }
    }

    /**
     * Moves messages left in pending send states to their final states in one transaction.
     */
    public static void updateSendingMsgsFailed(SQLiteDatabaseWrapper db) {
        if (db == null) {
            Log2.error("imsdk-db","MessageTable#updateAllSendingMsgFail error, db is null");
            return;
        }
        // Both updates run in one transaction and are committed together, since
        // setTransactionSuccessful comes before the transaction ends.
        db.beginTransaction(null);
        ContentValues cv = new ContentValues();
        // Rows with status 1, 2 or 31 are set to 4, stored as an integer.
        cv.put(MessageTable2.COLUMN_STATUS, (byte) 4);
        db.update(MessageTable2.TABLE_NAME, cv, MessageTable2.COLUMN_STATUS + " = 1 OR "
                + MessageTable2.COLUMN_STATUS + " = 2 OR "
                + MessageTable2.COLUMN_STATUS + " = 31", null);
        // Clearing lets the same ContentValues be reused so the second update writes only the new
        // status.
        cv.clear();
        // Rows with status 6 or 30 become 7. Neither target, 4 or 7, is matched by either WHERE
        // clause, so no row changes twice and the order of the two updates does not matter.
        cv.put(MessageTable2.COLUMN_STATUS, (byte) 7);
        db.update(MessageTable2.TABLE_NAME, cv, MessageTable2.COLUMN_STATUS + " = 6 OR "
                + MessageTable2.COLUMN_STATUS + " = 30", null);
        db.setTransactionSuccessful();
        db.endTransactionInternal(null);
    }

    /**
     * Creates the table, then the index; a null db is only logged. Both statements use IF NOT
     * EXISTS, so calling it on an existing database leaves data in place.
     */
    public static void createTable(SQLiteDatabaseWrapper db) {
        if (db == null) {
            Log2.error("imsdk-db", "MessageTable#createTableIfNotExist error, database is null");
        } else {
            db.execSql(CREATE_TABLE_SQL);
            db.execSql(CREATE_INDEX_SQL);
        }
    }

}
