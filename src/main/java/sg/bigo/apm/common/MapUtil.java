package sg.bigo.apm.common;

import java.util.HashMap;
import java.util.Map;

/**
 * map utils
 */
public final class MapUtil {

    /**
     * 用单个键值对创建一个map
     *
     * @param key key
     * @param value value
     * @return map
     */
    private static HashMap<String, String> singletonMap(final String key, final String value) {
        // The result is a mutable HashMap, so callers may add more entries.
        final HashMap<String, String> result = new HashMap<>();
        result.put(key, value);
        return result;
    }

    /**
     * mapToString
     *
     * @param map map
     * @return str
     */
    public static final String mapToString(Map<String,String> map) {
        // Output looks like "k1:v1,k2:v2," with a trailing comma. Order follows the map's
        // iteration order, and an empty map gives "".
        StringBuilder stringBuilder = new StringBuilder(128);
        for (String key : map.keySet()) {
            stringBuilder.append(key);
            stringBuilder.append(":");
            stringBuilder.append(map.get(key));
            stringBuilder.append(",");
        }
        return stringBuilder.toString();
    }

}
