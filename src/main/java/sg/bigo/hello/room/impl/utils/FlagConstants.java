/*
 * Holds named numeric constants, each name repeating its own value; all but two fields are public,
 * and FLAG_200 is the only one typed short while every other field is int.
 */
package sg.bigo.hello.room.impl.utils;

/**
 * Every field is a static final primitive with a constant initializer, so javac copies its value
 * into each class that reads it; changing a number here takes effect elsewhere only after the
 * reading classes are recompiled.
 */
public final class FlagConstants {
    public static final int FLAG_1 = 1;
    public static final int FLAG_137 = 137;
    /**
     * Private, so only code inside this class can refer to it by name.
     */
    private static final int FLAG_132 = 132;
    private static final int FLAG_142 = 142;
    /**
     * The explicit cast narrows the int literal to short; 200 lies within the short range of
     * -32768 to 32767, so the stored value stays 200.
     */
    public static final short FLAG_200 = (short) 200;
    public static final int FLAG_23 = 23;
    public static final int FLAG_256 = 256;
    public static final int FLAG_2 = 2;
    public static final int FLAG_1224 = 1224;
    public static final int FLAG_1417 = 1417;
    public static final int FLAG_1480 = 1480;
    public static final int FLAG_16 = 16;
    public static final int FLAG_16003 = 16003;
    public static final int FLAG_16004 = 16004;
    public static final int FLAG_15491 = 15491;
    public static final int FLAG_15747 = 15747;
    public static final int FLAG_16259 = 16259;
    public static final int FLAG_16260 = 16260;
    public static final int FLAG_180361 = 180361;
    public static final int FLAG_180617 = 180617;
    public static final int FLAG_181129 = 181129;
    public static final int FLAG_181385 = 181385;
    public static final int FLAG_1673 = 1673;
    public static final int FLAG_1736 = 1736;
    public static final int FLAG_182153 = 182153;
    public static final int FLAG_206985 = 206985;
    public static final int FLAG_20611 = 20611;
    public static final int FLAG_207241 = 207241;
    public static final int FLAG_207497 = 207497;
    public static final int FLAG_207753 = 207753;
    public static final int FLAG_2048387 = 2048387;
    public static final int FLAG_2048643 = 2048643;
    public static final int FLAG_2048899 = 2048899;
    public static final int FLAG_2049155 = 2049155;
    public static final int FLAG_2049411 = 2049411;
    public static final int FLAG_2049667 = 2049667;
    public static final int FLAG_2049923 = 2049923;
    public static final int FLAG_2050179 = 2050179;
    public static final int FLAG_2054019 = 2054019;
    public static final int FLAG_2054275 = 2054275;
    public static final int FLAG_2953 = 2953;
    public static final int FLAG_3209 = 3209;
    public static final int FLAG_32 = 32;
    public static final int FLAG_3465 = 3465;
    public static final int FLAG_3721 = 3721;
    public static final int FLAG_393 = 393;
    public static final int FLAG_3977 = 3977;
    public static final int FLAG_4233 = 4233;
    public static final int FLAG_5001 = 5001;
    public static final int FLAG_5064 = 5064;
    public static final int FLAG_526211 = 526211;
    public static final int FLAG_525443 = 525443;
    public static final int FLAG_515095 = 515095;
    public static final int FLAG_515351 = 515351;
    public static final int FLAG_5576 = 5576;
    public static final int FLAG_5832 = 5832;
    public static final int FLAG_649 = 649;
    public static final int FLAG_64 = 64;
    public static final int FLAG_8329 = 8329;
    public static final int FLAG_8585 = 8585;
    public static final int FLAG_8841 = 8841;
    public static final int FLAG_22403 = 22403;
    public static final int FLAG_9097 = 9097;
    public static final int FLAG_9865 = 9865;
    public static final int FLAG_77705 = 77705;
    public static final int FLAG_77961 = 77961;
    public static final int FLAG_78217 = 78217;
    public static final int FLAG_78473 = 78473;
    public static final int FLAG_78729 = 78729;
    public static final int FLAG_78985 = 78985;
    public static final int FLAG_128 = 128;
    public static final int FLAG_241801 = 241801;
    public static final int FLAG_260238 = 260238;
    public static final int FLAG_260494 = 260494;
    public static final int FLAG_525699 = 525699;
    public static final int FLAG_525955 = 525955;
}
