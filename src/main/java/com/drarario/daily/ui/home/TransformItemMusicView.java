/*
 * Shows one post as a list item: title, stick-top mark, 4:3 cover, tag label, read count, relative
 * time, a like row, and a play button that appears only for music posts. initView inflates the
 * layout and caches its child views, so it has to run before applyItemTransformTo (reached through
 * setData) fills them from transform.post. The bound post is kept in mPost, where the click
 * handlers and the cover reload in onAttachedToWindow read it. destroyView drops the two listeners
 * that mPost feeds.
 */
package com.drarario.daily.ui.home;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarario.daily.UIHelper;
import com.drarario.daily.FSMain;
import com.drarario.daily.R;
import com.drarario.daily.api.model.Post;
import com.drarario.daily.api.model.Topic;
import com.drarario.daily.api.model.Transform;
import com.drarario.daily.logic.transform.postmark.PostMarkCache;
import com.drarario.daily.logic.interaction.InteractionManager;
import com.drarario.daily.util.Logger;
import com.drarario.daily.util.TimeFormatUtil;
import com.drarario.daily.util.StringUtils;
import com.drarario.daily.view.operateitem.OperateItemBar;

public class TransformItemMusicView extends TransformItemView {

    /**
     * Also passed as the type string to onPostSelectedWithType when the un-interest view is
     * clicked.
     */
    private static final String TAG = "PostItemArticleView";

    /**
     * Replaced by post.type on each bind and compared case-insensitively with "music" to decide
     * whether the play button shows.
     */
    private String postType = "article";

    /**
     * The last post bound. It stays null until applyItemTransformTo gets a non-null post, and
     * keeps the old post when a later bind has none.
     */
    private Post mPost;

    private TextView createTimeTextView;

    private ImageView mMarkStickTop;

    public TransformItemMusicView(Context context) {
        super(context);
    }

