/*
 * Groups resource id ints in the nested, non-instantiable StringResources holder.
 */
package sg.bigo.res;

/**
 * Resource id constants.
 */
public final class AppResources {
    private AppResources() {}

    public static final class StringResources {
        public static final int app_name = 2131755323;

        private StringResources() {}
    }
}
