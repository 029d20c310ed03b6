/*
 * Detects screenshots by watching the external images collection: a content observer, registered
 * when the singleton is created, sets a flag when a fresh image whose path contains "screenshot"
 * appears, and detect reads and clears that flag. Each capture is therefore reported by at most
 * one detect call, and several captures between two calls collapse into a single Boolean.TRUE.
 */
package zendaria.check.detectors;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import zendaria.check.Detector;
import zendaria.core.AppEnv;
import zendaria.util.LogUtils;

public class ScreenshotDetector implements Detector {
    private static Detector instance;
    private Context context = null;

    private ContentResolver resolver = null;
    /**
     * Set to 1 by the observer and reset to 0 by detect, both under the instance lock.
     */
    private int screenshotFlag = 0;
    private static final String contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString();
    private static final String[] projection = new String[]{MediaStore.Images.ImageColumns.DISPLAY_NAME, MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.DATE_ADDED};

    private ScreenshotDetector() {
        context = AppEnv.context;
        resolver = context.getContentResolver();
        // The observer field is initialised before this constructor body runs, so it is non-null
        // here; registering with descendants enabled also delivers changes for individual image
        // URIs below the collection.
        resolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
    }

    public static Detector getInstance() {
        synchronized (ScreenshotDetector.class) {
            if (instance == null) {
                instance = new ScreenshotDetector();
            }
        }
        return instance;
    }


    @Override
    public final Object detect(Object obj) {
        try {
            synchronized (this) {
                // Reading and clearing happen under one lock, so a capture seen by the observer is
                // reported once and not lost between the check and the reset.
                if (screenshotFlag > 0) {
                    screenshotFlag = 0;
                    return Boolean.TRUE;
                }
            }

            return Boolean.FALSE;
        } catch (Throwable e) {
            LogUtils.logError("mod:screenshot错误", e);
            return null;
        }
    }

    @Override
    public final String getName() {
        return "screenshot";
    }


    final ContentObserver observer = new ContentObserver(null) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            // Changes outside the external images collection are passed to the superclass and
            // otherwise ignored.
            if (!uri.toString().startsWith(contentUri)) {
                super.onChange(selfChange, uri);
                return;
            }

            Cursor cursor = null;
            try {
                // Sorted newest first, so the first row is the most recently added image.
                cursor = resolver.query(uri, projection, null, null, "date_added DESC");

                // A new image whose path mentions "screenshot", added within the last 10 seconds
                if (cursor != null && cursor.moveToFirst()) {
                    String path = cursor.getString(cursor.getColumnIndex("_data"));
                    // date_added is in seconds, hence the millisecond clock divided by 1000; for
                    // example an image added at 1000 with a current time of 1008 falls inside the
                    // 10 second window.
                    long dateTaken = cursor.getLong(cursor.getColumnIndex("date_added"));
                    long current = System.currentTimeMillis() / 1000;
                    if (path.toLowerCase().contains("screenshot") && (Math.abs(current - dateTaken) <= 10)) {
                        synchronized (ScreenshotDetector.this) {
                            screenshotFlag = 1;
                        }
                    }
                }
            } catch (Exception e) {
            } finally {
                // Query or column errors are swallowed by the empty catch above, leaving the flag
                // unchanged, and the cursor is still closed here.
                if (cursor != null) {
                    cursor.close();
                }
            }

            super.onChange(selfChange, uri);
        }
    };
}
