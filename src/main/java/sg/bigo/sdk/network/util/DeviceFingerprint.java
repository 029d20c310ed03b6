/*
 * Holds a snapshot of 13 device and install attributes, all stored as strings, built either from
 * system queries in collect or from stored JSON in fromJson. toJson and fromJson give the stored
 * form, and toMap gives a null-free map for a network request. matches tests exact equality of all
 * fields, and getDeviceId picks an identifier from them. score rates how far this snapshot has
 * drifted from a list of earlier snapshots: 100 means no field changed, and each changed field
 * lowers it.
 */
package sg.bigo.sdk.network.util;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import sg.bigo.log.Log2;
import sg.bigo.log.Logger;
import sg.bigo.svcapi.util.SystemInfoUtils;

public final class DeviceFingerprint {
    private static final String TAG = "DFInfo";

    /**
     * These names key toMap, toJson and fromJson alike; renaming one makes fromJson read "" for
     * that field from JSON already stored under the old name.
     */
    public static final String KEY_FIELD_APP_FIRST_INSTALL_TIME = "appFirstInstallTime";
    public static final String KEY_FIELD_ROM_CAPACITY = "romCapacity";
    public static final String KEY_FIELD_SDCARD_CAPACITY = "sdcardCapacity";
    public static final String KEY_FIELD_IMEI = "imei";
    public static final String KEY_FIELD_LINUX_UID = "linuxUid";
    public static final String KEY_FIELD_ANDROID_ID = "androidId";
    public static final String KEY_FIELD_ADVERTISING_ID = "advertisingId";
    public static final String KEY_FIELD_SN = "sn";
    public static final String KEY_FIELD_PRODUCT = "product";
    public static final String KEY_FIELD_MANUFACTURER = "manufacturer";
    public static final String KEY_FIELD_MODEL = "model";
    public static final String KEY_FIELD_LCD_DENSITY = "lcd_density";
    public static final String KEY_FIELD_EXTERNAL_MSG = "externalMsg";

    /**
     * Numbers are kept as their string form, so every comparison in matches and score is textual.
     */
    String appFirstInstallTime;
    String romCapacity;
    String sdcardCapacity;
    String imei;
    String linuxUid;
    String androidId;
    String advertisingId;
    String serialNumber;
    String product;
    String manufacturer;
    String model;
    String lcdDensity;
    String externalMsg;

    public DeviceFingerprint() {
        super();
    }

    final void setExternalMsg(String externalMsg) {
        this.externalMsg = externalMsg;
    }

    /**
     * 采集数据进行处理
     */
    public static DeviceFingerprint collect(Context context) {
        DeviceFingerprint fp = new DeviceFingerprint();

        // Numeric results go through String.valueOf, so a size of 0 becomes "0" rather than empty
        // and still takes part in comparisons.
        fp.appFirstInstallTime = String.valueOf(SystemInfoUtils.getFirstInstallTime(context));
        fp.romCapacity = String.valueOf(SystemInfoUtils.getDataStorageTotalBytes());
        fp.sdcardCapacity = String.valueOf(SystemInfoUtils.getExternalStorageTotalBytes());
        // Left empty here, so a freshly collected snapshot never scores an imei change, and
        // getDeviceId moves on to androidId.
        fp.imei = "";
        fp.linuxUid = SystemInfoUtils.getProcessUid(context);
        fp.androidId = DeviceInfo2.getAndroidId(context);
        fp.advertisingId = DeviceInfo2.getDeviceId(context);

        // Passing null as the default means an unreadable property can leave the field null; toMap
        // turns that into "".
        fp.serialNumber = SystemInfoUtils.getSystemPropertyReflective(context, "ro.serialno", (String) null);
        fp.product = SystemInfoUtils.getSystemPropertyReflective(context, "ro.build.product", (String) null);
        fp.manufacturer = SystemInfoUtils.getSystemPropertyReflective(context, "ro.product.manufacturer", (String) null);
        fp.model = SystemInfoUtils.getSystemPropertyReflective(context, "ro.product.model", (String) null);
        fp.lcdDensity = SystemInfoUtils.getSystemPropertyReflective(context, "ro.sf.lcd_density", (String) null);

        fp.externalMsg = SystemInfoUtils.persistXorEncodedString(context, null);
        // Logs every collected value through toString.
        Log2.info(TAG, "getDFInfo: " + fp.toString());

        return fp;
    }

