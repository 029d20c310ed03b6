/*
 * Renders the sticky header row for a topic or group in a topic transform list: avatar,
 * HTML-capable name, a count line, a follow toggle and, for groups, a report button. setData hands
 * the TopicTransform to applyItemTransformTo, which stores the topic in mTopic. Both click
 * handlers and onAttachedToWindow read that field and do nothing, or fail quietly, until it is
 * set. The "SEARCH" UI type swaps the count line for a two-value label and keeps the follow button
 * shown regardless of setFollowVisible.
 */
package com.drarario.daily.ui.home;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.drarario.daily.UIHelper;
import com.drarario.daily.api.model.TopicTransform;
import com.drarario.daily.logic.interaction.InteractionManager;
import com.drarario.daily.logic.stats.PageStatHelper;
import com.drarario.daily.topic.TopicTransformItemView;
import com.drarario.daily.ui.ViewUtils;
import com.drarario.daily.util.Logger;
import com.drarario.xiaozu.R;

public class TopicTransformItemStickyItemView extends TopicTransformItemView {

    private SimpleDraweeView avatarImageView;
    private View itemHeaderWithTopic;
    private TextView userNameTextView;
    private TextView mCreateTime;
    private TextView mFeedHeaderFollow;
    private TextView mFeedHeaderGroup;

    private boolean isFollowVisible = false;
    private com.drarario.daily.api.model.Topic mTopic;
    protected String mSubsFrom;

    protected View initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.view_item_transform_topic_sticky_head_line, this, true);
        avatarImageView = (SimpleDraweeView) view.findViewById(com.yy.huanju.R.id.avatar);
        userNameTextView = (TextView) view.findViewById(R.id.user_name);
        mCreateTime = (TextView) view.findViewById(R.id.createTime);
        itemHeaderWithTopic = view.findViewById(R.id.item_header_with_topic);
        mFeedHeaderFollow = (TextView) view.findViewById(R.id.feed_header_follow_tv);
        mFeedHeaderFollow.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                if (mTopic == null) {
                    return;
                }
                // Only a follow, not an unfollow, is recorded against the subscribe source
                // mSubsFrom.
                if (!mTopic.following()) {
                    PageStatHelper.recordPage(mSubsFrom);
                }
                // The current following state is passed so the manager can tell which way to
                // toggle the topic.
                InteractionManager.getInstance().toggleFollowTopic(getContext(), mTopic.following(), mTopic.id, null);
            }
        });
        mFeedHeaderGroup = (TextView) view.findViewById(R.id.feed_header_group_tv);
        mFeedHeaderGroup.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                if (mTopic == null) {
                    return;
                }
                // The view's context is resolved to its activity because the report screen is
                // opened from an Activity.
                Activity activity = (Activity) ViewUtils.getActivity(view.getContext());
                UIHelper.openReport(activity, mTopic.id);
            }
        });
        return view;
    }

    /**
     * Every constructor inflates at once, so the child views exist before setData can be called.
     */
    public TopicTransformItemStickyItemView(Context context) {
        super(context);
        initView();
    }

    public TopicTransformItemStickyItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TopicTransformItemStickyItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Views that sit inside an inner list skip the image reload on attach.
        if (isItemViewInnerListView()) {
            return;
        }
        try {
            // Reloads the cover each time the view is attached. Before any data is bound, mTopic
            // is null, and the resulting exception is only logged.
            displayItemImage(mTopic.cover, avatarImageView, 0, 0);
            Logger.debug(getClass().getSimpleName(), "onAttachedToWindow set image completed.");
        } catch (Exception e) {
            Logger.debug(getClass().getSimpleName(), "onAttachedToWindow exception occurred.");
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void setData(TopicTransform data) {
        super.setData(data);
        applyItemTransformTo(data);
    }

    @Override
    public void applyItemTransformTo(TopicTransform itemTransform) {
        com.drarario.daily.api.model.Topic topic = null;
        if (itemTransform != null) {
            topic = itemTransform.topic;
        }
        if (topic != null) {
            mTopic = topic;
            String displayName = topic.name;
            // htmlName is used when non-empty, otherwise name; either string is parsed as HTML
            // before display.
            String userName = TextUtils.isEmpty(topic.htmlName) ? displayName : topic.htmlName;
            Spanned mSpannedText = Html.fromHtml(userName);
            userNameTextView.setText(mSpannedText);
            // How the count line is chosen: a group shows its count in the group string. A
            // non-group topic in search is overwritten below with the UGC or regular label built
            // from followCnt and count. Any other topic shows followCnt alone.
            String followedText = String.format(getResources().getString(R.string.s_topic_follow_cnt), "" + mTopic.followCnt);
            if (topic.isGroup()) {
                followedText = String.format(getContext().getString(R.string.s_special_topic_follow_cnt), "" + topic.count);
            }
            mCreateTime.setText(followedText);
            if (mUIType() && !topic.isGroup()) {
                if (mTopic.isUGC()) {
                    followedText = String.format(getResources().getString(R.string.s_search_team_count_label), "" + mTopic.followCnt, "" + mTopic.count);
                    mCreateTime.setText(followedText);
                } else {
                    followedText = String.format(getResources().getString(R.string.s_search_topic_fans_label), "" + mTopic.followCnt, "" + mTopic.count);
                    mCreateTime.setText(followedText);
                }
            }

            if (mTopic.isUGC()) {
                mFeedHeaderFollow.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_team_add_select));
            } else {
                mFeedHeaderFollow.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_subscribe_select));
            }
            // GONE only when setFollowVisible(true) was called and the UI type is not search; for
            // example, a non-group topic in search always shows the button.
            mFeedHeaderFollow.setVisibility(isFollowVisible && !mUIType() ? View.GONE : View.VISIBLE);
            if (topic.isGroup()) {
                // Groups keep the follow button's space but hide it, and show the report button
                // instead.
                mFeedHeaderFollow.setVisibility(View.INVISIBLE);
            }
            mFeedHeaderGroup.setVisibility(topic.isGroup() ? View.VISIBLE : View.GONE);
            mFeedHeaderFollow.setSelected(mTopic.following());
            displayItemImage(topic.cover, avatarImageView, 0, 0);
        }
    }

    @Override
    public int errorImage() {
        return com.yy.huanju.R.drawable.cover_default_140;
    }

    @Override
    public void setFollowVisible(boolean visible) {
        this.isFollowVisible = visible;
    }

    @Override
    public void setSubscribeFrom(String mFrom) {
        this.mSubsFrom = mFrom;
    }

    /**
     * True only for the exact, case-sensitive "SEARCH"; a null mUIType makes this throw.
     */
    private boolean mUIType() {
        return mUIType.equals("SEARCH");
    }
}
