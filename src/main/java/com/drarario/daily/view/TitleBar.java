/*
 * A custom title bar that inflates one layout into itself and exposes its title, left and right
 * image buttons, left and right text buttons, an icon-text view beside the right controls, a slot
 * for a head view and a lazily inflated title image. initViews, run by every constructor, finds
 * each child and attaches click handlers that only forward to listener fields. Because those
 * fields are read at click time, callers may set or replace listeners at any point after
 * construction. The left image, left text and left box all forward to one left listener, and the
 * right image, right text and right box share one right listener. The title text reports each
 * click and also reports a second click within one second as a double click. The toolbar
 * background methods need setTopicTitleBar(true) first, since only that path looks up the
 * background and shadow views.
 */
package com.drarario.daily.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.drarario.daily.handler.MainThreadHandler;
import com.drarario.daily.logic.click.DebouncedClickListener;
import com.drarario.daily.util.display.DisplayUtils;
import com.drarario.xiaozu.R;

public class TitleBar extends RelativeLayout {

    /**
     * 需要设置标题
     */
    public interface TitleInfo {
        CharSequence getTitleText();

        int getTitleResId();
    }

    /**
     * Stored before initViews runs, because initViews reads it to get the inflater.
     */
    private Context mContext;
    /**
     * inflate with attachToRoot true returns the root, so this is the TitleBar itself and lookups
     * through it search the same tree as plain findViewById.
     */
    private View inflatedView;

    private TextView mTabTitleBar;
    private TextView mLeftTabTitleBar;

    private ImageView mLeftImg;
    private ImageView mRightImg;
    private TextView mLeftBtn;
    // 左右按钮容器
    private View mLefBtnBox;
    private TextView mRightBtn;
    // 左右按钮容器
    private View mRightBtnBox;

    // 左右IconView
    private TextView mRightLeftView;

    /**
     * Target of background, backgroundSkin and hideTitleBar; hiding it leaves this TitleBar's own
     * visibility unchanged.
     */
    public View mRootView;
    private View mBottomLine;

    private TitleClickListener mTitleClickListener;

    private View.OnClickListener mLeftClickListener;
    private View.OnClickListener mRightClickListener;
    private View.OnClickListener mRightIconClickListener;
    private View.OnClickListener mRightImageViewClickListener;

    /**
     * Clicks here reach only the title listener's onClick; double clicks are detected on the title
     * text alone.
     */
    public View titleBox;

    /**
     * Stays null until setTopicTitleBar(true) runs adapterTopicTitleBar, and setToolBarBackground
     * and setToolBarBackgroundGradient dereference it without a check.
     */
    public View toolBarBg;
    /**
     * Looked up and sized together with toolBarBg, so it is null on the same terms.
     */
    private View shadowView;
    /**
     * An inflated ViewStub removes itself from its parent, so a null parent is how lazyLoadView
     * and getTitleImg tell that it was already inflated.
     */
    public ViewStub titleImgStub;

    private RelativeLayout mCenterHeadViewContainer;
    private View mCenterHeadBottomLine;

    /**
     * Null until the stub is inflated by lazyLoadView or getTitleImg, then cached.
     */
    private SimpleDraweeView titleImg;

    /**
     * Remembered so that an image inflated later can take the visibility chosen earlier; defaults
     * to shown.
     */
    private boolean showTitleImage = true;

    private boolean isTopicTitleBar;// 是否专辑页面

    /**
     * Set by setLeftImageRes, setLeftImageDrawable and setLeftImageBackground so that lazyLoadView
     * keeps a caller's left icon instead of applying the default return icon.
     */
    private boolean mLeftImgSet;

    /**
     * All three constructors store the context first and then call initViews, which needs it.
     */
    public TitleBar(Context context) {
        super(context);
        this.mContext = context;
        initViews();
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initViews();
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        initViews();
    }

