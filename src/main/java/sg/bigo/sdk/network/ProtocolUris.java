/*
 * Integer protocol URI constants with no logic. The name of each constant is URI_ followed by its
 * own decimal value, so the name adds nothing beyond the number. Changing a value without renaming
 * its constant breaks that match. These are compile-time constant ints, so Java inlines them into
 * the code that uses them, and any change needs that code recompiled.
 */
package sg.bigo.sdk.network;

public final class ProtocolUris {
    /**
     * Values are distinct because each name is its value. Entries are not in numeric order, so
     * search the whole list before adding a URI rather than assuming where it would sit.
     */
    public static final int URI_4356 = 4356;
    public static final int URI_3863 = 3863;
    public static final int URI_4119 = 4119;
    public static final int URI_4375 = 4375;
    public static final int URI_4887 = 4887;
    public static final int URI_5143 = 5143;
    public static final int URI_5399 = 5399;
    public static final int URI_11799 = 11799;
    public static final int URI_12055 = 12055;
    public static final int URI_34839 = 34839;
    public static final int URI_65559 = 65559;
    public static final int URI_5380 = 5380;
    public static final int URI_65815 = 65815;
    public static final int URI_66071 = 66071;
    public static final int URI_66327 = 66327;
    public static final int URI_67351 = 67351;
    public static final int URI_76823 = 76823;
    public static final int URI_77079 = 77079;
    public static final int URI_128279 = 128279;
    public static final int URI_512279 = 512279;
    public static final int URI_512535 = 512535;
    public static final int URI_512791 = 512791;
    public static final int URI_5636 = 5636;
    public static final int URI_513047 = 513047;
    public static final int URI_516119 = 516119;
    public static final int URI_517399 = 517399;
    public static final int URI_2340 = 2340;
    public static final int URI_2596 = 2596;
    public static final int URI_512292 = 512292;
    public static final int URI_512804 = 512804;
    public static final int URI_5920 = 5920;
    public static final int URI_519811 = 519811;
    public static final int URI_518019 = 518019;
    public static final int URI_5892 = 5892;
    public static final int URI_518531 = 518531;
    public static final int URI_523139 = 523139;
    public static final int URI_517911 = 517911;
    public static final int URI_1224 = 1224;
    public static final int URI_4808 = 4808;
    public static final int URI_12744 = 12744;
    public static final int URI_538312 = 538312;
    public static final int URI_26824 = 26824;
    public static final int URI_27080 = 27080;
    public static final int URI_519191 = 519191;
    public static final int URI_791 = 791;
    public static final int URI_769815 = 769815;
    public static final int URI_770071 = 770071;
    public static final int URI_2839 = 2839;
    public static final int URI_3095 = 3095;
    public static final int URI_3351 = 3351;
    public static final int URI_3607 = 3607;
}
