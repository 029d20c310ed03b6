/*
 * Holds Android resource id constants; here there is one string id for the app name.
 */
package sg.bigo.crashreporter.resources;

public final class ResourceIds {
    private ResourceIds() {
    }

    public static final class StringIds {
        public static final int app_name = 2131755323;

        private StringIds() {
        }
    }
}
