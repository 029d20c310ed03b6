package sg.bigo.core.component.marker;

/**
 * A marker interface.
 */
public interface Marker {
}
