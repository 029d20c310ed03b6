/*
 * Loads chat-room rank banner images into rounded-corner Fresco views for the banner widget.
 * createImageView builds each view with a 5 dp corner radius and a placeholder, and displayImage
 * then points it at the banner's image URL.
 */
package com.yy.huanju.gift;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.yy.huanju.MyApplication;
import com.yy.huanju.R;
import com.yy.huanju.util.ScreenUtil;
import com.yy.huanju.widget.banner.loader.ImageLoader;
import com.yy.sdk.module.chatroom.RankBanner;

public class FrescoImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // The path object must be a RankBanner; any other type throws ClassCastException here.
        String imageUrl = ((RankBanner) path).img;
        if (imageUrl == null) {
            // Uri.parse throws on null, so a banner with no image gets an empty URI and keeps
            // showing the placeholder.
            imageUrl = "";
        }
        imageView.setImageURI(Uri.parse(imageUrl));
    }

    @Override
    public ImageView createImageView(Context context) {
        SimpleDraweeView simpleDraweeView = new SimpleDraweeView(context);
        // The 5 dp radius is converted to pixels, so corners look the same on every screen
        // density.
        RoundingParams roundingParams = RoundingParams.fromCornersRadius((float) ScreenUtil.dip2px(5.0f));
        GenericDraweeHierarchyBuilder genericDraweeHierarchyBuilder = new GenericDraweeHierarchyBuilder(MyApplication.getContext().getResources());
        genericDraweeHierarchyBuilder.setRoundingParams(roundingParams);
        genericDraweeHierarchyBuilder.setPlaceholderImage(genericDraweeHierarchyBuilder.getResources().getDrawable(R.drawable.banner_bg));
        simpleDraweeView.setHierarchy(genericDraweeHierarchyBuilder.build());
        return simpleDraweeView;
    }
}
