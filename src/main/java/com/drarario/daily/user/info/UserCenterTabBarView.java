/*
 * Shows three count labels for a user and turns taps on them into tab indexes for one listener.
 * The first label shows fans and the last shows subscribed tags. The middle label is shared:
 * setData fills it with the follow count on the signed-in user's own profile and with the post
 * count otherwise. The owner decides what each tap does; this view only reports which index was
 * tapped.
 */
package com.drarario.daily.user.info;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarario.daily.api.model.User;
import com.drarario.daily.logic.click.DebouncedClickListener;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.xiaozu.R;

public class UserCenterTabBarView extends RelativeLayout {

    private static final String TAG = "UserCenterTabBarView";

    private TextView mTabFansCount;
    private TextView mTabFollowCount;
    private TextView mTabSubCount;
    private View mTabDividerVerticalRight;

    private User mUser;

    /**
     * Context used for resource lookups in the count setters; each constructor stores it before
     * initViews.
     */
    private Context mContext;

    /**
     * Indexes sent to the listener; the header view compares against these to route clicks.
     */
    public static final int TAB_INDEX_FANS      = 0;
    public static final int TAB_INDEX_FOLLOW    = 1;
    public static final int TAB_INDEX_SUBS      = 2;

    public static int mSelectedTab = 0;

    public UserCenterTabBarView(Context context) {
        super(context);
        mContext = context;
        initViews();
    }

    public UserCenterTabBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initViews();
    }

    public UserCenterTabBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initViews();
    }

    private void initViews() {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.view_user_center_tab_bar, this, true);

        mTabFansCount = (TextView) v.findViewById(R.id.tab_fans_count);
        mTabFansCount.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onMultiClick(View v) {
                setTabClicked(TAB_INDEX_FANS);
            }
        });
        mTabFollowCount = (TextView) v.findViewById(R.id.tab_follow_count);
        mTabFollowCount.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onMultiClick(View v) {
                setTabClicked(TAB_INDEX_FOLLOW);
            }
        });

        mTabSubCount = (TextView) v.findViewById(R.id.tab_sub_count);
        mTabSubCount.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onMultiClick(View v) {
                setTabClicked(TAB_INDEX_SUBS);
            }
        });

        mTabDividerVerticalRight = v.findViewById(R.id.tab_vertical_divider_right);
    }

    /**
     * A null user writes 0 into every label. The middle label ends up with the post-count text,
     * because that setter runs after the follow setter.
     */
    public void setData(User user) {
        mUser = user;
        if(mUser!=null) {
            setFansTabCount(mUser.fansCnt);

            // The same view shows follows on your own profile and posts for others, so the header
            // handles a tap on the middle tab differently in each case.
            if(UserManager.getInstance().isUserId(mUser.id)) {
                setFollowTabCount(mUser.followUserCnt);
            } else {
                setPublishPostTabCount(mUser.postCnt);
            }
            setSubsTabCount(mUser.followTagCnt);
        } else {
            setFansTabCount(0);
            setFollowTabCount(0);
            setPublishPostTabCount(0);
            setSubsTabCount(0);
        }
    }

    private void setFansTabCount(int count) {
        // The count is passed as a string, so the resource placeholder must accept a string; a %d
        // there would make String.format throw.
        String text = String.format(mContext.getResources().getString(R.string.s_user_center_tab_fans), "" +  count);
        mTabFansCount.setText(text);
    }

    private void setFollowTabCount(int count) {
        String text = String.format(mContext.getResources().getString(R.string.s_user_center_tab_follows), "" + count);
        mTabFollowCount.setText(text);
    }

    private void setPublishPostTabCount(int postCount) {
        String text = String.format(mContext.getResources().getString(R.string.s_user_center_tab_post_count), "" + postCount);
        // Writes to the follow label, replacing any follow count with the post count.
        mTabFollowCount.setText(text);
    }

    private void setSubsTabCount(int count) {
        String text = String.format(mContext.getResources().getString(R.string.s_user_center_tab_subs), "" +  count);
        mTabSubCount.setText(text);
    }

    /**
     * 设置TAB 组件的关注tab和竖线分隔符的visibility
     */
    public void setFollowTabVisibility(int visibility) {
        mTabFollowCount.setVisibility(visibility);
        mTabDividerVerticalRight.setVisibility(visibility);
    }

    /**
     * Taps made before a listener is set are dropped.
     */
    private void setTabClicked(int tab) {
        if(mTabBarItemClickListener!=null) {
            mTabBarItemClickListener.onTabItemClick(tab);
        }
    }

    private OnTabBarItemClickListener mTabBarItemClickListener;

    public void setOnTabBarItemClickListener(OnTabBarItemClickListener l) {
        mTabBarItemClickListener =  l;
    }

    public interface OnTabBarItemClickListener {
        public void onTabItemClick(int index);
    }

}
