package sg.bigo.crashreporter.config;

/**
 * Supplies the signed-in user's uid and cookie for crash log uploads.
 */
public interface UserInfoProvider {
    long getUid();

    byte[] getCookie();
}
