/*
 * Builds the header of a topic page and fills it from a Topic. The header shows a cover image,
 * name, description, follower count, follow button, push-reminder switch and team label. Each
 * constructor calls initView first, so every child field is bound before setData is called.
 * setData fills the views, starts an async cover load that setImage blurs and crops into the
 * background view, and adds a one-shot layout listener that reports the description height. One
 * TopicOperatorListener receives follow clicks, height changes and the blur-ready signal; each
 * call checks it for null.
 */
package com.drarario.daily.topic;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.drarario.daily.UIHelper;
import com.drarario.daily.api.model.Topic;
import com.drarario.daily.logic.image.ImageDisplayer2;
import com.drarario.daily.logic.interaction.InteractionManager;
import com.drarario.daily.ui.push.TransformItemLocalTopicPushRemindView;
import com.drarario.daily.util.ImageUtils;
import com.drarario.daily.util.Logger;
import com.drarario.daily.util.StringUtils;
import com.drarario.daily.util.blur.BitmapBlurUtils;
import com.drarario.daily.util.display.DisplayUtils;
import com.drarario.widget.ZoomView;
import com.drarario.widget.AutoVerticalTextView;
import com.drarario.xiaozu.R;

public class TopicNewHeaderView extends RelativeLayout {
    private static final String TAG = "TopicNewHeaderView";
    /**
     * Extra pixels added to the reported description height whenever the description is non-blank,
     * so listeners get text height plus this margin.
     */
    private int margin = getResources().getDimensionPixelOffset(R.dimen.margin_30px);
    /**
     * Stays -1 until a height is measured; the layout callback and onMeasure overwrite it, and
     * onMeasure notifies only when a positive height differs from this stored value.
     */
    private int mTopicDescHeight = -1;
    private Topic mTopic;
    /**
     * Display options shared by every cover load; the instance initializer runs before any
     * constructor body, so they are ready when initView and setData run.
     */
    private ImageDisplayer2.DisplayOptions mDisplayConfig;
    {
        mDisplayConfig = ImageDisplayer2.newOptions();
        mDisplayConfig.source = TAG;
        mDisplayConfig.placeholderRes = com.yy.huanjulib.R.drawable.transparent;
    }
    private Context mContext;

    public TopicNewHeaderView(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public TopicNewHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    public TopicNewHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    /**
     * A null topic leaves the header untouched. The animate flag only decides whether the follower
     * counter and push view animate; all texts are set either way.
     */
    public void setData(final Topic topic, boolean animate) {
        if (null != topic) {
            mTopic = topic;
            if (!TextUtils.isEmpty(topic.desc)) {
                topicDesc.setText(topic.desc);
                topicDesc.setVisibility(View.VISIBLE);
            } else {
                topicDesc.setVisibility(View.GONE);
            }
            titleTextView.setText(TextUtils.isEmpty(topic.name) ? "" : topic.name);
            if (animate) {
                // Before the count is set, following topics call next() and other topics call on()
                // on the vertical text view; setText and setCurrentText then both get the same
                // count.
                if (topic.following()) {
                    followCntTextView.next();
                } else {
                    followCntTextView.on();
                }
            }
            followCntTextView.setText(String.valueOf(topic.followCnt));
            followCntTextView.setCurrentText(String.valueOf(topic.followCnt));

            followTextView.setSelected(topic.following());

            // Prefers bigCover and falls back to cover. The URL is stored as the view tag, so
            // repeating setData with the same URL skips a reload.
            String coverUrl = !TextUtils.isEmpty(topic.bigCover) ? topic.bigCover : topic.cover;
            if (!TextUtils.isEmpty(coverUrl) && !coverUrl.equals(coverImageView.getTag())) {
                mDisplayConfig.view = coverImageView;
                ImageDisplayer2.display(mDisplayConfig.setUrl(coverUrl));
                coverImageView.setTag(coverUrl);
            }
            // A listener is added on each setData call and removes itself on its first callback. A
            // blank description reports 0; otherwise it reports measured height plus margin, e.g.
            // 96 px of text with a 30 px margin gives 126.
            topicDesc.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    topicDesc.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                    mTopicDescHeight = topicDesc.getMeasuredHeight();
                    Logger.debug(TAG, "height:" + mTopicDescHeight);
                    if (mOnTopicOperatorListener != null) {
                        if (!StringUtils.isBlank(topic.desc)) {
                            mOnTopicOperatorListener.onDescHeightChanged(mTopicDescHeight + margin);
                        } else {
                            mOnTopicOperatorListener.onDescHeightChanged(0);
                        }

                    }
                }
            });
            // The blurred background always comes from topic.cover, not bigCover; the bitmap
            // arrives asynchronously and is handed to setImage.
            if (!TextUtils.isEmpty(topic.cover)) {
                ImageUtils.loadOriginalImageAsync(Uri.parse(topic.cover), new ImageUtils.OnBitmapLoadedListener() {
                    @Override
                    public void onBitmapLoaded(final Bitmap bitmap) {
                        setImage(bitmap);
                    }
                });
            }
            // The team label is visible only when the topic has a xiaozu with a non-empty name.
            if (null != mTopic.xiaozu) {
                teamType.setVisibility(!TextUtils.isEmpty(mTopic.xiaozu.name) ? View.VISIBLE : View.GONE);
                teamType.setText(!TextUtils.isEmpty(mTopic.xiaozu.name) ? mTopic.xiaozu.name : "");
            }else{
                teamType.setVisibility(GONE);
            }

