/*
 * Shows the user matches of a search as a list inside a header view, and hides the view when there
 * are none. load sends DailyApi.searchUsers with the keyword from the HeaderParam. The response
 * goes through setUsers, which converts <em> markup in names, then to the optional
 * OnUserDataListener, and finally to buildView, which inflates a fresh list plus a divider or
 * hides the view. HeaderUserAdapter reads mUsers on every call and updates follow state in that
 * same list.
 */
package com.drarario.daily.ui.search;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.drarario.daily.UIHelper;
import com.drarario.daily.api.DailyApi;
import com.drarario.daily.api.model.SearchUserResult;
import com.drarario.daily.api.model.User;
import com.drarario.daily.api.model.Users;
import com.drarario.daily.api.request.ApiListener;
import com.drarario.daily.logic.interaction.InteractionManager;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.daily.logic.stats.FsEventStatHelper;
import com.drarario.daily.ui.header.HeaderParam;
import com.drarario.daily.ui.header.HeaderView;
import com.drarario.widget.FixHeightListview;
import com.drarario.xiaozu.R;

public class SearchUserResultHeaderView extends LinearLayout implements HeaderView {
	protected String mUIType;
	protected String mSubsFrom;

	private HeaderUserAdapter adapter;
	/**
	 * Starts as an empty list; setUsers replaces it with the caller's list, which may be null.
	 */
	private Users mUsers = new Users();

	/**
	 * Set by load before the request is sent, so setUsers can read the search keyword from it.
	 */
	private HeaderParam mHeadParam;

	private static final String TAG = SearchUserResultHeaderView.class.getSimpleName();

	private OnUserDataListener onUserDataListener;

	private OnHeaderTopViewClickListener onHeaderTopViewClickListener;

	public SearchUserResultHeaderView(Context context) {
		this(context, null);
	}

	public SearchUserResultHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	/**
	 * Starts with no children and hidden until buildView finds users.
	 */
	protected void initView() {
		setOrientation(LinearLayout.VERTICAL);
		removeAllViews();
		setVisibility(View.GONE);
	}

	private void addChildViewTo(View childView) {
		addView(childView);
	}

	public void setUsers(Users paramTopic) {
		if (paramTopic != null && !paramTopic.isEmpty()) {
			for (User user : paramTopic) {
				if (user != null) {
					// Without a loaded HeaderParam the keyword is "", and formatHtmlText then
					// leaves names untouched.
					formatHtmlText(user, mHeadParam != null ? mHeadParam.mSearchKeyWord : "");
				}
			}
		}
		// Stored by reference after formatting, so the adapter and the data listener see the same
		// edited user objects.
		mUsers = paramTopic;
	}

	// Turns the server's <em> highlight markup into a colored HTML name and strips it from the plain name.
	private User formatHtmlText(User user, String keyword) {
		// Example: "<em>Li</em> Wei" becomes htmlName "<font color="#2ea9df">Li</font> Wei" and
		// displayName "Li Wei"; the HTML form is built before the tags are stripped.
		if (user != null && !TextUtils.isEmpty(user.displayName) && !TextUtils.isEmpty(keyword)) {
			if (user.displayName.contains("<em>")) {
				user.htmlName = user.displayName.replaceAll("<em>", "<font color=\"#2ea9df\">").replaceAll("</em>",
					"</font>");
			}
			if (user.displayName.contains("<em>")) {
				user.displayName = user.displayName.replaceAll("<em>", "").replaceAll("</em>", "");
			}
		}
		return user;
	}

	@Override
	public void releaseView() {
		removeAllViews();
	}

	@Override
	public void buildView() {
		// Null or empty users hide the header entirely, so it takes no space.
		if (mUsers == null || mUsers.isEmpty()) {
			removeAllViews();
			setVisibility(View.GONE);
			return;
		}

		// Children are removed on every build so repeated builds do not stack duplicate lists; a
		// new adapter is bound to each new list.
		removeAllViews();
		setVisibility(View.VISIBLE);

		// 显示
		int viewId = R.layout.view_header_search_topic_result;
		LayoutInflater mInflater = LayoutInflater.from(getContext());
		View itemView = mInflater.inflate(viewId, null);

		FixHeightListview listview = (FixHeightListview) itemView.findViewById(R.id.listview);
		adapter = new HeaderUserAdapter();
		listview.setAdapter(adapter);

		addChildViewTo(itemView);
		// divider line
		itemView = LayoutInflater.from(getContext()).inflate(R.layout.view_item_transform_divider_line_space, null);
		itemView.setVisibility(View.VISIBLE);
		addChildViewTo(itemView);
	}

