package com.yy.huanju.settings;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.yy.huanju.commonModel.SelectPhotoHelper;
import com.yy.huanju.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 没有外部存储时给相机用的输出地址：把应用私有目录下的 temp_photo.jpg 以可写方式交给相机写入。
 */
public class InternalStorageContentProvider extends ContentProvider {

    private static final String TAG = "InternalStorageContentProvider";

    public static final String AUTHORITY = "com.drarario.xiaozu.provider.internalstorage";

    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/");

    @Override
    public boolean onCreate() {
        return true;
    }

    private File photoFile() {
        return new File(getContext().getFilesDir(), SelectPhotoHelper.TEMP_PHOTO_FILE_NAME);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = photoFile();
        if (!file.exists()) {
            try {
                if (!file.createNewFile()) {
                    Log.w(TAG, "createNewFile returned false: " + file);
                }
            } catch (IOException e) {
                throw new FileNotFoundException("cannot create " + file + ": " + e.getMessage());
            }
        }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("insert not supported");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return photoFile().delete() ? 1 : 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("update not supported");
    }
}
