// Stand-in for the Tencent GDT ads SDK NativeAD: the ad service is not there, so every load reports "no ad".
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

import java.util.List;

public class NativeAD {
    /** Error code reported for every load: no ad available (ad SDK absent). */
    public static final int ERROR_NO_AD = 5004;

    public interface NativeAdListener {
        void onADLoaded(List<NativeADDataRef> ads);

        void onNoAD(AdError error);

        void onADStatusChanged(NativeADDataRef ad);

        void onADError(NativeADDataRef ad, AdError error);
    }

    private final NativeAdListener mListener;
    private final String mAppId;
    private final String mPosId;

    public NativeAD(Context context, String appId, String posId, NativeAdListener listener) {
        mAppId = appId;
        mPosId = posId;
        mListener = listener;
    }

    public void loadAD(int count) {
        if (mListener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mListener.onNoAD(new AdError(ERROR_NO_AD, "GDT ad SDK not available (app " + mAppId + ", pos " + mPosId + ")"));
            }
        });
    }
}
