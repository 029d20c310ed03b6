/*
 * Lets the user attach a place to a post. It fetches the device location through LocationUtils and
 * stores the city, country and coordinates in fields. It then runs an asynchronous POI search
 * within 3000 metres, and the search callback fills locationView with tappable suggestion rows:
 * the city first, then the places found. Tapping a row, or calling setData, records
 * selectLocationData, shows the name with a remove icon and hides the suggestions. getLocationData
 * builds the result from that choice and the last fetched city and country. The Context must be an
 * Activity, since the permission calls and navigation cast it.
 */
package com.drarario.daily.ui.post;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.drarario.daily.UIHelper;
import com.drarario.daily.logic.click.DebouncedClickListener;
import com.drarario.daily.permission.PermissionRequester;
import com.drarario.daily.permission.PermissionResult;
import com.drarario.daily.tab.refresh.StorageRefreshManager;
import com.drarario.daily.ui.search.location.LocationItem;
import com.drarario.daily.util.LocationUtils;
import com.drarario.xiaozu.R;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;

import sg.bigo.common.ToastUtils;

public class ReleasePostLocationView extends RelativeLayout implements PoiSearch.OnPoiSearchListener {
    /**
     * Key passed to StorageRefreshManager.canRefresh; it decides whether initData may prompt for
     * location permission when the permissions are not yet held.
     */
    private static final String key = "interval_location";
    /**
     * Container of suggestion rows. It is hidden once a place is chosen, and its visibility tells
     * the tap handler whether to clear the choice or open the location search.
     */
    LinearLayout locationView;
    TextView     selectAddressTv;
    /**
     * The chosen place, or null when none; getLocationData returns null while this is null.
     */
    LocationItem selectLocationData;
    /**
     * Set by initLocationData from the last non-null location result and read by bindSearchData,
     * onPoiSearched and getLocationData; they stay empty or zero until the first such result.
     */
    private String country   = "";
    private String city      = "";
    private double latitude  = 0;
    private double longitude = 0;

    public ReleasePostLocationView(Context context) {
        super(context);
        initView();
    }

