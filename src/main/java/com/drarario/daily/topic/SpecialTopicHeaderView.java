/*
 * Shows a special topic's header, with its name, description, follower count and cover image, over
 * a white panel whose height is fitted to the text. setData fills the views and then waits for the
 * next global layout, because the description's measured height is only known after layout. It
 * then resizes the panel through setHeight and tells an optional OnDescHeightListener. Every
 * constructor calls initView, so the child views exist before setData can run, and one image
 * options object is reused for every cover load.
 */
package com.drarario.daily.topic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.drarario.daily.api.model.Topic;
import com.drarario.daily.logic.image.ImageDisplayer2;
import com.drarario.daily.util.ScreenUtil;
import com.drarario.widget.ZoomView;
import com.drarario.xiaozu.R;

/**
 * 特别话题顶部view
 */
public class SpecialTopicHeaderView extends RelativeLayout {
    @SuppressWarnings("unused")
	private static final String TAG = SpecialTopicHeaderView.class.getSimpleName();
    public ZoomView           topicPicView;           // 整体区块
    public TextView           titleTextView;        // 话题标题
    private SimpleDraweeView coverImageView;         // 封面图片
    private TextView          specialTopicDesc;       // 话题描述
    private RelativeLayout    bottomWhiteBg;          // 白色背景
    private TextView          followCntTextView;      // 关注人数
    private Topic             mTopic;                 // 话题
    /** 重置白色背景的高度  */
    private int margin = getResources().getDimensionPixelOffset(R.dimen.height_40px);;
    
    private Context mContext;

    /** 话题描述的高度 */
    private int mTopicDescHeight = 0;
    
    private OnDescHeightListener onSpecialTopicDescHeightListener;

    private ImageDisplayer2.DisplayOptions mDisplayConfig;

    {
        ImageDisplayer2.DisplayOptions options = ImageDisplayer2.newOptions();
        options.source = SpecialTopicHeaderView.class.getSimpleName();
        options.placeholderRes = R.drawable.cover_default_170;
        options.errorRes = R.drawable.cover_default_170;
        mDisplayConfig = options;
    }

    public SpecialTopicHeaderView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public SpecialTopicHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public SpecialTopicHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initView();
    }
    
    /**
     * 设置话题内容
     * @param topic 话题
     */
    public void setData(final Topic topic) {
        // A null topic is ignored, leaving whatever the previous call displayed.
        if (topic == null) {
            return;
        }
        
        mTopic = topic;
        
        titleTextView.setText(mTopic.name);
        
        // 设置话题描述
        specialTopicDesc.setText(mTopic.desc);
        
        // 关注人数
        String followCountTextStr = String.format(getResources().getString(R.string.s_special_topic_follow_cnt), mTopic.count + "");
        followCntTextView.setText(followCountTextStr);
        
        //设置封面
        mDisplayConfig.view = coverImageView;
        // Prefers the large cover and falls back to the normal cover only when bigCover is null.
        ImageDisplayer2.display(mDisplayConfig.setUrl(topic.bigCover != null ? topic.bigCover : topic.cover));
        
        // A new one-shot listener is added on every setData call; reading the height directly here
        // could give zero because the new text has not been laid out yet.
        specialTopicDesc.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                // Removed on its first call, so the panel is resized once per setData and not on
                // every later layout pass.
                specialTopicDesc.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                mTopicDescHeight = specialTopicDesc.getMeasuredHeight();
                // The height is stored before setHeight runs because setHeight reads
                // mTopicDescHeight; the listener is told last so it sees the resized panel.
                setHeight();
                if (onSpecialTopicDescHeightListener != null) {
                    onSpecialTopicDescHeightListener.onDescHeightChanged();
                }
            }
        });
    }
    
    protected void initView() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // With attachToRoot true the layout's views become children of this view and the returned
        // root is this view, so findViewById on this and on rootView reach the same children.
        View rootView = inflater.inflate(R.layout.view_special_topic_header, this, true);
        
        // 话题区块
        topicPicView = (ZoomView)findViewById(R.id.topic_pic_view);
        
        // 图片
        coverImageView = (SimpleDraweeView)rootView.findViewById(R.id.special_topic_pic);
        
        // 话题标题
        titleTextView = (TextView)rootView.findViewById(R.id.special_topic_name);
        
        // 关注人数
        followCntTextView = (TextView)rootView.findViewById(R.id.topic_follow_cnt);

        // 话题描述
        specialTopicDesc = (TextView)rootView.findViewById(R.id.special_topic_desc);

        // 白色背景(wrap包含关注，描述)
        bottomWhiteBg = (RelativeLayout)rootView.findViewById(R.id.bottom_white_bg);
    }
    
    /**
     * 设置背景白色区域高度函数
     */
    private void setHeight() {
        // Panel height is description plus title plus four margins; for example a 120 px
        // description, a 60 px title and a 40 px margin give 120 + 60 + 160 = 340 px.
        int totalHeight = mTopicDescHeight + 
                ScreenUtil.getViewHeight(titleTextView) 
                + margin * 4;
        // 重置高度和宽度值
        ViewGroup.LayoutParams params = bottomWhiteBg.getLayoutParams();
        params.height = totalHeight;
        params.width = ScreenUtil.getScreenWidth();
        bottomWhiteBg.setLayoutParams(params);
    }
    
    public void setOnSpecialTopicDescHeightListener(OnDescHeightListener onSpecialTopicDescHeightListener) {
        this.onSpecialTopicDescHeightListener = onSpecialTopicDescHeightListener;
    }
    
    /**
     * Callback fired after the white panel has been resized to the measured description height.
     */
    public interface OnDescHeightListener {
        /**
         * desc高度改变
         */
        void onDescHeightChanged();
    }

}
