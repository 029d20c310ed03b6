/*
 * Declares callbacks for reporting, toggling, flushing and counting alert events.
 */
package sg.bigo.svcapi.alert;

public interface EventListener {
	void onReport(EventReport report);

	void onToggle(boolean enabled);

	void onFlush();

	void onEvent(SimpleAlertEvent event);

	void onCount(int eventType, int errorType, int uri);
}
