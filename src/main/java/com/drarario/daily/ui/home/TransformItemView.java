/*
 * Lays out one feed row bound to a Transform. Each constructor first prepares the shared image
 * options and a whole-number count format. It then builds the row by inflating a container layout
 * into this view and adding an optional header from onCreateItemHeaderView and a body from the
 * abstract initView. Subclasses supply the views and take data through setData and
 * applyItemTransformTo, using the helpers here for read and play counts, theme-tagged titles,
 * image loading and divider visibility. When the context is a LifecycleOwner, the row observes it
 * so that the owner's destroy event reaches destroyView.
 */
package com.drarario.daily.ui.home;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.drarario.daily.api.model.Post;
import com.drarario.daily.api.model.Transform;
import com.drarario.daily.logic.image.ImageDisplayer2;
import com.drarario.daily.ui.home.optimize.TransformListener;
import com.drarario.daily.util.Logger;
import com.drarario.daily.util.ThemeTagSpan;
import com.drarario.daily.util.ScreenUtil;
import com.drarario.daily.util.StringUtils;
import com.drarario.xiaozu.R;

import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * The body and header are created inside the constructor, so subclass overrides of initView,
 * onCreateItemHeaderView and getUIMarginOrientation run before the subclass's own field
 * initializers and constructor body, and must not rely on subclass fields.
 */
public abstract class TransformItemView extends RelativeLayout implements LifecycleObserver {

    /** 画面展示位置 */
    public static final int MARGIN_NONE = 0;
    /**
     * These are the values returned by getUIMarginOrientation. MARGIN_LEFT replaces the body's
     * left padding with an offset and shrinks getUIAvailableMaxWidth, while MARGIN_NONE leaves
     * both unchanged.
     */
    public static final int MARGIN_LEFT = 1;

    /** listener监听对象 */
    public TransformListener mOnItemClickListener;
    /** 展示的Item数据Transform对象 */
    protected Transform mItemTransform;
    /** UI展示的列表类型(首页/订阅/推荐/话题详情页/视频页/话团详情页) */
    protected String mUIType;
    /** 订阅的信号源 */
    protected String mSubsFrom;
    /** 是否允许不感兴趣举报 */
    protected boolean mUnInterestReportEnable;
    /** 是否加载推荐话题数据 */
    protected boolean mLoadRecommendTopicDataEnable;
    /** 是否使用 ItemViewBinder */
    protected boolean mItemViewBinder;
    /** 是否已完成 inflate */
    protected boolean mItemViewInited;
    /** 自定义控件根布局 */
    protected View mItemViewRoot;
    /** 自定义控件容器 */
    protected ViewGroup mItemViewContainer;
    /** ItemView的Header部分 */
    protected View mItemHeaderView;
    /** ItemView的Body部分 */
    protected View mItemBodyView;
    /** 最底部线 */
    protected View mItemViewBottomLine;
    /** 最底部空 */
    protected View mItemViewBottomSpace;
    /** 根布局是否可以设置背景 */
    protected boolean mItemRootViewBackgroundEnable;
    /** Item上部Header部分 线 */
    protected View mItemHeaderViewLineBottom;
    /** Item上部Header部分类型 */
    protected int mItemAboveHeadType;
    /** Item上部Header */
    protected TransformItemAboveHeader mItemViewAboveHeader;
    /** 话题头绑定关注 */
    protected boolean mAboveHeaderTopicWithSubscribeView = true;
    /** Item 父容器名称 */
    private String mItemParentViewName = "";
    /** context */
    protected Context mContext;
    /** 图片展示配置 */
    protected ImageDisplayer2.DisplayOptions mDisplayConfig;

    /**
     * The pattern "#" prints no fraction digits, so counts in thousands come out as whole numbers.
     * One instance is shared by getReadText and getExpireTime, so a rounding mode set by either
     * stays set for later calls.
     */
    private DecimalFormat mReadFormat;

