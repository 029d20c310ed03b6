/*
 * Registers a device by SMS in the background. It connects, builds a device UUID, maps the SIM
 * operator to a name, gets that operator's SMS gateway from the server, and sends a text holding
 * the UUID, name suffix and local timestamp. It then polls doSmsRegister for the result. Every
 * exit closes the connection and posts message 1 to the shared SmsRegisterManager handler, which
 * reads the errors or result through the getters.
 */
package com.yy.udbsdk;

import android.content.Context;

class SmsRegisterThread extends Thread {
	final SmsRegisterManager manager;
	private Context context = null;
	private long yyuid = 0;
	/**
	 * In blocking mode it is checked every 500 ms, and the wait ends only when another thread sets
	 * it false.
	 */
	public volatile boolean running = true;
	
	private UIError connError = null;
	private UIError error = null;
	private Ret_DoReg regResult = null;
	
	SmsRegisterThread(final SmsRegisterManager _manager){
		this.manager = _manager;
	}
	
	public Ret_DoReg getResult() {
		return regResult;
	}
	
	public void setParams(final Context _context, final long _yyuid){
		context = _context;
		yyuid = _yyuid;
	}
	
	public UIError getConnError() {
		return connError;
	}

	public UIError getRegError() {
		return error;
	}

	@Override
	public void run() {
		try {
			int ret = UdbConfig.connect();
			if (ret != 0){
				connError = new UIError("doSmsRegister", 1);
				connError.errorCode = ret;
				connError.errorMessage = "can't conn to udb server";
				connError.errorDetail = (ret < -1000) ? connError.errorMessage : UdbSdkCalls.getErrorStr();
				return ;
			}
			connError = null;
			
			final String devuuid = DeviceUtil.generateDeviceUuid(context);
			// An empty UUID ends the attempt with code -1015.
			if (devuuid.length() == 0){
				error = new UIError("doSmsRegister", 1);
				error.errorCode = -1015;
				error.errorMessage = "gen uuid failed";
				error.errorDetail = "gen uuid failed";
				return ;				
			}
			
			final String operator = SmsUtils.getOperatorName(context);
			// An unrecognised SIM operator ends the attempt with code -1016.
			if (operator == "UNKNOWN" || operator.length() == 0){
				error = new UIError("doSmsRegister", 1);
				error.errorCode = -1016;
				error.errorMessage = "unsupported operator";
				error.errorDetail = "unsupported operator";
				return ;
			}
			
			// The server supplies the destination number for this operator name.
			final String address = UdbSdkCalls.getSmsGateway(operator);
			if (address == null || address.length() == 0){
				error = new UIError("doSmsRegister", 1);
				error.errorCode = UdbSdkCalls.getErrno();
				error.errorMessage = "get sms gateway failed";
				error.errorDetail = UdbSdkCalls.getErrorStr();
				return ;
			}
			// This one timestamp goes both into the SMS text and into every doSmsRegister call.
			final String ts_local = Long.toString(System.currentTimeMillis());
			final String smsText = SmsUtils.buildSmsText(devuuid, UdbSdkCalls.getUNameSuffix(), ts_local);
			
			// Blocking mode posts message 100 and waits instead of sending the SMS itself.
			if (UdbManager.blockingUi){
				SmsRegisterManager.handler.sendEmptyMessage(100);
				while (running){
	                try {
						Thread.sleep(500);
					} catch (InterruptedException e) {}
				}	
			}
			else {
				SmsUtils.sendSms(context, address, smsText);
			}

			Ret_DoReg regResult = null;
			// Up to 30 tries, one second apart, for about 30 s in all. Only errno -22 continues
			// the loop, and any other failure stops it at once.
			for (int i = 0; i < 30; i++) {// 30次机会
                try {
                	Thread.sleep(1000);   //等待1s
				} catch (InterruptedException e) {}
                regResult = UdbSdkCalls.doSmsRegister(devuuid, yyuid, ts_local);
				if (regResult != null){
					connError = null;
					error = null;
					this.regResult = regResult;
					return;
				}
				if (UdbSdkCalls.getErrno() != -22){
					break;
				}
			}
			if (regResult != null)
				return ;
			// The error takes the errno of the last failed try.
			error = new UIError("doSmsRegister", 1);
			error.errorCode = UdbSdkCalls.getErrno();
			error.errorMessage = "doSmsRegister failed";
			error.errorDetail = UdbSdkCalls.getErrorStr();
			return ;
		} finally {
			UdbSdkCalls.closeConn();
			// Posted on every exit, including the early returns.
			SmsRegisterManager.handler.sendEmptyMessage(1);
		}
	}
}
