/*
 * Keeps one process-wide configuration: init builds an AppConfig and stores it in the static
 * instance, and getInstance returns it, throwing if init has not run. Final fields are fixed at
 * construction. The volatile ones, such as mode, appVersion and preferWifi, can be changed later
 * and read from other threads. isPlatformA and isPlatformB sort the appId into two disjoint id
 * sets. HeaderFlags.buildHeader checks isPlatformA on every call, so header layout also depends on
 * init having run.
 */
package sg.bigo.svcapi;

import sg.bigo.log.Logger;

@SuppressWarnings("unused")
public final class AppConfig {

    /**
     * Public and writable, so code can replace or clear it directly; getInstance checks it only
     * for null.
     */
    public static AppConfig instance;
    private static final String PREFS_NAME = "app_config_prefs";
    private static final String TAG = "AppConfig";

    public final String appKey;
    public final int appId;
    public final short channel;
    public final String subDir;

    public volatile int mode = MODE_3;
    public final String testLbs;
    public final int lbsPort;

    public final String appSecret;
    public final String appToken;
    public final int protoVer;
    public final boolean testMode;
    public final boolean enableLbs;
    public final boolean enableDebug;
    public final boolean releaseVer;
    public final boolean enableVisitor;
    public final boolean alphaVer;
    public final short visitorFlag;
    public final String visitorSignature;

    /**
     * 登录包里带的客户端版本号，由应用启动时设置。
     */
    public volatile int appVersion;

    /**
     * 版本号之上（高 16 位）附带的平台标志，见 AppUtil.getVersionKey。
     */
    public volatile int platformFlags;

    /**
     * 登录时告诉服务器优先使用 WiFi / 移动网络；都为 false 时由服务器决定。
     */
    public volatile boolean preferWifi;
    public volatile boolean preferMobile;

    /**
     * 前后台切换时是否用 push ping 保活。
     */
    public volatile boolean pushPingEnabled = true;

    /**
     * 为 true 时协议解析失败只记日志；为 false 时抛出，便于调试时尽早发现协议不一致。
     */
    public volatile boolean strictMode;

    /**
     * 渠道名，由应用启动时设置。
     */
    public volatile String appChannel;

    /**
     * Copies each argument into its matching field, except that testPort goes into lbsPort and
     * accessMode into mode.
     */
    public AppConfig(String appKey, String appSecret, String appToken, int appId,
                     int protoVer, short channel, String subDir, boolean testMode,
                     String testLbs, int testPort, boolean enableLbs, boolean enableDebug,
                     int accessMode, boolean releaseVer, boolean enableVisitor,
                     boolean alphaVer, short visitorFlag, String visitorSignature) {
        this.appKey = appKey;
        this.appSecret = appSecret;
        this.appToken = appToken;
        this.appId = appId;
        this.protoVer = protoVer;
        this.channel = channel;
        this.subDir = subDir;
        this.testLbs = testLbs;
        this.testMode = testMode;
        this.lbsPort = testPort;
        this.enableLbs = enableLbs;
        this.enableDebug = enableDebug;
        this.mode = accessMode;
        this.releaseVer = releaseVer;
        this.enableVisitor = enableVisitor;
        this.alphaVer = alphaVer;
        this.visitorFlag = visitorFlag;
        this.visitorSignature = visitorSignature;
        // strictMode starts equal to releaseVer, so by the field's own rule a release build only
        // logs parse failures and a non-release build throws.
        this.strictMode = releaseVer;
    }

    /**
     * Each call builds a new AppConfig and replaces the previous instance; code still holding the
     * old reference keeps seeing the old values.
     */
    public static void init(String appKey, String appSecret, String appToken, int appId,
                            int protoVer, short channel, String subDir, boolean testMode,
                            String testLbs, int testPort, boolean enableLbs, boolean enableDebug,
                            int accessMode, boolean releaseVer, boolean enableVisitor,
                            boolean alphaVer, short visitorFlag, String visitorSignature) {
        Logger.info(TAG, "## init appId:" + appId + ",protoVer:" + protoVer + ",subDir:" + (String) null + ",testMode:" + testMode + ",testLbs:" + testLbs + ",releaseVer:" + releaseVer + ",alphaVer:" + false + ",enableVisitor:" + false + ",visitorFlag:" + 0 + ",visitorSignature" + visitorSignature);
        AppConfig.instance = new AppConfig(appKey, appSecret, appToken, appId,
                protoVer, (short) 4631, null, testMode,
                testLbs, testPort, true, false,
                accessMode, releaseVer, false,
                false, (short) 0, visitorSignature);
    }

    /**
     * Logs and then throws IllegalStateException when init has not run, so callers need no null
     * check but must not run before init.
     */
    public static AppConfig getInstance() {
        if (AppConfig.instance == null) {
            Logger.error(TAG, "## AppConfig has not been initialized!!!");
            throw new IllegalStateException("## AppConfig has not been initialized!!!");
        } else {
            return AppConfig.instance;
        }
    }

    /**
     * Values for mode; MODE_3 is the field's initial value until the constructor assigns
     * accessMode.
     */
    public static final int MODE_1 = 1;

    public static final int MODE_2 = 2;

    public static final int MODE_3 = 3;

    public static final int APP_TYPE_14 = 14;
    public static final int APP_TYPE_18 = 18;
    public static final int APP_TYPE_35 = 35;
    public static final int APP_TYPE_38 = 38;
    public static final int APP_TYPE_48 = 48;
    public static final int APP_TYPE_49 = 49;
    public static final int APP_TYPE_36 = 36;
    public static final int APP_TYPE_50 = 50;
    public static final int APP_TYPE_60 = 60;
    public static final int APP_TYPE_66 = 66;
    public static final int APP_TYPE_717 = 717;
    public static final int APP_TYPE_64 = 64;

    /**
     * True only for appIds 18, 66, 50 and 64. For example, appId 50 returns true here and false
     * from isPlatformB.
     */
    public final boolean isPlatformA() {
        if (this.appId != APP_TYPE_18
                && this.appId != APP_TYPE_66
                && this.appId != APP_TYPE_50
                && this.appId != APP_TYPE_64) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * True only for appIds 60, 49, 48, 36, 717, 35, 38 and 14. An appId in neither list, such as
     * 1, makes both methods return false.
     */
    public final boolean isPlatformB() {
        if (this.appId != APP_TYPE_60
                && this.appId != APP_TYPE_49
                && this.appId != APP_TYPE_48
                && this.appId != APP_TYPE_36
                && this.appId != APP_TYPE_717
                && this.appId != APP_TYPE_35
                && this.appId != APP_TYPE_38
                && this.appId != APP_TYPE_14) {
            return false;
        } else {
            return true;
        }
    }

}
