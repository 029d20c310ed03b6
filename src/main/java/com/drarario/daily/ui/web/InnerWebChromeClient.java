/*
 * Chrome client that adds nothing to BaseWebChromeClient; all behavior is inherited.
 */
package com.drarario.daily.ui.web;

import android.app.Activity;

public class InnerWebChromeClient extends BaseWebChromeClient {

	public InnerWebChromeClient(Activity activity) {
		super(activity);
	}

}
