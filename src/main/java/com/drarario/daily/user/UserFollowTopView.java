/*
 * Shows the signed-in user's followed-user count and up to four avatars of followed users as a
 * header, and opens the follow-user list when tapped. load stores the header parameters and
 * fetches users. Each result passes through setUserData, which owns mUsers and may zero mCount,
 * and then through buildView, which re-inflates the layout, fills it through setData and registers
 * the login and users-loaded listeners. A login refetches users, and that result arrives through
 * the users-loaded listener, which rebuilds the same way. releaseView detaches the layout and
 * unregisters both listeners.
 */
package com.drarario.daily.user;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.drarario.daily.UIHelper;
import com.drarario.daily.api.model.User;
import com.drarario.daily.api.model.Users;
import com.drarario.daily.api.model.UsersResult;
import com.drarario.daily.api.request.ApiListener;
import com.drarario.daily.logic.click.DebouncedClickListener;
import com.drarario.daily.logic.image.ImageDisplayer2;
import com.drarario.daily.logic.interaction.InteractionManager;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.daily.ui.header.HeaderParam;
import com.drarario.daily.ui.header.HeaderView;
import com.yy.huanju.R;

/**
 * 顶部订阅动态
 */
public class UserFollowTopView extends LinearLayout implements HeaderView {

	private TextView                               userCountTv;
	private RelativeLayout                         ivBox;

	/**
	 * Number shown in the count text. It comes from the current user's followUserCnt and is set to
	 * 0 whenever the user list is null or empty.
	 */
	private int                                    mCount             = 0;
	private HeaderParam                            mHeadParam;

	private ImageDisplayer2.DisplayOptions         mDisplayConfig     = ImageDisplayer2.newOptions();

	/**
	 * Users whose avatars are shown; null until a fetch completes.
	 */
	private Users                                  mUsers             = null;
	private InteractionManager.InteractionListenerAdapter mOperateChangeListener;
	private UserManager.EmptyUserListener          onUserSessionChangeListener;

	public UserFollowTopView(Context context) {
		super(context);

		mDisplayConfig.source = getClass().getSimpleName();
		mDisplayConfig.placeholderRes = R.drawable.cover_default_120;
		mDisplayConfig.errorRes = R.drawable.cover_default_120;

		// Here the count is read after setUserData, so with a signed-in user it replaces the 0
		// that an empty list sets.
		mOperateChangeListener = new InteractionManager.InteractionListenerAdapter() {
			@Override
			public void onUsersLoaded(Users objs) {
				if (objs != null) {
					setUserData(objs);
				}
				if (UserManager.getInstance().getUser() != null) {
					mCount = UserManager.getInstance().getUser().followUserCnt;
				}
				buildView();
			}
		};

		// A login triggers a fetch with no callback, so the new list reaches this view only
		// through the users-loaded listener above.
		onUserSessionChangeListener = new UserManager.EmptyUserListener() {
			@Override
			public void onLogin(User user) {
				InteractionManager.getInstance().fetchUsers(null);
			}
		};

		initView();
	}

	public UserFollowTopView(Context context, AttributeSet attrs) {
		super(context, attrs);

		mDisplayConfig.source = getClass().getSimpleName();
		mDisplayConfig.placeholderRes = R.drawable.cover_default_120;
		mDisplayConfig.errorRes = R.drawable.cover_default_120;

		mOperateChangeListener = new InteractionManager.InteractionListenerAdapter() {
			@Override
			public void onUsersLoaded(Users objs) {
				if (objs != null) {
					setUserData(objs);
				}
				if (UserManager.getInstance().getUser() != null) {
					mCount = UserManager.getInstance().getUser().followUserCnt;
				}
				buildView();
			}
		};

		onUserSessionChangeListener = new UserManager.EmptyUserListener() {
			@Override
			public void onLogin(User user) {
				InteractionManager.getInstance().fetchUsers(null);
			}
		};

		initView();
	}

	public UserFollowTopView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		mDisplayConfig.source = getClass().getSimpleName();
		mDisplayConfig.placeholderRes = R.drawable.cover_default_120;
		mDisplayConfig.errorRes = R.drawable.cover_default_120;

		mOperateChangeListener = new InteractionManager.InteractionListenerAdapter() {
			@Override
			public void onUsersLoaded(Users objs) {
				if (objs != null) {
					setUserData(objs);
				}
				if (UserManager.getInstance().getUser() != null) {
					mCount = UserManager.getInstance().getUser().followUserCnt;
				}
				buildView();
			}
		};

