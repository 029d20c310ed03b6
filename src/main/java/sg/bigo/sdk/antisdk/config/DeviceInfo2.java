/*
 * Supplies device, app, network, location and session details to the SDK. Longitude and latitude
 * are returned as ints rather than floating-point values.
 */
package sg.bigo.sdk.antisdk.config;

public interface DeviceInfo2 {
    String getClientIp();

    String getDeviceId();

    String getAppid();

    String getVersionCode();

    String getVersionName();

    String getChannel();

    String getCountry();

    String getProvince();

    String getCity();

    int getLng();

    int getLat();

    String getNet();

    String getPhone();

    String getIsp();

    String getLanguage();

    String getSessionId();
}