    /**
     * 设置标题区域HeadView, 并且重设底部dim
     */
    public void setUpHeadView(View v) {
        // The container may be null if the layout lacks it, in which case the view is silently not
        // added.
        if (mCenterHeadViewContainer != null) {
            mCenterHeadViewContainer.setVisibility(View.VISIBLE);
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            // Inserting at index 0 places the new view beneath any children already there. Earlier
            // head views are not removed here, so repeated calls stack them until destroyHeadView.
            mCenterHeadViewContainer.addView(v, 0, lp);
        }

        if (mCenterHeadBottomLine != null) {
            mCenterHeadBottomLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides and empties the container but leaves the head bottom line visible as setUpHeadView
     * left it.
     */
    public void destroyHeadView() {

        if (mCenterHeadViewContainer != null) {
            mCenterHeadViewContainer.setVisibility(View.GONE);
            mCenterHeadViewContainer.removeAllViews();
        }
    }

    public ImageView leftImageView() {
        return mLeftImg;
    }

    public ImageView rightImageView() {
        return mRightImg;
    }

    public TextView leftTitleTextView() {
        return mLeftTabTitleBar;
    }

    public TextView titleTextView() {
        return mTabTitleBar;
    }

    public TextView rightTextView() {
        return mRightBtn;
    }

    public TextView leftTextView() {
        return mLeftBtn;
    }

    public TextView rightLeftViewTextView() {
        return mRightLeftView;
    }

    // 是否双击, 用于标题双击事件 (1s 内第二次点击)
    private boolean isDoubleClick = false;

    /**
     * The first call arms a one-second window and returns false, and a call inside the window
     * clears the flag and returns true. The delayed reset still fires after a true, so clicks at
     * 0, 400 and 900 ms give false, true, false, and the reset posted at 0 ms clears the flag
     * armed at 900 ms at 1000 ms, so a click at 1200 ms also gives false.
     */
    private boolean isDoubleClick() {
        if (!isDoubleClick) {
            isDoubleClick = true;
            new MainThreadHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isDoubleClick = false;
                }
            }, 1000L);
            return false;
        } else {
            isDoubleClick = false;
            return true;
        }
    }

    /**
     * Detaches the handlers from the title, both images, both text buttons and both boxes; the
     * right-left icon view and titleBox keep theirs, and the listener fields keep their values.
     */
    public void release() {
        if (null != mTabTitleBar) {
            mTabTitleBar.setOnClickListener(null);
        }
        if (null != mLeftImg) {
            mLeftImg.setOnClickListener(null);
        }
        if (null != mRightImg) {
            mRightImg.setOnClickListener(null);
        }
        if (null != mRightBtn) {
            mRightBtn.setOnClickListener(null);
        }
        if (null != mRightBtnBox) {
            mRightBtnBox.setOnClickListener(null);
        }
        if (null != mLeftBtn) {
            mLeftBtn.setOnClickListener(null);
        }
        if (null != mLefBtnBox) {
            mLefBtnBox.setOnClickListener(null);
        }
    }

    /**
     * Each view found here except the head container and its line is dereferenced at once, so the
     * layout must contain those ids or construction throws.
     */
    private void initViews() {
        inflatedView = LayoutInflater.from(mContext).inflate(R.layout.view_custom_title_bar, this, true);
        mCenterHeadViewContainer = (RelativeLayout) inflatedView.findViewById(R.id.head_tool_view_container);
        mCenterHeadBottomLine = inflatedView.findViewById(R.id.head_tool_bottom_line);
        mTabTitleBar = (TextView) inflatedView.findViewById(androidx.media.R.id.title);
        // Every title click reaches onClick, and the second of two clicks within one second also
        // reaches onDoubleClick, after onClick.
        mTabTitleBar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mTitleClickListener != null) {
                    mTitleClickListener.onClick(v);
                }

                // The window advances even with no listener set, so a listener added between two
                // clicks can still see a double click.
                if (isDoubleClick()) {
                    if (mTitleClickListener != null) {
                        mTitleClickListener.onDoubleClick(v);
                    }
                }
            }
        });
        mLeftTabTitleBar = (TextView) inflatedView.findViewById(R.id.left_title);
        mLeftImg = (ImageView) inflatedView.findViewById(R.id.back);
        // The handler reads mLeftClickListener when clicked rather than capturing it, so a later
        // setLeftClickListener takes effect without re-registering.
        mLeftImg.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onMultiClick(View view) {
                if (mLeftClickListener != null) {
                    mLeftClickListener.onClick(view);
                }
            }
        });
        mRightImg = (ImageView) inflatedView.findViewById(com.yy.huanjulib.R.id.right);
        mRightImg.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onMultiClick(View view) {
                if (mRightClickListener != null) {
                    mRightClickListener.onClick(view);
                }
            }
        });


        mRightBtn = (TextView) inflatedView.findViewById(R.id.rightMenu);
        mRightBtn.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onMultiClick(View view) {
                if (mRightClickListener != null) {
                    mRightClickListener.onClick(view);
                }
            }
        });

        // Found on this view directly; the same tree that inflatedView searches.
        mRightBtnBox = findViewById(R.id.rightMenuBox);
        mRightBtnBox.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onMultiClick(View view) {
                if (mRightClickListener != null) {
                    mRightClickListener.onClick(view);
                }
            }
        });

        mLeftBtn = (TextView) inflatedView.findViewById(R.id.leftMenu);
        mLeftBtn.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onMultiClick(View view) {
                if (mLeftClickListener != null) {
                    mLeftClickListener.onClick(view);
                }
            }
        });

        mLefBtnBox = findViewById(R.id.leftMenuBox);
        mLefBtnBox.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onMultiClick(View view) {
                if (mLeftClickListener != null) {
                    mLeftClickListener.onClick(view);
                }
            }
        });

        mRightLeftView = (TextView) inflatedView.findViewById(R.id.right_left_view);
        // Uses its own listener field, separate from the right listener shared by the right image,
        // button and box.
        mRightLeftView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onMultiClick(View view) {
                if (mRightIconClickListener != null) {
                    mRightIconClickListener.onClick(view);
                }
            }
        });


        mRootView = findViewById(com.yy.huanju.R.id.common_title_bar_root);
        mBottomLine = findViewById(com.yy.huanju.R.id.category_line);
        titleBox = findViewById(R.id.title_box);
        titleBox.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onMultiClick(View view) {
                if (mTitleClickListener != null) {
                    mTitleClickListener.onClick(view);
                }
            }
        });
        titleImgStub = (ViewStub) findViewById(R.id.stub_title_img);
    }

    /**
     * On the first call, inflates the title image if showTitleImage is true, or hides the stub
     * otherwise. In the hidden case the stub stays uninflated, so getTitleImg can still inflate it
     * later. The default left icon is then applied unless a caller set one, and it is applied
     * again on every call.
     */
    public void lazyLoadView() {
        if (titleImg == null && titleImgStub != null) {
            if (showTitleImage) {
                ViewParent vp = titleImgStub.getParent();
                // The parent is null once the stub has been inflated elsewhere, which prevents
                // inflating it twice.
                if (vp != null && vp instanceof ViewGroup) {
                    titleImg = (SimpleDraweeView) titleImgStub.inflate();
                    // Forced visible because this branch runs only when showTitleImage is true.
                    titleImg.setVisibility(VISIBLE);
                }
            } else {
                titleImgStub.setVisibility(GONE);
            }
        }
        //设置普通页面标题栏左按钮默认图
        if (!mLeftImgSet && mLeftImg != null) {
            mLeftImg.setImageResource(R.drawable.theme_bg_selector_return);
        }
    }

    /**
     * The background and shadow heights become the bar height plus the status bar height; for
     * example, 48 px plus 24 px gives 72 px. Each call looks both views up again before resizing
     * them.
     */
    private void adapterTopicTitleBar() {
        //标题栏的高度 = 标题栏的高度 + 状态栏的高度
        int titleBarHeight = getResources().getDimensionPixelOffset(R.dimen.dimen_title_bar_height) + DisplayUtils.getStatusBarHeight(getContext());
        toolBarBg = inflatedView.findViewById(com.yy.huanju.R.id.tool_bar_bg);
        ViewGroup.LayoutParams layoutParams = toolBarBg.getLayoutParams();
        layoutParams.height = titleBarHeight;
        toolBarBg.setLayoutParams(layoutParams);

        shadowView = inflatedView.findViewById(com.yy.huanju.R.id.shadow_view);
        ViewGroup.LayoutParams shadowLayoutParams = shadowView.getLayoutParams();
        shadowLayoutParams.height = titleBarHeight;
        shadowView.setLayoutParams(shadowLayoutParams);

    }

    /**
     * Only true resizes and looks up the toolbar views; a later false records the flag but leaves
     * the earlier heights.
     */
    public void setTopicTitleBar(boolean isTopicTitleBar) {
        this.isTopicTitleBar = isTopicTitleBar;
        //加载标题栏布局，这时候需要把布局高度加上状态栏高度
        if (this.isTopicTitleBar) {
            adapterTopicTitleBar();
        }
    }

    /**
     * Applies to an already inflated image now, and the stored value is used by lazyLoadView or
     * getTitleImg when they inflate it later.
     */
    public void setTitleImageIsShow(boolean isShow) {
        if (titleImg != null) {
            titleImg.setVisibility(isShow ? VISIBLE : GONE);
        }
        this.showTitleImage = isShow;
    }

    /**
     * Unlike lazyLoadView, this inflates the stub whatever showTitleImage is, then sets visibility
     * from it. It returns the cached view after inflation, or null if the stub is absent.
     */
    public SimpleDraweeView getTitleImg() {
        if (titleImg == null && titleImgStub != null) {
            ViewParent vp = titleImgStub.getParent();
            if (vp != null && vp instanceof ViewGroup) {
                titleImg = (SimpleDraweeView) titleImgStub.inflate();
                titleImg.setVisibility(showTitleImage ? VISIBLE : GONE);
            }
        }
        return titleImg;
    }

    /**
     * resId is a color resource resolved here, whereas backgroundSkin passes its argument straight
     * to setBackgroundColor as a color value.
     */
    public void background(int resId) {
        mRootView.setBackgroundColor(getResources().getColor(resId));
    }

    public void backgroundSkin(int resId) {
        mRootView.setBackgroundColor(resId);
    }

    public void bottomLineEnable(boolean isEnable) {
        mBottomLine.setVisibility(isEnable ? View.VISIBLE : View.GONE);
    }

    public void bottomLineBackground(int resId) {
        mBottomLine.setBackgroundColor(getResources().getColor(resId));
    }

    public void setTitle(String title) {
        mTabTitleBar.setText(title);
    }

    /**
     * Takes a color resource id; setTitleSkinColor takes a color value instead.
     */
    public void setTitleColor(int color) {
        mTabTitleBar.setTextColor(getResources().getColor(color));
    }

    public void setTitleSize(float size) {
        mTabTitleBar.setTextSize(size);
    }

    public void setTitleSkinColor(int color) {
        mTabTitleBar.setTextColor(color);
    }

    public void setLeftTitle(String title) {
        mLeftTabTitleBar.setText(title);
    }

    /**
     * Takes a color resource id; setLeftTitleSkinColor takes a color value.
     */
    public void setLeftTitleColor(int color) {
        mLeftTabTitleBar.setTextColor(getResources().getColor(color));
    }

    public void setLeftTitleSkinColor(int color) {
        mLeftTabTitleBar.setTextColor(color);
    }

    /**
     * Hides the whole TitleBar, unlike hideTitleBar, which hides only the inner root view.
     */
    public void hide() {
        this.setVisibility(View.GONE);
    }

    public void show() {
        this.setVisibility(View.VISIBLE);
    }

    public void hideTitleBar() {
        mRootView.setVisibility(View.GONE);
    }

    /**
     * Requires setTopicTitleBar(true) first. It also gives the shadow a fixed color parsed from an
     * ARGB hex string, whatever drawable is passed.
     */
    public void setToolBarBackground(Drawable d) {
        toolBarBg.setBackgroundDrawable(d);
        shadowView.setBackgroundColor(Color.parseColor("#50000000"));

    }

    /**
     * Alpha is doubled, so 0.25 gives 0.5, and any input of 0.5 or more reaches or passes 1.
     */
    public void setToolBarBackgroundGradient(float alpha) {
        toolBarBg.setAlpha(alpha * 2);
        shadowView.setAlpha(alpha * 2);
    }

    /**
     * Each side toggles its text button, its box and its image together, so one side cannot show
     * only the image or only the text through this method.
     */
    public void setButtonEnable(boolean left, boolean right) {

        if (left) {
            mLeftBtn.setVisibility(View.VISIBLE);
            mLefBtnBox.setVisibility(View.VISIBLE);
            mLeftImg.setVisibility(View.VISIBLE);
        } else {
            mLeftBtn.setVisibility(View.GONE);
            mLefBtnBox.setVisibility(View.GONE);
            mLeftImg.setVisibility(View.GONE);
        }

        if (right) {
            mRightBtn.setVisibility(View.VISIBLE);
            mRightBtnBox.setVisibility(View.VISIBLE);
            mRightImg.setVisibility(View.VISIBLE);
        } else {
            mRightBtn.setVisibility(View.GONE);
            mRightBtnBox.setVisibility(View.GONE);
            mRightImg.setVisibility(View.GONE);
        }
    }

    public void setLeftImageRes(int leftIconResId) {
        mLeftImg.setImageResource(leftIconResId);
        mLeftImgSet = true;
    }

    public void setLeftImageVisibility(int visibility) {
        mLeftImg.setVisibility(visibility);
    }

    /**
     * Null shows a transparent drawable instead of clearing the image. Either way the icon counts
     * as set, so lazyLoadView keeps it.
     */
    public void setLeftImageDrawable(Drawable d) {
        if (d != null) {
            mLeftImg.setImageDrawable(d);
        } else {
            mLeftImg.setImageResource(com.yy.huanjulib.R.drawable.transparent);
        }
        mLeftImgSet = true;
    }

    public void setLeftButtonVisibility(int visibility) {
        mLeftBtn.setVisibility(visibility);
    }

    public void setLeftButtonTextColor(int color) {
        mLeftBtn.setTextColor(color);
    }

    public void setLeftButtonText(String text) {
        mLeftBtn.setText(text);
    }

    public void setLeftButtonTextSize(float size) {
        mLeftBtn.setTextSize(size);
    }

    public void setLeftButtonTextPadding(int left, int top, int right, int bottom) {
        mLeftBtn.setPadding(left, top, right, bottom);
    }

    /**
     * Bounds are set because setCompoundDrawables draws with the drawable's current bounds, here
     * its minimum size. A null argument clears the left drawable.
     */
    public void setLeftButtonLeftDrawable(Drawable left, int drawablepadding) {
        if (left != null) {
            left.setBounds(0, 0, left.getMinimumWidth(), left.getMinimumHeight());
        }

        mLeftBtn.setCompoundDrawables(left, null, null, null);
        mLeftBtn.setCompoundDrawablePadding(drawablepadding);
    }

    /**
     * An id of 0 or less selects the transparent background. The id is applied as the button's
     * background, and the text is set in every case.
     */
    public void setRightButtonRes(int drawableResId, String txt) {
        if (drawableResId > 0) {
            mRightBtn.setBackgroundResource(drawableResId);
        } else {
            mRightBtn.setBackgroundResource(com.yy.huanjulib.R.drawable.transparent);
        }
        mRightBtn.setText(txt);
    }

    public void setRightResource(boolean isSelect) {
        mRightBtn.setSelected(isSelect);
    }

    public void setRightButtonVisibility(int visibility) {
        mRightBtn.setVisibility(visibility);
    }

    public void setRightButtonText(String text) {
        mRightBtn.setText(text);
    }

    public void setRightButtonLeftDrawable(Drawable left, int drawablepadding) {
        if (left != null) {
            left.setBounds(0, 0, left.getMinimumWidth(), left.getMinimumHeight());
        }
        mRightBtn.setCompoundDrawables(left, null, null, null);
        mRightBtn.setCompoundDrawablePadding(drawablepadding);
    }

    /**
     * right must not be null, since it is dereferenced before use.
     */
    public void setTitleRightDrawable(Drawable right, int drawablepadding) {
        right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
        mTabTitleBar.setCompoundDrawables(null, null, right, null);
        mTabTitleBar.setCompoundDrawablePadding(drawablepadding);
    }

    public void setRightButtonTextColor(int color) {
        mRightBtn.setTextColor(color);
    }

    public void setRightButtonTextSize(float size) {
        mRightBtn.setTextSize(size);
    }

    public void setRightButtonTextPadding(int left, int top, int right, int bottom) {
        mRightBtn.setPadding(left, top, right, bottom);
    }

    /**
     * An id of 0 or less shows the transparent image; unlike the left-image setters, nothing here
     * marks a caller icon.
     */
    public void setRightImageRes(int rightIconResId) {
        if (rightIconResId > 0) {
            mRightImg.setImageResource(rightIconResId);
        } else {
            mRightImg.setImageResource(com.yy.huanjulib.R.drawable.transparent);

        }
    }

    public void setRightImageDrawable(Drawable d) {
        if (d != null) {
            mRightImg.setImageDrawable(d);
        } else {
            mRightImg.setImageResource(com.yy.huanjulib.R.drawable.transparent);
        }
    }

    public void setRightViewVisible(boolean show) {
        mRightLeftView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setRightLeftViewText(String text) {
        mRightLeftView.setText(text);
    }

    public void setRightLeftViewTextSize(float size) {
        mRightLeftView.setTextSize(size);
    }

    public void setRightLeftViewTextPadding(int left, int top, int right, int bottom) {
        mRightLeftView.setPadding(left, top, right, bottom);
    }

    public void setRightViewDrawable(Drawable left) {
        if (left != null) {
            left.setBounds(0, 0, left.getMinimumWidth(), left.getMinimumHeight());
        }
        mRightLeftView.setCompoundDrawables(left, null, null, null);
        // The padding is fixed at 5 px rather than taken as a parameter as in the other drawable
        // setters.
        mRightLeftView.setCompoundDrawablePadding(5);
    }

    public void setRightIconSelect(boolean isSelect) {
        mRightLeftView.setSelected(isSelect);
    }

    public void setRightButtonSelect(boolean isSelect) {
        mRightBtn.setSelected(isSelect);
    }

    /**
     * Despite the name, this sets the image drawable, not the view background; an id of 0 or less
     * gives the transparent image.
     */
    public void setRightImageBackground(int drawableResId) {
        if (drawableResId > 0) {
            mRightImg.setImageDrawable(getResources().getDrawable(drawableResId));
        } else {
            mRightImg.setImageResource(com.yy.huanjulib.R.drawable.transparent);
        }
    }

    /**
     * Sets the image drawable like setRightImageBackground, and also marks the left icon as set so
     * lazyLoadView keeps it.
     */
    public void setLeftImageBackground(int drawableResId) {
        if (drawableResId > 0) {
            mLeftImg.setImageDrawable(getResources().getDrawable(drawableResId));
        } else {
            mLeftImg.setImageResource(com.yy.huanjulib.R.drawable.transparent);
        }
        mLeftImgSet = true;
    }

    /**
     * Shared by the left image, left text button and left box.
     */
    public void setLeftClickListener(View.OnClickListener listener) {
        mLeftClickListener = listener;
    }

    /**
     * Shared by the right image, right text button and right box.
     */
    public void setRightClickListener(View.OnClickListener listener) {
        mRightClickListener = listener;
    }

    public void setRightImageViewClickListener(View.OnClickListener listener) {
        mRightImageViewClickListener = listener;
    }

    /**
     * Used only by the icon-text view beside the right controls.
     */
    public void setRightIconClickListener(View.OnClickListener listener) {
        mRightIconClickListener = listener;
    }

    public void setRightImageViewVisibility(int visibility) {
        mRightImg.setVisibility(visibility);
    }

    /**
     * Both callbacks do nothing by default, so subclasses override only what they need; onClick
     * also fires for the second click of a double click.
     */
    public static class TitleClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
        }

        public void onDoubleClick(View v) {
        }
    }

    public void setTitleClickListener(TitleClickListener listener) {
        mTitleClickListener = listener;
    }

    private static Activity scanForActivity(Context cont) {
        while (cont != null) {
            if (cont instanceof Activity) {
                return (Activity) cont;
            } else if (cont instanceof ContextWrapper) {
                cont = ((ContextWrapper) cont).getBaseContext();
            } else {
                return null;
            }
        }
        return null;
    }
}
