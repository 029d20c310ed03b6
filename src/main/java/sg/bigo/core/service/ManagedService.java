/*
 * Lifecycle contract; ServiceManager uses isInitialized and initialize to set services up on
 * demand.
 */
package sg.bigo.core.service;

public interface ManagedService {
	boolean isInitialized();
	void initialize();
	void destroy();
}
