/*
 * A plain result holder; r_code stays -1 until it is set.
 */
package com.yy.udbsdk;

/**
 * 注册结果, r_code为0表示成功。
 */
public class Ret_DoReg {
	public int r_code = -1;
	public String uname = null;
	public String password = null;
	public long yyid = 0;
	public long yyuid = 0;
}
