/*
 * Renders one row of a following list from a User model and reports taps to an
 * OnUserOperatorListener set by the caller. Constructors call initView, which inflates the row,
 * caches the child views and attaches click handlers. setData then fills the views, and every
 * handler ignores taps until setData has stored a user. One DisplayOptions object, prepared in the
 * instance initializer, is reused for every avatar load. The in-room animation is started or
 * stopped per user in setData and is stopped again when the row is detached.
 */
package com.drarario.daily.user.follow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.drarario.daily.api.model.User;
import com.drarario.daily.hello.HelloLottieAnimationHelper;
import com.drarario.daily.hello.HelloRoomInfoManager;
import com.drarario.daily.logic.image.ImageDisplayer2;
import com.yy.huanjulib.R;

public class FollowUserItemView extends RelativeLayout {

    /**
     * Set by setData and read by the click handlers when a tap happens, so callbacks carry the
     * user currently shown.
     */
    private User             mUser;

    private SimpleDraweeView avatarImageView;
    private TextView         userNameTextView;
    private TextView         fansTextView;
    private TextView         joinTimeTextView;
    private TextView         followTextView;
    private ImageView mUserSex;
    private LottieAnimationView roomAnimation;

    private OnUserOperatorListener mOnUserOperatorListener;

    /**
     * Shared avatar options: transparent while loading and the default avatar on error. The
     * initializer runs before the constructor calls initView.
     */
    private ImageDisplayer2.DisplayOptions mDisplayConfig;

    {
        ImageDisplayer2.DisplayOptions options = ImageDisplayer2.newOptions();
        options.source = getClass().getSimpleName();
        options.placeholderRes = R.drawable.transparent;
        options.errorRes = com.yy.huanju.R.drawable.avatar_default_170;
        mDisplayConfig = options;
    }

    public interface OnUserOperatorListener {

        public void onUserClick(long uid);

        public void onRoomIconClick(User user);

        public void onFollowClick(boolean following, long uid);

        public void onGivingClick(long uid);
        
    }

    private ImageView upGivingDrararioIv;
    private TextView userLevelTv;

    public FollowUserItemView(Context context) {
        super(context);
        initView();
    }

    public FollowUserItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FollowUserItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the in-room animation once the row leaves the window; setData starts it again for
        // the next user who is in a room.
        HelloLottieAnimationHelper.stopInRoomLottieAnimation(roomAnimation);
    }

    /**
     * A null user is ignored, leaving the previous content and mUser in place.
     */
    public void setData(User user) {
        if (user != null) {
            mUser = user;
            userNameTextView.setText(user.displayName);
            String distString = getResources().getString(com.drarario.xiaozu.R.string.s_user_fans_follow_label);
            // Counts become strings for the label's two placeholders; for example, fansCnt 12 and
            // followCnt 3 become "12" and "3". The text is filled even though initView hides the
            // view.
            distString = String.format(distString, "" + user.fansCnt, "" + user.followCnt);
            fansTextView.setText(distString);
            String temp = String.format(getResources().getString(com.drarario.xiaozu.R.string.s_user_level),"" + user.level());
            userLevelTv.setText(temp);
            //设置Follow文字或颜色
            if (mUser.following()) {
                followTextView.setText(getResources().getString(com.drarario.xiaozu.R.string.s_user_followed));
            } else {
                followTextView.setText(getResources().getString(com.drarario.xiaozu.R.string.s_user_unfollow));
            }
            followTextView.setSelected(mUser.following());

            mUserSex.setVisibility(View.VISIBLE);
            // gender 1 gives the male icon, 0 the female icon, and anything else hides it. The
            // VISIBLE reset above undoes a hide left by a previous user on a recycled row.
            if (user.gender == 1) {
                mUserSex.setImageResource(com.drarario.xiaozu.R.drawable.sex_male_user_list_icon);
            } else if (user.gender == 0) {
                mUserSex.setImageResource(com.drarario.xiaozu.R.drawable.sex_female_user_list_icon);
            } else {
                mUserSex.setVisibility(View.GONE);
            }
            //隐藏Follow按钮
            followTextView.setVisibility(View.GONE);
            //设置图片
            mDisplayConfig.view = avatarImageView;
            // The view field is set on the shared options before the URL, because the same object
            // serves every load.
            ImageDisplayer2.DisplayOptions displayOptions = mDisplayConfig.setUrl(user.avatar);
            ImageDisplayer2.display(displayOptions);
            // Selected exactly when coinGiveStatus() returns false.
            upGivingDrararioIv.setSelected(!mUser.coinGiveStatus());

            // Room presence is looked up by helloUid. The explicit stop keeps a recycled row from
            // showing the previous user's indicator.
            if (HelloRoomInfoManager.getInstance().hasRoomInfo(user.helloUid)) {
                HelloLottieAnimationHelper.startInRoomLottieAnimation(roomAnimation);
            } else {
                HelloLottieAnimationHelper.stopInRoomLottieAnimation(roomAnimation);
            }
        }
    }

    private RelativeLayout followRl;

    protected void initView() {
        Context context = getContext();
        View view = LayoutInflater.from(context).inflate(com.drarario.xiaozu.R.layout.view_follow_user_item, this, true);

        followRl = view.findViewById(com.drarario.xiaozu.R.id.follow_rl);
        
        avatarImageView = (SimpleDraweeView) view.findViewById(com.yy.huanju.R.id.avatar);
        userNameTextView = (TextView) view.findViewById(com.drarario.xiaozu.R.id.user_name);
        // Taps anywhere on the row that no child consumes report onUserClick with the user's id.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mUser != null && mOnUserOperatorListener != null) {
                    User user = mUser;
                    if (user != null) {
                        mOnUserOperatorListener.onUserClick(user.id);
                        return;
                    }
                }
            }
        });
        
        fansTextView = (TextView) view.findViewById(com.drarario.xiaozu.R.id.fans_count);
        joinTimeTextView = (TextView) view.findViewById(com.drarario.xiaozu.R.id.join_time);

        followTextView = (TextView) view.findViewById(com.drarario.xiaozu.R.id.follow);
        userLevelTv = view.findViewById(com.drarario.xiaozu.R.id.user_level);
        followTextView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mOnUserOperatorListener != null && mUser != null) {
                    // Passes the current following() flag so the listener can choose between
                    // follow and unfollow. The button itself is hidden by both initView and
                    // setData.
                    mOnUserOperatorListener.onFollowClick(mUser.following(), mUser.id);
                }
            }
        });
        mUserSex = view.findViewById(com.drarario.xiaozu.R.id.user_sex);
        upGivingDrararioIv = view.findViewById(com.drarario.xiaozu.R.id.up_giving_drarario_iv);
        upGivingDrararioIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnUserOperatorListener != null && mUser != null) {
                    mOnUserOperatorListener.onGivingClick(mUser.id);
                }
            }
        });
        roomAnimation = view.findViewById(com.drarario.xiaozu.R.id.item_friend_room_icon_animation);

        roomAnimation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnUserOperatorListener != null && mUser != null) {
                    // Unlike the other callbacks, this one hands over the whole User.
                    mOnUserOperatorListener.onRoomIconClick(mUser);
                }
            }
        });
        // Both the counts text and the follow button start hidden, and setData keeps the follow
        // button hidden.
        fansTextView.setVisibility(View.GONE);
        followTextView.setVisibility(View.GONE);
    }

    public void setOnUserOperatorListener(OnUserOperatorListener listener) {
        mOnUserOperatorListener = listener;
    }

}
