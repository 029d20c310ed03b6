/*
 * Base class for the two header rows. Each instance builds its own image display options, centres
 * its children in a horizontal row, and has the subclass inflate its content while the object is
 * still being constructed. setData stores the transform, and subclasses bind it in
 * applyItemTransformTo. The UI type, subscribe source, head type and binder flag are plain fields
 * that subclasses read. displayItemImage loads an image through the stored options, and
 * isItemViewInnerListView tells a subclass whether its direct parent is a ListView.
 */
package com.drarario.daily.ui.home;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.drarario.daily.api.model.Transform;
import com.drarario.daily.logic.image.ImageDisplayer2;
import com.drarario.daily.ui.home.optimize.TransformListener;
import com.drarario.daily.util.Logger;
import com.yy.huanjulib.R;

public abstract class TransformItemAboveHeaderItemView extends LinearLayout {

    protected TransformListener mOnItemClickListener;
    protected Transform mItemTransform;
    /**
     * One options object per view, created in the constructor and reused for every
     * displayItemImage call.
     */
    protected ImageDisplayer2.DisplayOptions mDisplayConfig;

    protected String mUIType;
    protected String mSubsFrom;
    protected boolean mUnInterestReportEnable;
    protected int mItemAboveHeadType;
    protected boolean mItemViewBinder;
    /**
     * Caches what kind of parent was detected. The empty string means unknown, so the parent check
     * repeats until a ListView parent is found.
     */
    private String mItemParentViewName;

    public TransformItemAboveHeaderItemView(Context context) {
        super(context);
        ImageDisplayer2.DisplayOptions options = ImageDisplayer2.newOptions();
        // Tags image requests with the concrete subclass name. getClass() already returns the
        // subclass here, even though this code runs in the base constructor.
        options.source = getClass().getSimpleName();
        options.preload = true;
        options.placeholderRes = R.drawable.transparent;
        options.errorRes = com.drarario.xiaozu.R.drawable.avatar_default_76;
        mDisplayConfig = options;
        mUnInterestReportEnable = false;
        mItemAboveHeadType = 0;
        mItemViewBinder = false;
        mItemParentViewName = "";
        // Calls the subclass's initView from this constructor, before the subclass's own field
        // initializers run. Fields that initView assigns must have no initializers, or those
        // initializers would reset them to null afterwards.
        onCreateItemViewContainer();
    }

    public TransformItemAboveHeaderItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ImageDisplayer2.DisplayOptions options = ImageDisplayer2.newOptions();
        options.source = getClass().getSimpleName();
        options.preload = true;
        options.placeholderRes = R.drawable.transparent;
        options.errorRes = com.drarario.xiaozu.R.drawable.avatar_default_76;
        mDisplayConfig = options;
        mUnInterestReportEnable = false;
        mItemAboveHeadType = 0;
        mItemViewBinder = false;
        mItemParentViewName = "";
        onCreateItemViewContainer();
    }

    public TransformItemAboveHeaderItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ImageDisplayer2.DisplayOptions options = ImageDisplayer2.newOptions();
        options.source = getClass().getSimpleName();
        options.preload = true;
        options.placeholderRes = R.drawable.transparent;
        options.errorRes = com.drarario.xiaozu.R.drawable.avatar_default_76;
        mDisplayConfig = options;
        mUnInterestReportEnable = false;
        mItemAboveHeadType = 0;
        mItemViewBinder = false;
        mItemParentViewName = "";
        onCreateItemViewContainer();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Logger.debug(this.getClass().getSimpleName(), "onAttachedToWindow");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.debug(this.getClass().getSimpleName(), "onDetachedFromWindow");
    }

    /**
     * Checks only the direct parent. Once a ListView is seen, the result sticks even if the view
     * is later moved elsewhere.
     */
    protected boolean isItemViewInnerListView() {
        if (TextUtils.isEmpty(mItemParentViewName)) {
            if (null != getParent() && (getParent() instanceof ListView)) {
                Logger.debug(getClass().getSimpleName(), "onAttachedToWindow.isItemViewInnerListView set to listview.");
                mItemParentViewName = "ListView";
            }
        }
        // Uses a case-insensitive comparison against the cached marker, so an empty or unknown
        // marker yields false.
        return "ListView".equalsIgnoreCase(mItemParentViewName);
    }

    /** 初始化基本控件属性 **/
    private void onCreateItemViewContainer() {
        // 居中
        setGravity(Gravity.CENTER);
        // 线性布局、横向
        setOrientation(LinearLayout.HORIZONTAL);
        // Gravity and orientation are set before the subclass inflates into this layout, so
        // inflated children are laid out horizontally and centred.
        initView();
    }

    /** 子类初始化自己的控件 **/
    protected abstract View initView();

    public void initUILayoutParams() {

    }

    /** 类似安卓Adapter的实现 **/
    public void setData(Transform data) {
        // Only stores the data. Subclasses override this to also bind it, and getData returns it
        // to click handlers.
        mItemTransform = data;
    }

    public Transform getData() {
        return mItemTransform;
    }

    public void setUIType(String uiType) {
        mUIType = uiType;
    }

    public void setSubscribeFrom(String subsFrom) {
        this.mSubsFrom = subsFrom;
    }

    public void setUnInterestReportEnable(boolean enable) {
        mUnInterestReportEnable = enable;
    }

    /**
     * 绑定数据到控件中
     */
    public abstract void applyItemTransformTo(Transform transform);

    public void setItemAboveHeadType(int type) {
        mItemAboveHeadType = type;
    }

    public void setItemViewBinder(boolean itemViewBinder) {
        mItemViewBinder = itemViewBinder;
    }

    /** 显示用户头像 */
    public void displayItemImage(String url, SimpleDraweeView imageView, int width, int height) {
        // A null target returns before the options are touched.
        if (null == imageView) {
            return;
        }
        // Updates the shared options in place: the target view and the URL are overwritten on each
        // call, and the rest of the configuration from the constructor is kept.
        ImageDisplayer2.DisplayOptions options = mDisplayConfig;
        options.view = imageView;
        ImageDisplayer2.display(options.setUrl(url));
    }

    /** 设置点击监听 **/
    public void setOnItemViewClickListener(TransformListener Listener) {
        // Only stored. Subclasses read this field when a click happens, so a listener set after
        // initView still takes effect.
        mOnItemClickListener = Listener;
    }
}
