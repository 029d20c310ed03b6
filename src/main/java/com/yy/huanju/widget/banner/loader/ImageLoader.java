/*
 * Abstract loader for banner images: subclasses must implement displayImage, and createImageView
 * returns a plain ImageView unless overridden.
 */
package com.yy.huanju.widget.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/**
 * 轮播图的图片加载：createImageView 生成每页的 ImageView，displayImage 把数据项显示到上面。
 */
public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);

    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }
}
