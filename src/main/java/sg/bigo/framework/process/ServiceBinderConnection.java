/*
 * Client side of a bound Android service. It owns a ServiceManager, loads the subclass's factories
 * into its proxyFactories by class name, and acts as the manager's bridge. Once the service
 * connects, its binder is wrapped as a BinderServiceBridge, and lookupBinder asks that bridge for
 * binders by name, giving null while disconnected or when the remote call fails.
 */
package sg.bigo.framework.process;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.Map;

import sg.bigo.common.CollectionUtils;
import sg.bigo.common.AppContext;
import sg.bigo.core.servicelocator.BinderLookup;
import sg.bigo.core.servicelocator.BinderServiceBridge;
import sg.bigo.core.servicelocator.BridgeListener;
import sg.bigo.core.servicelocator.Factory;
import sg.bigo.core.servicelocator.ServiceManager;

public abstract class ServiceBinderConnection implements ServiceConnection, BinderLookup {

    /**
     * Null before the first connection and again after a disconnect.
     */
    private BinderServiceBridge remoteService;
    private final ServiceManager registry;

    private ServiceBinderConnection(BridgeListener listener, boolean bypassFactory) {
        registry = new ServiceManager();
        registry.proxyEnabled = AppContext.isProxyEnabled();
        if (listener != null) {
            registry.listener = listener;
        }
        // With bypassFactory the bridge is set at once, so lookups made before the connection
        // return null.
        if (bypassFactory) {
            registry.bypassProxy = true;
            registry.setBridge(this);
        } else {
            registry.bypassProxy = false;
        }
        // Runs inside the constructor, so a subclass's getFactories must not depend on its own
        // fields, which are not yet initialized.
        registerFactories();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        remoteService = BinderServiceBridge.Stub.asInterface(service);
        registry.setBridge(this);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        remoteService = null;
    }

    public abstract Map<Class<?>, Factory<Object>> getFactories();

    @Override
    public final IBinder lookupBinder(String serviceName) {
        // Read once into a local so that a disconnect between the null check and the call cannot
        // swap the bridge out.
        BinderServiceBridge bridge = remoteService;
        if (bridge == null) {
            return null;
        }
        try {
            return bridge.getService(serviceName);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    private void registerFactories() {
        Map<Class<?>, Factory<Object>> factories = getFactories();
        if (!CollectionUtils.isMapEmpty(factories)) {
            for (Map.Entry<Class<?>, Factory<Object>> entry : factories.entrySet()) {
                registry.proxyFactories.put(entry.getKey().getName(), entry.getValue());
            }
        }
    }
}
