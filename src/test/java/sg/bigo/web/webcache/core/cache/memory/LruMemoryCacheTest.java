package sg.bigo.web.webcache.core.cache.memory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class LruMemoryCacheTest {
    @Test
    public void evictsLeastRecentlyUsedByByteSize() {
        LruMemoryCache cache = new LruMemoryCache(100);
        cache.put("a", value(40));
        cache.put("b", value(40));
        assertNotNull(cache.get("a"));          // a is now the most recent
        cache.put("c", value(30));              // 110 >= 100: drops b, 70 is under 90
        assertNull(cache.get("b"));
        assertEquals(40, cache.get("a").data.length);

        cache.put("a", value(10));              // replacing counts only the difference: 40 held
        cache.put("d", value(55));              // 95, still under the limit
        cache.put("e", value(10));              // 105: drops the oldest, c, and stops at 65
        assertNull(cache.get("c"));
        assertEquals(10, cache.get("a").data.length);
        assertNotNull(cache.get("d"));
        assertNotNull(cache.get("e"));

        cache.remove("d");                      // 20 held: 55 more fits without eviction
        cache.put("f", value(55));
        assertNotNull(cache.get("a"));
        assertNotNull(cache.get("e"));
        cache.clear();
        assertNull(cache.get("f"));
    }

    private static MemoryCache.CacheValue value(int size) {
        MemoryCache.CacheValue v = new MemoryCache.CacheValue();
        v.data = new byte[size];
        return v;
    }
}
