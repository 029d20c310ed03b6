/*
 * Starts at most one YY ticket login at a time. The handler is a single static instance that each
 * constructor re-points at itself, so a running thread's result goes to the most recently
 * constructed manager's listener.
 */
package com.yy.udbsdk;

import android.content.Context;

/**
 * 处理YY口令验证流程
 *
 */
public class YyTicketLoginManager {

	static YyTicketLoginHandler handler=new YyTicketLoginHandler();//由于handler需要引用外部类实例，因此初始化将在外部类构造函数中
	UIListener listener=null;
	YyTicketLoginThread loginThread=null;
	private Context context=null;
	
	public YyTicketLoginManager(Context cxt, UIListener ls)
	{
		this.context = cxt;
		this.listener=ls;
		handler.init(cxt, this);//初始化handler
	}
	
	/**
	 * 启动口令验证线程，已有验证在进行时返回false
	 */
	public boolean startYyTicketLogin(String ticketStr, byte[] tickeBytes){

		// A non-null loginThread means a login is still running; the handler clears it when that
		// login ends.
		if(loginThread!=null) return false;
		loginThread = new YyTicketLoginThread(this);
		loginThread.setTicket(ticketStr, tickeBytes);
		loginThread.start();
		return true;
	}

}
