/*
 * Shows one user's profile card (name, level, sex icon, avatar and ID line) from a User object and
 * reports avatar, follow and close taps to a listener. Child views are looked up in
 * onFinishInflate, so the layout must supply them as XML children and setData may only be called
 * after inflation. setData stores the user and fills each child, and the click handlers later pass
 * that stored user back through OperatorListener. A single display-options object is built in
 * whichever constructor runs and is reused and changed for each avatar load.
 */
package com.drarario.daily.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.drarario.daily.api.model.User;
import com.drarario.daily.logic.image.ImageDisplayer2;
import com.drarario.daily.logic.interaction.UserManager;
import com.yy.huanju.R;

public class OperateFollowView extends RelativeLayout {

    public TextView mUserName;
    private SimpleDraweeView mUserAvatar;
    private TextView mUserLevel;
    private ImageView mUserSex;
    private TextView mUserHelloId;
    private TextView mUserFollow;
    private ImageView mClose;

    private OperatorListener mOperatorListener;
    /**
     * Last non-null user given to setData; it is null until then, so a tap that comes before
     * setData passes null to the listener.
     */
    private User mUser;
    private boolean isMe = false;

    /**
     * Shared avatar options: setData changes the extra color, the target view and the URL on each
     * call, so a value set in one call stays until a later call overwrites it.
     */
    private ImageDisplayer2.DisplayOptions mDisplayConfig = null;


    public OperateFollowView(Context context) {
        super(context);
        // Placeholder and error image are the same default avatar; source is the runtime class's
        // simple name, so a subclass reports its own name.
        ImageDisplayer2.DisplayOptions options = ImageDisplayer2.newOptions();
        options.source = getClass().getSimpleName();
        options.placeholderRes = R.drawable.avatar_default_170;
        options.errorRes = R.drawable.avatar_default_170;
        mDisplayConfig = options;
    }

    public OperateFollowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ImageDisplayer2.DisplayOptions options = ImageDisplayer2.newOptions();
        options.source = getClass().getSimpleName();
        options.placeholderRes = R.drawable.avatar_default_170;
        options.errorRes = R.drawable.avatar_default_170;
        mDisplayConfig = options;
    }

    public OperateFollowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ImageDisplayer2.DisplayOptions options = ImageDisplayer2.newOptions();
        options.source = getClass().getSimpleName();
        options.placeholderRes = R.drawable.avatar_default_170;
        options.errorRes = R.drawable.avatar_default_170;
        mDisplayConfig = options;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The lookups in initViews need the inflated children, which are attached only from this
        // point.
        initViews();
    }

    /**
     * @Description 初始化view
     */
    private void initViews() {
        mUserAvatar = (SimpleDraweeView) findViewById(com.drarario.xiaozu.R.id.user_avatar);
        // Each tap reads the listener and user at click time, so setOperatorListener and setData
        // may be called after initViews.
        mUserAvatar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (null != mOperatorListener) {
                    mOperatorListener.onAvatarClick(mUser);
                }
            }
        });
        mUserName = (TextView) findViewById(com.drarario.xiaozu.R.id.user_name);
        mUserLevel = (TextView) findViewById(com.drarario.xiaozu.R.id.user_level);
        mUserSex = (ImageView) findViewById(com.drarario.xiaozu.R.id.user_sex);
        mUserHelloId = (TextView) findViewById(com.drarario.xiaozu.R.id.user_hello_id);
        mUserFollow = (TextView) findViewById(com.drarario.xiaozu.R.id.user_follow);
        mUserFollow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (null != mOperatorListener) {
                    mOperatorListener.onFollowClick(mUser);
                }
            }
        });
        mClose = (ImageView) findViewById(com.drarario.xiaozu.R.id.close);
        mClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (null != mOperatorListener) {
                    mOperatorListener.onClose();
                }
            }
        });
    }

    /**
     * @Description 释放
     */
    public void release() {

    }

    public void setData(final User user) {
        // A null user returns early and leaves the shown content, mUser and isMe as they were.
        if (user == null) {
            return;
        }
        this.mUser = user;
        this.isMe = UserManager.getInstance().isUserId(mUser.id);

        mUserName.setText(user.displayName);

        // The level is turned into a string and inserted into the s_user_level format; for example
        // level 5 becomes the argument "5".
        String level = String.format(getResources().getString(com.drarario.xiaozu.R.string.s_user_level), user.level() + "");
        mUserLevel.setText(level);

        // Made visible first so that an icon hidden for an earlier user with another gender value
        // reappears for a user with gender 0 or 1.
        mUserSex.setVisibility(View.VISIBLE);
        if (mUser.gender == 1) {
            mUserSex.setImageResource(com.drarario.xiaozu.R.drawable.sex_male_user_list_icon);
            mDisplayConfig.setExtra(getContext().getResources().getColor(R.color.color_main_background));
        } else if (mUser.gender == 0) {
            mUserSex.setImageResource(com.drarario.xiaozu.R.drawable.sex_female_user_list_icon);
            mDisplayConfig.setExtra(getContext().getResources().getColor(R.color.color_colour_no_15_all_background));
        } else {
            mUserSex.setVisibility(View.GONE);
        }

        // The last loaded avatar URL is kept in the view's tag, so setData with the same URL skips
        // a new display request, while a different URL is loaded and then recorded.
        if(!user.avatar.equals(mUserAvatar.getTag())) {
            mDisplayConfig.view = mUserAvatar;
            ImageDisplayer2.display(mDisplayConfig.setUrl(user.avatar));
            mUserAvatar.setTag(user.avatar);
        }

        // A non-empty specialId wins; otherwise a positive helloid is shown, e.g. empty specialId
        // and helloid 1234 give the argument "1234"; with neither, the ID line is hidden.
        if(!TextUtils.isEmpty(user.specialId)) {
            mUserHelloId.setVisibility(View.VISIBLE);
            String helloId = String.format(getResources().getString(com.drarario.xiaozu.R.string.s_user_center_data_id_text), user.specialId);
            mUserHelloId.setText(helloId);
        } else if(user.helloid > 0){
            mUserHelloId.setVisibility(View.VISIBLE);
            String helloId = String.format(getResources().getString(com.drarario.xiaozu.R.string.s_user_center_data_id_text), String.valueOf(user.helloid));
            mUserHelloId.setText(helloId);
        } else {
            mUserHelloId.setVisibility(View.GONE);
        }
    }

    // interface
    public void setOperatorListener(final OperatorListener listener) {
        // Replaces any earlier listener; with null, all three taps do nothing.
        this.mOperatorListener = listener;
    }

    /**
     * 操作监听回调
     */
    public interface OperatorListener {
        void onAvatarClick(User user);
        void onFollowClick(User user);
        void onClose();
    }
}
