package com.facebook.drawee.backends.pipeline.info.bigo;

/**
 * A listener registered on {@link ImageWatchDog} through {@link ImageWatchDog#addListener}.
 */
public interface ImageWatchDogListener {

    /**
     * Implementations are added through ImageWatchDog.addListener, which ignores null.
     */
    void onReset();
}
