/*
 * CoreRes.StringRes holds the same app_name int constant as the other res holders.
 */
package sg.bigo.a.res.core;

public final class CoreRes {

    private CoreRes() {
    }

    public static final class StringRes {
        public static final int app_name = 2131755323;

        private StringRes() {
        }
    }
}
