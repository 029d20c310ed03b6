package com.facebook.drawee.view.bigo.blur;

import android.net.Uri;

import com.facebook.cache.common.CacheKey;
import com.facebook.common.util.HashCodeUtil;

/**
 * Blur image cache key combines the bitmap resource and the filter parameters, so that each blur
 * configuration can be cached to avoid repeatedly calculating the blur effect.
 */
public class BigoBlurCacheKey implements CacheKey {
    private final BigoBlurSetting setting;
    private final Uri uri;

    public BigoBlurCacheKey(Uri uri, BigoBlurSetting setting) {
        this.setting = setting;
        this.uri = uri;
    }

    @Override
    public String toString() {
        return uri.toString() + setting.toString();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }

        if (!BigoBlurCacheKey.class.isInstance(other)) {
            return false;
        }

        final BigoBlurCacheKey otherKey = (BigoBlurCacheKey) other;
        // Both the source address and the blur parameters must match, so one image blurred two
        // ways caches as two entries.
        return otherKey.uri.equals(uri) && otherKey.setting.equals(setting);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, keeping equal keys in the same bucket.
        return HashCodeUtil.hashCode(uri, setting);
    }

    @Override
    public final boolean containsUri(Uri uri) {
        // Substring match on the string forms, so a key also matches any uri whose text is
        // contained in its own.
        return this.uri.toString().contains(uri.toString());
    }

    @Override
    public final String getUriString() {
        return uri.toString();
    }
}
