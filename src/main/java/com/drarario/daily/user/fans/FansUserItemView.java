/*
 * Renders one row of a fans list from a User model and passes taps on it to a caller-supplied
 * OnUserOperatorListener. Each constructor calls initView, which inflates the row layout, caches
 * its child views and wires the click handlers. setData then fills those views, and every handler
 * ignores taps until setData has stored a user. The avatar loads through one DisplayOptions object
 * built in the instance initializer and reused on each setData call. The in-room Lottie animation
 * is started or stopped per user in setData and is stopped again in onDetachedFromWindow.
 */
package com.drarario.daily.user.fans;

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
import com.drarario.daily.logic.interaction.UserManager;
import com.yy.huanjulib.R;

/*
 * 粉丝列表
 */
public class FansUserItemView extends RelativeLayout {

    /**
     * Set by setData and read by the click handlers when a tap happens, so each callback carries
     * the user the row shows now rather than the one shown when the handler was attached.
     */
    private User                mUser;

    private SimpleDraweeView    avatarImageView;
    private TextView            userNameTextView;
    private TextView            fansTextView;
    private TextView            joinTimeTextView;
    private TextView            followTextView;
    private ImageView mUserSex;
    private LottieAnimationView roomAnimation;

    private OnUserOperatorListener mOnUserOperatorListener;

    /**
     * Avatar options shared by every load of this row: a transparent placeholder while loading,
     * the default avatar on error, and the class's simple name as source. The initializer block
     * runs before any constructor body, so initView and setData can rely on it.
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

    public FansUserItemView(Context context) {
        super(context);
        initView();
    }

    public FansUserItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FansUserItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the in-room animation once the row leaves the window; setData starts it again if
        // the next user is in a room.
        HelloLottieAnimationHelper.stopInRoomLottieAnimation(roomAnimation);
    }

    /**
     * A null user is ignored, so the previous content and mUser stay in place.
     */
    public void setData(User user) {
        if (user != null) {
            mUser = user;
            userNameTextView.setText(user.displayName);
            String distString = getResources().getString(com.drarario.xiaozu.R.string.s_user_fans_follow_label);
            // Counts become strings for the label's two placeholders; for example, fansCnt 12 and
            // followCnt 3 become "12" and "3". The text is filled even though initView hides this
            // view.
            distString = String.format(distString, "" + user.fansCnt, "" + user.followCnt);
            fansTextView.setText(distString);
            String temp = String.format(getResources().getString(com.drarario.xiaozu.R.string.s_user_level), "" + user.level());
            userLevelTv.setText(temp);
            if (mUser.following()) {
                followTextView.setText(getResources().getString(com.drarario.xiaozu.R.string.s_user_followed));
            } else {
                followTextView.setText(getResources().getString(com.drarario.xiaozu.R.string.s_user_unfollow));
            }
            followTextView.setSelected(mUser.following());

            mUserSex.setVisibility(View.VISIBLE);
            // gender 1 shows the male icon, 0 the female icon, and any other value, such as 2 or
            // -1, hides the icon. The VISIBLE reset above undoes a hide left by a previous user on
            // a recycled row.
            if (user.gender == 1) {
                mUserSex.setImageResource(com.drarario.xiaozu.R.drawable.sex_male_user_list_icon);
            } else if (user.gender == 0) {
                mUserSex.setImageResource(com.drarario.xiaozu.R.drawable.sex_female_user_list_icon);
            } else {
                mUserSex.setVisibility(View.GONE);
            }

            if (user.id == UserManager.getInstance().getId()) {
                followTextView.setVisibility(View.GONE);
            } else {
                followTextView.setVisibility(View.VISIBLE);
            }
            // This unconditional call follows the branch above, so the follow button ends hidden
            // for every user, including others.
            followTextView.setVisibility(View.GONE);

            mDisplayConfig.view = avatarImageView;
            ImageDisplayer2.DisplayOptions displayOptions = mDisplayConfig.setUrl(user.avatar);
            ImageDisplayer2.display(displayOptions);
            // Selected exactly when coinGiveStatus() returns false.
            upGivingDrararioIv.setSelected(!mUser.coinGiveStatus());

            // Room presence is looked up by helloUid, not id. The explicit stop in the else branch
            // keeps a recycled row from running the previous user's in-room indicator.
            if (HelloRoomInfoManager.getInstance().hasRoomInfo(user.helloUid)) {
                HelloLottieAnimationHelper.startInRoomLottieAnimation(roomAnimation);
            } else {
                HelloLottieAnimationHelper.stopInRoomLottieAnimation(roomAnimation);
            }
        }
    }

    protected void initView() {
        Context context = getContext();
        // attachToRoot is true, so the returned view is this RelativeLayout itself, and its click
        // listener receives taps on any part of the row that no child consumes.
        View view = LayoutInflater.from(context).inflate(com.drarario.xiaozu.R.layout.view_user_item_fans, this, true);

        avatarImageView = (SimpleDraweeView) view.findViewById(com.yy.huanju.R.id.avatar);
        view.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both the row and the user name report onUserClick with the user's id.
                if (mUser != null && mOnUserOperatorListener != null) {
                    User user = mUser;
                    if (user != null) {
                        mOnUserOperatorListener.onUserClick(user.id);
                        return;
                    }
                }
            }
        });

        userNameTextView = (TextView) view.findViewById(com.drarario.xiaozu.R.id.user_name);
        userNameTextView.setOnClickListener(new OnClickListener() {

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
                    // Unlike the other callbacks, this one hands over the whole User rather than
                    // an id.
                    mOnUserOperatorListener.onRoomIconClick(mUser);
                }
            }
        });
        fansTextView.setVisibility(View.GONE);
    }

    public void setOnUserOperatorListener(OnUserOperatorListener listener) {
        mOnUserOperatorListener = listener;
    }
}
