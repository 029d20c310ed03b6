/*
 * Shows one followed user as a list row: it inflates a layout into this RelativeLayout, fills the
 * name, fan count and avatar from a User passed to setData, and routes taps. Every constructor
 * builds the same image options and then calls initView, so the child views exist before setData
 * runs. Taps on the row or on the avatar open that user's home page. A tap on the follow text
 * calls following() on the held User and then tells the registered OnUserOperatorListener, which
 * receives no arguments.
 */
package com.drarario.daily.user.follow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.drarario.daily.UIHelper;
import com.drarario.daily.api.model.User;
import com.drarario.daily.logic.image.ImageDisplayer2;
import com.drarario.daily.ui.ViewUtils;
import com.yy.huanjulib.R;

/*
 * 关注的用户item
 */

public class PostFollowUserItemView extends RelativeLayout {

    private static final String TAG = "PostFollowUserItemView";

    private SimpleDraweeView avatarImageView;

    private TextView userNameTextView;

    private TextView fansTextView;

    private TextView joinTimeTextView;

    private TextView followTextView;

    /**
     * The last non-null User given to setData; it is null until then, and every click handler does
     * nothing while it is null.
     */
    private User mUser;

    /**
     * Image options built once per view and reused on each setData call, which overwrites their
     * target view and URL each time.
     */
    private ImageDisplayer2.DisplayOptions mDisplayConfig;

    private OnUserOperatorListener mOnUserOperatorListener;

    public PostFollowUserItemView(Context context) {
        super(context);
        ImageDisplayer2.DisplayOptions options = ImageDisplayer2.newOptions();
        options.source = TAG;
        options.placeholderRes = R.drawable.transparent;
        options.errorRes = com.yy.huanju.R.drawable.avatar_default_170;
        mDisplayConfig = options;
        initView();
    }

    public PostFollowUserItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ImageDisplayer2.DisplayOptions options = ImageDisplayer2.newOptions();
        options.source = TAG;
        options.placeholderRes = R.drawable.transparent;
        options.errorRes = com.yy.huanju.R.drawable.avatar_default_170;
        mDisplayConfig = options;
        initView();
    }

    public PostFollowUserItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ImageDisplayer2.DisplayOptions options = ImageDisplayer2.newOptions();
        options.source = TAG;
        options.placeholderRes = R.drawable.transparent;
        options.errorRes = com.yy.huanju.R.drawable.avatar_default_170;
        mDisplayConfig = options;
        initView();
    }

    /**
     * A null user is ignored, so the row keeps whatever the previous user put there. The fan count
     * is turned into a string and placed into the format resource, so a fansCnt of 12 fills the
     * pattern with the text "12".
     */
    public void setData(User user) {
        if (user != null) {
            mUser = user;
            userNameTextView.setText(mUser.displayName);
            String fansNum = String.format(getResources().getString(com.drarario.xiaozu.R.string.s_user_fans_count),
                    mUser.fansCnt + "");
            fansTextView.setText(fansNum);
            mDisplayConfig.view = avatarImageView;
            ImageDisplayer2.display(mDisplayConfig.setUrl(mUser.avatar));
        }
    }

    /**
     * Inflating with attachToRoot true returns this layout itself, so the row click listener set
     * on the returned view below covers the whole item.
     */
    protected void initView() {
        LayoutInflater l = LayoutInflater.from(getContext());
        final View view = l.inflate(com.drarario.xiaozu.R.layout.view_post_follow_user_item, this, true);

        avatarImageView = (SimpleDraweeView) view.findViewById(com.yy.huanju.R.id.avatar);
        avatarImageView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != mUser) {
                    UIHelper.openUserHomeById(ViewUtils.getActivity(v.getContext()), mUser.id, true, false, null);
                }
            }
        });

        // A tap on the whole row opens the same user home page as an avatar tap, with the same
        // arguments.
        view.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != mUser) {
                    UIHelper.openUserHomeById(ViewUtils.getActivity(v.getContext()), mUser.id, true, false, null);
                }
            }
        });

        userNameTextView = (TextView) view.findViewById(com.drarario.xiaozu.R.id.user_name);
        fansTextView = (TextView) view.findViewById(com.drarario.xiaozu.R.id.fans_count);
        joinTimeTextView = (TextView) view.findViewById(com.drarario.xiaozu.R.id.join_time);

        followTextView = (TextView) view.findViewById(com.drarario.xiaozu.R.id.follow);

        // Needs both a listener and a user. The User is changed through following() before the
        // listener is told, so the listener already sees the updated object.
        followTextView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != mOnUserOperatorListener && null != mUser) {
                    mUser.following();
                    mOnUserOperatorListener.onUserOperate();
                }
            }
        });
    }

    public void setOnUserOperatorListener(OnUserOperatorListener onUserOperatorListener) {
        mOnUserOperatorListener = onUserOperatorListener;
    }

    /**
     * Callback for the follow tap; it carries no data, so the owner has to track which user each
     * row shows.
     */
    public interface OnUserOperatorListener {
        public void onUserOperate();
    }

}
