/*
 * Mutable holder for a label and a priority that defaults to -1.
 */
package com.drarario.daily.config;

public final class AppSettings {
    public String label;
    public int priority = -1;
}
