/*
 * Reads a named field or finds a named method through reflection, forcing access, and returns null
 * after logging on failure.
 */
package sg.bigo.apm.plugins.trace.matrix.reflect

import java.lang.reflect.Method
import sg.bigo.log.Logger

private const val TAG = "ReflectUtils"

fun <T> reflectField(instance: Any, name: String): T? {
    return try {
        // getDeclaredField searches only the runtime class itself, not its superclasses.
        val field = instance.javaClass.getDeclaredField(name)
        field.isAccessible = true
        // The cast to T is unchecked, so a wrong T fails only where the caller uses the value.
        field[instance] as T?
    } catch (e: Throwable) {
        e.printStackTrace()
        Logger.error(TAG, e.message)
        null
    }
}

fun reflectMethod(instance: Any, name: String, vararg argTypes: Class<*>): Method? {
    return try {
        val method = instance.javaClass.getDeclaredMethod(name, *argTypes)
        method.isAccessible = true
        method
    } catch (e: Exception) {
        e.printStackTrace()
        Logger.error(TAG, e.message)
        null
    }
}
