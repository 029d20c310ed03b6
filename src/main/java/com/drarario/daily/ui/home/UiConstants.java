/*
 * Declares UiConstants as a final class with no fields or methods.
 */
package com.drarario.daily.ui.home;

public final class UiConstants {
}
