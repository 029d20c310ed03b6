/*
 * Gives the room code facts about the host app and device: version, ids, network state, memory
 * figures, locale, channel and link addresses. Most queries take an Android Context, and the rest
 * take no argument, apart from the ringtone lookup by id. isCrash and setCrash read and write one
 * crash flag.
 */
package sg.bigo.hello.room.app;

import android.content.Context;

import java.util.List;

public interface RoomAppInfo {
    String getCurVersionName(Context context);

    String getDeviceId(Context context);

    int getAppVersionCode(Context context);

    int getMyNetworkType(Context context);

    String getSdkRingtonePath(int ringtoneId);

    int getAppId();

    /**
     * The client address comes back as an int, not a dotted string.
     */
    int getClientIp();

    long getTotalMemory(Context context);

    long getPhoneAvailMemory(Context context);

    String countryISOCode(Context context);

    boolean isReleaseVersion();

    long getAppMaxMemory();

    long getAppFreeMemory();

    long getAppAllocatedMemory();

    boolean isConnected();

    String getLanguage(Context context);

    String getCountryCode(Context context);

    boolean isCrash();

    void setCrash(boolean crash);

    List<String> linkAddrs();

    String getChannel(Context context);
}
