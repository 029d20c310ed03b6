/*
 * Renders the profile header for one user: name, avatar, follow state, account and main level,
 * experience progress, gender icon, master badge and a row of master topic tags. setData copies a
 * User into views that initView looked up once from the inflated layout, and stores the user for
 * later clicks. Clicks on the avatar, follow button, IM button and topic tags go to an optional
 * OnUserOperatorListener. Tab bar clicks open follow, fans or followed screens through UIHelper.
 * Call setData only after construction, and with isUpdate true on refreshes so topic tags are not
 * added again.
 */
package com.drarario.daily.user.info;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.drarario.daily.UIHelper;
import com.drarario.daily.api.model.Topic;
import com.drarario.daily.api.model.User;
import com.drarario.daily.logic.image.ImageDisplayer2;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.daily.user.UserHomeTabBarView;
import com.drarario.daily.util.ScreenUtil;
import com.drarario.daily.view.RoundedBackgroundResolver;
import com.yy.huanju.R;

public class UserHomeHeaderView extends RelativeLayout implements View.OnClickListener {

    private SimpleDraweeView mUserAvatar;
    private TextView         mUserName;
    private TextView         mUserFollow;
    private TextView         mUserMaster;
    private TextView         mUserLevel;
    private TextView         mUserExp;
    private TextView         mUserLoginType;
    private ProgressBar      mProgressBar;

    /**
     * masterBox is shown or hidden with the master badge; masterTagView receives one generated
     * TextView per master topic and is never cleared in this class.
     */
    private View       masterBox;
    private LinearLayout      masterTagView;

    private ImageView mUserSex;
    private View      rootView;
    private ImageView mUserAvatarBlur;
    private TextView  userAccountLevel;

    private View userFollowImBox;
    private TextView mUserIm;
    private UserHomeTabBarView mUserHomeTabBar;

