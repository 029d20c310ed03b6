package sg.bigo.sdk.antisdk.config;

/**
 * Host-supplied user identity. type should be one of the TYPE_ constants, and 0 is also what
 * AntiSdk reports with no identity.
 */
public interface Identity {
    // none
    int TYPE_NONE = 0;
    // primary
    int TYPE_PRIMARY = 1;
    // secondary
    int TYPE_SECONDARY = 2;
    // tertiary
    int TYPE_TERTIARY = 3;

    /**
     * 用户 uid
     *
     * @return uid
     */

    String uid();

    /**
     * 用户 uid 类型, 取值见 {@link #TYPE_NONE}, {@link #TYPE_PRIMARY}, {@link #TYPE_SECONDARY},
     * {@link #TYPE_TERTIARY}
     *
     * @return 用户 uid 类型
     */

    int type();

    /**
     * 用户 token
     *
     * @return token
     */

    String token();


}
