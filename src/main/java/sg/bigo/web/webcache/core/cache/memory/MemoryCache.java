/*
 * An in-memory byte cache keyed by strings, with CacheValue wrapping the bytes.
 */
package sg.bigo.web.webcache.core.cache.memory;

public interface MemoryCache {
    CacheValue get(String key);

    void put(String key, final CacheValue data);

    void remove(String key);

    void clear();

    final class CacheValue {
        public byte[] data;
    }
}
