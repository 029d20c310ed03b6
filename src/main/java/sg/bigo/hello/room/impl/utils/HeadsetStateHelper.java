/*
 * Turns a headset broadcast Intent into a connected or disconnected answer. A Bluetooth headset
 * disconnect is checked again against the wired headset, and a wired unplug is checked again
 * against Bluetooth A2DP audio. As a result, losing one kind of headset still reports 1 while the
 * other kind is in use.
 */
package sg.bigo.hello.room.impl.utils;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

public final class HeadsetStateHelper {
    private HeadsetStateHelper() {
    }

    // Returns 1 if a headset is connected, 0 if none is, -1 if the intent is not a known headset event.
    public static int parseState(Context context, Intent data) {
        int result = -1;
        if (data != null) {
            String action = data.getAction();
            if ("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED".equals(action)) {
                // The extra defaults to 0 when it is absent, so a missing state is treated as a
                // disconnect; values other than 0 and 2, such as 1 or 3, match no case and leave
                // -1.
                switch (data.getIntExtra("android.bluetooth.profile.extra.STATE", 0)) {
                    case 0:
                        result = isWiredHeadsetOn(context) ? 1 : 0;
                        break;
                    case 2:
                        result = 1;
                        break;
                }
            } else if ("android.intent.action.HEADSET_PLUG".equals(action) && data.hasExtra("state")) {
                int state = data.getIntExtra("state", 0);
                if (state == 0) {
                    // Example: state 0 while A2DP audio is on gives 1; with A2DP off it gives 0.
                    result = isBluetoothA2dpOn2(context) ? 1 : 0;
                } else if (state == 1) {
                    result = 1;
                }
            }
        }
        return result;
    }

    private static boolean isWiredHeadsetOn(Context context) {
        // "audio" is the Context.AUDIO_SERVICE key, and the returned service is cast to
        // AudioManager.
        return ((AudioManager) context.getSystemService("audio")).isWiredHeadsetOn();
    }

    private static boolean isBluetoothA2dpOn2(Context context) {
        return ((AudioManager) context.getSystemService("audio")).isBluetoothA2dpOn();
    }
}
