/*
 * Callback for an action with begin, end and reset notifications.
 */
package com.drarario.daily;

public interface ActionCallback {
    void onBegin();
    void onEnd();
    void onReset();
}
