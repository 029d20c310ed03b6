package com.drarario.daily;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import com.drarario.daily.api.config.ApiConfigManager;
import com.drarario.daily.cache2.ConfigCache2;
import com.drarario.daily.h5config.ConfigProvider;
import com.drarario.daily.logic.upload.UploadManager;
import com.yy.huanju.MyApplication;
import java.io.File;
import java.lang.reflect.Field;

/**
 * The manifest's Application with the host setup a phone provides, for the start runner and the
 * tests (robolectric.properties names it):
 * - the app's native library folder: Robolectric leaves ApplicationInfo.nativeLibraryDir null, and
 *   SoLoader (Fresco.initialize, run by MyApplication.initFresco) makes a File of it; without Fresco
 *   the home screen's drawee views cannot be created.
 * - the QQ and Weibo apps installed (their SDKs are the stand-ins under stubs/), so the login
 *   screen's "is the app installed" checks pass; WeChat is not installed.
 * - a new process: the host runs every start in one JVM, where the singletons that keep an Application's
 *   files and preferences (ConfigCache2: the saved user; ApiConfigManager, ConfigProvider: the API and H5
 *   hosts; UploadManager: the storage settings) would still read an earlier start's; they are dropped, as a
 *   new process has none.
 */
public class PhoneApplication extends MyApplication {
    @Override
    public void onCreate() {
        getApplicationInfo().nativeLibraryDir = new File(getApplicationInfo().dataDir, "lib").getPath();
        for (String app : new String[] {"com.tencent.mobileqq", "com.sina.weibo"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = app;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = app;
            shadowOf(getPackageManager()).installPackage(info);
        }
        for (Class<?> singleton : new Class<?>[] {ConfigCache2.class, ApiConfigManager.class, ConfigProvider.class,
                UploadManager.class}) {
            try {
                Field instance = singleton.getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        super.onCreate();
    }
}
