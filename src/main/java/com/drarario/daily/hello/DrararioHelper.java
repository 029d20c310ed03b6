/*
 * Links the app's login state to the hello voice-room account. LoginHelper defers the hello login
 * to the next Activity resume by registering a one-shot lifecycle callback on the Application. On
 * app logout it cancels that pending callback and logs out of hello. The callback field is shared
 * state guarded by the singleton's lock, and SimpleLifecycleCallbacks supplies empty lifecycle
 * methods so only onActivityResumed needs an override.
 */
package com.drarario.daily.hello;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.drarario.daily.AppContextHolder;
import com.drarario.daily.util.Logger;

/**
 * App 账号与语音房（hello）账号之间的登录联动。
 */
public final class DrararioHelper {

    private DrararioHelper() {
    }

    /**
     * App 登录后在下一次页面回到前台时完成 hello 登录；App 退出登录时同时退出 hello。
     */
    public static final class LoginHelper {
        private static final String TAG = "DrararioHelper.LoginHelper";
        private static final LoginHelper INSTANCE = new LoginHelper();

        /**
         * Non-null only while a deferred hello login is waiting; it also serves as the flag that
         * blocks a second registration.
         */
        private Application.ActivityLifecycleCallbacks pendingCallbacks;

        private LoginHelper() {
        }

        public static LoginHelper getInstance() {
            return INSTANCE;
        }

        /**
         * 登记一次：下一个 Activity onResume 时执行 hello 登录（只执行一次）
         */
        public synchronized void setLoZHInResume() {
            final Application application = getApplication();
            // Nothing can be registered without an Application, and a callback that is already
            // pending makes this call a no-op, so repeated calls still lead to one hello login.
            if (application == null || pendingCallbacks != null) {
                return;
            }
            pendingCallbacks = new SimpleLifecycleCallbacks() {
                @Override
                public void onActivityResumed(Activity activity) {
                    // Unregistering first makes the login run once, even though the callback is
                    // told about every Activity.
                    unregisterPending();
                    Logger.debug(TAG, "login hello on resume: " + activity.getClass().getSimpleName());
                    DrararioHelloAdapter.getInstance().initLogin();
                }
            };
            application.registerActivityLifecycleCallbacks(pendingCallbacks);
        }

        /**
         * 取消尚未执行的 hello 登录，并退出 hello 账号
         */
        public void clearLoginState() {
            // The pending callback is dropped first, so a resume right after logout cannot log
            // hello back in.
            unregisterPending();
            DrararioHelloAdapter.getInstance().logout(new EmptyLogoutCallback(DrararioHelloAdapter.getInstance()));
        }

        private synchronized void unregisterPending() {
            Application application = getApplication();
            if (application != null && pendingCallbacks != null) {
                application.unregisterActivityLifecycleCallbacks(pendingCallbacks);
            }
            // Nulled even when no Application is found, so setLoZHInResume can register again
            // later.
            pendingCallbacks = null;
        }

        private static Application getApplication() {
            Context context = AppContextHolder.appContext;
            if (context == null) {
                return null;
            }
            Context app = context.getApplicationContext();
            // If the application context is not an Application, lifecycle callbacks cannot be
            // registered, and callers treat the null result as a reason to stop.
            return app instanceof Application ? (Application) app : null;
        }
    }

    private abstract static class SimpleLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
