/*
 * Holds the app's name string resource id in a nested holder class that cannot be instantiated.
 */
package sg.bigo.sdk.call;

public final class AppResourceIds {
    private AppResourceIds() {
    }

    public static final class StringIds {

        private StringIds() {
        }

        public static final int app_name = R.string.app_name;
    }
}