    public ReleasePostLocationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ReleasePostLocationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_release_post_location, this, true);
        selectAddressTv = (TextView) view.findViewById(R.id.select_address_tv);
        selectAddressTv.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onMultiClick(View v) {
                // When either location permission is missing, the tap only shows the
                // location-permission toast and goes no further.
                if (!PermissionRequester.hasPermissions((Activity) getContext(),
                        "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION")) {
                    ToastUtils.show(getResources().getString(R.string.s_release_post_ban_location_permissions_text), Toast.LENGTH_SHORT);
                } else {
                    PermissionRequester
                            .request((Activity) getContext(),
                                    "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION")
                            .subscribe(new Consumer<PermissionResult>() {
                                @Override
                                public void accept(PermissionResult permissionResult) throws Exception {
                                    if (permissionResult.status == PermissionResult.Status.GRANTED) {
                                        // Refreshes the location, and with it the suggestion list,
                                        // before deciding what the tap does; success means a
                                        // non-null location item was returned.
                                        initLocationData(new LocationCallback() {
                                            @Override
                                            public void onResult(boolean success) {
                                                if (success) {
                                                    // A second tap while the suggestions are hidden clears the choice
                                                    if (locationView.getVisibility() == View.GONE) {
                                                        selectLocationData = null;
                                                        locationView.setVisibility(View.VISIBLE);
                                                        selectAddressTv.setText("");
                                                        selectAddressTv.setHint(R.string.s_release_post_location_text);
                                                        // Restores the plain icon, with nothing on the
                                                        // right, because no place is selected any more.
                                                        setLeftButtonLeftDrawable(
                                                                getResources().getDrawable(
                                                                        R.drawable.release_location_normal_icon), null, 10);
                                                    } else {
                                                        // While a place is shown and the suggestions are
                                                        // visible, the tap opens the full location search
                                                        // screen instead.
                                                        UIHelper.openSearchLocation((Activity) getContext());
                                                    }
                                                } else {
                                                    ToastUtils
                                                            .show(getResources()
                                                                            .getString(
                                                                                    R.string.s_release_post_ban_location_permissions_text),
                                                                    0);
                                                }

                                            }
                                        });
                                    } else if (permissionResult.status == PermissionResult.Status.DENIED_BY_USER) {
                                        ToastUtils
                                                .show(getResources().getString(
                                                                R.string.s_release_post_ban_location_permissions_text),
                                                        0);
                                    }
                                }
                            });
                }
            }
        });
        // Looked up after the listener is attached; the listener only reads it on a later tap, by
        // which time it is assigned.
        locationView = (LinearLayout) view.findViewById(R.id.location_view);
    }

    /**
     * Restores a place chosen elsewhere. The choice is cleared first, so a null item, or one whose
     * aoiName is empty or equals the "no location" string, leaves nothing selected; in that case
     * the text and icons are not touched.
     */
    public void setData(LocationItem locationItem) {
        selectLocationData = null;
        if (locationItem == null) {
            return;
        }
        if (!TextUtils.isEmpty(locationItem.aoiName)
                && !locationItem.aoiName.equals(getResources().getString(R.string.s_release_post_null_location_text))) {
            selectAddressTv
                    .setText(!TextUtils.isEmpty(locationItem.aoiName) ? locationItem.aoiName : "");
            setLeftButtonLeftDrawable(getResources().getDrawable(R.drawable.release_location_select_icon),
                    getResources().getDrawable(R.drawable.release_location_remove_icon), 10);
            locationView.setVisibility(View.GONE);
            selectLocationData = locationItem;
        }
    }

    public void initData() {
        if (PermissionRequester.hasPermissions((Activity) getContext(),
                "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION")) {
            initLocationData(null);
            return;
        }

        if (StorageRefreshManager.getInstance().canRefresh(key)) {
            PermissionRequester
                    .request((Activity) getContext(),
                            "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION")
                    .subscribe(new Consumer<PermissionResult>() {
                        @Override
                        public void accept(PermissionResult permissionResult) throws Exception {
                            if (permissionResult.status == PermissionResult.Status.GRANTED) {
                                initLocationData(null);
                            }
                        }
                    });
        }
    }

    /**
     * Builds the post's location by joining country, city and the shown address with "-", taking
     * the coordinates from the chosen item. Example: city "Hangzhou", shown text "West Lake" and
     * country "X" (not equal to the CN string) give "X-Hangzhou-West Lake". If the shown text
     * equals the city, the result is "X-Hangzhou".
     */
    public LocationItem getLocationData() {
        LocationItem location = null;
        if (selectLocationData != null) {
            location = new LocationItem();
            String title = city;
            String subTitle = selectAddressTv.getText().toString();
            title = (!TextUtils.isEmpty(subTitle) && !title.equals(subTitle)) ? (title + "-" + subTitle) : title;
            // The country prefix is left off when country is empty or equals the text of the CN
            // string resource.
            if (!TextUtils.isEmpty(country) && !getResources().getString(com.yy.huanju.R.string.CN).equals(country)) {
                title = country + "-" + title;
            }
            location.title = title;
            location.longitude = selectLocationData.longitude;
            location.latitude = selectLocationData.latitude;
        }
        return location;
    }

    /**
     * Requests a location from LocationUtils, passing false. On a non-null result it updates city,
     * coordinates and country and starts the POI search. It then reports to the optional callback,
     * which may be null, with false when no location came back.
     */
    final void initLocationData(final LocationCallback callback) {
        LocationUtils.getInstance()
                .requestLocation(false, new LocationUtils.LocationCallback() {
                    @Override
                    public void onLocationResult(LocationItem locationItem) {
                        if (locationItem != null) {
                            // A missing title becomes an empty city, which later keeps the city
                            // row out of the list in onPoiSearched.
                            city = !TextUtils.isEmpty(locationItem.title) ? locationItem.title : "";
                            latitude = locationItem.latitude;
                            longitude = locationItem.longitude;
                            country = locationItem.country;
                            bindSearchData();
                        }
                        if (callback != null) {
                            callback.onResult(locationItem!= null);
                        }
                    }
                });
    }

    /**
     * Inflates one suggestion row for location and appends it to locationView. The item must not
     * be null, because its aoiName is read while the row is built.
     */
    private void addTextView(final LocationItem location) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_release_post_location_view, null);
        TextView tv = (TextView) view.findViewById(R.id.location_tv);
        tv.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onMultiClick(View v) {
                if (location == null) {
                    return;
                }
                // Choosing a row records the item, hides the list and shows the name with the
                // selected and remove icons.
                selectLocationData = location;
                locationView.setVisibility(View.GONE);
                selectAddressTv.setText(!TextUtils.isEmpty(location.aoiName) ? location.aoiName : "");
                setLeftButtonLeftDrawable(getResources().getDrawable(R.drawable.release_location_select_icon),
                        getResources().getDrawable(R.drawable.release_location_remove_icon), 10);
            }
        });
        tv.setText(location.aoiName);
        locationView.addView(view);
    }

    /**
     * Sizes each non-null drawable to its minimum width and height, because setCompoundDrawables
     * uses explicit bounds. It then places them left and right of the address text; a null leaves
     * that side empty.
     */
    public void setLeftButtonLeftDrawable(Drawable leftDrawable, Drawable rightDrawable, int padding) {
        if (leftDrawable != null) {
            leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
        }
        if (rightDrawable != null) {
            rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
        }
        selectAddressTv.setCompoundDrawables(leftDrawable, null, rightDrawable, null);
        selectAddressTv.setCompoundDrawablePadding(padding);
    }

    /**
     * Starts an asynchronous POI search with an empty keyword and type, limited to the current
     * city. It asks for page 0 with page size 2, bounded to 3000 metres around the fetched
     * coordinates, and results come back to onPoiSearched on this view.
     */
    private void bindSearchData() {
        PoiSearch.Query query = new PoiSearch.Query("", "", city);
        query.setPageSize(2);
        query.setPageNum(0);

        LatLonPoint lp = new LatLonPoint(latitude, longitude);
        PoiSearch poiSearch = new PoiSearch(getContext(), query);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.setBound(new PoiSearch.SearchBound(lp, 3000, true));
        poiSearch.searchPOIAsyn();
    }

    @Override
    public void onPoiSearched(PoiResult result, int error) {
        // Rebuilds the list for every search result, whatever the error code. The city row comes
        // first whenever the city is non-empty, even if result is null; one row follows for each
        // POI returned.
        locationView.removeAllViews();
        LocationItem location = new LocationItem();
        location.longitude = longitude;
        location.latitude = latitude;
        location.aoiName = city;
        if (!TextUtils.isEmpty(location.aoiName)) {
            addTextView(location);
        }
        if (result == null) {
            return;
        }
        ArrayList<PoiItem> poiItems = result.getPois();
        for (int i = 0; i < poiItems.size(); i++) {
            location = new LocationItem();
            LatLonPoint point = poiItems.get(i).getLatLonPoint();
            location.longitude = point.getLongitude();
            location.latitude = point.getLatitude();
            location.aoiName = poiItems.get(i).getTitle();
            addTextView(location);
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    /**
     * Result of initLocationData for the tap handler: true when a location was obtained.
     */
    interface LocationCallback{
        void onResult(boolean success);
    }
}
