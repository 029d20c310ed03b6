/*
 * Checks a list capped at three that grows at its front. Single adds evict from the tail, and a
 * batch add evicts just enough old entries to fit. A batch larger than the cap, or a null element,
 * leaves the list unchanged.
 */
package com.yy.huanju.utils.collections;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LimitSizeLinkedListTest {
    @Test
    public void keepsTheNewestWithinTheLimit() {
        LimitSizeLinkedList<String> list = new LimitSizeLinkedList<>(3);
        list.addFirst("a");
        list.addFirst("b");
        list.addFirst("c");
        list.addFirst("d");                               // evicts the oldest
        assertEquals(Arrays.asList("d", "c", "b"), list);

        // Two new items plus the three held is two over the cap, so c and b go from the tail.
        list.addFirst(Arrays.asList("x", "y"));           // keeps only d
        assertEquals(Arrays.asList("x", "y", "d"), list);

        list.addFirst(Arrays.asList("1", "2", "3", "4")); // bigger than the limit: refused whole
        list.addFirst((String) null);
        assertEquals(Arrays.asList("x", "y", "d"), list);
    }
}
