/*
 * Base type for reflective patches. Each subclass reports through isNeeded whether it applies and
 * performs its patch in install. invokeSafely lets proxies forward a call without letting its
 * exceptions escape.
 */
package com.drarario.daily.perform.hook;

import java.lang.reflect.Method;

abstract class Hook {

    /**
     * installHooks in SystemExceptionHandler calls install only when this returns true.
     */
    abstract boolean isNeeded();

    abstract void install();

    @SuppressWarnings({"TryWithIdenticalCatches", "WeakerAccess"})
    static Object invokeSafely(Method method, Object receiver, Object... args) {
        if (method == null) {
            return null;
        }
        try {
            return method.invoke(receiver, args);
        } catch (Throwable e) {
            // Any failure, including an InvocationTargetException wrapping the target's own
            // exception, is replaced by a default chosen from the declared return type: zero for
            // numeric types, the zero char, true for boolean, "" for String, and null for void and
            // all other types.
            Class<?> returnType = method.getReturnType();
            // Boxed as the declared numeric or char type.
            if (returnType.equals(int.class)) {
                return 0;
            } else if (returnType.equals(float.class)) {
                return 0f;
            } else if (returnType.equals(short.class)) {
                return (short) 0;
            } else if (returnType.equals(double.class)) {
                return 0d;
            } else if (returnType.equals(long.class)) {
                return 0L;
            } else if (returnType.equals(byte.class)) {
                return (byte) 0;
            } else if (returnType.equals(char.class)) {
                return (char) 0;
            } else if (returnType.equals(boolean.class)) {
                return true;
            } else if (returnType.equals(String.class)) {
                return "";
            } else {
                return null;
            }
        }
    }
}
