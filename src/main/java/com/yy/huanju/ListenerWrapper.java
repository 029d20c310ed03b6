package com.yy.huanju;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 *
 * 代理listener的回调到UI Thread
 * 对listener的设置 set 方法，
 * 都在调用前用ListenerWrapper包装一下
 */
public class ListenerWrapper<T> implements InvocationHandler {
    private final static String TAG = "ListenerWrapper";

    /**
     * Bound to the main looper once, at class load, so every callback runs on the UI thread.
     */
    private static Handler mUiHander = new Handler(Looper.getMainLooper());
    // 目标listener
    private T mTargetListenr;
    // 代理listener的接口
    Class<T> mTargetInterface;

    private ListenerWrapper(Class<T> cls, T realListener) {
        mTargetListenr = realListener;
        mTargetInterface = cls;
    }

    /**
     * 代理实际listener的回调到UI线程
     *
     * @param cls          需要代理的 listener接口
     * @param realListener listener的实例
     * @param <T>          listener接口类型
     * @return 代理后的listener
     */
    public static <T> T createWrapper(Class<T> cls,
                                      T realListener) {
        ListenerWrapper<T> listener = new ListenerWrapper<T>(cls, realListener);
        return listener.getWrapper();
    }

    /**
     * Proxy.newProxyInstance requires mTargetInterface to be an interface. The proxy implements
     * only that interface.
     */
    public T getWrapper() {
        // 生成listener的proxy
        T ws = (T) Proxy.newProxyInstance(mTargetInterface.getClassLoader(),
                new Class<?>[]{mTargetInterface}, this);

        return ws;
    }

    /**
     * Every listener call returns null immediately and delivery happens later on the UI thread.
     * Listener methods must return void or an object type, because a null result for a primitive
     * return type throws NullPointerException. equals, hashCode and toString calls on the proxy
     * also pass through here and are answered directly on the calling thread.
     */
    @Override
    public Object invoke(Object proxy, final Method method,
                         final Object[] args) throws Throwable {
        if (method.getDeclaringClass() == Object.class) {
            String name = method.getName();
            if ("hashCode".equals(name)) {
                return System.identityHashCode(proxy);
            }
            if ("equals".equals(name)) {
                return proxy == args[0];
            }
            return mTargetInterface.getName() + "@" + Integer.toHexString(System.identityHashCode(proxy));
        }
        if (mTargetListenr == null) {
            return null;
        }

        // Only one callback reaches the listener: the reference is cleared after the first
        // successful call, so calls posted later are dropped.
        mUiHander.post(new Runnable() {
            @Override
            public void run() {
                if (mTargetListenr == null) {
                    return;
                }
                try {
                    method.invoke(mTargetListenr, args);
                    // 回调一次后放空对象的引用，方便GC
                    mTargetListenr = null;
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
        });

        return null;
    }
}
