/*
 * Encodes and decodes Base64 with Android's NO_WRAP flag, so the output has no line breaks.
 */
package com.yy.udbsdk;

import android.util.Base64;

class Base64Util {
	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	public static byte[] decode(String str) {
		return Base64.decode(str, Base64.NO_WRAP);
	}
}
