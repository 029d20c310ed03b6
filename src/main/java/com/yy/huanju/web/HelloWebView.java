/*
 * Public subclass that adds nothing to BaseWebView; its three constructors only forward, so it can
 * be built in code or inflated from XML with the same URL and cookie handling.
 */
package com.yy.huanju.web;

import android.content.Context;
import android.util.AttributeSet;

public class HelloWebView extends BaseWebView {
    public static final String TAG = "HelloWebView";

    public HelloWebView(Context context) {
        super(context);
    }

    public HelloWebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public HelloWebView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }
}
