package com.yy.huanju.commonModel;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.yy.huanju.MyApplication;
import com.yy.huanju.util.Log;
import com.yy.huanju.util.StorageManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 图片解码、缩放、压缩与保存。
 */
public class BitmapUtil {

    private static final String TAG = "BitmapUtil";

    /** 压缩上传图片时长边不超过的像素数 */
    private static final int COMPRESS_MAX_SIDE = 1280;
    private static final int COMPRESS_QUALITY = 80;

    /**
     * Android Q 起且应用 targetSdk >= 29 时，content:// 形式的媒体库地址不能当文件路径读。
     */
    public static boolean isMediaStoreAndTargetSdk10(String uri) {
        if (uri == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return false;
        }
        Context context = MyApplication.getContext();
        if (context != null && context.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.Q) {
            return false;
        }
        return uri.startsWith(ContentResolver.SCHEME_CONTENT + "://");
    }

    /**
     * 把 uri 的内容复制到缓存目录 image/ 下的临时文件，返回文件路径；失败返回 null。
     */
    public static String copyToTempPhotoFile(Uri uri) {
        Context context = MyApplication.getContext();
        if (context == null || uri == null) {
            return null;
        }
        File dir = new File(StorageManager.getCacheDirectory(context), StorageManager.PICTURE_DIR);
        StorageManager.makeDir(dir);
        File dest = new File(dir, StorageManager.genUploadFileName(StorageManager.PICTURE_SUFFIX));
        InputStream is = null;
        OutputStream os = null;
        try {
            is = context.getContentResolver().openInputStream(uri);
            if (is == null) {
                return null;
            }
            os = new FileOutputStream(dest);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = is.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }
            os.flush();
            return dest.getAbsolutePath();
        } catch (IOException | SecurityException e) {
            Log.e(TAG, "copyToTempPhotoFile failed: " + uri, e);
            return null;
        } finally {
            closeQuietly(is);
            closeQuietly(os);
        }
    }

    /**
     * 解码图片并缩放到不超过 maxWidth x maxHeight（保持比例）。
     */
    public static Bitmap scaleWithin(String path, int maxWidth, int maxHeight) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        if (opts.outWidth <= 0 || opts.outHeight <= 0) {
            return null;
        }
        opts.inSampleSize = calculateInSampleSize(opts.outWidth, opts.outHeight, maxWidth, maxHeight);
        opts.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
        if (bitmap == null) {
            return null;
        }
        float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        if (scale >= 1.0f) {
            return bitmap;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                Math.max(1, (int) (bitmap.getHeight() * scale)), true);
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }

    /**
     * 解码并按宽度 width 等比缩放，再切成圆角半径为 radius 像素的图。
     */
    public static Bitmap scaleByWidthAndGetRoundedCornor(String path, int width, int radius) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        if (opts.outWidth <= 0 || opts.outHeight <= 0 || width <= 0) {
            return null;
        }
        int height = Math.max(1, opts.outHeight * width / opts.outWidth);
        opts.inSampleSize = calculateInSampleSize(opts.outWidth, opts.outHeight, width, height);
        opts.inJustDecodeBounds = false;
        Bitmap src = BitmapFactory.decodeFile(path, opts);
        if (src == null) {
            return null;
        }
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        RectF dst = new RectF(0, 0, width, height);
        canvas.drawRoundRect(dst, radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(src, new Rect(0, 0, src.getWidth(), src.getHeight()), dst, paint);
        src.recycle();
        return output;
    }

    /**
     * 把图片插入系统相册，返回相册中的 uri 字符串；失败返回 null。
     */
    public static String saveImageToAlbum(Context context, String srcPath, String name) {
        try {
            return MediaStore.Images.Media.insertImage(context.getContentResolver(), srcPath, name, name);
        } catch (FileNotFoundException e) {
            Log.e(TAG, "saveImageToAlbum: file not found " + srcPath, e);
        } catch (Exception e) {
            Log.e(TAG, "saveImageToAlbum failed", e);
        }
        return null;
    }

    /**
     * 取下 ImageView 上的位图并回收。
     */
    public static void recycleBitmap(ImageView imageView) {
        if (imageView == null) {
            return;
        }
        Drawable drawable = imageView.getDrawable();
        imageView.setImageDrawable(null);
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    /**
     * 压缩图片文件：长边限制在 1280 像素内，JPEG 80 质量写到 dest。
     */
    public static boolean compressImage(String srcPath, File dest) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, opts);
        if (opts.outWidth <= 0 || opts.outHeight <= 0) {
            return false;
        }
        opts.inSampleSize = calculateInSampleSize(opts.outWidth, opts.outHeight, COMPRESS_MAX_SIDE, COMPRESS_MAX_SIDE);
        opts.inJustDecodeBounds = false;
        return writeCompressed(BitmapFactory.decodeFile(srcPath, opts), dest);
    }

    public static boolean compressImage(InputStream is, File dest) {
        return writeCompressed(BitmapFactory.decodeStream(is), dest);
    }

    private static boolean writeCompressed(Bitmap bitmap, File dest) {
        if (bitmap == null) {
            return false;
        }
        int maxSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (maxSide > COMPRESS_MAX_SIDE) {
            float scale = (float) COMPRESS_MAX_SIDE / maxSide;
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                    Math.max(1, (int) (bitmap.getHeight() * scale)), true);
            if (scaled != bitmap) {
                bitmap.recycle();
                bitmap = scaled;
            }
        }
        OutputStream os = null;
        try {
            os = new FileOutputStream(dest);
            boolean ok = bitmap.compress(Bitmap.CompressFormat.JPEG, COMPRESS_QUALITY, os);
            os.flush();
            return ok;
        } catch (IOException e) {
            Log.e(TAG, "compressImage write failed: " + dest, e);
            return false;
        } finally {
            closeQuietly(os);
            bitmap.recycle();
        }
    }

    private static int calculateInSampleSize(int width, int height, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        if (reqWidth <= 0 || reqHeight <= 0) {
            return inSampleSize;
        }
        while (width / (inSampleSize * 2) >= reqWidth && height / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
