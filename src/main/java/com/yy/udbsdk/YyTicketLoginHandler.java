/*
 * Delivers the outcome of a YY ticket login from YyTicketLoginThread to the owning manager's
 * listener. Message 1 checks the thread's ticket error, then its login error. Only on success does
 * it build the result bundle, record the account name in preferences and save the account row
 * through SsoYyTicketDb. init must have set owner before a message arrives.
 */
package com.yy.udbsdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class YyTicketLoginHandler extends Handler {
	Context context=null;
	YyTicketLoginManager owner=null;
	
	public YyTicketLoginHandler()
	{
		
	}
	
	public void init(Context cxt, YyTicketLoginManager owner)
	{
		this.context = cxt;
		this.owner = owner;
	}	

	/**
	 * Uses the same preference keys as RememberedAccountState, so a later restoreAccount(null)
	 * starts from this name with remembering on.
	 */
	public void rememberLastUname(Context context, String uname){
		//将最后一次使用的帐号写入记录
		SharedPreferences preferences = context.getSharedPreferences(UdbConfig.prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("remember_pwd", true);
		editor.putString("last_uname", uname);
		editor.commit();
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch(msg.what)
		{
			case 1:
				try
				{
					//检测错误1
					final UIError ticketError = owner.loginThread.getTicketError();
					if(ticketError!=null) 
					{
						ErrorReporter.report(ticketError);
						owner.listener.onError(ticketError);
						return;
					}
					
					final UIError loginError = owner.loginThread.getLoginError();
					if(loginError!=null) 
					{
						ErrorReporter.report(loginError);
						owner.listener.onError(loginError);
						return;
						
					}
					
					//回传结果
					Ret_DoLogin result = owner.loginThread.getLoginResult();
					Bundle bundle = new Bundle();
					bundle.putLong("udbuid", result.udbuid);
					bundle.putLong("yyuid", result.yyuid);
					// The bundle's "uname" holds the ticket string, while the saved account and
					// preferences use the name from the server result.
					bundle.putString("uname", owner.loginThread.getYyTicket());//非udb登录时返回YY口令
					bundle.putString("event", "doYYTicketLogin");
					
					Account account = new Account();
					account.uname = result.uname;
					account.yyuid = result.yyuid;
					account.udbuid = result.udbuid;
					account.sessionToken = result.session_token;
					
					//记住最后登录的一次帐号
					if (this.context != null) {
						rememberLastUname(this.context, account.uname);
					}
					
					//口令登录的用户也保存到sso帐号
					account.lastModified = System.currentTimeMillis();
					SsoYyTicketDb.saveAccount(account);
					
					owner.listener.onDone(bundle);
				}
				finally
				{
					// Runs on every path, including the error returns above, so
					// YyTicketLoginManager can accept a new login afterwards.
					this.owner.loginThread=null;
				}
				
				return;
		};
	};

}
