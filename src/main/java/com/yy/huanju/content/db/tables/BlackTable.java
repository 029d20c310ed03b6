/*
 * Defines the black_list table, with one text uid per row, and creates it on a fresh database or
 * when upgrading from a version below 9.
 */
package com.yy.huanju.content.db.tables;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

public class BlackTable implements BaseColumns {
	public static final String TABLE_NAME = "black_list";
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_UID = "uid";
	
	private static final String DATABASE_CREATE_SQL = "CREATE TABLE if not exists " + TABLE_NAME +
			"(" +
			COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
			COLUMN_UID + " TEXT" +
			");";
	
	public static void onCreate(SQLiteDatabase db) {
		db.execSQL(DATABASE_CREATE_SQL);
	}
	
	public static void onUpgrade(SQLiteDatabase db, int source_version,
			int target_version) {
		// Both paths run CREATE TABLE if not exists, so reaching this step when the table already
		// exists does nothing.
		if (source_version < 9) {
			db.execSQL(DATABASE_CREATE_SQL);
		}
	}
}
