/*
 * Like the accordion effect but shrinks both width and height by one minus the absolute position,
 * pivoting vertically at the page's middle.
 */
package com.yy.huanju.widget.banner.transformer;

import android.view.View;

/**
* Page anim effect.
*/
public class ScaleInOutTransformer extends ABaseTransformer{

   @Override protected void onTransform(View v, float position) {
       v.setPivotX(position < 0 ? 0 : v.getWidth());
       v.setPivotY((float) v.getHeight() / 2);
       v.setScaleX(position < 0 ? 1f + position : 1f - position);
       v.setScaleY(position < 0 ? 1f + position : 1f - position);
   }
}
