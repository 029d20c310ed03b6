/*
 * Lets an installed handler be detached later by holding the real handler in a mutable field.
 */
package sg.bigo.apm.common

// 用一个代理类包一下 UncaughtExceptionHandler，异常转发给 impl，clear() 之后不再转发
class UncaughtExceptionHandlerProxy(var impl: Thread.UncaughtExceptionHandler?) :
    Thread.UncaughtExceptionHandler {

    override fun uncaughtException(t: Thread, e: Throwable) {
        // While impl is null, exceptions are dropped here.
        impl?.uncaughtException(t, e)
    }

    fun clear() {
        impl = null
    }
}
