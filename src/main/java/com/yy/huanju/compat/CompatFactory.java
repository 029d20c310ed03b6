/*
 * Picks one ICompat implementation for the device and caches it for the life of the process.
 * getCompat builds it lazily, using double-checked locking on a volatile field, so detection runs
 * at most once. initCompat checks ROM version properties first, then the Build display string,
 * then the manufacturer, and falls back to CommonCompat; the first match wins.
 */
package com.yy.huanju.compat;

import android.os.Build;
import android.text.TextUtils;

import com.yy.huanju.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class CompatFactory {

    private static final String TAG = "CompatFactory";
    //vivo
    private static final String KEY_VERSION_VIVO = "ro.vivo.os.version";
    //oppo
    private static final String KEY_VERSION_OPPO = "ro.build.version.opporom";
    //smartisan
    private static final String KEY_VERSION_SMARTISAN = "ro.smartisan.version";
    //huawei
    private static final String KEY_VERSION_EMUI = "ro.build.version.emui";
    //lenovo
    private static final String KEY_VERSION_LENOVO = "ro.lenovo.lvp.version";
    //gionee
    private static final String KEY_VERSION_GIONEE = "ro.gn.sv.version";
    //xiaomi
    private static final String KEY_VERSION_MIUI = "ro.miui.ui.version.name";
    //flyme
    private static final String KEY_VERSION_FLYME = "ro.build.display.id";
    //手机厂商
    public static final String ONEPLUS = "OnePlus";

    /**
     * Volatile so that the instance written inside the lock is fully visible to threads that read
     * it on the unsynchronized fast path.
     */
    private static volatile ICompat compat = null;

    public static final String ROM_FLYME = "FLYME";

    public static final String LETV = "Letv";
    public static final String LEMOBILE = "lemobile";

    public static final String SUMSUNG = "samsung";

    public static ICompat getCompat() {
        if (compat == null) {
            synchronized (CompatFactory.class) {
                if (compat == null) {
                    initCompat();
                }
           }
        }
        return compat;
    }

    /**
     * Order matters: each getProp call spawns a process, so up to four run before the Build
     * checks. A device that exposes several of these properties gets the first match in this
     * chain. An empty value and a null value both count as absent.
     */
    private static void initCompat() {
        if (!TextUtils.isEmpty(getProp(KEY_VERSION_OPPO))) {
            compat = new OppoCompat();
        } else if (!TextUtils.isEmpty(getProp(KEY_VERSION_VIVO))) {
            compat = new VivoCompat();
        } else if (!TextUtils.isEmpty(getProp(KEY_VERSION_EMUI))) {
            compat = new HuaweiEMUICompat();
        } else if (!TextUtils.isEmpty(getProp(KEY_VERSION_MIUI))){
            compat = new MIUICompat();
        } else if (Build.DISPLAY.toUpperCase().contains("FLYME")) {
            compat = new MeizuFlymeCompat();
        } else if (isTargetPhone(LETV) || isTargetPhone(LEMOBILE)){
            compat = new LeCompat();
        } else if (isTargetPhone(SUMSUNG))  {
            compat = new SumsungCompat();
        } else {
            compat = new CommonCompat();
        }
    }

    /**
     * Case-insensitive exact match, so a manufacturer of "LeMobile" matches LEMOBILE but a
     * substring does not.
     */
    public static boolean isTargetPhone(String name) {
        return Build.MANUFACTURER.equalsIgnoreCase(name);
    }

    /**
     * Runs the getprop shell command and returns only its first output line. The result is null
     * when nothing was printed or when exec fails. The reader is closed and the process destroyed
     * on every path, and the elapsed milliseconds are logged.
     */
    private static String getProp(String key) {
        long time = System.currentTimeMillis();
        BufferedReader reader = null;
        Process p = null;
        String value;
        try {
            p = Runtime.getRuntime().exec("getprop " + key);
            reader = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            value = reader.readLine();
        } catch (IOException e) {
            Log.e(TAG, "Unable to read prop " + key, e);
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (p != null) {
                p.destroy();
            }
        }
        Log.i("lily", "getProp cost = " + (System.currentTimeMillis() - time));
        return value;
    }
}
