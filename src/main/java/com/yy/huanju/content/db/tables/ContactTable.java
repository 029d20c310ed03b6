/*
 * Holds the column names and creation SQL of the contacts table, with one row per contact keyed
 * uniquely by uid. Each row holds phone, pinyin, name, remark and the specfollow value. onCreate
 * writes the full schema, and onUpgrade adds the columns an older database lacks.
 */
package com.yy.huanju.content.db.tables;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

/**
 * PLEASE DO NOT CHANGE THE COLUMN NAME, EVEN THE SEQUENCE OF THE COLUMNS!!!
 */
public class ContactTable implements BaseColumns {
    //static const
    public static final String TABLE_NAME = "contacts";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_PHONE = "phone";
    public static final String COLUMN_PINYIN = "pinyin";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_HELLO_ID = "hello_id";
    public static final String COLUMN_UID = "uid";
    /**
     * Still part of the creation SQL with DEFAULT 0, so new databases keep the column; because it
     * is private, other code cannot name it through this class.
     */
    @Deprecated
    private static final String COLUMN_BLOCKED = "blocked";
    public static final String COLUMN_REMARK = "remark";
    public static final String COLUMN_ATTENTION = "specfollow";

    private static final String TEMP_TABLE_NAME = "contacts_tmp"; 
    //create table sql
    private static final String DATABASE_CREATE_SQL =
            "CREATE TABLE " + TABLE_NAME +
                    "(" +
                    COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                    COLUMN_PHONE + " TEXT," +
                    COLUMN_PINYIN + " TEXT," +
                    COLUMN_NAME + " TEXT," +
                    COLUMN_HELLO_ID + " TEXT," +
                    COLUMN_UID + " INTEGER UNIQUE," +
                    COLUMN_BLOCKED + " INTEGER DEFAULT 0," +
                    COLUMN_REMARK + " TEXT," +
                    COLUMN_ATTENTION + " TEXT" + 
                    ");";
    //drop old table sql
    private static final String DATABASE_DROP_SQL =
            "DROP TABLE IF EXISTS " + TABLE_NAME;
    
    public static void onCreate(SQLiteDatabase db) {
        db.execSQL(DATABASE_CREATE_SQL);
    }
    
    public static void onUpgrade(SQLiteDatabase db, int source_version,
            int target_version) {

        // There is no guard on target_version, so each check depends only on the source version.
        // From 6, for example, only hello_id and specfollow are added; from 15 or later nothing
        // runs.
        if (source_version < 6) {
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_REMARK + " TEXT");
        }

        if (source_version < 7) {
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_HELLO_ID + " TEXT");
        }
        
        if (source_version < 15) {
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_ATTENTION + " TEXT");
        }
    }
   
}
