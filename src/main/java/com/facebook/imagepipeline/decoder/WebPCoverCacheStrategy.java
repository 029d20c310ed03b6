/*
 * Declares the single no-argument callback type that the cover parser keeps as its strategy.
 */
package com.facebook.imagepipeline.decoder;

public interface WebPCoverCacheStrategy {
    void a();
}
