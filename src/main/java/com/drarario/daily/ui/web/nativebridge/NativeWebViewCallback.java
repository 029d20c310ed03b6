/*
 * Contract for a web-view host: boolean checks for an action and a URL, two page-load events, and
 * router injection.
 */
package com.drarario.daily.ui.web.nativebridge;

import android.content.Context;

public interface NativeWebViewCallback {
	boolean handleAction(Context context, String action);

	boolean shouldOverrideUrl(String url);

	void onPageStarted();

	void onPageFinished();

	void setActionRouter(NativeActionRouter actionRouter);
}
