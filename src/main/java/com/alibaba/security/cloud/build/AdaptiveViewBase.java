/*
 * Scales a view tree to the screen and installs it as an activity's content. adaptView walks the
 * tree depth first and runs every adapter from DisplayHelper on each view with the current zoom
 * rate. setAdaptedContentView unwraps the given context until it reaches an Activity, then sets
 * the adapted tree as that activity's content.
 */
package com.alibaba.security.cloud.build;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.ViewGroup;

import java.math.BigDecimal;

public class AdaptiveViewBase<T> {
    public boolean initialized = false;
    public Context context;

    public AdaptiveViewBase(T view, Context context) {
        this.context = context;
        // initialized becomes true once the constructor has run.
        initialized = true;
    }

    /**
     * Recursively walk the view hierarchy and apply the zoom rate to every view.
     * 动态拉平各个屏幕分辨率的尺寸
     */
    public final View adaptView(Context context, View view) {
        View result = view;
        // The zoom rate is looked up again on every recursive call, once per view. Adapters change
        // sizes in place, so adapting the same tree twice scales it twice.
        BigDecimal zoomRate = DisplayHelper.INSTANCE.getZoomRate(context);
        for (ViewAdapter itemAdapter : DisplayHelper.INSTANCE.getAdapters()) {
            itemAdapter.applyZoom(result, zoomRate);
        }
        if (result instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup)result;
            for (int i = 0; i < parent.getChildCount(); i++) {
                adaptView(context, parent.getChildAt(i));
            }
        }
        return result;
    }

    /**
     * 将view生成赋值给contentView
     */
    public final void setAdaptedContentView(Context context, View view) {
        if (context instanceof Activity) {
            ((Activity)context).setContentView(adaptView(context, view));
        } else {
            boolean isAdapted = false;
            // Follows ContextWrapper base contexts downward. For example, a ContextThemeWrapper
            // around an Activity is unwrapped once. A context that is neither an Activity nor a
            // wrapper, including a null base context, ends in the exception.
            while (!isAdapted) {
                if (context instanceof Activity) {
                    isAdapted = true;
                    ((Activity)context).setContentView(adaptView(context, view));
                } else {
                    if (context instanceof ContextWrapper) {
                        Context newContext = ((ContextWrapper)context).getBaseContext();
                        context = newContext;
                    } else {
                        throw new IllegalStateException("Context is not an Activity, can't set content view");
                    }
                }
            }
        }
    }
}
