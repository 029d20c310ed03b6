/*
 * Displays one small banner as a cover image inflated from a layout. The instance initializer runs
 * before every constructor body and builds image options with a default cover as both placeholder
 * and error image. setData then points those options at the cover view and loads the banner's
 * cover URL through ImageDisplayer2.
 */
package com.drarario.widget.recommend;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.drarario.daily.api.model.RecommendTopicBanner;
import com.drarario.daily.logic.image.ImageDisplayer2;
import com.yy.huanju.R;

/**
 * 推荐热门的小banner
 *
 */
public class RecommendTopicItemView extends RelativeLayout {
	private static final String TAG = RecommendTopicItemView.class.getSimpleName();
	
	private SimpleDraweeView coverImageView;
    private ImageDisplayer2.DisplayOptions mDisplayConfig;

    {
        ImageDisplayer2.DisplayOptions options = ImageDisplayer2.newOptions();
        options.source = TAG;
        options.placeholderRes = R.drawable.cover_default_120;
        options.errorRes = R.drawable.cover_default_120;
        mDisplayConfig = options;
    }
    
    public RecommendTopicItemView(Context context) {
        super(context);
        initView();
    }

    public RecommendTopicItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RecommendTopicItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    protected void initView() {
    	LayoutInflater inflater = LayoutInflater.from(getContext());
    	// Attaching to this view makes the inflated layout the child of this RelativeLayout, so
    	// the image is looked up inside it.
    	View rootView = inflater.inflate(com.drarario.xiaozu.R.layout.view_item_header_recommend_topic, this, true);
    	coverImageView = (SimpleDraweeView) rootView.findViewById(com.drarario.xiaozu.R.id.recommend_topic_iv);
    }
    
    public void setData(RecommendTopicBanner banner) {
        // A null banner leaves the current image untouched, so a recycled cell keeps showing its
        // old cover.
        if (banner == null) {
            return;
        }
        // The same options object is reused on every call, with the view and URL overwritten each
        // time, so the latest setData decides what is shown.
        mDisplayConfig.view = coverImageView;
        ImageDisplayer2.display(mDisplayConfig.setUrl(banner.cover));
    }
}
