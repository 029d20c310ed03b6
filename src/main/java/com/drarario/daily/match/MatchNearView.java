/*
 * Shows one nearby-match entry. setData stores the MatchInfo and position, and
 * applyItemTransformTo copies the name, sign, age, distance, alive text, gender badge and avatar
 * into the views that initView looked up once. The in-room animation is started or stopped by
 * asking HelloRoomInfoManager about the entry's helloUid. Taps on the root view or the animation
 * go through one DebouncedClickListener to the OnMatchListener, and each tap carries the stored
 * position and MatchInfo. Binding and clicks share those two fields, so a tap reports whatever the
 * latest setData call stored.
 */
package com.drarario.daily.match;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.drarario.daily.api.model.MatchInfo;
import com.drarario.daily.hello.HelloLottieAnimationHelper;
import com.drarario.daily.hello.HelloRoomInfoManager;
import com.drarario.daily.logic.click.DebouncedClickListener;
import com.drarario.daily.logic.image.ImageDisplayer2;
import com.drarario.daily.util.Logger;
import com.yy.huanju.R;

public class MatchNearView extends RelativeLayout {

    private static final String TAG = MatchNearView.class.getSimpleName();
    /**
     * One options object is reused for every avatar load; applyItemTransformTo overwrites its view
     * and URL each time, while the placeholder and error images stay the default avatar.
     */
    private ImageDisplayer2.DisplayOptions mDisplayConfig;
    private SimpleDraweeView mUserAvatar;
    private ImageView mUserSex;
    private LottieAnimationView roomAnimation;
    private OnMatchListener mOnMatchListener;
    private TextView user_name;
    private TextView user_des;
    private RelativeLayout rl_sex;

    private MatchInfo matchInfo;

    /**
     * Set by setData and passed back unchanged with each click.
     */
    public int mPosition;
    private TextView tv_age;
    private TextView tv_alive;
    private TextView tv_distance;

    {
        // The instance initializer runs before any constructor body, so these options exist before
        // initView or setData can use them.
        ImageDisplayer2.DisplayOptions config = ImageDisplayer2.newOptions();
        config.source = TAG;
        config.placeholderRes = R.drawable.avatar_default_170;
        config.errorRes = R.drawable.avatar_default_170;
        mDisplayConfig = config;
    }

    public MatchNearView(Context context) {
        super(context);
        initView();
    }

    public MatchNearView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MatchNearView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

    }

    /**
     * 渲染item
     */
    public void setData(MatchInfo data, int position) {
        // Position and data are stored even when data is null; then no view or animation is
        // touched, so the views keep the previous item while clicks report the new position with a
        // null MatchInfo.
        mPosition = position;
        matchInfo = data;
        if (matchInfo != null) {
            applyItemTransformTo();
            if (HelloRoomInfoManager.getInstance().hasRoomInfo(data.helloUid)) {
                //在房间中
                HelloLottieAnimationHelper.startInRoomLottieAnimation(roomAnimation);
            } else {
                HelloLottieAnimationHelper.stopInRoomLottieAnimation(roomAnimation);
            }
        }
    }

    /**
     * Reads matchInfo without a check, so it runs only after setData has stored a non-null value.
     */
    public void applyItemTransformTo() {
        //设置昵称
        user_name.setText(matchInfo.nickName);
        user_des.setText(matchInfo.sign);
        // Concatenating with an empty string turns the number into text, e.g. age 23 is shown as
        // 23.
        tv_age.setText(matchInfo.age + "");
        tv_distance.setText(matchInfo.distance + "");

        // An empty or null alive string hides the label instead of leaving blank space.
        if (TextUtils.isEmpty(matchInfo.alive)) {
            tv_alive.setVisibility(GONE);
        } else {
            tv_alive.setText(matchInfo.alive);
            tv_alive.setVisibility(VISIBLE);
        }

        // Null or empty fields are logged as empty strings.
        Logger.debug(TAG, TextUtils.isEmpty(matchInfo.nickName) ? "" : matchInfo.nickName);
        Logger.debug(TAG, TextUtils.isEmpty(matchInfo.avatar) ? "" : matchInfo.avatar);
        Logger.debug(TAG, TextUtils.isEmpty(matchInfo.cover) ? "" : matchInfo.cover);

        // The avatar URL is kept as the tag of mUserSex, so binding the same URL again skips the
        // image reload. An empty URL shows the default avatar, and a gender other than 0 or 1 keeps
        // the previous icon and background.
        if (matchInfo.gender == 1) {
            mUserSex.setImageResource(com.drarario.xiaozu.R.drawable.icon_male_white);
            rl_sex.setBackgroundResource(com.drarario.xiaozu.R.drawable.bg_match_near_male);
        } else if (matchInfo.gender == 0) {
            mUserSex.setImageResource(com.drarario.xiaozu.R.drawable.icon_female_white);
            rl_sex.setBackgroundResource(com.drarario.xiaozu.R.drawable.bg_match_near_female);
        }
        if (TextUtils.isEmpty(matchInfo.avatar)) {
            mUserSex.setTag(null);
            mUserAvatar.setImageResource(R.drawable.avatar_default_170);
        } else if (!matchInfo.avatar.equals(mUserSex.getTag())) {

            mUserSex.setTag(matchInfo.avatar);

            // The shared options receive this avatar view and the current URL right before
            // display, so each load uses the values of the item now bound.
            ImageDisplayer2.DisplayOptions config = mDisplayConfig;

            config.view = mUserAvatar;
            ImageDisplayer2.display(config.setUrl(matchInfo.avatar));

        }
    }

    protected View initView() {
        //初始化View
        View view = LayoutInflater.from(getContext()).inflate(com.drarario.xiaozu.R.layout.view_item_match_near, this, true);
        roomAnimation = view.findViewById(com.drarario.xiaozu.R.id.roomAnimation);
        mUserAvatar = view.findViewById(com.drarario.xiaozu.R.id.user_avatar);
        rl_sex = view.findViewById(com.drarario.xiaozu.R.id.rl_sex);
        tv_alive = view.findViewById(com.drarario.xiaozu.R.id.tv_alive);
        tv_distance = view.findViewById(com.drarario.xiaozu.R.id.tv_distance);
        tv_age = view.findViewById(com.drarario.xiaozu.R.id.tv_age);
        user_des = view.findViewById(com.drarario.xiaozu.R.id.user_des);
        mUserSex = view.findViewById(com.drarario.xiaozu.R.id.user_sex);
        user_name = view.findViewById(com.drarario.xiaozu.R.id.user_name);

        // Both clickable views share one listener, which tells them apart by id.
        view.findViewById(R.id.root_view).setOnClickListener(onMultiClickListener);
        roomAnimation.setOnClickListener(onMultiClickListener);
        return view;
    }

    DebouncedClickListener onMultiClickListener = new DebouncedClickListener() {
        @Override
        public void onMultiClick(View v) {
            // Ids other than these two are ignored; setOnMatchListener has to be called before the
            // view can be clicked.
            switch (v.getId()) {
                case com.drarario.xiaozu.R.id.roomAnimation:
                    mOnMatchListener.onEnterRoomClick(mPosition, matchInfo);
                    break;
                case R.id.root_view:
                    mOnMatchListener.onAvatarClick(mPosition, matchInfo);
                    break;
            }
        }
    };

    public void setOnMatchListener(OnMatchListener listener) {
        mOnMatchListener = listener;
    }

}
