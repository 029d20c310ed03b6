/*
 * Looks up a field or method by name, starting at the given class and walking up through
 * getSuperclass until a declaration matches, then returns it with setAccessible(true) so private
 * members can be read or invoked. Interfaces are never visited, because getSuperclass does not
 * return them.
 */
package sg.bigo.common;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Finds a field or method declared on the class or one of its superclasses, made accessible.
 */
public final class ReflectUtils {

    private ReflectUtils() {
    }

    public static Field getField(Class<?> clazz, String name) throws NoSuchFieldException {
        // The nearest declaration wins, so a subclass field hides a same-named superclass field;
        // the loop ends after Object, whose superclass is null.
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // try the superclass
            }
        }
        // Reached only when no class in the chain declares the name; the message names the
        // starting class.
        throw new NoSuchFieldException(name + " in " + clazz.getName());
    }

    public static Method getMethod(Class<?> clazz, String name, Class<?>... parameterTypes) throws NoSuchMethodException {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Method method = c.getDeclaredMethod(name, parameterTypes);
                method.setAccessible(true);
                return method;
            } catch (NoSuchMethodException e) {
                // try the superclass
            }
        }
        throw new NoSuchMethodException(name + " in " + clazz.getName());
    }
}
