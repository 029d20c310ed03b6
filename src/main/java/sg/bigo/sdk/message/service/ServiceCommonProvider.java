/*
 * Content provider that exposes a few values from DefaultServiceMessageManager and accepts
 * funnel-stat batches, selected by an operation type carried in the URI. buildOpUri puts the type
 * under the type_key path parameter, and query, getType and bulkInsert read it back with
 * UriUtils.getPathParameter. query answers types 1 to 4 with a one-row, one-column cursor, and
 * bulkInsert handles only type 8. insert, delete and update change nothing.
 */
package sg.bigo.sdk.message.service;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import sg.bigo.common.AppInfo;
import sg.bigo.sdk.message.database.content.UriUtils;
import sg.bigo.sdk.message.dbutil.ImHandlers;
import sg.bigo.sdk.message.funnel.FunnelStatHelper;

public class ServiceCommonProvider extends ContentProvider {
    private static final String authoritySuffix = ".content.provider.service";
    /**
     * Filled lazily from the app package name plus authoritySuffix and shared by buildAuthority
     * and buildOpUri; an empty value is rebuilt on next use.
     */
    private static String cachedAuthority = null;
    /**
     * Operation types: query serves 1 to 4 and bulkInsert serves 8; for 5, 6 and 7, query returns
     * null and bulkInsert returns -1.
     */
    public static final int opFunnelStat = 8;
    public static final int opSendSeq = 3;
    public static final int opSendTime = 2;
    public static final int opStrangerFlag = 4;
    public static final int opType5 = 5;
    public static final int opType6 = 6;
    public static final int opType7 = 7;
    public static final int opUid = 1;
    public static final String sendSeqKeyName = "send_seq";
    public static final String sendTimeKeyName = "send_time";
    public static final String strangerFlagKeyName = "send_stranger_msg_flag";
    public static final String typeKeyName = "type_key";
    public static final String uidKeyName = "key_uid";

    /**
     * SOURCE retention means the annotation is dropped at compile time and cannot be read through
     * reflection.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SourceOnly {
    }

    private static String buildAuthority() {
        if (TextUtils.isEmpty(cachedAuthority)) {
            cachedAuthority = AppInfo.getPackageName() + authoritySuffix;
        }
        return cachedAuthority;
    }

    public static Uri buildOpUri(int type) {
        if (TextUtils.isEmpty(cachedAuthority)) {
            cachedAuthority = AppInfo.getPackageName() + authoritySuffix;
        }
        return UriUtils.newUriBuilderWithPath("content", cachedAuthority, typeKeyName, type).build();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        long type = UriUtils.getPathParameter(uri, typeKeyName);
        String[] keys = new String[0];
        // values stays null and keys stays empty when the manager is missing or the type is not 1
        // to 4, so the method then returns null rather than an empty cursor.
        Object[] values = null;
        DefaultServiceMessageManager mgr = DefaultServiceMessageManager.getInstance();
        if (mgr != null) {
            if (type == 1) {
                keys = new String[]{"key_uid"};
                // The uid is masked to its unsigned 32-bit value, so a uid of -1 reads as
                // 4294967295.
                values = new Object[]{Long.valueOf(4294967295L & DefaultServiceMessageManager.getInstance().getUid())};
            } else if (type == 2) {
                keys = new String[]{"send_time"};
                values = new Object[]{Long.valueOf(DefaultServiceMessageManager.getInstance().getSendSeq())};
            } else if (type == 3) {
                keys = new String[]{"send_seq"};
                values = new Object[]{Long.valueOf(DefaultServiceMessageManager.getInstance().getMaxSendSeq())};
            } else if (type == 4) {
                keys = new String[]{"send_stranger_msg_flag"};
                // The boolean is sent as a long: 1 for enabled and 0 otherwise.
                values = new Object[]{Long.valueOf(DefaultServiceMessageManager.getInstance().isEnabled() ? 1 : 0)};
            }
        }
        MatrixCursor cursor = null;
        if (keys.length > 0) {
            cursor = new MatrixCursor(keys);
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // Returns the type number as text, for example "3" for a URI built by buildOpUri(3).
        return String.valueOf(UriUtils.getPathParameter(uri, typeKeyName));
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Nothing is stored; the given URI is returned unchanged.
        return uri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        long type = UriUtils.getPathParameter(uri, typeKeyName);
        if (type == 8) {
            if (values == null) {
                sg.bigo.log.Log.error("imsdk-db", "ServiceCommonProvider update error! values is null, op=" + type);
                return 0;
            }
            Log.i("imsdk-db", "ServiceCommonProvider mark funnel stat.");
            FunnelStatHelper funnelStatHelper = FunnelStatHelper.getInstance();
            // An empty array skips the marking and falls through to return 0.
            if (values != null && values.length != 0) {
                funnelStatHelper.markStepFromValues(values);
            }
            return values.length;
        }
        // A result of -1 marks any type other than 8 as unhandled, distinct from the 0 returned
        // for a null array.
        return -1;
    }
}
