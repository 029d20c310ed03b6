/*
 * Collects device ID, subscriber ID (IMSI) and line number for up to two SIM slots, plus whether
 * each slot is ready, once when the singleton is built. init first reads the standard single-SIM
 * TelephonyManager values. It then tries to overwrite them by reflection with slot-indexed methods
 * whose names end in "Gemini", and falls back to the same names without that suffix. The getters
 * just return the stored fields.
 */
package com.yy.sdk.util;

import android.content.Context;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.lang.reflect.Method;

public final class TelephonyInfo {

    private String  imsiSIM1    = NIL_IMSI;
    private String  imeiSIM1;
    private String  line1Number;

    private String  imsiSIM2    = NIL_IMSI;
    private String  imeiSIM2;
    private String  line2Number;

    private boolean isSIM1Ready;
    private boolean isSIM2Ready;

    private boolean isDefaultSIMReady;
    private Context mContext;

    private static volatile TelephonyInfo sTelephonyInfo     = null;
    private static final String   NIL_IMSI          = "nil";

    public final String getSIM1Number() {
        return line1Number;
    }

    public final String getSIM2Number() {
        return line2Number;
    }

    /**
     * Returns slot one's IMSI, the same value as getImsiSIM1.
     */
    public final String getImsiDefault() {
        return imsiSIM1;
    }

    public final String getImsiSIM1() {
        return imsiSIM1;
    }

    public final String getImsiSIM2() {
        return imsiSIM2;
    }

    /**
     * init runs before the instance is stored in the volatile field, so other threads only see a
     * filled instance. Later calls ignore their context.
     */
    public final static TelephonyInfo getInstance(Context context) {
        if (sTelephonyInfo == null) {
            synchronized (TelephonyInfo.class) {
                if (sTelephonyInfo == null) {
                    TelephonyInfo info = new TelephonyInfo(context);
                    info.init();
                    sTelephonyInfo = info;
                }
            }
        }
        return sTelephonyInfo;
    }

    private TelephonyInfo(Context context) {
        // Keeps the application context, so the long-lived singleton does not hold on to a
        // caller's Activity.
        this.mContext = context.getApplicationContext();
    }

    public final void init() {
        SystemClock.uptimeMillis();

        TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);

        // These are baseline values for one SIM, with slot two cleared. Any failure here is
        // swallowed, and the slot-indexed lookups below may replace them.
        try {
            imeiSIM1 = telephonyManager.getDeviceId();
            imeiSIM2 = null;

            imsiSIM1 = telephonyManager.getSubscriberId();
            imsiSIM2 = NIL_IMSI;

            line1Number = telephonyManager.getLine1Number();
            line2Number = null;
        } catch (Exception ignored) {}

        // Any single failed lookup jumps to the fallback, which redoes all six from the start. If
        // the fallback also fails midway, fields set before that failure keep the new values and
        // the rest keep earlier ones.
        try {
            imeiSIM1 = getDeviceIdBySlot(mContext, "getDeviceIdGemini", 0);
            imeiSIM2 = getDeviceIdBySlot(mContext, "getDeviceIdGemini", 1);

            imsiSIM1 = getDeviceIdBySlot(mContext, "getSubscriberIdGemini", 0);
            imsiSIM2 = getDeviceIdBySlot(mContext, "getSubscriberIdGemini", 1);

            line1Number = getDeviceIdBySlot(mContext, "getLine1NumberGemini", 0);
            line2Number = getDeviceIdBySlot(mContext, "getLine1NumberGemini", 1);
        } catch (GeminiMethodNotFoundException e) {
            // Fall back to the slot-indexed methods without the "Gemini" suffix
            try {
                imeiSIM1 = getDeviceIdBySlot(mContext, "getDeviceId", 0);
                imeiSIM2 = getDeviceIdBySlot(mContext, "getDeviceId", 1);

                imsiSIM1 = getDeviceIdBySlot(mContext, "getSubscriberId", 0);
                imsiSIM2 = getDeviceIdBySlot(mContext, "getSubscriberId", 1);

                line1Number = getDeviceIdBySlot(mContext, "getLine1Number", 0);
                line2Number = getDeviceIdBySlot(mContext, "getLine1Number", 1);
            } catch (GeminiMethodNotFoundException ignored) {}
        }

