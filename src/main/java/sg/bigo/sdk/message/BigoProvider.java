/*
 * A content provider that starts ChatManager when it is created and supports one operation: an
 * update on a type-1 URI whose values carry a uid sets the ChatManager cache level to that value.
 * getInitializerUri builds that URI from the package name plus a fixed suffix. Query, insert,
 * delete and getType do nothing and return null or 0.
 */
package sg.bigo.sdk.message;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import sg.bigo.common.AppInfo;
import sg.bigo.sdk.message.cache.ChatManager;
import sg.bigo.sdk.message.database.content.UriUtils;

public class BigoProvider extends ContentProvider {
    public static final String TYPE_KEY = "type";
    public static final int TYPE_UID = 1;
    private static final String AUTHORITY_SUFFIX = ".content.provider.initializer";
    /**
     * Cache shared by getAuthority and getInitializerUri; whichever runs first fills it.
     */
    private static String authority;

    @Retention(RetentionPolicy.SOURCE)
    public @interface ProviderMarker {
    }

    /**
     * Built from AppInfo.getPackageName() plus the suffix, and cached after the first non-empty result.
     */
    private static String getAuthority() {
        if (TextUtils.isEmpty(authority)) {
            StringBuilder sb = new StringBuilder();
            sb.append(AppInfo.getPackageName());
            sb.append(AUTHORITY_SUFFIX);
            authority = sb.toString();
        }
        return authority;
    }

    public static Uri getInitializerUri(@ProviderMarker int type) {
        if (TextUtils.isEmpty(authority)) {
            StringBuilder sb = new StringBuilder();
            sb.append(AppInfo.getPackageName());
            sb.append(AUTHORITY_SUFFIX);
            authority = sb.toString();
        }
        // The type path parameter is written as 1, which is the value update accepts.
        return UriUtils.newUriBuilderWithPath("content", authority, "type", 1).build();
    }

    @Override
    public boolean onCreate() {
        // Runs when the provider starts, so ChatManager has its context before update calls
        // getInstance.
        ChatManager.init(getContext());
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        // Any other type, null values or a missing uid key leave the cache level as it is and
        // report zero rows.
        if (UriUtils.getPathParameter(uri, "type") != 1 || contentValues == null || !contentValues.containsKey("uid")) {
            return 0;
        }
        ChatManager.getInstance().setCacheLevel(contentValues.getAsInteger("uid").intValue());
        return 1;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }
}
