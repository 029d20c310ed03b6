/*
 * Two int constants for a switch value: 0 means off, 1 on.
 */
package com.drarario.daily;

public final class Flags {
    public static final int FLAG_OFF = 0;
    public static final int FLAG_ON  = 1;
}
