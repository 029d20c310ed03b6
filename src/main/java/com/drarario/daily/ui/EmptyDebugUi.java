/*
 * Declares a final class with no members and no behaviour.
 */
package com.drarario.daily.ui;

public final class EmptyDebugUi {
}
