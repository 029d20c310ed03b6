/*
 * Resolves a service for an interface class by passing the class name to a BinderLookup. The
 * binder is returned as the service when bypassProxy is set. Otherwise the service is what that
 * name's registered Factory creates, and the binder is kept only to test liveness. Results are
 * cached per name until setBridge replaces the lookup or the cached binder dies. With proxyEnabled
 * and no bypass, each result is wrapped in a java.lang.reflect.Proxy that times every call, also
 * wraps IInterface results, and logs slow main-thread calls.
 */
package sg.bigo.core.servicelocator;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.util.Pair;

import androidx.collection.ArrayMap;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.lang.reflect.UndeclaredThrowableException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Resolves services by class name through a {@link BinderLookup}, caches them per process
 * and can wrap them in dynamic proxies that time each call.
 */
public class ServiceManager {
    public static final String TAG = "BinderServiceManager";

    /**
     * While this is null, getService logs an error and returns null.
     */
    private BinderLookup bridge;

    /**
     * service cache in local process , <className,Pair<binder,proxyObject>>
     */
    private final Map<String, Pair<IBinder, Object>> binderCache = new ConcurrentHashMap<String, Pair<IBinder, Object>>();
    /**
     * Keyed by Class.getName(). If a binder is found but this map has no entry for its name, no
     * service is returned unless bypassProxy is set.
     */
    public final ArrayMap<String, Factory<Object>> proxyFactories = new ArrayMap<String, Factory<Object>>();
    /**
     * Off by default; it only adds timing proxies and does not change which object is resolved.
     */
    public boolean proxyEnabled = false;
    public BridgeListener listener;
    /**
     * When true, the raw binder is the service and no timing proxy is added, even if proxyEnabled
     * is set.
     */
    public boolean bypassProxy = false;

    public final void setBridge(BinderLookup bridge) {
        this.bridge = bridge;
        // After clearing, no object resolved through the previous bridge is returned again; each
        // name is looked up anew.
        binderCache.clear();
    }

    /**
     * A later registration for the same class name replaces the factory, but an object already
     * cached for that name is kept until its binder dies or setBridge runs.
     */
    public final void registerProxyFactory(Class<?> clazz, Factory<Object> factory) {
        proxyFactories.put(clazz.getName(), factory);
    }

    public final void setBypassProxy(boolean bypass) {
        // The cache is not cleared here, so names resolved before the switch keep their old cached
        // object.
        this.bypassProxy = bypass;
    }

    /**
     * 开关各服务代理
     */
    public final void setProxyEnabled(boolean enabled) {
        // Read on every getService call, because wrapping happens after the cache lookup; a cached
        // service gets a new proxy on each call while this is on.
        this.proxyEnabled = enabled;
    }

    public final void setListener(BridgeListener listener) {
        this.listener = listener;
    }

    /**
     * Returns null if no bridge is set, the binder is not found, no factory exists, the factory
     * returns null, or the lookup throws; failures are logged, not rethrown. The cast to T is
     * unchecked, so a mismatched object fails at the caller.
     */
    private <T> T getService(Class<T> clazz) {
        Object service = null;
        Map<String, String> info = new HashMap<String, String>();
        info.put("name", clazz.getName());//service name
        if (null != bridge) {
            String serviceName = clazz.getName();
            Pair<IBinder, Object> binderCached = binderCache.get(serviceName);
            if (null != binderCached) {
                // A dead binder makes its cached object stale; evicting it lets the lookup below
                // fetch a fresh binder in the same call.
                if (binderCached.first.isBinderAlive()) {
                    service = binderCached.second;
                } else {
                    Log.e(TAG, "service binder is dead,evict cache==>" + serviceName);
                    binderCache.remove(serviceName);
                }
            }

            if (null == service) {
                try {
                    // Any exception from this lookup or from creator.create lands in the catch
                    // below and leaves service null.
                    IBinder binder = bridge.lookupBinder(serviceName);
                    if (null != binder) {

                        if (bypassProxy) {
                            // Both slots of the pair hold the binder, because it is both the
                            // object returned and the one tested for liveness.
                            binderCache.put(serviceName, new Pair<>(binder, binder));
                            service = binder;
                        } else {
                            //generate service proxy if available
                            Factory<Object> creator = proxyFactories.get(serviceName);
                            if (creator != null) {
                                // The factory is not given the binder; the binder is stored next
                                // to the product only so that its death evicts the product.
                                Object proxy = creator.create();
                                // A null product is neither cached nor returned, so the next call
                                // queries the bridge and the factory again.
                                if (null != proxy) {
                                    binderCache.put(serviceName, new Pair<>(binder, proxy));
                                    service = proxy;
                                }
                            } else {
                                Log.e(TAG, "proxy creator is null ==>" + serviceName);
                                info.put("msg", "2");
                            }
                        }
                    } else {
                        Log.e(TAG, "service may be not registered==>" + serviceName);
                        info.put("msg", "3");
                    }
                } catch (Exception e) {
                    Log.e(TAG, "generate service proxy error==>" + serviceName);
                    info.put("msg", "4");
                    info.put("error", e.getMessage());

                    Log.e(TAG, "generate service proxy error==>" + serviceName + ",err:"+ e.getMessage());
                }
            }
        } else {
            info.put("msg", "5");
            Log.e(TAG, "service bridge is null! please invoke setBridge first!!");
        }

        //generate a Dynamic proxy
        if (service != null && proxyEnabled && !bypassProxy) {
            //noinspection unchecked
            final T target = (T) service;
            // The proxy implements only the interfaces that the target's own class declares, not
            // those of its superclasses, so the final cast to T succeeds only if T is among them.
            service = Proxy.newProxyInstance(ServiceManager.class.getClassLoader(), target.getClass().getInterfaces(), new InvocationHandler() {
                @Override
                public final Object invoke(Object proxy, final Method method, final Object[] args) throws Throwable {
                    long start = SystemClock.elapsedRealtime();
                    // A method that returns an IInterface gets its result wrapped too, so calls
                    // made on the returned interface are also timed.
                    if (IInterface.class.isAssignableFrom(method.getReturnType())
                            && !method.getName().equals("asBinder")) {//AIDL返回结果的动态代理
                        Object result = invokeMethod(target, method, args);
                        logInvocation(start, method, target);
                        if (null == result) {
                            return null;
                        }
                        // The inner proxy implements only the declared return type, and its
                        // timings are logged against the outer target, not the returned object.
                        return Proxy.newProxyInstance(ServiceManager.class.getClassLoader(),
                                new Class[]{method.getReturnType()}, new InvocationHandler() {
                                    @Override
                                    public final Object invoke(Object proxyOfReturnType, Method invocationOfReturnType, Object[] argsOfReturnType) throws Throwable {
                                        long aidlStart = SystemClock.elapsedRealtime();
                                        Object aidlResult = invokeMethod(result, invocationOfReturnType, argsOfReturnType);
                                        logInvocation(aidlStart, invocationOfReturnType, target);
                                        return aidlResult;
                                    }
                                });
                    } else {
                        Object result = invokeMethod(target, method, args);
                        logInvocation(start, method, target);
                        return result;
                    }
                }
            });
        }

        //noinspection unchecked
        return (T) service;
    }

