/*
 * Holds one int constant, app_name, in a nested, non-instantiable StringRes holder.
 */
package sg.bigo.a.res.base;

public final class BaseRes {

    private BaseRes() {
    }

    public static final class StringRes {
        public static final int app_name = 2131755323;

        private StringRes() {
        }
    }
}
