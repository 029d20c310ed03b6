/*
 * A single no-argument callback that the send-result adapter fires once a result arrives.
 */
package sg.bigo.sdk.message;

public interface SimpleCallback {
   void onComplete();
}
