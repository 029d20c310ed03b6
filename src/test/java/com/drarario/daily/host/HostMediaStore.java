package com.drarario.daily.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import org.robolectric.shadows.ShadowContentResolver;

/**
 * The phone's media store of images, as the host's system: one bucket, the pictures in the gallery folder
 * (external storage's DCIM/Camera, {@link #folder()}). A picture's _ID is its place among the folder's files by
 * name, from 1. Answers image queries (any projection of _ID, DATA, BUCKET_DISPLAY_NAME, SIZE, DATE_ADDED; the
 * "BUCKET_DISPLAY_NAME = ?" selection; DATE_ADDED order; other columns are null) and opens a picture by its content uri (for reads and
 * thumbnails); a picture saved to the gallery (insert, then written through its uri) is a new file there. Other media (music) it has none of: their queries, and other selections, get no cursor, as before it was registered.
 */
public class HostMediaStore extends ContentProvider {
    public static final String BUCKET = "Camera";

    /** The gallery folder the camera saves into; tests put pictures here. */
    public static File folder() {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), BUCKET);
        folder.mkdirs();
        return folder;
    }

    /** Makes the store as the system makes a provider, under the media authority, for this host. */
    public static void register(Context context) {
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        info.exported = true;
        HostMediaStore store = new HostMediaStore();
        store.attachInfo(context, info);
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, store);
    }

    private static List<File> pictures() {
        File[] files = folder().listFiles();
        List<File> list = new ArrayList<>(files == null ? Collections.<File>emptyList() : Arrays.asList(files));
        Collections.sort(list);
        return list;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (!uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
            return null;                                   // no music or other media on the host's phone
        }
        if (selection != null && !selection.replace(" ", "").equals(MediaStore.Images.Media.BUCKET_DISPLAY_NAME + "=?")) {
            return null;                                   // a query this store does not serve gets no cursor, as before
        }
        List<File> pictures = pictures();
        List<Object[]> rows = new ArrayList<>();
        for (int i = 0; i < pictures.size(); i++) {
            File file = pictures.get(i);
            if (selection != null && !BUCKET.equals(selectionArgs[0])) {
                continue;
            }
            Object[] row = new Object[projection.length];
            for (int c = 0; c < projection.length; c++) {
                row[c] = column(projection[c], i + 1, file);
            }
            rows.add(row);
        }
        if (MediaStore.Images.Media.DATE_ADDED.equals(sortOrder)) {
            final int at = Arrays.asList(projection).indexOf(MediaStore.Images.Media.DATE_ADDED);
            Collections.sort(rows, new Comparator<Object[]>() {
                @Override
                public int compare(Object[] a, Object[] b) {
                    return Long.compare((Long) a[at], (Long) b[at]);
                }
            });
        }
        MatrixCursor cursor = new MatrixCursor(projection);
        for (Object[] row : rows) {
            cursor.addRow(row);
        }
        return cursor;
    }

    private static Object column(String name, long id, File file) {
        switch (name) {
            case MediaStore.Images.Media._ID: return id;
            case MediaStore.Images.Media.DATA: return file.getPath();
            case MediaStore.Images.Media.BUCKET_DISPLAY_NAME: return BUCKET;
            case MediaStore.Images.Media.SIZE: return file.length();
            case MediaStore.Images.Media.DATE_ADDED: return file.lastModified() / 1000;
            default: return null;
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(picture(uri), ParcelFileDescriptor.parseMode(mode));
    }

    private static File picture(Uri uri) throws FileNotFoundException {
        List<File> pictures = pictures();
        long id = ContentUris.parseId(uri);
        if (id < 1 || id > pictures.size()) {
            throw new FileNotFoundException(uri.toString());
        }
        return pictures.get((int) id - 1);
    }

    @Override
    public String getType(Uri uri) {
        return "image/png";
    }

    /** A picture saved to the gallery: a new file under its display name, written through openFile. */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String name = values.getAsString(MediaStore.Images.Media.DISPLAY_NAME);
        File file = new File(folder(), name == null ? "IMG_" + System.currentTimeMillis() + ".jpg" : name);
        try {
            file.createNewFile();
        } catch (java.io.IOException e) {
            return null;
        }
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pictures().indexOf(file) + 1);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        try {
            return picture(uri).delete() ? 1 : 0;
        } catch (FileNotFoundException e) {
            return 0;
        }
    }

    /** The store keeps no fields beside the file (a pending flag, a title): an update matches the picture. */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        try {
            picture(uri);
            return 1;
        } catch (FileNotFoundException e) {
            return 0;
        }
    }
}