    public TransformItemMusicView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public TransformItemMusicView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Skips the cover reload when the superclass flag mItemViewBinder is set or the item sits
        // inside an inner list view.
        if (mItemViewBinder) {
            Logger.debug(TAG, "onAttachedToWindow.return ItemViewBinder: " + mItemViewBinder);
            return;
        }
        if (isItemViewInnerListView()) {
            return;
        }
        // Reloads the cover each time the view is attached. Before any bind mPost is null, and
        // that failure, like any other here, is caught and only logged.
        try {
            displayItemImage(mPost.image4X3, coverImageView, 0, 0);
            Logger.debug(getClass().getSimpleName(), "onAttachedToWindow set image completed.");
        } catch (Exception err) {
            Logger.debug(getClass().getSimpleName(), "onAttachedToWindow exception occurred.");
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void setData(Transform transform) {
        applyItemTransformTo(transform);
    }

    @Override
    public void applyItemTransformTo(Transform itemTransform) {
        // A null transform or post returns at once, so the view keeps showing whatever it was last
        // bound to.
        Post post = itemTransform == null ? null : itemTransform.post;
        if (null == post) {
            return;
        }
        mPost = post;
        postType = post.type;

        mMarkStickTop.setVisibility(post.isStickTop() ? View.VISIBLE : View.GONE);
        titleTextView.setText(post.title);

        // Read state comes from PostMarkCache by post id and is shown through setBeenRead.
        boolean beenRead = PostMarkCache.getInstance().isMarked(post.id);
        setBeenRead(beenRead);

        displayItemImage(post.image4X3, coverImageView, 0, 0);

        // TextUtils.isEmpty is true for null as well as "", so a post with no cover hides the
        // image view.
        coverImageView.setVisibility(TextUtils.isEmpty(post.image4X3) ? View.GONE : View.VISIBLE);

        // Cleared first so a reused view never keeps the tag key of a previous post.
        operateTagTextView.setTag(null);
        String tactics = post.tactics;
        String operateString = "";
        // The label needs a non-empty name and a positive id. For tagId 7 and tagName "jazz", the
        // text is "#jazz" and the view tag is "7#jazz".
        if (!StringUtils.isEmpty(post.tagName) && post.tagId > 0) {
            operateString = "#" + post.tagName;
            operateTagTextView.setTag(new String(post.tagId + "#" + post.tagName));
        }
        operateTagTextView.setText(operateString);
        final Post currentPost = post;
        operateTagTextView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The click opens the topic only when the stored view tag equals the key rebuilt
                // from the captured post. When no label was set the tag is null and the click does
                // nothing.
                Object obj = operateTagTextView.getTag();
                String key = new String(currentPost.tagId + "#" + currentPost.tagName);
                if (null != obj && key.equalsIgnoreCase((String) obj)) {
                    Topic topic = new Topic();
                    topic.id = currentPost.tagId;
                    UIHelper.openTopicById(getContext(), topic, null);
                }
            }
        });

        // Sub Operate Tag
        mReadCountDividerCenter.setVisibility(TextUtils.isEmpty(operateString) ? View.GONE : View.VISIBLE);
        mReadCountTextView.setText(getReadCount(post.readCnt));
        mCreateTime.setText(TimeFormatUtil.formatRelativeTime(post.date));

        // Operates
        mOperateItemBar.setAuthorAvatar(post.authorAvatar);
        mOperateItemBar.setLikeCount(post.likeCnt);
        mOperateItemBar.setLike(post.isLiked());

        boolean isArticle = "article".equalsIgnoreCase(postType);
        boolean isMusic = "music".equalsIgnoreCase(postType);
        // Only music posts show the play button, and for them it gets the ic_post_play image.
        mVideoPlay.setVisibility(isMusic ? View.VISIBLE : View.GONE);
        if (isMusic) {
            mVideoPlay.setImageResource(R.drawable.ic_post_play);
        }
        mVideoPlay.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != mPost) {
                    // Uses the direct URL from metaExtra when there is one and "" otherwise, then
                    // opens the post in a web view titled with s_ui_title_post_detail.
                    String videoUrl = mPost == null || mPost.metaExtra == null || !mPost.metaExtra.hasDirectUrl() ? "" : mPost.metaExtra.directUrl;
                    String title = mContext.getString(R.string.s_ui_title_post_detail);
                    UIHelper.openWebViewPost(getContext(), mPost, videoUrl, title, true);
                }
            }
        });
        // Visibility is reapplied on every bind, so a change to mUnInterestReportEnable shows up
        // on the next bind.
        mUnInterestView.setVisibility(mUnInterestReportEnable ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setBeenRead(boolean beenread) {
        // Read state is carried by the title's selected flag, so a selector on the title can style
        // it.
        titleTextView.setSelected(beenread);
    }

    private TextView titleTextView;

    private TextView operateTagTextView;

    private TextView mCreateTime;

    private View mReadCountDividerCenter;

    private TextView mReadCountTextView;

    /**
     * Fresco view that displayItemImage loads the 4:3 cover into.
     */
    private com.facebook.drawee.view.SimpleDraweeView coverImageView;

    private ImageView mVideoPlay;

    private LinearLayout mOperateItemBarBox;

    private OperateItemBar mOperateItemBar;

    private View mUnInterestView;

    @Override
    protected View initView() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Inflated with no parent, so the layout's root layout params are not applied here, and
        // the view is returned to the caller to place.
        View convertView = inflater.inflate(R.layout.view_item_transform_music, null, false);

        mMarkStickTop = (ImageView) convertView.findViewById(R.id.post_mark_stick_top);

        titleTextView = (TextView) convertView.findViewById(R.id.post_list_title);
        operateTagTextView = (TextView) convertView.findViewById(R.id.operateTag);
        mCreateTime = (TextView) convertView.findViewById(R.id.createTime);
        mReadCountDividerCenter = convertView.findViewById(R.id.tag_divider_center);
        mReadCountTextView = (TextView) convertView.findViewById(R.id.post_read_count);
        createTimeTextView = (TextView) convertView.findViewById(R.id.create_time);
        coverImageView = (com.facebook.drawee.view.SimpleDraweeView) convertView.findViewById(R.id.post_list_cover);
        mVideoPlay = (ImageView) convertView.findViewById(R.id.post_list_video_play);

        mOperateItemBarBox = (LinearLayout) convertView.findViewById(R.id.operateItemBarBox);
        mOperateItemBar = new OperateItemBar(mContext);
        // The like bar is built in code with icon size 2 and all actions disabled, then added into
        // its container from the layout.
        mOperateItemBar.iconsize(2).enableAll(false);
        mOperateItemBarBox.addView(mOperateItemBar);

        mUnInterestView = convertView.findViewById(R.id.post_list_item_no_interest);
        // Visibility is set here at creation and again on each bind.
        mUnInterestView.setVisibility(mUnInterestReportEnable ? View.VISIBLE : View.GONE);
        mUnInterestView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != mOnItemClickListener) {
                    // Reports the un-interest tap with the item view, the tapped view and the
                    // current post, which may still be null before a bind.
                    mOnItemClickListener.onPostSelectedWithType(getItemView(), v, mPost, TAG);
                }
            }
        });

        return convertView;
    }

    private void doLikeClick() {
        Logger.debug(TAG, "doLikeClick");

        // Does nothing when no post is bound. Otherwise InteractionManager gets the FSMain
        // instance, this view and the post.
        if (mPost != null) {
            InteractionManager.getInstance().clickPostLike(FSMain.getInstance(), this, mPost);
        }
    }

    @Override
    protected void destroyView() {
        // Drops the click listeners set in initView, so a destroyed item no longer calls back.
        if (mUnInterestView != null) {
            mUnInterestView.setOnClickListener(null);
        }
        if (mVideoPlay != null) {
            mVideoPlay.setOnClickListener(null);
        }
    }
}
