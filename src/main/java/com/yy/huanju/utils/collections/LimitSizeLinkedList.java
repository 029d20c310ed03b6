/*
 * A LinkedList whose two addFirst overloads keep the size at or below mMaxSize by dropping items
 * from the tail before inserting at the head. Other inherited add methods are not overridden and
 * do not check the limit. A maximum of zero or less means Integer.MAX_VALUE, in effect no limit.
 */
package com.yy.huanju.utils.collections;

import com.yy.huanju.util.Log;

import java.util.Collection;
import java.util.LinkedList;

/**
 * A list  which can ensure that the size not over than max size.
 *
 * <p>Use {@link #addFirst(Object)}, {@link #addFirst(Collection)} to ensure size safe.
 */
public class LimitSizeLinkedList<E> extends LinkedList<E> {
    private static final String TAG = "LimitSizeLinkedList";
    private int mMaxSize;

    public LimitSizeLinkedList(int maxSize) {
        if (maxSize <= 0) {
            maxSize = Integer.MAX_VALUE;
        }
        mMaxSize = maxSize;
    }

    @Override
    public void addFirst(E e) {
        if (e == null) {
            Log.e(TAG, "addFirst, item null!");
            return;
        }
        // One item out for one item in: with max 3 and [a,b,c], addFirst(d) gives [d,a,b].
        if (size() >= mMaxSize) {
            removeLast();
        }
        super.addFirst(e);
    }

    public void addFirst(Collection<? extends E> collection) {
        // Null and empty collections are both logged and ignored.
        if (collection == null || collection.size() <= 0) {
            Log.e(TAG, "addFirst, collection null!");
            return;
        }
        if (collection.size() > mMaxSize) {
            Log.e(TAG, "addFirst, collection too big!");
            return;
        }
        // Keeps the first mMaxSize - n items: max 5, size 4, adding 3 gives removeStartIndex 2,
        // removeRange(2,4) leaves 2 items, and the 3 new ones bring it to 5.
        if (size() + collection.size() > mMaxSize) {
            int removeStartIndex = mMaxSize - collection.size();
            if (removeStartIndex < 0 || removeStartIndex > size()) {
                Log.e(TAG, "addFirst, removeStartIndex abnormal, index=" + removeStartIndex);
                return;
            }
            removeRange(removeStartIndex, size());
        }
        // The collection is inserted at the head in its own iteration order.
        super.addAll(0, collection);
    }
}
