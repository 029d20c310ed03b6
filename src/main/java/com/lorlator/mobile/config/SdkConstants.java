/*
 * Gathers the SDK's shared int constants: numbered codes, state and index values, bit flags and
 * option bits, with no behaviour of their own. All of them are compile-time constants, so Java
 * copies their values into each class that uses them. Changing a value means rebuilding those
 * classes.
 */
package com.lorlator.mobile.config;

public final class SdkConstants {
	/**
	 * Each name spells out its value, so changing a value would also mean renaming the constant
	 * for the name to stay true.
	 */
	public static final int CODE_MINUS_12 = -12;
	public static final int CODE_109 = 109;
	public static final int CODE_110 = 110;
	public static final int CODE_111 = 111;
	public static final int CODE_112 = 112;
	public static final int CODE_113 = 113;
	public static final int CODE_114 = 114;
	public static final int CODE_115 = 115;
	public static final int CODE_116 = 116;
	public static final int CODE_117 = 117;
	public static final int CODE_118 = 118;
	public static final int CODE_119 = 119;
	public static final int CODE_120 = 120;
	public static final int CODE_121 = 121;
	public static final int CODE_122 = 122;
	public static final int CODE_123 = 123;
	public static final int CODE_124 = 124;
	public static final int CODE_125 = 125;
	public static final int CODE_126 = 126;
	public static final int CODE_127 = 127;
	public static final int CODE_128 = 128;
	public static final int CODE_129 = 129;
	public static final int CODE_130 = 130;
	public static final int CODE_131 = 131;
	public static final int CODE_132 = 132;
	public static final int CODE_133 = 133;
	public static final int CODE_134 = 134;
	/**
	 * Apart from CODE_MINUS_12 above, these are the only values below zero.
	 */
	public static final int CODE_MINUS_14 = -14;
	public static final int CODE_MINUS_10 = -10;
	public static final int STATE_0 = 0;
	public static final int STATE_1 = 1;
	/**
	 * INDEX_1 to INDEX_13 run consecutively from 1; there is no INDEX_0.
	 */
	public static final int INDEX_1 = 1;
	public static final int INDEX_2 = 2;
	public static final int INDEX_3 = 3;
	public static final int INDEX_4 = 4;
	public static final int INDEX_5 = 5;
	public static final int INDEX_6 = 6;
	public static final int INDEX_7 = 7;
	public static final int INDEX_8 = 8;
	public static final int INDEX_9 = 9;
	public static final int INDEX_10 = 10;
	public static final int INDEX_11 = 11;
	public static final int INDEX_12 = 12;
	public static final int INDEX_13 = 13;
	public static final int CODE_101 = 101;
	public static final int CODE_102 = 102;
	public static final int CODE_103 = 103;
	public static final int CODE_104 = 104;
	public static final int CODE_105 = 105;
	public static final int CODE_106 = 106;
	public static final int CODE_107 = 107;
	public static final int CODE_108 = 108;
	/**
	 * SELECTED_CODE_ constants repeat values of CODE_ constants; for example SELECTED_CODE_108 ==
	 * CODE_108. The two names are interchangeable at runtime and cannot both label cases in one
	 * switch.
	 */
	public static final int SELECTED_CODE_108 = 108;
	public static final int SELECTED_CODE_109 = 109;
	public static final int SELECTED_CODE_121 = 121;
	public static final int SELECTED_CODE_122 = 122;
	public static final int SELECTED_CODE_123 = 123;
	public static final int SELECTED_CODE_124 = 124;
	public static final int SELECTED_CODE_126 = 126;
	public static final int SELECTED_CODE_129 = 129;
	public static final int SELECTED_CODE_130 = 130;
	public static final int SELECTED_CODE_132 = 132;
	public static final int SELECTED_CODE_134 = 134;
	/**
	 * Repeats CODE_135, which is declared further down; order of declaration does not matter for
	 * constants.
	 */
	public static final int SELECTED_CODE_135 = 135;
	public static final int CODE_151 = 151;
	public static final int CODE_152 = 152;
	public static final int CODE_153 = 153;
	public static final int CODE_154 = 154;
	public static final int CODE_155 = 155;
	public static final int CODE_156 = 156;
	public static final int CODE_157 = 157;
	public static final int CODE_158 = 158;
	public static final int CODE_159 = 159;
	public static final int CODE_160 = 160;
	public static final int CODE_161 = 161;
	public static final int CODE_162 = 162;
	public static final int CODE_163 = 163;
	/**
	 * CODE_200 sits between the 163 and 135 runs; only the values count, not where they are
	 * declared.
	 */
	public static final int CODE_200 = 200;
	public static final int CODE_135 = 135;
	public static final int CODE_136 = 136;
	public static final int CODE_137 = 137;
	public static final int CODE_138 = 138;
	public static final int CODE_139 = 139;
	public static final int CODE_140 = 140;
	public static final int CODE_141 = 141;
	public static final int CODE_142 = 142;
	public static final int CODE_143 = 143;
	public static final int CODE_144 = 144;
	public static final int CODE_145 = 145;
	public static final int CODE_146 = 146;
	public static final int CODE_147 = 147;
	public static final int CODE_148 = 148;
	public static final int CODE_149 = 149;
	public static final int CODE_150 = 150;
	/**
	 * SUBSET_CODE_ constants likewise repeat values from the CODE_101 to CODE_119 range and
	 * compare equal to them.
	 */
	public static final int SUBSET_CODE_101 = 101;
	public static final int SUBSET_CODE_102 = 102;
	public static final int SUBSET_CODE_103 = 103;
	public static final int SUBSET_CODE_104 = 104;
	public static final int SUBSET_CODE_112 = 112;
	public static final int SUBSET_CODE_114 = 114;
	public static final int SUBSET_CODE_115 = 115;
	public static final int SUBSET_CODE_116 = 116;
	public static final int SUBSET_CODE_118 = 118;
	public static final int SUBSET_CODE_119 = 119;
	public static final int CODE_201 = 201;
	public static final int CODE_202 = 202;
	public static final int CODE_203 = 203;
	public static final int CODE_204 = 204;
	public static final int CODE_205 = 205;
	public static final int CODE_206 = 206;
	public static final int CODE_207 = 207;
	public static final int CODE_208 = 208;
	/**
	 * The 2xx run stops at 208 and then jumps to 215.
	 */
	public static final int CODE_215 = 215;
	/**
	 * These are bits 0 to 3, so they combine with | and are tested with &: FLAG_2 | FLAG_8 is 10,
	 * and 10 & FLAG_8 is nonzero.
	 */
	public static final int FLAG_1 = 1;
	public static final int FLAG_2 = 2;
	public static final int FLAG_4 = 4;
	public static final int FLAG_8 = 8;

