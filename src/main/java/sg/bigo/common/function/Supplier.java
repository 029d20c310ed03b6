package sg.bigo.common.function;

/**
 * Supplies a value on demand.
 */
public interface Supplier<T> {
    T get();
}
