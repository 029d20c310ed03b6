/*
 * Sets up the application in a fixed order: the app context and MultiDex while the base context
 * attaches, then in onCreate the queued-work hook, the task executor, the framework config, the
 * subclass modules and finally the ServiceManager. Receiver and broadcast calls on this context
 * are forwarded one to one to the matching BroadcastUtils methods.
 */
package sg.bigo.framework.base;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.multidex.MultiDex;

import sg.bigo.common.AppContext;
import sg.bigo.common.BroadcastUtils;
import sg.bigo.common.hook.queuedwork.QueuedWorkHookModule;
import sg.bigo.core.task.TaskExecutor;
import sg.bigo.framework.config.FrameworkConfig;
import sg.bigo.framework.startup.FrameworkInit;
import sg.bigo.framework.log.LogHost;
import sg.bigo.core.service.ServiceManager;

/**
 * Subclasses supply the framework config and module setup. Receiver registration and broadcasts
 * made on this application context go through BroadcastUtils, not the platform.
 */
public abstract class BaseApplication extends Application implements LogHost {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // The context is set from the base context before MultiDex.install, so code that runs
        // during attach already has one; onCreate replaces it with the application itself.
        AppContext.init(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        AppContext.init(this);

        QueuedWorkHookModule.install();

        // The executor is set up before createFrameworkConfig and initModules run, so both can
        // already submit tasks.
        TaskExecutor.init();

        // The subclass builds its config here, after the hook and executor exist but before
        // initModules has set up any module.
        FrameworkInit.init(createFrameworkConfig());

        initModules();

        // ServiceManager.init runs only after initModules returns.
        ServiceManager.init(this);
    }

    /**
     * 自定义配置
     */
    public abstract FrameworkConfig createFrameworkConfig();

    /**
     * 初始化各个模块
     */
    @Override
    public abstract void initModules();

    // <<<<<<<<<<<<<<<<<<<<<<<<<<<< 接受广播 >>>>>>>>>>>>>>>>>>>>>>>>>
    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // Registering or unregistering on the application context never reaches the platform
        // directly. The returned Intent is whatever BroadcastUtils returns.
        return BroadcastUtils.registerReceiver2(receiver, filter);
    }

    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter, String broadcastPermission, Handler scheduler) {
        // The permission and handler are passed through unchanged, so delivery thread and sender
        // checks are decided by BroadcastUtils.
        return BroadcastUtils.registerReceiverWithHandler(receiver, filter, broadcastPermission, scheduler);
    }

    @Override
    public void unregisterReceiver(BroadcastReceiver receiver) {
        BroadcastUtils.unregisterReceiver2(receiver);
    }

    // <<<<<<<<<<<<<<<<<<<<<<<<<<<<< 发送广播 >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>
    @Override
    public void sendBroadcast(Intent intent) {
        BroadcastUtils.sendBroadcast2(intent);
    }

    @Override
    public void sendBroadcast(Intent intent, String permission) {
        // The permission string is forwarded as is, with no null check here.
        BroadcastUtils.sendBroadcastWithPermission(intent, permission);
    }
}
