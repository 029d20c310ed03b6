/*
 * Holds app_name under LiveUiRes.StringRes, with the same int value as LiveRes.
 */
package sg.bigo.a.res.live.ui;

public final class LiveUiRes {

    private LiveUiRes() {
    }

    public static final class StringRes {
        public static final int app_name = 2131755323;

        private StringRes() {
        }
    }
}
