/*
 * Keeps a static registry of services keyed by the canonical name of the class they were
 * registered under. getService looks a service up by that key and initializes it on first use,
 * while init initializes every registered one in advance. Both go through the service's own
 * initialize, so a service that guards it, as BaseService does, runs its setup once.
 */
package sg.bigo.core.service;

import android.content.Context;

import androidx.collection.ArrayMap;

import sg.bigo.common.Preconditions;

/**
 * Service管理者(ServiceManager)
 * 以Service接口的类名注册Service，获取时按需进行初始化。
 */
public final class ServiceManager {
	private ServiceManager(){}

	private static final String TAG = "ServiceManager";

	private final static ArrayMap<String, ManagedService> services = new ArrayMap<>();

	/**
	 * @param serviceClazz Service Interface
	 * @param service Service Impl
	 */
	public static <T extends ManagedService>void register(Class<T> serviceClazz, T service){
		Preconditions.checkNotNull(serviceClazz);
		Preconditions.checkNotNull(service);
		final String className = serviceClazz.getCanonicalName();
		// The first registration for a name wins; a later one under the same class is ignored
		// rather than replacing it.
		if (!services.containsKey(className)) {
			services.put(className, service);
		}
	}

	private static <T extends ManagedService> void unregister(Class<T> serviceClazz) {
		final String className = serviceClazz.getCanonicalName();
		ManagedService service = services.get(className);
		if (service != null) {
			services.remove(className);
		}
	}

	private static synchronized void visitServices(){
		for (ManagedService service : services.values()) {

		}
	}

	/**
	 * Initializes every service registered so far, instead of on first getService.
	 */
	public synchronized static void init(Context context) {
		// The context argument is not read; each service decides its setup from its own state.
		for (ManagedService service : services.values()) {
			if (!service.isInitialized()) {
				service.initialize();
			}
		}
	}

	@SuppressWarnings("unchecked")
	public synchronized static <T extends ManagedService> T getService(Class<T> serviceClazz){
		Preconditions.checkNotNull(serviceClazz);
		final String className = serviceClazz.getCanonicalName();
		ManagedService service = services.get(className);
		Preconditions.checkNotNull(service);
		if (!service.isInitialized()) {
			service.initialize();
		}
		return (T) service;
	}
}
