/*
 * Implements the cover cache strategy callback as an empty method.
 */
package com.facebook.imagepipeline.decoder;

public class DefaultWebPCoverStrategy implements WebPCoverCacheStrategy {
    @Override
    public final void a() {
    }
}
