/*
 * Exposes binders from an Android Service through one LocalServiceRegistry. Subclasses supply two
 * maps keyed by Class, one of binder factories and one of ready binders. onCreate copies both into
 * the registry under each class's getName(), and onBind hands that same registry to every client.
 */
package sg.bigo.framework.process;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.Map;

import sg.bigo.common.CollectionUtils;
import sg.bigo.core.servicelocator.LocalServiceRegistry;
import sg.bigo.core.servicelocator.Provider;

public abstract class AbstractBinderService extends Service {
    /**
     * Created with the service and returned by every onBind call, whatever the intent.
     */
    private final LocalServiceRegistry registry = new LocalServiceRegistry();

    @Override
    public void onCreate() {
        // The registry is filled before super.onCreate() runs, so it is complete by the time any
        // client can bind; empty maps are skipped.
        Map<Class, Provider<IBinder>> factories = getBinderFactories();
        if (!CollectionUtils.isMapEmpty(factories)) {
            for (Map.Entry<Class, Provider<IBinder>> entry : factories.entrySet()) {
                registry.factories.put(entry.getKey().getName(), entry.getValue());
            }
        }
        Map<Class, IBinder> staticBinders = getBinders();
        if (!CollectionUtils.isMapEmpty(staticBinders)) {
            for (Map.Entry<Class, IBinder> entry : staticBinders.entrySet()) {
                registry.binders.put(entry.getKey().getName(), entry.getValue());
            }
        }
        super.onCreate();
    }

    public abstract Map<Class, IBinder> getBinders();

    public abstract Map<Class, Provider<IBinder>> getBinderFactories();

    @Override
    public IBinder onBind(Intent intent) {
        return registry;
    }

    /**
     * Registers the same two maps through the registry's registerFactory and registerBinder,
     * passing the Class itself rather than its name.
     */
    private void registerBinders() {
        Map<Class, Provider<IBinder>> factories = getBinderFactories();
        if (!CollectionUtils.isMapEmpty(factories)) {
            for (Map.Entry<Class, Provider<IBinder>> entry : factories.entrySet()) {
                registry.registerFactory(entry.getKey(), entry.getValue());
            }
        }
        Map<Class, IBinder> staticBinders = getBinders();
        if (!CollectionUtils.isMapEmpty(staticBinders)) {
            for (Map.Entry<Class, IBinder> entry : staticBinders.entrySet()) {
                registry.registerBinder(entry.getKey(), entry.getValue());
            }
        }
    }
}
