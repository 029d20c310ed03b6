/*
 * Switch contract with on, off and enabled states, each setter optionally animated.
 */
package com.drarario.daily;

public interface SwitchState {

    boolean isOn();

    void setOn(boolean checked, boolean animate);

    boolean isOff();

    void setOff(boolean checked, boolean animate);

    boolean isEnabled();

    void setEnabled(boolean enabled, boolean animate);

}