	@Override
	public void load(HeaderParam headParam) {
		// A null param is ignored and leaves the previous users and view as they are.
		if (headParam == null) {
			return;
		}
		mHeadParam = headParam;
		DailyApi.searchUsers(UserManager.getInstance().getSession(), mHeadParam.mSearchKeyWord, 0, new ApiListener() {

			private void handleResult(SearchUserResult result) {
				SearchUserResult data = result;
				if (data != null && data.data != null) {
					if (data.data.users == null) {
						data.data.users = new Users();
					}

					setUsers(data.data.users);

					if (onUserDataListener != null) {
						onUserDataListener.onUsersLoaded(data.data.users);
					}
				}
				buildView();
			}

			@Override
			public void onResponse(Object result) {
				// A response without data keeps the previous users but still rebuilds; a null
				// users list is replaced by an empty one so the listener never receives null.
				SearchUserResult data = (SearchUserResult) result;
				if (data != null && data.data != null) {
					if (data.data.users == null) {
						data.data.users = new Users();
					}

					setUsers(data.data.users);

					if (onUserDataListener != null) {
						onUserDataListener.onUsersLoaded(data.data.users);
					}
				}
				buildView();
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				// An error clears the users, so buildView hides the header.
				Users user = new Users();
				setUsers(user);
				buildView();
			}
		});
	}

	public String getUIType() {
		// Returns an empty string until load has been called with a param.
		if (mHeadParam == null) {
			return "";
		}
		return mHeadParam.mUIType;
	}

	public static interface OnHeaderTopViewClickListener {
		public void onHeaderTopViewClick();
	}

	public void setHeaderTopViewClickListener(OnHeaderTopViewClickListener listener) {
		onHeaderTopViewClickListener = listener;
	}

	public void setOnUserDataListener(OnUserDataListener listener) {
		onUserDataListener = listener;
	}

	/**
	 * Receives the same list object the header shows, after its names are formatted.
	 */
	public interface OnUserDataListener {
		void onUsersLoaded(Users users);
	}

	public final class HeaderUserAdapter extends BaseAdapter {

		@Override
		public final int getCount() {
			// Reads mUsers at call time; buildView creates the adapter only after checking that
			// mUsers is non-empty.
			return mUsers.size();
		}

		private User getUserAt(int position) {
			return mUsers.get(position);
		}

		@Override
		public final Object getItem(int position) {
			return getUserAt(position);
		}

		@Override
		public final long getItemId(int position) {
			return position;
		}

		@Override
		public final View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = new SearchResultUserItemView(getContext());
			}

			SearchResultUserItemView itemView = (SearchResultUserItemView) convertView;
			final User user = getUserAt(position);
			itemView.setData(user);
			itemView.setOnUserOperatorListener(new SearchResultUserItemView.UserOperatorListener() {

				@Override
				public final void onFollowClick(final boolean follow, final long userId) {
					// getContext() is cast to Activity, so the header must be created with an
					// Activity context.
					InteractionManager.getInstance().followUser((Activity) getContext(), follow, userId, new ApiListener() {

						@Override
						public final void onResponse(Object response) {
							// On success the row is set to the inverse of follow; errors leave it
							// unchanged.
							updateFollowState(userId, !follow);
						}

						@Override
						public final void onErrorResponse(VolleyError error) {
						}
					});
				}

				@Override
				public final void onUserClick(long userId) {
					FsEventStatHelper.ArgFrom argFrom = new FsEventStatHelper.ArgFrom("5", "");
					UIHelper.openUserHomeById((Activity) getContext(), userId, true, false, argFrom);
				}

			});
			return convertView;
		}

		/**
		 * The first user with a matching id gets following 1 or 0 and has followCnt moved by one;
		 * example: hasFollowed false on followCnt 3 gives following 0 and followCnt 2.
		 */
		public final void updateFollowState(long userId, boolean hasFollowed) {
			if (mUsers != null) {
				boolean contain = false;
				synchronized (mUsers) {
					for (User user : mUsers) {
						if (user != null && userId == user.id) {
							contain = true;
							user.following = hasFollowed ? 1 : 0;
							if (hasFollowed) {
								user.followCnt++;
							} else {
								user.followCnt--;
							}
							break;
						}
					}
				}
				if (contain) {
					notifyDataSetChanged();
				}
			}
		}

		final SearchUserResultHeaderView getHeaderView() {
			return SearchUserResultHeaderView.this;
		}
	}

}
