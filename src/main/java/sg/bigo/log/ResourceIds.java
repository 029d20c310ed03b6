/*
 * Holds the Android string resource id for app_name as a constant.
 */
package sg.bigo.log;

public final class ResourceIds {

    private ResourceIds() {
    }

    public static final class StringIds {
        private StringIds() {
        }
        public static final  int app_name = 2131755323;

    }

}
