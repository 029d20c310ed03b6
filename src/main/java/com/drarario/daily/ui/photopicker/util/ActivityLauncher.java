/*
 * Static helpers for launching activities and services and for a few screen and content queries.
 * The activity starters build an explicit Intent for a class, add FLAG_ACTIVITY_NO_ANIMATION, and
 * then start it either directly or for a result. The Int and String variants wrap a single extra
 * in a new Bundle and delegate to startActivity. The remaining helpers test text for emptiness,
 * read the pixel size of the default display, and resolve a content Uri to a file path through the
 * MediaStore DATA column.
 */
package com.drarario.daily.ui.photopicker.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;

import com.yy.sdk.util.Utils;

public final class ActivityLauncher {
    private static void startActivityWithFlags(Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        context.startActivity(intent);
    }

    /**
     * The bundle's entries are merged into the intent's extras, and the no-animation flag
     * suppresses the window transition for this launch.
     */
    public static void startActivity(Context context, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        context.startActivity(intent);
    }

    private static void startActivityWithInt(Context context, Class<?> cls, String key, int value) {
        Bundle bundle = new Bundle();
        bundle.putInt(key, value);
        startActivity(context, cls, bundle);
    }

    private static void startActivityWithString(Context context, Class<?> cls, String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        startActivity(context, cls, bundle);
    }


    private static void startActivityForResult(Activity activity, Class<?> cls, int requestCode) {
        Intent intent = new Intent(activity, cls);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The limit travels as the int extra "key_max", so the receiving screen has to read that exact
     * key to get it.
     */
    private static void startActivityForResultWithMax(Activity activity, Class<?> cls, int requestCode, int max) {
        Intent intent = new Intent(activity, cls);
        intent.putExtra("key_max", max);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Unlike the other starters, this forwards the caller's intent unchanged and adds no
     * no-animation flag.
     */
    public static void startIntentForResult(Activity activity, Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }

    private static void startService(Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        // Android throws IllegalStateException when a service start is not allowed; it is
        // swallowed here, so the call then does nothing and reports nothing.
        try {
            context.startService(intent);
        } catch (IllegalStateException e) {
        }
    }

    private static void stopService(Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        context.stopService(intent);
    }


    /**
     * Null, empty and whitespace-only text count as empty, as does a String exactly equal to
     * "null". For example, "  " gives true and "null" gives true, but " null " gives false because
     * the "null" test uses the untrimmed text. A StringBuilder holding "null" also gives false,
     * since String.equals only matches another String.
     */
    public static boolean isEmpty(CharSequence str) {
        return null == str || "".equals(str.toString().trim()) || "null".equals(str);
    }

    /**
     * Fills a fresh DisplayMetrics from the window manager's default display and returns its pixel
     * width.
     */
    public static int getScreenWidth(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    private static int getScreenHeight(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    /**
     * Queries only the DATA column for the Uri, moves to the first row and reads that column's
     * string. The cursor is closed in finally, so it is released even when reading throws.
     */
    public static String getFilePathFromUri(Context context, Uri uri) {
        Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
        try {
            cursor.moveToNext();
            // The column index is looked up by name rather than assumed to be 0.
            return cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
        } finally {
            Utils.closeQuietly(cursor);
        }

    }

}
