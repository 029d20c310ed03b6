/*
 * Holds one integer resource identifier for the app name string; not instantiable.
 */
package sg.bigo.sdk.stat;

public final class AppResources {

    private AppResources() {}

    
    public static final class StringResources {

        public static final int app_name = 2131755323;

        private StringResources() {}
    }
}
