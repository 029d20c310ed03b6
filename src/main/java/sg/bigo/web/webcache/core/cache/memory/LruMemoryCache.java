/*
 * Stores byte arrays under string keys within a byte budget, evicting the least recently used
 * entries. The access-ordered LinkedHashMap iterates the least recently used entry first, so put
 * evicts from the front. currentSize tracks the summed array lengths of the stored entries.
 */
package sg.bigo.web.webcache.core.cache.memory;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 以字符串依据进行索引, 以字节数据进行存储. 采用LRU算法
 *
 * @see MemoryCache
 */
public final class LruMemoryCache implements MemoryCache {
    /**
     * Eviction continues until the total plus the incoming size is below 90% of maxSize. This
     * leaves headroom so that not every put triggers eviction.
     */
    private static final float TRIM_RATIO = 0.9f;
    private final int maxSize;
    private long currentSize = 0;
    private Map<String, LruEntry> entries;

    public LruMemoryCache(int maxSize) {
        this.maxSize = maxSize;
        // The third argument, true, selects access order, so get and put move an entry to the end.
        entries = new LinkedHashMap<>(16, 0.75f, true);
    }

    @Override
    public synchronized void put(String key, final CacheValue value) {
        int size = value.data.length;

        // Example with maxSize 2097152: at 1900000 bytes, a 300000-byte put evicts entries until
        // the total drops below 1587436.8 (1887436.8 minus 300000). A value larger than maxSize
        // empties the cache and is still stored.
        if (currentSize + size >= maxSize) {
            Iterator<Map.Entry<String, LruEntry>> i = entries.entrySet().iterator();          // least recently accessed item will be the first one iterated
            while (i.hasNext()) {
                Map.Entry<String, LruEntry> entry = i.next();
                LruEntry wr = entry.getValue();
                currentSize -= wr.data.length;
                i.remove();

                if (currentSize + size < maxSize * TRIM_RATIO) {
                    break;
                }
            }
        }

        LruEntry newValue = new LruEntry(key, value);

        // If eviction already removed the same key, the entry counts as new, so currentSize still
        // equals the summed lengths.
        if (!entries.containsKey(key)) {
            currentSize += newValue.data.length;
        } else {
            LruEntry previous = entries.get(key);
            currentSize += newValue.data.length - previous.data.length;
        }

        entries.put(key, newValue);
    }

    private void ensureCapacity(int size) {
        if (currentSize + size < maxSize) {
            return;
        }

        Iterator<Map.Entry<String, LruEntry>> i = entries.entrySet().iterator();          // least recently accessed item will be the first one iterated
        while (i.hasNext()) {
            Map.Entry<String, LruEntry> entry = i.next();
            LruEntry wr = entry.getValue();
            currentSize -= wr.data.length;
            i.remove();

            if (currentSize + size < maxSize * TRIM_RATIO) {
                break;
            }
        }
    }

    @Override
    public synchronized CacheValue get(String key) {
        LruEntry lruEntry = entries.get(key);
        if (lruEntry == null) {
            return null;
        }

        // The wrapper is new, but it shares the stored array.
        CacheValue result = new CacheValue();
        result.data = lruEntry.data;
        return result;
    }


    @Override
    public synchronized void remove(String key) {
        LruEntry removedValue = entries.get(key);
        if (removedValue != null) {
            currentSize -= removedValue.data.length;
            entries.remove(key);
        }
    }

    @Override
    public synchronized void clear() {
        entries.clear();
        currentSize = 0;
    }

    static final class LruEntry {
        public String key;
        public byte[] data;

        public LruEntry(String key, final CacheValue value) {
            this.key = key;
            this.data = value.data;
        }
    }
}
