/*
 * Supplies the stat SDK with its configuration by extending g: the hook, deferred-event and
 * rollout configs are null, getLogImp gives a StatisLogImpl, and getCommonInfoProvider gives an
 * a_2 that reads device, user, channel and location data on demand. The constructor registers a
 * receiver for the kickoff and local-logout broadcasts. On either broadcast it fetches b_2.d(),
 * and when that object's l_2 field is null it hands a new b_2$13 built from it to l.a.
 */
package com.yy.sdk.bigostat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.SparseArray;

import com.yy.hiidostatis.inner.util.hdid.DeviceProxy;
import com.yy.huanju.location.LocationInfo;
import com.yy.huanju.location.LocationManager;
import com.yy.huanju.outlets.ConfigLet;
import com.yy.huanju.outlets.YYGlobals;
import com.yy.sdk.config.YYConfig;
import com.yy.sdk.util.DeviceInfo;
import com.yy.sdk.util.YYDebug;
import com.lorlator.mobile.audio.SdkVersion;

import java.util.Set;

import sg.bigo.sdk.blivestat.b.a_2;
import sg.bigo.sdk.blivestat.b.c_2;
import sg.bigo.sdk.blivestat.b.g;
import sg.bigo.sdk.blivestat.b_2;
import sg.bigo.sdk.blivestat.b_2$13;
import sg.bigo.sdk.blivestat.h.l;

public class StatisParms extends g {

    @Override
    public sg.bigo.sdk.blivestat.b.b_2 getBLiveStatisSDKHook() {
        return null;
    }

    @Override
    public sg.bigo.sdk.blivestat.b.d_2 getDeferEventConfig() {
        return null;
    }

    @Override
    public SparseArray<SparseArray<Set<String>>> getRolloutConfig() {
        return null;
    }

    public StatisParms() {
        IntentFilter intentFilter = new IntentFilter("com.drarario.xiaozu.action.KICKOFF");
        intentFilter.addAction("com.drarario.xiaozu.action.LOCAL_LOGOUT");
        // mStatReceiver is set by a field initializer, and Java runs those before the constructor
        // body, so the receiver already exists when it is registered here.
        sg.bigo.common.BroadcastUtils.registerReceiver2(this.mStatReceiver, intentFilter);
    }

    @Override
    public c_2 getCommonInfoProvider() {
        // A new provider object is returned on each call, so the cached device id and channel
        // below belong to that one instance only.
        return new a_2() {
            private String mChannel;
            private String mDeviceId;

            @Override
            public String getDeviceid() {
                // The id is cached only once a non-empty value comes back. A null or empty result
                // leaves the cache empty, and the lookup runs again on the next call.
                if (TextUtils.isEmpty(this.mDeviceId)) {
                    this.mDeviceId = sg.bigo.sdk.network.util.DeviceId.getDeviceId(sg.bigo.common.AppContext.getContext());
                }
                return this.mDeviceId;
            }

            @Override
            public String getImei() {
                // IMEI, IMSI, HDID, HDID v2 and MAC are looked up again on every call, with no
                // caching.
                return DeviceInfo.imei(sg.bigo.common.AppContext.getContext());
            }

            @Override
            public String getImsi() {
                return DeviceInfo.imsi(sg.bigo.common.AppContext.getContext());
            }

            @Override
            public String getAdvertisingId() {
                return null;
            }

            @Override
            public String getLorlaTorVer() {
                return String.valueOf(SdkVersion.getVersionCode());
            }

            @Override
            public int getUid() {
                // Reports uid 0 until YYGlobals is bound, so events built before binding carry uid
                // 0.
                if (YYGlobals.isBound()) {
                    return ConfigLet.myUid();
                }
                return 0;
            }

            @Override
            public String getUserId() {
                return null;
            }

            @Override
            public String getUserType() {
                return null;
            }

            @Override
            public boolean isDebug() {
                return !YYDebug.RELEASE_VERSION;
            }

            @Override
            public String getAppChannel() {
                // Same caching rule as the device id: an empty channel from YYConfig is fetched
                // again next time.
                if (TextUtils.isEmpty(this.mChannel)) {
                    this.mChannel = YYConfig.getChannel(sg.bigo.common.AppContext.getContext());
                }
                return this.mChannel;
            }

            @Override
            public String getHdid() {
                return DeviceProxy.getHdid(sg.bigo.common.AppContext.getContext());
            }

            @Override
            public String getHdidV2() {
                return sg.bigo.sdk.b.b_2.a(sg.bigo.common.AppContext.getContext());
            }

            @Override
            public String getMac() {
                return DeviceProxy.getMac(sg.bigo.common.AppContext.getContext());
            }

            @Override
            public String getCountryCode() {
                // Like the uid, the country code is read only once YYGlobals is bound, and it is
                // null before that.
                if (YYGlobals.isBound()) {
                    return DeviceInfo.countryISOCode(sg.bigo.common.AppContext.getContext());
                }
                return null;
            }

            @Override
            public int getLatitude() {
                // Each location getter fetches the current LocationInfo separately and falls back
                // to the superclass value when none is known. Latitude, longitude and province
                // read for one event can therefore come from different fixes if the location
                // changes between calls.
                LocationInfo locationInfo = LocationManager.getInstance().getLocationInfo();
                if (locationInfo != null) {
                    return locationInfo.latitude;
                }
                return super.getLatitude();
            }

            @Override
            public int getLongitude() {
                LocationInfo locationInfo = LocationManager.getInstance().getLocationInfo();
                if (locationInfo != null) {
                    return locationInfo.longitude;
                }
                return super.getLongitude();
            }

            @Override
            public String getProvince() {
                LocationInfo locationInfo = LocationManager.getInstance().getLocationInfo();
                if (locationInfo != null) {
                    return locationInfo.province;
                }
                return super.getProvince();
            }

            @Override
            public String getLinkType() {
                return null;
            }
        };
    }

    private BroadcastReceiver mStatReceiver = new BroadcastReceiver() {
        @Override // android.content.BroadcastReceiver
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The filter already limits the actions to these two, and both are handled the same
            // way.
            if ("com.drarario.xiaozu.action.KICKOFF".equals(action) || "com.drarario.xiaozu.action.LOCAL_LOGOUT".equals(action)) {
                b_2 statSdk = b_2.d();
                // The new b_2$13 is passed to l.a only while l_2 is null. Otherwise the broadcast
                // has no effect here.
                if (statSdk.l_2 == null) {
                    l.a(new b_2$13(statSdk));
                }
            }
        }
    };

    @Override
    public sg.bigo.sdk.blivestat.d.b_2 getLogImp() {
        // Returns a new StatisLogImpl on each call. It holds no state, so the instances are
        // interchangeable.
        return new StatisLogImpl();
    }
}
