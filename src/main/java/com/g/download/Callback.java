/*
 * Declares a single no-argument event hook; implementers decide what the event means.
 */
package com.g.download;

public interface Callback {
    void onEvent();
}
