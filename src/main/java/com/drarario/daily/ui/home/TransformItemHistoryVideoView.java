/*
 * Renders one history-list row for a video post. It repeats the article row's title, pinned
 * marker, 4:3 cover, like count and read-state handling, and adds a play count, a duration badge
 * and a play button. initView inflates the layout and caches the child views, and setData calls
 * applyItemTransformTo, which stores the post in mPost and wires the play button.
 * onAttachedToWindow reloads the cover from mPost unless the base class says to skip it. The play
 * button opens the post detail for whatever mPost holds at the moment it is clicked.
 */
package com.drarario.daily.ui.home;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.drarario.daily.UIHelper;
import com.drarario.daily.api.model.Post;
import com.drarario.daily.api.model.Topic;
import com.drarario.daily.api.model.Transform;
import com.drarario.daily.logic.transform.postmark.PostMarkCache;
import com.drarario.daily.ui.ViewUtils;
import com.drarario.daily.util.Logger;
import com.drarario.xiaozu.R;

public class TransformItemHistoryVideoView extends TransformItemView {
    private final static String TAG = TransformItemHistoryVideoView.class.getSimpleName();

    /**
     * Shared by binding, onAttachedToWindow and the play-button listener; it is null until a post
     * has been bound.
     */
    private Post     mPost;
    private String   postType = "article";

    private ImageView     mMarkStickTop;
    private TextView      titleTextView;
    private SimpleDraweeView   coverImageView;
    private ImageView          mVideoPlay;
    private TextView      mDurationTextView;
    private TextView           operateTagTextView;
    private TextView      mReadCountTextView;
    private View          mReadCountDividerCenter;
    private TextView      mLikeCountTextView;
    private TextView      createTimeTextView;
    private LinearLayout  mOperateItemBarBox;

    public TransformItemHistoryVideoView(Context context) {
        super(context);
    }

