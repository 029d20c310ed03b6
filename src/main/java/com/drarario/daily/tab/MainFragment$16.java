package com.drarario.daily.tab;

import com.drarario.daily.ui.search.location.LocationItem;
import com.drarario.daily.util.LocationUtils;

final class MainFragment$16 implements LocationUtils.LocationCallback {

    final MainFragment mainFragment;


    MainFragment$16(MainFragment fragment) {
        mainFragment = fragment;
    }

    /**
     * The location result is ignored here, and nothing in this fragment reads it.
     */
    @Override
    public void onLocationResult(LocationItem item) {
    }
}
