/*
 * Holds one process-wide Room database stored in the file webcache.db, which exposes the config
 * and resource DAOs. getInstance builds it on first call and returns the same object afterwards.
 */
package sg.bigo.web.webcache.core.cache.database;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

public abstract class WebcacheDB extends RoomDatabase {
    private static final String DB_NAME = "webcache.db";
    private static volatile WebcacheDB instance;

    public abstract WebConfigDao getWebConfigDao();

    public abstract WebResDao getWebResDao();

    private static WebcacheDB buildDatabase(Context context) {
        // Room locates the concrete WebcacheDB_Impl from the class passed here. No migrations or
        // main-thread allowance are added.
        return Room.databaseBuilder(
                context,
                WebcacheDB.class,
                WebcacheDB.DB_NAME)
                .build();
    }

    /**
     * Synchronization stops two threads from building two databases; only the first caller's
     * Context is used, and later ones are ignored.
     */
    public static synchronized WebcacheDB getInstance(Context context) {
        if (instance == null) {
            instance = buildDatabase(context);
        }
        return instance;
    }
}
