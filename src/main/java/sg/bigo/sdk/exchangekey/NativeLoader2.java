/*
 * Holds the LibraryLoader that native classes call in their static blocks; it must be set before
 * those classes load.
 */
package sg.bigo.sdk.exchangekey;

public final class NativeLoader2 {
    public static LibraryLoader loader;

    public interface LibraryLoader {
        void loadLibrary(String[] libraries);
    }

    public static void setLoader(LibraryLoader libraryLoader) {
        loader = libraryLoader;
    }

}
