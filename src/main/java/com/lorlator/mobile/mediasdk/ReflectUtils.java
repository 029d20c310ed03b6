/*
 * Holds reflection helpers. One reads a named int field declared on the enclosing class of an
 * object's class. The other calls a getInterfaceDescriptor method declared directly on the
 * object's class.
 */
package com.lorlator.mobile.mediasdk;

import android.os.RemoteException;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ReflectUtils {

	public static int getIntField(Object object, String name)
			throws RemoteException, NoSuchFieldException,
			IllegalAccessException {
		@SuppressWarnings("rawtypes")
		Class cls = object.getClass().getEnclosingClass();
		Field f = cls.getDeclaredField(name);
		f.setAccessible(true);
		return (Integer) f.get(object);
	}

	@SuppressWarnings("unchecked")
	public static String getInterfaceDescriptor(Object obj)
			throws NoSuchMethodException, InvocationTargetException,
			IllegalAccessException {
		@SuppressWarnings("rawtypes")
		Class cls = obj.getClass();
		Method m = cls.getDeclaredMethod("getInterfaceDescriptor");
		return (String) m.invoke(obj);
	}
}
