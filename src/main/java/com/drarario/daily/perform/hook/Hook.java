package com.drarario.daily.perform.hook;

import java.lang.reflect.Method;

abstract class Hook {

    abstract boolean isNeeded();

    abstract void install();

    /**
     * Never throws. On a failure, including one raised by the target, it returns 0 for numeric and
     * char types, true for boolean, an empty String for String, and null otherwise; a null method
     * gives null.
     */
    @SuppressWarnings({"TryWithIdenticalCatches", "WeakerAccess"})
    static Object invokeSafely(Method method, Object receiver, Object... args) {
        if (method == null) {
            return null;
        }
        try {
            return method.invoke(receiver, args);
        } catch (Throwable e) {
            Class<?> returnType = method.getReturnType();
            if (returnType.equals(int.class)
                    || returnType.equals(float.class)
                    || returnType.equals(short.class)
                    || returnType.equals(double.class)
                    || returnType.equals(long.class)
                    || returnType.equals(byte.class)
                    || returnType.equals(char.class)) {
                // Boxed as Integer whatever the declared numeric type.
                return 0;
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