    /**
     * for network pack
     */
    public Map<String, String> toMap() {
        // Every one of the 13 keys is always present, with "" in place of null.
        Map<String, String> info = new HashMap<>();
        info.put(KEY_FIELD_APP_FIRST_INSTALL_TIME, nullToEmpty(appFirstInstallTime));
        info.put(KEY_FIELD_ROM_CAPACITY, nullToEmpty(romCapacity));
        info.put(KEY_FIELD_SDCARD_CAPACITY, nullToEmpty(sdcardCapacity));
        info.put(KEY_FIELD_IMEI, nullToEmpty(imei));
        info.put(KEY_FIELD_LINUX_UID, nullToEmpty(linuxUid));
        info.put(KEY_FIELD_ANDROID_ID, nullToEmpty(androidId));
        info.put(KEY_FIELD_ADVERTISING_ID, nullToEmpty(advertisingId));
        info.put(KEY_FIELD_SN, nullToEmpty(serialNumber));
        info.put(KEY_FIELD_PRODUCT, nullToEmpty(product));
        info.put(KEY_FIELD_MANUFACTURER, nullToEmpty(manufacturer));
        info.put(KEY_FIELD_MODEL, nullToEmpty(model));
        info.put(KEY_FIELD_LCD_DENSITY, nullToEmpty(lcdDensity));
        info.put(KEY_FIELD_EXTERNAL_MSG, nullToEmpty(externalMsg));

        return info;
    }

    public String toJson() {
        try {
            // org.json drops a key whose value is null, so a null field is simply absent from the
            // output.
            JSONObject json = new JSONObject();
            json.put(KEY_FIELD_APP_FIRST_INSTALL_TIME, appFirstInstallTime);
            json.put(KEY_FIELD_ROM_CAPACITY, romCapacity);
            json.put(KEY_FIELD_SDCARD_CAPACITY, sdcardCapacity);
            json.put(KEY_FIELD_IMEI, imei);
            json.put(KEY_FIELD_LINUX_UID, linuxUid);
            json.put(KEY_FIELD_ANDROID_ID, androidId);
            json.put(KEY_FIELD_ADVERTISING_ID, advertisingId);
            json.put(KEY_FIELD_SN, serialNumber);
            json.put(KEY_FIELD_PRODUCT, product);
            json.put(KEY_FIELD_MANUFACTURER, manufacturer);
            json.put(KEY_FIELD_MODEL, model);
            json.put(KEY_FIELD_LCD_DENSITY, lcdDensity);
            json.put(KEY_FIELD_EXTERNAL_MSG, externalMsg);
            return json.toString();
        } catch (JSONException e) {
            // Returns null on failure; DeviceId checks for an empty result before storing it.
            e.printStackTrace();
            return null;
        }
    }

