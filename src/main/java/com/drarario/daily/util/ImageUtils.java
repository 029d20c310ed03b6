/*
 * Decodes, samples, rotates and saves bitmaps, and builds photo albums from the MediaStore image
 * table. Most decoders first run a bounds-only pass to read the stored size, pass that size to
 * calculateInSampleSize, then decode again and rotate by the EXIF orientation. getAlbumsByFolder
 * uses queryImageFolders to pick one sample file per bucket, fetches that bucket's photos with
 * queryFolderPhotos, and ranks each album by its folder path. The async loaders decode on an
 * AsyncTask worker and call the listener from onPostExecute. LoadImageUriTask shares the static
 * bitmapCache of weak references, and clearBitmapCache recycles what it still holds.
 */
package com.drarario.daily.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.drarario.daily.AppContextHolder;
import com.drarario.daily.config.AppConfig;
import com.drarario.daily.logic.camera.ImageProcessor;
import com.drarario.daily.logic.camera.model.Album;
import com.drarario.daily.logic.camera.model.PhotoItem;
import com.drarario.daily.ui.photopicker.model.PhotoItem2;
import com.drarario.daily.ui.photopicker.model.PhotoModel;
import sg.bigo.common.IoUtils;
import com.drarario.xiaozu.R;
import com.yy.huanju.commonModel.BitmapUtil;
import sg.bigo.common.AppContext;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 图片缩放、压缩、翻转、加水印
 * Bitmap图片转、本地文件保存、回收
 * 加载本地图片和网络图片到Bitmap
 */
public class ImageUtils {

    private static final String logTag = ImageUtils.class.getSimpleName();

    private static Map<String, PhotoItem> photoItemCache = new HashMap<String, PhotoItem>();

    /**
     * Substrings used by getAlbumsByFolder to rank albums by folder path; they are matched with
     * contains, so a name matches anywhere in the path.
     */
    private static final ArrayList<String> dcimFolderNames = new ArrayList<String>();
    private static final ArrayList<String> cameraFolderNames = new ArrayList<String>();
    private static final ArrayList<String> picturesFolderNames = new ArrayList<String>();
    static {
        // Path & Files
        dcimFolderNames.add("DCIM");
        dcimFolderNames.add("dcim");

        // These run in the static initializer, so the first use of ImageUtils also touches the
        // ImageProcessor singleton.
        cameraFolderNames.add(ImageProcessor.getInstance().getCameraDirName());
        cameraFolderNames.add(ImageProcessor.getInstance().getPhotosDirName());

        // A full absolute path is stored here, unlike the bare names above, so only folders under
        // the public pictures directory match.
        picturesFolderNames.add(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath());
    }

    /**
     * Keyed by uri.toString(). The weak references let decoded bitmaps be collected once no caller
     * holds them, and a null value marks a load that failed. The map is synchronized because
     * worker threads can reach it while the UI thread calls clearBitmapCache.
     */
    private static Map<String, WeakReference<Bitmap>> bitmapCache = Collections.synchronizedMap(new HashMap<String, WeakReference<Bitmap>>());

