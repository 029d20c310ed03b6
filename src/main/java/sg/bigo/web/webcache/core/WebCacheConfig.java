/*
 * Holds the list of config-file URLs that CacheLoadConfigTask walks, plus a version number. The
 * nested Builder copies its version and its list reference into a fresh instance in build.
 */
package sg.bigo.web.webcache.core;

import java.util.List;

public final class WebCacheConfig {
    int version;
    public List<String> urls;

    private WebCacheConfig() {
    }

    private int getVersion() {
        return version;
    }

    public final List<String> getUrls() {
        return urls;
    }

    private static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private int version;
        private List<String> urls;

        private Builder() {
        }

        private Builder setVersion(int version) {
            this.version = version;
            return this;
        }

        private Builder setUrls(List<String> urls) {
            this.urls = urls;
            return this;
        }

        private WebCacheConfig build() {
            WebCacheConfig config = new WebCacheConfig();
            config.version = version;
            // The list reference is shared, not copied, so later changes to the builder's list
            // show up in the built config.
            config.urls = urls;
            return config;
        }
    }
}
