/*
 * Checks IPv4 address and port strings typed as text, and returns false instead of throwing on bad
 * input.
 */
package com.yy.huanju.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DebugConsoleUtil {
	
	static public boolean isStringIpValid(String ip) {
		if (ip == null || "".equals(ip) || ip.length() < 7 || ip.length() > 15) {
			return false;
		}
		// The first octet must be 1–255 and the rest 0–255, with no leading zeros.
		String regex = "([1-9]|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])(\\.(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])){3}";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(ip);
		boolean b = m.find();
		if (!b) {
			return false;
		}
		String[] split = ip.split("\\.");
		if (split.length != 4) {
			return false;
		}
		try {
			for (String section : split) {
				int i = Integer.parseInt(section);
				if (i < 0 || i > 255) {
					return false;
				}
			}
		} catch (Exception e) {
			return false;
		}
		return true;
	}
	
	static public boolean isStringPortValid(String strPort) {
		if (strPort == null || "".equals(strPort.trim())) {
			return false;
		}
		strPort = strPort.trim();
		int value = 0;
		try {
			value = Integer.parseInt(strPort);
		} catch (Exception e) {
			return false;
		}
		// Accepts 0 through 65535 after trimming, so " 80 " is valid.
		return (value < 0 || value > 0xFFFF) ? false : true;
	}

}
