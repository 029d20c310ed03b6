/*
 * Keeps one process-wide network configuration and exposes the entry chosen for the device's
 * country, carrier and network type. The static init stores the context, fetcher, stats provider,
 * fetch URLs and default HTTP URLs, then posts creation of the singleton to the daemon handler;
 * the constructor reads the encrypted config file only if those collaborators are already set, so
 * init has to run before the first getInstance. loadConfig swaps in a config only when its version
 * is higher, saves network-sourced ones to the file and re-picks configItem. scheduleDropboxFetch
 * posts a delayed task that requests the URL list only once the saved file is older than the
 * update gap, and the getters read configItem with defaults when nothing matched.
 */
package sg.bigo.sdk.network.overwall;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.GZIPInputStream;

import sg.bigo.log.Log2;
import sg.bigo.svcapi.AppConfig;
import sg.bigo.svcapi.stat.config.StatConfigProvider;
import sg.bigo.svcapi.util.DaemonHandlers;
import sg.bigo.svcapi.util.RequestCallback2;
import sg.bigo.svcapi.util.SystemInfoUtils;

public class OverwallManager {
    public final static String TAG = "OverwallManager";
    private final static String configFileName = "over_w.conf";
    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a
     * half-constructed instance.
     */
    private volatile static OverwallManager instance;
    /**
     * Context, fetcher and stats provider are process-wide and set only by init; if any is still
     * null when the instance is built, the config file is not loaded.
     */
    private static Context context;
    private static StatConfigProvider statsManager;
    private static RequestCallback2 fetcher;
    private static String[] dropboxUrls =
        new String[]{ "https://dl.dropboxusercontent.com/spa/SHARE_ID_PLACEHOLDER/share/public/over_w.conf",
                      "https://config-mirror.example/over_w.conf"};
    public static String defaultHttpUrl = "http://svideo.example/http2yy";
    public static String defaultHttpsUrl = "https://svideo.example/http2yy";

    /**
     * Once created, the instance is cached for good. If getInstance runs before init, the instance
     * is built without reading the file, and the getInstance posted by init later just returns
     * that same instance without rerunning the constructor.
     */
    public static OverwallManager getInstance() {
        if (instance == null) {
            synchronized (OverwallManager.class) {
                if (instance == null) {
                    instance = new OverwallManager();
                }
            }
        }

        return instance;
    }

    /**
     * Assigns every static without null checks; a null or empty dbUrls later makes
     * scheduleDropboxFetch do nothing.
     */
    public static void init(Context c, RequestCallback2 f, StatConfigProvider s, String[] dbUrls, String defHttpUrl, String defHttpsUrl) {
        Log2.info(TAG, "init");
        context = c;
        fetcher = f;
        statsManager = s;
        dropboxUrls = dbUrls;
        defaultHttpUrl = defHttpUrl;
        defaultHttpsUrl = defHttpsUrl;
        // Create the instance on the handler thread
        DaemonHandlers.getOtherHandler().post(new Runnable() {
            @Override
            public void run() {
                OverwallManager.getInstance();
            }
        });
    }

    /**
     * config holds the highest-version config accepted so far and configItem the entry chosen from
     * it; both stay null until a load succeeds. Writers update them under synchronized(this),
     * while the getters read configItem without the lock.
     */
    public OverwallConfig config;
    public OverwallConfig.ConfigItem configItem;

    private OverwallManager() {
        config = null;
        configItem = null;
        if (context != null && fetcher != null && statsManager != null) {
            updateConfigFromFile();
        }
    }

