/*
 * Keeps the last error code and message in static fields shared by every caller.
 */
package com.yy.udbsdk;

/**
 * 与udb帐号服务器之间的桥: 保存最近一次调用的错误码/错误信息, 建立和关闭连接。
 * 帐号服务器的传输协议不在本工程内, 因此连接总是失败("服务器不可达"),
 * 所有请求都返回失败, 不会产生任何成功的登录或注册。
 */
class UdbSdkCalls {
	/** 服务器不可达 */
	static final int ERR_NOT_REACHABLE = -1;
	/** 未连接服务器 */
	static final int ERR_NOT_CONNECTED = -2;

	private static final String SDK_VERSION = "udbsdk-android-1.0";

	/**
	 * Written only through setError under the class lock; both getters read it under the same
	 * lock.
	 */
	private static int errno = 0;
	private static String errorStr = "";
	/**
	 * Starts false, and every assignment in this class sets it to false, so checkConn never
	 * succeeds.
	 */
	private static boolean connected = false;

	private static synchronized void setError(int code, String str) {
		errno = code;
		errorStr = str;
	}

	public static synchronized int getErrno() {
		return errno;
	}

	public static synchronized String getErrorStr() {
		return errorStr;
	}

	public static String getSdkVersion() {
		return SDK_VERSION;
	}

	/**
	 * 连接到帐号服务器, 返回0表示成功, 否则为错误码。
	 */
	public static synchronized int connect(String host, int port) {
		// Each connect attempt first marks the bridge as not connected.
		connected = false;
		// The message includes the target, for example "udb server not reachable: h:0" when no
		// udbPort is configured.
		setError(ERR_NOT_REACHABLE, "udb server not reachable: " + host + ":" + port);
		// Returns -1, which UdbConfig.connect passes on to its caller.
		return errno;
	}

	public static synchronized void closeConn() {
		connected = false;
	}

	/** 未连接时记录错误并返回false */
	private static synchronized boolean checkConn() {
		// Records -2 as the error code, so a later getErrno reads -2.
		if (!connected) {
			setError(ERR_NOT_CONNECTED, "not connected to udb server");
			return false;
		}
		return true;
	}

	public static boolean doSmsGetVerifyForReg(String mobile, String smsText) {
		// The boolean requests return checkConn's result, which is false here.
		return checkConn();
	}

	public static boolean doSmsGetVerifyForPwd(String mobile, String smsText) {
		return checkConn();
	}

	public static boolean doSmsPwd(String mobile, String password, String verifyCode) {
		return checkConn();
	}

	public static Ret_DoReg doSmsReg(String mobile, String password, String verifyCode, long yyuid) {
		// Both register calls return null, so callers must null-check before reading r_code.
		checkConn();
		return null;
	}

	/** 返回0表示成功 */
	public static int doPreRegister(String phone) {
		checkConn();
		// Returns the -2 that checkConn just stored.
		return errno;
	}

	/** r_code不为0表示失败 */
	public static Ret_DoReg doRegister(String phone, long yyuid, String password, String verifyCode) {
		// Unlike the null-returning calls, this always returns an object; its r_code is -2 after
		// the failed check.
		Ret_DoReg ret = new Ret_DoReg();
		checkConn();
		ret.r_code = errno;
		return ret;
	}

	public static Ret_DoReg doSmsRegister(String devuuid, long yyuid, String ts) {
		checkConn();
		return null;
	}

	/**
	 * Returns null for the gateway; getUNameSuffix below returns an empty string.
	 */
	public static String getSmsGateway(String operator) {
		checkConn();
		return null;
	}

	public static String getUNameSuffix() {
		checkConn();
		return "";
	}

	/** 返回0表示成功 */
	public static int doForgetPassword(String phone) {
		// Both password calls return -2, so a Pwd_Activity request never gets the success value 0.
		checkConn();
		return errno;
	}

	/** 返回0表示成功 */
	public static int doModifyPassword(String phone, String verifyCode, String newPassword) {
		checkConn();
		return errno;
	}

	/**
	 * All three image-code calls return null, so a caller has no pic_id or pic_data to read.
	 */
	public static Ret_PicCode doInitPiccode() {
		checkConn();
		return null;
	}

	public static Ret_PicCode doPicRegister(String account, String password, String regHash, String phone) {
		checkConn();
		return null;
	}

	public static Ret_PicCode doPicModifyPwd(String account, String password, String newPassword,
			String picId, String picCode) {
		checkConn();
		return null;
	}

	/**
	 * All three login calls return null, so a caller never gets a session_token or uid.
	 */
	public static Ret_DoLogin doLogin(String uname, String password) {
		checkConn();
		return null;
	}

	public static Ret_DoLogin doLoginBySession(String uname, byte[] sessionToken) {
		checkConn();
		return null;
	}

	public static Ret_DoLogin doLoginByYYTicket(String ticket, byte[] ticketBytes) {
		checkConn();
		return null;
	}
}
