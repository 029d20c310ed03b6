/*
 * Detects once which vendor Android skin the device runs (MIUI, EMUI or Flyme), caches the answers
 * in static fields, and offers getters plus launchers for vendor and stock permission or settings
 * screens. init reads system properties through SystemInfoUtils, tries MIUI first and EMUI only
 * when the MIUI property is blank, then probes Build for a hasSmartBar method. Every getter reads
 * the cached fields, so it returns false or null until init has run. Each launcher reports whether
 * startActivity returned without throwing.
 */
package sg.bigo.svcapi.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import java.lang.reflect.Method;
import sg.bigo.log.Logger;

public final class RomUtils {

    private static final String MIUI_VERSION_PROP = "ro.miui.ui.version.name";
    private static final String EMUI_VERSION_PROP = "ro.build.version.emui";

    private static final String EMUI_PREFIX = "EmotionUI_";
    private static final String EMUI3_VERSION = "EmotionUI_3.0";

    public static boolean hasMiui;
    private static boolean miuiV5;
    private static boolean miuiV6;

    public static boolean hasEmui;
    private static boolean emuiV2Plus;
    private static boolean emuiV3;

    private static boolean flyme;

    private static String miuiVersion;
    private static String emuiVersion;


    /**
     * Set only after every flag is assigned, so a second init call returns at once; synchronized
     * on the class, concurrent first callers wait rather than probe twice.
     */
    private static boolean romChecked;

    public static synchronized void init(Context context) {
        if (romChecked) {
            return;
        }
        long begin = SystemClock.uptimeMillis();
        final String miuiProp = SystemInfoUtils.getSystemProperty(context, MIUI_VERSION_PROP);
        // A null, empty or whitespace-only property all count as absent.
        hasMiui = !(miuiProp == null || miuiProp.trim().isEmpty());
        if (hasMiui) {
            miuiVersion = miuiProp;
            // Exact matches only, so a value such as "V12" leaves both version flags false.
            miuiV5 = "V5".equals(miuiProp);
            miuiV6 = "V6".equals(miuiProp);
        } else {
            // Reached only without MIUI, so hasMiui and hasEmui are never both true.
            final String prop = SystemInfoUtils.getSystemProperty(context, EMUI_VERSION_PROP);
            if (!(prop == null || prop.trim().isEmpty())) {
                hasEmui = true;
                emuiVersion = prop;
                // Ten is the length of EMUI_PREFIX, so substring(10) takes the text after
                // "EmotionUI_" and compares its parsed number with 2; shorter values leave
                // emuiV2Plus false.
                if (prop.length() > 10) {
                    emuiV2Plus = SystemInfoUtils.parseIntSafe(prop.substring(10)) >= 2;
                    if (emuiV2Plus) {
                        // An exact match, checked only once the 2+ test has passed.
                        emuiV3 = EMUI3_VERSION.equals(prop);
                    }
                }
            }
        }

        // Probed whatever MIUI or EMUI found, though getRomDisplayName ranks Flyme last.
        flyme = hasSmartBar();

        romChecked = true;
        Logger.info("RomProperty", "[ROM property]" +
                "isMIUI:" + hasMiui
                + ",isMIUIv5:" + miuiV5
                + ",isMIUIv6:" + miuiV6
                + ",isEMUI:" + hasEmui
                + ",sIsEMUIv2p:" + emuiV2Plus
                + ",isEMUIv3:" + emuiV3
                + ", cost:" + (SystemClock.uptimeMillis() - begin));
    }

    @SuppressWarnings("unused")
    public static boolean isMiui() {
        return hasMiui;
    }

    @SuppressWarnings("unused")
    private static boolean isMiuiV5() {
        return miuiV5;
    }

    @SuppressWarnings("unused")
    private static boolean isMiuiV6() {
        return miuiV6;
    }

    @SuppressWarnings("unused")
    public static boolean isEmui() {
        return hasEmui;
    }

    @SuppressWarnings("unused")
    private static boolean isEmuiV2Plus() {
        return emuiV2Plus;
    }

    @SuppressWarnings("unused")
    private static boolean isEmuiV3() {
        return emuiV3;
    }

    @SuppressWarnings("unused")
    private static String getMiuiVersion() {
        return miuiVersion;
    }

    @SuppressWarnings("unused")
    private static String getEmuiVersion() {
        return emuiVersion;
    }

    @SuppressWarnings("unused")
    private static String getEmuiShortVersion() {
        // The length test keeps substring(0, 12) in range; for example "EmotionUI_3.1" yields
        // "EmotionUI_3." plus "X", giving "EmotionUI_3.X".
        if (!TextUtils.isEmpty(emuiVersion) && emuiVersion.startsWith(EMUI_PREFIX) && emuiVersion.length() >= 12) {
            return emuiVersion.substring(0, 12) + "X";
        } else {
            return null;
        }
    }

    @SuppressWarnings("unused")
    private static String getMiuiName() {
        if (!TextUtils.isEmpty(miuiVersion)) {
            // No space is added, so "V6" becomes "MIUIV6", unlike getRomDisplayName's "MIUI V6".
            return "MIUI" + miuiVersion;
        } else {
            return null;
        }
    }

    /**
     * 判断是否是Flyme（通过 Build 是否有 hasSmartBar 方法）
     *
     * @return true Flyme; false 否
     */
    private static boolean hasSmartBar() {
        try {
            // getMethod throws NoSuchMethodException when Build lacks the method, so the catch
            // returns false and the null check alone decides true.
            Method method = Build.class.getMethod("hasSmartBar");
            return method != null;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * MIUI 权限管理页
     *
     * @param context 参数
     * @return 是否启动成功
     */
    private static boolean openMiuiPermEditor(Context context) {
        // Names the security-center activity explicitly and passes this app's package name, so a
        // device without that component throws, is caught, and returns false.
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
        intent.putExtra("extra_pkgname", context.getPackageName());
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * MIUI 系统自带设置页面
     *
     * @param context 参数
     * @return 是否启动成功
     */
    private static boolean openMiuiSettingsPermEditor(Context context) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        // This screen is addressed by the app's uid rather than its package name.
        intent.setClassName("com.android.settings", "com.miui.securitycenter.permission.AppPermissionsEditor");
        intent.putExtra("extra_package_uid", context.getApplicationInfo().uid);

        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 打开详情
     *
     * @param context 参数
     * @return 是否启动成功
     */
    private static boolean openAppDetails(Context context) {
        // A null context returns false without trying to launch anything.
        if (context != null) {
            // The package: URI points the stock details screen at this app.
            Uri packageURI = Uri.parse("package:" + context.getPackageName());
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 打开自启页
     *
     * @param context 参数
     * @return 是否成功
     */
    @SuppressWarnings("unused")
    private static boolean openAutoStart(Context context) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // An explicit component with no extras; any launch failure returns false.
        intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity");
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取ROM的名称 华为 小米 魅族 暂不支持国内其他
     *
     * @return ROM名称
     */
    public static String getRomDisplayName() {
        // Precedence is MIUI, then EMUI, then Flyme; before init every flag is false, so
        // Build.DISPLAY is returned. For example, MIUI "V6" gives "MIUI V6", while EMUI returns
        // its raw property.
        if (hasMiui) {
            return "MIUI " + miuiVersion;
        } else if (hasEmui) {
            return emuiVersion;
        } else if (flyme) {
            return "Flyme";
        }

        return Build.DISPLAY;
    }

}
