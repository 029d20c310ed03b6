/*
 * Joins app info, stat access, alert reporting and event reporting into one interface.
 */
package sg.bigo.hello.room.app;

public interface RoomAppService extends RoomAppInfo, RoomStatProvider, AlertEventReporter, ReportEventListener {
}
