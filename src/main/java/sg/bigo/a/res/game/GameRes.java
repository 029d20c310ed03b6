/*
 * Exposes GameRes.StringRes.app_name; both classes have only private constructors.
 */
package sg.bigo.a.res.game;

public final class GameRes {

    private GameRes() {
    }

    public static final class StringRes {
        public static final int app_name = 2131755323;

        private StringRes() {
        }
    }
}
