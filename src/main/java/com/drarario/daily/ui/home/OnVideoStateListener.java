/*
 * Callback pair for a keyed video request and its response, each with a success flag.
 */
package com.drarario.daily.ui.home;

public interface OnVideoStateListener {
	void onVideoRequest(String key, boolean succeed);
	void onVideoResponse(String key, boolean succeed);
}