    /**
     * All three constructors do the same work in the same order. The display options are created
     * and tagged with the runtime subclass name before onCreateItemViewContainer runs, so a
     * subclass's initView can already call displayItemImage.
     */
    public TransformItemView(Context context) {
        super(context);
        ImageDisplayer2.DisplayOptions options = ImageDisplayer2.newOptions();
        options.source = this.getClass().getSimpleName();
        mDisplayConfig = options;
        mReadFormat = new DecimalFormat("#");
        onCreateItemViewContainer();
    }

    public TransformItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ImageDisplayer2.DisplayOptions options = ImageDisplayer2.newOptions();
        options.source = this.getClass().getSimpleName();
        mDisplayConfig = options;
        mReadFormat = new DecimalFormat("#");
        onCreateItemViewContainer();
    }

    public TransformItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ImageDisplayer2.DisplayOptions options = ImageDisplayer2.newOptions();
        options.source = this.getClass().getSimpleName();
        mDisplayConfig = options;
        mReadFormat = new DecimalFormat("#");
        onCreateItemViewContainer();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Android calls onFinishInflate only for views inflated from XML, so this flag stays false
        // for rows constructed directly in code.
        mItemViewInited = true;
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

    protected TransformItemView getItemView() {
        return this;
    }

    /**
     * The parent check runs only while the cached name is empty. Once a ListView parent has been
     * seen, the result stays true even if the row later moves to another parent. A non-ListView
     * parent leaves the name empty, so the check repeats on the next call.
     */
    protected boolean isItemViewInnerListView() {
        if (TextUtils.isEmpty(mItemParentViewName)) {
            if (getParent() != null && getParent() instanceof ListView) {
                Logger.debug(this.getClass().getSimpleName(), "onAttachedToWindow.isItemViewInnerListView set to listview.");
                mItemParentViewName = "ListView";
            }
        }

        boolean val = mItemParentViewName.equalsIgnoreCase("ListView");
        Logger.debug(this.getClass().getSimpleName(), "onAttachedToWindow.return " + val);
        return val;
    }

    /**
     * 创建 单条Item 界面容器
     */
    private void onCreateItemViewContainer() {
        mContext = getContext();

        // Inflating with attachToRoot true returns the root that was passed in, which is this
        // view. So mItemViewContainer is the row itself, and the header and body become its direct
        // RelativeLayout children, which is why RelativeLayout params and rules apply.
        mItemViewContainer = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.view_item_transform_container, this, true);
        // 生成 Header 部分
        View headerView = onCreateItemHeaderView();
        if (headerView != null) {
            // The header gets the fixed id that the body's BELOW rule points at. When no header is
            // created, RelativeLayout finds no anchor for that id, ignores the rule, and the body
            // sits at the top.
            headerView.setId(R.id.transform_item_view_header);
            LayoutParams LP = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            LP.addRule(ALIGN_PARENT_TOP);
            headerView.setLayoutParams(LP);
            mItemHeaderView = headerView;
            mItemViewContainer.addView(headerView);
        }
        // 生成 Body 部分
        View bodyView = initView();
        if (bodyView != null) {
            bodyView.setId(R.id.transform_item_container);
            LayoutParams LP = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            LP.addRule(BELOW, R.id.transform_item_view_header);
            try {
                // With MARGIN_LEFT, only the left padding is replaced by the body offset
                // dimension. The other branch writes back the padding the body already had. Any
                // exception from the resource lookup is caught and printed, so construction goes
                // on without the offset.
                if (getUIMarginOrientation() == MARGIN_LEFT) {
                    bodyView.setPadding(getResources().getDimensionPixelOffset(com.yy.huanju.R.dimen.dimen_ui_main_body_offset_left), bodyView.getPaddingTop(),
                            bodyView.getPaddingRight(), bodyView.getPaddingBottom());
                } else {
                    bodyView.setPadding(bodyView.getPaddingLeft(), bodyView.getPaddingTop(), bodyView.getPaddingRight(),
                            bodyView.getPaddingBottom());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            bodyView.setLayoutParams(LP);
            mItemBodyView = bodyView;
            mItemViewContainer.addView(bodyView);
        }
        // 将 相关View 变量置为 mItemViewContainer.findViewById
        mItemViewRoot = mItemViewContainer.findViewById(R.id.transform_item_view_root);
        mItemHeaderViewLineBottom = mItemViewContainer.findViewById(R.id.transform_item_header_view_line_bottom);
        mItemViewBottomLine = mItemViewContainer.findViewById(R.id.transform_item_bottom_line);
        mItemViewBottomSpace = mItemViewContainer.findViewById(R.id.transform_item_bottom_space);
        // 初始化窗体 背景色
        enableItemRootViewBackgroundColor(false);
        // 初始化底部线段、多余区域
        applyItemViewBottomLine(false);// 底部 线 不显示
        applyItemViewBottomSpace(true);// 底部 空间 显示
        // 初始不要显示下部线
        applyItemHeaderViewLineBottom(false);

        // 注册生命周期观察者，用于 onLifecycleDestroy
        if (getContext() instanceof LifecycleOwner) {
            ((LifecycleOwner) getContext()).getLifecycle().addObserver(this);
        }
    }

    /**
     * This runs when the owning lifecycle reaches ON_DESTROY, and only for rows whose context was
     * a LifecycleOwner at construction. It hands off to the subclass's destroyView.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    protected void onLifecycleDestroy() {
        Logger.debug(this.getClass().getSimpleName(), "onLifecycleDestroy");
        destroyView();
    }

    public void wrapItemViewBottomLineMatchParent() {
        if (mItemViewBottomLine != null) {
            // The cast requires the bottom line's layout params to be RelativeLayout.LayoutParams.
            // Zeroing both side margins lets the line span the full width of its parent.
            LayoutParams LP = (LayoutParams) mItemViewBottomLine.getLayoutParams();
            LP.leftMargin = 0;
            LP.rightMargin = 0;
            mItemViewBottomLine.setLayoutParams(LP);
        }
    }

    /**
     * For example, with a screen 1080 px wide and a side padding of 30 px, the width is 1080 - 60
     * = 1020. With MARGIN_LEFT and a 100 px offset, it becomes 1020 - 100 + 30 = 950, because the
     * left padding is swapped for the offset.
     */
    protected int getUIAvailableMaxWidth() {
        int maxWidth = ScreenUtil.getScreenWidth(getContext());
        int marginLR = getResources().getDimensionPixelSize(com.yy.huanju.R.dimen.dimen_ui_main_padding_LR);
        int avaMaxWidth = maxWidth - marginLR * 2;
        if (getUIMarginOrientation() == MARGIN_LEFT) {
            return avaMaxWidth - getResources().getDimensionPixelOffset(com.yy.huanju.R.dimen.dimen_ui_main_body_offset_left) + marginLR;
        }
        return avaMaxWidth;
    }

    /**
     * Subclasses override this to return MARGIN_LEFT. It is read during construction, so the
     * override should return a constant.
     */
    protected int getUIMarginOrientation() {
        return MARGIN_NONE;
    }

    public void initUILayoutParams() {
    }

    /**
     * Returns a drawable id for the type badge, or 0 for no badge. GIF is checked before large
     * image, so a post that is both shows the GIF badge.
     */
    protected int getImageType() {
        if (mItemTransform != null && mItemTransform.post != null) {
            if (mItemTransform.post.isGifImage())
                return com.yy.huanju.R.drawable.list_item_type_gif_icon;
            else if (mItemTransform.post.isLargeImage())
                return com.yy.huanju.R.drawable.list_item_type_image_icon;
            else
                return 0;
        } else
            return 0;
    }

    /**
     * 当前页面为视频分类
     */
    protected boolean isUITypeVideo() {
        // Each isUIType check is a case-insensitive match against one fixed tag. A null or empty
        // mUIType makes every one of them false.
        return (!TextUtils.isEmpty(mUIType) && "VIDEO".equalsIgnoreCase(mUIType)) ? true : false;
    }

    /**
     * 当前页面为首页
     */
    protected boolean isUITypeHome() {
        return (!TextUtils.isEmpty(mUIType) && "HOME".equalsIgnoreCase(mUIType)) ? true : false;
    }

    /**
     * 当前页面为推荐界面
     */
    protected boolean isUITypeRecommend() {
        return (!TextUtils.isEmpty(mUIType) && "HOT_RECMMD".equalsIgnoreCase(mUIType)) ? true : false;
    }

    /**
     * 当前页面为订阅界面
     */
    protected boolean isUITypeSubscribe() {
        return (!TextUtils.isEmpty(mUIType) && "SUBSCIBE".equalsIgnoreCase(mUIType)) ? true : false;
    }

    /**
     * 当前页面为话团详情页
     */
    protected boolean isUITypeTeamDetail() {
        return (!TextUtils.isEmpty(mUIType) && "TEAM_DETAIL".equalsIgnoreCase(mUIType)) ? true : false;
    }

    /**
     * 当前页面为话题详情页
     */
    protected boolean isUITypeTopic() {
        // Unlike the ASCII tags above, this compares against an escaped fixed string, so setUIType
        // must receive that exact text (ignoring case) for this check to match.
        return (!TextUtils.isEmpty(mUIType) && "\u8bdd\u9898\u8be6\u60c5\u9875".equalsIgnoreCase(mUIType)) ? true : false;
    }

    /**
     * 是否为图片类型的帖子
     */
    protected boolean isUserPost() {
        // This dereferences mItemTransform.post without checks, so call it only after binding a
        // Transform that has a post.
        return mItemTransform.post.typeImage() || mItemTransform.post.typeImages();
    }

    /**
     * Post tags are shown only on the recommend and subscribe lists.
     */
    protected boolean isVisiblePostTag() {
        return isUITypeRecommend() || isUITypeSubscribe();
    }

    /**
     * Example: 0 or negative gives "0", 9999 gives "9999", 12345 gives 12345/1000 = 12.345,
     * formatted with "#" as "12K", and anything from 99500 up (which would round to "100K") gives "99K+".
     */
    protected String getReadText(int readCount) {
        String strCount = "0";
        if (readCount > 0) {
            if (readCount < 10000) {
                strCount = "" + readCount;
            } else if (readCount >= 10000 && readCount < 99500) {
                // HALF_UP is set before formatting, so 12500 becomes 12.5 and prints "13K", where
                // the half-even default would print "12K".
                mReadFormat.setRoundingMode(RoundingMode.HALF_UP);
                strCount = mReadFormat.format((float) readCount / 1000) + "K";
            } else {
                strCount = "99K+";
            }
        } else {
            strCount = "0";
        }
        return strCount;
    }
    /**
     * 阅读数量格式化
     */
    protected String getReadCount(int readCount) {
        // The string resource is used as a format pattern, and the shortened count fills its
        // placeholder; for example, 12345 fills it with "12K".
        return String.format(getContext().getString(R.string.s_post_read_count), getReadText(readCount));
    }

    /**
     * 播放数量格式化
     */
    protected String getPlayCount(int playCount) {
        return String.format(getContext().getString(R.string.s_post_play_count), getReadText(playCount));
    }

    /**
     * pos消失时间
     */
    protected String getExpireTime(long expireTime) {
        // This uses the same tiers as getReadText, but the middle tier runs up to 99999: 50000
        // gives "50K" and 99999 gives 99.999, printed as "100K". The result is wrapped in the
        // read-count string rather than returned bare.
        String strCount = "0";
        if (expireTime > 0) {
            if (expireTime < 10000) {
                strCount = "" + expireTime;
            } else if (expireTime >= 10000 && expireTime < 100000) {
                strCount = mReadFormat.format((float) expireTime / 1000) + "K";
                mReadFormat.setRoundingMode(RoundingMode.HALF_UP);
            } else {
                strCount = "99K+";
            }
        } else {
            strCount = "0";
        }
        return String.format(getContext().getString(R.string.s_post_read_count), strCount);
    }

    /**
     * Hides the whole row while no Transform is bound; GONE also removes it from layout.
     */
    public void applyVisibleAutoWrap() {
        // 设置 整体 的 显示状态
        setVisibility((mItemTransform != null) ? VISIBLE : GONE);
    }

    /**
     * The text is always set, but the view is hidden whenever StringUtils.isBlank reports the text
     * blank.
     */
    public void wrapTextViewTextAndVisible(TextView view, String text) {
        if (view != null) {
            view.setText(text);
            view.setVisibility(StringUtils.isBlank(text) ? GONE : VISIBLE);
        }
    }

    /**
     * Does nothing when no post is bound and hides the view when the title is empty. Theme names
     * are joined in order ahead of the title with no separator, and each name gets its own tag
     * span. For example, themes "Hot" and "New" with title "Hello" give "HotNewHello", with spans
     * over 0–3 and 3–6.
     */
    public void wrapTextViewTextThemeVisible(TextView view) {
        if (view != null) {
            if (mItemTransform != null && mItemTransform.post != null) {
                Post mPost = mItemTransform.post;
                if (TextUtils.isEmpty(mPost.title)) {
                    view.setVisibility(GONE);
                } else {
                    view.setVisibility(VISIBLE);
                    if (mPost.postThemes != null && mPost.postThemes.size() > 0) {
                        // 将tag和标题重新拼接
                        StringBuilder mStrBuilder = new StringBuilder();
                        for (int j = 0; j < mPost.postThemes.size(); j++) {
                            if (mPost.postThemes.get(j) != null) {
                                mStrBuilder.append(mPost.postThemes.get(j).themeName);
                            }
                        }
                        String content = mStrBuilder.toString() + mPost.title;
                        view.setText(content);

                        SpannableString token = new SpannableString(content);
                        int start = 0;
                        int end = 0;
                        for (int j = 0; j < mPost.postThemes.size(); j++) {
                            // end adds up the name lengths, so each span covers exactly its own
                            // name. The first span starts at 0, and later spans start at end minus
                            // the current name's length.
                            end += mPost.postThemes.get(j).themeName.length();
                            if (j == 0) {
                                token.setSpan(new ThemeTagSpan(mContext,
                                        getResources().getColor(com.yy.huanju.R.color.color_red_no_2_all_background),
                                        getResources().getColor(com.yy.huanju.R.color.color_white_no_1_all_textcolor)), start, end,
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            } else {
                                token.setSpan(
                                        new ThemeTagSpan(mContext,
                                                getResources().getColor(com.yy.huanju.R.color.color_red_no_2_all_background),
                                                getResources().getColor(com.yy.huanju.R.color.color_white_no_1_all_textcolor)),
                                        end - mPost.postThemes.get(j).themeName.length(), end,
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                        // A single 11dp size span, with dp chosen by the true argument, covers all
                        // the tag text. The title after it keeps the TextView's own text size.
                        token.setSpan(new AbsoluteSizeSpan(11, true), start, end,
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        // Replaces the plain text set above with the styled spannable.
                        view.setText(token);
                    } else {
                        view.setText(mPost.title);
                    }
                }
            }
        }
    }

    protected void applyItemDivider(View line, boolean visible) {
        if (line != null) {
            line.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public abstract void applyItemTransformTo(Transform transform);

    /**
     * Logs and returns when nothing is bound. Otherwise it passes the colour name from
     * itemViewBackgroundColorName to setItemRootViewBackgroundColor, which paints only when
     * background colouring is enabled.
     */
    protected void applyItemRootViewBackgroundColor() {
        if (mItemTransform == null) {
            Logger.error(this.getClass().getSimpleName(), "applyItemRootViewBackgroundColor mItemTransform is null. ");
            return;
        }

        // 背景色
        String bgColor = itemViewBackgroundColorName();
        setItemRootViewBackgroundColor(bgColor);

        Logger.debug(this.getClass().getSimpleName(), "\napplyItemStubViewBorderColor: \n" + "background = " + bgColor);
    }

    /**
     * The left and right border names both return the Transform's single border colour name, or
     * "transparent" when nothing is bound.
     */
    protected String itemLeftBorderColorName() {
        return mItemTransform != null ? mItemTransform.itemBorderColorName : "transparent";
    }

    protected String itemRightBorderColorName() {
        return mItemTransform != null ? mItemTransform.itemBorderColorName : "transparent";
    }

    protected String itemViewBackgroundColorName() {
        // An empty name when nothing is bound makes setItemRootViewBackgroundColor skip painting.
        return mItemTransform != null ? mItemTransform.itemBackgroundColorName : "";
    }

    public TransformItemView enableItemRootViewBackgroundColor(boolean enable) {
        mItemRootViewBackgroundEnable = enable;
        return this;
    }

    public TransformItemView setItemRootViewBackgroundColor(String backgroundColor) {
        // The name is looked up at run time with getIdentifier as a colour resource in the app
        // package, so it must match a declared colour resource name.
        if (mItemRootViewBackgroundEnable && mItemViewRoot != null && !TextUtils.isEmpty(backgroundColor)) {
            int colorId = getResources().getIdentifier(backgroundColor, "color", getContext().getPackageName());
            mItemViewRoot.setBackgroundColor(getResources().getColor(colorId));
        }
        return this;
    }

    /** Head Part */

    public void setAboveHeaderTopicWithSubscribeView(boolean hasSub) {
        mAboveHeaderTopicWithSubscribeView = hasSub;
    }

    /**
     * The default creates no header. Returning a view makes the constructor add it at the top with
     * the header id.
     */
    protected View onCreateItemHeaderView() {
        return null;
    }

    /** Body Part */

    protected abstract View initView();

    /**
     * Called from onLifecycleDestroy when the owner's lifecycle is destroyed.
     */
    protected abstract void destroyView();

    /** Foot Part */

    protected View onCreateItemFooterView() {
        return null;
    }

    /** common */

    /**
     * 写入当前Item的数据实体对象
     * 
     * @param item
     *            Transform实体对象
     */
    public void setData(Transform item) {
        // 绑定 Item 实体数据
        mItemTransform = item;

        // 刷新背景色
        applyItemRootViewBackgroundColor();

        // 刷新Item视口的底部空白处
        applyItemViewBottomSpace(mItemTransform.itemViewSpaceBottomEnable);
    }

    public Transform getData() {
        return mItemTransform;
    }

    /**
     * Stores the tag read by the isUIType checks and passes it on to the above-header if one is
     * set.
     */
    public void setUIType(String type) {
        mUIType = type;
        if (null != mItemViewAboveHeader)
            mItemViewAboveHeader.setUIType(mUIType);
    }

    public void setSubscribeFrom(final String from) {
        mSubsFrom = from;
        if (null != mItemViewAboveHeader)
            mItemViewAboveHeader.setSubscribeFrom(mSubsFrom);
    }

    public void setUnInterestReportEnable(boolean enable) {
        mUnInterestReportEnable = enable;
    }

    public void setLoadRecommendTopicDataEnable(boolean enable) {
        mLoadRecommendTopicDataEnable = enable;
    }

    public void setItemViewBinder(boolean binder) {
        mItemViewBinder = binder;
    }

    public void setItemAboveHeadType(int type) {
        mItemAboveHeadType = type;
    }

    /**
     * 自定义 Item 自己实现刷新图片方式
     */

    protected int placeholderImage() {
        // Subclasses override placeholderImage and errorImage to change the loading and failure
        // drawables used by both displayItemImage overloads.
        return com.yy.huanju.R.drawable.ic_loading_post;
    }

    protected int errorImage() {
        return com.yy.huanju.R.drawable.ic_loading_post;
    }

    public void displayItemImage(String url, SimpleDraweeView view, int width, int height) {
        if (view == null) {
            return;
        }
        // The shared mDisplayConfig has its view replaced on each call. The options returned by
        // setUrl then get the preload flag, the placeholder and error drawables, the requested
        // size and the corner radius before display.
        mDisplayConfig.view = view;
        ImageDisplayer2.DisplayOptions displayOptions = mDisplayConfig.setUrl(url);
        displayOptions.preload = true;
        displayOptions.placeholderRes = placeholderImage();
        displayOptions.errorRes = errorImage();
        displayOptions.width = width;
        displayOptions.height = height;
        displayOptions.radius = getResources().getDimensionPixelOffset(R.dimen.dimen_post_item_image_round_radius);
        ImageDisplayer2.display(displayOptions);
    }

    /**
     * A fixed target height of 180dp, converted to pixels when the row is created. The second
     * displayItemImage overload sizes views to this height.
     */
    private int imageHeight = sg.bigo.common.ScreenUtils.dpToPx(180.0F);
    /**
     * Loads the image without a fixed size. Once the final image arrives, the view is resized to
     * imageHeight while keeping the image's aspect ratio.
     */
    public void displayItemImage(String url, final SimpleDraweeView view) {
        if (view == null) {
            return;
        }
        mDisplayConfig.view = view;
        ImageDisplayer2.DisplayOptions displayOptions = mDisplayConfig.setUrl(url);
        displayOptions.preload = true;
        displayOptions.placeholderRes = placeholderImage();
        displayOptions.errorRes = errorImage();
        displayOptions.radius = getResources().getDimensionPixelOffset(R.dimen.dimen_post_item_image_round_radius);
        ImageDisplayer2.display(displayOptions, new BaseControllerListener() {
            @Override
            public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                ImageInfo info = (ImageInfo) imageInfo;
                if (info != null) {
                    resizeToImageInfo(info);
                }
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                throwable.printStackTrace();
            }

            // 按固定高度和图片宽高比调整控件尺寸
            private void resizeToImageInfo(ImageInfo info) {
                if (info == null) {
                    return;
                }
                ViewGroup.LayoutParams params = view.getLayoutParams();
                // The product is computed in int before the float division. With imageHeight 540
                // px and a 400x200 image, 540*400/200 gives a width of 1080 and a height of 540.
                params.width = (int) ((float) (imageHeight * info.getWidth()) / info.getHeight());
                params.height = imageHeight;
                view.setLayoutParams(params);
            }
        });
    }

    /**
     * 更新 Item's Foot 部分
     */
    public void updateOperateItemBar(Post model) {
    }

    /**
     * 更新精选评论
     */
    public void updateGodCommentUp(Post model) {

    }

    /**
     * 设置帖子已读状态
     * 
     * @param beenRead
     *            已读标记
     */
    public void setBeenRead(boolean beenRead) {
    }

    /**
     * Item 视口的底部空白处 是否需要显示
     * 
     * @param enable
     *            自定义不同位置可能宽度不一致的Item视口的底部空白处 是否需要显示
     */
    public TransformItemView applyItemViewBottomSpace(boolean enable) {
        // Each apply method sets VISIBLE or GONE, ignores a view that was not found, and returns
        // this so calls can be chained.
        if (mItemViewBottomSpace != null) {
            mItemViewBottomSpace.setVisibility(enable ? VISIBLE : GONE);
        }
        return this;
    }

    /**
     * Item 视口的底部分隔线 是否需要显示
     * 
     * @param enable
     *            自定义不同位置可能宽度不一致的Item视口的底部分割线 是否需要显示
     */
    public TransformItemView applyItemViewBottomLine(boolean enable) {
        if (mItemViewBottomLine != null) {
            mItemViewBottomLine.setVisibility(enable ? VISIBLE : GONE);
        }
        return this;
    }

    /**
     * Item Header 的下部分隔线 是否需要显示
     * 
     * @param enable
     *            Item Header 的下部分隔线 是否需要显示
     */
    public TransformItemView applyItemHeaderViewLineBottom(boolean enable) {
        if (mItemHeaderViewLineBottom != null) {
            mItemHeaderViewLineBottom.setVisibility(enable ? VISIBLE : GONE);
        }
        return this;
    }

    /**
     * 更新 Item's Header 的下部分割线，由上部Header决定是否显示
     * 
     * @return this
     */
    public TransformItemView applyUpdateItemHeaderViewLineBottom() {
        // The header's bottom line follows the above-header's attachUndleLine result and stays
        // hidden when no above-header is set.
        boolean UlEnable = mItemViewAboveHeader != null ? mItemViewAboveHeader.attachUndleLine() : false;
        applyItemHeaderViewLineBottom(UlEnable);
        Logger.debug(this.getClass().getSimpleName(), "UnderHeaderBottomLine: " + UlEnable);
        return this;
    }

    public void setOnItemViewClickListener(TransformListener listener) {
        mOnItemClickListener = listener;
    }
}
