/*
 * Inserts views into the FrameLayout that holds a start view so that their child order follows a
 * fixed list of view ids, with a lower list index meaning lower in the stack. setStartView must be
 * called first, because it sets the parent that addView and removeView(int) work on. addView
 * places a new view just above the nearest lower layer already present, otherwise just below the
 * nearest higher one, otherwise directly above the start view.
 */
package com.yy.huanju.utils;

import android.view.View;
import android.widget.FrameLayout;

public class DynamicLayersHelper {
    private static final String TAG = "DynamicLayersHelper";

    public interface IDynamicLayersHelper {
        DynamicLayersHelper getDynamicLayersHelper();
    }

    View mStartView;
    FrameLayout mBaseView;

    /**
     * Ids in stacking order; a view's position in this array decides its layer.
     */
    private int[] mLayersDefine;

    public DynamicLayersHelper(int[] layersDefine) {
        this.mLayersDefine = layersDefine;
    }

    public void setStartView(View startView) {
        this.mStartView = startView;
        // The start view's parent must be a FrameLayout, or the cast throws.
        this.mBaseView = (FrameLayout) mStartView.getParent();
    }

    public void addView(View view, int viewId) {
        if (view == null) {
            return;
        }

        // The id is set before insertion so that later addView calls can find this view through
        // findViewById.
        view.setId(viewId);
        int layerIndex = -1;
        for (int i = 0; i < mLayersDefine.length; ++i) {
            if (viewId == mLayersDefine[i]) {
                layerIndex = i;
                break;
            }
        }

        int lowIndex = -1;
        int highIndex = -1;
        // Searches outward one step at a time, checking the lower neighbour before the higher one
        // at each distance, and stops at the first layer present. For ids [A, B, C, D], adding C
        // with B and D present finds B first, so C goes right after B. If viewId is not in the
        // array, layerIndex stays -1 and the scan checks the ids upward from the first one.
        for (int i = layerIndex - 1, j = layerIndex + 1;
             i >= 0 || j < mLayersDefine.length; --i, ++j) {
            if (i >= 0) {
                View lowLayer = mBaseView.findViewById(mLayersDefine[i]);
                if (lowLayer != null) {
                    lowIndex = mBaseView.indexOfChild(lowLayer);
                    break;
                }
            }

            if (j < mLayersDefine.length) {
                View highLayer = mBaseView.findViewById(mLayersDefine[j]);
                if (highLayer != null) {
                    highIndex = mBaseView.indexOfChild(highLayer);
                    break;
                }
            }
        }

        int index = -1;
        if (lowIndex != -1) {
            index = lowIndex + 1;
        } else if (highIndex != -1) {
            index = highIndex;
        } else {
            // When no other layer is present, the view goes directly above the start view.
            index = mBaseView.indexOfChild(mStartView) + 1;
        }

        mBaseView.addView(view, index);
    }

    public void removeView(int viewId) {
        mBaseView.removeView(mBaseView.findViewById(viewId));
    }

    public void removeView(View view) {
        if (view != null && mBaseView != null) {
            mBaseView.removeView(view);
        }
    }
}
