/*
 * Plain mutable holder for one cached resource: its raw bytes, MIME type and file path, reachable
 * through public fields or the matching getters and setters.
 */
package sg.bigo.web.webcache.core.cache.model;

public final class CacheContent {
    /**
     * setContent stores the reference it is given, so this object and the caller share the same
     * array.
     */
    public byte[] content;
    public String mime;
    public String path;

    public final byte[] getContent() {
        return this.content;
    }

    public final void setContent(byte[] content) {
        this.content = content;
    }

    public final String getMime() {
        return this.mime;
    }

    public final void setMime(String mime) {
        this.mime = mime;
    }

    public final String getPath() {
        return this.path;
    }

    public final void setPath(String path) {
        this.path = path;
    }
}
