/*
 * An empty holder class whose private constructor prevents creating instances.
 */
package sg.bigo.sdk.message;

public final class MessageUtils2 {
   private MessageUtils2() {
   }
}
