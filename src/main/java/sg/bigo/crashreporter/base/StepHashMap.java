package sg.bigo.crashreporter.base;

import java.util.HashMap;
import java.util.Map;

/**
 * HashMap that counts the puts made into it, so a report can tell how far the collection of its
 * fields got (for example when collecting stopped at a timeout).
 */
public class StepHashMap<K, V> extends HashMap<K, V> {

    private int mSteps = 0;

    public StepHashMap() {
        super();
    }

    public StepHashMap(Map<? extends K, ? extends V> map) {
        super(map);
    }

    @Override
    public V put(K key, V value) {
        mSteps++;
        return super.put(key, value);
    }

    /**
     * Number of put calls made since the map was created (copying a map in the constructor does
     * not count).
     */
    public int getSteps() {
        return mSteps;
    }
}
