/*
 * Callback with a single no-argument hook for signalling an update.
 */
package com.drarario.widget.texthelper;

public interface TextHelperCallback {
	void onUpdate();
}
