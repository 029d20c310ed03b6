/*
 * Renders a user profile header: avatar, name, level, master badge with topic tags, a sex and age
 * badge, a match score, a display ID with a copy action, and a tab bar of counts. setData fills
 * most views from a User and sets isMe, which setUserMatch, setRoomInfoView and tab clicks read,
 * so setData must run before them. setUserLevel and setUserProfileInfo fill the level icon, the
 * sex badge and the ID from separate responses. Clicks and measured heights go out through one
 * OnUserOperatorListener, and the master badge and ID box heights are each reported once after the
 * next layout pass.
 */
package com.drarario.daily.user.info;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.drarario.daily.UIHelper;
import com.drarario.daily.api.model.QuickMatchUserInfo;
import com.drarario.daily.api.model.Topic;
import com.drarario.daily.api.model.User;
import com.drarario.daily.api.model.UserInfoData;
import com.drarario.daily.logic.click.DebouncedClickListener;
import com.drarario.daily.logic.image.ImageDisplayer2;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.daily.util.ScreenUtil;
import com.drarario.daily.view.RoundedBackgroundResolver;
import com.drarario.xiaozu.R;
import com.yy.huanju.commonModel.cache.UserLevelUtil;
import com.yy.huanju.statistics.MineStatistics;
import com.yy.sdk.protocol.userinfo.PCS_GetUserLevelInfoRes;

import sg.bigo.common.ToastUtils;

public class UserCenterHeaderView extends RelativeLayout {

	private static final String TAG = "UserCenterHeaderView";

	public TextView mUserName;
	private SimpleDraweeView mUserAvatar;
	private TextView mUserCenterMicrophoneView;

	private ImageView mUserGloryLevelIv;
	private TextView mUserLevel;
	private TextView mUserMaster;
	private TextView mUserSex;
	private TextView mUserMatch;
	private TextView mUserSpecialID;
	private TextView mUserSpecialIDCopy;
	private LinearLayout mUserSpecialIDView;

	private LinearLayout masterTagView;
	private View masterBox;
	private UserCenterTabBarView userCenterTabBarView;

	private User mUser;
	/**
	 * True when the shown user is the signed-in user; set only in setData and false until then.
	 */
	private boolean isMe = false;
	/**
	 * ID shown and copied by the copy button; empty until setUserProfileInfo runs, so copying
	 * before that does nothing.
	 */
	private String showID = "";
	/**
	 * Entry source, sent as the second argument of the statistics report when the ID is copied.
	 */
	private int source;

	private OnUserOperatorListener mOnUserOperatorListener;
	/**
	 * Extra spacing added to heights sent to the listener: once for the master badge, twice for
	 * the ID box.
	 */
	private int mHeight = getResources().getDimensionPixelOffset(R.dimen.margin_10px);

