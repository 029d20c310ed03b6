/*
 * Declares a static reset hook whose body does nothing when called.
 */
package sg.bigo.sdk.message.cache;

class BaseRegistry {

    static void reset() {

    }
}
