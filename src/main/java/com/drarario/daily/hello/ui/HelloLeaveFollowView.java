/*
 * Shows one user's avatar, name, level, gender icon and id inside an inflated RelativeLayout, and
 * hands taps on the avatar, follow, leave and close controls to an OperatorListener. Child views
 * are looked up in onFinishInflate, so setData can only be called after inflation. setData stores
 * the user that the avatar and follow callbacks later pass on. It also reuses one set of image
 * display options across calls, so values set on them in one call carry into the next.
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

public class HelloLeaveFollowView extends RelativeLayout {

    private boolean isMe = false;
    private User mUser;
    private SimpleDraweeView mUserAvatar;
    public TextView mUserName;
    private TextView mUserLevel;
    private ImageView mUserSex;
    private TextView mUserHelloId;
    private TextView mUserFollow, mUserLeave;
    private ImageView mClose;
    private OperatorListener mOperatorListener;
    private ImageDisplayer2.DisplayOptions mDisplayConfig;

    /**
     * Callbacks for the four tappable controls; the avatar and follow callbacks receive the last
     * user given to setData, or null if none has been set.
     */
    public interface OperatorListener {
        void onLeaveClick();
        void onAvatarClick(User user);
        void onCloseClick();
        void onFollowClick(User user);
    }

    /**
     * All three constructors build the same display options: the default avatar as both
     * placeholder and error image, and the runtime class's simple name as the source.
     */
    public HelloLeaveFollowView(Context context) {
        super(context);
        ImageDisplayer2.DisplayOptions options = ImageDisplayer2.newOptions();
        options.source = getClass().getSimpleName();
        options.placeholderRes = R.drawable.avatar_default_170;
        options.errorRes = R.drawable.avatar_default_170;
        mDisplayConfig = options;
    }

    public HelloLeaveFollowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ImageDisplayer2.DisplayOptions options = ImageDisplayer2.newOptions();
        options.source = getClass().getSimpleName();
        options.placeholderRes = R.drawable.avatar_default_170;
        options.errorRes = R.drawable.avatar_default_170;
        mDisplayConfig = options;
    }

    public HelloLeaveFollowView(Context context, AttributeSet attrs, int defStyle) {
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

        // Binds child views and click handlers; this must happen after inflation because
        // findViewById needs the children in place.
        initViews();
    }

    public void release() {
    }

    private void initViews() {
        mUserAvatar = (SimpleDraweeView) findViewById(com.drarario.xiaozu.R.id.user_avatar);
        mUserAvatar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // This and the other handlers read the listener at tap time, so a listener set
                // later is still used and taps before one is set are ignored.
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
        mUserLeave = (TextView) findViewById(com.drarario.xiaozu.R.id.user_leave);
        mUserLeave.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOperatorListener != null) {
                    mOperatorListener.onLeaveClick();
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
        // A null user is ignored and the view keeps showing the previous user.
        if (user == null) {
            return;
        }
        mUser = user;
        isMe = UserManager.getInstance().isUserId(mUser.id);
        mUserName.setText(user.displayName);
        // Fills the level format string with the user's level as text; for example, level 7
        // becomes "7" in the placeholder.
        String levelStr = String.format(getResources().getString(com.drarario.xiaozu.R.string.s_user_level), ""
                + user.level());
        mUserLevel.setText(levelStr);
        mUserSex.setVisibility(View.VISIBLE);
        // Gender 1 shows the male icon and gender 0 the female icon, and each sets a background
        // colour as the display extra. Any other value hides the icon and leaves the extra from an
        // earlier call on the shared options.
        if (mUser.gender == 1) {
            mUserSex.setImageResource(com.drarario.xiaozu.R.drawable.sex_male_user_list_icon);
            mDisplayConfig.setExtra(getContext().getResources().getColor(R.color.color_main_background));
        } else if (mUser.gender == 0) {
            mUserSex.setImageResource(com.drarario.xiaozu.R.drawable.sex_female_user_list_icon);
            mDisplayConfig.setExtra(getContext().getResources().getColor(R.color.color_colour_no_15_all_background));
        } else {
            mUserSex.setVisibility(View.GONE);
        }
        // The avatar tag holds the last URL loaded, so repeated setData calls with the same avatar
        // skip reloading; the tag is updated only after display is started.
        if (!user.avatar.equals(mUserAvatar.getTag())) {
            mDisplayConfig.view = mUserAvatar;
            ImageDisplayer2.display(mDisplayConfig.setUrl(user.avatar));
            mUserAvatar.setTag(user.avatar);
        }
        // A non-empty specialId takes priority over the numeric helloid, and helloid is shown only
        // when positive. For example, specialId "" with helloid 123 shows 123; with neither, the
        // id line is hidden.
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
     * Replaces any earlier listener; null turns off all callbacks.
     */
    public void setOperatorListener(OperatorListener l) {
        mOperatorListener = l;
    }

}
