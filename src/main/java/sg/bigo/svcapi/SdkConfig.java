package sg.bigo.svcapi;

/**
 * 网络 SDK 运行时开关。
 */
public final class SdkConfig {
    private static final SdkConfig INSTANCE = new SdkConfig();

    /**
     * 为 true 时 HTTP 方式访问 LBS 走 OverwallManager 下发的地址，否则走默认网关。
     */
    public volatile boolean overwallEnabled;

    private SdkConfig() {
    }

    public static SdkConfig getInstance() {
        return INSTANCE;
    }
}
