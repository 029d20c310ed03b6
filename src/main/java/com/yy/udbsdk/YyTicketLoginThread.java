/*
 * Runs the YY ticket login off the calling thread. It connects through UdbConfig, calls
 * UdbSdkCalls.doLoginByYYTicket and sets at most one of ticketError, loginError or loginResult for
 * the handler to read. The finally block always closes the connection and posts message 1, so
 * YyTicketLoginHandler runs on every exit path.
 */
package com.yy.udbsdk;

/**
 * 执行口令验证的线程，结束后通知handler
 */
class YyTicketLoginThread extends Thread {
	final YyTicketLoginManager owner;
	
	private String yyTicket=null;
	private byte[] ticketBytes=null;

	private UIError ticketError=null;
	private UIError loginError=null;
	private Ret_DoLogin loginResult=null;
	
	YyTicketLoginThread(YyTicketLoginManager owner){
		super();
		this.owner = owner;
	}
	
	public String getYyTicket() {
		return yyTicket;
	}

	public void setTicket(String yyTicket, byte[] ticketBytes) {
		this.yyTicket = yyTicket;
		this.ticketBytes = ticketBytes;
	}

	public Ret_DoLogin getLoginResult() {
		return loginResult;
	}

	public UIError getTicketError() {
		return ticketError;
	}

	public UIError getLoginError() {
		return loginError;
	}

	@Override
	public void run() {
		
		try
		{
			//检测udb服务器是否可用
			int testUdbConfigRet = UdbConfig.connect();
			if(testUdbConfigRet!=0)
			{
				ticketError = new UIError("doYYTicketLogin", 1);
				ticketError.errorCode=testUdbConfigRet;
				ticketError.errorMessage="can't conn to udb server";
				// Codes below -1000 reuse the fixed message as detail; all other codes take
				// UdbSdkCalls.getErrorStr().
				ticketError.errorDetail=testUdbConfigRet<-1000 ? ticketError.errorMessage : UdbSdkCalls.getErrorStr();
				return;
			}
			
			//口令验证
			Ret_DoLogin ret = UdbSdkCalls.doLoginByYYTicket(yyTicket, ticketBytes);
			// A null result and a nonzero r_code both count as login failure, with the SDK's errno
			// and error string copied into the error.
			if(ret==null || ret.r_code!=0) {
				//yy登录出错
				loginError = new UIError("doYYTicketLogin", 1);
				loginError.errorCode=UdbSdkCalls.getErrno();
				loginError.errorMessage="login from yy failed";
				loginError.errorDetail=UdbSdkCalls.getErrorStr();
				return;
			} 
			loginResult=ret;
			
		} finally {
			//释放sdk
			UdbSdkCalls.closeConn();

			//发送通知
			owner.handler.sendEmptyMessage(1);

		}
		
	}

}
