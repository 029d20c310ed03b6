/*
 * Static helpers that stamp shared report fields onto stats objects in place: app key, client
 * version, channel, a fresh random guid, network and device data, and, when available, user and
 * device identifiers from a StatConfig. Every filler asks statConfigHolder for the config anew, so
 * setStatConfigHolder must run before the fillers or every config-derived field is skipped and
 * only device fallbacks are used. The class also keeps process-wide state: appKey, a cached
 * Android ID, and the last uid and login state, which fillCommonStats updates on a uid switch and
 * isUidChanged reads.
 */
package sg.bigo.sdk.blivestat.info;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.List;
import java.util.TimeZone;
import java.util.UUID;

import sg.bigo.sdk.blivestat.BLiveStatSdk;
import sg.bigo.sdk.blivestat.base.generalstat.AbstractCommonStats;
import sg.bigo.sdk.blivestat.base.generalstat.BigoCommonEvent;
import sg.bigo.sdk.blivestat.base.generalstat.BigoCommonStats;
import sg.bigo.sdk.blivestat.base.generalstat.HelloCommonStats;
import sg.bigo.sdk.blivestat.base.generalstat.LikeCommonStats;
import sg.bigo.sdk.blivestat.device.DeviceMetrics;
import sg.bigo.sdk.blivestat.device.DeviceUtils;
import sg.bigo.svcapi.AppConfig;
import sg.bigo.svcapi.stat.config.StatConfig;
import sg.bigo.svcapi.stat.config.StatConfigProvider;
import sg.bigo.svcapi.util.SystemInfoUtils;

public final class StatsInfoFiller {
    public static final String DEFAULT_VALUE = "0";
    /**
     * Cached Android ID; it starts empty and is filled on the first successful lookup, so a failed
     * or skipped lookup is retried on the next call.
     */
    private static String androidId;
    /**
     * Written as a decimal string into every filled object; it holds 60 until setAppKey changes
     * it.
     */
    public static int appKey;
    /**
     * Login state that belonged to lastUid; only fillCommonStats changes it, and only for
     * LikeCommonStats.
     */
    private static int lastLoginState;
    /**
     * Last uid seen by fillCommonStats, or set directly by setLastUid; isUidChanged compares the
     * current uid against it.
     */
    private static int lastUid;
    /**
     * Source of the StatConfig, read again on every fill, so later config changes show up in the
     * next report.
     */
    private static StatConfigProvider statConfigHolder;

    static {
        androidId = "";
        appKey = 60;
    }

    public static void setStatConfigHolder(StatConfigProvider statisHolder) {
        statConfigHolder = statisHolder;
    }

    public static void setAppKey(int key) {
        appKey = key;
    }

    /**
     * Returns 0 both when no holder is set and when the holder has no config, so 0 also means
     * unknown.
     */
    public static int getUid() {
        int i = 0;
        if (statConfigHolder == null) {
            return i;
        }
        StatConfig config = statConfigHolder.getStatisConfig();
        if (config != null) {
            i = config.uid;
        }
        return i;
    }

    public static void setLastUid(int uid) {
        lastUid = uid;
    }

    /**
     * The lookup needs the SDK app context; without it the cached value is returned as is.
     * Exceptions from Settings are swallowed, and a null result is stored too, so the method can
     * return null or an empty string.
     */
    public static String getAndroidId() {
        if (TextUtils.isEmpty(androidId)) {
            Context ctx = BLiveStatSdk.getInstance().appContext;
            if (ctx == null) {
                return androidId;
            }
            try {
                androidId = Settings.Secure.getString(ctx.getContentResolver(), "android_id");
            } catch (Exception e) {
            }
        }
        return androidId;
    }

    /**
     * True only for a nonzero uid that differs from lastUid: with lastUid 100, a current uid of
     * 200 gives true, while 0 gives false, so logging out is not a change. The method never
     * updates lastUid.
     */
    public static boolean isUidChanged() {
        int newUid = getUid();
        return newUid != lastUid && newUid != 0;
    }

    /**
     * Only a null channel falls back to the AppConfig channel, so an empty channel from the config
     * is kept. If AppConfig.getInstance throws IllegalStateException, the result is null.
     */
    private static String resolveFrom(StatConfig config) {
        String from = null;
        if (config != null) {
            from = config.channel;
        }
        if (from != null) {
            return from;
        }
        try {
            return AppConfig.getInstance().appChannel;
        } catch (IllegalStateException e) {
            return from;
        }
    }

