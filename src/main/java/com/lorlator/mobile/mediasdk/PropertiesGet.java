/*
 * Forwards key lookups to native code, whose library must be loaded before the first call.
 */
package com.lorlator.mobile.mediasdk;

public class PropertiesGet {
	private static native String native_get(String k);

	private static native String native_get(String k, String d);

	public static String get(String k) {
		return native_get(k);
	}

	private static String getWithDefault(String k, String d) {
		return native_get(k, d);
	}
}
