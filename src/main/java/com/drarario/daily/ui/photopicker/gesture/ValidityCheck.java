/*
 * Single boolean isValid hook whose meaning each implementer decides.
 */
package com.drarario.daily.ui.photopicker.gesture;

public interface ValidityCheck {
	boolean isValid();
}
