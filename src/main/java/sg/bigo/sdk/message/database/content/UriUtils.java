/*
 * Builds content URIs and reads numeric values back from their path segments. Values follow their
 * key as the next segment, except the uid, which is always taken from the second segment.
 */
package sg.bigo.sdk.message.database.content;

import android.net.Uri;
import android.text.TextUtils;

import java.util.List;

import sg.bigo.log.Log2;

public final class UriUtils {

    public static final String SCHEME_CONTENT = "content";

    public static final String PARAM_UID = "uid";

    public static final String PARAM_MSG_ID = "msg_id";
    public static final String PARAM_CHAT_ID = "chat_id";

    public static final String PARAM_ACTION = "action";

    public static final String PARAM_SERVICE_TIMESTAMP = "service_timestamp";

    private static final String TAG = "UriUtils";

    public static Uri.Builder newUriBuilder(String scheme, String authority) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(scheme);
        builder.authority(authority);
        return builder;
    }

    public static Uri.Builder newUriBuilderWithPath(String scheme, String authority, String path, int uid) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(scheme);
        builder.authority(authority);
        builder.appendPath(path);
        long _uid = uid & 0xffffffffl;
        String sUid = String.valueOf(_uid);
        builder.appendPath(sUid);
        return builder;
    }

    // Returns the numeric path segment following the key segment; uid is always the second segment.
    public static long getPathParameter(Uri uri, String key) {
        if (uri == null) {
            Log2.error("imsdk-db", "UriUtils#getPathParameter, error, uri is null.");
            return 0;
        }
        if (TextUtils.isEmpty(key)) {
            Log2.error("imsdk-db", "UriUtils#getPathParameter, error, key is null.");
            return 0;
        }
        List<String> segments = uri.getPathSegments();
        String value = null;
        // The uid is read by position, not by key, so "uid" never has to appear in the path.
        if (key.equals(UriUtils.PARAM_UID) && (segments.size() >= 2)) {
            value = segments.get(1);
        } else {
            for (int i = 0; i < segments.size(); ++i) {
                // Stops at the first matching key. A key that is the final segment gives no value,
                // so the result is 0.
                if (key.equals(segments.get(i)) && (i + 1 < segments.size())) {
                    value = segments.get(i + 1);
                    break;
                }
            }
        }
        long val = 0;
        try {
            // isDigitsOnly rejects signs and empty strings, so negative or non-numeric values give
            // 0. For /chats/4294967295/chat_id/42, the uid is 4294967295 and chat_id is 42.
            if ((!TextUtils.isEmpty(value)) && (TextUtils.isDigitsOnly(value))) {
                val = Long.valueOf(value);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        StringBuilder sb = new StringBuilder();
        sb.append("UriUtils#getPathParameter, ").append(key).append("=").append(val).append(".");
        return val;
    }
}
