/*
 * Base ViewPager page transformer that clears all rotation, scale, pivot and translation left from
 * an earlier frame, sets alpha from the position, then hands the page to the subclass hook.
 */
package com.yy.huanju.widget.banner.transformer;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * 页面切换动画的基类：子类在 onTransform 里按 position（-1 左侧、0 当前、1 右侧）变换页面。
 * 变换前先把页面的缩放、透明度与位移复位。
 */
public abstract class ABaseTransformer implements ViewPager.PageTransformer {

    protected abstract void onTransform(View view, float position);

    @Override
    public void transformPage(View page, float position) {
        page.setRotationX(0);
        page.setRotationY(0);
        page.setRotation(0);
        page.setScaleX(1);
        page.setScaleY(1);
        // The pivot goes to the top-left corner rather than the view centre, so a subclass that
        // scales or rotates about the middle must set its own pivot in onTransform.
        page.setPivotX(0);
        page.setPivotY(0);
        page.setTranslationY(0);
        page.setTranslationX(0);
        page.setAlpha(position <= -1f || position >= 1f ? 0f : 1f);
        onTransform(page, position);
    }
}
