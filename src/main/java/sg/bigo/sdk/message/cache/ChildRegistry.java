/*
 * Extends BaseRegistry with a static flush hook whose body is empty.
 */
package sg.bigo.sdk.message.cache;

final class ChildRegistry extends BaseRegistry {

    static void flush() {
    }
}
