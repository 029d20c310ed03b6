/*
 * Turns local files into URIs that other apps can open, and copies content URIs into local temp
 * files. On API 24 and up a file is exposed through FileProvider under the authority package name
 * plus ".android7.fileprovider". Below that it is exposed as a plain file URI. The intent helpers
 * set that URI and add read, and optionally write, grant flags. grantUriToActivities grants the
 * URI directly to every matching activity's package. The copy path reads the provider's display
 * name and streams the content through StreamUtils.copy. It writes into a "temp" folder under
 * external app storage when mounted, otherwise under internal storage.
 */
package sg.bigo.fileshare;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.OpenableColumns;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class FileShareUtils {
    public static final String TAG = FileShareUtils.class.getSimpleName();

    /**
     * FileProvider.getUriForFile throws IllegalArgumentException when the file lies outside the
     * paths configured for that provider.
     */
    public static Uri toShareUri(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // 24. 7.0及以上
            return getProviderUri(context, file);
        } else {
            return Uri.fromFile(file);
        }
    }

    private static Uri getProviderUri(Context context, File file) {
        Uri fileUri = FileProvider.getUriForFile(context,
                context.getPackageName() + ".android7.fileprovider", file);
        return fileUri;
    }

    /**
     * On API 24 and up, the read grant is added to the intent, and the write grant unless
     * isReadOnly. Below that, the plain file URI carries no grant flags.
     */
    public static void shareFile(Context context, Intent intent, String type, File file,
                                 boolean isReadOnly) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // toShareUri checks the same SDK level, so this always takes its FileProvider branch.
            intent.setDataAndType(toShareUri(context, file), type);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (!isReadOnly) {
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
        } else {
            intent.setDataAndType(Uri.fromFile(file), type);
        }
    }

    /**
     * Intent.setData clears any type set earlier, so this helper suits intents that need no MIME
     * type.
     */
    private static void setIntentFileData(Context context, Intent intent, File file,
                                         boolean writeFlag) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setData(toShareUri(context, file));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (writeFlag) {
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
        } else {
            intent.setData(Uri.fromFile(file));
        }
    }

    /**
     * The flags go on the intent before the query, and the same flags are granted per package. A
     * package with several matching activities receives the identical grant more than once.
     */
    private static void grantUriToActivities(Context context, Intent intent, Uri uri,
                                             boolean writeFlag) {
        final int flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                | (writeFlag ? Intent.FLAG_GRANT_WRITE_URI_PERMISSION : 0);

        intent.addFlags(flags);
        List<ResolveInfo> resInfoList = context.getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo info : resInfoList) {
            context.grantUriPermission(info.activityInfo.packageName, uri, flags);
        }
    }

    /**
     * Non-content URIs map straight to a File built from the URI path. For content URIs, an
     * IOException is only printed and the URI-path File is returned.
     */
    private static File parseUriToFile(Context context, Uri fileUri) {
        new StringBuilder("parseUriToFile before:").append(fileUri);
        String filePath = fileUri.getPath();
        File file = new File(filePath);
        // note: 处理content的文件，复制到临时目录
        if (ContentResolver.SCHEME_CONTENT.equals(fileUri.getScheme())) {
            Cursor returnCursor = null;
            try {
                String fileName = null;
                ContentResolver contentResolver = context.getContentResolver();
                returnCursor = contentResolver.query(fileUri, null, null, null, null);

                int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                returnCursor.moveToFirst();
                fileName = returnCursor.getString(nameIndex);
                // 只保留文件名，避免路径穿越
                fileName = new File(fileName).getName();

                InputStream inputStream = contentResolver.openInputStream(fileUri);
                String storageState = Environment.getExternalStorageState();

                File outterDir;
                boolean isMounted = storageState.equalsIgnoreCase(Environment.MEDIA_MOUNTED);
                if (isMounted) {
                    outterDir = context.getExternalFilesDir(null);
                } else {
                    outterDir = null;
                }
                // Falls back to internal storage when external storage is unmounted or has no app
                // directory.
                File internalDir = (outterDir == null) ? context.getFilesDir() : outterDir;
                String tempDirPath = null;
                if (internalDir != null) {
                    String parentDir = internalDir.getPath() + "/temp/";

                    File tempDirFile = new File(parentDir);
                    if (!tempDirFile.exists()) {
                        tempDirFile.mkdirs();
                    }
                    tempDirPath = tempDirFile.getAbsolutePath();
                }

                // When both directories are null, tempDirPath stays null and the File resolves to
                // the bare file name.
                File tempFile = new File(tempDirPath, fileName);
                // An earlier copy with the same display name is replaced, so two sources sharing a
                // name overwrite each other.
                if (tempFile.exists()) {
                    tempFile.delete();
                }
                FileOutputStream outputStream = new FileOutputStream(tempFile);
                StreamUtils.copy(inputStream, outputStream);
                returnCursor.close();
                outputStream.close();
                inputStream.close();
                // On success the returned File points at the local copy instead of the URI path.
                filePath = tempFile.getAbsolutePath();
                file = new File(filePath);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (returnCursor != null) {
                    returnCursor.close();
                }
            }
        }
        new StringBuilder("parseUriToFile after:").append(file);
        return file;
    }

    /**
     * Does the same copy as parseUriToFile's content branch but lets IOException reach the caller
     * and returns the copy's absolute path.
     */
    private static String copyUriToTempFile(Context context, Uri fileUri) throws IOException {
        ContentResolver contentResolver = context.getContentResolver();
        Cursor returnCursor = contentResolver.query(fileUri, null, null, null, null);
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
            returnCursor.moveToFirst();
            String fileName = returnCursor.getString(nameIndex);
            // 只保留文件名，避免路径穿越
            fileName = new File(fileName).getName();

            inputStream = contentResolver.openInputStream(fileUri);
            String tempDirPath = getTempDirPath(context);
            File tempFile = new File(tempDirPath, fileName);
            if (tempFile.exists()) {
                tempFile.delete();
            }
            outputStream = new FileOutputStream(tempFile);
            StreamUtils.copy(inputStream, outputStream);
            return tempFile.getAbsolutePath();
        } finally {
            if (returnCursor != null) {
                returnCursor.close();
            }
            // The nested finally still closes the input stream when closing the output stream
            // throws.
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }
            }
        }
    }

    /**
     * Returns the "temp" folder of the chosen app directory, creating it if absent. It returns
     * null only when both directories are unavailable.
     */
    private static String getTempDirPath(Context context) {
        String storageState = Environment.getExternalStorageState();
        File outterDir;
        boolean isMounted = storageState.equalsIgnoreCase(Environment.MEDIA_MOUNTED);
        if (isMounted) {
            outterDir = context.getExternalFilesDir(null);
        } else {
            outterDir = null;
        }
        File internalDir = (outterDir == null) ? context.getFilesDir() : outterDir;
        String tempDirPath = null;
        if (internalDir != null) {
            String parentDir = internalDir.getPath() + "/temp/";

            File tempDirFile = new File(parentDir);
            if (!tempDirFile.exists()) {
                tempDirFile.mkdirs();
            }
            tempDirPath = tempDirFile.getAbsolutePath();
        }
        return tempDirPath;
    }
}
