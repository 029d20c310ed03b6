/*
 * A mutable error record passed to UIListener.onError and to ErrorReporter.
 */
package com.yy.udbsdk;

import android.os.Bundle;

/**
 * 回调给调用方的错误信息: 事件名, 步骤, 错误码, 错误信息及详情, 以及可选的附加数据。
 */
public class UIError {
	public String event = null;
	public int step = 0;
	public int errorCode = 0;
	public String errorMessage = null;
	public String errorDetail = null;
	public Bundle extras = null;

	/**
	 * This constructor leaves errorCode at 0 and both messages null.
	 */
	public UIError(String event, int step) {
		this.event = event;
		this.step = step;
	}

	public UIError(String event, int step, int errorCode, String errorMessage, String errorDetail) {
		this.event = event;
		this.step = step;
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
		this.errorDetail = errorDetail;
	}

	/**
	 * The output leaves out extras.
	 */
	@Override
	public String toString() {
		return "UIError{event=" + event + ", step=" + step + ", errorCode=" + errorCode
				+ ", errorMessage=" + errorMessage + ", errorDetail=" + errorDetail + "}";
	}
}
