/*
 * Shared string constants for recognising and building URLs in the web UI. They cover scheme
 * prefixes with slashes, bare scheme names, query fragments for composing message links, image
 * extensions, key names and one host. lastUrl is the only mutable member, and being static it
 * holds one value for the whole process.
 */
package com.drarario.daily.ui.web;

public final class WebConstants {

    /**
     * Starts as an empty string rather than null, so readers can test it without a null check.
     */
    public static String lastUrl = "";

    public static final String HTTP_PREFIX = "http://";

    public static final String HTTPS_PREFIX = "https://";

    public static final String BROWSER_PREFIX = "browser://";

    public static final String WEIXIN_PREFIX = "weixin://";

    public static final String ALIPAYS_PREFIX = "alipays://";

    /**
     * Bare scheme names carry no colon; COLON joins them, so TEL_SCHEME + COLON gives "tel:".
     */
    public static final String TEL_SCHEME = "tel";

    public static final String SMS_SCHEME = "sms";

    public static final String MAILTO_SCHEME = "mailto";

    public static final String GEO_SCHEME = "geo";

    public static final String COLON = ":";

    public static final String AMPERSAND = "&";

    public static final String SUBJECT_PARAM = "subject=";

    public static final String BODY_PARAM = "body=";

    public static final String TO_PARAM = "to=";

    public static final String JPG_EXT = ".jpg";

    public static final String BMP_EXT = ".bmp";

    public static final String PNG_EXT = ".png";

    public final static String IMAGE_TYPE = "image";

    public static final String URI_KEY = "uri";

    public static final String ACTION_KEY = "action";

    public static final String TYPE_KEY = "type";

    public static final String ARGS_KEY = "args";

    public static final String URL_KEY = "url";

    public static final String TENPAY_HOST = "wx.tenpay.com";

}
