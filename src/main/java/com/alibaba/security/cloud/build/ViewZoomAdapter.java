/*
 * Scales one view's layout size and margins by a zoom rate through DisplayHelper.scale, then
 * writes the new values back with setLayoutParams. As a ViewAdapter it can be run on each view by
 * AdaptiveViewBase.adaptView.
 */
package com.alibaba.security.cloud.build;

import android.view.View;
import android.view.ViewGroup;

import java.math.BigDecimal;

/**
 * 适配view中的宽、高和布局
 *
 */
public class ViewZoomAdapter implements ViewAdapter {

    // positive sizes are scaled by the zoom rate, -10 collapses to one pixel
    @Override
    public void applyZoom(View view, BigDecimal zoomRate) {
        ViewGroup.LayoutParams layout = view.getLayoutParams();
        // A view without layout params is left unchanged.
        if (layout != null) {
            // Zero and the standard negative values MATCH_PARENT (-1) and WRAP_CONTENT (-2) match
            // neither branch and stay as they are.
            if (layout.width > 0) {
                layout.width = DisplayHelper.INSTANCE.scale(zoomRate, layout.width);
            } else if (layout.width == -10) {
                layout.width = 1;
            }
            if (layout.height > 0) {
                layout.height = DisplayHelper.INSTANCE.scale(zoomRate, layout.height);
            } else if (layout.height == -10) {
                layout.height = 1;
            }

            // Only the left, right, top and bottom margins are scaled, and only when the params
            // support margins.
            if (layout instanceof ViewGroup.MarginLayoutParams) { 
                ViewGroup.MarginLayoutParams marginLayout = (ViewGroup.MarginLayoutParams)layout;
                if (marginLayout.leftMargin > 0) {
                    marginLayout.leftMargin = DisplayHelper.INSTANCE.scale(zoomRate, marginLayout.leftMargin);
                } else if (marginLayout.leftMargin == -10) { 
                    marginLayout.leftMargin = 1;
                }

                if (marginLayout.rightMargin > 0) {
                    marginLayout.rightMargin = DisplayHelper.INSTANCE.scale(zoomRate, marginLayout.rightMargin);
                } else if (marginLayout.rightMargin == -10) {
                    marginLayout.rightMargin = 1;
                }

                if (marginLayout.topMargin > 0) { 
                    marginLayout.topMargin = DisplayHelper.INSTANCE.scale(zoomRate, marginLayout.topMargin);
                } else if (marginLayout.topMargin == -10) { 
                    marginLayout.topMargin = 1;
                }

                if (marginLayout.bottomMargin > 0) {
                    marginLayout.bottomMargin = DisplayHelper.INSTANCE.scale(zoomRate, marginLayout.bottomMargin);
                } else if (marginLayout.bottomMargin == -10) { 
                    marginLayout.bottomMargin = 1;
                }
            }
            // Setting the params again makes the view lay out with the new sizes. The values were
            // changed in place, so a second pass would scale them again.
            view.setLayoutParams(layout);
        }
    }

}
