// Stand-in for the Tencent GDT ads SDK SplashAD: the ad service is not there, so the listener is told "no ad".
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.comm.util.AdError;

public class SplashAD {

    public SplashAD(Activity activity, ViewGroup container, View skipContainer, final String appId, final String posId,
            final SplashADListener listener, int fetchDelay) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onNoAD(new AdError(NativeAD.ERROR_NO_AD, "GDT ad SDK not available (app " + appId + ", pos " + posId + ")"));
            }
        });
    }
}
