/*
 * Holds one Android string resource id; private constructors block instantiation of both classes.
 */
package sg.bigo.sdk.network;

public final class Resources2 {

    public static final class StringRes {
        public static final int app_name = 2131755323;

        private StringRes() {
        }
    }

    private Resources2() {
    }
}
