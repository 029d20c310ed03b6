/*
 * Integer constants named SIZE_CODE_01 to SIZE_CODE_59. Every one except SIZE_CODE_27, which is 8,
 * is a multiple of 256, and most neighbours differ by exactly 256.
 */
package sg.bigo.sdk.call;

public final class CallBufferSizes {
    /**
     * SIZE_CODE_01 to SIZE_CODE_09 climb by 256 from 6144 to 8192; the next value skips a step and
     * lands at 8704.
     */
    public static final int SIZE_CODE_01 = 6144;
    public static final int SIZE_CODE_02 = 6400;
    public static final int SIZE_CODE_03 = 6656;
    public static final int SIZE_CODE_04 = 6912;
    public static final int SIZE_CODE_05 = 7168;
    public static final int SIZE_CODE_06 = 7424;
    public static final int SIZE_CODE_07 = 7680;
    public static final int SIZE_CODE_08 = 7936;
    public static final int SIZE_CODE_09 = 8192;
    public static final int SIZE_CODE_10 = 8704;
    public static final int SIZE_CODE_11 = 8960;
    public static final int SIZE_CODE_12 = 9216;
    public static final int SIZE_CODE_13 = 9472;
    public static final int SIZE_CODE_14 = 9728;
    public static final int SIZE_CODE_15 = 9984;
    public static final int SIZE_CODE_16 = 10240;
    public static final int SIZE_CODE_17 = 10496;
    public static final int SIZE_CODE_18 = 10752;
    public static final int SIZE_CODE_19 = 11008;
    public static final int SIZE_CODE_20 = 11264;
    public static final int SIZE_CODE_21 = 11520;
    public static final int SIZE_CODE_22 = 11776;
    public static final int SIZE_CODE_23 = 12032;
    public static final int SIZE_CODE_24 = 12288;
    public static final int SIZE_CODE_25 = 12544;
    /**
     * Order breaks from here: SIZE_CODE_26 jumps to 17920, SIZE_CODE_27 is 8, and values resume at
     * 18176.
     */
    public static final int SIZE_CODE_26 = 17920;
    public static final int SIZE_CODE_27 = 8;
    public static final int SIZE_CODE_28 = 18176;
    public static final int SIZE_CODE_29 = 18432;
    public static final int SIZE_CODE_30 = 25856;
    public static final int SIZE_CODE_31 = 26112;
    public static final int SIZE_CODE_32 = 26368;
    public static final int SIZE_CODE_33 = 26624;
    public static final int SIZE_CODE_34 = 28416;
    /**
     * The values are not unique: SIZE_CODE_35 and SIZE_CODE_37 are both 256, and SIZE_CODE_36 and
     * SIZE_CODE_38 are both 512, so a value alone can't tell which name was used.
     */
    public static final int SIZE_CODE_35 = 256;
    public static final int SIZE_CODE_36 = 512;
    public static final int SIZE_CODE_37 = 256;
    public static final int SIZE_CODE_38 = 512;
    public static final int SIZE_CODE_39 = 768;
    public static final int SIZE_CODE_40 = 1024;
    public static final int SIZE_CODE_41 = 1280;
    public static final int SIZE_CODE_42 = 1536;
    public static final int SIZE_CODE_43 = 1792;
    public static final int SIZE_CODE_44 = 2048;
    public static final int SIZE_CODE_45 = 2304;
    public static final int SIZE_CODE_46 = 2560;
    public static final int SIZE_CODE_47 = 2816;
    public static final int SIZE_CODE_48 = 3072;
    public static final int SIZE_CODE_49 = 3328;
    public static final int SIZE_CODE_50 = 3584;
    public static final int SIZE_CODE_51 = 3840;
    public static final int SIZE_CODE_52 = 4096;
    public static final int SIZE_CODE_53 = 4352;
    public static final int SIZE_CODE_54 = 4608;
    public static final int SIZE_CODE_55 = 4864;
    public static final int SIZE_CODE_56 = 5120;
    public static final int SIZE_CODE_57 = 5376;
    public static final int SIZE_CODE_58 = 5632;
    public static final int SIZE_CODE_59 = 5888;
}
