/*
 * Keeps saved login accounts in an SQLite file at <external storage>/yy/.udb/sso.dat, in table
 * udb_account keyed by uname, the same file and table SsoYyTicketDb writes. Each public operation
 * opens the database through openDatabase, runs one statement or query and closes it again, so the
 * static database field is null between calls. Numbers are stored as text and parsed back, with
 * unparsable values read as 0. The session token is stored Base64-encoded, and empty text stands
 * for no token.
 */
package com.yy.udbsdk;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * sdcard中存储帐号
 */
class SsoAccountStore {
	private static SQLiteDatabase database = null;
	private static String lastError = "";

	/**
	 * Returns every row as an Account in query order. It returns null when the database can't be
	 * opened or the query gives no cursor, and an empty list for an empty table. The cursor and
	 * database are closed in finally on every path.
	 */
	public static ArrayList listAccounts() {
		if (!openDatabase()) {
			return null;
		}
		ArrayList list = new ArrayList();
		Cursor cursor = null;
		try {
			cursor = database.rawQuery("select * from udb_account", null);
			if (cursor == null) {
				return null;
			}

			while (cursor.moveToNext()) {
				Account account = new Account();
				
				account.uname=cursor.getString(cursor.getColumnIndex("uname"));
				
				// Long.parseLong throws NumberFormatException for null or non-numeric text, so a
				// missing or bad value becomes 0 instead of aborting the listing.
				try {
					account.yyid = Long.parseLong(cursor.getString(cursor.getColumnIndex("yyid")));
				} catch (NumberFormatException e) {
					account.yyid = 0;
				}

				try {
					account.yyuid = Long.parseLong(cursor.getString(cursor.getColumnIndex("yyuid")));
				} catch (NumberFormatException e) {
					account.yyuid = 0;
				}
				
				try {
					account.udbuid = Long.parseLong(cursor.getString(cursor.getColumnIndex("uid")));
				} catch (NumberFormatException e) {
					account.udbuid = 0;
				}
				
				String encodeKey = cursor.getString(cursor.getColumnIndex("session_key"));
				// An empty session_key is what replaceAccountRow writes for a null token, so this
				// maps it back to null.
				if (encodeKey.length() > 0) {
					account.sessionToken = Base64Util.decode(encodeKey);
				} else {
					account.sessionToken = null;
				}
				
				try {
					account.lastModified = Long.parseLong(cursor.getString(cursor.getColumnIndex("lmodify")));
				} catch (NumberFormatException e) {
					account.lastModified = 0;
				}
				
				list.add(account);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			closeDatabase();
		}
		return list;
	}

	public static boolean saveAccount(Account account) {
		return replaceAccountRow(account.uname, account.udbuid,account.yyuid, account.yyid, account.sessionToken, account.lastModified);
	}

	public static boolean deleteAccount(String uname) {
		String sql = "";
		sql += "delete from udb_account";
		sql += " where uname='" + escapeSql(uname) + "'";

		if (!openDatabase()) {
			return false;
		}
		database.execSQL(sql);
		closeDatabase();
		return true;
	}

	/**
	 * Builds one REPLACE statement. Because uname is the primary key, a row with the same name is
	 * overwritten; for example, saving "abc" twice leaves one row holding the second values. All
	 * values are written as quoted text.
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

	/**
	 * Scans all rows for the largest lastModified. On ties the earlier row in query order wins,
	 * because only a strictly larger value replaces it. Returns null on open failure or when there
	 * are no rows.
	 */
	public static Account getLatestAccount() {
		ArrayList list = listAccounts();
		if (list == null || list.size() == 0) {
			return null;
		}
		Account found = (Account) list.get(0);
		for (Iterator iterator = list.iterator(); iterator.hasNext();) {
			Account thiz = (Account) iterator.next();
			if (thiz.lastModified > found.lastModified) {
				found=thiz;
			}
		}
		
		return found;
	}

	public static Account getAccount(String uname) {
		if (!openDatabase()) {
			return null;
		}

		Cursor cursor = null;
		try {
			// The name is bound as a query argument rather than spliced into the text. Returns
			// null when no row matches.
			cursor = database.rawQuery("select * from udb_account where uname = ?", new String[] { uname });
			if (cursor == null) {
				return null;
			} else if (!cursor.moveToFirst()) {
				return null;
			}

			Account account = new Account();
			
			
			account.uname=cursor.getString(cursor.getColumnIndex("uname"));
			
			try {
				account.yyid = Long.parseLong(cursor.getString(cursor.getColumnIndex("yyid")));
			} catch (NumberFormatException e) {
				account.yyid = 0;
			}

			try {
				account.yyuid = Long.parseLong(cursor.getString(cursor.getColumnIndex("yyuid")));
			} catch (NumberFormatException e) {
				account.yyuid = 0;
			}
			
			try {
				account.udbuid = Long.parseLong(cursor.getString(cursor.getColumnIndex("uid")));
			} catch (NumberFormatException e) {
				account.udbuid = 0;
			}
			
			String encodeKey = cursor.getString(cursor.getColumnIndex("session_key"));
			if (encodeKey.length() > 0) {
				account.sessionToken = Base64Util.decode(encodeKey);
			} else {
				account.sessionToken = null;
			}
			
			try {
				account.lastModified = Long.parseLong(cursor.getString(cursor.getColumnIndex("lmodify")));
			} catch (NumberFormatException e) {
				account.lastModified = 0;
			}
			
			return account;

		} finally {
			if (cursor != null) {
				cursor.close();
			}
			closeDatabase();

		}
	}

	/**
	 * Returns the most recent open failure message; lastError is only ever assigned on failure, so
	 * a later success leaves it unchanged.
	 */
	public static String getLastError() {
		return lastError;
	}

	/**
	 * Doubles each single quote so the name stays inside its quoted literal; for example, o'k
	 * becomes o''k. Backslashes and all other characters are copied unchanged.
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

	/**
	 * An already open handle is reused. The table is created only when this call created the file;
	 * an existing file is opened as is.
	 */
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

	private static void closeDatabase() {
		if (SsoAccountStore.database != null) {
			SsoAccountStore.database.close();
		}
		// The field is reset even after close, so the next operation reopens the file.
		SsoAccountStore.database = null;
	}

	private static String getStoragePath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

}
