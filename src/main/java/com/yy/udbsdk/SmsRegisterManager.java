/*
 * Starts SMS registration. It holds the listener and the current SmsRegisterThread, and starts a
 * new thread only when none is set.
 */
package com.yy.udbsdk;

import android.content.Context;
import android.os.Bundle;

public class SmsRegisterManager {
	private Context context = null;
	UIListener listener = null;
	SmsRegisterThread thread = null;
	
	/**
	 * One handler is shared by every manager. Each constructor re-points it, so the handler reads
	 * the thread and listener of the last-created manager.
	 */
	static SmsRegisterHandler handler = new SmsRegisterHandler();
	
	public SmsRegisterManager(final Context _context, final UIListener _listener){
		this.context = _context;
		this.listener = _listener;
		SmsRegisterManager.handler.init(this, context);
	}
	
	public boolean startSmsRegister(final Bundle smsParams){
		// Returns false while a thread is set. SmsRegisterHandler clears it after reporting.
		if (thread != null)
			return false;
		long yyuid = 0;
		// Null params or a missing key leave yyuid at 0.
		if (smsParams != null)
			yyuid = smsParams.getLong("yyuid", 0L);
		thread = new SmsRegisterThread(this);
		thread.setParams(context, yyuid);
		thread.start();
		return true;
	}
}
