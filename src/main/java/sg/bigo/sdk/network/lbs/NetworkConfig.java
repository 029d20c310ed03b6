/*
 * Holds the LBS and linkd address settings in a process-wide instance with final fields: init
 * validates its arguments and replaces the instance, and getInstance throws until init has
 * succeeded. The constructor enforces minimums that depend on the connection type, spreads the
 * host-name array into named fields, copies the arrays it is given, and supplies default ports
 * when none are passed.
 */
package sg.bigo.sdk.network.lbs;

import java.util.Arrays;

/**
 * LBS/LINKD地址配置信息，需要初始化被某些地方引用使用.
 * <p>
 * 使用方式：
 * <pre>
 *     {@code
 *            NetworkConfig.init(......);
 *     }
 * </pre>
 */
public final class NetworkConfig {
    /**
     * The constructor accepts only these two values and throws IllegalArgumentException for any
     * other.
     */
    public static final int CONN_TYPE_DOMESTIC = 0x01;
    public static final int CONN_TYPE_INTERNATIONAL = 0x02;

    /**
     * Assigned only by init, and each successful init replaces the previous value.
     */
    private static NetworkConfig instance;

    /**
     * 国内版还是国外版
     */
    public final int connectType;

    /**
     * Taken from lbsHostNames[0] to [2]; the quaternary host is set only when a fourth name exists
     * and is null otherwise.
     */
    public final String lbsHostPrimary;
    public final String lbsHostSecondary;
    public final String lbsHostTertiary;
    public final String lbsHostQuaternary;
    /**
     * Filled only for domestic configurations; all three are null for international ones.
     */
    public final String mobLbsHostFirst;
    public final String mobLbsHostSecond;
    public final String mobLbsHostThird;

    public final String[] hardcodedIps;
    public final String[] extraHosts;
    /**
     * Never empty: falls back to the default list when the caller gives none.
     */
    public final Short[]  ports;
    public final String[] backupIps;

    public NetworkConfig(int connectType, String[] lbsHostNames, String[] mobLbsHostNames,
                         String[] hardcodedIps, String[] extraHosts, Short[] ports, String[] backupIps) {
        if (connectType != CONN_TYPE_DOMESTIC && connectType != CONN_TYPE_INTERNATIONAL) {
            throw new IllegalArgumentException("NetworkConfig.connectType must be CONN_TYPE_DOMESTIC or CONN_TYPE_INTERNALTIONAL");
        }
        // Both connection types need at least three LBS host names.
        if (lbsHostNames == null || lbsHostNames.length < 3) {
            throw new IllegalArgumentException("NetworkConfig.lbsHostNames at least 3 items");
        }
        // Only domestic setups read mobLbsHostNames, and they need exactly three; international
        // setups may pass null.
        if (connectType == CONN_TYPE_DOMESTIC && (mobLbsHostNames == null || mobLbsHostNames.length != 3)) {
            throw new IllegalArgumentException("NetworkConfig.mobLbsHostNames must be 3 items for domestic");
        }
        // Domestic needs four or more hard-coded IPs and international three or more; the check
        // comes before the copy below, so null is rejected here.
        if (connectType == CONN_TYPE_DOMESTIC && (hardcodedIps == null || hardcodedIps.length < 4)) {
            throw new IllegalArgumentException("NetworkConfig.hardcodedIps must be 4+ for domestic:cm,cu,ct,hk,edu");
        }
        if (connectType == CONN_TYPE_INTERNATIONAL && (hardcodedIps == null || hardcodedIps.length < 3)) {
            throw new IllegalArgumentException("NetworkConfig.hardcodedIps must be 3+ for international");
        }
        this.connectType = connectType;
        this.lbsHostPrimary = lbsHostNames[0];
        this.lbsHostSecondary = lbsHostNames[1];
        this.lbsHostTertiary = lbsHostNames[2];
        if (lbsHostNames.length > 3) {
            this.lbsHostQuaternary = lbsHostNames[3];
        } else {
            this.lbsHostQuaternary = null;
        }
        if (connectType == CONN_TYPE_DOMESTIC) {
            this.mobLbsHostFirst = mobLbsHostNames[0];
            this.mobLbsHostSecond = mobLbsHostNames[1];
            this.mobLbsHostThird = mobLbsHostNames[2];
        } else {
            this.mobLbsHostFirst = null;
            this.mobLbsHostSecond = null;
            this.mobLbsHostThird = null;
        }
        this.hardcodedIps = Arrays.copyOf(hardcodedIps, hardcodedIps.length);
        // extraHosts and backupIps are copied without a null check, so callers must pass arrays;
        // empty arrays are accepted.
        this.extraHosts = Arrays.copyOf(extraHosts, extraHosts.length);
        // Null or empty ports fall back to the defaults: new Short[0] yields 14001, 15001, 16001
        // and 120.
        if (ports != null && ports.length > 0) {
            this.ports = Arrays.copyOf(ports, ports.length);
        } else {
            this.ports = new Short[] {
                (short) 14001, (short) 15001, (short) 16001, (short) 120
            };
        }
        this.backupIps = Arrays.copyOf(backupIps, backupIps.length);
    }

    public static void init(int connectType, String[] lbsHostNames, String[] mobLbsHostNames,
                            String[] hardcodedIps, String[] extraHosts, Short[] ports, String[] backupIps) {
        // Validation throws before the assignment, so a rejected call leaves any earlier instance
        // in place.
        instance = new NetworkConfig(connectType, lbsHostNames, mobLbsHostNames, hardcodedIps, extraHosts, ports, backupIps);
    }

    public static NetworkConfig getInstance() {
        if (instance == null) {
            throw new IllegalStateException("NetworkConfig has not been initialized.");
        }
        return instance;
    }
}
