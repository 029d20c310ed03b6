/*
 * Plain holder for one string key and its string value, nothing more.
 */
package com.drarario.daily.im;

public final class ImPair {
	public String key;
	public String value;
}
