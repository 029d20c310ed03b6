package com.drarario.daily.host;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import standin.places.Places;

/**
 * Host part: AMap's input tips, which ask AMap's servers on a phone. It answers the listener on the main looper with
 * the stand-in place service's places whose name contains the typed text (in the query's city when it is limited
 * to it); none for no match, and AMap's invalid-parameter code for no text.
 */
@Implements(Inputtips.class)
public class ShadowInputtips {
    private InputtipsQuery mQuery;
    private Inputtips.InputtipsListener mListener;

    @Implementation
    protected void __constructor__(Context context, InputtipsQuery query) {
        mQuery = query;
    }

    @Implementation
    protected void setInputtipsListener(Inputtips.InputtipsListener listener) {
        mListener = listener;
    }

    @Implementation
    protected void requestInputtipsAsyn() {
        final Inputtips.InputtipsListener listener = mListener;
        final String text = mQuery.getKeyword() == null ? "" : mQuery.getKeyword();
        final List<Tip> tips = new ArrayList<>();
        for (Places.Place p : Places.named(text, mQuery.getCityLimit() ? mQuery.getCity() : null)) {
            Tip tip = new Tip();
            tip.setID(p.name);
            tip.setName(p.name);
            tip.setDistrict(p.province + p.city + p.district);
            tip.setAddress(p.address);
            tip.setPostion(new LatLonPoint(p.latitude, p.longitude));
            tips.add(tip);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onGetInputtips(tips, text.isEmpty() ? AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER
                        : AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }
}
