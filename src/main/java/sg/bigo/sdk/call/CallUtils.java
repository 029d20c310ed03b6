/*
 * Static helpers for the call module. They keep two JSON broadcast strings in private preferences,
 * check whether the phone is idle, format phone numbers and token pairs, and persist one pending
 * IPCallStat in the app's files directory. The three stat methods are synchronized on the class,
 * so saving, clearing and loading never interleave. isPhoneIdle caches the TelephonyManager from
 * the first context it receives.
 */
package sg.bigo.sdk.call;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import sg.bigo.log.Logger;
import sg.bigo.sdk.call.stat.IPCallStat;
import sg.bigo.svcapi.util.SystemInfoUtils;

public final class CallUtils {
    public static final String TAG = "sdk-call";
    /**
     * Mutable static; within this class only the private setProtocolVersion changes it.
     */
    public static short protocolVersion = 7;
    public static final boolean debug = true;
    public static final String TELEPHONE_KEY = "telphone";
    public static final String RESOLUTION_KEY = "phone_resolution";
    public static final String RESOLUTION_WIDTH_KEY = "phone_resolution_width";
    public static final String RESOLUTION_HEIGHT_KEY = "phone_resolution_height";
    public static final String CALL_ID_KEY = "call_id";
    public static final String SESSION_ID_KEY = "strSessionId";
    public static final String PUSH_CALL_BILL_KEY = "pushCallBill";

    /**
     * Filled lazily by isPhoneIdle and then kept for the life of the process.
     */
    private static TelephonyManager telephonyManager;
    /**
     * One preferences file holds both broadcast strings, each under its own key.
     */
    private static String boardCastPrefsName = "BoardCastSp";
    private static String incomingBoardCastKey = "incomingBoardCast";
    private static String pushCallBillBoardCastKey = "pushCallBillBoardCast";

    public static boolean enabled = false;

    public static void setEnabled(boolean enabled) {
        CallUtils.enabled = enabled;
    }

    private static void setProtocolVersion(short version) {
        protocolVersion = version;

    }

    /**
     * convert int to unsigned long
     */
    public static long toUnsignedLong(int n) {
        // Masks to the low 32 bits so negative ints map above Integer.MAX_VALUE, e.g. -1 becomes
        // 4294967295.
        return n & 0xFFFFFFFFl;
    }

    public static boolean isPhoneIdle(Context context) {
        if (telephonyManager == null) {
            telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        }
        // The phone counts as idle only when both the system call state and PhoneStateMonitor's
        // own flag say so; if either reports busy, the result is false.
        boolean phoneIdle = PhoneStateMonitor.getInstance().idle;
        return (telephonyManager.getCallState() == TelephonyManager.CALL_STATE_IDLE) && phoneIdle;
    }

