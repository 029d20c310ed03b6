/*
 * Detaches a finished car animation from its SVGAImageView by clearing the callback and the
 * drawable; a null view is ignored.
 */
package com.yy.huanju.widget;

import com.yy.huanju.svgaplayer.SVGAImageView;

/**
 * 座驾动画播放完后的清理：解除回调并放掉当前动画（图片随动画对象一起释放；内存缓存里的动画不受影响）。
 */
public class SVGAViewHelper {

    public static void destroyCarSvgaImageView(SVGAImageView view) {
        if (view == null) {
            return;
        }
        view.setCallback(null);
        view.setImageDrawable(null);
    }
}
