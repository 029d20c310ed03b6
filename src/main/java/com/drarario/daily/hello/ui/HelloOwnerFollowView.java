/*
 * Displays a user's avatar, name, level, gender icon and id in an inflated RelativeLayout, and
 * passes taps on the avatar, follow button and close icon to an OperatorListener. The child views
 * are found in onFinishInflate, so setData must come after inflation. The user stored by setData
 * is the one the avatar and follow callbacks report. A single display options object is reused
 * across calls.
 */
package com.drarario.daily.hello.ui;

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

public class HelloOwnerFollowView extends RelativeLayout {

    private boolean isMe = false;
    private User mUser;
    private SimpleDraweeView mUserAvatar;
    public TextView mUserName;
    private TextView mUserLevel;
    private ImageView mUserSex;
    private TextView mUserHelloId;
    private TextView mUserFollow;
    private ImageView mClose;
    private OperatorListener mOperatorListener;
    private ImageDisplayer2.DisplayOptions mDisplayConfig;

    /**
     * Three callbacks; onAvatarClick and onFollowClick get the user from the latest setData call,
     * or null before the first one.
     */
    public interface OperatorListener {
        void onCloseClick();
        void onAvatarClick(User user);
        void onFollowClick(User user);
    }

    /**
     * Each constructor prepares identical display options: the default avatar is used while
     * loading and on failure, and loads are tagged with the runtime class's simple name.
     */
    public HelloOwnerFollowView(Context context) {
        super(context);
        ImageDisplayer2.DisplayOptions options = ImageDisplayer2.newOptions();
        options.source = getClass().getSimpleName();
        options.placeholderRes = R.drawable.avatar_default_170;
        options.errorRes = R.drawable.avatar_default_170;
        mDisplayConfig = options;
    }

    public HelloOwnerFollowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ImageDisplayer2.DisplayOptions options = ImageDisplayer2.newOptions();
        options.source = getClass().getSimpleName();
        options.placeholderRes = R.drawable.avatar_default_170;
        options.errorRes = R.drawable.avatar_default_170;
        mDisplayConfig = options;
    }

    public HelloOwnerFollowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ImageDisplayer2.DisplayOptions options = ImageDisplayer2.newOptions();
        options.source = getClass().getSimpleName();
        options.placeholderRes = R.drawable.avatar_default_170;
        options.errorRes = R.drawable.avatar_default_170;
        mDisplayConfig = options;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Views are bound here rather than in a constructor, since the inflated children only
        // exist once inflation is done.
        initViews();
    }

    public void release() {
    }

    private void initViews() {
        mUserAvatar = (SimpleDraweeView) findViewById(com.drarario.xiaozu.R.id.user_avatar);
        mUserAvatar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read when the tap happens, so handlers installed now work with a
                // listener set afterwards; with no listener the tap does nothing.
                if (mOperatorListener != null) {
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
            public void onClick(View v) {
                if (mOperatorListener != null) {
                    mOperatorListener.onFollowClick(mUser);
                }
            }
        });
        mClose = (ImageView) findViewById(com.drarario.xiaozu.R.id.close);
        mClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOperatorListener != null) {
                    mOperatorListener.onCloseClick();
                }
            }
        });
    }

    public void setData(User user) {
        // Null input leaves the previously shown user in place.
        if (user == null) {
            return;
        }
        mUser = user;
        isMe = UserManager.getInstance().isUserId(mUser.id);
        mUserName.setText(user.displayName);
        // The level goes into the string resource as text, so level 3 is formatted as "3".
        String levelStr = String.format(getResources().getString(com.drarario.xiaozu.R.string.s_user_level), ""
                + user.level());
        mUserLevel.setText(levelStr);
        mUserSex.setVisibility(View.VISIBLE);
        // Genders 1 and 0 pick an icon and set a colour extra on the shared display options. Other
        // values hide the icon and keep whatever extra an earlier call set.
        if (mUser.gender == 1) {
            mUserSex.setImageResource(com.drarario.xiaozu.R.drawable.sex_male_user_list_icon);
            mDisplayConfig.setExtra(getContext().getResources().getColor(R.color.color_main_background));
        } else if (mUser.gender == 0) {
            mUserSex.setImageResource(com.drarario.xiaozu.R.drawable.sex_female_user_list_icon);
            mDisplayConfig.setExtra(getContext().getResources().getColor(R.color.color_colour_no_15_all_background));
        } else {
            mUserSex.setVisibility(View.GONE);
        }
        // The tag remembers the last avatar URL requested, so a repeat call with the same URL does
        // not restart the load.
        if (!user.avatar.equals(mUserAvatar.getTag())) {
            mDisplayConfig.view = mUserAvatar;
            ImageDisplayer2.display(mDisplayConfig.setUrl(user.avatar));
            mUserAvatar.setTag(user.avatar);
        }
        // The id text prefers a non-empty specialId, then a positive helloid such as 4567; if
        // neither holds, the id view is hidden.
        if (!TextUtils.isEmpty(mUser.specialId)) {
            mUserHelloId.setVisibility(View.VISIBLE);
            mUserHelloId.setText(String.format(getResources().getString(com.drarario.xiaozu.R.string.s_user_center_data_id_text),
                    mUser.specialId));
        } else if (mUser.helloid > 0) {
            mUserHelloId.setVisibility(View.VISIBLE);
            mUserHelloId.setText(String.format(getResources().getString(com.drarario.xiaozu.R.string.s_user_center_data_id_text),
                    String.valueOf(mUser.helloid)));
        } else {
            mUserHelloId.setVisibility(View.GONE);
        }
    }

    /**
     * Setting a new listener replaces the old one; passing null makes all taps do nothing.
     */
    public void setOperatorListener(OperatorListener l) {
        mOperatorListener = l;
    }

}
