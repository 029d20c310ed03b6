/*
 * Implements a mutable property reference to InternalAppWatcher.application by hand, so that
 * property can be used as a reflective property object. get reads the property and set writes it.
 * The name, owner and signature members describe it as the application property of
 * InternalAppWatcher.
 */
package sg.bigo.apm.plugins.memoryinfo.hprof.leak

import android.app.Application
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class ApplicationPropertyReference(receiver: InternalAppWatcher) :
    MutablePropertyReference0(receiver) {
    public override operator fun get(): Any? {
        return InternalAppWatcher.application
    }

    /**
     * The value must be a non-null Application; any other value makes the cast throw.
     */
    public override operator fun set(value: Any?) {
        (InternalAppWatcher as InternalAppWatcher).`application` = value as Application
    }

    override val name: String
        get() = "application"

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(InternalAppWatcher::class.java)
    }

    /**
     * JVM descriptor of the property's getter, matching the name returned above.
     */
    override fun getSignature(): String {
        return "getApplication()Landroid/app/Application;"
    }
}
