/*
 * Builds an object; ServiceManager uses it to make a service's proxy.
 */
package sg.bigo.core.servicelocator;

public interface Factory<T> {
    T create();
}
