package com.lorlator.mobile.video.network;

/**
 * Told by NetworkChangeReceiver whether a network is available after a connectivity change.
 */
public interface NetworkChangeListener {
    void onNetworkChanged(boolean available);
}
