/*
 * Shows a user card in search results: highlighted name, a line with post and fans counts, a
 * follow state label and an avatar. setData fills these from a User and keeps it in mUser, which
 * the two click handlers installed by initView read later. A tap on the card reports the user id
 * through UserOperatorListener.onUserClick, and a tap on the follow label reports the current
 * following state and the id through onFollowClick. Neither handler changes the follow state
 * itself, so the owner must call setData again to refresh the label.
 */
package com.drarario.daily.ui.search;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.drarario.daily.api.model.User;
import com.drarario.daily.logic.click.DebouncedClickListener;
import com.drarario.daily.logic.image.ImageDisplayer2;
import com.drarario.daily.logic.interaction.UserManager;
import com.yy.huanju.R;

public class SearchResultUserItemView extends RelativeLayout {

	private SimpleDraweeView avatarImageView;
	private TextView userNameTextView;
	private TextView followTextView;
	private TextView fansTextView;
	private Context mContext;
	private User mUser;
	private UserOperatorListener mOnUserOperatorListener;

	private ImageDisplayer2.DisplayOptions mDisplayConfig;

	{
		// Built before each constructor body. Preload is enabled, and the large default avatar is
		// both the placeholder and the error image.
		ImageDisplayer2.DisplayOptions options = ImageDisplayer2.newOptions();
		options.source = getClass().getSimpleName();
		options.preload = true;
		options.placeholderRes = R.drawable.avatar_default_170;
		options.errorRes = R.drawable.avatar_default_170;
		mDisplayConfig = options;
	}

	public SearchResultUserItemView(Context context) {
		super(context);
		this.mContext = context;
		initView();
	}

	public SearchResultUserItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initView();
	}

	public SearchResultUserItemView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		initView();
	}

	/**
	 * Null leaves the card unchanged. The name prefers htmlName when it is non-empty and is
	 * rendered through Html.fromHtml. Post and fans counts are turned into strings and substituted
	 * into a string resource; for example postCnt 3 and fansCnt 40 fill it with "3" and "40".
	 */
	public void setData(User user) {
		if (user == null) {
			return;
		}
		mUser = user;
		String userName = user.displayName;
		String htmlName = userName;
		if (!TextUtils.isEmpty(user.htmlName)) {
			htmlName = user.htmlName;
		}
		userNameTextView.setText(Html.fromHtml(htmlName));

		String nameSubLabel = String
				.format(getResources().getString(
						com.drarario.xiaozu.R.string.s_search_user_publish_fans_label), user.postCnt
						+ "", user.fansCnt + "");
		fansTextView.setText(nameSubLabel);

		if (user.following()) {
			followTextView.setText(getResources().getString(
					com.drarario.xiaozu.R.string.s_user_focus_on));
		} else {
			followTextView.setText(getResources().getString(
					com.drarario.xiaozu.R.string.s_user_unfollow));
		}
		// The selected state mirrors the same flag as the text, so state-based drawables on the
		// label match what it says.
		followTextView.setSelected(user.following());

		UserManager.getInstance();
		// The avatar URL is kept in the view's tag, and a load starts only when the new URL
		// differs from it, so calling setData again for the same user does not reload the image.
		if (!user.avatar.equals(avatarImageView.getTag())) {
			mDisplayConfig.view = avatarImageView;
			ImageDisplayer2.display(mDisplayConfig.setUrl(user.avatar));
			avatarImageView.setTag(user.avatar);
		}
	}

	/**
	 * Called from every constructor, before any setData. Inflating with attach set to true makes
	 * the returned view this view, so the card-wide listener is set on this view itself.
	 */
	protected void initView() {

		View v = LayoutInflater.from(mContext).inflate(
				com.drarario.xiaozu.R.layout.view_search_result_user_item, this, true);

		avatarImageView = (SimpleDraweeView) v.findViewById(R.id.avatar);
		userNameTextView = (TextView) v.findViewById(com.drarario.xiaozu.R.id.user_name);
		// The handling runs in onMultiClick of DebouncedClickListener. A tap before setData has
		// run, while mUser is null, does nothing.
		v.setOnClickListener(new DebouncedClickListener() {

			@Override
			public final void onMultiClick(View v) {
				if (mUser == null) {
					return;
				}

				if (mOnUserOperatorListener != null && mUser != null) {
					mOnUserOperatorListener.onUserClick(mUser.id);
				}
			}
		});

		fansTextView = (TextView) v.findViewById(com.drarario.xiaozu.R.id.fans_count);
		followTextView = (TextView) v.findViewById(com.drarario.xiaozu.R.id.follow);
		// Passes the following state from the last setData, not a toggled value; the listener
		// decides whether to follow or unfollow.
		followTextView.setOnClickListener(new DebouncedClickListener() {

			@Override
			public final void onMultiClick(View v) {
				if (mOnUserOperatorListener != null && mUser != null) {
					mOnUserOperatorListener.onFollowClick(mUser.following(),
							mUser.id);
				}
			}
		});
	}

	public void setOnUserOperatorListener(
			UserOperatorListener onUserOperatorListener) {
		this.mOnUserOperatorListener = onUserOperatorListener;
	}

	/**
	 * Receives the user id on card taps; on follow-label taps it also gets the current following
	 * flag.
	 */
	public interface UserOperatorListener {
		public void onUserClick(final long userId);

		public void onFollowClick(final boolean isFollow, final long userId);
	}

}