    public UserHomeHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initView();
    }
    public UserHomeHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView();
    }
    public UserHomeHeaderView(Context context) {
        super(context);
        this.initView();
    }

    /**
     * One options object is built per instance by the initializer and reused on every avatar load;
     * only its target view and URL change per call.
     */
    private ImageDisplayer2.DisplayOptions mDisplayConfig;
    {
        ImageDisplayer2.DisplayOptions options = ImageDisplayer2.newOptions();
        options.source = getClass().getSimpleName();
        options.placeholderRes = R.drawable.avatar_default_170;
        options.errorRes = R.drawable.avatar_default_170;
        mDisplayConfig = options;
    }

    /**
     * Fills every header widget from the user and keeps it in mUser for click callbacks; isUpdate
     * false is the only case that builds master topic tags.
     */
    public void setData(User user, boolean isUpdate) {
        // A null user returns before anything changes, so the header keeps whatever the previous
        // call showed.
        if (null == user) {
            return;
        }
        String s_login_tip = getResources().getString(com.drarario.xiaozu.R.string.s_login_tip);
        this.mUser = user;
        String avatar = user.avatar;
        String displayName = user.displayName;
        this.mUserName.setText(displayName);

        /**
         * follow declaration
         */
        if (user.following()) {
            this.mUserFollow.setText(getResources().getString(com.drarario.xiaozu.R.string.s_user_focus_on));
            this.mUserFollow.setTextColor(getResources().getColor(R.color.color_gray_no_3_all_textcolor));
        } else {
            mUserFollow.setText(getResources().getString(com.drarario.xiaozu.R.string.s_user_focus_no));
            mUserFollow.setTextColor(getResources().getColor(R.color.color_white_no_1_all_textcolor));
        }
        // The selected state tracks following together with the text and color set just above.
        mUserFollow.setSelected(user.following());

        /**
         * follow / IM box is hidden on the current user's own page
         */
        boolean isUserOrHello = UserManager.getInstance().isUserId(user.id);
        // Follow and IM buttons are hidden when UserManager reports that this id is the signed-in
        // user, and shown otherwise.
        userFollowImBox.setVisibility(isUserOrHello ? View.GONE : View.VISIBLE);

        /**
         * user level declaration
         */
        String s_user_level = getResources().getString(com.drarario.xiaozu.R.string.s_user_level);
        // The level is turned into a String before formatting, so the resource's placeholder
        // receives text, e.g. level 7 becomes "7".
        String level = String.format(s_user_level,  user.level() + "");
        userAccountLevel.setText(level);

        /**
         * master declaration
         */
        boolean isMaster = false;
        if (user != null && user.isMasterLevel()) {
            isMaster = true;
        }
        // The badge and its surrounding box share one visibility, both driven by isMasterLevel.
        mUserMaster.setVisibility(isMaster ? View.VISIBLE : View.GONE);
        masterBox.setVisibility(isMaster ? View.VISIBLE : View.GONE);
        if (user.isMasterLevel()) {
            // The badge background comes from RoundedBackgroundResolver keyed on
            // masterLevel.level, and masterLevel is read only when the user is at master level.
            mUserMaster.setBackgroundDrawable(getResources().getDrawable(RoundedBackgroundResolver.getBackgroundResId(user.masterLevel.level)));
        }

        // The avatar URL is kept as the view's tag, so a repeated setData with the same URL skips
        // a new image request.
        if (!avatar.equals(this.mUserAvatar.getTag())) {
            mDisplayConfig.view = this.mUserAvatar;
            ImageDisplayer2.display(mDisplayConfig.setUrl(avatar));
            this.mUserAvatar.setTag(avatar);
        }

        // 用户等级
        UserManager um = UserManager.getInstance();
        String s_user_main_level = getResources().getString(com.drarario.xiaozu.R.string.s_user_main_level);
        // Main level, experience text and progress come from UserManager's static getters, not
        // from the user passed in.
        this.mUserLevel.setText(String.format(s_user_main_level, UserManager.getLevel() + ""));

        // 经验等级
        this.mUserExp.setText((UserManager.getExperienceText()));

        // 性别
        mUserSex.setVisibility(VISIBLE);
        // Gender 1 shows the male icon, 0 the female icon, and any other value hides the icon.
        if (user.gender == 1) {
            mUserSex.setImageResource(com.drarario.xiaozu.R.drawable.sex_male_user_list_icon);
        } else if (user.gender == 0){
            mUserSex.setImageResource(com.drarario.xiaozu.R.drawable.sex_female_user_list_icon);
        } else {
            mUserSex.setVisibility(GONE);
        }
        // The ratio is computed in float and scaled to a 0 to 100 bar, e.g. 30 of 120 gives 0.25
        // and progress 25.
        float xx = (float)UserManager.getExperienceProgress() / (float)UserManager.getExperienceMax();
        mProgressBar.setMax(100);
        mProgressBar.setProgress((int)(xx * 100));

        /**
         * user action declaration
         */
        mUserHomeTabBar.setData(mUser);

        /**
         * master tag list
         */
        if (!isUpdate && mUser.masterDetail != null && mUser.masterDetail.size() > 0) {
            // Tags are appended in list order; because the container is not emptied here, this
            // loop runs only when isUpdate is false.
            for(int i = 0; i < mUser.masterDetail.size(); i++) {
                final Topic topic = mUser.masterDetail.get(i);
                // Each tag is 24dp tall with 5dp horizontal padding, converted to pixels for the
                // current screen density.
                int height = ScreenUtil.dip2px(getContext(), 24);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
                TextView item = new TextView(getContext());
                int paddingLeft = ScreenUtil.dip2px(getContext(), 5);
                int paddingRight = ScreenUtil.dip2px(getContext(), 5);
                item.setPadding(paddingLeft, 0, paddingRight, 0);
                item.setGravity(Gravity.CENTER_VERTICAL);
                item.setLines(1);
                item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                String tagStr = "";
                // A null or empty topic name produces an empty label, not the text "null".
                if (!TextUtils.isEmpty(topic.name)) tagStr = topic.name;
                item.setText(tagStr);
                item.setTextColor(getResources().getColor(R.color.color_main));
                // topic is final per iteration, so each tag reports its own topic to the listener.
                item.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnUserOperatorListener != null) {
                            mOnUserOperatorListener.onMasterTagClick(topic);
                        }
                    }
                });
                masterTagView.addView(item, params);
            }
        }

    }

    @Override
    public void onClick(View v) {
        // Shared handler for the follow and IM buttons registered in initView; other ids are
        // ignored.
        int id = v.getId();
        if (id == com.drarario.xiaozu.R.id.user_follow) {
            if (mOnUserOperatorListener != null) {
                mOnUserOperatorListener.onFollowClick(mUser);
            }
        } else if (id == com.drarario.xiaozu.R.id.user_im) {
            if (mOnUserOperatorListener != null) {
                mOnUserOperatorListener.onImClick(mUser);
            }
        }
    }

    /**
     * Null until the first setData with a non-null user; every callback forwards it as it stands.
     */
    private User mUser;

    protected void initView() {
        // attachToRoot is true, so the layout becomes this view's child and the returned view is
        // this header.
        View view = LayoutInflater.from(this.getContext()).inflate(com.drarario.xiaozu.R.layout.view_user_home_header, this, true);
        rootView = view.findViewById(com.drarario.xiaozu.R.id.root_header);
        mUserAvatarBlur = (ImageView) view.findViewById(com.drarario.xiaozu.R.id.user_avatar_blur);
        mUserAvatar = (SimpleDraweeView) view.findViewById(com.drarario.xiaozu.R.id.user_avatar);
        mUserAvatar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnUserOperatorListener != null) {
                    mOnUserOperatorListener.onAvatarClick(mUser);
                }
            }
        });
        mUserName = (TextView) view.findViewById(com.drarario.xiaozu.R.id.user_name);
        mUserLoginType = (TextView) view.findViewById(com.drarario.xiaozu.R.id.user_login_type);
        mUserFollow = (TextView) view.findViewById(com.drarario.xiaozu.R.id.user_follow);
        mUserLevel = (TextView) view.findViewById(com.drarario.xiaozu.R.id.user_lever);
        mUserExp = (TextView) view.findViewById(com.drarario.xiaozu.R.id.user_exp_range);
        mUserMaster = (TextView) view.findViewById(com.drarario.xiaozu.R.id.user_master);
        userAccountLevel = (TextView) view.findViewById(com.drarario.xiaozu.R.id.user_account_level);
        mProgressBar = (ProgressBar) view.findViewById(com.drarario.xiaozu.R.id.progress_bar);

        userFollowImBox = view.findViewById(com.drarario.xiaozu.R.id.user_follow_im_box);
        mUserIm = (TextView) view.findViewById(com.drarario.xiaozu.R.id.user_im);
        mUserSex = (ImageView) view.findViewById(com.drarario.xiaozu.R.id.user_sex);

        mUserHomeTabBar = (UserHomeTabBarView) view.findViewById(com.drarario.xiaozu.R.id.user_home_tab_bar);
        // Tab items 1, 2 and 3 open the followed tab, follow list and fans list; other items do
        // nothing, and the data-refresh callback is empty.
        mUserHomeTabBar.setOnTabBarItemClickListener(new UserHomeTabBarView.TabBarItemClickListener() {
            @Override
            public void onTabDataRefreshed() {
            }

            @Override
            public void onTabClicked(int item) {
                // Clicks before setData are ignored because each screen needs the user.
                if (mUser == null) return ;
                if (2 == item) {
                    // The context is cast to Activity, so this header must be inflated with an
                    // Activity context.
                    UIHelper.openFollowUsers((Activity) getContext(), mUser);
                } else if (3 == item) {
                    UIHelper.openFansUsers((Activity) getContext(), mUser);
                } else if (1 == item) {
                    UIHelper.openFollowedTab((Activity) getContext(), mUser, "");
                }
            }
        });

        masterBox = view.findViewById(com.drarario.xiaozu.R.id.master_box);
        masterTagView = (LinearLayout) view.findViewById(com.drarario.xiaozu.R.id.master_tag_view);

        mUserFollow.setOnClickListener(this);
        mUserIm.setOnClickListener(this);
    }

    /**
     * Optional; every callback checks it for null, so clicks without a listener do nothing.
     */
    private OnUserOperatorListener mOnUserOperatorListener;

    public void setOnUserOperatorListener(OnUserOperatorListener listener) {
        mOnUserOperatorListener = listener;
    }

    /**
     * Callbacks receive the stored user, or the tapped topic for tags; the header only reports
     * clicks and changes no state itself.
     */
    public interface OnUserOperatorListener {
        void onAvatarClick(User user);

        void onFollowClick(User user);

        void onImClick(User user);

        void onMasterTagClick(Topic topic);
    }

}
