/*
 * Holds a fixed string resource id; the private constructors block instantiation.
 */
package sg.bigo.sdk.alert;

public final class AppRes {
    private AppRes() {}

    public static final class StringRes {
        public static final int app_name = 2131755323;

        private StringRes() {}
    }
}