    private static byte[] decompress(byte[] data){
        if (data == null || data.length == 0) {
            return null;
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayInputStream in = new ByteArrayInputStream(data);

        try{
            GZIPInputStream gunzip = new GZIPInputStream(in);
            byte[] buffer = new byte[1024];
            int n;
            while ((n = gunzip.read(buffer)) >= 0) {
                out.write(buffer, 0, n);
            }

            gunzip.close();
        } catch (IOException e){
            Log2.error(TAG, "gzip uncompress error.", e);
        }

        return out.toByteArray();
    }

    private void updateConfigFromLinkd(String configString) {
        Log2.info(TAG, "updateConfigFromLinkd");
        if (!TextUtils.isEmpty(configString)) {
            loadFromConfigString(configString);
        }
    }

    private boolean updateConfigFromDropbox(byte[] data) {
        Log2.info(TAG, "updateConfigFromDropbox");
        try {
            Object o = OverwallConfig.decrypt(new ByteArrayInputStream(data));
            if (o instanceof OverwallConfig) {
                loadConfig((OverwallConfig) o, true);
            } else {
                Log2.error(TAG, "updateConfigFromFile meed incorrect object type");
            }
        } catch (Exception e) {
            Log2.error(TAG, "updateConfigFromDropbox exception", e);
        }

        return false;
    }

    private void updateConfigFromLbs(byte[] data) {
        if (data == null || data.length == 0) {
            Log2.error(TAG, "updateConfigFromLbs meet empty config, null? " + (data == null));
            return;
        }
        Log2.info(TAG, "updateConfigFromLbs");
        byte[] uncompressedData = decompress(data);
        if (uncompressedData != null && uncompressedData.length > 0) {
            try {
                loadFromConfigString(new String(uncompressedData,"UTF-8"));
            } catch (Exception e) {
                Log2.error(TAG, "utf-8 format exception", e);
            }
        }
    }

    /**
     * When the file cannot be opened or decrypted, the stream is closed and the file deleted, so
     * the next start does not retry bad content and the fetch task sees no file.
     */
    private void updateConfigFromFile() {
        Log2.info(TAG, "updateConfigFromFile");
        String mUserCountry = getCountryCode();
        // getCountryCode never returns null (it falls back to the locale), so the equals call is
        // safe. For app id 60 in country AE with no file yet, a built-in default is written first
        // so the read below picks it up.
        if (AppConfig.getInstance().appId == 60 && mUserCountry.equals("AE")
                && !context.getFileStreamPath("over_w.conf").exists())
            writeDefaultConfig();
        FileInputStream in = null;
        try {
            in = context.openFileInput(configFileName);
            Object o = OverwallConfig.decrypt(in);
            if (o instanceof OverwallConfig) {
                // Passed false because this content already came from the file and needs no
                // rewrite.
                loadConfig((OverwallConfig) o, false);
            } else {
                Log2.error(TAG, "updateConfigFromFile meed incorrect object type");
            }
            in.close();
        } catch (Exception e) {
            Log2.warn(TAG, "updateConfigFromFile exception", e);
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception ee) {
                // Nothing
            }
            // After deletion getConfigFileLastModified returns 0, which makes the next fetch task
            // request immediately.
            context.deleteFile(configFileName);
        }
    }

    /**
     * Overwrites the file in private mode. The write also refreshes the modification time that the
     * fetch task measures its gap from.
     */
    private static void saveConfigToFile(OverwallConfig config) {
        try {
            FileOutputStream fos = context.openFileOutput(configFileName, Context.MODE_PRIVATE);
            OverwallConfig.encrypt(config, fos);
        } catch (Exception e) {
            Log2.error(TAG, "saveConfig2File exception", e);
        }
    }

    // Just touch to reset timer, no write
    private static void touchConfigFile() {
        File configFile = context.getFileStreamPath(configFileName);
        // A missing file is left missing, so the fetch timer is not reset in that case.
        if (configFile.exists()) {
            configFile.setLastModified(System.currentTimeMillis());
        }
    }

    /**
     * File.lastModified gives 0 for a missing file; the fetch task treats 0 as due now.
     */
    private static long getConfigFileLastModified() {
        return context.getFileStreamPath(configFileName).lastModified();
    }

    /**
     * Parses JSON with Gson and hands the result to loadConfig as network-sourced, so an accepted
     * config is also saved to the file. Syntax errors are logged and yield false.
     */
    private boolean loadFromConfigString(String configString) {
        if (TextUtils.isEmpty(configString)) {
            Log2.error(TAG, "load with empty string, null? " + (configString == null));
            return false;
        }
        Gson gson = new GsonBuilder().create();
        try {
            OverwallConfig config = gson.fromJson(configString, OverwallConfig.class);
            if (config != null) {
                return loadConfig(config, true);
            }
        } catch (JsonSyntaxException e) {
            Log2.error(TAG, "load from config string met JsonSyntaxException: " + configString, e);
        }

        return false;
    }

    /**
     * Version rule, e.g. with version 3 loaded: an incoming version 4 replaces it (and is saved if
     * fromNetwork), an incoming version 3 from the network only touches the file to restart the
     * fetch timer, and a version 2 is ignored. The first config always wins because this.config is
     * null.
     */
    private boolean loadConfig(OverwallConfig config, boolean fromNetwork) {
        if (config == null) {
            Log2.error(TAG, "load with null config object");
            return false;
        }
        // The lock keeps config and configItem changing together against reloadConfig.
        synchronized (this) {
            if (this.config == null || config.version > this.config.version) {
                this.config = config;
                Log2.info(TAG, "load config, needSave? " + fromNetwork + ", content is " + config.toJson());
                if (fromNetwork) {
                    saveConfigToFile(config);
                }
                configItem = pickConfigItem(this.config);
            } else {
                if (this.config != null && config.version == this.config.version && fromNetwork) {
                    touchConfigFile();
                }
                Log2.info(TAG, "load config with no larger version, ignored");
            }
        }

        return false;
    }

