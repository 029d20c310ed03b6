package sg.bigo.common.callback;

/**
 * Receives one value: the result of a task, or the error it failed with.
 */
public interface ResultCallback<T> {
    void accept(T t);
}
