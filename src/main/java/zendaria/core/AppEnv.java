/*
 * init has to run first. It stores the application context, builds Config, DeviceSettings and
 * Libraries from that context, and hashes Config.getDeviceInfo into deviceHash. Before init,
 * context, config and settings are null, libraries is empty and deviceHash is "". Config and
 * DeviceSettings query system services on every call rather than caching results. Config's getters
 * turn a missing service, a denied permission or a null value into "", and getNetworkType returns
 * "none" when there is no connected network. SyncMap and LibEntry are small holders.
 */
package zendaria.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zendaria.util.DeviceUtils;
import zendaria.util.LogUtils;

/**
 * The SDK's view of the app and the device: the context, device identifiers (config), live
 * device state (settings), the app's native libraries to check for hooks, and the device hash
 * taken at init that DevDetector compares against.
 */
public final class AppEnv {

    /** Package of the Xposed installer, looked for by AttackDetector. */
    public static final String xposedInstallerPackage = "de.robv.android.xposed.installer";

    /**
     * These public static fields are written by init and read by the rest of the SDK.
     */
    public static Context context;
    public static Config config;
    public static DeviceSettings settings;
    /**
     * The initial empty instance means code that runs before init sees no libraries rather than
     * null.
     */
    public static Libraries libraries = new Libraries();
    /** md5 of config.getDeviceInfo() at init. */
    public static String deviceHash = "";

    private AppEnv() {
    }

    /**
     * Calling init again rebuilds every field and recomputes the hash from the current
     * identifiers.
     */
    public static synchronized void init(Context ctx) {
        // If getApplicationContext returns null, the context passed in is used as it is.
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        config = new Config(context);
        settings = new DeviceSettings(context);
        libraries = Libraries.load(context);
        // This line needs config to be built first, which is why it comes last.
        deviceHash = DeviceUtils.md52(config.getDeviceInfo());
    }

    /** A map whose reads and writes are synchronized on the map itself. */
    public static final class SyncMap<K, V> {
        /**
         * Only get and put take the lock. Code that uses map directly has to synchronize on it
         * itself.
         */
        public final Map<K, V> map = new HashMap<K, V>();

        public V get(K key) {
            synchronized (map) {
                return map.get(key);
            }
        }

        public void put(K key, V value) {
            synchronized (map) {
                map.put(key, value);
            }
        }
    }

    /** A native library to check: its name, path and the symbols to check (none = the whole library). */
    public static final class LibEntry {
        public final String name;
        public final String path;
        public final List<String> symbols;

        public LibEntry(String name, String path, List<String> symbols) {
            this.name = name;
            this.path = path;
            this.symbols = symbols;
        }
    }

    /** The app's own native libraries, by file name. */
    public static final class Libraries {
        public final Map<String, LibEntry> entries = new HashMap<String, LibEntry>();

        static Libraries load(Context context) {
            Libraries libs = new Libraries();
            String dir = context.getApplicationInfo().nativeLibraryDir;
            // A missing or unreadable directory makes listFiles return null, and the result is
            // then an empty Libraries.
            File[] files = dir == null ? null : new File(dir).listFiles();
            if (files != null) {
                for (File file : files) {
                    // Only files ending in .so are kept. They are keyed by file name, and names
                    // are unique within one directory.
                    if (file.getName().endsWith(".so")) {
                        libs.entries.put(file.getName(),
                                new LibEntry(file.getName(), file.getAbsolutePath(), Collections.<String>emptyList()));
                    }
                }
            }
            return libs;
        }
    }

    /** Device identifiers; each reads "" when unavailable or not permitted. */
    public static final class Config {
        private final Context mContext;

        Config(Context context) {
            mContext = context;
        }