    /**
     * Prefers the country code from the stats config and otherwise the device locale's country,
     * upper-cased in both cases, so "ae" becomes "AE".
     */
    private static String getCountryCode() {
        String mUserCountry = null;
        if(statsManager != null && statsManager.getStatisConfig() != null){
            mUserCountry = statsManager.getStatisConfig().countryCode;
        }
        return TextUtils.isEmpty(mUserCountry) ?
                SystemInfoUtils.getLocale(context).getCountry().toUpperCase() :
                mUserCountry.toUpperCase();
    }

    /**
     * Returns the first item, in list order, that has a filter string containing the country code
     * together with the carrier name, "ALL" or the network label. Matching is by substring: with
     * country "AE", the filter "AE-ALL" matches any carrier and network. Returns null when the
     * list is empty or nothing matches, which makes the getters fall back to their defaults.
     */
    public OverwallConfig.ConfigItem pickConfigItem(final OverwallConfig config) {
        if (config != null && config.confs != null && config.confs.size() > 0) {
            OverwallConfig.ConfigItem result = null;
            String country = getCountryCode();
            String carrier = SystemInfoUtils.getNetworkOperatorName(context);
            String net="";
            int _net = SystemInfoUtils.getNetworkType(context);
            // Network type 1 is labelled WIFI; every other value is labelled MOBILE.
            if (_net == 1) {
                net = "WIFI";
            } else {
                net="MOBILE";
            }

            for (OverwallConfig.ConfigItem item : config.confs) {
                for (String f : item.filter) {
                    if (f.contains(country) && ((!TextUtils.isEmpty(carrier) && f.contains(carrier)) || f.contains("ALL") || f.contains(net) )) {
                        result = item;
                        break;
                    }
                }
                // Stops at the first matching item, so earlier items in confs take priority over
                // later ones.
                if (result != null) {
                    break;
                }
            }
            if (result == null) {
                Log2.info(TAG, "load config matched empty, network is " + net + ", country is " + country);
            }
            return result;
        }

        Log2.info(TAG, "load config with empty confs");
        return null;
    }

    /**
     * Builds a version-1 config with a single AE-ALL entry and writes it encrypted in the same
     * format that updateConfigFromFile decrypts. Because its version is 1, any network config with
     * a higher version replaces it.
     */
    private static void writeDefaultConfig() {
        Log2.info(TAG, "getnDefConfigAE");
        OverwallConfig config = new OverwallConfig();
        config.version=1;
        OverwallConfig.ConfigItem item = new OverwallConfig.ConfigItem();
        config.confs.add(item);
        item.filter(new String[]{"AE-ALL"}).lbs(1,
                new int[]{-335643603, 226950957},
                new int[]{14061, 15061, 16061, 160, 80})
                .httpLbs("012",null,null);
        FileOutputStream fos = null;
        try
        {
            fos = context.openFileOutput(configFileName, Context.MODE_PRIVATE);
            OverwallConfig.encrypt(config, fos);
            fos.close();
        } catch (Exception e)
        {
            e.printStackTrace();
            if (fos != null) {
                try
                {
                    fos.close();
                } catch (Exception ee)
                {
                    // Nothing
                }
            }
        }
    }

