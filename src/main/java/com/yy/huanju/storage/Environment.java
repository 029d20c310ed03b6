/*
 * Reads the current uid from EnvProvider through a content provider client, so any process can
 * reach it. The client is released and the cursor closed on every path after acquisition. A null
 * context, a missing provider, an empty or null cursor, or any exception during the query gives 0.
 */
package com.yy.huanju.storage;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.yy.huanju.util.Log;

public class Environment {
    public static final String TAG = "Environment";

    public static int getCurrentUid(Context context) {
        if (context == null) {
            Log.e(TAG, "getCurrentUid error, context is null.");
            return 0;
        }

        ContentResolver resolver = context.getContentResolver();

        Uri uri = EnvProvider.QUERY_UID_URI;

        ContentProviderClient providerClient = resolver.acquireContentProviderClient(uri);
        if (providerClient == null) {
            Log.e(TAG, "getCurrentUid error, providerClient is null.");
            return 0;
        }

        long value = 0L;
        Cursor cursor = null;
        try {
            cursor = providerClient.query(uri, null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // The column holds the unsigned long written by EnvProvider.
                    value = cursor.getLong(cursor.getColumnIndex(EnvProvider.KEY_UID));
                }
                // The cursor is closed here on success; the finally block closes it only if an
                // exception skipped this line.
                cursor.close();
            }
        } catch (Exception e) {
            // query failure leaves the uid at 0
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            // Releasing in finally frees the client even when the query throws.
            providerClient.release();
        }

        Log.e(TAG, "getCurrentUid uid=" + value);
        // Narrowing to int restores the signed value, so 4294967295 read from the cursor returns
        // -1.
        return (int) value;
    }
}