    /**
     * Fills the object in place and returns it for chaining; time is in whole seconds, unlike the
     * milliseconds used by fillCommonEvent.
     */
    public static <T extends StaticsInfo> T fillStaticsInfo(Context context, T staticsInfo) {
        StatConfig config = null;
        if (statConfigHolder != null) {
            config = statConfigHolder.getStatisConfig();
        }
        staticsInfo.appkey = "" + appKey;
        staticsInfo.time = String.valueOf(System.currentTimeMillis() / 1000);
        staticsInfo.ver = "" + DeviceUtils.getVersionCode(context);
        staticsInfo.from = resolveFrom(config);
        staticsInfo.guid = UUID.randomUUID().toString();
        staticsInfo.net = "" + DeviceMetrics.getNetworkType(context);
        staticsInfo.sys = "0";
        staticsInfo.sjp = DeviceMetrics.getSjp();
        staticsInfo.sjm = DeviceMetrics.getSjm();
        staticsInfo.mbos = DeviceMetrics.getMbos();
        staticsInfo.mbl = DeviceMetrics.getMbl();
        staticsInfo.sr = DeviceMetrics.getSr(context);
        staticsInfo.ntm = DeviceMetrics.getNtm(context);
        staticsInfo.aid = DeviceMetrics.getAid(context);
        if (config != null) {
            staticsInfo.imei = config.imei;
            staticsInfo.mac = config.mac;
            staticsInfo.hdid = config.hdid;
            staticsInfo.deviceid = config.deviceId;
            // The signed uid is read as unsigned 32 bits, so a config uid of -1 is written as
            // 4294967295 rather than -1.
            staticsInfo.uid = "" + (((long) config.uid) & 4294967295L);
            staticsInfo.alpha = config.debugMode ? "1" : "0";
            staticsInfo.countryCode = config.countryCode;
        }
        // Covers both a missing config and a config whose deviceId is empty.
        if (TextUtils.isEmpty(staticsInfo.deviceid)) {
            staticsInfo.deviceid = DeviceUtils.getDeviceId(context);
        }
        // Header subtypes also carry mcc, the platform API level narrowed to a byte, and the OS
        // release string.
        if (staticsInfo instanceof HeadBaseStaticsInfo) {
            HeadBaseStaticsInfo h = (HeadBaseStaticsInfo) staticsInfo;
            h.mcc = DeviceUtils.getMcc(context);
            h.sdkversion = (byte) Build.VERSION.SDK_INT;
            h.rom = Build.VERSION.RELEASE;
        }
        return staticsInfo;
    }

    /**
     * A smaller variant of fillStaticsInfo: no time, IMEI, MAC or device ID, while network type,
     * model and OS version are always set.
     */
    public static <T extends BaseStaticsInfo> T fillBaseStaticsInfo(Context context, T baseStaticsInfo) {
        StatConfig config = null;
        if (statConfigHolder != null) {
            config = statConfigHolder.getStatisConfig();
        }
        baseStaticsInfo.appkey = "" + appKey;
        baseStaticsInfo.ver = "" + DeviceUtils.getVersionCode(context);
        baseStaticsInfo.from = resolveFrom(config);
        baseStaticsInfo.guid = UUID.randomUUID().toString();
        baseStaticsInfo.sys = "0";
        if (config != null) {
            baseStaticsInfo.hdid = config.hdid;
            baseStaticsInfo.uid = "" + (((long) config.uid) & 4294967295L);
            baseStaticsInfo.alpha = config.debugMode ? "1" : "0";
            baseStaticsInfo.countryCode = config.countryCode;
        }
        baseStaticsInfo.netType = (byte) DeviceMetrics.getNetworkType(context);
        baseStaticsInfo.model = Build.MODEL;
        baseStaticsInfo.osVersion = Build.VERSION.RELEASE;
        return baseStaticsInfo;
    }

    public static void fillCommonEvent(Context context, BigoCommonEvent commonEvent) {
        StatConfig config = null;
        if (statConfigHolder != null) {
            config = statConfigHolder.getStatisConfig();
        }
        // A nonzero config time overrides the wall clock, which is in milliseconds.
        if (config == null || config.time == 0) {
            commonEvent.time = System.currentTimeMillis();
        } else {
            commonEvent.time = config.time;
        }
        // With a null context the net field is left untouched.
        if (context != null) {
            commonEvent.net = networkTypeName(DeviceMetrics.getNetworkType(context));
        }
        if (config != null) {
            commonEvent.lng = config.lng;
            commonEvent.lat = config.lat;
        }
    }

