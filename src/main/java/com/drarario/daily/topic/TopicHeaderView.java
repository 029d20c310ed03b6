/*
 * Topic header that shows the cover, name, optional description, follower count and follow button,
 * and sizes a white background panel to fit the text. initView inflates the layout and finds the
 * views, which setData then fills. setData loads the cover only when its URL has changed. It then
 * measures the description once after layout and again after one second, resizes the panel through
 * setHeight, and reports the height to OnTopicDescHeightListener. A tap on follow sends the
 * current topic id to OnTopicOperatorListener.
 */
package com.drarario.daily.topic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.drarario.daily.api.model.Topic;
import com.drarario.daily.logic.image.ImageDisplayer2;
import com.drarario.daily.util.ScreenUtil;
import com.drarario.daily.util.StringUtils;
import com.drarario.widget.ZoomView;
import com.drarario.widget.AutoVerticalTextView;
import com.drarario.xiaozu.R;

public class TopicHeaderView extends RelativeLayout {
    private static final String TAG = "TopicHeaderView";
    public ZoomView topicPicView;
    public TextView titleTextView;
    public TextView topicDesc;
    private TextView followTextView;
    private TextView createTimeTextView;
    private AutoVerticalTextView followCntTextView;
    private SimpleDraweeView coverImageView;
    private LinearLayout mOperateItemBarBox;
    private RelativeLayout bottomWhiteBg;
    /**
     * Field initializers run after the super constructor, so getResources works here. This value
     * is the spacing unit in setHeight and is added to the reported height.
     */
    private int margin = getResources().getDimensionPixelOffset(R.dimen.height_40px);
    /**
     * Last measured height of topicDesc; it is 0 until the first measurement after setData.
     */
    private int mTopicDescHeight = 0;
    private View itemViewDivider;

    private ImageDisplayer2.DisplayOptions mDisplayConfig;

    private OnTopicOperatorListener mOnTopicOperatorListener;
    private OnTopicDescHeightListener onTopicDescHeightListener;
    private Topic mTopic;

    public TopicHeaderView(Context context) {
        super(context);
        ImageDisplayer2.DisplayOptions config = ImageDisplayer2.newOptions();
        config.source = TAG;
        config.placeholderRes = R.drawable.cover_default_170;
        config.errorRes = R.drawable.cover_default_170;
        mDisplayConfig = config;
        initView();
    }

