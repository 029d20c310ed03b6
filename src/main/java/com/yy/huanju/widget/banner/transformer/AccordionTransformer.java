/*
 * Narrows a page's width by one minus the absolute position, pinned at its left edge when
 * negative, right edge otherwise.
 */
package com.yy.huanju.widget.banner.transformer;

import android.view.View;

/**
 * Page anim effect.
 *
 */
public class AccordionTransformer extends ABaseTransformer{

    @Override protected void onTransform(View v, float position) {
        v.setPivotX(position < 0 ? 0 : v.getWidth());
        v.setScaleX(position < 0 ? 1f + position : 1f - position);
    }
    
}
