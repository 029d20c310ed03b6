/*
 * Integer constants named CALL_CODE_01 to CALL_CODE_44, many of them climbing in steps of 256
 * within a run.
 */
package sg.bigo.sdk.call;

public final class CallCodes {
    /**
     * CALL_CODE_01 to CALL_CODE_06 step by 256 from 10952; CALL_CODE_07 and CALL_CODE_08 differ by
     * 512.
     */
    public static final int CALL_CODE_01 = 10952;
    public static final int CALL_CODE_02 = 11208;
    public static final int CALL_CODE_03 = 11464;
    public static final int CALL_CODE_04 = 11720;
    public static final int CALL_CODE_05 = 11976;
    public static final int CALL_CODE_06 = 12232;
    public static final int CALL_CODE_07 = 515016;
    public static final int CALL_CODE_08 = 515528;
    public static final int CALL_CODE_09 = 2;
    public static final int CALL_CODE_10 = 1031938;
    public static final int CALL_CODE_11 = 2340;
    public static final int CALL_CODE_12 = 2596;
    /**
     * CALL_CODE_13 to CALL_CODE_16 step by 256, as do CALL_CODE_17 and CALL_CODE_18.
     */
    public static final int CALL_CODE_13 = 1024285;
    public static final int CALL_CODE_14 = 1024541;
    public static final int CALL_CODE_15 = 1024797;
    public static final int CALL_CODE_16 = 1025053;
    public static final int CALL_CODE_17 = 515095;
    public static final int CALL_CODE_18 = 515351;
    public static final int CALL_CODE_19 = 200;
    public static final int CALL_CODE_20 = 1224;
    public static final int CALL_CODE_21 = 1480;
    public static final int CALL_CODE_22 = 1736;
    public static final int CALL_CODE_23 = 4040;
    public static final int CALL_CODE_24 = 4296;
    public static final int CALL_CODE_25 = 6088;
    public static final int CALL_CODE_26 = 6344;
    public static final int CALL_CODE_27 = 4552;
    public static final int CALL_CODE_28 = 4808;
    public static final int CALL_CODE_29 = 5064;
    public static final int CALL_CODE_30 = 5576;
    public static final int CALL_CODE_31 = 5832;
    /**
     * Duplicates exist: CALL_CODE_32 equals CALL_CODE_25 (6088) and CALL_CODE_33 equals
     * CALL_CODE_26 (6344), so switch statements can't list both names.
     */
    public static final int CALL_CODE_32 = 6088;
    public static final int CALL_CODE_33 = 6344;
    public static final int CALL_CODE_34 = 6600;
    public static final int CALL_CODE_35 = 7112;
    public static final int CALL_CODE_36 = 7368;
    public static final int CALL_CODE_37 = 8136;
    public static final int CALL_CODE_38 = 8392;
    public static final int CALL_CODE_39 = 8648;
    public static final int CALL_CODE_40 = 8904;
    public static final int CALL_CODE_41 = 9160;
    public static final int CALL_CODE_42 = 9416;
    public static final int CALL_CODE_43 = 9672;
    public static final int CALL_CODE_44 = 10696;
}
