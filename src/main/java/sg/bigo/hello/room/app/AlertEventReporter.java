/*
 * Contract for reporting an alert as three integer values: type, code and extra.
 */
package sg.bigo.hello.room.app;

public interface AlertEventReporter {
    void reportAlertEvent(int alertType, int code, int extra);
}
