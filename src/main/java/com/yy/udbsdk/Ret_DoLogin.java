/*
 * A plain result holder whose fields stay at failure defaults until a caller fills them.
 */
package com.yy.udbsdk;

/**
 * 登录结果, r_code为0表示成功。
 */
public class Ret_DoLogin {
	public int r_code = -1;
	public String uname = null;
	public long udbuid = 0;
	public long yyuid = 0;
	public byte[] session_token = null;
}
