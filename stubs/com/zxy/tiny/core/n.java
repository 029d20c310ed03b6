// Stand-in for Tiny (zxy image compression) (minified core.n = file compressor): scales and JPEG-compresses a file in the background.
package com.zxy.tiny.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zxy.tiny.c_2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class n {
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public CompressEngine.SourceType a;
    public Object b;
    public c_2.c_3 c;

    /** Compresses the source; the result goes to the callback (a com.zxy.tiny.b.g) on the main thread. */
    public void a(final com.zxy.tiny.b.c_2 callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                String out = null;
                Throwable error = null;
                try {
                    out = compress();
                } catch (Throwable t) {
                    error = t;
                }
                final String outPath = out;
                final Throwable failure = error;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback instanceof com.zxy.tiny.b.g) {
                            ((com.zxy.tiny.b.g) callback).a(failure == null && outPath != null, outPath, failure);
                        }
                    }
                });
            }
        });
    }

    private String compress() throws IOException {
        // This stub accepts only a single File source and fails every other source type, while the
        // Tiny library's file compression also takes sources such as bitmaps, URIs, byte arrays,
        // streams and resource ids.
        if (a != CompressEngine.SourceType.FILE || !(b instanceof File)) {
            throw new IllegalArgumentException("unsupported source: " + a);
        }
        File src = (File) b;
        c_2.c_3 options = c != null ? c : new c_2.c_3();
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(src.getAbsolutePath(), bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("cannot decode " + src);
        }
        float scale = 1f;
        boolean keep = options.f && (options.c <= 0 || bounds.outWidth <= options.c)
                && (options.d <= 0 || bounds.outHeight <= options.d);
        if (!keep) {
            if (options.c > 0 && bounds.outWidth > options.c) {
                scale = Math.min(scale, options.c / (float) bounds.outWidth);
            }
            if (options.d > 0 && bounds.outHeight > options.d) {
                scale = Math.min(scale, options.d / (float) bounds.outHeight);
            }
        }
        BitmapFactory.Options decode = new BitmapFactory.Options();
        decode.inPreferredConfig = h.a(options.b);
        int sample = 1;
        while (bounds.outWidth / (sample * 2) >= bounds.outWidth * scale && bounds.outHeight / (sample * 2) >= bounds.outHeight * scale) {
            sample *= 2;
        }
        decode.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(src.getAbsolutePath(), decode);
        if (bitmap == null) {
            throw new IOException("cannot decode " + src);
        }
        int targetW = Math.max(1, Math.round(bounds.outWidth * scale));
        int targetH = Math.max(1, Math.round(bounds.outHeight * scale));
        if (bitmap.getWidth() != targetW || bitmap.getHeight() != targetH) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, targetW, targetH, true);
            if (scaled != bitmap) {
                bitmap.recycle();
                bitmap = scaled;
            }
        }
        int quality = options.e > 0 && options.e <= 100 ? options.e : 76;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        long maxBytes = options.g > 0 ? (long) (options.g * 1024) : Long.MAX_VALUE;
        while (bytes.size() > maxBytes && quality > 10) {
            quality -= 6;
            bytes.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        }
        bitmap.recycle();
        File outFile = !TextUtils.isEmpty(options.h) ? new File(options.h) : p.newOutputFile();
        if (outFile.getParentFile() != null) {
            p.a(outFile.getParentFile());
        }
        FileOutputStream fos = new FileOutputStream(outFile);
        try {
            bytes.writeTo(fos);
        } finally {
            fos.close();
        }
        if (options.i && !outFile.equals(src)) {
            // overrideSource: the compressed bytes replace the original file
            FileOutputStream over = new FileOutputStream(src);
            try {
                bytes.writeTo(over);
            } finally {
                over.close();
            }
            outFile.delete();
            return src.getAbsolutePath();
        }
        return outFile.getAbsolutePath();
    }
}
