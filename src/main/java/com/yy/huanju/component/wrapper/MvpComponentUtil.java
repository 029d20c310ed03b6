/*
 * Runs a callback against a component looked up by class, but only when that component is
 * registered, and logs an error when it is not.
 */
package com.yy.huanju.component.wrapper;

import com.yy.huanju.util.Log;

import io.reactivex.functions.Consumer;

import sg.bigo.core.component.registry.ComponentLookup;
import sg.bigo.core.component.registry.LifecycleComponent2;

public class MvpComponentUtil {

    private static final String TAG = "ComponentUtil";

    /**
     * Returns true whenever the component exists, even when the consumer throws, because the
     * exception is only printed. Returns false only when the lookup gives null.
     */
    public static <T extends LifecycleComponent2> boolean runIfNotNull(ComponentLookup component, Class<T> componentClass, Consumer<T> consumer) {
        T comp = component.get(componentClass);
        if (comp != null) {
            try {
                consumer.accept(comp);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        Log.e(TAG, String.format("Oops, %s is null", componentClass.getSimpleName()));
        return false;
    }
}
