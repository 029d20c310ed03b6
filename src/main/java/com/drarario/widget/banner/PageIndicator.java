/*
 * Contract for indicators tracking a selected page among a count.
 */
package com.drarario.widget.banner;

public interface PageIndicator {
	public int getCurrentIndex();
	public void setSelected(int index);
	public void setNum(int num);
	public int getTotal();
}
