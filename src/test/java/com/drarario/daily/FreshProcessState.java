package com.drarario.daily;

import com.drarario.daily.api.config.ApiConfigManager;
import com.drarario.daily.h5config.ConfigProvider;
import com.drarario.daily.logic.upload.UploadManager;

import java.lang.reflect.Field;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Host setup: each test starts as a new process of the app would. Robolectric keeps the app's static state
 * from one test's Application to the next; the environment config singletons (the API and H5 hosts) would
 * keep reading the preferences of an earlier Application, and the upload manager the storage settings of an
 * earlier test, so they are forgotten before each test and built again when first used. Registered in
 * META-INF/services.
 */
public final class FreshProcessState implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        forget(ApiConfigManager.class);
        forget(ConfigProvider.class);
        forget(UploadManager.class);
    }

    private static void forget(Class<?> singleton) {
        try {
            Field f = singleton.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
