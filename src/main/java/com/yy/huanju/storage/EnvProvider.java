/*
 * Serves the current user's uid to other processes through a content provider. Only the query_uid
 * path is matched, and a query on it returns a one-column, one-row cursor with the uid from the
 * global config, widened to an unsigned long. Any other URI gives a null cursor and a null MIME
 * type. Insert, delete and update store nothing.
 */
package com.yy.huanju.storage;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.RemoteException;

import com.yy.huanju.outlets.YYGlobals;
import com.yy.sdk.config.IConfig;

public class EnvProvider extends ContentProvider {

    public static final String AUTHORITY = "com.drarario.xiaozu.provider.environment";

    public static final String UID_CONTENT_TYPE = "vnd.android.cursor.dir/vnd.hello.uid";

    public static final String KEY_UID = "uid";

    private static final int UID = 1;
    private static final String PATH_QUERY_UID = "/query_uid";
    public static final String SCHEME = "content://";

    private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    public static final Uri QUERY_UID_URI = Uri.parse(SCHEME + AUTHORITY + PATH_QUERY_UID);

    static {
        // This registration is the only URI the matcher knows, so query and getType return data
        // only for QUERY_UID_URI.
        sUriMatcher.addURI(AUTHORITY, "query_uid", UID);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        int match = sUriMatcher.match(uri);

        String[] columns = new String[0];
        Object[] rows  = new Object[0];
        switch (match) {
            case UID:
                columns = new String[] { KEY_UID };

                // The uid stays 0 when the config is absent or the remote call throws, so callers
                // cannot tell that from a real uid of 0.
                int localUid = 0;
                try {
                    IConfig config = YYGlobals.config();
                    if (config != null) {
                        localUid = config.uid();
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }

                // The signed int is stored as its unsigned value, so a uid with the high bit set
                // never appears negative in the cursor.
                rows = new Object[] { getUInt(localUid) };
                break;
            default:
                break;
        }

        // The cursor stays null for an unmatched URI, because no columns were chosen.
        MatrixCursor mc = null;
        if (columns.length > 0) {
            mc = new MatrixCursor(columns);
            if (rows.length > 0) {
                mc.addRow(rows);
            }
        }

        return mc;
    }

    /**
     * Masking with 0xffffffffL keeps only the low 32 bits, so -1 becomes 4294967295 and 5 stays 5.
     */
    private static long getUInt(int d) {
        return ((long) d) & 0xffffffffL;
    }

    @Override
    public String getType(Uri uri) {
        int match = sUriMatcher.match(uri);
        switch (match) {
            case UID:
                return UID_CONTENT_TYPE;
            default:
                return null;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The given URI is returned unchanged, although nothing is inserted.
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
}
