// Stand-in for the Alibaba real-identity SDK (cloud.build ViewAdapter): adapts a view's layout to the screen zoom rate.
package com.alibaba.security.cloud.build;

import android.view.View;

import java.math.BigDecimal;

public interface ViewAdapter {
    void applyZoom(View view, BigDecimal zoomRate);
}
