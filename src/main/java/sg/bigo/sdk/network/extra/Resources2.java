/*
 * Holds a resource id constant for an app string, in classes that cannot be instantiated.
 */
package sg.bigo.sdk.network.extra;

public final class Resources2 {
    private Resources2() {

    }

    public static final class AppStrings {
        public static final int app_name = 2131755323;

        private AppStrings() {
        }
    }

}
