/*
 * Names short-typed numeric codes, each field spelling its own value; two of the names alias
 * values that already have a name.
 */
package sg.bigo.hello.room.impl.utils;

/**
 * All fields are compile-time constants, so their values are inlined into the classes that read
 * them and can serve as switch case labels. CODE_0 and CODE_0_ALT are both 0, and CODE_3 and
 * CODE_3_ALT are both 3. One switch therefore cannot list both names of a pair, because duplicate
 * case labels do not compile.
 */
public final class OpCodes {
    /**
     * An int literal within short range may be assigned to a short without a cast, which is why
     * none of these fields needs one.
     */
    public static final short CODE_0 = 0;
    public static final short CODE_0_ALT = 0;
    public static final short CODE_1 = 1;
    public static final short CODE_10 = 10;
    public static final short CODE_11 = 11;
    public static final short CODE_111 = 111;
    public static final short CODE_112 = 112;
    public static final short CODE_113 = 113;
    public static final short CODE_114 = 114;
    public static final short CODE_115 = 115;
    public static final short CODE_12 = 12;
    public static final short CODE_13 = 13;
    public static final short CODE_14 = 14;
    public static final short CODE_15 = 15;
    public static final short CODE_16 = 16;
    public static final short CODE_17 = 17;
    public static final short CODE_2 = 2;
    public static final short CODE_20 = 20;
    public static final short CODE_21 = 21;
    public static final short CODE_22 = 22;
    public static final short CODE_23 = 23;
    public static final short CODE_24 = 24;
    public static final short CODE_26 = 26;
    public static final short CODE_27 = 27;
    public static final short CODE_28 = 28;
    public static final short CODE_29 = 29;
    public static final short CODE_3 = 3;
    public static final short CODE_30 = 30;
    public static final short CODE_3_ALT = 3;
    public static final short CODE_4 = 4;
    public static final short CODE_41 = 41;
    public static final short CODE_46 = 46;
    public static final short CODE_47 = 47;
    public static final short CODE_5 = 5;
    public static final short CODE_6 = 6;
    public static final short CODE_7 = 7;
    public static final short CODE_8 = 8;
    public static final short CODE_9 = 9;
}
