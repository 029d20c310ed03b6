/*
 * User variant of the header. It shows the author's avatar, name, level, master badge, gender
 * icon, post time, location with an optional distance, recommend reason, follow state and a room
 * animation. initView inflates the layout and wires click listeners that report to the
 * TransformListener held by the base class. setData stores the transform and binds its post unless
 * the view is GONE. On attach the avatar is reloaded unless the view is flagged as a binder item
 * or sits in a ListView, and on detach the room animation is stopped.
 */
package com.drarario.daily.ui.home;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.drarario.daily.api.model.Post;
import com.drarario.daily.api.model.Transform;
import com.drarario.daily.hello.HelloLottieAnimationHelper;
import com.drarario.daily.hello.HelloRoomInfoManager;
import com.drarario.daily.ui.cleanup.LocationHelper;
import com.drarario.daily.util.Logger;
import com.drarario.daily.util.StringUtils;
import com.drarario.daily.util.TimeFormatUtil;
import com.drarario.daily.view.RoundedBackgroundResolver;
import com.drarario.xiaozu.R;

public class TransformItemAboveHeaderUserView extends TransformItemAboveHeaderItemView {

    private static final String TAG = TransformItemAboveHeaderUserView.class.getSimpleName();

    private SimpleDraweeView avatarImageView;
    private TextView userNameTextView;
    private TextView userLevelTv;
    private TextView mCreateTime;
    private TextView mRecommendReasonTextView;
    private ImageView mUserSex;
    private TextView userMaster;
    /**
     * The last bound post, read by the follow click handler, by onAttachedToWindow and by userId.
     */
    private Post mPost;
    private TextView mCreateLocation;
    private TextView mLocationDistance;
    private View itemHeaderWithTopic;
    private TextView userFollowTv;
    private LottieAnimationView roomAnimation;
    /**
     * Chooses how the post time is formatted: relative when true, month-day when false.
     */
    private boolean isFromSource = true;

    public TransformItemAboveHeaderUserView(Context context) {
        super(context);
    }

    public TransformItemAboveHeaderUserView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TransformItemAboveHeaderUserView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Views flagged as binder items skip the avatar reload on attach.
        if (mItemViewBinder) {
            Logger.debug(TAG, "onAttachedToWindow.return ItemViewBinder: " + mItemViewBinder);
            return;
        }
        // Inside a ListView the avatar reload on attach is skipped, leaving the image from the
        // last bind.
        if (isItemViewInnerListView()) {
            return;
        }
        // If no post has been bound yet, mPost is null. The resulting exception is caught and only
        // logged.
        try {
            displayItemImage(mPost.authorAvatar, avatarImageView, 0, 0);
            Logger.debug(this.getClass().getSimpleName(), "onAttachedToWindow set image completed.");
        } catch (Exception e) {
            Logger.debug(this.getClass().getSimpleName(), "onAttachedToWindow exception occurred.");
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The animation is stopped on detach so it does not keep running off screen.
        HelloLottieAnimationHelper.stopInRoomLottieAnimation(roomAnimation);
    }

    @Override
    public void setData(Transform data) {
        super.setData(data);
        applyItemTransformTo(data);
    }

    @Override
    public void applyItemTransformTo(Transform transform) {
        if(getVisibility() == GONE){
            return;
        }

        Post post = null == transform ? null : transform.post;
        if (null != post) {
            mPost = post;
            applyItemTo(post);
        }
    }

