/*
 * Host hook that loads a native library by name and reports success as a boolean.
 */
package sg.bigo.sdk.antisdk.config;

public interface NativeLoader2 {
    boolean loadLibrary(String libName);
}
