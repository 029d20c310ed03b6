/*
 * Rewrites a URL's host using a static JSON object that maps an original host to a backup host.
 * The URL is returned unchanged when no map is set, when the URL is empty, when the mapped value
 * does not look like a domain (an optional port is allowed), or when URI parsing throws.
 */
package sg.bigo.framework.old.service.http.request;

import android.text.TextUtils;
import android.util.Patterns;

import java.net.URI;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * HTTP Host 切换帮助类.
 */
public final class HostReplaceHelper {
    private static final String TAG = "HTTPHostReplaceHelper";

    private static JSONObject backupHosts;

    /**
     * HTTP Host 切换处理.
     * @param oldUrl 原始URL
     * @return 更换Host后的URL
     */
    public static String replaceHost(String oldUrl) {
        String newUrl = oldUrl;

        try {
            if (backupHosts != null && !TextUtils.isEmpty(newUrl)) {
                String oldHost = new URI(oldUrl).getHost();
                // A host with no entry gives an empty or non-domain value, which isValidHost
                // rejects, so the URL is kept.
                String newHost = backupHosts.optString(oldHost);

                if (isValidHost(newHost)) {
                    newUrl = oldUrl.replaceFirst(Pattern.quote(oldHost), newHost);
                }
            }
        } catch (Exception e) {
        }

        return newUrl;
    }

    private static boolean isValidHost(String host) {
        boolean status = false;

        if (!TextUtils.isEmpty(host)) {
            String hostTmp = new String(host);
            // Any port suffix is cut off before matching, so "b.net:8080" is checked as "b.net".
            int index = hostTmp.indexOf(":");
            if (-1 != index) {
                hostTmp = hostTmp.substring(0, index);
            }
            Matcher matcher = Patterns.DOMAIN_NAME.matcher(hostTmp);
            if (matcher.matches()) {
                status = true;
            }
        }

        return status;
    }

    /**
     * A null or empty input clears the map. A string that fails to parse leaves the previous map
     * in place.
     */
    private static void setBackupHosts(String hosts) {
        if (!TextUtils.isEmpty(hosts)) {
            try {
                backupHosts = new JSONObject(hosts);
                StringBuilder sb = new StringBuilder();
                sb.append("BackupHost:").append(hosts);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        } else {
            backupHosts = null;
        }
    }
}
