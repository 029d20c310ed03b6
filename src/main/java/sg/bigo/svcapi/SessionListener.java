/*
 * Two callbacks, one for when a session starts and one for when it ends.
 */
package sg.bigo.svcapi;

public interface SessionListener {
    void onSessionEnded();

    void onSessionStarted();
}
