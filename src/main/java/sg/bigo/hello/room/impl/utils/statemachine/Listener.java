/*
 * Receives the text trace from StateMachine: onStep for each move and onReject for an unhandled
 * event.
 */
package sg.bigo.hello.room.impl.utils.statemachine;

public interface Listener {
    void onEnter(String str);

    void onFinish();

    void onReject(String str);

    void onStart();

    void onStep(String str);
}