    /**
     * A null commonStats is ignored. Config fields are copied first, then the uid-switch rule may
     * rewrite uid, then device fields that need a context are filled.
     */
    public static void fillCommonStats(Context context, AbstractCommonStats commonStats) {
        if (commonStats != null) {
            StatConfig config = null;
            if (statConfigHolder != null) {
                config = statConfigHolder.getStatisConfig();
            }
            String mcc = null;
            if (config != null) {
                commonStats.uid = config.uid;
                commonStats.deviceId = config.deviceId;
                commonStats.imei = config.imei;
                commonStats.imsi = config.imsi;
                commonStats.hdid = config.hdid;
                commonStats.sdk_version = config.sdkVersion;
                String str = null;
                // The MAC is lowercased; a null MAC stays null.
                if (config.mac != null) {
                    str = config.mac.toLowerCase();
                }
                commonStats.mac = str;
                commonStats.debug = (byte) (config.debugMode ? 1 : 0);
                if (commonStats instanceof LikeCommonStats) {
                    LikeCommonStats s = (LikeCommonStats) commonStats;
                    s.viewer_gender = config.viewerGender;
                    s.market_source = config.marketSource;
                    s.login_state = config.loginState;
                    s.appsflyerId = config.appsflyerId;
                }
                if (commonStats instanceof BigoCommonStats) {
                    ((BigoCommonStats) commonStats).appsflyerId = config.appsflyerId;
                }
                if (commonStats instanceof HelloCommonStats) {
                    ((HelloCommonStats) commonStats).province = config.province;
                }
                // Country from the config takes priority; when it is empty the locale's country is
                // used further down.
                mcc = config.country;
            }
            // On a uid switch the previous uid and login state are reported once more
            if (!(commonStats.uid == lastUid || commonStats.uid == 0)) {
                // Example: lastUid 100 and a config uid of 200 send this report as uid 100 with
                // the old login state, then lastUid becomes 200, so the next report goes out as
                // 200. When lastUid is 0 the new uid is kept and only the state is recorded.
                int currentUid = commonStats.uid;
                new StringBuilder("uid change: preUid:").append(lastUid).append(",current Uid:").append(currentUid);
                if (lastUid != 0) {
                    commonStats.uid = lastUid;
                }
                if (commonStats instanceof LikeCommonStats) {
                    LikeCommonStats s = (LikeCommonStats) commonStats;
                    int currentLoginState = s.login_state;
                    if (lastUid != 0) {
                        s.login_state = lastLoginState;
                    }
                    lastLoginState = currentLoginState;
                }
                lastUid = currentUid;
            }
            if (TextUtils.isEmpty(commonStats.deviceId)) {
                commonStats.deviceId = DeviceUtils.getDeviceId(context);
            }
            commonStats.os = "Android";
            commonStats.os_version = Build.VERSION.RELEASE;
            // Without a context the version, ISP, channel, resolution and dpi are left unset.
            if (context != null) {
                commonStats.client_version = "" + DeviceUtils.getVersionCode(context);
                commonStats.isp = DeviceUtils.getNetworkOperator2(context);
                commonStats.channel = resolveFrom(config);
                commonStats.resolution = DeviceMetrics.getResolution(context);
                commonStats.dpi = DeviceMetrics.getDpi(context);
            }
            // Whole hours of the raw offset, cut toward zero and ignoring daylight saving: +5:30
            // (19800000 ms) gives 5, and -3:30 gives -3.
            commonStats.tz = "" + TimeZone.getDefault().getRawOffset() / 3600000;
            if (TextUtils.isEmpty(mcc)) {
                mcc = DeviceUtils.getLocale(context).getCountry();
            }
            String language = DeviceUtils.getLocale(context).getLanguage();
            // Language goes out lowercased and country uppercased, with null passed through.
            commonStats.locale = language != null ? language.toLowerCase() : language;
            commonStats.country = mcc != null ? mcc.toUpperCase() : mcc;
            commonStats.model = Build.MODEL;
            commonStats.vendor = Build.MANUFACTURER;
            commonStats.appkey = "" + appKey;
            commonStats.guid = UUID.randomUUID().toString();
            fillGaid(commonStats);
        }
    }

    /**
     * Puts "_linkd_" into each event's info: "1" when the config's linkdType is 2, otherwise "0".
     * A null or empty list, a missing config, null events and events without info are skipped.
     */
    public static void addLinkdFlag(List<BigoCommonEvent> commonEvents) {
        if (commonEvents != null && !commonEvents.isEmpty()) {
            StatConfig config = null;
            if (statConfigHolder != null) {
                config = statConfigHolder.getStatisConfig();
            }
            if (config != null) {
                String linkdKey = "_linkd_";
                boolean isWifiLinkd = config.linkdType == 2;
                for (BigoCommonEvent event : commonEvents) {
                    if (!(event == null || event.event_info == null)) {
                        event.event_info.put(linkdKey, isWifiLinkd ? "1" : "0");
                    }
                }
            }
        }
    }

    /**
     * Only the Bigo and Like stats subtypes get an advertising ID; any other subtype is left
     * alone.
     */
    private static void fillGaid(AbstractCommonStats commonStats) {
        if (commonStats instanceof BigoCommonStats) {
            ((BigoCommonStats) commonStats).gaid = SystemInfoUtils.getAdvertisingId();
        }
        if (commonStats instanceof LikeCommonStats) {
            ((LikeCommonStats) commonStats).gaid = SystemInfoUtils.getAdvertisingId();
        }
    }

    /**
     * Maps 1 to "2g", 2 to "3g", 3 to "wifi" and 4 to "4g"; every other value, 0 included, becomes
     * "other".
     */
    private static String networkTypeName(int conn) {
        if (3 == conn) {
            return "wifi";
        }
        if (2 == conn) {
            return "3g";
        }
        if (1 == conn) {
            return "2g";
        }
        if (4 == conn) {
            return "4g";
        }
        return "other";
    }
}