    /**
     * Reads only the header; a failed decode leaves both out dimensions at -1, so they compare
     * equal.
     */
    private static boolean isSquareFile(String imageFile) {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imageFile, options);
        return options.outHeight == options.outWidth;
    }

    /**
     * Same header-only check as isSquareFile, but read through the content resolver; an exception
     * opening or reading the stream yields false.
     */
    private static boolean isSquareUri(Uri imageUri) {
        ContentResolver cr = AppContextHolder.appContext.getContentResolver();

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try {
            BitmapFactory.decodeStream(cr.openInputStream(imageUri), null, options);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return options.outHeight == options.outWidth;
    }

    /**
     * This method is used to determine whether the bitmap is wider than it is
     * high
     */
    public static boolean isLandscapeBitmap(Bitmap bitmap) {
        // A null bitmap counts as not landscape; a square one is not landscape either, since the
        // test is strict.
        if (bitmap != null && bitmap.getHeight() < bitmap.getWidth()) {
            return true;
        }
        return false;
    }

    /**
     * This method is used to determine whether the image file is wider than it
     * is high
     */
    private static boolean isLandscapeFile(String imageFile) {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imageFile, options);
        // If the header cannot be read, both dimensions are -1 and this returns false.
        return options.outHeight < options.outWidth;
    }

    /**
     * This method is used to determine whether the image behind the uri is
     * wider than it is high
     */
    public static boolean isLandscapeUri(Uri imageUri) {
        ContentResolver cr = AppContextHolder.appContext.getContentResolver();

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream inputStream = null;
        try {
            inputStream = cr.openInputStream(imageUri);
            // The stream is closed in finally even when decoding throws, and any failure reports
            // the image as not landscape.
            BitmapFactory.decodeStream(inputStream, null, options);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            IoUtils.closeQuietly(inputStream);
        }
        return options.outHeight < options.outWidth;
    }

    /**
     * This method is used to get a copy of the bitmap rotation
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int rotate) {
        // rotate the Bitmap
        try {
            // Bitmap.createBitmap may return the source itself when the matrix changes nothing, so
            // the source is only recycled when a new bitmap came back. Callers must stop using the
            // passed bitmap once this returns, and on an exception they get null.
            Matrix matrix = new Matrix();
            matrix.postScale(1, 1);
            matrix.postRotate(rotate);
            Bitmap bmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

            if (bitmap != bmp && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            return bmp;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * This method is used to obtain the shortest picture border without
     * decoding
     */
    private static int getMinImageSide(String imagePath) {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        // On a read failure both dimensions are -1, so the result is -1 rather than a size.
        return Math.min(options.outHeight, options.outWidth);
    }

    /**
     * This method is used to obtain the rotation of Exif Get Exif rotation
     * Information
     */
    private static int getExifRotation(String imgPath) {
        // Only the three pure rotation tags map to degrees; normal, mirrored and transposed
        // orientations, a missing tag and any read error all give 0.
        int rotate = 0;
        try {
            ExifInterface exif = new ExifInterface(imgPath);
            int result = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (result) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return rotate;
    }

    /**
     * This method is used to determine the ratio of the longer side to the
     * shorter side for a given image
     */
    private static float getImageAspectRatio(ContentResolver cr, final Uri imageUri) {
        InputStream inputStream = null;
        try {
            // First decode with inJustDecodeBounds=true to check dimensions
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try {
                inputStream = cr.openInputStream(imageUri);
                BitmapFactory.decodeStream(inputStream, null, options);
            } catch (Exception e) {
                e.printStackTrace();
                return 1;
            } finally {
                IoUtils.closeQuietly(inputStream);
            }
            final int height = options.outHeight;
            final int width = options.outWidth;

            // The longer side is always divided by the shorter, so the result is at least 1; for
            // example 3000x4000 gives 4000/3000 = 1.333. An open or decode failure returns 1.
            return height > width ? (float) height / (float) width : (float) width / (float) height;
        } finally {
            IoUtils.closeQuietly(inputStream);
        }
    }

    /**
     * This method is used to obtain a sample bitmap
     */
    private static Bitmap decodeSampledBitmap(Context context, Uri imageUri, int destWidth, int destHeight) {
        // Two streams are needed because the bounds pass consumes the first one and a content
        // stream cannot be rewound.
        InputStream temporary = null;
        InputStream temporary2 = null;

        // First decode with inJustDecodeBounds=true to check dimensions
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try {
            temporary = context.getContentResolver().openInputStream(imageUri);
            BitmapFactory.decodeStream(temporary, null, options);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            IoUtils.closeQuietly(temporary);
        }

        // The out fields are plain outputs and inSampleSize stays at its default, so the second
        // decode runs at the image's full stored size.
        options.outWidth = destWidth;
        options.outHeight = destHeight;
        options.inJustDecodeBounds = false;

        Bitmap pic = null;
        try {
            temporary2 = context.getContentResolver().openInputStream(imageUri);
            pic = BitmapFactory.decodeStream(temporary2, null, options);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(temporary2);
        }
        return pic;
    }

    /**
     * This method is used to obtain sample bitmap, treatment according to Exif
     * rotation Information
     */
    private static Bitmap decodeRotatedSampled(String fileName, int requestedWidthPx, int requestedHeightPx, boolean isRequested) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 stores two bytes per pixel instead of four, which halves memory but drops alpha.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inJustDecodeBounds = true;
        options.inInputShareable = true;
        options.inPurgeable = true;
        BitmapFactory.decodeFile(fileName, options);
        int rotate = getExifRotation(fileName);
        // The decoder returns pixels in stored orientation, so for 90 or 270 degrees the requested
        // box is swapped to match the unrotated image before the sample size is chosen.
        if (rotate == 90 || rotate == 270) {
            int temp = requestedHeightPx;
            requestedHeightPx = requestedWidthPx;
            requestedWidthPx = temp;
        }
        // The shrink flag is fixed at false here, so the larger ratio wins; isRequested plays no
        // part in this method.
        options.inSampleSize = calculateInSampleSize(options, requestedWidthPx, requestedHeightPx, false);
        options.inJustDecodeBounds = false;
        Bitmap pic = BitmapFactory.decodeFile(fileName, options);
        // rotateBitmapSafely returns null for a failed decode and recycles the unrotated bitmap
        // when it makes a rotated copy.
        pic = rotateBitmapSafely(pic, rotate);
        return pic;
    }

    /**
     * This method is used to obtain sample bitmap
     */
    private static Bitmap decodeSampledFile(String fileName, int requestedWidthPx, int requestedHeightPx, boolean isRequested) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inInputShareable = true;
        options.inPurgeable = true;
        BitmapFactory.decodeFile(fileName, options);
        // Unlike decodeRotatedSampled, this applies no EXIF rotation and decodes in the default
        // pixel config.
        options.inSampleSize = calculateInSampleSize(options, requestedWidthPx, requestedHeightPx, isRequested);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(fileName, options);
    }

    /**
     * Returns the same object for a zero angle. Otherwise the original is recycled whenever a new
     * bitmap is created, so the caller must keep only the returned reference.
     */
    private static Bitmap rotateBitmapSafely(Bitmap original, int rotate) {
        if (original == null || original.isRecycled()) {
            return null;
        }
        if (rotate == 0) {
            return original; // no need to rotate;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(rotate);
        Bitmap newBitmap = Bitmap.createBitmap(original, 0, 0, original.getWidth(), original.getHeight(),
                matrix, true);
        if (newBitmap != original) {
            original.recycle();
        }
        return newBitmap;
    }

    /**
     * This method is used to obtain sample bitmap
     */
    private static Bitmap decodeResourceSampled(Resources res, int resID, int reqWidth, int reqHeight) {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // Same two-pass approach as the file decoders, applied to a drawable resource and always
        // with the larger ratio.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resID, options);

        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight, false);

        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resID, options);
    }

    /**
     * Only one ratio is computed: portrait and square images use width / reqWidth, landscape
     * images use height / reqHeight, each rounded up, and nothing is computed when the image
     * already fits. Values in 3..4 become 2 and values in 5..8 become 4, while larger values pass
     * through unchanged. For example, 4000x3000 with a 1000x1000 request gives ceil(3.0) = 3, so
     * the result is 2. With shrink true, the uncomputed ratio stays 1, so the minimum is 1.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight, boolean shrink) {
        final int outHeight = options.outHeight;
        final int outWidth = options.outWidth;

        Logger.debug(logTag, "******************************************");
        int heightRatio = 1;
        int widthRatio = 1;
        // Both sides within the request leave both ratios at 1, so the image is decoded at full
        // size.
        if (outHeight > reqHeight || outWidth > reqWidth) {

            if (!(outWidth > outHeight)) {
                float Ratio = (float) outWidth / reqWidth;
                Logger.debug(logTag, "calculateInSampleSize !(width > height) Ratio-wR = " + Ratio);
                // Work out how much to scale down by
                Math.round(Ratio);
                float result = (float) Math.ceil(Ratio);
                widthRatio = (int) result;
            } else {
                float Ratio = (float) outHeight / reqHeight;
                Logger.debug(logTag, "calculateInSampleSize (width > height) Ratio-HR = " + Ratio);
                float result = (float) Math.ceil(Ratio);
                heightRatio = (int) result;
            }
        }

        int inSampleSize;
        // shrink picks the smaller ratio; otherwise the larger one, which is the computed ratio
        // since the other is 1.
        if (shrink) {
            inSampleSize = Math.min(heightRatio, widthRatio);
        } else {
            inSampleSize = Math.max(heightRatio, widthRatio);
        }
        Logger.debug(logTag, "calculateInSampleSize Ratio-HW = " + heightRatio + " - " + widthRatio);
        Logger.debug(logTag, "calculateInSampleSize Options-HW = " + outHeight + "*" + outWidth);
        Logger.debug(logTag, "calculateInSampleSize Request-HW = " + reqHeight + "*" + reqWidth);
        Logger.debug(logTag, "calculateInSampleSize inSampleSize Result = " + inSampleSize);

        // This clamping can return a factor below the computed ratio, so the decoded bitmap may be
        // larger than the request. For example, a ratio of 4 decodes at half size.
        if (inSampleSize > 2 && inSampleSize <= 4) {
            return 2;
        } else if (inSampleSize > 4 && inSampleSize <= 8) {
            return 4;
        }
        return inSampleSize;
    }

    /**
     * This method is used to load in the given byte stream bitmap
     */
    private static Bitmap decodeByteArray(byte[] data) {
        // Null data skips decoding and returns null. An undecodable array also yields null through
        // the decoder's own return value.
        SoftReference<Bitmap> bitmapSoftReference = null;
        InputStream inputStream = null;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;

        if (data != null) {
            inputStream = new ByteArrayInputStream(data);
            bitmapSoftReference = new SoftReference<Bitmap>(BitmapFactory.decodeStream(
                    inputStream, null, options));
        }

        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return (bitmapSoftReference != null ? bitmapSoftReference.get() : null);
    }

    /**
     * This method to bitmap converted to byte array
     */
    private static byte[] bitmapToPngBytes(Bitmap bm) {
        // PNG is lossless, so the quality value 100 has no effect on the output.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * This method to save bitmap as JPEG
     * 
     * @param filePath
     *            - External storage - path
     * @param bitmap
     * @return name name of file saved
     */
    public static String saveBitmapAsJpeg(String filePath, boolean autoGenerate, Bitmap bitmap, int quality)
            throws FileNotFoundException, IOException {

        // The parent directory and an empty file are created first, so the output stream always
        // has somewhere to write. Only the path string is returned; the bitmap is neither recycled
        // nor altered.
        File file = new File(filePath);
        if (file.getParentFile().exists() == false) {
            FileUtil.createDirectory(file.getParentFile());
        }
        if (file.exists() == false) {
            file.createNewFile();
        }

        FileOutputStream fileOutput = null;
        try {
            fileOutput = new FileOutputStream(file);
            // The compress call's boolean result is not checked, so a failed encode still returns
            // the path.
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fileOutput);
        } finally {
            IoUtils.closeQuietly(fileOutput);
        }

        return file.getPath();
    }

    /**
     * Bitmap with watermark
     */
    public static String saveBitmapWithWatermark(String filePath, Bitmap bitmap, int quality)
            throws FileNotFoundException, IOException {

        // Writes a copy of the bitmap with the R.drawable.shuiyin image stamped on it. The
        // original bitmap is left unchanged.
        File file = new File(filePath);
        if (file.getParentFile().exists() == false) {
            FileUtil.createDirectory(file.getParentFile());
        }
        if (file.exists() == false) {
            file.createNewFile();
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // A new ARGB_8888 canvas the size of the source is used, so the source bitmap can be
        // immutable.
        Bitmap watermarkB = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas watermarkG = new Canvas(watermarkB);
        // The draw filter turns on anti-aliasing and bitmap filtering for every draw on this
        // canvas.
        PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        watermarkG.setDrawFilter(pfd);
        watermarkG.drawBitmap(bitmap, null, new RectF(0, 0, width, height), null);
        Bitmap watermarkP = BitmapFactory.decodeResource(AppContextHolder.appContext.getResources(), R.drawable.shuiyin);
        // The mark sits 20 px in from the right and bottom edges. For example, a 1080x1920 image
        // with a 200x80 mark places it at (860, 1820).
        watermarkG.drawBitmap(watermarkP, width - watermarkP.getWidth() - 20, height - watermarkP.getHeight() - 20, null);

        FileOutputStream fileOutput = null;
        try {
            fileOutput = new FileOutputStream(file);
            watermarkB.compress(Bitmap.CompressFormat.JPEG, quality, fileOutput);
        } finally {
            IoUtils.closeQuietly(fileOutput);
        }
        return file.getPath();
    }

    /**
     * This method to save bitmap as PNG to the given path
     * 
     * @param filePath
     *            - External storage - path
     * @param bitmap
     * @return name name of file saved
     */
    public static String saveBitmapWithTimestamp(String filePath, boolean autoGenerate, Bitmap bitmap)
            throws FileNotFoundException, IOException {

        Date dt = new Date();
        // The pattern yields a 14-digit, second-resolution name followed by .png, so two saves
        // within the same second produce the same name.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        String filename = format.format(dt) + ".png";

        // With autoGenerate false, saveBitmapPng treats filePath as the full file path rather than
        // as a folder.
        return saveBitmapPng(filePath, filename, false, bitmap);
    }

    /**
     * This method to save bitmap as PNG forcibly
     * 
     * @param filePath
     *            - External storage - path
     * @param bitmap
     * @return name name of file saved
     */
    public static String saveBitmapNamed(String filePath, String filename, boolean autoGenerate, Bitmap bitmap)
            throws FileNotFoundException, IOException {

        // With autoGenerate true, filePath is taken as a folder and filename is joined to it; the
        // autoGenerate argument of this method is not read.
        return saveBitmapPng(filePath, filename, true, bitmap);
    }

    /**
     * In autoGenerate mode the folder itself is created if missing. Otherwise filePath names the
     * file and only its parent is created. An existing file is overwritten from the start.
     */
    private static String saveBitmapPng(String filePath, String filename, boolean autoGenerate, Bitmap bitmap)
            throws FileNotFoundException, IOException {

        File name = null;
        if (autoGenerate) {
            File dir = new File(filePath);
            if (dir.exists() == false) {
                FileUtil.createDirectory(dir);
            }
            name = new File(dir, filename);

        } else {
            name = new File(filePath);
            if (name.getParentFile().exists() == false) {
                FileUtil.createDirectory(name.getParentFile());
            }
        }

        if (name.exists() == false) {
            name.createNewFile();
        }

        FileOutputStream fileOutput = null;
        try {
            fileOutput = new FileOutputStream(name);
            // PNG ignores the quality value 70, so the output is still lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 70, fileOutput);
        } finally {
            IoUtils.closeQuietly(fileOutput);
        }

        return name.getPath();
    }

    /**
     * Returns albums keyed by folder path in a HashMap, so iteration order is not the ranking;
     * getSortIndex carries that.
     */
    public static Map<String, Album> getAlbumsByFolder(Context context) {
        HashMap<String, Album> albums = new HashMap<String, Album>();
        List<PhotoItem2> folders = queryImageFolders(context);
        if (!folders.isEmpty()) {
            for (PhotoItem2 f : folders) {
                Logger.debug(logTag, "path -> " + f.path);

                String fFolder = f.path;
                // Paths whose last slash is at index 0 or absent have no usable parent folder and
                // are skipped.
                if (fFolder.lastIndexOf("/") <= 0) {
                    continue;
                }
                String folderPath = fFolder.substring(0, fFolder.lastIndexOf("/"));

                if (!albums.keySet().contains(folderPath)) {
                    ArrayList<PhotoItem> photoItems = new ArrayList<PhotoItem>();

                    // Photos are fetched by bucket display name, not by folderPath, so the album
                    // holds every image whose bucket has that name.
                    List<PhotoModel> photos = queryFolderPhotos(context, f.title);
                    if (!photos.isEmpty()) {
                        for (PhotoModel p : photos) {
                            if (p == null) {
                                continue;
                            }
                            // The helper returns true for hidden files and excluded folders, so a
                            // true result means skip.
                            if (isVisibleImageFile(p.getOriginalPath())) {
                                continue;
                            }
                            // The 0L argument is passed as is; only the URI and the image path are
                            // filled in from the query.
                            PhotoItem p2 = new PhotoItem(p.getUri(), 0L);
                            p2.setImagePath(p.getOriginalPath());
                            photoItems.add(p2);
                        }
                    }

                    Album a = new Album(f.title, folderPath, photoItems);
                    // The three checks run in this order and each can overwrite the last. For
                    // example, a path containing both a pictures-folder path and "DCIM" ends with
                    // index 0. A folder matching none keeps the index that Album starts with.
                    for (String d : picturesFolderNames) {
                        if (folderPath.contains(d)) {
                            a.setSortIndex(2);
                            break;
                        }
                    }
                    for (String d : cameraFolderNames) {
                        if (folderPath.contains(d)) {
                            a.setSortIndex(1);
                            break;
                        }
                    }
                    for (String d : dcimFolderNames) {
                        if (folderPath.contains(d)) {
                            a.setSortIndex(0);
                            break;
                        }
                    }

                    albums.put(folderPath, a);
                }
            }
        }

        // The text is built only in debug builds, but the log call always runs and logs an empty
        // string otherwise.
        StringBuilder sb = new StringBuilder();
        if (AppConfig.DEBUG) {
            sb.append("before sort:" + "\n");
            for (String k : albums.keySet()) {
                Album a = albums.get(k);
                sb.append(k);
                sb.append(",");
                sb.append(a.getTitle() + "-" + a.getSortIndex());
                sb.append("\n");
            }
        }
        Logger.debug(logTag, sb.toString());

        return albums;
    }

    /**
     * Returns one PhotoItem2 per bucket display name, with its count and the path of the first row
     * seen.
     */
    private static List<PhotoItem2> queryImageFolders(Context context) {
        final Uri EXTERNAL_CONTENT_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        final String[] COLUMN_INDEX = { MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.SIZE };

        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = contentResolver
                .query(EXTERNAL_CONTENT_URI, COLUMN_INDEX, null, null, null);
        // moveToNext on a fresh cursor doubles as the emptiness check; an empty or null cursor
        // gives an empty list.
        if (cursor == null || !cursor.moveToNext()) {
            if (cursor != null) {
                cursor.close();
            }
            return new ArrayList<PhotoItem2>();
        }
        List<PhotoItem2> photoItemList = new ArrayList<PhotoItem2>();
        Map<String, PhotoItem2> photoItemMap = new HashMap<String, PhotoItem2>();

        // Rows are walked from last to first. No sort order was requested, so which file
        // represents a bucket depends on the provider's order.
        cursor.moveToLast();
        do {
            long fileSize = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.SIZE));
            if (fileSize < 10240) {
                // Inside a do-while, continue jumps to the moveToPrevious condition, so the row is
                // skipped without ending the loop.
                continue;// ignore those
                         // files whose size is
                         // <
                         // 10KB.
            }
            String dirName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
            if (TextUtils.isEmpty(dirName)) {
                continue;
            }

            // Later rows of a known bucket only raise its count; the stored path stays the one
            // from the first row seen.
            if (photoItemMap.containsKey(dirName)) {
                PhotoItem2 photoItem = photoItemMap.get(dirName);
                photoItem.incrementCount();
                continue;
            }

            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            PhotoItem2 photoItem = new PhotoItem2(dirName, 1, path);
            photoItemMap.put(dirName, photoItem);
            photoItemList.add(photoItem);
        } while (cursor.moveToPrevious());
        cursor.close();

        return photoItemList;
    }

    /**
     * The query is sorted ascending by DATE_ADDED and walked from the last row, so the list comes
     * out newest first.
     */
    private static List<PhotoModel> queryFolderPhotos(Context context, String folderName) {
        Logger.debug(logTag, "getAlbum." + folderName);
        List<PhotoModel> list = new ArrayList<PhotoModel>();
        String where = MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ?";
        String[] selection = new String[] { folderName };
        ContentResolver cr = context.getContentResolver();
        String[] thumbColumns = new String[] { MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.SIZE, MediaStore.Images.Media._ID };
        Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, thumbColumns, where, selection,
                MediaStore.Images.Media.DATE_ADDED);
        if (cursor == null || !cursor.moveToNext()) {
            if (cursor != null) {
                cursor.close();
            }
            return new ArrayList<PhotoModel>();
        }

        cursor.moveToLast();
        do {
            long fileSize = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.SIZE));
            // The size test keeps files strictly above 10240 bytes, so a file of exactly 10240
            // bytes is dropped here.
            if (fileSize > 10 * 1024) {
                PhotoModel item = new PhotoModel();
                item.setOriginalPath(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)));
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                // The content URI is built from the row _ID and stored as a string, so callers can
                // open the image without the file path.
                Uri imageUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                item.setUri(imageUri.toString());
                list.add(item);
            }
        } while (cursor.moveToPrevious());
        cursor.close();
        return list;
    }

    /**
     * Inserts a new image row and streams the file's bytes into it; this is not a media scan. The
     * listener is called on the calling thread with the new URI, or with null if the insert
     * failed. It is also called after a failed copy, so a row can exist with incomplete data.
     */
    public static void copyFileToMediaStore(Context context, String imagePath,
            MediaScannerConnection.OnScanCompletedListener listener) {

        Log.i(logTag, "updateMediaLibrary " + imagePath);
        // The title is the text after the last slash; for example "/sdcard/a/b.jpg" gives "b.jpg".
        String title = imagePath.split("/")[imagePath.split("/").length - 1];

        ContentValues image = new ContentValues();
        image.put(MediaStore.Images.Media.DISPLAY_NAME, title);
        image.put(MediaStore.Images.Media.TITLE, title);
        Uri target = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver resolver = context.getContentResolver();
        Uri insertUri = null;
        try {
            insertUri = resolver.insert(target, image);
        } catch (Exception e) {
            Log.e(logTag, "updateMediaLibrary", e);
        }
        if (insertUri != null) {
            OutputStream outStream = null;
            FileInputStream is = null;
            try {
                outStream = resolver.openOutputStream(insertUri);
                is = new FileInputStream(imagePath);
                // The copy runs in 1 KB chunks until read returns -1, and both streams are closed
                // separately so a failure on one still closes the other.
                byte[] buffer = new byte[1024];
                int count;
                while ((count = is.read(buffer)) != -1) {
                    outStream.write(buffer, 0, count);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (outStream != null) {
                    try {
                        outStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        Log.i(logTag, "-> insertUri=" + insertUri);
        if (listener != null) {
            listener.onScanCompleted(imagePath, insertUri);
        }
    }

    // Returns true for existing files that are hidden or lie in an excluded folder, i.e. files to skip.
    private static boolean isVisibleImageFile(String filePath) {
        // Missing paths, non-files and any exception all give false.
        boolean isFile = false;

        try {
            File file = new File(filePath);
            if (file.exists() && file.isFile()) {
                String fileName = file.getName();
                if (fileName.startsWith(".") || file.isHidden() || file.getParent().contains("wallet/luckyMoneyEffect/1/package")) {
                    isFile = true;
                } else {
                    isFile = false;
                }
            } else {
                isFile = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isFile;
    }

    /**
     * Orders album keys by their sortIndex in descending order. For example, indexes 2 and 0 give
     * -1, so the higher index sorts first. The raw Comparator takes keys, not Album objects. The
     * constructor is private, so only this class can create one.
     */
    public static final class AlbumSortComparator implements Comparator {

        HashMap<String, Album> albums;

        private AlbumSortComparator(HashMap<String, Album> albums) {
            this.albums = albums;
        }

        /**
         * Keys missing from the map, or null albums, compare as equal, which leaves their relative
         * order to the sort.
         */
        @Override
        public final int compare(Object obj, Object obj1) {
            int result = 0;
            if (albums.containsKey(obj) && albums.containsKey(obj1)) {
                Album album = (Album) albums.get(obj);
                Album album2 = (Album) albums.get(obj1);
                if (album != null && album2 != null) {
                    if (album.getSortIndex() == album2.getSortIndex()) {
                        result = 0;
                    } else {
                        if (album.getSortIndex() < album2.getSortIndex()) {
                            result = 1;
                        } else {
                            result = -1;
                        }
                    }
                }
            }
            return result;
        }

    }

    /**
     * Recycles every cached bitmap still alive, including ones already handed to listeners, so
     * callers must not draw them after this. The map is emptied afterwards.
     */
    public static void clearBitmapCache() {
        for (String key : bitmapCache.keySet()) {
            WeakReference<Bitmap> ref = bitmapCache.get(key);
            if (ref != null && ref.get() != null && !ref.get().isRecycled()) {
                ref.get().recycle();
            }
        }
        bitmapCache.clear();
    }

    /**
     * The width and height reach loadBitmap unchanged. Positive values choose the sampled file
     * decode, and anything else chooses a full-size stream decode.
     */
    public static void loadImageAsync(Uri imageUri, int width, int height, OnBitmapLoadedListener listener) {
        new LoadImageUriTask(imageUri, width, height, listener).execute();
    }

    /**
     * The context is stored by the task but not used for decoding.
     */
    private static void loadSmallImageAsync(Context context, Uri imageUri, OnBitmapLoadedListener listener) {
        new LoadSmallPicTask(context, imageUri, listener).execute();
    }

    public interface OnBitmapLoadedListener {
        void onBitmapLoaded(Bitmap bitmap);
    }

    /**
     * The raw AsyncTask uses Object for all type parameters; doInBackground returns a Bitmap or
     * null, which onPostExecute casts back.
     */
    static final class LoadImageUriTask extends AsyncTask {

        private final Uri uri;

        private int reqWidth;
        private int reqHeight;

        private OnBitmapLoadedListener listener;

        public LoadImageUriTask(Uri imageUri, int width, int height, OnBitmapLoadedListener listener) {
            uri = imageUri;
            this.listener = listener;
            reqWidth = width;
            reqHeight = height;
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            Logger.debug(logTag, "LoadImageUriTask imageUri = " + uri);
        }

        /**
         * The cache is checked first and keyed only by URI, so a cached bitmap is returned
         * whatever width and height are asked for. A null entry left by a failed load falls
         * through and triggers a fresh decode. Any exception, including a null scheme, ends in
         * null.
         */
        private Bitmap loadBitmap() {
            try {
                // If cache exists.
                if (bitmapCache.get(uri.toString()) != null) {
                    WeakReference<Bitmap> ref = bitmapCache.get(uri.toString());
                    Bitmap source = null;
                    if (ref != null && ref.get() != null && !ref.get().isRecycled()) {
                        source = ref.get();
                    }
                    if (source != null) {
                        Logger.debug(logTag,
                                "LoadImageUriTask.from.WeakReference. size - " + bitmapCache.size());
                        return source;
                    }
                }

                // decode real picture from uri.
                if (reqWidth > 0 && reqHeight > 0) {
                    // Content URIs have no readable file path. The image is copied to a
                    // temporary file so the path-based EXIF and sampling code can run.
                    if ("content".equals(uri.getScheme())) {
                        // copy the content uri to a temporary file and load it from
                        // that file path.
                        String tempFilePath = BitmapUtil.copyToTempPhotoFile(uri);
                        // The copied file goes through the same EXIF rotation and sampling path as
                        // an ordinary file URI.
                        return loadScaledBitmapFile(tempFilePath, reqWidth, reqHeight);
                    } else {
                        return loadScaledBitmapFile(uri.getPath(), reqWidth, reqHeight);
                    }
                } else {
					String scheme = uri.getScheme();
					// The http prefix test also matches https. The image is fetched on this worker
					// thread and decoded at full size.
					if (scheme.startsWith("http") || scheme.startsWith("https")) {
						URL aURL = new URL(uri.toString());
						InputStream is = aURL.openStream();
						try {
							return BitmapFactory.decodeStream(is);
						} finally {
							IoUtils.closeQuietly(is);
						}
					}else {
						// Every other scheme is opened through the content resolver and decoded
						// without sampling.
						InputStream inputStream = AppContext.getContext().getContentResolver().openInputStream(uri);
						try {
							return BitmapFactory.decodeStream(inputStream);
						} finally {
							IoUtils.closeQuietly(inputStream);
						}
					}
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Runs on the UI thread through onPostExecute. A failure stores a null entry so later
         * lookups miss, and a recycled bitmap is reported as null. A null listener is allowed.
         */
        private void deliverResult(Bitmap bitmap) {
            super.onPostExecute(bitmap);

            if (bitmap == null || bitmap.isRecycled()) {
                bitmapCache.put(uri.toString(), null);
                bitmap = null;
            } else {
                bitmapCache.put(uri.toString(), new WeakReference<Bitmap>(bitmap));
            }

            if (listener != null) {
                listener.onBitmapLoaded(bitmap);
            }
        }
        /**
         * Runs on the background thread, so decoding and network access stay off the UI thread.
         */
        @Override
        protected final Object doInBackground(Object[] params) {
            return loadBitmap();
        }
        @Override
        protected final void onPostExecute(Object result) {
            deliverResult((Bitmap) result);
        }
    }

    /**
     * Decodes a small preview from the URI's file path without EXIF rotation.
     */
    static final class LoadSmallPicTask extends AsyncTask {

        private final Uri uri;
        private final Context context;

        private OnBitmapLoadedListener listener;

        public LoadSmallPicTask(Context context, Uri imageUri, OnBitmapLoadedListener listener) {
            uri = imageUri;
            this.context = context;
            this.listener = listener;
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            Logger.debug(logTag, "LoadSmallPicTask imageUri = " + uri);
        }

        private Bitmap decodeSmallPicture() {
            // A 120x120 request with shrink false; for example, a 960x1280 file gives
            // ceil(960/120) = 8, clamped to a sample size of 4.
            return decodeSampledFile(uri.getPath(), 120, 120, false);
        }

        /**
         * The listener is called without a null check, so a null listener throws when the task
         * ends.
         */
        private void deliverResult(Bitmap bitmap) {
            super.onPostExecute(bitmap);

            listener.onBitmapLoaded(bitmap);
        }
        @Override
        protected final Object doInBackground(Object[] params) {
            return decodeSmallPicture();
        }
        @Override
        protected final void onPostExecute(Object result) {
            deliverResult((Bitmap) result);
        }
    }

    /**
     * Passing -1 for both sizes routes loadBitmap to its full-size stream decode.
     */
    public static void loadOriginalImageAsync(Uri imageUri, OnBitmapLoadedListener listener) {
        loadImageAsync(imageUri, -1, -1, listener);
    }

    /**
     * A BitmapDrawable yields its own backing bitmap, so recycling the result also breaks that
     * drawable.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        } else if (drawable instanceof NinePatchDrawable) {
            // Nine-patches are drawn at their intrinsic size, using ARGB_8888 unless the drawable
            // reports itself opaque. Any other drawable type returns null.
            Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                    drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawable.draw(canvas);
            return bitmap;
        } else {
            return null;
        }
    }

    /**
     * reqWidth and reqHeight are not read, and aspect ratio is not kept. For example, 620x310
     * scales by 0.5 and 1.0 to 310x310. The source bitmap is not recycled.
     */
    public static Bitmap scaleBitmap(Bitmap bitMap, int reqWidth, int reqHeight) {
        int width = bitMap.getWidth();
        int height = bitMap.getHeight();

        // scale factors to a fixed 310 x 310 size
        float scaleWidth = (float) 310 / width;
        float scaleHeight = (float) 310 / height;

        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);

        return Bitmap.createBitmap(bitMap, 0, 0, width, height, matrix, true);
    }

    /**
     * Decodes a Base64 string into a Bitmap
     */
    public static Bitmap decodeBase64Bitmap(String image) {
        Bitmap bitmapImage = null;
        try {
            // Invalid Base64 or bytes that fail to decode both end in null.
            byte[] decodedString = Base64.decode(image, Base64.DEFAULT);
            bitmapImage = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return bitmapImage;
    }

    /**
     * Same steps as decodeRotatedSampled, kept public. For example, a 4000x3000 file tagged 90
     * degrees with a 1080x1920 request is swapped to 1920x1080. As a landscape image it gives
     * ceil(3000/1080) = 3, clamped to 2. It decodes to 2000x1500 and is rotated to 1500x2000.
     */
    public static Bitmap loadScaledBitmapFile(String picturePath, int requestedWidthPx, int requestedHeightPx) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inJustDecodeBounds = true;
        options.inInputShareable = true;
        options.inPurgeable = true;
        BitmapFactory.decodeFile(picturePath, options);
        int rotate = ImageUtils.getExifRotation(picturePath);
        if (rotate == 90 || rotate == 270) {
            int temp = requestedHeightPx;
            requestedHeightPx = requestedWidthPx;
            requestedWidthPx = temp;
        }
        options.inSampleSize = ImageUtils.calculateInSampleSize(options, requestedWidthPx, requestedHeightPx, false);
        options.inJustDecodeBounds = false;
        
        // A missing or undecodable file returns null here, before any rotation.
        Bitmap w = BitmapFactory.decodeFile(picturePath, options);
        if (w == null || w.isRecycled()) {
			return null;
		}

		Bitmap realBitmap = null;
		if (rotate == 0) {
			return w;
		} // no need to rotate;
		Matrix matrix = new Matrix();
		matrix.postRotate(rotate);
		realBitmap = Bitmap.createBitmap(w, 0, 0, w.getWidth(), w.getHeight(), matrix, true);
		
		// recycle bitmap.
		if (realBitmap != w) {
			w.recycle();
		}

		return realBitmap;
    }

    /**
     * Returns width over height: 4/3 when landscape is wanted, otherwise 3/4.
     */
    private static double getPreferredRatio(boolean landscapeWanted) {
        double ratio = 3d / 4d;
        if (landscapeWanted) {
            ratio = 4d / 3d;
        } else {
            ratio = 3d / 4d;
        }
        return ratio;
    }
}
