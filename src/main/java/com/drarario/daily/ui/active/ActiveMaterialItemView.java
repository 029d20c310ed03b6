/*
 * Shows one activity material as a square thumbnail sized to a fifth of the screen width, less the
 * gaps between five columns. setData stores the activity and material and loads the material
 * image. Tapping the cover builds a camera configuration carrying the activity id and opens it
 * through UIHelper.openFSLink from the hosting Activity.
 */
package com.drarario.daily.ui.active;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.drarario.daily.UIHelper;
import com.drarario.daily.api.model.Active;
import com.drarario.daily.api.model.ActiveMaterial;
import com.drarario.daily.logic.camera.PublishNotifier;
import com.drarario.daily.logic.image.ImageDisplayer2;
import com.drarario.daily.ui.FSLinkConfig;
import com.drarario.daily.ui.ViewUtils;
import com.drarario.daily.ui.camera.Configuration;
import com.drarario.daily.util.Logger;
import com.yy.huanju.R;

public class ActiveMaterialItemView extends RelativeLayout {

    private static final String TAG = "ActiveMaterialItemView";

    /**
     * Column count used for the gap total; onMeasure divides by a literal 5, so both must change
     * together.
     */
    private static final int colums = 5;
    /**
     * Sum of the horizontal gaps between columns, fixed once in initView.
     */
    private int spaceTotal;

    private Active mActive;
    private ActiveMaterial mActiveMaterial;

    private SimpleDraweeView mCover;
    private ImageDisplayer2.DisplayOptions mDisplayConfig;

    {
        ImageDisplayer2.DisplayOptions options = ImageDisplayer2.newOptions();
        options.source = this.getClass().getSimpleName();
        options.placeholderRes = R.drawable.cover_default_140;
        options.errorRes = R.drawable.cover_default_140;
        mDisplayConfig = options;
    }

    public ActiveMaterialItemView(Context context) {
        super(context);
        initView();
    }

    public ActiveMaterialItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ActiveMaterialItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        final View layout = inflater.inflate(com.drarario.xiaozu.R.layout.view_item_hot_active_material, this, true);
        mCover = (SimpleDraweeView) layout.findViewById(com.drarario.xiaozu.R.id.topic_image);
        mCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // setData stores the material only together with its activity, so mActive is
                // non-null whenever this check passes; before setData a tap does nothing.
                if (mActiveMaterial != null) {
                    PublishNotifier.getInstance();
                    Configuration.Builder builder = PublishNotifier.newConfigurationBuilder();
                    builder.setActiveId(mActive.id).setCameraFrom(1);
                    Configuration configuration = builder.build();
                    // The view's context may wrap the Activity, so ViewUtils resolves it; when no
                    // Activity is found the tap is only logged.
                    Context context = ViewUtils.getActivity(v.getContext());
                    if(context instanceof Activity) {
                        UIHelper.openFSLink((Activity)context, (FSLinkConfig) null, configuration);
                    } else {
                        Logger.error(TAG, "onClick:" + context);
                    }
                }
            }
        });

        Resources r = getResources();
        int hSpace = r.getDimensionPixelSize(com.drarario.xiaozu.R.dimen.dimen_hot_active_gridview_padding_horizontal);
        spaceTotal = 0;
        // Four gaps for five columns. Example: a padding of 10px gives a spaceTotal of 40.
        spaceTotal += hSpace * (colums-1);
    }

    public void setData(final Active active, final ActiveMaterial material) {
        // Null input leaves the previous data and image in place.
        if (active == null || material == null)
            return;
        mActive = active;
        mActiveMaterial = material;

        mDisplayConfig.view = mCover;
        ImageDisplayer2.display(mDisplayConfig.setUrl(material.img));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        // This first measured size is overwritten by super.onMeasure below.
        setMeasuredDimension(width, height);

        // The size ignores the parent's spec and comes from the screen width. Example: a 1080px
        // screen with spaceTotal 40 gives (1080 - 40) / 5 = 208, and with a scale of 1 the height
        // is also 208; the compound /= truncates the result back to int.
        width = getContext().getResources().getDisplayMetrics().widthPixels;
        width -= spaceTotal;
        width /= 5f;
        float scale = 1.0f;
        height = (int) (width * scale);

        width = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        height = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        super.onMeasure(width, height);
    }
}
