/*
 * Blurs a bitmap by first scaling it down and then running a box blur on the pixel array. The blur
 * makes a horizontal pass from the pixels into a temp buffer and a vertical pass from the temp
 * buffer back into the pixels, which averages a square window. It always works on a new mutable
 * ARGB_8888 bitmap, so the source is left untouched.
 */
package com.drarario.daily.util.blur;

import android.graphics.Bitmap;

/**
 * 图片模糊：先按比例缩小再做盒式模糊（水平、垂直各一遍），用于头图背景。
 */
public final class BitmapBlurUtils {

    private BitmapBlurUtils() {
    }

    /**
     * @param source 原图（不会被修改）
     * @param radius 模糊半径（像素，按缩小后的图计）
     * @param scale  缩小倍数，1 为不缩小
     * @return 新的模糊图；source 为 null 或已回收时返回 null
     */
    public static Bitmap blur(Bitmap source, int radius, int scale) {
        if (source == null || source.isRecycled()) {
            return null;
        }
        // Scale and each dimension are clamped to at least 1. For example, 100x80 at scale 4
        // becomes 25x20, and a 3 px wide source at scale 4 becomes 1 px wide.
        int factor = Math.max(1, scale);
        int width = Math.max(1, source.getWidth() / factor);
        int height = Math.max(1, source.getHeight() / factor);
        Bitmap bitmap = Bitmap.createScaledBitmap(source, width, height, true);
        // createScaledBitmap can hand back the source itself when no resizing is needed, as at
        // scale 1. The copy keeps later setPixels from touching the source.
        if (bitmap == source) {
            bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        } else if (bitmap.getConfig() != Bitmap.Config.ARGB_8888 || !bitmap.isMutable()) {
            Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            bitmap.recycle();
            bitmap = copy;
        }
        // With a radius below 1 the result is just the scaled, mutable copy.
        if (radius < 1) {
            return bitmap;
        }
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] temp = new int[pixels.length];
        // Each pass costs width times height times (2 * radius + 1) reads.
        boxBlurHorizontal(pixels, temp, width, height, radius);
        boxBlurVertical(temp, pixels, width, height, radius);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    private static void boxBlurHorizontal(int[] in, int[] out, int width, int height, int radius) {
        for (int y = 0; y < height; y++) {
            int row = y * width;
            for (int x = 0; x < width; x++) {
                int a = 0, r = 0, g = 0, b = 0, count = 0;
                // The window is cut at the edges rather than padded. At x = 0 with radius 2 it
                // spans 0..2, so count is 3 and not 5.
                int from = Math.max(0, x - radius);
                int to = Math.min(width - 1, x + radius);
                for (int i = from; i <= to; i++) {
                    int c = in[row + i];
                    a += (c >>> 24) & 0xff;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    count++;
                }
                // Each channel average stays within 0..255, so the shifts pack a valid ARGB int.
                // An alpha of 128 or more makes the int negative, which is the normal encoding.
                out[row + x] = ((a / count) << 24) | ((r / count) << 16) | ((g / count) << 8) | (b / count);
            }
        }
    }

    private static void boxBlurVertical(int[] in, int[] out, int width, int height, int radius) {
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                int a = 0, r = 0, g = 0, b = 0, count = 0;
                int from = Math.max(0, y - radius);
                int to = Math.min(height - 1, y + radius);
                for (int i = from; i <= to; i++) {
                    int c = in[i * width + x];
                    a += (c >>> 24) & 0xff;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    count++;
                }
                out[y * width + x] = ((a / count) << 24) | ((r / count) << 16) | ((g / count) << 8) | (b / count);
            }
        }
    }
}
