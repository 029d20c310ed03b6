/*
 * A FrameLayout that shows one danmaku item as an avatar image and a line of text from the
 * view_danma_item layout. Each constructor prepares a display options object with the class name
 * as source and the default avatar as placeholder and error image, then inflates the layout.
 * setData reuses that options object, pointing it at this view's avatar and the item's avatar URL
 * before handing it to ImageDisplayer2.
 */
package com.drarario.daily.ui.danmaku.v2;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.drarario.daily.logic.image.ImageDisplayer2;
import com.drarario.daily.ui.danmaku.model.DanmakuItem;
import com.drarario.xiaozu.R;

public class DanmakuView extends FrameLayout {

    public DanmakuItem bean;

    /**
     * One options object per view, changed in place on every setData rather than rebuilt.
     */
    private ImageDisplayer2.DisplayOptions mDisplayConfig;

    public SimpleDraweeView mAvatarView;

    public TextView mContentView;

    public DanmakuView(Context context) {
        super(context);
        this.mDisplayConfig = ImageDisplayer2.newOptions();
        this.mDisplayConfig.source = this.getClass().getSimpleName();
        this.mDisplayConfig.placeholderRes = R.drawable.avatar_default_76;
        this.mDisplayConfig.errorRes = R.drawable.avatar_default_76;
        this.init();
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mDisplayConfig = ImageDisplayer2.newOptions();
        this.mDisplayConfig.source = this.getClass().getSimpleName();
        this.mDisplayConfig.placeholderRes = R.drawable.avatar_default_76;
        this.mDisplayConfig.errorRes = R.drawable.avatar_default_76;
        this.init();
    }

    public DanmakuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mDisplayConfig = ImageDisplayer2.newOptions();
        this.mDisplayConfig.source = this.getClass().getSimpleName();
        this.mDisplayConfig.placeholderRes = R.drawable.avatar_default_76;
        this.mDisplayConfig.errorRes = R.drawable.avatar_default_76;
        this.init();
    }

    private void init() {
        LayoutInflater inflater = LayoutInflater.from(this.getContext());
        // Inflating with this as parent attaches the layout's children directly to this
        // FrameLayout.
        inflater.inflate(R.layout.view_danma_item, this);

        // Define children views.
        this.mAvatarView = (SimpleDraweeView) this.findViewById(R.id.danma_icon);
        this.mContentView = (TextView) this.findViewById(R.id.danma_title);
    }

    /**
     * A null item is stored, but the previous avatar and text stay on screen.
     */
    public void setData(DanmakuItem bean) {
        this.bean = bean;
        if (null != bean) {
            // Show icon.
            ImageDisplayer2.DisplayOptions displayConfig = this.mDisplayConfig;
            displayConfig.view = this.mAvatarView;
            ImageDisplayer2.display(displayConfig.setUrl(bean.avatarUrl));


            // Show label.
            if (!TextUtils.isEmpty(bean.title)) {
                mContentView.setText(bean.title);
            } else {
                mContentView.setText("");
            }
        }
    }
}