    public TopicHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ImageDisplayer2.DisplayOptions config = ImageDisplayer2.newOptions();
        config.source = TAG;
        config.placeholderRes = R.drawable.cover_default_170;
        config.errorRes = R.drawable.cover_default_170;
        mDisplayConfig = config;
        initView();
    }

    public TopicHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ImageDisplayer2.DisplayOptions config = ImageDisplayer2.newOptions();
        config.source = TAG;
        config.placeholderRes = R.drawable.cover_default_170;
        config.errorRes = R.drawable.cover_default_170;
        mDisplayConfig = config;
        initView();
    }

    /**
     * A null topic changes nothing. When isFollow is true, the count view gets next or on before
     * the new count is set, depending on whether the topic is followed.
     */
    public void setData(final Topic topic, boolean isFollow) {
        if (topic != null) {
            mTopic = topic;
            if (!StringUtils.isBlank(topic.desc)) {
                topicDesc.setText(topic.desc);
                topicDesc.setVisibility(VISIBLE);
            } else {
                topicDesc.setVisibility(GONE);
            }
            titleTextView.setText(topic.name);
            if (isFollow){
                if (topic.following()) {
                    followCntTextView.next();
                } else {
                    followCntTextView.on();
                }
            }
            followCntTextView.setText(String.valueOf(topic.followCnt));
            // Both the text and the current text get the same count, so the two agree.
            followCntTextView.setCurrentText(String.valueOf(topic.followCnt));
            followTextView.setSelected(topic.following());

            // The tag holds the last URL shown, so the same non-null bigCover on a second call
            // skips the reload. A null bigCover reloads the plain cover every time.
            if (topic.bigCover == null || !topic.bigCover.equals(coverImageView.getTag())) {
                mDisplayConfig.view = coverImageView;
                ImageDisplayer2.display(mDisplayConfig.setUrl(topic.bigCover != null ? topic.bigCover : topic.cover));
                coverImageView.setTag(topic.bigCover != null ? topic.bigCover : topic.cover);
            }

            // Each setData call adds a new one-shot listener that runs on the next layout pass.
            topicDesc.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // It is removed before setHeight because setHeight changes layout params,
                    // which starts another layout pass that would call this again.
                    topicDesc.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    mTopicDescHeight = topicDesc.getMeasuredHeight();
                    setHeight();
                    if (onTopicDescHeightListener != null) {
                        if (!StringUtils.isBlank(topic.desc)) {
                            // The reported height is the description height plus one margin, or 0
                            // when there is no description.
                            onTopicDescHeightListener.onHeightChanged(mTopicDescHeight + margin);
                        } else {
                            onTopicDescHeightListener.onHeightChanged(0);
                        }
                    }
                }
            });
            // The same measurement runs again 1000 ms later, so a description height that changes
            // after the first layout pass still reaches the panel and the listener.
            topicDesc.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mTopicDescHeight = topicDesc.getMeasuredHeight();
                                setHeight();
                                if (onTopicDescHeightListener != null) {
                                    if (!StringUtils.isBlank(topic.desc)) {
                                        onTopicDescHeightListener.onHeightChanged(mTopicDescHeight + margin);
                                    } else {
                                        onTopicDescHeightListener.onHeightChanged(0);
                                    }
                                }
                            }
                        }, 1000L);
        }
    }


    protected void initView() {
        // 初始化主view
        View mainView = LayoutInflater.from(getContext()).inflate(R.layout.view_topic_header, this, true);
        // Inflating with attachToRoot true returns this view, so searching from this or from
        // mainView looks in the same tree.
        topicPicView = (ZoomView) findViewById(R.id.topic_pic_view);
        coverImageView = (SimpleDraweeView) mainView.findViewById(R.id.topic_pic);
        topicDesc = (TextView) mainView.findViewById(R.id.topic_desc);
        itemViewDivider = (View) mainView.findViewById(R.id.item_view_divider);
        titleTextView = (TextView) mainView.findViewById(R.id.topic_name);

        followCntTextView = (AutoVerticalTextView) mainView.findViewById(R.id.topic_follow_cnt_auto_vertical);
        followTextView = (TextView) mainView.findViewById(R.id.topic_follow);
        followTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before setData has set mTopic, taps on follow do nothing.
                if (mOnTopicOperatorListener != null && mTopic != null) {
                    mOnTopicOperatorListener.onTopicFollow(mTopic.id);
                }
            }
        });
        bottomWhiteBg = (RelativeLayout) mainView.findViewById(R.id.bottom_white_bg);
    }

    private void setHeight() {
        // topic_name + topic_follow + 间距 (+ topic_desc)
        int height;
        // This reads mTopic, so it is only safe after setData. For example, title 50, follow 40,
        // margin 20 and description 60 give 50+40+80+60=230; with no description the result is
        // 50+40+60=150.
        if (!StringUtils.isBlank(mTopic.desc)) {
            height = ScreenUtil.getViewHeight(titleTextView) + ScreenUtil.getViewHeight(followTextView) + margin * 4 + mTopicDescHeight;
        } else {
            height = ScreenUtil.getViewHeight(titleTextView) + ScreenUtil.getViewHeight(followTextView) + margin * 3;
        }
        ViewGroup.LayoutParams mParams = bottomWhiteBg.getLayoutParams();
        mParams.height = height;
        // The panel width is always the full screen width, whatever the layout file says.
        mParams.width = ScreenUtil.getScreenWidth();
        bottomWhiteBg.setLayoutParams(mParams);
    }

    public void setOnTopicOperatorListener(OnTopicOperatorListener mOnTopicOperatorListener) {
        this.mOnTopicOperatorListener = mOnTopicOperatorListener;
    }

    public void setOnTopicDescHeightListener(OnTopicDescHeightListener onTopicDescHeightListener) {
        this.onTopicDescHeightListener = onTopicDescHeightListener;
    }

    public interface OnTopicDescHeightListener {
        /**
         * Receives the description height plus margin, or 0 when the topic has no description.
         */
        public void onHeightChanged(int height);
    }

    public interface OnTopicOperatorListener {

        /**
         * Receives the id of the topic shown when follow was tapped.
         */
        public void onTopicFollow(long mTopicId);

    }
}
