package sg.bigo.crashreporter;

/**
 * Application resources defined in this class.
 */
public final class AppResources {
    /**
     * Only constants are held here, so no instance is ever needed.
     */
    private AppResources() {
    }

    /**
     * String resources.
     */
    public static final class StringResources {
        /**
         * Corresponding to R.string.app_name.
         */
        public static final int app_name = 2131755323;

        private StringResources() {
        }
    }
}
