// Stand-in for the Alibaba real-identity SDK (cloud.build DisplayHelper): the zoom rate of the SDK screens (screen width against a 375 dp design) and the adapters applying it.
package com.alibaba.security.cloud.build;

import android.content.Context;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Collections;
import java.util.List;

public enum DisplayHelper {
    INSTANCE;

    private static final int DESIGN_WIDTH_DP = 375;

    private final List<ViewAdapter> mAdapters = Collections.<ViewAdapter>singletonList(new ViewZoomAdapter());

    public BigDecimal getZoomRate(Context context) {
        float widthDp = context.getResources().getDisplayMetrics().widthPixels
                / context.getResources().getDisplayMetrics().density;
        return new BigDecimal(widthDp).divide(new BigDecimal(DESIGN_WIDTH_DP), 4, RoundingMode.HALF_UP);
    }

    public List<ViewAdapter> getAdapters() {
        return mAdapters;
    }

    public int scale(BigDecimal zoomRate, int value) {
        return new BigDecimal(value).multiply(zoomRate).setScale(0, RoundingMode.HALF_UP).intValue();
    }
}
