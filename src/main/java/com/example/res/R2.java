/*
 * Holds resource ids as int constants inside nested classes whose private constructors keep them
 * from being instantiated.
 */
package com.example.res;

public final class R2 {
    private R2() {}

    public static final class Strings {
        public static final int app_name = 0x7f10013b;

        private Strings() {}
    }

    public static final class Xml2 {
        public static final int file_paths = 0x7f130001;

        private Xml2() {}
    }

}