    private static void writeTestConfig() {
        Log2.info(TAG, "genTestOverallConfig");
        OverwallConfig config = new OverwallConfig();
        config.version = 1;

        OverwallConfig.ConfigItem item = new OverwallConfig.ConfigItem();
        config.confs.add(item);
        item.filter(new String[]{"CN-ALL"})
                .lbs(0, null, null)
                .linkd(0, null)
                .httpLbs("012", "http://helloworld.example", "https://hellowolrd.example")
                .update(0.0001f, 1.0f);
        String json = config.toJson();
        Log2.info(TAG, "genTestOverallConfig: size is " + json.length() + "\ncontent is " + json);

        try
        {
            FileOutputStream fos = new FileOutputStream("/sdcard/overwall/over_w.conf");
            OverwallConfig.encrypt(config, fos);
            fos.close();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Re-evaluates the entry against the current country, carrier and network type without loading
     * anything new, then schedules a fetch.
     */
    public final void reloadConfig() {
        synchronized (this) {
            configItem = pickConfigItem(config);
        }
        scheduleDropboxFetch();
    }

    public final void rescheduleDropboxFetch() {
        scheduleDropboxFetch();
    }

    /**
     * Posts only while a fetcher is set, the network is connected or connecting, the app is in the
     * foreground and the URL list is non-empty. Earlier posts are not removed here, so several
     * calls can queue several runs.
     */
    public void scheduleDropboxFetch() {
        if (fetcher != null &&
                SystemInfoUtils.isNetworkConnectedOrConnecting(context) && SystemInfoUtils.isAppInForeground(context) &&
                dropboxUrls != null && dropboxUrls.length > 0) {

            // Delay is in minutes; the default of 5 gives 300000 ms.
            long delayMil = (long)(getUpdateDelay()*60000);
            Log2.info(TAG, "tryFetchDropBox in " + (double)delayMil/1000/60 + "min");
            handler.postDelayed(fetchDropboxTask, delayMil);
        }
    }

    /**
     * Both fields are initialised before the constructor body runs, so they already exist when the
     * constructor loads the file.
     */
    private Handler handler = DaemonHandlers.getOtherHandler();

    private Runnable fetchDropboxTask = new Runnable() {
        @Override
        public void run() {
            // Only request when the config file is older than the update gap
            Log2.info(TAG, "fetchDropBox run");
            // Dropping other queued copies of this task means several schedule calls lead to a
            // single run.
            handler.removeCallbacks(this);
            long configLastModifiedTime = getConfigFileLastModified();
            long now = System.currentTimeMillis();
            long timeGap = now - configLastModifiedTime;
            // The gap is in hours. With the default of 5 (18,000,000 ms) and a file modified 2
            // hours ago, the task reposts itself for the remaining 3 hours; a file modification
            // time of 0 or less means no file, so it requests at once.
            if (configLastModifiedTime <= 0
                    || timeGap >= (double) getUpdateGap()*60*60*1000) {
                // The fetcher receives a fresh list copied from the URL array.
                fetcher.request(new ArrayList<String>(Arrays.asList(dropboxUrls)));
            } else {
                Log2.info(TAG, "fetchDropbox time gap not enough, curGap is " + (double)timeGap/1000/60 + " min");
                handler.postDelayed(fetchDropboxTask, (long) ((double) getUpdateGap()*60*60*1000 - timeGap));
            }
        }
    };

    /**
     * Returns "0" both when no entry matched and when the entry has no value.
     */
    public final String getHttpLbsSwitch() {
        String ret = null;
        if (configItem != null) {
            ret = configItem.getHttpLbsSwitch();
        }

        return ret == null ? "0" : ret;
    }

    public final String getHttpUrl() {
        String ret = null;
        if (configItem != null) {
            ret = configItem.getHttpUrl();
        }

        // Falls back to the default URL that init set.
        return ret == null ? defaultHttpUrl : ret;
    }

    public final String getHttpUrls() {
        String ret = null;
        if (configItem != null) {
            ret = configItem.getHttpUrls();
        }

        return ret == null ? defaultHttpsUrl : ret;
    }

    public final boolean isLbsSwitchOn() {
        return configItem != null && configItem.getLbsSwitch();
    }

    /**
     * May return null, with no default, when no entry matched.
     */
    public final Pair<List<String>, List<Integer>> getLbsIpPort() {
        Pair<List<String>, List<Integer>> ret = null;
        if (configItem != null) {
            ret = configItem.getLbsIpPort();
        }

        return ret;
    }

    public final int getLinkdSwitch() {
        int ret = 0;
        if (configItem != null) {
            ret = configItem.getLinkdSwitch();
        }

        return ret;
    }

    public final List<String> getLinkdAddrs() {
        List<String> ret = null;
        if (configItem != null) {
            ret = configItem.getLinkdAddrs();
        }

        return ret;
    }

    /**
     * Each header getter returns null when no entry matched; the value itself comes from the
     * entry's pick method.
     */
    public final String getHeaderHost() {
        return configItem != null ? configItem.pickHeaderHost() : null;
    }

    public final String getHeaderPath() {
        return configItem != null ? configItem.pickHeaderPath() : null;
    }

    public final String getHeaderUA() {
        return configItem != null ? configItem.pickHeaderUA() : null;
    }

    public final String getHeaderContentType() {
        return configItem != null ? configItem.pickHeaderContentType() : null;
    }

    /**
     * Any non-positive value, including the no-entry case, becomes 5 minutes.
     */
    private float getUpdateDelay() {
        float ret = 0;
        if (configItem != null) {
            ret = configItem.getUpdateDelay();
        }

        return ret <= 0f ? 5f : ret;
    }

    /**
     * Any non-positive value, including the no-entry case, becomes 5 hours.
     */
    public final float getUpdateGap() {
        float ret = 0;
        if (configItem != null) {
            ret = configItem.getUpdateGap();
        }

        return ret <= 0f ? 5f : ret;
    }
}
