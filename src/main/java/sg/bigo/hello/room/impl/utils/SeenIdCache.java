/*
 * Process-wide duplicate filter: for each int key it keeps up to the 50 latest distinct ids in
 * arrival order and reports whether an id is already among them. isDuplicate and clear both lock
 * on idLists, and getInstance creates the single instance lazily.
 */
package sg.bigo.hello.room.impl.utils;

import android.util.SparseArray;

import java.util.ArrayList;

// Remembers the most recent ids seen per key so repeated ones can be detected.
public class SeenIdCache {
    private static final int MAX_IDS_PER_KEY = 50;
    /**
     * volatile lets the double-checked creation in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile SeenIdCache instance;
    public final SparseArray<ArrayList<Integer>> idLists = new SparseArray<>();

    private SeenIdCache() {
    }

    public static SeenIdCache getInstance() {
        if (instance == null) {
            synchronized (SeenIdCache.class) {
                if (instance == null) {
                    instance = new SeenIdCache();
                }
            }
        }
        return instance;
    }

    public final void clear() {
        synchronized (this.idLists) {
            this.idLists.clear();
        }
    }

    public final boolean isDuplicate(int id, int seenId) {
        boolean duplicate = false;
        // A key or id of 0 is never recorded and always returns false.
        if (!(id == 0 || seenId == 0)) {
            synchronized (this.idLists) {
                ArrayList<Integer> ids = this.idLists.get(id);
                if (ids == null) {
                    ArrayList<Integer> newIds = new ArrayList<>();
                    newIds.add(seenId);
                    this.idLists.put(id, newIds);
                } else if (ids.contains(seenId)) {
                    duplicate = true;
                } else {
                    // Once 50 ids are held, the oldest is dropped before the new one is added.
                    // Example: after ids 1 to 50, adding 51 evicts 1, so a later 1 counts as new.
                    if (ids.size() >= 50) {
                        // remove(int) removes the element at index 0, not the Integer value 0.
                        ids.remove(0);
                    }
                    ids.add(seenId);
                }
            }
        }
        return duplicate;
    }
}