        /**
         * This can return null. Each caller turns a null manager into "".
         */
        private TelephonyManager telephony() {
            return (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        }

        @SuppressLint({"MissingPermission", "HardwareIds"})
        public String getImsi() {
            // Each telephony getter follows the same pattern: a missing manager or a null value
            // gives "", and a SecurityException from a missing permission also gives "".
            try {
                TelephonyManager tm = telephony();
                String v = tm == null ? null : tm.getSubscriberId();
                return v == null ? "" : v;
            } catch (SecurityException e) {
                return "";
            }
        }

        @SuppressLint({"MissingPermission", "HardwareIds"})
        public String getSimSerial() {
            try {
                TelephonyManager tm = telephony();
                String v = tm == null ? null : tm.getSimSerialNumber();
                return v == null ? "" : v;
            } catch (SecurityException e) {
                return "";
            }
        }

        @SuppressLint({"MissingPermission", "HardwareIds"})
        public String getPhoneNumber() {
            try {
                TelephonyManager tm = telephony();
                String v = tm == null ? null : tm.getLine1Number();
                return v == null ? "" : v;
            } catch (SecurityException e) {
                return "";
            }
        }

        @SuppressLint("MissingPermission")
        public String getBssid() {
            try {
                // The WifiManager is looked up through the application context.
                WifiManager wifi = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
                String v = info == null ? null : info.getBSSID();
                return v == null ? "" : v;
            } catch (SecurityException e) {
                return "";
            }
        }

        /** MAC address of wlan0 read from the network interface. */
        public String getMacAddress2() {
            try {
                NetworkInterface nif = NetworkInterface.getByName("wlan0");
                // The interface or its hardware address can be absent, and either case gives "".
                byte[] mac = nif == null ? null : nif.getHardwareAddress();
                if (mac == null) {
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    // Each byte becomes two lowercase hex digits, read as unsigned. For example,
                    // the bytes 0x0a and 0xff give "0a:ff".
                    sb.append(String.format("%02x", b));
                }
                return sb.toString();
            } catch (IOException | RuntimeException e) {
                return "";
            }
        }

        /** The USB (adb) serial, from the ro.serialno property. */
        public String getUsbSerial() {
            // The property is read by reflection through systemProperty.
            return systemProperty("ro.serialno");
        }

        @SuppressLint("HardwareIds")
        public String getBluetoothAddress() {
            // This is null when the setting does not exist.
            String v = Settings.Secure.getString(mContext.getContentResolver(), "bluetooth_address");
            return v == null ? "" : v;
        }

        @SuppressLint({"MissingPermission", "HardwareIds"})
        public String getSerialNumber() {
            String v = Build.SERIAL;
            // Build.UNKNOWN ("unknown") is treated the same as null and gives "".
            return v == null || Build.UNKNOWN.equals(v) ? "" : v;
        }

        /** MemTotal from /proc/meminfo, e.g. "3823456 kB". */
        public String getTotalMemory() {
            BufferedReader reader = null;
            try {
                // The finally block closes the reader even when the loop returns early.
                reader = new BufferedReader(new FileReader("/proc/meminfo"));
                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.startsWith("MemTotal:")) {
                        // For example, "MemTotal:       3823456 kB" gives "3823456 kB".
                        return line.substring("MemTotal:".length()).trim();
                    }
                }
            } catch (IOException e) {
                // A read error is logged and the method falls through to return "". The same
                // happens when no MemTotal line is found.
                LogUtils.logError("meminfo错误", e);
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException ignored) {
                        // nothing to do
                    }
                }
            }
            return "";
        }

        /** Screen size in pixels and density, e.g. "1080*1920*3.0". */
        public String getScreenInfo() {
            DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
            // The width and height are integers, and density is a float that always prints with a
            // decimal, such as 3.0.
            return dm.widthPixels + "*" + dm.heightPixels + "*" + dm.density;
        }

        @SuppressLint("MissingPermission")
        public String getNetworkType() {
            try {
                ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
                // No active network, or one that is not connected, gives "none" rather than "".
                if (info == null || !info.isConnected()) {
                    return "none";
                }
                if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                    return "wifi";
                }
                String sub = info.getSubtypeName();
                // For mobile networks, the subtype name (such as "LTE") is preferred, and the type
                // name is used when the subtype name is empty.
                return sub == null || sub.length() == 0 ? info.getTypeName() : sub;
            } catch (SecurityException e) {
                return "";
            }
        }

        /** The identifiers that should stay the same while the app runs, joined. */
        public String getDeviceInfo() {
            // The eight values are joined by "|". An unavailable identifier leaves an empty slot,
            // so the string changes when a permission is later granted or revoked. A null
            // ANDROID_ID appears as the text "null".
            return Build.BRAND + "|" + Build.MODEL + "|" + Build.DEVICE + "|" + Build.FINGERPRINT + "|"
                    + getSerialNumber() + "|" + getImsi() + "|" + getMacAddress2() + "|"
                    + Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        }

        private static String systemProperty(String key) {
            try {
                // This calls the static SystemProperties.get(String) by reflection with a null
                // receiver. Any reflective or runtime failure gives "".
                Object v = Class.forName("android.os.SystemProperties").getMethod("get", String.class).invoke(null, key);
                return v == null ? "" : v.toString();
            } catch (ReflectiveOperationException | RuntimeException e) {
                return "";
            }
        }
    }

    /** Live device state. */
    public static final class DeviceSettings {
        private final Context mContext;

        DeviceSettings(Context context) {
            mContext = context;
        }

        /** Battery level in percent, or -1 when unknown. */
        public int getBatteryLevel() {
            // With a null receiver, registerReceiver registers nothing and only returns the last
            // sticky battery broadcast.
            Intent battery = mContext.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            if (battery == null) {
                return -1;
            }
            int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            // Integer division truncates the result. Level 45 with scale 100 gives 45, and level 3
            // with scale 4 gives 75. A negative level or a scale of zero or less gives -1.
            return level < 0 || scale <= 0 ? -1 : level * 100 / scale;
        }

        /** The first non-loopback IPv4 address of this device, or "". */
        public String getHostIp() {
            try {
                // If getNetworkInterfaces returns null, Collections.list throws a
                // NullPointerException. The RuntimeException catch logs it, and "" is returned.
                List<NetworkInterface> nifs = Collections.list(NetworkInterface.getNetworkInterfaces());
                for (NetworkInterface nif : nifs) {
                    for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                        // IPv6 and loopback addresses are skipped. The result depends on the order
                        // in which the interfaces are enumerated.
                        if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                            return address.getHostAddress();
                        }
                    }
                }
            } catch (IOException | RuntimeException e) {
                LogUtils.logError("获取ip错误", e);
            }
            return "";
        }
    }

}
