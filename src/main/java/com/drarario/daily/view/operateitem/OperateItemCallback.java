/*
 * Callback contract for an item's primary and secondary actions.
 */
package com.drarario.daily.view.operateitem;

public interface OperateItemCallback {

	public void onPrimaryAction();
	
	public void onSecondaryAction();
	
}
