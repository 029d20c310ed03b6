/*
 * Pair of strings with getters over the platform Pair's public first and second fields.
 */
package sg.bigo.apm.log;

import android.util.Pair;

public final class StringPair extends Pair<String, String> {

    private StringPair(String first, String second) {
        super(first, second);
    }

    public String getFirst() {
        return first;
    }

    public String getSecond() {
        return second;
    }
}
