/*
 * Describes the contacts_info table, which keeps a profile per user: identifiers, phone and name,
 * personal details, avatar URLs, album and a version number. onCreate builds the current schema in
 * one statement. onUpgrade brings an older database up to that schema by adding, one ALTER TABLE
 * at a time, each column introduced after that database's version.
 */
package com.yy.huanju.content.db.tables;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

/**
 * PLEASE DO NOT CHANGE THE COLUMN NAME, EVEN THE SEQUENCE OF THE COLUMNS!!!
 */
public class ContactInfoTable implements BaseColumns {

    public static final String TABLE_NAME = "contacts_info";
    public static final String COLUMN_ID = "_id";

    /**
     * uid and huanju_id are both UNIQUE in the creation SQL, so no two rows share either value;
     * SQLite does not count NULLs as duplicates.
     */
    public static final String COLUMN_UID = "uid";
    public static final String COLUMN_HUANJU_ID = "huanju_id";
    public static final String COLUMN_PHONE = "phone";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_HELLO_ID = "hello_id";
    public static final String COLUMN_EMAIL = "email";

    /**
     * In the creation SQL, gender, birthday, height, chat_target and report default to -1, and the
     * schema comment marks -1 as unknown for gender.
     */
    public static final String COLUMN_GENDER = "gender";
    public static final String COLUMN_BIRTHDAY = "birthday";
    public static final String COLUMN_HEIGHT = "height";
    public static final String COLUMN_HAUNT = "haunt";
    
    public static final String COLUMN_CHAT_TARGET = "chat_target";
    public static final String COLUMN_HOBBY = "hobby";
    public static final String COLUMN_INTRO = "intro";
    public static final String COLUMN_VERSION = "version";

    public static final String COLUMN_REPORT = "report";
    //用户头像小图地址
    public static final String COLUMN_HEAD_ICON_URL = "head_icon_url";
    //用户头像大图地址
    public static final String COLUMN_HEAD_ICON_URL_BIG = "head_icon_url_big";
    public static final String COLUMN_TYPE = "type";
    public static final String COLUMN_ALBUM = "album";
    // 优势
    public static final String COLUMN_STRONG_POINT = "strong_point";

    private static final String TEMP_TABLE_NAME = "contacts_info_tmp";
    //create table sql
    private static final String DATABASE_CREATE_SQL =
            "CREATE TABLE " + TABLE_NAME +
                    "(" +
                    COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                    COLUMN_UID + " INTEGER UNIQUE," +
                    COLUMN_HUANJU_ID + " TEXT UNIQUE," +
                    COLUMN_PHONE + " TEXT," +
                    COLUMN_NAME + " TEXT," +
                    COLUMN_HELLO_ID + " TEXT," +
                    COLUMN_EMAIL + " TEXT," +
                    COLUMN_GENDER + " INTEGER DEFAULT -1," +//性别, -1表示未知
                    COLUMN_BIRTHDAY + " INTEGER DEFAULT -1," +//生日
                    COLUMN_HEIGHT + " INTEGER DEFAULT -1," +//身高
                    COLUMN_HAUNT + " TEXT," +//常出没地
                    COLUMN_CHAT_TARGET + " INTEGER DEFAULT -1," +//聊天对象
                    COLUMN_HOBBY + " TEXT," +//爱好
                    COLUMN_INTRO + " TEXT," +//个人介绍
                    COLUMN_VERSION + " INTEGER DEFAULT 0," +
                    COLUMN_REPORT + " INTEGER DEFAULT -1," +
                    COLUMN_HEAD_ICON_URL + " TEXT," +
                    COLUMN_HEAD_ICON_URL_BIG + " TEXT," +
                    COLUMN_TYPE + " INTEGER DEFAULT 0," +
                    COLUMN_ALBUM + " TEXT," +
                    COLUMN_STRONG_POINT + " TEXT" + 
                    ");";
    //drop old table sql
    private static final String DATABASE_DROP_SQL =
            "DROP TABLE IF EXISTS " + TABLE_NAME;

    public static void onCreate(SQLiteDatabase db) {
        db.execSQL(DATABASE_CREATE_SQL);
    }

    public static void onUpgrade(SQLiteDatabase db, int source_version,
                                 int target_version) {
        // Nothing runs unless the version rises. Each step below is a separate if, not else-if, so
        // an old database passes through every later step: from version 2 to 11, for instance, the
        // first step is skipped and type, hello_id and strong_point are added.
        if (source_version < target_version) {
            if (source_version < 2) {
                // ADD COLUMN appends to the end of the table, so in an upgraded database these
                // columns sit after the original ones rather than in the creation order. None of
                // them carries a DEFAULT, so rows already present read NULL in them.
                db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_HEAD_ICON_URL_BIG + " TEXT");
            }

            if (source_version < 3) {
                // The creation SQL gives type DEFAULT 0, but this column gets no default, so rows
                // from before the upgrade hold NULL until written.
                db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_TYPE + " INTEGER");
            }

            if (source_version < 7) {
                db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_HELLO_ID + " TEXT");
            }

            if (source_version < 11) {
                db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_STRONG_POINT + " TEXT");
            }
        }
    }
}
