/*
 * Reusable settings row that inflates its own layout in each constructor and offers setters to
 * show, hide and fill its parts: icon, title, subtitle, arrow, action image, action text, tip
 * text, red dot, divider and a three-button sex picker. Every clickable child shares one click
 * handler, which works out which view was tapped and calls the matching ItemViewClickListener
 * method. All setters except enableAll and showDivider return this, so calls can be chained, e.g.
 * itemText("A").enableArrow(true). The color setters take resource ids and ignore values of zero
 * or below.
 */
package com.drarario.daily.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.drarario.daily.logic.click.DebouncedClickListener;
import drarario.framework.component.business.R;

/**
 * @Description 设置页，共有组件
 * 
 */
public class SettingsItemView extends RelativeLayout {

    private Context mContext = null;

    private LayoutInflater mInflater = null;

    private View mMainLayout = null;
    private View topDivider;
    private SimpleDraweeView mMainIcon = null;
    private TextView mMainLabel = null;

    private ImageView mRightMoreIcon = null;
    private ImageView mActionImage;

    private TextView mSubLabel = null;
    private TextView mActionText = null;
    private TextView mDotTip = null;
    private ImageView itemRedDotImg;

    private RadioGroup mSexBox = null;
    private RadioButton mMaleSexBtn = null;
    private RadioButton mFemaleSexBtn = null;
    private RadioButton mUnknownSexBtn = null;

    /**
     * Receives all row callbacks; while it is null, every click is ignored.
     */
    private ItemViewClickListener mOnItemViewClickListener;

    public SettingsItemView(final Context context) {
        super(context);
        mContext = context;
        // initView can attach mOnClickListener here because Java runs instance field initializers
        // right after super() returns and before the rest of the constructor body.
        initView();
    }

    public SettingsItemView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public SettingsItemView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initView();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    private void initView() {
        mInflater = LayoutInflater.from(mContext);
        // With attachToRoot true, thisView is this row itself, and all children exist once the
        // constructor returns.
        View thisView = mInflater.inflate(R.layout.view_item_settings, this, true);

        mMainLayout = thisView.findViewById(R.id.itemLayout);
        // The whole row, both action views and the three sex buttons all get the same handler,
        // which tells them apart by the view it receives.
        mMainLayout.setOnClickListener(mOnClickListener);

        topDivider = thisView.findViewById(R.id.top_divider);

        mMainIcon = (SimpleDraweeView) thisView.findViewById(R.id.itemFunctionIcom);

        mMainLabel = (TextView) thisView.findViewById(R.id.itemFunction);
        mSubLabel = (TextView) thisView.findViewById(R.id.itemResult);

        mRightMoreIcon = (ImageView) thisView.findViewById(R.id.itemArrow);
        mActionImage = (ImageView) thisView.findViewById(R.id.itemActionImage);
        mActionImage.setOnClickListener(mOnClickListener);
        mActionText = (TextView) thisView.findViewById(R.id.itemActionText);
        mActionText.setOnClickListener(mOnClickListener);

        mDotTip = (TextView) thisView.findViewById(R.id.itemResultMsg);

        itemRedDotImg = (ImageView) thisView.findViewById(R.id.item_red_dot_img);

        mSexBox = (RadioGroup) thisView.findViewById(R.id.sex_box);
        mMaleSexBtn = (RadioButton) thisView.findViewById(R.id.male_sex_btn);
        mMaleSexBtn.setOnClickListener(mOnClickListener);
        mFemaleSexBtn = (RadioButton) thisView.findViewById(R.id.female_sex_btn);
        mFemaleSexBtn.setOnClickListener(mOnClickListener);
        mUnknownSexBtn = (RadioButton) thisView.findViewById(R.id.unknown_sex_btn);
        mUnknownSexBtn.setOnClickListener(mOnClickListener);
    }

    /**
     * @Description 统一设置主要组件是否显示
     */
    public void enableAll(final boolean enable) {
        // Covers the action image, action text, subtitle, tip and sex picker only; the icon,
        // arrow, divider and red dot keep their current visibility.
        enableItemActionImage(enable);
        enableItemActionText(enable);
        enableItemResult(enable);
        enableItemMsg(enable);
        enableSexBox(enable);
    }

