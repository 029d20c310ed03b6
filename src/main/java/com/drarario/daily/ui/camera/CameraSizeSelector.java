/*
 * Preview and picture sizes both go through chooseSize with the same rule, so the two public
 * methods differ only in name. The single instance is created lazily with double-checked locking
 * on a volatile field. Within one loop, chooseSize tracks the best candidate under maxEdge and, as
 * a fallback, the size with the smallest long edge.
 */
package com.drarario.daily.ui.camera;

import android.hardware.Camera;

import java.util.List;

/**
 * 从相机支持的尺寸里挑预览尺寸和拍照尺寸：长边不超过 maxEdge，宽高比（长边/短边）最接近 ratio，
 * 比例一样接近时取面积大的。没有长边不超过 maxEdge 的尺寸时取长边最小的那个。
 */
final class CameraSizeSelector {

    private static final String TAG = "CameraSizeSelector";
    /** 比例差在这个范围内算同一比例 */
    private static final float RATIO_TOLERANCE = 0.05f;

    /**
     * volatile lets the unlocked first check in getInstance see a fully built instance.
     */
    private static volatile CameraSizeSelector instance;

    private CameraSizeSelector() {
    }

    static CameraSizeSelector getInstance() {
        if (instance == null) {
            synchronized (CameraSizeSelector.class) {
                if (instance == null) {
                    instance = new CameraSizeSelector();
                }
            }
        }
        return instance;
    }

    Camera.Size choosePreviewSize(List<Camera.Size> sizes, int maxEdge, float ratio) {
        return chooseSize(sizes, maxEdge, ratio);
    }

    Camera.Size choosePictureSize(List<Camera.Size> sizes, int maxEdge, float ratio) {
        return chooseSize(sizes, maxEdge, ratio);
    }

    private static Camera.Size chooseSize(List<Camera.Size> sizes, int maxEdge, float ratio) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        Camera.Size best = null;
        float bestDiff = Float.MAX_VALUE;
        Camera.Size smallest = null;
        for (Camera.Size size : sizes) {
            int longEdge = Math.max(size.width, size.height);
            int shortEdge = Math.min(size.width, size.height);
            // Skips sizes with a zero or negative edge, which keeps them out of both best and the
            // fallback.
            if (shortEdge <= 0) {
                continue;
            }
            // Updated before the maxEdge filter, so the fallback is picked from all sizes with
            // positive edges.
            if (smallest == null || longEdge < Math.max(smallest.width, smallest.height)) {
                smallest = size;
            }
            if (longEdge > maxEdge) {
                continue;
            }
            // Example: with maxEdge 1920 and ratio 1.78, the 1280x720 and 1920x1080 sizes both
            // have a diff of about 0, and 2560x1440 is over the limit.
            float diff = Math.abs((float) longEdge / shortEdge - ratio);
            if (best == null) {
                best = size;
                bestDiff = diff;
                continue;
            }
            // Diffs within 0.05 of the current best count as a tie, and the larger area wins, so
            // in that example 1920x1080 beats 1280x720.
            boolean sameRatio = Math.abs(diff - bestDiff) <= RATIO_TOLERANCE;
            if (sameRatio) {
                if (size.width * size.height > best.width * best.height) {
                    best = size;
                    bestDiff = Math.min(diff, bestDiff);
                }
            } else if (diff < bestDiff) {
                best = size;
                bestDiff = diff;
            }
        }
        // Returns null only when the list is empty or no size has a positive short edge.
        return best != null ? best : smallest;
    }
}
