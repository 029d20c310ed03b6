/*
 * Starts the two image-code worker threads and keeps them in fields, which make each start method
 * a single-use gate.
 */
package com.yy.udbsdk;

import android.content.Context;

/**
 * 图片验证码改密的公开入口: 先取验证码(startInitPicCode), 再提交改密(startPicModifyPwd)。
 * 同一时刻各只允许一个线程; handler在构造时创建, 构造线程需要Looper。
 */
public class UdbContext {
	private Context context = null;
	UIListener listener = null;
	InitPicCodeThread initThread = null;
	ModifyPicPwdThread modifyThread = null;
	PicModifyHandler modifyHandler = null;

	public UdbContext(Context context, UIListener listener) {
		this.context = context;
		this.listener = listener;
		// The handler is created here, on the constructing thread.
		modifyHandler = new PicModifyHandler(this);
	}

	public boolean startInitPicCode() {
		// Returns false while a thread object is held; nothing in this class clears the field.
		if (initThread != null) {
			return false;
		}
		initThread = new InitPicCodeThread();
		// The owner is set before start so that the thread can see this context.
		initThread.owner = this;
		initThread.start();
		return true;
	}

	public boolean startPicModifyPwd(String account, String password, String newPassword,
			String picId, String picCode) {
		if (modifyThread != null) {
			return false;
		}
		modifyThread = new ModifyPicPwdThread(this);
		// All the request fields are handed to the thread before it starts.
		modifyThread.setParams(this, account, password, newPassword, picId, picCode);
		modifyThread.start();
		return true;
	}
}