    private void applyItemTo(Post post) {
        if (post == null)
            return;
        this.mPost = post;
        String authorName = "";
        // The name is shown only when it is non-blank and authorId is positive. Otherwise the
        // field is cleared to an empty string, for example for an author id of 0.
        if (!StringUtils.isBlank(post.authorName) && (post.authorId > 0)) {
            authorName = post.authorName;
        }
        userNameTextView.setText(authorName);
        // The level is inserted as a string into the s_user_level resource format.
        String level = String.format(getResources().getString(R.string.s_user_level), "" + mPost.authorLevel());
        userLevelTv.setText(level);

        // 判断作者是否为 master 等级
        boolean master = mPost.user != null && mPost.user.isMasterLevel();
        userMaster.setVisibility(isFromSource ? View.VISIBLE : View.GONE);
        // The master flag decides the badge's final visibility. When it is true, the badge
        // background is chosen by the master level.
        userMaster.setVisibility(master ? View.VISIBLE : View.GONE);
        if(master){
            userMaster.setBackgroundDrawable(getResources().getDrawable(RoundedBackgroundResolver.getBackgroundResId(mPost.user.masterLevel.level)));
        }

        mUserSex.setVisibility(VISIBLE);
        // Gender 1 shows the male icon and gender 0 the female icon. Any other value, or a missing
        // user, hides the icon.
        if (mPost.user != null && mPost.user.gender == 1) {
            mUserSex.setImageResource(R.drawable.sex_male_user_list_icon);
        } else if (mPost.user != null && mPost.user.gender == 0) {
            mUserSex.setImageResource(R.drawable.sex_female_user_list_icon);
        } else {
            mUserSex.setVisibility(GONE);
        }
        // When the date is blank, the time text is left as it was.
        if (!StringUtils.isBlank(post.date)) {
            mCreateTime.setText(isFromSource ? TimeFormatUtil.formatRelativeTime(post.date) : TimeFormatUtil.formatMonthDayTime(post.date));
        }
        // setTextOrHide's boolean result gates the distance step. For a nearby post, the text is
        // replaced with the location followed by two spaces and the formatted distance.
        if (LocationHelper.setTextOrHide(mCreateLocation, post.location)) {
            float distance = LocationHelper.distanceFromCurrent(post.longitude, post.latitude);
            boolean isNearby = LocationHelper.isNearby(distance);
            String distance_desc = LocationHelper.formatDistance(distance);
            if (isNearby) {
                String temp = post.location + "  " + distance_desc;
                LocationHelper.setTextOrHide(mCreateLocation, temp);
            }
        }
        mRecommendReasonTextView.setText(post.recommendReason);
        mRecommendReasonTextView.setVisibility(TextUtils.isEmpty(post.recommendReason) ? GONE : VISIBLE);
        // The follow state is updated only when withAttachUser() holds, so mPost.user is
        // dereferenced only on that path.
        if (mPost.withAttachUser()) {
            setFollowState(mPost.user.following());
        }
        displayItemImage(post.authorAvatar, avatarImageView, 0, 0);

        // The room animation runs only when the user's helloUid has room info; every other case
        // stops it, so a reused view does not keep a previous post's animation.
        if (mPost.user != null && HelloRoomInfoManager.getInstance().hasRoomInfo(mPost.user.helloUid)) {
            HelloLottieAnimationHelper.startInRoomLottieAnimation(roomAnimation);
        } else {
            HelloLottieAnimationHelper.stopInRoomLottieAnimation(roomAnimation);
        }
    }
    @Override
    protected View initView() {
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.view_item_transform_above_header_user, this);
        avatarImageView = (SimpleDraweeView) itemView.findViewById(com.yy.huanju.R.id.avatar);
        userNameTextView = (TextView) itemView.findViewById(R.id.user_name);
        userLevelTv = (TextView) itemView.findViewById(R.id.user_level);
        mCreateTime = (TextView) itemView.findViewById(R.id.createTime);
        mRecommendReasonTextView = (TextView) itemView.findViewById(R.id.recommend_reason);
        userMaster = (TextView) itemView.findViewById(R.id.user_master);
        mUserSex = (ImageView) itemView.findViewById(R.id.user_sex);
        itemHeaderWithTopic = itemView.findViewById(R.id.item_header_with_topic);
        userFollowTv = (TextView) itemView.findViewById(R.id.user_follow_tv);
        // The follow button reports the last bound post through onPostAction.
        userFollowTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mOnItemClickListener) {
                    mOnItemClickListener.onPostAction(v, mPost);
                }
            }
        });

        // The avatar and the name share one listener that reports the stored transform through
        // onTransformDismiss.
        OnClickListener onAvatarClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mOnItemClickListener) {
                    mOnItemClickListener.onTransformDismiss(v, getData());
                }
            }
        };
        avatarImageView.setOnClickListener(onAvatarClickListener);
        userNameTextView.setOnClickListener(onAvatarClickListener);

        roomAnimation = (LottieAnimationView) itemView.findViewById(R.id.item_friend_room_icon_animation);
        roomAnimation.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mOnItemClickListener) {
                    // Passes this header view itself rather than the clicked animation view.
                    mOnItemClickListener.onTransformCollapse(TransformItemAboveHeaderUserView.this, getData());
                }
            }
        });

        mCreateLocation = (TextView) itemView.findViewById(R.id.createLocation);
        mLocationDistance = (TextView) itemView.findViewById(R.id.location_distance);
        return itemView;
    }

    public void setShowFollow(boolean show) {
        // Toggles only visibility. The selected state is set separately through setFollowState.
        userFollowTv.setVisibility(show ? VISIBLE : GONE);
    }

    public void setFollowState(boolean selected) {
        userFollowTv.setSelected(selected);
    }

    public void setFromSource(boolean isFromSource) {
        // Takes effect on the next bind, because the time text is formatted only during
        // applyItemTo.
        this.isFromSource = isFromSource;
    }

    public long userId() {
        // Returns 0 when no post has been bound.
        return null != mPost ? mPost.authorId : 0;
    }

}
