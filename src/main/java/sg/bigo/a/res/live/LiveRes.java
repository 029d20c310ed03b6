/*
 * LiveRes.StringRes cannot be instantiated and holds app_name, with the same value as
 * BaseRes.StringRes.app_name.
 */
package sg.bigo.a.res.live;

public final class LiveRes {

    private LiveRes() {
    }

    public static final class StringRes {
        public static final int app_name = 2131755323;

        private StringRes() {
        }
    }
}