    public static boolean saveIncomingBoardCast(Context context, String json) {
        SharedPreferences sp = context.getSharedPreferences(boardCastPrefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(incomingBoardCastKey, json);
        // commit writes synchronously; its result is not checked and true is returned regardless.
        editor.commit();
        return true;
    }

    public static String getIncomingBoardCast(Context context) {
        SharedPreferences sp = context.getSharedPreferences(boardCastPrefsName, Context.MODE_PRIVATE);
        // Returns an empty string when nothing has been saved.
        return sp.getString(incomingBoardCastKey, "");
    }

    public static boolean savePushCallBillBoardCast(Context context, String json) {
        SharedPreferences sp = context.getSharedPreferences(boardCastPrefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(pushCallBillBoardCastKey, json);
        editor.commit();
        return true;
    }

    public static String getPushCallBillBoardCast(Context context) {
        SharedPreferences sp = context.getSharedPreferences(boardCastPrefsName, Context.MODE_PRIVATE);
        return sp.getString(pushCallBillBoardCastKey, "");
    }

    public static String normalizePhoneNumber(String number, String countryIso) {
        // Null or empty input short-circuits to "0" without consulting the normalizer.
        if (TextUtils.isEmpty(number)) {
            return "0";
        }

        // One leading plus is stripped, spaces and hyphens are removed, a plus left in front is
        // stripped again, and "00" is prefixed unless already present. For example, "+86 138-0000"
        // becomes "861380000", then "00861380000", before it goes to PhoneNumberNormalizer with
        // the country ISO.
        String phoneNumber = number;
        if (number.startsWith("+"))
            phoneNumber = number.substring(1);
        phoneNumber = phoneNumber.replace(" ", "").replace("-", "");
        if (phoneNumber.startsWith("+") && phoneNumber.length() > 1)
            phoneNumber = phoneNumber.substring(1);

        if (!phoneNumber.startsWith("00")) {
            phoneNumber = "00" + phoneNumber;
        }
        return PhoneNumberNormalizer.normalize(phoneNumber, countryIso);
    }

    public static String toUnsignedPairString(int longToken, int shortToken) {
        // Both tokens are widened as unsigned 32-bit values: (-1, 5) gives "4294967295-5".
        long longToken2 = longToken & 0xffffffffL;
        long shortToken2 = shortToken & 0xffffffffL;

        return "" + longToken2 + '-' + shortToken2;
    }

    /**
     * A single fixed file name, so only the most recent unsent stat is kept.
     */
    private static final String lastUnsentStatFileName = "last_unsent_stat_file_name";

    public static synchronized void saveLastUnsentStat(Context context, IPCallStat stat) {
        ObjectOutputStream oos = null;
        try {
            ByteArrayOutputStream bas = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(bas);
            // Stored with Java serialization, so IPCallStat must stay Serializable and compatible
            // for loadLastUnsentStat to read files written earlier.
            oos.writeObject(stat);
            oos.flush();
            byte[] contents = bas.toByteArray();
            File unsentStatFile = new File(context.getFilesDir(), lastUnsentStatFileName);
            SystemInfoUtils.writeFileWithBackup(unsentStatFile, contents);
            Logger.info(TAG, "##IPCallStat saved, timestamp=" + stat.timestamp);
        } catch (Exception e) {
            Logger.warn(TAG, "IPCallStat save failed", e);
        } finally {
            try {
                if (oos != null) {
                    oos.close();
                }
            } catch (IOException e) {
                Logger.warn(TAG, "close IPCallStat output stream failed", e);
            }
        }
    }

    public static synchronized void clearLastUnsentStat(Context context) {
        File unsentStatFile = new File(context.getFilesDir(), lastUnsentStatFileName);
        SystemInfoUtils.clearFileWithBackup(unsentStatFile);
    }

    public static synchronized IPCallStat loadLastUnsentStat(Context context) {
        ObjectInputStream ois = null;
        File unsentStatFile = new File(context.getFilesDir(), lastUnsentStatFileName);
        try {
            // A null result means nothing is stored; that early return bypasses the deletion
            // below, as does a successful load.
            byte[] contents = SystemInfoUtils.readFileWithBackup(unsentStatFile);
            if (contents == null) return null;
            ByteArrayInputStream bas = new ByteArrayInputStream(contents);
            ois = new ObjectInputStream(bas);
            IPCallStat stat = (IPCallStat) ois.readObject();
            Logger.info(TAG, "##IPCallStat loaded, timestamp=" + stat.timestamp);
            return stat;
        } catch (Exception e) {
            // Read, deserialisation and cast failures land here; the stream is then closed and
            // execution falls through to delete the file and return null.
            Logger.error(TAG, "IPCallStat load failed", e);
        } finally {
            try {
                if (ois != null) {
                    ois.close();
                }
            } catch (IOException e) {
                Logger.warn(TAG, "close IPCallStat input stream failed", e);
            }
        }
        // a stat file that cannot be read back is discarded
        if (unsentStatFile.exists()) {
            unsentStatFile.delete();
        }
        return null;
    }
}
