/*
 * Mutable version record: major and minor numbers with a text label.
 */
package com.drarario.daily;

public final class VersionInfo {
    public int major;
    public int minor;
    public String label;
}
