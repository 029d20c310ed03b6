package com.lorlator.mobile.update;

import android.content.Context;

import java.security.InvalidParameterException;

/**
 * LibraryUpdaterSingleton.
 */
public class LibraryUpdaterSingleton {
    private static LibraryUpdater instance;
    private static Object LOCK = new Object();

    /**
     * init LibraryUpdaterSingleton.
     * @param context of application
     */
    public static void init(Context context) {
        // Later calls keep the first instance and ignore their context, but a null context still
        // throws even after an instance exists.
        synchronized (LOCK) {
            if (context == null) {
                throw new InvalidParameterException();
            }
            if (instance == null) {
                instance = new LibraryUpdater(context);
            }
        }
    }

    /**
     * get the single instance.
     * @return single instance of LibraryUpdater
     */
    public static LibraryUpdater get() {
        synchronized (LOCK) {
            // Returns null until init has run.
            return instance;
        }
    }

    /**
     * init and get the single instance.
     * @param context of application
     * @return single instance of LibraryUpdater
     */
    public static LibraryUpdater initAndGet(Context context) {
        synchronized (LOCK) {
            // Java monitors are reentrant, so init can take LOCK again here. Holding it across
            // both steps makes this return the instance init just ensured.
            init(context);
            return instance;
        }
    }
}
