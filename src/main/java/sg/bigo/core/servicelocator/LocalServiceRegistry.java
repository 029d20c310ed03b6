/*
 * Serves binders by class name as the Stub side of BinderServiceBridge, so other processes reach
 * it through transactions. A binder is either registered directly or built from a registered
 * provider on its first request and then kept.
 */
package sg.bigo.core.servicelocator;

import android.os.IBinder;
import android.os.RemoteException;

import androidx.collection.ArrayMap;

/**
 * 进程内的服务注册类
 * 1.重载注册函数的时候需要注意重名问题,因为这里都是用类名去找对应的binder
 */
public final class LocalServiceRegistry extends BinderServiceBridge.Stub {

    public final ArrayMap<String, IBinder> binders = new ArrayMap<String, IBinder>();
    public final ArrayMap<String, Provider<IBinder>> factories = new ArrayMap<String, Provider<IBinder>>();

    public LocalServiceRegistry() {
    }

    public final void registerFactory(Class<?> cls, Provider<IBinder> provider) {
        factories.put(cls.getName(), provider);
    }

    public final void registerBinder(Class<?> cls, IBinder iBinder) {
        binders.put(cls.getName(), iBinder);
    }

    @Override
    public final IBinder getService(String name) throws RemoteException {
        IBinder ret;
        //可以在主线程和binder线程同时访问，懒加载需要锁一下
        synchronized (binders) {
            ret = binders.get(name);
            // Direct registrations are checked first, so registerBinder wins over a factory for
            // the same class.
            if (ret == null) {
                Provider<IBinder> provider = factories.get(name);
                if (provider != null) {
                    ret = provider.get();
                    // A null from the provider is stored as well, but binders.get returns null for
                    // it, so the provider is asked again next time.
                    binders.put(name, ret);
                }
            }
        }
        return ret;
    }

}
