/*
 * Contract for passing an event object, tagged by an integer id, to a listener.
 */
package sg.bigo.hello.room.app;

public interface ReportEventListener {
    void addReportEvent(int eventId, Object event);
}
