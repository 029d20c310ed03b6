/*
 * Declares a single callback, onEvent, that takes no arguments and returns nothing.
 */
package com.lorlator.mobile.videosdk;

public interface Callback {
    
    public void onEvent();

}
