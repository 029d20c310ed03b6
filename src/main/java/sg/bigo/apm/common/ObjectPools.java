/*
 * Fixed-capacity object pools that recycle instances instead of allocating new ones. SimplePool
 * keeps released objects in an array used as a stack, so acquire hands back the most recently
 * released instance. SynchronizedPool wraps both operations in one private lock so the pool can be
 * shared across threads. Callers must treat a null from acquire as an empty pool and create their
 * own instance.
 */
package sg.bigo.apm.common;

import android.util.Log;

public final class ObjectPools {

    private static final String TAG = "Pools";

    private ObjectPools() {
        /* do nothing */
    }

    public interface Pool<T> {

        T acquire();

        boolean release(T instance);
    }

    public final static class SynchronizedPool<T> extends SimplePool<T> {
        private final Object lock = new Object();

        public SynchronizedPool(int maxPoolSize) {
            super(maxPoolSize);
        }

        @Override
        public final T acquire() {
            synchronized (lock) {
                return super.acquire();
            }
        }

        @Override
        public final boolean release(T element) {
            synchronized (lock) {
                return super.release(element);
            }
        }
    }

    public static class SimplePool<T> implements Pool<T> {
        /**
         * Slots 0 to size-1 hold pooled instances; slots at size and above are null.
         */
        private final Object[] pool;

        private int size;

        public SimplePool(int maxPoolSize) {
            if (maxPoolSize <= 0) {
                throw new IllegalArgumentException("The max pool size must be > 0");
            }
            pool = new Object[maxPoolSize];
        }

        @Override
        @SuppressWarnings("unchecked")
        public T acquire() {
            if (size > 0) {
                final int lastPooledIndex = size - 1;
                T instance = (T) pool[lastPooledIndex];
                // Clearing the slot drops the pool's reference, so the handed-out object is not
                // held by both the pool and the caller.
                pool[lastPooledIndex] = null;
                size--;
                return instance;
            }
            return null;
        }

        @Override
        public boolean release(T element) {
            if (element == null) {
                return false;
            }

            boolean isInPool = isInPool(element);
            if (isInPool) {
                Log.w(TAG, "isInPool:" + element.toString());
                // Releasing the same instance twice is treated as a caller error rather than
                // ignored, since that instance would later be handed to two users.
                throw new IllegalStateException("Already in the pool!");
            } else {
                // When the pool is full, the element is not stored and false is returned; the
                // object is left with the caller.
                if (size < pool.length) {
                    pool[size] = element;
                    size++;
                    return true;
                }
            }

            return false;
        }

        private boolean isInPool(T instance) {
            boolean isInPool = false;
            for (int i = 0; i < size; i++) {
                if (pool[i] == instance) {
                    isInPool = true;
                    break;
                }
            }
            return isInPool;
        }
    }
}
