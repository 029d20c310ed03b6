/*
 * Callback contract for reporting a new integer index to a listener.
 */
package com.drarario.daily.ui.home.callback;

public interface IndexCallback {

	void onIndexChanged(int index);

}
