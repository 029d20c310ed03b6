package sg.bigo.sdk.antisdk.config;

/**
 * Each flag switches on one delayed check in AntiSdk.init.
 */
public interface GuardOptions {
    /**
     * 是否开启 preScan
     *
     * @return 是否
     */
    boolean enablePreScan();

    /**
     * 是否开启 genuine guard
     *
     * @return 是否
     */
    boolean enableGenuineGuard();

    /**
     * 是否开启 process guard
     *
     * @return 是否
     */
    boolean enableProcessGuard();

    boolean checkWhatever();
}
