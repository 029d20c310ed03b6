package sg.bigo.core.component.event;

/**
 * A marker interface for client-defined events.
 */
public interface ComponentEvent {
}
