/*
 * Process-wide holder for image processing state: the bitmaps being worked on, display area sizes,
 * a transform matrix and rotation flags. Callers reach it through getInstance, which creates the
 * single instance lazily. They read or write the public ProcessConfig directly or through the
 * accessors. Sizes derive from the screen width and RATIO, giving a 3:4 width-to-height portrait
 * area. release drops both the config and the instance, so the next getInstance builds a fresh
 * one.
 */
package com.drarario.daily.logic.interaction;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.drarario.daily.util.Logger;
import com.drarario.daily.util.ScreenUtil;

/**
 * 图片处理配置的单例
 */
public class ImageProcessor {
    
    public static final String LOG_TAG = ImageProcessor.class.getSimpleName();
    
    public static final int ENABLE_IMAGE = -1;
    
    private static volatile ImageProcessor instance = null;

    static private final float RATIO = 0.75f;

    private ReleaseListener releaseListener;

    public static interface ReleaseListener {
        public void onRelease();
    };
    
    /**
     * Double-checked locking: instance is volatile, so a thread that sees it non-null also sees a
     * fully built object, and the lock is taken only while it is still null.
     */
    public static ImageProcessor getInstance() {
        if (instance == null) {
            synchronized (ImageProcessor.class) {
                if (instance == null) {
                    instance = new ImageProcessor();
                }
            }
        }
        return instance;
    }
    
    /* 配置 */
    public ProcessConfig config = new ProcessConfig();
    
    public final class ProcessConfig {
        // 当前操作的图片, in
        public Bitmap bitmap;
        public Bitmap sourceBitmap;
        public Bitmap scaledBitmap;
        
        /**
         * The width is read from the screen once, when the config is created. The area height
         * below is width / RATIO, so 1080 gives 1440, and it does not follow the landscape flag.
         */
        public int processorWidth = ScreenUtil.getScreenWidth();
        
        /**
         * 当前处理器显示区域宽w & 高h
         */
        public int processorAreaWidth = processorWidth; // w
                                                        // value
        public int processorAreaHeight = (int) (processorAreaWidth * (1 / RATIO));// h
                                                                                    // value
                                                                                    
        /**
         * 当前处理器显示区整体封面块w & h
         */
        public int extraBottomWidth = processorAreaWidth;
        /**
         * Stays 0 until setExtraBottomHeight is called.
         */
        public int extraBottomHeight;
        // 外框宽高比
        public boolean landscape = false;
        
        public Bitmap maskBitmap;
        // placeholder bitmap
        public Bitmap placeholderBitmap;

        public Matrix matrix;
        
        public boolean rotated = false;

        /**
         * rotation starts at ENABLE_IMAGE, and reset returns it there.
         */
        public int rotation = ENABLE_IMAGE;
        
        private ProcessConfig() {
        }
        
        /**
         * Drops every bitmap and the matrix reference and clears the rotated flag; the sizes and
         * the landscape flag are kept.
         */
        private void reset() {
            rotation = ENABLE_IMAGE;
            
            clearRotated("onReset", false);
            
            sourceBitmap = null;
            scaledBitmap = null;
            bitmap = null;
            maskBitmap = null;
            placeholderBitmap = null;
            matrix = null;
        }
        
        @Override
        public final String toString() {
            return "ImageProcessConfig [processorWidth=" + processorWidth + ", processorAreaWidth="
                    + processorAreaWidth + ", processorAreaHeight=" + processorAreaHeight
                    + ", extraBottomWidth=" + extraBottomWidth + ", extraBottomHeight="
                    + extraBottomHeight + "]";
        }
    }
    
    public final void setBitmap(Bitmap bitmap) {
        this.config.bitmap = bitmap;
    }
    
    public final Bitmap getBitmap() {
        return this.config.bitmap;
    }
    
    private boolean hasMask() {
        return this.config.maskBitmap != null;
    }

    private void clearLandscape(String tag, boolean isLandscape) {
        Logger.debug(LOG_TAG, "setIsLandscapeConfig -> " + tag + ", false");
        this.config.landscape = false;
    }
    
    private boolean isLandscape() {
        return this.config.landscape;
    }

    /**
     * Whatever arguments are passed, rotated ends up false; the tag only labels the log line.
     */
    public final void clearRotated(String tag, boolean rotated) {
        Logger.debug(LOG_TAG, "setRotated -> " + tag + ", " + false);
        this.config.rotated = false;
    }

    public final void setExtraBottomHeight(int extraBottomHeight) {
        Logger.debug(LOG_TAG, "setExtraBottomHeight -> " + extraBottomHeight);
        this.config.extraBottomHeight = extraBottomHeight;
    }
    
    private int getExtraBottomHeight() {
        return this.config.extraBottomHeight;
    }

    private int getExtraBottomWidth() {
        return this.config.extraBottomWidth;
    }
    
    public final int getProcessorWidth() {
        return this.config.processorWidth;
    }
    
    public final int getProcessorHeight() {
        final int w = this.config.processorWidth;
        // Landscape gives width * RATIO and portrait width / RATIO: for a width of 1080 that is
        // 810 or 1440. Unlike processorAreaHeight, this is recomputed on each call, so it follows
        // the current landscape flag.
        final int h = (int) (this.config.landscape ? w * RATIO : w / RATIO);
        Logger.debug(LOG_TAG, "getProcessorHeight return w*h = " + w + "*" + h);
        return h;
    }
    
    public final int getProcessorAreaHeight() {
        return this.config.processorAreaHeight;
    }

    public final Matrix getMatrix() {
        return this.config.matrix;
    }
    
    public final void setMatrix(Matrix matrix) {
        this.config.matrix = matrix;
    }
    
    private void setReleaseListener(ReleaseListener listener) {
        this.releaseListener = listener;
    }
        
    /**
     * After this runs, config is null on this object, so callers must get a new object from
     * getInstance instead of going on with the old one.
     */
    private void release() {
        this.clearLandscape("ImageProcessorConfig.onRelease", false);
        if (this.config != null) {
            this.config = null;
        }
        if (instance != null) {
            instance = null;
        }
    }

    private ImageProcessor() {
    }
    
    private void doNothing() {
        
    }
    
}
