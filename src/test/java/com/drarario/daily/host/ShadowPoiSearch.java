package com.drarario.daily.host;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import standin.places.Places;

/**
 * Host part: AMap's POI search, which asks AMap's servers on a phone. It answers the listener on the main looper
 * with the stand-in place service's places within the bound, nearest first, whose name has the query's keyword
 * (any, for none), the query's page of them; no match is an empty result.
 */
@Implements(PoiSearch.class)
public class ShadowPoiSearch {
    private PoiSearch.Query mQuery;
    private PoiSearch.SearchBound mBound;
    private PoiSearch.OnPoiSearchListener mListener;

    @Implementation
    protected void __constructor__(Context context, PoiSearch.Query query) {
        mQuery = query;
    }

    @Implementation
    protected void setOnPoiSearchListener(PoiSearch.OnPoiSearchListener listener) {
        mListener = listener;
    }

    @Implementation
    protected void setBound(PoiSearch.SearchBound bound) {
        mBound = bound;
    }

    @Implementation
    protected void searchPOIAsyn() {
        // The listener is taken when the search starts, so a listener set afterwards does not get
        // this answer.
        final PoiSearch.OnPoiSearchListener listener = mListener;
        final LatLonPoint center = mBound.getCenter();
        final List<Places.Place> found = Places.within(center.getLatitude(), center.getLongitude(), mBound.getRange());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ArrayList<PoiItem> items = new ArrayList<>();
                for (Places.Place p : found) {
                    // Every name contains the empty string, so an empty keyword keeps every place
                    // in range.
                    if (p.name.contains(mQuery.getQueryString())) {
                        PoiItem item = new PoiItem(p.name, new LatLonPoint(p.latitude, p.longitude), p.name, p.address);
                        item.setCityName(p.city);
                        item.setProvinceName(p.province);
                        item.setAdName(p.district);
                        // Each item's distance is measured from the bound's center, the point the
                        // places were found around.
                        item.setDistance(p.distance(center.getLatitude(), center.getLongitude()));
                        items.add(item);
                    }
                }
                int size = mQuery.getPageSize();
                // Pages count from 1, and a page past the end is clamped to an empty one: with 25
                // matches in pages of 10, page 3 holds items 20 to 24, and page 4 starts at 25 and
                // holds none.
                int from = Math.min(items.size(), (mQuery.getPageNum() - 1) * size);
                ArrayList<PoiItem> page = new ArrayList<>(items.subList(from, Math.min(items.size(), from + size)));
                // The page count rounds up, so 25 matches in pages of 10 make 3 pages.
                int pages = (items.size() + size - 1) / size;
                listener.onPoiSearched(PoiResult.createPagedResult(mQuery, mBound, Collections.<String>emptyList(),
                        Collections.emptyList(), size, pages, page), AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }
}