    /**
     * Adds the same timing wrapper as getService to any target; the unchecked cast holds only if T
     * is an interface that the target's class declares directly.
     */
    private <T> T wrapWithProxy(final T target) {
        InvocationHandler handler = new InvocationHandler() {
            @Override
            public final Object invoke(Object proxy, final Method method, final Object[] args) throws Throwable {
                long start = SystemClock.elapsedRealtime();
                if (IInterface.class.isAssignableFrom(method.getReturnType())
                        && !method.getName().equals("asBinder")) {//AIDL返回结果的动态代理
                    Object result = invokeMethod(target, method, args);
                    logInvocation(start, method, target);
                    if (null == result) {
                        return null;
                    }
                    return Proxy.newProxyInstance(ServiceManager.class.getClassLoader(),
                            new Class[]{method.getReturnType()}, new InvocationHandler() {
                                @Override
                                public final Object invoke(Object proxyOfReturnType, Method invocationOfReturnType, Object[] argsOfReturnType) throws Throwable {
                                    long aidlStart = SystemClock.elapsedRealtime();
                                    Object aidlResult = invokeMethod(result, invocationOfReturnType, argsOfReturnType);
                                    logInvocation(aidlStart, invocationOfReturnType, target);
                                    return aidlResult;
                                }
                            });
                } else {
                    Object result = invokeMethod(target, method, args);
                    logInvocation(start, method, target);
                    return result;
                }
            }
        };

        return (T) Proxy.newProxyInstance(ServiceManager.class.getClassLoader(), target.getClass().getInterfaces(), handler);
    }

    /**
     * InvocationTargetException and UndeclaredThrowableException are unwrapped to their cause. A null cause rethrows the
     * wrapper itself, and any other exception passes through unchanged.
     */
    static Object invokeMethod(Object proxy, Method invocationOfReturnType, Object[] argsOfReturnType) throws Throwable {
        try {
            // Method.invoke wraps whatever the target throws, so unwrapping lets callers of the
            // proxy see the service's own exception type.
            return invocationOfReturnType.invoke(proxy, argsOfReturnType);
        } catch (InvocationTargetException ex) {
            throw ex.getCause() != null ? ex.getCause() : ex;
        } catch (UndeclaredThrowableException ex) {
            final Throwable realException = ex.getCause();
            if (realException != null) {
                throw realException;
            } else {
                throw ex;
            }
        }
    }

    private static void logInvocation(long from, Method method, Object tag) {
        // elapsedRealtime counts milliseconds and ignores wall-clock changes, so cost is the real
        // elapsed time of the call.
        long cost = SystemClock.elapsedRealtime() - from;
        String.format("threadName==>%s | cost==>%dms | tag==>%s", Thread
                .currentThread().getName(), cost,
                tag + "#" + method.getDeclaringClass().getCanonicalName() + "#" + method.getName());

        // Calls on other threads are never logged. On the main thread, a start of 1000 and an end
        // of 1020 give a cost of 20, which is logged, while a cost of exactly 16 is not.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (cost > 16) {
                Log.e(TAG, "cost:" + cost + "ms,jank occurs:" +
                        method.getDeclaringClass().getCanonicalName() + "#" + method.getName());
            }
        }
    }
}
