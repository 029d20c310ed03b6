/*
 * Supplies a value; LocalServiceRegistry calls it lazily and caches the binder.
 */
package sg.bigo.core.servicelocator;

public interface Provider<T> {
    T get();
}
