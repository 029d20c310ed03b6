/*
 * A profile header widget that inflates its layout into itself when constructed. setData fills in
 * the name, fan count, joined count, follow state and avatar from a User. Clicks on the message
 * icon open the message list. Clicks on the fan count open the fans of the user last passed to
 * setData. Clicks on follow report that user's id to OnUserOperatorListener. When the user is the
 * signed-in one, follow is hidden and the message icon is shown.
 */
package com.drarario.daily.user.info;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarario.daily.UIHelper;
import com.drarario.daily.R;
import com.drarario.daily.api.model.User;
import com.drarario.daily.logic.image.ImageDisplayer2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.drarario.daily.logic.interaction.UserManager;

/**
 * 用户页面 - 用户头部View
 */
public class UserHeaderView extends RelativeLayout {

    /**
     * Only the user id is passed on. The view does not change its own follow state; that changes
     * only on the next setData.
     */
    public interface OnUserOperatorListener {
        void onFollowClick(long userId);
    }

    private SimpleDraweeView coverImageView;
    private TextView userNameTextView;
    private ImageView userMsgImageView;
    private TextView fansTextView;
    private TextView joinDoneTextView;
    private TextView followTextView;


    /**
     * One options object is reused. Each setData call sets its view and url before the image is
     * displayed.
     */
    private ImageDisplayer2.DisplayOptions mDisplayConfig = ImageDisplayer2.newOptions()
            .setError(R.drawable.avatar_default_170)
            .setPlaceholder(R.drawable.avatar_default_170);

    private User mUser;

    /**
     * Every constructor calls initView, so the child views exist before setData or any click runs.
     */
    public UserHeaderView(Context context) {
        super(context);
        this.initView();
    }

    public UserHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView();
    }

    public UserHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initView();
    }

    public void setData(User user) {
        // A null user is ignored, so the header keeps whatever it showed before.
        if (user != null) {
            mUser = user;
            userNameTextView.setText(mUser.displayName);
            // The count is turned into a String before formatting, so the resource's placeholder
            // must accept a string. For example, fansCnt 12 is passed as "12".
            String fansCount = String.format(getResources().getString(R.string.s_user_fans_count), ""
                    + mUser.fansCnt);
            fansTextView.setText(fansCount);
            String joinCount = String.format(getResources().getString(R.string.s_user_join_done), ""
                    + mUser.registered);
            joinDoneTextView.setText(joinCount);

            // The text and the selected state both come from following(), so they always agree.
            if (user.following()) {
                followTextView.setText(getResources().getString(R.string.s_user_followed));
            } else {
                followTextView.setText(getResources().getString(R.string.s_user_unfollow));
            }
            followTextView.setSelected(user.following());

            // The options object is shared, so its view is set before each display together with
            // the new avatar url.
            mDisplayConfig.view = coverImageView;
            ImageDisplayer2.display(mDisplayConfig.setUrl(mUser.avatar));

            boolean isMe = (UserManager.getInstance().isUserId(user.id));
            // Follow uses INVISIBLE and keeps its space in the layout, while the message icon uses
            // GONE and takes no space.
            followTextView.setVisibility(isMe ? View.INVISIBLE : View.VISIBLE);
            userMsgImageView.setVisibility(isMe ? View.VISIBLE : View.GONE);
        }
    }

    protected void initView() {

        View mInflatedView = LayoutInflater.from(getContext()).inflate(R.layout.view_user_header, this, true);

        coverImageView = (SimpleDraweeView) mInflatedView.findViewById(R.id.avatar);
        userNameTextView = (TextView) mInflatedView.findViewById(R.id.user_name);
        userMsgImageView = (ImageView) mInflatedView.findViewById(R.id.user_message_entrance);
        // getContext() is cast to Activity here and in the fans click, so the view must be hosted
        // in an Activity context.
        userMsgImageView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 跳转到消息列表
                UIHelper.openMessageDynamic((Activity) getContext());
            }
        });
        fansTextView = (TextView) mInflatedView.findViewById(R.id.fans_count);
        fansTextView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Before the first setData with a non-null user, these clicks do nothing.
                if (mUser != null) {
                    UIHelper.openFansUsers((Activity) getContext(), mUser);
                }
            }
        });
        joinDoneTextView = (TextView) mInflatedView.findViewById(R.id.join_done);
        // 操作区域 - 关注
        followTextView = (TextView) mInflatedView.findViewById(R.id.follow);
        followTextView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mOnUserOperatorListener != null && mUser != null) {
                    mOnUserOperatorListener.onFollowClick(mUser.id);
                }
            }
        });
    }

    private OnUserOperatorListener mOnUserOperatorListener;

    public void setOnUserOperatorListener(OnUserOperatorListener l) {
        this.mOnUserOperatorListener = l;
    }

}
