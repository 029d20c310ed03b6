/*
 * Custom RelativeLayout that shows one menu entry with a large image, a name and a description,
 * filled from a UserMenu. Each constructor stores the context and then inflates the layout, so the
 * three child views exist before setData is called. The image display options are built once per
 * instance and reused on every setData call.
 */
package com.drarario.daily.user;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.drarario.daily.api.model.UserMenu;
import com.drarario.daily.logic.image.ImageDisplayer2;
import com.yy.huanju.R;

/**
 * Shows a user menu entry with a large image, a name and a description.
 */
public class UserMainLargeView extends RelativeLayout {
    private Context mContext;
    private SimpleDraweeView largeImageIv;
    private TextView nameTv;
    private TextView descTv;


    public UserMainLargeView(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public UserMainLargeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    public UserMainLargeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        initView();
    }

    private void initView() {
        // With attachToRoot set to true, the layout's views are added to this layout and the
        // returned view is this layout, so the lookups below search its children.
        View convertView = LayoutInflater.from(mContext).inflate(com.drarario.xiaozu.R.layout.view_user_large_menu_view, this, true);

        largeImageIv = (SimpleDraweeView) convertView.findViewById(com.drarario.xiaozu.R.id.large_image_iv);
        nameTv = (TextView) convertView.findViewById(com.drarario.xiaozu.R.id.name_tv);
        descTv = (TextView) convertView.findViewById(com.drarario.xiaozu.R.id.desc_tv);
    }

    public void setData(final UserMenu data) {
        // A null entry leaves the view exactly as it was.
        if (data == null) {
            return;
        }

        // Null or empty text becomes an empty string, so a reused view does not keep the previous
        // entry's name or description.
        nameTv.setText(!TextUtils.isEmpty(data.name) ? data.name : "");
        descTv.setText(!TextUtils.isEmpty(data.desc) ? data.desc : "");

        // A non-empty descColor is parsed as a colour string. Otherwise the gray resource colour
        // is set, so a colour from an earlier entry never carries over.
        if(!TextUtils.isEmpty(data.descColor)){
            descTv.setTextColor(Color.parseColor(data.descColor));
        }else {
            descTv.setTextColor(mContext.getResources().getColor(R.color.color_gray_no_2_all_textcolor));
        }

        // Without an icon URL the image view keeps whatever it showed before.
        if (!TextUtils.isEmpty(data.icon)) {
            // The instance-wide options object is changed in place, so its view and URL stay set
            // for later calls.
            ImageDisplayer2.DisplayOptions options2 = mDisplayConfig;
            options2.view = largeImageIv;
            ImageDisplayer2.display(options2.setUrl(data.icon));
        }
    }

    private ImageDisplayer2.DisplayOptions mDisplayConfig;

    {
        mDisplayConfig = ImageDisplayer2.newOptions();
        mDisplayConfig.source = getClass().getSimpleName();
        mDisplayConfig.placeholderRes = R.drawable.cover_default_120;
        mDisplayConfig.errorRes = R.drawable.cover_default_120;
    }
}