            // The push view gets the follow state first, animated like the counter, then the push
            // state.
            pushRemindView.setFollowState(mTopic.following(), animate);
            pushRemindView.setPushState(mTopic.push());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Logger.debug(TAG, "onMeasure");
        // Only a visible description is re-checked here, so a GONE description is never reported
        // from measuring.
        if (topicDesc.getVisibility() == VISIBLE) {
            // On Xiaomi devices the description height is also reported from measurement.
            if (Build.MANUFACTURER.toLowerCase().contains("xiaomi")) {
                int tmpHeight = topicDesc.getMeasuredHeight();
                // A new positive height that differs triggers a callback, e.g. stored 0 and
                // measured 96 reports 96 + margin; measuring 96 again does nothing, which avoids a
                // callback on every measure pass.
                if (tmpHeight > 0 && tmpHeight != mTopicDescHeight) {
                    mTopicDescHeight = tmpHeight;
                    Logger.debug(TAG, "height:" + mTopicDescHeight);
                    if (mOnTopicOperatorListener != null) {
                        mOnTopicOperatorListener.onDescHeightChanged(mTopicDescHeight + margin);
                    }
                }
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        Logger.debug(TAG, "onLayout");
    }

    /**
     * Blurs the cover and shows its middle half in the background image view, then tells the
     * listener. Blur uses radius-like arguments 5 and 1; the crop starts at height/4 and spans
     * height/2, e.g. a 400 px bitmap keeps rows 100 to 299.
     */
    private void setImage(Bitmap src) {
        try {
            Bitmap tmpSrc = src;
            // A missing or recycled source is replaced by the default avatar resource bitmap.
            if (null == src || src.isRecycled()) {
                Drawable drawable = getResources().getDrawable(R.drawable.avatar_default_zoom_170);
                BitmapDrawable bd = (BitmapDrawable) drawable;
                tmpSrc = bd.getBitmap();
            }
            Bitmap blur = BitmapBlurUtils.blur(tmpSrc, 5, 1);
            Bitmap destBmp = null;
            if (null != blur && !blur.isRecycled()) {
                destBmp = Bitmap.createBitmap(blur, 0, blur.getHeight() / 4,
                        blur.getWidth(), blur.getHeight() / 2);
            } else if (null != tmpSrc && !tmpSrc.isRecycled()) {
                destBmp = Bitmap.createBitmap(tmpSrc, 0, tmpSrc.getHeight() / 4,
                        tmpSrc.getWidth(), tmpSrc.getHeight() / 2);
            }
            if (null != mUserAvatarBlur && null != destBmp && !destBmp.isRecycled()) {
                mUserAvatarBlur.setImageBitmap(destBmp);
                if (mOnTopicOperatorListener != null) {
                    mOnTopicOperatorListener.onImageBlurred();
                }
            }
            // Only the bitmap passed in is recycled; the resource bitmap substituted above belongs
            // to its drawable and is left alone.
            if (tmpSrc == src && null != tmpSrc && !tmpSrc.isRecycled()) {
                tmpSrc.recycle();
            }
            if (null != blur && !blur.isRecycled()) {
                blur.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the background view has no drawable. Otherwise it converts that drawable
     * to a bitmap and crops from half height for a quarter of the height, e.g. 200 px yields rows
     * 100 to 149. It falls back to a gray color resource when conversion gives no bitmap. An
     * exception leaves whatever was built so far, possibly null.
     */
    public Drawable getDrawable() {
        Drawable drawable = null;
        try {
            if (null != mUserAvatarBlur && null != mUserAvatarBlur.getDrawable()) {
                Drawable bd = mUserAvatarBlur.getDrawable();
                if (null != bd) {
                    Bitmap tmpBmp = ImageUtils.drawableToBitmap(bd);
                    if (null != tmpBmp) {
                        Bitmap destBmp = Bitmap.createBitmap(tmpBmp, 0, tmpBmp.getHeight() / 2,
                                tmpBmp.getWidth(), tmpBmp.getHeight() / 4);
                        BitmapDrawable newBd = new BitmapDrawable(destBmp);
                        drawable = newBd;
                    }
                    if (null == drawable) {
                        drawable = mContext.getResources()
                                .getDrawable(com.yy.huanju.R.color.color_gray_no_2_all_background);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return drawable;
    }

    protected void initView() {
        // Inflates with attachToRoot true, so the layout's views become children of this header.
        final View view = LayoutInflater.from(mContext).inflate(R.layout.view_topic_new_header, this, true);

        LinearLayout topHeaderView = (LinearLayout) view.findViewById(R.id.top_header_view);
        topicPicView = (ZoomView) topHeaderView.findViewById(R.id.topic_pic_view);
        LinearLayout.LayoutParams picViewLayoutParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // The top margin is push-remind bar height plus status bar height, keeping the centered
        // picture below both.
        picViewLayoutParams.setMargins(0,
                mContext.getResources().getDimensionPixelSize(R.dimen.user_topic_header_push_remind_height) + DisplayUtils.getStatusBarHeight(mContext),
                0,
                0);
        picViewLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        topicPicView.setLayoutParams(picViewLayoutParams);
        coverImageView = (SimpleDraweeView) topHeaderView.findViewById(R.id.topic_pic);

        topicDesc = (TextView) topHeaderView.findViewById(R.id.topic_desc);
        titleTextView = (TextView) topHeaderView.findViewById(R.id.topic_name);

        followCntTextView = (AutoVerticalTextView) view.findViewById(R.id.topic_follow_cnt_auto_vertical);

        followTextView = (TextView) topHeaderView.findViewById(R.id.topic_follow);
        // Only the topic id is forwarded; the button's selected state changes only when setData is
        // called again.
        followTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnTopicOperatorListener != null) {
                    if (null != mTopic) {
                        mOnTopicOperatorListener.onFollowClicked(mTopic.id);
                    }
                }
            }
        });

        mUserAvatarBlur = (ImageView) view.findViewById(R.id.user_avatar_blur);

        pushRemindView = (TransformItemLocalTopicPushRemindView) topHeaderView.findViewById(R.id.push_remind_view);
        // Asks the manager to change push for the current topic, passing the negated flag. The
        // push view is set to pushEnable only after a successful response; on error nothing here
        // changes.
        pushRemindView.setOnPushRemindListener(new TransformItemLocalTopicPushRemindView.OnPushRemindListener() {
            @Override
            public void onPushRemindChanged(final boolean pushEnable) {
                if (mTopic == null) {
                    return;
                }
                InteractionManager.getInstance().toggleFollowPush(getContext(), !pushEnable,
                        mTopic.id, new com.drarario.daily.api.request.ApiListener() {
                            @Override
                            public void onResponse(Object response) {
                                refreshPushState();
                            }

                            @Override
                            public void onErrorResponse(VolleyError error) {
                            }

                            private void refreshPushState() {
                                pushRemindView.setPushState(pushEnable);
                            }
                        });
            }
        });
        teamType = (TextView) view.findViewById(R.id.team_type);
        // The click casts the context to Activity, so this view must be created with an Activity
        // context.
        teamType.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(null != mTopic && null != mTopic.xiaozu){
                    UIHelper.openTeamDetail((Activity) getContext(),mTopic.xiaozu.id,null);
                }
            }
        });

    }

    /**
     * Holds one listener; setting a new one replaces the old, and null turns all callbacks off.
     */
    private TopicOperatorListener mOnTopicOperatorListener;

    public void setOnTopicOperatorListener(TopicOperatorListener onTopicOperatorListener) {
        this.mOnTopicOperatorListener = onTopicOperatorListener;
    }

    /**
     * Callbacks from the header: the follow click carries the topic id, height changes carry
     * pixels including the margin (or 0), and onImageBlurred fires after the background bitmap is
     * set.
     */
    public interface TopicOperatorListener {
        void onFollowClicked(final long id);

        void onDescHeightChanged(final int height);

        void onImageBlurred();
    }

    private SimpleDraweeView coverImageView;
    private TextView followTextView;
    private TextView teamType;
    private AutoVerticalTextView followCntTextView;
    private ImageView mUserAvatarBlur;

    /**
     * Public so the hosting screen can read these views directly.
     */
    public TextView titleTextView;
    public TextView topicDesc;

    public ZoomView topicPicView;

    private TransformItemLocalTopicPushRemindView pushRemindView;
}
