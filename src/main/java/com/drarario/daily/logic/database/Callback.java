/*
 * Declares a pair of no-argument result hooks, one for success and one for failure.
 */
package com.drarario.daily.logic.database;

public interface Callback {

	void onSuccess();

	void onFail();
}