        isDefaultSIMReady = (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY);

        // Slot one defaults to the standard state and slot two to not ready unless a slot-indexed
        // state method answers.
        isSIM1Ready = telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY;
        isSIM2Ready = false;
        try {
            isSIM1Ready = getSIMStateBySlot(mContext, "getSimStateGemini", 0);
            isSIM2Ready = getSIMStateBySlot(mContext, "getSimStateGemini", 1);
        } catch (GeminiMethodNotFoundException e) {
            try {
                isSIM1Ready = getSIMStateBySlot(mContext, "getSimState", 0);
                isSIM2Ready = getSIMStateBySlot(mContext, "getSimState", 1);
            } catch (GeminiMethodNotFoundException ignored) {}
        }

        // After this, both IMSI getters return either a non-empty value or the "nil" marker.
        if (TextUtils.isEmpty(imsiSIM1)) imsiSIM1 = NIL_IMSI;
        if (TextUtils.isEmpty(imsiSIM2)) imsiSIM2 = NIL_IMSI;
    }

    /**
     * Finds a public one-int method by name on the runtime TelephonyManager class and calls it
     * with the slot. A null result gives null and any other result gives its toString. Every
     * failure, including an absent method or one that throws, becomes
     * GeminiMethodNotFoundException. init also uses it for IMSI and line number.
     */
    private static String getDeviceIdBySlot(Context context, String predictedMethodName, int slotID) throws GeminiMethodNotFoundException {

        String imei = null;

        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        Class<?> telephonyClass;
        try
        {
            telephonyClass = Class.forName(telephonyManager.getClass()
                    .getName());

            Class<?>[] parameter = new Class[1];
            parameter[0] = int.class;
            Method getSimID = telephonyClass.getMethod(predictedMethodName, parameter);

            Object[] obParameter = new Object[1];
            obParameter[0] = slotID;
            Object ob_phone = getSimID.invoke(telephonyManager, obParameter);

            if (ob_phone != null) {
                imei = ob_phone.toString();

            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new GeminiMethodNotFoundException(predictedMethodName);
        }
        return imei;
    }

    /**
     * Makes the same reflective call as getDeviceIdBySlot, but parses the result's text as an int
     * and reports true only for SIM_STATE_READY. A null result gives false, and non-numeric text
     * raises the exception.
     */
    private static boolean getSIMStateBySlot(Context context, String predictedMethodName, int slotID) throws GeminiMethodNotFoundException {

        boolean isReady = false;

        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        Class<?> telephonyClass;
        try {
            telephonyClass = Class.forName(telephonyManager.getClass()
                    .getName());

            Class<?>[] parameter = new Class[1];
            parameter[0] = int.class;
            Method getSimStateGemini = telephonyClass.getMethod(predictedMethodName, parameter);

            Object[] obParameter = new Object[1];
            obParameter[0] = slotID;
            Object ob_phone = getSimStateGemini.invoke(telephonyManager, obParameter);

            if (ob_phone != null) {
                int simState = Integer.parseInt(ob_phone.toString());
                if (simState == TelephonyManager.SIM_STATE_READY) {
                    isReady = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new GeminiMethodNotFoundException(predictedMethodName);
        }
        return isReady;
    }

    /**
     * Thrown when a reflective slot lookup fails, so init can move on to the next naming scheme.
     */
    static class GeminiMethodNotFoundException extends Exception
    {
        private static final long serialVersionUID = -996812356902545308L;

        GeminiMethodNotFoundException(String info) {
            super(info);
        }
    }
}
