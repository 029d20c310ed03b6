/*
 * Null-handling helpers for picking and comparing objects, plus a reflective instance counter that
 * caches its Method lookup in a static field.
 */
package sg.bigo.common;

import android.os.Debug;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 对象通用工具函数
 */
public final class ObjectUtils {

	private static <T> T firstNonNull(T... objects) {
		if (objects != null) {
			for (T value : objects) {
				if (value != null) {
					return value;
				}
			}
		}
		return null;
	}

	// if all objects are not null, return true, else return false
	private static boolean allNonNull(Object... objects) {
		// A null varargs array counts as not all non-null, while an empty one returns true.
		if (objects == null) {
			return false;
		}
		for (Object value : objects) {
			if (value == null) {
				return false;
			}
		}
		return true;
	}

	private static <T> T coalesce(T value, T valueIfNull) {
		return value != null ? value : valueIfNull;
	}

	// check if dst is null, that is, all objects are all null
	private static boolean anyNonNull(Object... objects) {
		Object dst = null;
		if (objects != null) {
			for (Object object : objects) {
				if (object != null) {
					dst = object;
					break;
				}
			}
		}
		return dst != null;
	}

	/**
	 * Identity is checked first, so two nulls are equal; otherwise a single null makes them
	 * unequal and equals decides the rest.
	 */
	private static boolean equalsSafe(Object object1, Object object2) {
		if (object1 == object2) {
			return true;
		}

		if (object1 == null || object2 == null) {
			return false;
		}

		return object1.equals(object2);
	}

	private static Method countInstancesMethod = null;

	/**
	 * 通过Debug.countInstancesOfClass统计某个类的实例数
	 */
	@Deprecated
	private static long countInstances(final Class classz) {
		// Looked up once and cached; if the method is missing the field stays null, so each call
		// repeats the lookup and returns 0.
		if (countInstancesMethod == null) {
			try {
				countInstancesMethod = Debug.class.getMethod("countInstancesOfClass", Class.class);
				countInstancesMethod.setAccessible(true);
			} catch (NoSuchMethodException ignored) {
			}
		}

		if (countInstancesMethod != null) {
			try {
				// Invocation errors are printed and also lead to returning 0.
				return (Long) countInstancesMethod.invoke(null, classz);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}

		return 0;
	}
}