    public static DeviceFingerprint fromJson(String str) {
        // Null or empty input yields null rather than an empty snapshot.
        if (TextUtils.isEmpty(str))
            return null;
        try {
            DeviceFingerprint info = new DeviceFingerprint();
            JSONObject json = new JSONObject(str);
            // optString yields "" for a missing key, so a parsed snapshot has no null fields, and
            // a field that was null before toJson comes back as "".
            info.appFirstInstallTime = json.optString(KEY_FIELD_APP_FIRST_INSTALL_TIME);
            info.romCapacity = json.optString(KEY_FIELD_ROM_CAPACITY);
            info.sdcardCapacity = json.optString(KEY_FIELD_SDCARD_CAPACITY);
            info.imei = json.optString(KEY_FIELD_IMEI);
            info.linuxUid = json.optString(KEY_FIELD_LINUX_UID);
            info.androidId = json.optString(KEY_FIELD_ANDROID_ID);
            info.advertisingId = json.optString(KEY_FIELD_ADVERTISING_ID);
            info.serialNumber = json.optString(KEY_FIELD_SN);
            info.product = json.optString(KEY_FIELD_PRODUCT);
            info.manufacturer = json.optString(KEY_FIELD_MANUFACTURER);
            info.model = json.optString(KEY_FIELD_MODEL);
            info.lcdDensity = json.optString(KEY_FIELD_LCD_DENSITY);
            info.externalMsg = json.optString(KEY_FIELD_EXTERNAL_MSG);
            return info;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A null list gives an empty result. Strings that fail to parse become null elements and are
     * kept, and addFirst reverses the order: input [a, b, c] gives [c, b, a].
     */
    public static LinkedList<DeviceFingerprint> fromJsonList(LinkedList<String> ss) {
        LinkedList<DeviceFingerprint> dfs = new LinkedList<>();
        if (ss == null) {
            return dfs;
        }
        for (String s : ss) {
            dfs.addFirst(fromJson(s));
        }
        return dfs;
    }

    private static boolean isDifferent(String s1, String s2) {
        // An empty value on either side counts as no change; for example, "abc" against "" is
        // false.
        return !TextUtils.isEmpty(s1) && !TextUtils.isEmpty(s2) && !TextUtils.equals(s1, s2);
    }

    private static boolean isSameNonEmpty(String s1, String s2) {
        return !TextUtils.isEmpty(s1) && TextUtils.equals(s1, s2);
    }

    /**
     * TextUtils.equals treats null and "" as different, so a null field here does not equal the ""
     * that fromJson produces for the same field.
     */
    public boolean matches(DeviceFingerprint another) {
        if (another == null) {
            return false;
        }
        if (!TextUtils.equals(appFirstInstallTime, another.appFirstInstallTime)) {
            return false;
        }
        if (!TextUtils.equals(romCapacity, another.romCapacity)) {
            return false;
        }
        if (!TextUtils.equals(sdcardCapacity, another.sdcardCapacity)) {
            return false;
        }
        if (!TextUtils.equals(imei, another.imei)) {
            return false;
        }
        if (!TextUtils.equals(linuxUid, another.linuxUid)) {
            return false;
        }
        if (!TextUtils.equals(androidId, another.androidId)) {
            return false;
        }
        if (!TextUtils.equals(advertisingId, another.advertisingId)) {
            return false;
        }
        if (!TextUtils.equals(serialNumber, another.serialNumber)) {
            return false;
        }
        if (!TextUtils.equals(product, another.product)) {
            return false;
        }
        if (!TextUtils.equals(manufacturer, another.manufacturer)) {
            return false;
        }
        if (!TextUtils.equals(model, another.model)) {
            return false;
        }
        if (!TextUtils.equals(lcdDensity, another.lcdDensity)) {
            return false;
        }
        if (!TextUtils.equals(externalMsg, another.externalMsg)) {
            return false;
        }
        return true;
    }

    /**
     * The first record is the reference. Each field that is non-empty on both sides and differs
     * costs 10, or 5 for the two capacities. Every later record whose value equals the reference's
     * adds 1 more to a penalty that is already set. Example: model and androidId differ from the
     * reference, and one later record shares the reference model, giving 11 + 10 and a score of
     * 79.
     */
    public short score(LinkedList<DeviceFingerprint> historyRecords) {
        // No history, or a null reference record, means nothing to compare, so the score is 100.
        if (historyRecords == null || historyRecords.isEmpty()) {
            Log2.info(TAG, "infos=" + historyRecords);
            return 100;
        }

        DeviceFingerprint first = historyRecords.getFirst();
        if (first == null) {
            Log2.info(TAG, "first=null");
            return 100;
        }
        int appFirstInstallTimeScore = 0;
        int romCapacityScore = 0;
        int sdcardCapacityScore = 0;
        int imeiScore = 0;
        int uidScore = 0;
        int androidIdScore = 0;
        int advertisingScore = 0;
        int snScore = 0;
        int productScore = 0;
        int manufacturerScore = 0;
        int modelScore = 0;
        int lcdDensityScore = 0;
        int externalScore = 0;
        if (isDifferent(appFirstInstallTime, first.appFirstInstallTime)) {
            appFirstInstallTimeScore = 10;
        }
        if (isDifferent(romCapacity, first.romCapacity)) {
            romCapacityScore = 5;
        }
        if (isDifferent(sdcardCapacity, first.sdcardCapacity)) {
            sdcardCapacityScore = 5;
        }
        if (isDifferent(imei, first.imei)) {
            imeiScore = 10;
        }
        if (isDifferent(linuxUid, first.linuxUid)) {
            uidScore = 10;
        }
        if (isDifferent(androidId, first.androidId)) {
            androidIdScore = 10;
        }
        if (isDifferent(advertisingId, first.advertisingId)) {
            advertisingScore = 10;
        }
        if (isDifferent(serialNumber, first.serialNumber)) {
            snScore = 10;
        }

        if (isDifferent(product, first.product)) {
            productScore = 10;
        }
        if (isDifferent(manufacturer, first.manufacturer)) {
            manufacturerScore = 10;
        }
        if (isDifferent(model, first.model)) {
            modelScore = 10;
        }
        if (isDifferent(lcdDensity, first.lcdDensity)) {
            lcdDensityScore = 10;
        }
        // Inverted test: an empty or differing externalMsg counts as a change, unlike the other
        // fields.
        if (!isSameNonEmpty(externalMsg, first.externalMsg)) {
            externalScore = 10;
        }

        // Starts at index 1 because index 0 is the reference; null entries left by failed parses
        // are skipped.
        for (int i = 1; i < historyRecords.size(); i++) {
            DeviceFingerprint info = historyRecords.get(i);
            if (info == null) {
                continue;
            }

            // Only penalties already set are raised, so later records strengthen a detected change
            // but never create one.
            if (appFirstInstallTimeScore != 0 && isSameNonEmpty(first.appFirstInstallTime, info.appFirstInstallTime)) {
                appFirstInstallTimeScore += 1;
            }
            if (romCapacityScore != 0 && isSameNonEmpty(first.romCapacity, info.romCapacity)) {
                romCapacityScore += 1;
            }
            if (sdcardCapacityScore != 0 && isSameNonEmpty(first.sdcardCapacity, info.sdcardCapacity)) {
                sdcardCapacityScore += 1;
            }
            if (imeiScore != 0 && isSameNonEmpty(first.imei, info.imei)) {
                imeiScore += 1;
            }
            if (uidScore != 0 && isSameNonEmpty(first.linuxUid, info.linuxUid)) {
                uidScore += 1;
            }
            if (androidIdScore != 0 && isSameNonEmpty(first.androidId, info.androidId)) {
                androidIdScore += 1;
            }
            if (advertisingScore != 0 && isSameNonEmpty(first.advertisingId, info.advertisingId)) {
                advertisingScore += 1;
            }
            if (snScore != 0 && isSameNonEmpty(first.serialNumber, info.serialNumber)) {
                snScore += 1;
            }
            if (productScore != 0 && isSameNonEmpty(first.product, info.product)) {
                productScore += 1;
            }
            if (manufacturerScore != 0 && isSameNonEmpty(first.manufacturer, info.manufacturer)) {
                manufacturerScore += 1;
            }
            if (modelScore != 0 && isSameNonEmpty(first.model, info.model)) {
                modelScore += 1;
            }
            if (lcdDensityScore != 0 && isSameNonEmpty(first.lcdDensity, info.lcdDensity)) {
                lcdDensityScore += 1;
            }

            if (externalScore != 0 && isSameNonEmpty(first.externalMsg, info.externalMsg)) {
                externalScore += 1;
            }
        }

        // The compound subtractions narrow back to short, and the total can go below zero.
        short score = 100;
        score -= appFirstInstallTimeScore;
        score -= romCapacityScore;
        score -= sdcardCapacityScore;
        score -= imeiScore;
        score -= uidScore;
        score -= androidIdScore;
        score -= advertisingScore;
        score -= snScore;
        score -= productScore;
        score -= manufacturerScore;
        score -= modelScore;
        score -= lcdDensityScore;
        // The externalMsg penalty counts only if some other field already lowered the score; in
        // the example above, 79 becomes 69 when externalMsg also changed.
        score -= score != 100 ? externalScore : 0;
        // The breakdown is logged only when something was deducted.
        if (score != 100) {
            StringBuilder sb = new StringBuilder();
            if (appFirstInstallTimeScore != 0) {
                sb.append("appFirstInstallTimeScore=").append(appFirstInstallTimeScore).append(", ");
            }
            if (romCapacityScore != 0) {
                sb.append("romCapacityScore=").append(romCapacityScore).append(", ");
            }
            if (sdcardCapacityScore != 0) {
                sb.append("sdcardCapacityScore=").append(sdcardCapacityScore).append(", ");
            }
            if (imeiScore != 0) {
                sb.append("imeiScore=").append(imeiScore).append(", ");
            }
            if (uidScore != 0) {
                sb.append("linuxUidScore=").append(uidScore).append(", ");
            }
            if (androidIdScore != 0) {
                sb.append("androidIdScore=").append(androidIdScore).append(", ");
            }
            if (advertisingScore != 0) {
                sb.append("advertisingIdScore=").append(advertisingScore).append(", ");
            }
            if (snScore != 0) {
                sb.append("snScore=").append(snScore).append(", ");
            }
            if (productScore != 0) {
                sb.append("productScore=").append(productScore).append(", ");
            }
            if (manufacturerScore != 0) {
                sb.append("manufacturerScore=").append(manufacturerScore).append(", ");
            }
            if (modelScore != 0) {
                sb.append("modelScore=").append(modelScore).append(", ");
            }
            if (lcdDensityScore != 0) {
                sb.append("lcd_densityScore=").append(lcdDensityScore).append(", ");
            }
            if (externalScore != 0) {
                sb.append("externalMsgScore=").append(externalScore).append(", ");
            }
            sb.append("end");
            Log2.info(TAG, "df score: " + score + " detail: " + sb.toString());
        }
        // Negative results are clamped to 0, so the range is 0 to 100.
        return score > 0 ? score : 0;
    }

    private static String nullToEmpty(String s) {
        return s != null ? s : "";
    }

    @Override
    public String toString() {
        return "[DFData " +
                " appFirstInstallTime:" + appFirstInstallTime +
                ",romCapacity:" + romCapacity +
                ",sdcardCapacity:" + sdcardCapacity +
                ",imei:" + imei +
                ",linuxUid:" + linuxUid +
                ",androidId:" + androidId +
                ",advertisingId:" + advertisingId +
                ",sn:" + serialNumber +
                ",product:" + product +
                ",manufacturer:" + manufacturer +
                ",model:" + model +
                ",lcd_density:" + lcdDensity +
                ",externalMsg:" + externalMsg +
                "]";
    }

    /**
     * Priority is advertisingId, then imei, then androidId; when all three are empty, each call
     * returns a new random UUID.
     */
    final String getDeviceId() {
        if (!TextUtils.isEmpty(advertisingId)) {
            Logger.info(TAG, "get deviceId by advertisingId:" + advertisingId);
            return advertisingId;
        }

        if (!TextUtils.isEmpty(imei)) {
            Logger.info(TAG, "get deviceId by imei:" + imei);
            return imei;
        }

        if (!TextUtils.isEmpty(androidId)) {
            Logger.info(TAG, "get deviceId by androidId:" + androidId);
            return androidId;
        }

        return UUID.randomUUID().toString();
    }
}
