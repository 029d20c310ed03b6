/*
 * Holds one hard-coded string resource id, app_name, in a nested class that cannot be
 * instantiated.
 */
package drarario.framework.app;

public final class AppResources {
    
    private AppResources() {
    }

    /**
     * 定义字符串Id
     */
    public static final class StringIds {
        
        private StringIds() {
        }
        
        /**
         * 程序名称
         */
        public static final int app_name = 0x7f10013b;
    }
}