    public TransformItemHistoryVideoView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
    }

    public TransformItemHistoryVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The cover is not reloaded when the base class's binder flag is set, nor, just below, for
        // rows that sit inside an inner list view.
        if (mItemViewBinder) {
            Logger.debug(TAG, "onAttachedToWindow.return ItemViewBinder: " + mItemViewBinder);
            return ;
        }

        if (isItemViewInnerListView()) {
            // when this found, just return
            return ;
        }

        // Attaching before any post is bound leaves mPost null; the exception that results is
        // caught and only logged.
        try {
            displayItemImage(mPost.image4X3, coverImageView, 0, 0);
            Logger.debug(this.getClass().getSimpleName(), "onAttachedToWindow set image completed.");
        } catch (Exception e) {
            Logger.debug(this.getClass().getSimpleName(), "onAttachedToWindow exception occurred.");
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void destroyView() {
    }

    @Override
    protected View initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_item_transform_history_video, null, false);
        mMarkStickTop   = (ImageView) view.findViewById(R.id.post_mark_stick_top);
        titleTextView   = (TextView)  view.findViewById(R.id.post_list_title);
        operateTagTextView  = (TextView)  view.findViewById(R.id.operateTag);
        mReadCountDividerCenter = view.findViewById(R.id.tag_divider_center);
        mReadCountTextView = (TextView) view.findViewById(R.id.post_read_count);
        mLikeCountTextView = (TextView) view.findViewById(R.id.post_like_count);
        mDurationTextView  = (TextView) view.findViewById(R.id.duration);
        createTimeTextView = (TextView) view.findViewById(R.id.create_time);
        coverImageView     = (SimpleDraweeView)  view.findViewById(R.id.post_list_cover);
        mVideoPlay         = (ImageView)    view.findViewById(R.id.post_list_video_play);
        mOperateItemBarBox = (LinearLayout) view.findViewById(R.id.operateItemBarBox);

        // Creation time is hidden for every video row and is never shown again by this class.
        createTimeTextView.setVisibility(View.GONE);
        applyItemDivider(view.findViewById(R.id.item_view_divider), true);
        applyItemViewBottomSpace(false).applyItemViewBottomLine(true);
        return view;
    }

    @Override
    public void setData(Transform transform) {
        super.setData(transform);

        applyItemTransformTo(transform);
        applyItemViewBottomSpace(false).applyItemViewBottomLine(true);
    }

    /********************************************************************************
     *
     * @see com.drarario.daily.ui.home.TransformItemView#setBeenRead(boolean beenRead)
     */
    @Override
    public void setBeenRead(boolean beenRead) {
        titleTextView.setSelected(beenRead);
    }

    @Override
    public void applyItemTransformTo(Transform transform) {
        Post post = transform == null ? null : transform.post;
        // A null transform or post returns early, leaving mPost and all the previous post's views
        // in place.
        if (post == null) { return ; }

        mPost       = post;
        postType    = post.type;
        mMarkStickTop.setVisibility(post.isStickTop() ? View.VISIBLE : View.GONE);
        final String title = post.title;
        final String htmlTitle = post.htmlTitle;
        // A null or empty htmlTitle falls back to the plain title, and Html.fromHtml parses
        // whichever one is chosen.
        final String showTitle = TextUtils.isEmpty(htmlTitle) ? title : htmlTitle;

        titleTextView.setText(Html.fromHtml(showTitle));

        /** 阅读过后的ItemView状态设置 */
        setBeenRead(PostMarkCache.getInstance().isMarked(post.id));

        displayItemImage(mPost.image4X3, coverImageView, 0, 0);
        // Cover visibility follows image4X3: a null or empty value hides the cover view.
        coverImageView.setVisibility(TextUtils.isEmpty(post.image4X3) ? View.GONE : View.VISIBLE);
        // Clearing the tag and text on each bind keeps a recycled row from showing the previous
        // post's tag.
        operateTagTextView.setTag(null);
        operateTagTextView.setText("");

        final Post clickPost = post;
        operateTagTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Object tag = operateTagTextView.getTag();
                String key = clickPost.tagId + "#" + clickPost.tagName;
                if (tag != null && key.equalsIgnoreCase((String) tag)) {
                    Topic t = new Topic();
                    t.id = clickPost.tagId;
                    UIHelper.openTopicById(ViewUtils.getActivity(view.getContext()), t, null);
                }
            }
        });
        operateTagTextView.setOnClickListener(null);

        String str = getResources().getString(R.string.s_post_liked_count);
        mLikeCountTextView.setText(String.format(str, "" + post.likeCnt));
        // The count comes from readCnt but is formatted by getPlayCount, unlike the article row's
        // getReadCount.
        mReadCountTextView.setText(getPlayCount(post.readCnt));

        // The duration is shown only when metaExtra exists and its duration is non-empty;
        // otherwise the text is blanked and the view set to GONE. For example, a duration of ""
        // gives an empty, gone badge.
        boolean ds = durationUsable(post);
        mDurationTextView.setText(ds ? post.metaExtra.duration : "");
        mDurationTextView.setVisibility(ds ? View.VISIBLE : View.GONE);

        // A new listener replaces the old one on each bind. It reads mPost when clicked rather
        // than capturing the local post, so it follows whichever post was bound last.
        mVideoPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPost != null) {
                    String directUrl = "";
                    if (mPost != null && mPost.metaExtra != null) {
                        // directUrl is only taken from metaExtra when enableChange() returns true;
                        // otherwise the empty initial value is what gets passed to
                        // openWebViewPost.
                        if (mPost.metaExtra.enableChange()) {
                            directUrl = mPost.metaExtra.directUrl;
                        }
                    }

                    // The detail page title comes from one string resource and is the same for
                    // every post.
                    String title = mContext.getString(R.string.s_ui_title_post_detail);
                    UIHelper.openWebViewPost(getContext(), mPost, directUrl, title, true);
                }
            }
        });
    }

    /**
     * Returns true only when post and post.metaExtra are both non-null and duration is neither
     * null nor empty. A null post or a missing metaExtra returns false rather than throwing.
     */
    private boolean durationUsable(Post post) {
        boolean enable = false;
        boolean metaExtraEnable = false;
        metaExtraEnable = post != null && post.metaExtra != null;
        String durationStr = metaExtraEnable ? post.metaExtra.duration : null;
        if (metaExtraEnable) {
            enable = !TextUtils.isEmpty(durationStr);
        }
        // the duration is usable only when it is non-empty
        return enable;
    }

}
