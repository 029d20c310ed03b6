/*
 * Plain holder for one remembered account's name, ids, session token and timestamp; clear sets
 * every field back to its initial value.
 */
package com.yy.udbsdk;

/**
 * 本地记住的帐号。
 */
public class Account {
	public String uname = "";
	public long yyid = 0;
	public long yyuid = 0;
	public long udbuid = 0;
	public byte[] sessionToken = null;
	public long lastModified = 0;

	public void clear() {
		uname = "";
		yyid = 0;
		yyuid = 0;
		udbuid = 0;
		sessionToken = null;
		lastModified = 0;
	}
}
