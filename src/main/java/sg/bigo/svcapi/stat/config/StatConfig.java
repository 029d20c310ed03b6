package sg.bigo.svcapi.stat.config;

/**
 * The values the statistics code stamps on each report: who the user is, which device, where, and
 * which build. The app fills one instance and hands it out through StatConfigProvider.
 */
public class StatConfig {
    public int uid;
    public String deviceId;
    public String imei;
    public String imsi;
    public String mac;
    public String hdid;
    public String channel;
    public String sdkVersion;
    public boolean debugMode;
    public String countryCode;
    public String country;
    public String province;
    /**
     * Report time in milliseconds; 0 means "use the clock".
     */
    public long time;
    public int lat;
    public int lng;
    public String viewerGender;
    public String marketSource;
    public int loginState;
    public String appsflyerId;
    public int linkdType;
}
