/*
 * Holds the host-supplied collaborators and flags the SDK reads: logger, scheduler, native loader,
 * device and session info, identity, guard options and the collect-mode callback. A Builder
 * creates one Config2 when the Builder is constructed, and each setter writes straight into it.
 * build returns that same object every time rather than a copy, so setters called after build
 * still change an already returned config. Fields left unset stay null, and enabled defaults to
 * true.
 */
package sg.bigo.sdk.antisdk.config;

public final class Config2 {
    /**
     * Defaults to true. The Builder's setDisabled stores the inverse of its argument.
     */
    public boolean enabled = true;
    public Logger logger;
    public Scheduler scheduler;
    public NativeLoader2 nativeLoader;
    public DeviceInfo2 deviceInfo;
    public SessionInfo sessionInfo;
    /**
     * Package-private field, read here only through a private getter.
     */
    SignatureProvider signatureProvider;
    public FeatureToggle featureToggle;
    public Identity identity;
    public GuardOptions guardOptions;
    public Callback callback;

    public CollectorConfig collectorConfig;

    /** When set and no logger is configured, the SDK writes nothing to logcat. */
    public boolean silent;

    // ctor
    private Config2() {
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final Logger getLogger() {
        return logger;
    }

    public final Scheduler getScheduler() {
        return scheduler;
    }

    public final NativeLoader2 getNativeLoader() {
        return nativeLoader;
    }

    public final DeviceInfo2 getDeviceInfo() {
        return deviceInfo;
    }

    public final SessionInfo getSessionInfo() {
        return sessionInfo;
    }

    private SignatureProvider getSignatureProvider() {
        return signatureProvider;
    }

    public final FeatureToggle getFeatureToggle() {
        return featureToggle;
    }

    public final Identity getIdentity() {
        return identity;
    }

    /**
     * Changes the config in place. AntiSdk's getUid, getType and getToken read the identity on
     * every call, so a new identity takes effect immediately.
     */
    public final void setIdentity(Identity identity) {
        this.identity = identity;
    }

    public final CollectorConfig getCollectorConfig() {
        return collectorConfig;
    }

    public final GuardOptions getGuardOptions() {
        return guardOptions;
    }

    public final Callback getCallback() {
        return callback;
    }

    /**
     * Each call returns a new config holding only the defaults.
     */
    public static Config2 create() {
        return new Builder().build();
    }

    // inner builder
    public static final class Builder {
        /**
         * Created together with the Builder. All setters modify this one object.
         */
        public Config2 config = new Config2();

        /**
         * Returns the same instance on every call, not a copy.
         */
        public final Config2 build() {
            return config;
        }

        public final Builder setLogger(Logger logger) {
            config.logger = logger;
            return this;
        }

        public final Builder setScheduler(Scheduler scheduler) {
            config.scheduler = scheduler;
            return this;
        }

        public final Builder setNativeLoader(NativeLoader2 nativeLoader) {
            config.nativeLoader = nativeLoader;
            return this;
        }

        public final Builder setDeviceInfo(DeviceInfo2 deviceInfo) {
            config.deviceInfo = deviceInfo;
            return this;
        }

        private Builder setSessionInfo(SessionInfo sessionInfo) {
            config.sessionInfo = sessionInfo;
            return this;
        }

        private Builder setSignatureProvider(SignatureProvider signatureProvider) {
            config.signatureProvider = signatureProvider;
            return this;
        }

        public final Builder setFeatureToggle(FeatureToggle featureToggle) {
            config.featureToggle = featureToggle;
            return this;
        }

        public final Builder setIdentity(Identity identity) {
            config.identity = identity;
            return this;
        }

        /**
         * Stores the inverse of the argument: setDisabled(true) leaves enabled false.
         */
        private Builder setDisabled(boolean disabled) {
            config.enabled = !disabled;
            return this;
        }

        private Builder setCollectorConfig(CollectorConfig collectorConfig) {
            config.collectorConfig = collectorConfig;
            return this;
        }

        public final Builder setGuardOptions(GuardOptions guardOptions) {
            config.guardOptions = guardOptions;
            return this;
        }

        private Builder setCallback(Callback callback) {
            config.callback = callback;
            return this;
        }

    }
}