	/**
	 * Bits 16 to 20, from 1 << 16 = 65536 up to 1 << 20 = 1048576. They share no bit with FLAG_1
	 * to FLAG_8, so both groups can be combined in one int.
	 */
	public static final int FLAG_BIT_16 = 65536;
	public static final int FLAG_BIT_17 = 131072;
	public static final int FLAG_BIT_18 = 262144;
	public static final int FLAG_BIT_19 = 524288;
	public static final int FLAG_BIT_20 = 1048576;

	/**
	 * Values run from 4117 to 4121, then resume at 4128 to 4131.
	 */
	public static final int CODE_4117 = 4117;
	public static final int CODE_4118 = 4118;
	public static final int CODE_4119 = 4119;
	public static final int CODE_4120 = 4120;
	public static final int CODE_4121 = 4121;
	public static final int CODE_4128 = 4128;
	public static final int CODE_4129 = 4129;
	public static final int CODE_4130 = 4130;
	public static final int CODE_4131 = 4131;

	/**
	 * OPTION_1, OPTION_2 and OPTION_4 are single bits, and each _NONE constant is the 0 that
	 * masking leaves when that bit is clear. With options = OPTION_1 | OPTION_4 = 5, options &
	 * OPTION_2 equals OPTION_2_NONE.
	 */
	public static final int OPTION_1 = 1;
	public static final int OPTION_1_NONE = 0;
	public static final int OPTION_2 = 2;
	public static final int OPTION_2_NONE = 0;
	public static final int OPTION_4 = 4;
}
