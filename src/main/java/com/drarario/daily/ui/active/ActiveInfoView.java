/*
 * Fills the inflated activity header layout with one activity: its title, its description, a
 * formatted participant count from postsnum, a cover image and a row of material thumbnails.
 * initView binds the child views once at construction. setData writes into them and, when the
 * activity has hot materials, adds one ActiveMaterialItemView per material to the material box.
 */
package com.drarario.daily.ui.active;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.drarario.daily.api.model.Active;
import com.drarario.daily.api.model.ActiveMaterial;
import com.drarario.daily.api.model.ActiveMaterials;
import com.drarario.daily.logic.image.ImageDisplayer2;
import com.drarario.xiaozu.R;

public class ActiveInfoView extends RelativeLayout {

    private static final String TAG = "ActiveInfoView";

    private Context mContext;

    private ImageDisplayer2.DisplayOptions mDisplayConfig;

    {
        // The instance initializer runs before any constructor body, so the options exist before
        // initView or setData; the same default cover serves as both placeholder and error image.
        ImageDisplayer2.DisplayOptions options = ImageDisplayer2.newOptions();
        options.source = TAG;
        options.placeholderRes = R.drawable.cover_default_170;
        options.errorRes = R.drawable.cover_default_170;
        mDisplayConfig = options;
    }

    private OnUserOperatorListener mOnUserOperatorListener;

    private SimpleDraweeView coverImageView;
    private TextView userNameTextView, fansTextView, joinDoneTextView, followTextView;

    private LinearLayout mActiveMaterialBox;
    private LinearLayout mActiveMaterialLayout;

    private Active mActive;

    public interface OnUserOperatorListener {

        public abstract void onUserOperate();
    }

    public ActiveInfoView(Context context) {
        super(context);

        this.mContext = context;
        initView();
    }

    public ActiveInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.mContext = context;
        initView();
    }

    public ActiveInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.mContext = context;
        initView();
    }

    public void setData(final Active active) {
        // A null activity leaves every view as it was.
        if (active == null) return;

        mActive = active;

        userNameTextView.setText(active.title);

        // The join-done text is cleared on every call; only the title, description and count are
        // filled.
        joinDoneTextView.setText("");
        fansTextView.setText(active.desc);

        String followString = getResources().getString(R.string.s_active_join_num);
        // postsnum is turned into a String before formatting, so s_active_join_num must use a %s
        // placeholder. Example: postsnum 12 is passed as "12".
        followTextView.setText(String.format(followString, "" + active.postsnum));

        // The shared options object is pointed at this view's cover before each display call.
        mDisplayConfig.view = coverImageView;
        ImageDisplayer2.display(mDisplayConfig.setUrl(active.img));

        // Material
        ActiveMaterials materials = active.activeMaterials;
        // Without hot materials the whole material row is hidden and the method ends here.
        if (!active.hasHotMaterials()) {
            mActiveMaterialLayout.setVisibility(GONE);
            return;
        }
        // One params object with weight 1 is shared by all items, so each item gets an equal share
        // of the row's spare width.
        LinearLayout.LayoutParams materialItemLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        materialItemLayoutParams.weight = 1;
        for (ActiveMaterial material : materials) {
            if (mActive == null || material == null) {
                continue;
            }

            final ActiveMaterialItemView view = new ActiveMaterialItemView(getContext());
            view.setData(mActive, material);
            mActiveMaterialBox.addView(view, materialItemLayoutParams);
        }
    }

    protected void initView() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // With attachToRoot true, inflate returns this view as the root, so the lookups below run
        // over the merged layout.
        final View headerView = inflater.inflate(R.layout.view_active_info_header, this, true);

        mActiveMaterialBox = (LinearLayout) headerView.findViewById(R.id.hot_active_material);
        mActiveMaterialLayout = (LinearLayout) headerView.findViewById(R.id.hot_active_material_box);

        coverImageView = (SimpleDraweeView) headerView.findViewById(com.yy.huanju.R.id.avatar);
        userNameTextView = (TextView) headerView.findViewById(R.id.user_name);
        fansTextView = (TextView) headerView.findViewById(R.id.fans_count);
        joinDoneTextView = (TextView) headerView.findViewById(R.id.join_done);
        followTextView = (TextView) headerView.findViewById(R.id.follow);
    }

    public void setOnUserOperatorListener(OnUserOperatorListener listener) {
        mOnUserOperatorListener = listener;
    }
}
