/*
 * Recognises the app's two custom URI schemes and pulls values out of incoming intent URIs:
 * query-style key/value pairs, the host, and the text on either side of the first '=' in the
 * scheme-specific part. The getters return "" rather than null when the intent has no data or uses
 * another scheme, and genParameterSFromUri leaves the map unchanged in those cases.
 * goToDeeplinkActivity opens a deep-link activity by class name, logging instead of throwing when
 * that fails. getNumberFromIntent reads tel: URIs.
 */
package com.yy.huanju.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Map;

public class DeepLinkUtil {

    public static final String SCHEME = "fanshuhello";
    public static final String SCHEME_IM = "drarario";

    /**
     * Matches only the "fanshuhello" prefix. A string that starts with just "drarario" is rejected.
     */
    public static boolean isSupportDeeplinkType(String type) {
        if (TextUtils.isEmpty(type)) {
            return false;
        }
        return type.startsWith(SCHEME);
    }

    public static void goToDeeplinkActivity(Context context, String jumpString) {
        if (TextUtils.isEmpty(jumpString) || context == null) {
            return;
        }

        try {
            Intent deeplinkIntent = new Intent();
            // The target activity is named by a string, so renaming it is not caught at compile
            // time. A failure from startActivity, such as a missing activity, ends in the log line
            // below.
            deeplinkIntent.setClassName(context, "com.yy.huanju.deepLink.DeepLinkWeihuiActivity");
            deeplinkIntent.setData(Uri.parse(jumpString));
            context.startActivity(deeplinkIntent);
        } catch (Exception e) {
            com.yy.huanju.util.Log.e("DeeplinkUril", "goToDeeplinkActivity() e: " + e.getMessage());
        }
    }

    public static void genParameterSFromIntent(Map<String, String> params, Intent intent) {
        // The intent must be non-null; a null getData() is handled by genParameterSFromUri.
        Uri uri = intent.getData();
        Log.i("DeepLinkActivity", "uri:" + uri);
        genParameterSFromUri(params, uri);
    }

    public static void genParameterSFromUri(Map<String, String> params, Uri uri) {
        if (params == null || uri == null) {
            return;
        }
        String scheme = uri.getScheme();
        if (!SCHEME.equals(scheme) && !SCHEME_IM.equals(scheme)) {
            return;
        }
        // getSchemeSpecificPart returns decoded text, so an encoded '&' or '=' inside a value
        // splits the same way as a real separator.
        String schemeSpecificPart = uri.getSchemeSpecificPart();
        // A part ending in '?' has an empty query, so nothing is parsed.
        if (schemeSpecificPart == null || schemeSpecificPart.length() <= 0 || schemeSpecificPart.endsWith("?")) {
            return;
        }
        // Without '?', index is -1 and the whole part is treated as the query. For
        // "//room?id=5&x", "id" maps to "5" and "x" is skipped.
        int index = schemeSpecificPart.indexOf("?");
        String queryString = schemeSpecificPart.substring(index + 1);
        String[] sep1 = queryString.split("&");
        if (sep1 != null) {
            for (String s : sep1) {
                String[] sep2 = s.split("=");
                if (sep2 != null) {
                    // Pairs such as "a=b=c" split into three pieces and are skipped. A repeated
                    // key overwrites its earlier value.
                    if (sep2.length == 2) {
                        params.put(sep2[0], sep2[1]);
                    }
                }
            }
        }
    }

    public static String getNumberFromIntent(Intent intent) {
        String number = "";
        Uri uri = intent.getData();
        if (uri != null) {
            String scheme = uri.getScheme();
            if ("tel".equals(scheme)) {
                String schemeSpecificPart = uri.getSchemeSpecificPart();
                if (schemeSpecificPart != null && schemeSpecificPart.startsWith("//")) {
                    number = schemeSpecificPart.substring(2);
                } else {
                    number = schemeSpecificPart;
                }
            }
        }
        if (number == null) {
            number = "";
        }
        return number;
    }

    public static String getHostFromIntent(Intent intent) {
        String parameter = "";
        Uri uri = intent.getData();
        if (uri != null) {
            String scheme = uri.getScheme();
            if (SCHEME.equals(scheme) || SCHEME_IM.equals(scheme)) {
                // getHost can be null, for example for an opaque URI; that is turned into ""
                // below.
                parameter = uri.getHost();
            }
        }
        if (parameter == null) {
            parameter = "";
        }
        return parameter;
    }

    public static String getParameterFromIntent(Intent intent) {
        String uriString = "";
        Uri uri = intent.getData();
        if (uri != null) {
            String scheme = uri.getScheme();
            if (SCHEME.equals(scheme) || SCHEME_IM.equals(scheme)) {
                uriString = uri.getEncodedSchemeSpecificPart();
                String[] schemeParts = uriString.split("=");
                if (schemeParts != null && schemeParts.length > 1) {
                    uriString = schemeParts[1];
                }
            }
        }
        if (uriString == null) {
            uriString = "";
        }
        return uriString;
    }

    public static String getParameterNameFromIntent(Intent intent) {
        String uriString = "";
        Uri uri = intent.getData();
        if (uri != null) {
            String scheme = uri.getScheme();
            if (SCHEME.equals(scheme) || SCHEME_IM.equals(scheme)) {
                uriString = uri.getEncodedSchemeSpecificPart();
                String[] schemeParts = uriString.split("=");
                if (schemeParts != null && schemeParts.length > 0 && !TextUtils.isEmpty(schemeParts[0])) {
                    // From "//room?id" this returns "id". Without '?', index is -1 and the whole
                    // first piece is returned.
                    int index = schemeParts[0].indexOf("?");
                    uriString = schemeParts[0].substring(index + 1);
                }
            }
        }
        if (uriString == null) {
            uriString = "";
        }
        return uriString;
    }
}
