// Stand-in for XhsEmoticonsKeyboard (sj.keyboard) ImageBase: the uri schemes the emoticon image loader understands.
package sj.keyboard.utils.imageloader;

import java.util.Locale;

public interface ImageBase {

    enum Scheme {
        HTTP("http"), HTTPS("https"), FILE("file"), CONTENT("content"), ASSETS("assets"), DRAWABLE("drawable"),
        UNKNOWN("");

        private final String scheme;
        private final String uriPrefix;

        Scheme(String scheme) {
            this.scheme = scheme;
            this.uriPrefix = scheme + "://";
        }

        public static Scheme ofUri(String uri) {
            if (uri != null) {
                for (Scheme s : values()) {
                    if (s != UNKNOWN && uri.toLowerCase(Locale.US).startsWith(s.uriPrefix)) {
                        return s;
                    }
                }
            }
            return UNKNOWN;
        }

        public String toUri(String path) {
            return uriPrefix + path;
        }

        public String crop(String uri) {
            return uri.substring(uriPrefix.length());
        }

        public static String cropScheme(String uri) {
            Scheme s = ofUri(uri);
            return s == UNKNOWN ? uri : s.crop(uri);
        }
    }

    void a(String uri, android.widget.ImageView imageView) throws java.io.IOException;
}
