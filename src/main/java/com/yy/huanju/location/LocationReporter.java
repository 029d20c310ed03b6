/*
 * Hooks into the linkd connection. Once addConnStatListener has registered this object, each
 * report of state 2 registers a self-removing location listener and starts a fix through
 * LocationManager. A successful fix triggers ClientInfoManager.Ins.checkAndUpoad; a failed fix
 * only removes the listener.
 */
package com.yy.huanju.location;

import android.content.Context;

import com.yy.huanju.MyApplication;
import com.yy.huanju.clientInfo.ClientInfoManager;
import com.yy.huanju.outlets.LinkdLet;

import sg.bigo.svcapi.linkd.LinkdConnListener;

/**
 * 长连接建立后重新定位一次，定位成功后把客户端信息（含位置）上报给服务器。
 */
public class LocationReporter implements LinkdConnListener {

    /**
     * Only this state value starts a location request; other states are ignored.
     */
    private static final int LINKD_CONNECTED = 2;

    private static final LocationReporter sInstance = new LocationReporter();

    /**
     * Prevents registering with LinkdLet more than once; read and set under the instance lock.
     */
    private boolean mAdded;

    public static LocationReporter getInstance() {
        return sInstance;
    }

    private LocationReporter() {
    }

    private final LocationManager.OnReceiveLocationListener mLocationListener = new LocationManager.OnReceiveLocationListener() {
        @Override
        public void onReceiveLocation(LocationInfo locationInfo) {
            LocationManager.getInstance().removeOnReceiveLocationListener(this);
            Context context = MyApplication.getContext();
            if (context != null) {
                ClientInfoManager.Ins.checkAndUpoad(context, false);
            }
        }

        @Override
        public void onLocationFail(int errorCode) {
            LocationManager.getInstance().removeOnReceiveLocationListener(this);
        }
    };

    public synchronized void addConnStatListener() {
        if (mAdded) {
            return;
        }
        mAdded = true;
        LinkdLet.addConnStatListener(this);
    }

    @Override
    public void onLinkdConnStat(int state) {
        if (state != LINKD_CONNECTED) {
            return;
        }
        Context context = MyApplication.getContext();
        if (context == null) {
            return;
        }
        // On repeated connects the add is ignored while the listener is still registered, and
        // start returns early while a fix is pending, so one result serves them all.
        LocationManager.getInstance().addOnReceiveLocationListener(mLocationListener);
        LocationManager.getInstance().start(context);
    }

    @Override
    public void onLinkdConnCookieChanged(int cookieType, byte[] cookie) {
    }
}
