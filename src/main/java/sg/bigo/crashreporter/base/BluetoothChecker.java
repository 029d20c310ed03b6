/*
 * Tells whether the device's default Bluetooth adapter reports an empty name, and treats any error
 * as meaning the name is set.
 */
package sg.bigo.crashreporter.base;

import android.bluetooth.BluetoothAdapter;
import android.text.TextUtils;

import sg.bigo.framework.crashlog.CrashLogSender;

public final class BluetoothChecker {
    /**
     * result is only set after the checks finish, so any Throwable thrown inside the try makes
     * this return false.
     */
    public static boolean isBluetoothUnnamed() {
        boolean result = false;
        boolean unnamed = true;
        try {
            // Touches the sender singleton so that its holder gets initialised.
            CrashLogSender instance = CrashLogSender.SenderHolder.INSTANCE;
            if (hasBluetoothName()) {
                unnamed = false;
            }
            result = unnamed;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return result;
    }

    private static boolean hasBluetoothName() {
        BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
        // With no adapter this returns false, so isBluetoothUnnamed returns true.
        if (defaultAdapter == null) {
            return false;
        }
        try {
            return !TextUtils.isEmpty(defaultAdapter.getName());
        } catch (SecurityException securityException) {
            securityException.printStackTrace();
            return true;
        }
    }
}
