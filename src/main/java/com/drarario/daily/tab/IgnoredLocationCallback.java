/*
 * Location callback passed to LocationUtils by MainFragment; its onLocationResult has an empty
 * body, so any LocationItem delivered to it has no effect.
 */
package com.drarario.daily.tab;

import com.drarario.daily.ui.search.location.LocationItem;
import com.drarario.daily.util.LocationUtils;

final class IgnoredLocationCallback implements LocationUtils.LocationCallback {

    final MainFragment mainFragment;


    IgnoredLocationCallback(MainFragment fragment) {
        mainFragment = fragment;
    }

    @Override
    public void onLocationResult(LocationItem item) {
    }
}
