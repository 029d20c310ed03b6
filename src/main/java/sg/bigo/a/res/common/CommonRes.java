/*
 * A holder that cannot be instantiated; its StringRes class carries app_name, with the same value
 * as in BaseRes.
 */
package sg.bigo.a.res.common;

public final class CommonRes {

    private CommonRes() {
    }

    public static final class StringRes {
        public static final int app_name = 2131755323;

        private StringRes() {
        }
    }
}
