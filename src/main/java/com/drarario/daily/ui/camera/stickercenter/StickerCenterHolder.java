/*
 * Holds one lazily created instance behind a private constructor; getInstance uses double-checked
 * locking on the class, and the volatile field publishes the fully built object.
 */
package com.drarario.daily.ui.camera.stickercenter;

public class StickerCenterHolder {
    private static final String TAG = StickerCenterHolder.class.getSimpleName();

    private static volatile StickerCenterHolder instance = null;

    private static StickerCenterHolder getInstance() {
        if (instance == null) {
            synchronized (StickerCenterHolder.class) {
                if (instance == null) {
                    instance = new StickerCenterHolder();
                }
            }
        }
        return instance;
    }

    private StickerCenterHolder() {
    }

}
