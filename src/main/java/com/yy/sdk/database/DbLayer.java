/*
 * Holds one lazily created IUserStorage for the process, built with double-checked locking on a
 * volatile field so concurrent first callers share an instance.
 */
package com.yy.sdk.database;

import android.content.Context;

public final class DbLayer {
    private static volatile IUserStorage mUserStorage = null;

    public static IUserStorage userStorage(Context context) {
        if (mUserStorage == null) {
            synchronized (DbLayer.class) {
                if (mUserStorage == null) {
                    // Only the Context from the first successful call is kept; contexts passed on
                    // later calls are ignored.
                    mUserStorage = new IHeimaUserStorage(context);
                }
            }
        }
        return mUserStorage;
    }
}
