/*
 * Reports whether an HTTP proxy is configured and its host is a private IPv4 address. Host and
 * port come from the http.proxyHost and http.proxyPort system properties on API 14 and later, and
 * from android.net.Proxy before that. detect returns Boolean.FALSE when no proxy is set,
 * Boolean.TRUE or FALSE from the address test, and null if any step throws.
 */
package zendaria.check.detectors;

import android.content.Context;
import android.net.Proxy;
import android.os.Build;
import android.text.TextUtils;

import zendaria.check.Detector;
import zendaria.core.AppEnv;
import zendaria.util.LogUtils;

public class ProxyDetector implements Detector {
    private static Detector instance;
    /**
     * Captured from AppEnv.context when the instance is created; only the pre-API-14 path uses it.
     */
    private Context context = AppEnv.context;

    public static Detector getInstance() {
        synchronized (ProxyDetector.class) {
            if (instance == null) {
                instance = new ProxyDetector();
            }
        }
        return instance;
    }

    private ProxyDetector() {
    }

    @Override
    public final Object detect(Object obj) {
        try {
            boolean proxySet = false;
            String proxyHost = "";
            int proxyPort = -1;

            boolean isICSOrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
            if (isICSOrLater) {
                proxyHost = System.getProperty("http.proxyHost");
                String proxyPortString = System.getProperty("http.proxyPort");
                // A missing port property becomes -1, which means no proxy; a non-numeric one
                // throws and makes detect return null.
                proxyPort = Integer.parseInt(proxyPortString != null ? proxyPortString : "-1");
            } else {
                proxyHost = Proxy.getHost(context);
                proxyPort = Proxy.getPort(context);
            }

            // Both a non-empty host and a port other than -1 are needed, so a host with no port
            // property counts as no proxy.
            proxySet = !TextUtils.isEmpty(proxyHost) && proxyPort != -1;
            if (!proxySet) return Boolean.FALSE;
            // Prefixes of the private ranges 10.0.0.0/8, 172.16.0.0/12 and 192.168.0.0/16
            long low = ipToLong("10.255.255.255") >> 24;
            long mid = ipToLong("172.31.255.255") >> 20;
            long high = ipToLong("192.168.255.255") >> 16;

            // ipToLong expects a dotted IPv4 literal; a host name makes it throw, which detect
            // turns into null after logging.
            long post = ipToLong(proxyHost);
            return ((post >> 24 == low) || (post >> 20 == mid) || (post >> 16 == high)) ? Boolean.TRUE : Boolean.FALSE;

        } catch (Throwable e) {
            LogUtils.logError("mod:proxy错误", e);
        }

        return null;
    }

    private boolean isProxySet(Context context) {
        boolean proxySet = false;
        String proxyHost = "";
        int proxyPort = -1;

        boolean isICSOrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
        if (isICSOrLater) {
            proxyHost = System.getProperty("http.proxyHost");
            String proxyPortString = System.getProperty("http.proxyPort");
            proxyPort = Integer.parseInt(proxyPortString != null ? proxyPortString : "-1");
        } else {
            proxyHost = Proxy.getHost(context);
            proxyPort = Proxy.getPort(context);
        }

        proxySet = !TextUtils.isEmpty(proxyHost) && proxyPort != -1;
        if (!proxySet) return false;
        long low = ipToLong("10.255.255.255") >> 24;
        long mid = ipToLong("172.31.255.255") >> 20;
        long high = ipToLong("192.168.255.255") >> 16;

        long post = ipToLong(proxyHost);
        return ((post >> 24 == low) || (post >> 20 == mid) || (post >> 16 == high));
    }

    private static long ipToLong(String strIp) {
        String[] ip = strIp.split("\\.");
        return (Integer.parseInt(ip[0]) * 256l * 256l * 256l) + (Integer.parseInt(ip[1]) * 256l * 256l) + (Integer.parseInt(ip[2]) * 256l)
                + (Integer.parseInt(ip[3]));
    }

    @Override
    public final String getName() {
        return "proxy";
    }
}
