/*
 * Tracks several separate network-load signals and folds them into one busy/idle flag that
 * observers can read. Inputs arrive through package-private setters called by the OkHttp event
 * listener, the video download listener, the linkd status receiver and the connectivity receiver.
 * Each setter drops repeated values and, on a real change, recomputes the combined flag. The
 * shared BusyMonitorData is updated and registered observers are told to re-read it only when that
 * flag flips or when the app returns to the foreground. The single instance is created lazily and
 * registers its two broadcast receivers as it is built.
 */
package com.yy.sdk.monitor;

import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.yy.sdk.monitor.data.BusyMonitorData;
import com.yy.sdk.monitor.dispatch.BusyMonitorObservable;
import com.yy.sdk.monitor.dispatch.IBusyObservable;

import okhttp3.EventListener;

import sg.bigo.common.AppContext;
import sg.bigo.common.BroadcastUtils;

public final class BusyMonitorCenter {
    public static final String TAG = "BusyMonitorCenter";
    /**
     * Volatile so the double-checked lock in getInstance never hands out a reference to a partly
     * built instance.
     */
    private static volatile BusyMonitorCenter mCenter;
    private boolean isBackground;
    private boolean isBusy;
    private boolean isHttpBusy;
    private boolean isLinkdBusy;
    private boolean isLiveBusy;
    private boolean isNetWorkAvailable;
    private boolean isVideoBusy;
    private boolean isWifiAvailable;
    /**
     * Listener objects handed out by the getters below; they report back into this same instance
     * through the setters.
     */
    private final MonitorOkHttp mMonitorHttp = new MonitorOkHttp();
    /**
     * The same snapshot object is handed to every caller and is overwritten in place by
     * publishState, so readers see the latest values after onUpdate.
     */
    private final BusyMonitorData mNetworkData = new BusyMonitorData();
    private final MonitorVideo mMonitorVideo = new MonitorVideo();
    private final BusyMonitorObservable mBusyObservable = new BusyMonitorObservable();

    public static BusyMonitorCenter getInstance() {
        if (mCenter == null) {
            synchronized (BusyMonitorCenter.class) {
                if (mCenter == null) {
                    mCenter = new BusyMonitorCenter();
                }
            }
        }
        return mCenter;
    }

    private BusyMonitorCenter() {
        // Connectivity and linkd tracking start only when the center is first constructed, so
        // nothing is observed before the first getInstance call.
        BroadcastUtils.registerReceiver2(new NetworkBroadcastReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        BroadcastUtils.registerReceiverOnce(new MonitorLinkd(), new IntentFilter("com.drarario.xiaozu.action.LINKD_BUSY_STAT"));
    }

    final void setHttpBusy(boolean httpBusy) {
        if (this.isHttpBusy == httpBusy) {
            return;
        }
        this.isHttpBusy = httpBusy;
        changeState();
    }

    final void setLinkdBusy(boolean linkdBusy) {
        if (this.isLinkdBusy == linkdBusy) {
            return;
        }
        this.isLinkdBusy = linkdBusy;
        changeState();
    }

    final void setLiveBusy(boolean liveBusy) {
        if (this.isLiveBusy == liveBusy) {
            return;
        }
        this.isLiveBusy = liveBusy;
        changeState();
    }

    final void setVideoBusy(boolean videoBusy) {
        if (this.isVideoBusy == videoBusy) {
            return;
        }
        this.isVideoBusy = videoBusy;
        changeState();
    }

    /**
     * Background changes never alter the busy verdict. Moving to the foreground republishes the
     * current state so observers refresh, while moving to the background only updates the snapshot
     * field without notifying.
     */
    final void setBackground(boolean background) {
        if (this.isBackground == background) {
            return;
        }
        this.isBackground = background;
        this.mNetworkData.isBackground = this.isBackground;
        if (!this.isBackground) {
            publishState();
        }
    }

    final void setNetWorkAvailable(boolean isNetWorkAvailable) {
        if (this.isNetWorkAvailable == isNetWorkAvailable) {
            return;
        }
        this.isNetWorkAvailable = isNetWorkAvailable;
        changeState();
    }

    final void setWifiAvailable(boolean isWifiAvailable) {
        if (this.isWifiAvailable == isWifiAvailable) {
            return;
        }
        this.isWifiAvailable = isWifiAvailable;
        changeState();
    }

    /**
     * Observers hear only about flips of the combined verdict; e.g. linkd turning busy while wifi
     * is already off leaves isBusy true and publishes nothing.
     */
    private void changeState() {
        boolean toBusy = isBusyState();
        if (this.isBusy == toBusy) {
            return;
        }
        this.isBusy = toBusy;
        publishState();
    }

    private void publishState() {
        this.mNetworkData.isBusy = this.isBusy;
        this.mNetworkData.isBackground = this.isBackground;
        this.mBusyObservable.notifyDataChange();
        AppContext.isDebug();
    }

    /**
     * Returns not busy only if the network is up, wifi is connected, and the http, linkd and video
     * flags are all clear; e.g. on mobile data with no traffic this still returns true.
     */
    private boolean isBusyState() {
        if (!this.isNetWorkAvailable) {
            return true;
        }
        if (this.isWifiAvailable && !this.isHttpBusy && !this.isLinkdBusy) {
            if (!this.isVideoBusy) {
                return false;
            }
        }
        return true;
    }

    public final EventListener getMonitorHttp() {
        return this.mMonitorHttp;
    }

    public final IVideoDownLoadListener getMonitorVideo() {
        return this.mMonitorVideo;
    }

    public final IBusyObservable getBusyObservable() {
        return this.mBusyObservable;
    }

    public final BusyMonitorData getNetworkData() {
        return this.mNetworkData;
    }
}
