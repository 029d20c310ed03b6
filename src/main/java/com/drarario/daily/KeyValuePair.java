/*
 * Mutable pair of public String fields, key and value, both starting null.
 */
package com.drarario.daily;

public final class KeyValuePair {
    public String key;
    public String value;
}
