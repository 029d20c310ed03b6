/*
 * Callback for showing or hiding the red dot of one tab.
 */
package com.drarario.daily.tab;

/**
 * 各个Tab地步的红点监听
 */
public interface ReddotListener {
	
	public void updateReddot(int tabIndex, boolean value);
}
