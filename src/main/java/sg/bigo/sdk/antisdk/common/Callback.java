/*
 * Three no-argument hooks named for a check's start, detection and end.
 */
package sg.bigo.sdk.antisdk.common;

public interface Callback {
    void onBegin();

    void onDetected();

    void onEnd();
}
