/*
 * Wraps the process-wide window session in WindowManagerGlobal.sWindowSession in a dynamic proxy,
 * so any exception from a session call becomes a default return value through invokeSafely. It
 * runs only below Android P and records the message of any failure in errorMessage.
 */
package com.drarario.daily.perform.hook;

import android.annotation.SuppressLint;
import android.os.Build;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;


final class WindowSessionHook extends Hook {
    /**
     * Stays "" until install fails; then it holds that exception's message, which may be null.
     */
    static String errorMessage = "";

    @Override
    public final boolean isNeeded() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.P;
    }

    @SuppressLint("PrivateApi")
    @Override
    public final void install() {
        try {
            // android.view.WindowManagerGlobal
            Class<?> windowManagerGlobalClass = Class.forName("android.view.WindowManagerGlobal");

            // sWindowSession
            Field sWindowSessionField = sg.bigo.common.ReflectUtils.getField(windowManagerGlobalClass, "sWindowSession");
            Object s = sWindowSessionField.get(null);
            if (s == null) {
                // The static field may still be empty, so the static getWindowSession is called to
                // obtain a session.
                Method getWindowSessionMethod = sg.bigo.common.ReflectUtils.getMethod(windowManagerGlobalClass, "getWindowSession", new Class[0]);
                s = getWindowSessionMethod.invoke(null);
            }

            if (s == null) {
                return;
            }

            final Object sWindowSession = s;


            // The proxy implements only the interfaces the concrete session class declares
            // directly, as returned by getInterfaces, and is defined in that class's loader.
            Object sWindowSessionProxy = Proxy.newProxyInstance(sWindowSession.getClass().getClassLoader(),
                    sWindowSession.getClass().getInterfaces(), new InvocationHandler() {
                        @Override
                        public final Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                            // Calls go to the captured real session and not to proxy, which would
                            // recurse into this handler.
                            return invokeSafely(method, sWindowSession, args);
                        }
                    });

            // Writing the proxy back into the static field makes later reads of sWindowSession
            // return the proxy.
            sWindowSessionField.set(null, sWindowSessionProxy);


        } catch (Throwable e) {
            errorMessage = e.getMessage();
            e.printStackTrace();
        }
    }
}
