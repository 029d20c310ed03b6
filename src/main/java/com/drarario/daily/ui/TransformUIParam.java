/*
 * Holds serializable UI switches for a screen's back handling, title bars, inner mode, list title
 * and unread-message refresh, with back and both title bars on by default and the rest off.
 */
package com.drarario.daily.ui;

import java.io.Serializable;

public class TransformUIParam implements Serializable {

	// 序列化ID
	private static final long serialVersionUID = 341105205315306879L;

	public boolean UIBack = true;
	public boolean UIWithTitlebar = true;
	public boolean UIWithInnerTitlebar = true;
	public boolean UISlidingBack = false;
	public boolean UIConfirmBack = false;
	public boolean UIInner = false;

	public boolean UIListTitleEnable = false;
	public String UIListTitle = "";

	// 是否强制刷新未读消息
	public boolean UIForceRefreshUnReadMsg = false;

	public TransformUIParam() {
	}

	/**
	 * Lists five of the switches; the inner title bar, list title and unread-refresh settings are
	 * left out.
	 */
	@Override
	public String toString() {
		StringBuilder strb = new StringBuilder();
		strb.append("===================Print TransformUIParam==========================\n");
		strb.append("UIBack = " + UIBack + "\n");
		strb.append("UISlidingBack = " + UISlidingBack + "\n");
		strb.append("UIWithTitlebar = " + UIWithTitlebar + "\n");
		strb.append("UIConfirmBack = " + UIConfirmBack + "\n");
		strb.append("UIInner = " + UIInner + "\n");
		return strb.toString();
	}

}