		onUserSessionChangeListener = new UserManager.EmptyUserListener() {
			@Override
			public void onLogin(User user) {
				InteractionManager.getInstance().fetchUsers(null);
			}
		};

		initView();
	}

	/**
	 * Only writer of mUsers. Null or empty input also resets the count, so the next build is
	 * hidden and shows 0.
	 */
	private void setUserData(Users users) {
		mUsers = users;
		if (mUsers == null || mUsers.isEmpty()) {
			mCount = 0;
		}
	}

	@Override
	public void buildView() {
		// With no users the view is set gone, yet the layout below is still inflated, filled and
		// attached.
		if (mUsers == null || mUsers.isEmpty()) {
			removeAllViews();
			setVisibility(View.GONE);
		} else {
			setVisibility(View.VISIBLE);
		}
		removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View rootView = inflater.inflate(com.drarario.xiaozu.R.layout.user_follow_top_view, null,
				false);

		userCountTv = (TextView) rootView
				.findViewById(com.drarario.xiaozu.R.id.follow_user_count_tv);
		ivBox = ((RelativeLayout) rootView.findViewById(com.drarario.xiaozu.R.id.iv_box));
		setData();
		addChildViewTo(rootView);
		// Both listeners are registered on each build and removed in releaseView.
		UserManager.getInstance().addUserListener(onUserSessionChangeListener);
		InteractionManager.getInstance().addListener(mOperateChangeListener);

		rootView.setOnClickListener(new DebouncedClickListener() {
			@Override
			public void onMultiClick(View v) {
				// The cast requires the view's context to be an Activity; any other context throws
				// ClassCastException on tap.
				Activity context = ((Activity) getContext());
				UIHelper.openFollowUsers(context, UserManager.getInstance().getUser());
			}
		});
	}

	/**
	 * Returns an empty string until load receives a non-null parameter.
	 */
	public String getUIType() {
		if (mHeadParam == null) {
			return "";
		}
		return mHeadParam.mUIType;
	}

	private void setData() {
		userCountTv.setText(String.format(getContext().getResources()
				.getString(com.drarario.xiaozu.R.string.s_subscribe_topic_num)
				, mCount+""));
		try {
			if (mUsers != null && mUsers.size() > 0) {
				for (int i = 0; i < mUsers.size(); i++) {
					if (i >= 4) {
						break;
					}
					// Slots are filled from the end of the list: with 6 users, slots 0 to 3 show
					// users 5, 4, 3 and 2. Slots past the list size keep the visibility set in the
					// inflated layout.
					int index = mUsers.size() - 1 - i;
					ivBox.getChildAt(i).setVisibility(View.VISIBLE);
					setImage(((SimpleDraweeView) ivBox.getChildAt(i)),
							mUsers.get(index).avatar);
				}
			}
		} catch (Exception e) {
			// A missing slot child or a child that is not a SimpleDraweeView throws into this
			// catch, which leaves the later slots unfilled.
			e.printStackTrace();
		}
	}

	private void addChildViewTo(View v) {
		this.addView(v);
	}

	@Override
	public void releaseView() {
		removeAllViews();
		UserManager.getInstance().removeUserListener(onUserSessionChangeListener);
		InteractionManager.getInstance().removeListener(mOperateChangeListener);
	}

	@Override
	public void load(HeaderParam param) {
		if (param == null) {
			return;
		}
		mHeadParam = param;
		InteractionManager.getInstance().fetchUsers(new ApiListener<UsersResult>() {
			@Override
			public void onResponse(UsersResult users) {
				// Clearing first means that a response without a user list leaves mUsers null and
				// the count at 0.
				setUserData(null);
				if (users != null && users.users != null) {
					if (UserManager.getInstance().getUser() != null) {
						mCount = UserManager.getInstance().getUser().followUserCnt;
					}
					// The count is taken from the user before the list is stored, so an empty list
					// still ends with a count of 0.
					if (users.users != null) {
						setUserData(users.users);
					}
				}
				buildView();
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				setUserData(null);
				buildView();
			}
		});
	}

	/**
	 * The view starts empty and gone until the first build decides its visibility.
	 */
	private void initView() {
		setOrientation(LinearLayout.VERTICAL);
		removeAllViews();
		setVisibility(GONE);
	}

	/**
	 * Empty URLs and null views return before the shared options are touched.
	 */
	private void setImage(SimpleDraweeView view, String url) {
		if (TextUtils.isEmpty(url) || view == null) {
			return;
		}
		// All avatars share one options object; its view and URL are overwritten on each call.
		mDisplayConfig.view = view;
		ImageDisplayer2.display(mDisplayConfig.setUrl(url));
	}

}
