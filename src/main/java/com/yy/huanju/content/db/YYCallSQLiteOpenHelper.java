/*
 * Creates and migrates the huanju.db schema by calling each table helper in a fixed order, and
 * handles a version decrease by wiping and rebuilding. onCreate and onUpgrade call the same eleven
 * helpers in the same order, and each onUpgrade gets the full old-to-new version range. On a
 * downgrade the helper drops the listed objects, recreates the schema, logs the local user out,
 * and then throws, so the open call fails.
 */
package com.yy.huanju.content.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.yy.huanju.content.db.tables.BlackTable;
import com.yy.huanju.content.db.tables.ChatTable;
import com.yy.huanju.content.db.tables.ChatTimelineView;
import com.yy.huanju.content.db.tables.ContactInfoTable;
import com.yy.huanju.content.db.tables.ContactTable;
import com.yy.huanju.content.db.tables.DefaultGroupTable;
import com.yy.huanju.content.db.tables.FriendRequestTable;
import com.yy.huanju.content.db.tables.GiftTable;
import com.yy.huanju.content.db.tables.MessageTable;
import com.yy.huanju.content.db.tables.MyMusicListTable;
import com.yy.huanju.content.db.tables.NoteTable;
import com.yy.huanju.outlets.ClientLet;

/**
 * @see SQLiteOpenHelper database 的操作都在这里
 * 
 */
public class YYCallSQLiteOpenHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "huanju.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open, passing the
     * stored version and this one.
     */
    public static final int DATABASE_VERSION = 15;
    public static final String DOWNGRADE_ERROR_MESSAGE_STRING = "Downgrade error message";

    public YYCallSQLiteOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        MessageTable.onCreate(db);
        ContactTable.onCreate(db);
        ChatTable.onCreate(db);
        FriendRequestTable.onCreate(db);
        ContactInfoTable.onCreate(db);
        DefaultGroupTable.onCreate(db);
        ChatTimelineView.onCreate(db);
        GiftTable.onCreate(db);
        BlackTable.onCreate(db);
        NoteTable.onCreate(db);
        MyMusicListTable.onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // SQLiteOpenHelper normally sends version decreases to onDowngrade itself; this check
        // routes such a call there too, before any table upgrade runs.
        if (oldVersion > newVersion) {
            onDowngrade(db, oldVersion, newVersion);
            return;
        }
        MessageTable.onUpgrade(db, oldVersion, newVersion);
        ContactTable.onUpgrade(db, oldVersion, newVersion);
        ChatTable.onUpgrade(db, oldVersion, newVersion);
        FriendRequestTable.onUpgrade(db, oldVersion, newVersion);
        ContactInfoTable.onUpgrade(db, oldVersion, newVersion);
        DefaultGroupTable.onUpgrade(db, oldVersion, newVersion);
        ChatTimelineView.onUpgrade(db, oldVersion, newVersion);
        GiftTable.onUpgrade(db, oldVersion, newVersion);
        BlackTable.onUpgrade(db, oldVersion, newVersion);
        NoteTable.onUpgrade(db, oldVersion, newVersion);
        MyMusicListTable.onUpgrade(db, oldVersion, newVersion);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        handleDbDowngrade(db);
    }

    /**
     * 当数据库降级时无法恢复到以前版本，所以需要删除数据，用新版本的数据库结构填充数据库，用户需要重新登陆才能使用
     * 
     * @param db SQLiteDatabase
     */
    private void handleDbDowngrade(SQLiteDatabase db) {
        deleteDatabase(db);
        // Rebuilds the schema through the same sequence that a fresh install uses.
        onCreate(db);
        ClientLet.logoutLocal();
        // Thrown after the rebuild, so opening the database fails with
        // DOWNGRADE_ERROR_MESSAGE_STRING as the message.
        throw new IllegalArgumentException(DOWNGRADE_ERROR_MESSAGE_STRING);
    }

    private void deleteDatabase(SQLiteDatabase db) {
        // The chat_timeline view is dropped first, before the tables listed after it.
        db.execSQL("DROP VIEW chat_timeline");
        db.execSQL("DROP TABLE messages");
        db.execSQL("DROP TABLE contacts");
        db.execSQL("DROP TABLE chats");
        db.execSQL("DROP TABLE friendrequest");
        db.execSQL("DROP TABLE contacts_info");
        db.execSQL("DROP TABLE def_groups");
        db.execSQL("DROP TABLE gift_table");
        db.execSQL("DROP TABLE black_list");
        db.execSQL("DROP TABLE note_table");
    }
}
