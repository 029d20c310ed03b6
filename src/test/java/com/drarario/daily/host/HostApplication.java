package com.drarario.daily.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import com.lorlator.mobile.mediasdk.YYMediaApi;
import com.lorlator.mobile.mediasdk.YYMediaService;
import com.yy.huanju.commonModel.bbst.ChatRoomNotifyLet;
import com.yy.huanju.MyApplication;
import com.yy.huanju.outlets.YYGlobals;
import com.yy.huanju.util.ProcessUtils;
import com.yy.sdk.service.YYService;
import java.io.File;
import java.io.IOException;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;
import sg.bigo.sdk.network.ipc.ProtoSourceHelper;
import standin.linkd.LinkdServer;

/**
 * The manifest's Application with the host setup a phone provides, for the start runner and the tests:
 * - the app's native library folder (Robolectric leaves it null; SoLoader, run by Fresco, makes a File of it);
 * - YYService runs as in its own process: the host has one process, so the service is declared in it, and a
 *   bind hands back the binder its onBind returns (the YYClient), as the system does; the same for the media
 *   engine's YYMediaService;
 * - the stand-in LBS/linkd server (standin.linkd) started on this machine, and the app pointed at it through
 *   its own custom-server setting (the one DebugOptionActivity writes), which YYGlobals.setAppConfig reads.
 */
public class HostApplication extends MyApplication {
    @Override
    public void onCreate() {
        getApplicationInfo().nativeLibraryDir = new File(getApplicationInfo().dataDir, "lib").getPath();
        declareServiceInThisProcess();
        startVoiceServer();
        startAsNewProcess();
        super.onCreate();
        bindInThisProcess(YYService.class);
        bindInThisProcess(YYMediaService.class);
    }

    /** A bind to this in-process service hands back what its onBind returns. */
    private void bindInThisProcess(Class<? extends Service> type) {
        Intent bind = new Intent(this, type);
        shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(this, type),
                Robolectric.buildService(type, bind).create().get().onBind(bind));
    }

    /**
     * Each Application here stands for a new process, but the JVM keeps the statics of earlier ones: the
     * voice part's per-process state starts empty again (YYGlobals' binding and client, the media engine's
     * instance count, the room broadcast registry, which registers with the new client's linkd, and the proto
     * source, so pushes the room service registers at start reach the new client).
     */
    private static void startAsNewProcess() {
        for (String field : new String[] {"sServiceInThisProcess", "sServiceClient", "sClient"}) {
            ReflectionHelpers.setStaticField(YYGlobals.class, field, null);
        }
        ReflectionHelpers.setStaticField(YYGlobals.class, "sBinding", false);
        ReflectionHelpers.setStaticField(YYMediaApi.class, "instanceCount", 0);
        ReflectionHelpers.setStaticField(ChatRoomNotifyLet.class, "mInst", null);
        ReflectionHelpers.setStaticField(ProtoSourceHelper.class, "sProtoSource", null);
        ReflectionHelpers.setStaticField(ProtoSourceHelper.class, "sIpcClient", null);
    }

    private void declareServiceInThisProcess() {
        try {
            PackageManager pm = getPackageManager();
            ServiceInfo info = pm.getServiceInfo(new ComponentName(this, YYService.class), 0);
            info.processName = ProcessUtils.getCurrentProcessName();
            shadowOf(pm).addOrUpdateService(info);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void startVoiceServer() {
        try {
            LinkdServer server = LinkdServer.start();
            YYGlobals.useCustomServer(true, this);
            YYGlobals.saveServerIp(this, server.host());
            YYGlobals.saveServerPort(this, server.port());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
