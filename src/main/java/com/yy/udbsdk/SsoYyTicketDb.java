/*
 * Writes accounts that logged in by YY ticket into the same sso.dat file and udb_account table
 * that SsoAccountStore reads, so those accounts show up in its listings. The open, create-table,
 * escape and close steps match SsoAccountStore. Each save opens the database, runs one REPLACE and
 * closes it, and both public methods here only write.
 */
package com.yy.udbsdk;

import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * 将口令登录的帐号保存到sdcard中的sso数据库
 */
class SsoYyTicketDb {
	private static SQLiteDatabase database = null;
	private static String lastError = "";

	/**
	 * Doubles each single quote, so a name like o'k becomes o''k; backslashes pass through
	 * unchanged.
	 */
	private static String escapeSql(String str) {
		char[] chars = str.toCharArray();
		String newStr = "";
		int i;
		for (i = 0; i < chars.length; i++) {
			if (chars[i] == '\'') {
				newStr += "''";
			} else if (chars[i] == '\\') {
				newStr += "\\";
			} else {
				newStr += chars[i];
			}
		}
		return newStr;
	}

	private static boolean openDatabase() {
		if (database != null) {
			return true;
		}
		String dbPath = "" + getStoragePath() + "/yy";
		dbPath += "/.udb";
		dbPath += "/sso.dat";

		boolean needCreateTable = false;

		// 创建目录
		File path = new File(dbPath).getParentFile();
		if (!path.exists()) {
			if (!path.mkdirs()) {
				lastError = "create database dir failed";
				return false;
			}
		}

		// 创建文件
		File file = new File(dbPath);
		if (!file.exists()) {
			try {
				if (!file.createNewFile()) {
					lastError = "create database file failed";
					return false;
				}
			} catch (IOException e) {
				lastError = "create database file failed" + "("
						+ e.getMessage() + ")";
				return false;
			}
			needCreateTable = true;
		}

		// The table is created only when this call had to create the file.
		database = SQLiteDatabase.openOrCreateDatabase(file, null);
		if (needCreateTable) {
			String sql = "";
			sql += "create table udb_account(";
			sql += "uname NVARCHAR(16) PRIMARY KEY,";
			sql += "yyid TEXT,";
			sql += "yyuid TEXT,";
			sql += "uid TEXT,"; // 账户id
			sql += "session_key TEXT,";
			sql += "lmodify timestamp";
			sql += ")";
			database.execSQL(sql);
		}

		return true;
	}

	public static boolean saveAccount(Account account) {
		return replaceAccountRow(account.uname, account.udbuid,account.yyuid, account.yyid, account.sessionToken, account.lastModified);
	}

	/**
	 * A null token is stored as empty text, and an existing row with the same uname is replaced.
	 */
	public static boolean replaceAccountRow(String uname, long udbuid,
			long yyuid, long yyid, byte[] sessionToken, long lmodify) {
		String sessionKey = "";
		if (sessionToken != null) {
			sessionKey = Base64Util.encode(sessionToken);
		}

		String sql = "";
		sql += "replace into udb_account(";
		sql += "uname,yyid,yyuid,uid,session_key,lmodify";
		sql += ")";
		sql += "values('" + escapeSql(uname) + "','";
		sql += Long.toString(yyid) + "','";
		sql += Long.toString(yyuid) + "','";
		sql += Long.toString(udbuid) + "','";
		sql += sessionKey + "','";
		sql += lmodify + "'";
		sql += ")";

		if (!openDatabase()) {
			return false;
		}
		database.execSQL(sql);
		closeDatabase();
		return true;
	}

	private static void closeDatabase() {
		if (SsoYyTicketDb.database != null) {
			SsoYyTicketDb.database.close();
		}
		// Resetting the field makes the next save reopen the file.
		SsoYyTicketDb.database = null;
	}

	private static String getStoragePath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

}
