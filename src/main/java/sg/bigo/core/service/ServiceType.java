package sg.bigo.core.service;

/**
 * Mark an interface to be a 'SERVICE'
 */
public interface ServiceType {
}
