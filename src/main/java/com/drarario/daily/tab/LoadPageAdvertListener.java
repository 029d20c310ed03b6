/*
 * Receives the result of the load-page advert request started by MainFragment.checkResumeAdvert.
 * An AdvertResult whose advert is present and enabled is opened through UIHelper.openAdvert. A
 * null result, a missing or disabled advert, or a Volley error shows nothing. Because the response
 * arrives asynchronously, the fragment's viewCreated flag is checked again at display time.
 */
package com.drarario.daily.tab;

import com.android.volley.VolleyError;
import com.drarario.daily.UIHelper;
import com.drarario.daily.api.model.Advert;
import com.drarario.daily.api.model.AdvertResult;
import com.drarario.daily.api.request.ApiListener;

public final class LoadPageAdvertListener implements ApiListener {

    final MainFragment mainFragment;


    public LoadPageAdvertListener(MainFragment fragment) {
        mainFragment = fragment;
    }

    @Override
    public void onResponse(Object response) {
        AdvertResult result = (AdvertResult) response;
        if (result != null && result.advert != null && result.advert.advertEnable()) {
            showAdvert(result.advert);
            return;
        }
        showAdvert(null);
    }

    @Override
    public void onErrorResponse(VolleyError e) {
        showAdvert(null);
    }

    private void handleAdvertResult(AdvertResult result) {
        if (result != null && result.advert != null && result.advert.advertEnable()) {
            showAdvert(result.advert);
            return;
        }
        showAdvert(null);
    }

    /* 展示广告 */
    private void showAdvert(Advert advert) {
        // Both failure paths pass null, so a null advert means nothing is shown. An advert that
        // arrives after the fragment's view is gone is also dropped.
        if (mainFragment.viewCreated && advert != null) {
            UIHelper.openAdvert(mainFragment.getAttachActivity(), advert);
        }
    }
}