    /**
     * As with every enable method here, false means GONE, so the hidden part also gives up its
     * layout space.
     */
    public SettingsItemView enableIcon(final boolean option) {
        if (option) {
            mMainIcon.setVisibility(View.VISIBLE);
        } else {
            mMainIcon.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * @Description icon装载
     */
    public SettingsItemView icon(final int icon) {
        mMainIcon.setImageResource(icon);
        return this;
    }

    public SimpleDraweeView getMainIcon() {
        return mMainIcon;
    }

    /**
     * @Description 显示顶部分割线
     */
    public void showDivider(final boolean visible) {
        // Returns nothing, unlike most setters here, so it cannot be placed inside a call chain.
        if (visible) {
            topDivider.setVisibility(View.VISIBLE);
        } else {
            topDivider.setVisibility(View.GONE);
        }
    }

    /**
     * @Description 标题内容填写
     */
    public SettingsItemView itemText(final String text) {
        mMainLabel.setText(text);
        return this;
    }

    /**
     * @Description 标题文字颜色修改
     */
    public SettingsItemView itemTextColor(final int color) {
        // The argument is a color resource id; zero or a negative value leaves the current color,
        // so 0 can be passed to keep the layout's default.
        if (color > 0) {
            mMainLabel.setTextColor(getResources().getColor(color));
        }
        return this;
    }

    /**
     * @Description 是否显示箭头
     */
    public SettingsItemView enableArrow(final boolean enable) {
        if (enable) {
            mRightMoreIcon.setVisibility(View.VISIBLE);
        } else {
            mRightMoreIcon.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * @Description 装载箭头icon
     */
    public SettingsItemView arrowIcon(final int icon) {
        mRightMoreIcon.setImageResource(icon);
        return this;
    }

    /**
     * @Description actionImageView 是否显示
     */
    public SettingsItemView enableItemActionImage(final boolean enable) {
        if (enable) {
            mActionImage.setVisibility(View.VISIBLE);
        } else {
            mActionImage.setVisibility(View.GONE);
        }
        return this;
    }

    public SettingsItemView actionImage(final int image) {
        mActionImage.setImageResource(image);
        return this;
    }

    /**
     * Toggles the view's selected state, which a state-list drawable on the action image can react
     * to.
     */
    public SettingsItemView imageSelected(final boolean selected) {
        mActionImage.setSelected(selected);
        return this;
    }


    /**
     * @Description 右侧TextView显示
     */
    public SettingsItemView enableItemActionText(final boolean enable) {
        if (enable) {
            mActionText.setVisibility(View.VISIBLE);
        } else {
            mActionText.setVisibility(View.GONE);
        }
        return this;
    }

    public SettingsItemView actionText(final String text) {
        mActionText.setText(text);
        return this;
    }

    public SettingsItemView actionTextBackground(final int resid) {
        mActionText.setBackgroundResource(resid);
        return this;
    }


    /**
     * @Description 是否显示结果SubView
     */
    public SettingsItemView enableItemResult(final boolean enable) {
        if (enable) {
            mSubLabel.setVisibility(View.VISIBLE);
        } else {
            mSubLabel.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * @Description 结果内容填写
     */
    public SettingsItemView resultText(final String text) {
        mSubLabel.setText(text);
        return this;
    }

    /**
     * @Description 结果内容颜色修改
     */
    public SettingsItemView resultTextColor(final int color) {
        // Same rule as itemTextColor: only a positive resource id is applied.
        if (color > 0) {
            mSubLabel.setTextColor(getResources().getColor(color));
        }
        return this;
    }

    /**
     * @Description 红点标志显示
     */
    public SettingsItemView itemRedDot(final boolean state) {
        // The red dot image is separate from the tip text controlled by enableItemMsg and msgText.
        if (state) {
            itemRedDotImg.setVisibility(View.VISIBLE);
        } else {
            itemRedDotImg.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * @Description 返回TextView
     */
    public TextView resultSubLabel() {
        // Returns the live subtitle view, so changes made through it bypass these setters.
        return mSubLabel;
    }

    /**
     * @Description 提示开启、关闭
     */
    public SettingsItemView enableItemMsg(final boolean enable) {
        if (enable) {
            mDotTip.setVisibility(View.VISIBLE);
        } else {
            mDotTip.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * @Description 提示文字填写
     */
    public SettingsItemView msgText(final String msg) {
        mDotTip.setText(msg);
        return this;
    }

    /**
     * @Description 提示文字颜色修改
     */
    public SettingsItemView msgTextColor(final int color) {
        // Same rule as itemTextColor: only a positive resource id is applied.
        if (color > 0) {
            mDotTip.setTextColor(getResources().getColor(color));
        }
        return this;
    }

    /**
     * @Description 提示背景修改
     */
    public SettingsItemView msgBackground(final int bg) {
        mDotTip.setBackgroundResource(bg);
        return this;
    }

    /**
     * @Description 是否显示性别选择
     */
    public SettingsItemView enableSexBox(final boolean enable) {
        if (enable) {
            mSexBox.setVisibility(View.VISIBLE);
        } else {
            mSexBox.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * @Description 性别选择，1 男，0 女，2 未知
     */
    public SettingsItemView sexSelected(final int sex) {
        // Marks the sex group's first three children by position: 1 selects child 0, 0 selects
        // child 1 and 2 selects child 2, clearing the other two; any other value leaves all three
        // unchanged. This sets the views' selected state, not the RadioGroup's checked button.
        if (sex == 1) {
            mSexBox.getChildAt(0).setSelected(true);
            mSexBox.getChildAt(1).setSelected(false);
            mSexBox.getChildAt(2).setSelected(false);
        } else if (sex == 0) {
            mSexBox.getChildAt(1).setSelected(true);
            mSexBox.getChildAt(0).setSelected(false);
            mSexBox.getChildAt(2).setSelected(false);
        } else if(sex == 2) {
            mSexBox.getChildAt(2).setSelected(true);
            mSexBox.getChildAt(1).setSelected(false);
            mSexBox.getChildAt(0).setSelected(false);
        }
        return this;
    }


    public static final class ItemType {
        public static final int TYPE_NORMAL = 0;
        public static final int TYPE_SWITCH = 1;
        public static final int TYPE_ARROW = 2;
        public static final int TYPE_INPUT = 3;
    }

    public static final class ItemInfo {
        public int iconRes;
        public String title;
        public String subtitle;
        public int sortOrder;

        /**
         * Private constructor, so only code inside SettingsItemView can create instances.
         */
        private ItemInfo(int iconRes, String title, String subtitle, int sortOrder){
            this.iconRes = iconRes;
            this.title = title;
            this.subtitle = subtitle;
            this.sortOrder = sortOrder;
        }
    }

    /**
     * Single handler for every click wired up in initView.
     */
    private DebouncedClickListener mOnClickListener = new DebouncedClickListener() {
        @Override
        public void onMultiClick(final View v) {
            // Starts at 0 and is set only for the three sex buttons; its value is passed on only
            // when a RadioButton was clicked.
            int sex = 0;
            if (R.id.male_sex_btn == v.getId()) {
                sex = 1;
            } else if (R.id.female_sex_btn == v.getId()) {
                sex = 0;
            } else if(R.id.unknown_sex_btn == v.getId()) {
                sex = 2;
            }
            if (mOnItemViewClickListener != null) {
                // A sex button click calls onSexSelected and then, since it is neither action
                // view, also reaches the final else; tapping the male button gives
                // onSexSelected(1) followed by onItemClick with this row.
                if(v instanceof RadioButton) {
                    mOnItemViewClickListener.onSexSelected(sex);
                }
                if(v == mActionImage) {
                    mOnItemViewClickListener.onActionImageClick();
                } else if(v == mActionText) {
                    mOnItemViewClickListener.onActionTextClick();
                }else{
                    // Passes this row, not the clicked child, so clicks on the main layout and on
                    // the sex buttons both report the row itself.
                    mOnItemViewClickListener.onItemClick(SettingsItemView.this);
                }
            }
        }
    };

    public void setOnItemViewClickListener(ItemViewClickListener listener) {
        // Replaces any earlier listener; with null, the row's clicks reach no callback.
        this.mOnItemViewClickListener = listener;
    }

    /**
     * @ClassName ItemViewClickListener
     * @Description 条目点击回调
     */
    public interface ItemViewClickListener {
        public void onSexSelected(int sex);
        public void onItemClick(View view);
        public void onActionImageClick();
        public void onActionTextClick();
    }

    /**
     * Empty implementation of every callback, so a caller can extend it and override only the ones
     * it needs.
     */
    public static class DefaultItemViewListener implements ItemViewClickListener {
        @Override
        public void onSexSelected(int sex) {
        }

        @Override
        public void onItemClick(View view) {
        }

        @Override
        public void onActionImageClick() {

        }

        @Override
        public void onActionTextClick() {

        }
    }
}
