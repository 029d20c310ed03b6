package com.drarario.daily;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import com.drarario.daily.cache2.ConfigCache2;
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
 * - a new process: the host runs every start in one JVM, where ConfigCache2's singleton would still
 *   read the saved user from an earlier start's files folder; it is dropped, as a new process has none.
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
        try {
            Field cache = ConfigCache2.class.getDeclaredField("instance");
            cache.setAccessible(true);
            cache.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