	/**
	 * A null user leaves every view unchanged. Each call rebuilds the topic tags and adds a new
	 * one-shot layout listener for the master height.
	 */
	public void setData(User user) {
		if (user != null) {
			mUser = user;
			isMe = UserManager.getInstance().isUserId(mUser.id);

			mUserName.setText(user.displayName);
			mUserLevel.setText(user.level() + "");

			ImageDisplayer2.DisplayOptions options = ImageDisplayer2.newOptions();
			options.source = "UserCenterHeaderView";
			options.placeholderRes = com.yy.huanjulib.R.drawable.transparent;
			options.errorRes = com.yy.huanju.R.drawable.avatar_default_170;
			// Re-shows the badge, undoing a hide from setUserProfileInfo when setData runs after
			// it.
			mUserSex.setVisibility(View.VISIBLE);
			// The tag holds the URL last loaded, so the image is requested only when the URL
			// changes; a repeat call with the same avatar skips the reload.
			if(!user.avatar.equals(mUserAvatar.getTag())) {
				options.view = mUserAvatar;
				ImageDisplayer2.display(options.setUrl(user.avatar));
				mUserAvatar.setTag(user.avatar);
			}


			// The tab bar takes the same User and chooses between follow count and post count
			// itself.
			userCenterTabBarView.setData(mUser);

			// The background tier comes from masterLevel.level and is looked up only when the
			// badge will be shown.
			boolean newMasterHeaderEnable = user.isMasterLevel();
			if (newMasterHeaderEnable) {
				mUserMaster
						.setBackgroundDrawable(getResources().getDrawable(RoundedBackgroundResolver
								.getBackgroundResId(user.masterLevel.level)));
			}
			mUserMaster.setVisibility(newMasterHeaderEnable ? View.VISIBLE : View.GONE);
			masterBox.setVisibility(newMasterHeaderEnable ? VISIBLE : GONE);

			// 资料tag
			masterTagView.removeAllViews();
			// Old tags are cleared first, so repeated setData calls never stack duplicates; a null
			// or empty list leaves the row empty.
			if (mUser.masterDetail != null && mUser.masterDetail.size() > 0) {
				for (int i = 0; i < mUser.masterDetail.size(); ++i) {
					// Final, so each tag's click listener reports its own topic.
					final Topic topic = mUser.masterDetail.get(i);
					// Each tag is 24dp tall and as wide as its text, with 5dp side padding and
					// 12sp single-line text.
					int height = ScreenUtil.dip2px(getContext(), 24);
					ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams
							(ViewGroup.LayoutParams.WRAP_CONTENT, height);

					TextView tagView = new TextView(getContext());
					tagView.setPadding(ScreenUtil.dip2px(getContext(), 5), 0, ScreenUtil.dip2px(getContext(), 5), 0);
					tagView.setGravity(Gravity.CENTER_VERTICAL);
					tagView.setLines(1);
					tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
					// A missing name gives an empty tag that can still be clicked.
					if (!TextUtils.isEmpty(topic.name)) {
						tagView.setText(topic.name);
					} else {
						tagView.setText("");
					}
					tagView.setTextColor(getResources().getColor(com.yy.huanju.R.color.color_red_no_1_all_textcolor));
					tagView.setOnClickListener(new DebouncedClickListener() {
						@Override
						public void onMultiClick(View v) {
							if (mOnUserOperatorListener != null) {
								mOnUserOperatorListener.onMasterTagClick(topic);
							}
						}
					});
					masterTagView.addView(tagView, layoutParams);
				}
			}

			// The measured height is known only after layout, so it is read in a global layout
			// callback.
			mUserMaster.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver
					.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					// Removed on the first call, so each setData reports once; without this every
					// later layout would report again.
					mUserMaster.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					int height = mUserMaster.getMeasuredHeight();
					if (mOnUserOperatorListener != null) {
						if (newMasterHeaderEnable) {
							// Example: a measured badge of 48px with mHeight 10 reports 58. When
							// the badge is hidden, 0 is reported instead.
							mOnUserOperatorListener.onMasterHeightChanged(height + mHeight);
						} else {
							mOnUserOperatorListener.onMasterHeightChanged(0);
						}
					}
				}
			});
		}
	}


	/**
	 * A null response leaves the level icon as it was.
	 */
	public void setUserLevel(PCS_GetUserLevelInfoRes mLevelInfo) {
		if (mLevelInfo == null) {
			return;
		}
		int levelImageId = UserLevelUtil.getIns().getLevelImageId(getContext(), mLevelInfo.userType, mLevelInfo.userLevel);
		// Only a positive resource id is shown; zero or below hides the icon.
		if (levelImageId > 0) {
			mUserGloryLevelIv.setVisibility(VISIBLE);
			mUserGloryLevelIv.setImageDrawable(getResources().getDrawable(levelImageId));
		} else {
			mUserGloryLevelIv.setVisibility(GONE);
		}

	}


	public void setUserMatch(QuickMatchUserInfo matchUserInfo) {
		// Hidden for the user's own profile, for a null result, and for a match value of 0 or
		// less. isMe comes from the last setData.
		if (matchUserInfo != null && !isMe && matchUserInfo.matchValue > 0) {
			mUserMatch.setVisibility(VISIBLE);
			String text = String.format(getResources().getString(R.string.s_user_center_header_match_text), matchUserInfo.matchValue);
			mUserMatch.setText(text);
		} else {
			mUserMatch.setVisibility(View.GONE);
		}

	}

	/**
	 * Gender 1 gets the male icon and background, and 0 the female ones. Any other gender keeps
	 * the previous icon and background, and hides the badge only when age is also empty.
	 */
	public void setUserProfileInfo(UserInfoData userInfoData) {
		if (userInfoData == null) {
			return;
		}
		mUserSex.setVisibility(View.VISIBLE);
		if (userInfoData.gender == 1) {
			if (!TextUtils.isEmpty(userInfoData.age)) {
				// A 3px gap separates the icon from the age text; it is 0 when there is no text.
				setDrawable(getResources().getDrawable(R.drawable.icon_male_white), 3);
			} else {
				setDrawable(getResources().getDrawable(R.drawable.icon_male_white), 0);
			}

			mUserSex.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_rounded_textview_user_male_16dp));
		} else if (userInfoData.gender == 0) {
			if (!TextUtils.isEmpty(userInfoData.age)) {
				setDrawable(getResources().getDrawable(R.drawable.icon_female_white), 3);
			} else {
				setDrawable(getResources().getDrawable(R.drawable.icon_female_white), 0);
			}
			mUserSex.setBackgroundDrawable(getResources().getDrawable
					(R.drawable.bg_rounded_textview_user_female_16dp));
		} else {
			if (TextUtils.isEmpty(userInfoData.age)) {
				mUserSex.setVisibility(View.GONE);
			}
		}

		// With no age the badge shows only the icon and gets 3dp side padding instead.
		if (!TextUtils.isEmpty(userInfoData.age)) {
			mUserSex.setText(userInfoData.age);
		} else {
			mUserSex.setPadding(ScreenUtil.dip2px(getContext(), 3), 0, ScreenUtil.dip2px(getContext(), 3), 0);
		}

		// specialID wins when non-empty. Example: with an empty specialID, the plain ID is
		// displayed and is also what the copy button copies.
		if (!TextUtils.isEmpty(userInfoData.specialID)) {
			showID = userInfoData.specialID;
		} else {
			showID = userInfoData.ID;
		}
		mUserSpecialID.setText(String.format(getResources().getString(R.string.s_user_center_data_id_text), showID));
		// Same one-shot pattern as the master height: after layout, the ID box height plus twice
		// mHeight is reported, e.g. 40 + 2×10 = 60.
		mUserSpecialIDView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver
				.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				mUserSpecialIDView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				int height = mUserSpecialIDView.getMeasuredHeight();
				if (mOnUserOperatorListener != null) {
					mOnUserOperatorListener.onSpecialIdHeightChanged(height + mHeight * 2);
				}
			}
		});
	}

	/**
	 * setCompoundDrawables draws with the drawable's current bounds, so they are set here from its
	 * minimum size. A null drawable clears the left icon.
	 */
	public void setDrawable(Drawable drawable, int padding) {
		if (drawable != null) {
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		}
		mUserSex.setCompoundDrawables(drawable, null, null, null);
		mUserSex.setCompoundDrawablePadding(padding);
	}

	protected void initView() {
		// Inflates with attach true, so root is this layout and the lookups below search the
		// inflated children.
		View root = LayoutInflater.from(getContext()).inflate(R.layout.view_user_center_header, this, true);
		mUserAvatar = (SimpleDraweeView) root.findViewById(R.id.user_avatar);
		// Avatar and microphone clicks pass the current mUser, which stays null until setData
		// runs.
		mUserAvatar.setOnClickListener(new DebouncedClickListener() {
			@Override
			public void onMultiClick(View v) {
				if (mOnUserOperatorListener != null) {
					mOnUserOperatorListener.onAvatarClick(mUser);
				}
			}
		});

		mUserCenterMicrophoneView = (TextView) root.findViewById(R.id.user_center_microphone_tv);
		mUserCenterMicrophoneView.setOnClickListener(new DebouncedClickListener() {
			@Override
			public void onMultiClick(View v) {
				if (mOnUserOperatorListener != null) {
					mOnUserOperatorListener.onMicrophoneClick(mUser);
				}
			}
		});

		mUserGloryLevelIv = (ImageView) root.findViewById(R.id.user_glory_level_iv);
		mUserGloryLevelIv.setOnClickListener(new DebouncedClickListener() {
			@Override
			public void onMultiClick(View v) {
				// The level icon opens the level web page directly, without going through the
				// listener.
				UIHelper.openWebViewNavigation(getContext(), UIHelper.H5Urls.levelUrl(), "");
			}
		});

		mUserName = (TextView) root.findViewById(R.id.user_name);
		mUserLevel = (TextView) root.findViewById(R.id.user_level);
		mUserMaster = (TextView) root.findViewById(R.id.user_master);
		mUserSex = (TextView) root.findViewById(R.id.user_sex);
		mUserMatch = (TextView) root.findViewById(R.id.user_match);
		mUserSpecialID = (TextView) root.findViewById(R.id.user_specialID);
		mUserSpecialIDCopy = (TextView) root.findViewById(R.id.user_specialID_copy);
		// A plain listener, not debounced. Copying is skipped when the clipboard service is
		// unavailable or no ID is set, but the statistics report is sent either way.
		mUserSpecialIDCopy.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ClipboardManager clip = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
				if (clip != null && !TextUtils.isEmpty(showID)) {
					clip.setText(showID);
					ToastUtils.show("已经复制到剪贴板", Toast.LENGTH_SHORT);
				}
				MineStatistics.INSTANCE.report(3, source);
			}
		});

		userCenterTabBarView = (UserCenterTabBarView) root.findViewById(R.id.user_center_tab_bar);
		userCenterTabBarView.setOnTabBarItemClickListener(new UserCenterTabBarView.OnTabBarItemClickListener() {
			@Override
			public void onTabItemClick(int index) {
				// Tab clicks are ignored until setData has supplied a user.
				if (mUser == null) {
					return;
				}

				if (index == UserCenterTabBarView.TAB_INDEX_FANS) {
					// getContext() is cast to Activity, so this view must be created with an
					// Activity context.
					UIHelper.openFansUsers((Activity) getContext(), mUser);
				} else if (UserCenterTabBarView.TAB_INDEX_FOLLOW == index) {
					// On your own profile the middle tab lists followed users. For others it shows
					// the post count, so the click goes to onPostCountClick, and only when postCnt
					// is above 0.
					if (isMe) {
						UIHelper.openFollowUsers((Activity) getContext(), mUser);
					} else if (mOnUserOperatorListener != null && mUser.postCnt > 0) {
						mOnUserOperatorListener.onPostCountClick();
					}
				} else if (UserCenterTabBarView.TAB_INDEX_SUBS == index) {
					UIHelper.openFollowedTab((Activity) getContext(), mUser, "");
				}
			}
		});

		masterBox = root.findViewById(R.id.master_box);
		mUserMaster = (TextView) root.findViewById(R.id.user_master);
		masterTagView = (LinearLayout) root.findViewById(R.id.master_tag_view);
		mUserSpecialIDView = (LinearLayout) root.findViewById(R.id.user_specialID_box);
	}

	public void setRoomInfoView(boolean isChatRoomEnter) {
		// The microphone entry appears only for another user's page opened from a chat room; isMe
		// comes from setData, so call this after it.
		mUserCenterMicrophoneView.setVisibility(isMe || !isChatRoomEnter ? View.GONE : View.VISIBLE);
	}

	/**
	 * Every constructor inflates through initView, so all view fields are set before any setter
	 * can run.
	 */
	public UserCenterHeaderView(Context context) {
		super(context);
		initView();
	}

	public UserCenterHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public UserCenterHeaderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public void setOnUserOperatorListener(OnUserOperatorListener listener) {
		mOnUserOperatorListener = listener;
	}

	/**
	 * Callbacks to the owner screen: clicks, measured heights used for layout offsets, and topic
	 * tag selection.
	 */
	public interface OnUserOperatorListener {
		void onAvatarClick(User user);

		void onMicrophoneClick(User user);

		void onFollowClick();

		void onPostCountClick();

		void onSpecialIdHeightChanged(int height);

		void onMasterHeightChanged(int height);

		void onMasterTagClick(Topic topic);

		void onRefreshRequested();
	}

	/**
	 * Set this before the copy button is tapped; the value goes into the copy statistics report.
	 */
	public void setSource(int source) {
		this.source = source;
	}

	public int getSource() {
		return source;
	}

}
