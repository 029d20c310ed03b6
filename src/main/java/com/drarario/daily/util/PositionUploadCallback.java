/*
 * Handles the response to a position upload started by LocationUtils. A success stores the
 * uploaded coordinates back into LocationUtils as the new reference fix; an error shows a toast
 * and leaves the reference unchanged. Either way the caller's callback, if present, is answered
 * with null.
 */
package com.drarario.daily.util;

import com.android.volley.VolleyError;
import com.drarario.daily.api.request.ApiListener;

import sg.bigo.common.ToastUtils;

final class PositionUploadCallback implements ApiListener {
    final LocationUtils.LocationCallback callback;
    final LocationUtils outer;
    final double lng;
    final double lat;

    PositionUploadCallback(LocationUtils outer, LocationUtils.LocationCallback callback, double latitude, double longitude) {
        super();
        this.outer = outer;
        this.callback = callback;
        this.lat = latitude;
        this.lng = longitude;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        // The reference is not updated here, so the next fix is compared against the older one.
        ToastUtils.show(error.toString(), 0);
        if (callback != null) {
            callback.onLocationResult(null);
        }
    }

    private void applyLastPosition() {
        outer.lastLatitude = lat * 1E6;     // compared with the next fix's scaled coordinates
        outer.lastLongitude = lng * 1E6;
        if (callback != null) {
            callback.onLocationResult(null);
        }
    }

    @Override
    public final void onResponse(Object response) {
        applyLastPosition();
    }
}
