/*
 * Base Application that sets up framework singletons at startup. It stores the app context,
 * installs MultiDex and the QueuedWork hook, starts the task executor and configures HTTP from a
 * provider the subclass supplies. It then listens for connectivity changes and registers the base
 * and HTTP services in ServiceManager. Broadcast registration and sending on the application
 * object go through BroadcastUtils.
 */
package sg.bigo.framework.old.base;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import androidx.multidex.MultiDex;

import sg.bigo.common.AppContext;
import sg.bigo.common.BroadcastUtils;
import sg.bigo.core.service.ServiceManager;
import sg.bigo.core.task.TaskExecutor;
import sg.bigo.framework.old.base.optimize.QueuedWorkHookModule;
import sg.bigo.framework.old.config.LogCallBack;
import sg.bigo.framework.old.http.HttpConfigProvider;
import sg.bigo.framework.old.network.NetworkChangeReceiver;
import sg.bigo.core.service.BaseService;
import sg.bigo.framework.old.service.base.impl.BaseServiceImpl;
import sg.bigo.framework.old.service.http.HttpEngine;
import sg.bigo.framework.old.service.http.request.HttpServiceImpl;

public abstract class BaseApplication extends Application implements LogCallBack {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Gives AppContext a value before onCreate runs; onCreate later replaces it with the
        // Application itself.
        AppContext.init(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must run before QueuedWorkHookModule.install, which registers lifecycle callbacks only
        // when AppContext.getContext() is an Application.
        AppContext.init(this);
        QueuedWorkHookModule.install();
        TaskExecutor.init();

        HttpConfigProvider provider = getAppBaseConfig();
        // A null provider leaves HttpServiceImpl unconfigured, but HttpEngine is still registered
        // below.
        if (provider != null) {
            HttpServiceImpl.configure(provider.getHttpRequestConfig(), provider.getHttpStack(), provider.isEnabled());
        }
        BroadcastUtils.registerReceiver2(new NetworkChangeReceiver(), new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        setLogCallBack();
        ServiceManager.register(BaseService.class, new BaseServiceImpl(this));
        ServiceManager.register(HttpEngine.class, new HttpServiceImpl(this));
    }

    public abstract HttpConfigProvider getAppBaseConfig();

    @Override
    public abstract void setLogCallBack();

    /**
     * These overrides send every registerReceiver, unregisterReceiver and sendBroadcast call with
     * these signatures on the application object to BroadcastUtils instead of the framework
     * implementation.
     */
    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        return BroadcastUtils.registerReceiver2(receiver, filter);
    }

    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter, String broadcastPermission, Handler scheduler) {
        return BroadcastUtils.registerReceiverWithHandler(receiver, filter, broadcastPermission, scheduler);
    }

    @Override
    public void unregisterReceiver(BroadcastReceiver receiver) {
        BroadcastUtils.unregisterReceiver2(receiver);
    }

    @Override
    public void sendBroadcast(Intent intent) {
        BroadcastUtils.sendBroadcast2(intent);
    }

    @Override
    public void sendBroadcast(Intent intent, String permission) {
        BroadcastUtils.sendBroadcastWithPermission(intent, permission);
    }
}
