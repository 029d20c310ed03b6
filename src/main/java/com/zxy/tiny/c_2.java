/*
 * Keeps one process-wide instance holding a debug flag and an Application, and builds
 * CompressEngine objects for image sources. a() creates that instance lazily with double-checked
 * locking on the volatile field c. Each builder returns a fresh engine; for non-file sources it
 * records a SourceType tag in the engine's field a and the raw source in field b, and the tag
 * tells the engine how to read b.
 */
package com.zxy.tiny;

import android.app.Application;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.zxy.tiny.common.TinyException;
import com.zxy.tiny.core.CompressEngine;
import com.zxy.tiny.core.h;
import com.zxy.tiny.core.p;

import java.io.File;
import java.io.InputStream;

public final class c_2 {

    public boolean b = false;
    public Application a;
    /**
     * volatile, so a thread that sees c non-null in the unlocked check also sees a fully built
     * object.
     */
    private volatile static c_2 c;

    private c_2() {
    }

    public static c_2 a() {
        if (null == c) {
            synchronized (c_2.class) {
                // The second check under the lock stops two threads that both passed the first
                // check from creating two instances.
                if (null == c) {
                    c = new c_2();
                }
            }
        }
        return c;
    }

    /**
     * Returns this so the setting can be chained after a().
     */
    public final c_2 a(boolean debug) {
        this.b = debug;
        return this;
    }

    @Deprecated
    public final void a(Application application) {
        if (null == application) {
            throw new TinyException.IllegalArgumentException("application can not be null!");
        }
        this.a = application;
    }

    public final boolean b() {
        return b;
    }

    /**
     * Returns the set application, falling back to the one held in the common package.
     */
    public final Application c() {
        // Falls back to com.zxy.tiny.common.a_2 only while a is null; a non-null result is cached,
        // a null one is looked up again next call.
        if (null == a) {
            a = null != com.zxy.tiny.common.a_2.a ? com.zxy.tiny.common.a_2.a : com.zxy.tiny.common.a_2.b();
        }
        return a;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so both become new File("").
     */
    private synchronized CompressEngine a(String path) {
        return new CompressEngine().a(TextUtils.isEmpty(path) ? new File("") : new File(path));
    }

    private synchronized CompressEngine a(String[] paths) {
        return new CompressEngine().a(p.a(paths));
    }

    public final synchronized CompressEngine a(File file) {
        return new CompressEngine().a(file);
    }

    private synchronized CompressEngine a(File[] files) {
        return new CompressEngine().a(files);
    }

    private synchronized CompressEngine a(Bitmap bitmap) {
        CompressEngine compressEngine = new CompressEngine();
        compressEngine.a = CompressEngine.SourceType.BITMAP;
        compressEngine.b = bitmap;
        return compressEngine;
    }

    private synchronized CompressEngine a(Bitmap[] bitmaps) {
        CompressEngine compressEngine = new CompressEngine();
        compressEngine.a = CompressEngine.SourceType.BITMAP_ARRAY;
        compressEngine.b = bitmaps;
        return compressEngine;
    }

    private synchronized CompressEngine a(Uri uri) {
        CompressEngine compressEngine = new CompressEngine();
        compressEngine.a = CompressEngine.SourceType.URI;
        compressEngine.b = uri;
        return compressEngine;
    }

    private synchronized CompressEngine a(Uri[] uris) {
        CompressEngine compressEngine = new CompressEngine();
        compressEngine.a = CompressEngine.SourceType.URI_ARRAY;
        compressEngine.b = uris;
        return compressEngine;
    }

    private synchronized CompressEngine a(byte[] bytes) {
        CompressEngine compressEngine = new CompressEngine();
        compressEngine.a = CompressEngine.SourceType.BYTE_ARRAY;
        compressEngine.b = bytes;
        return compressEngine;
    }

    private synchronized CompressEngine a(InputStream inputStream) {
        CompressEngine compressEngine = new CompressEngine();
        compressEngine.a = CompressEngine.SourceType.INPUT_STREAM;
        compressEngine.b = inputStream;
        return compressEngine;
    }

    /**
     * resId is boxed to an Integer when stored in b.
     */
    private synchronized CompressEngine a(int resId) {
        CompressEngine compressEngine = new CompressEngine();
        compressEngine.a = CompressEngine.SourceType.RES_ID;
        compressEngine.b = resId;
        return compressEngine;
    }

    private synchronized CompressEngine a(int resId[]) {
        CompressEngine compressEngine = new CompressEngine();
        compressEngine.a = CompressEngine.SourceType.RES_ID_ARRAY;
        compressEngine.b = resId;
        return compressEngine;
    }


    public static class b_2 {
        public Bitmap.Config b = h.b;
        public int c;
        public int d;
    }


    public static class c_3 extends b_2 {
        public int e = 76;
        public String h;
        public float g;
        public boolean f = false;
        public boolean i = false;

    }


    public static final class a_2 extends c_3 {
        public String[] a;
    }


    /**
     * Any exception from checking the p.c() file with p.a is reported as false instead of
     * propagating.
     */
    private synchronized boolean d() {
        File file = p.c();
        try {
            return p.a(file);
        } catch (Exception e) {
            return false;
        }
    }
}
