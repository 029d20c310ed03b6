/*
 * Shows a pull-to-refresh list of users who match a search keyword, and lets the user follow each
 * one or open their page. loadApiData only switches the swipe layout into its refreshing state
 * after a short delay. onRefresh sends the request through DailyApi.searchUsers with a new
 * SearchUsersListener. That listener swaps in the returned users, converts their <em> markup for
 * display, notifies ResultUserAdapter, then calls onSearchDone to stop the spinners and show the
 * empty message when there are no results. The adapter reads the fragment's users field on every
 * call, and follow results update that same list in place.
 */
package com.drarario.daily.ui.search;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.drarario.daily.UIHelper;
import com.drarario.daily.api.DailyApi;
import com.drarario.daily.api.model.User;
import com.drarario.daily.api.model.Users;
import com.drarario.daily.api.request.ApiListener;
import com.drarario.daily.logic.interaction.InteractionManager;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.daily.logic.stats.FsEventStatHelper;
import com.drarario.daily.ui.home.TransformFragment;
import com.drarario.daily.util.Logger;
import com.drarario.daily.view.header.DrararioRefreshHeaderView;
import com.drarario.widget.loadstatus.LoadStatusContainer;
import com.drarario.xiaozu.R;
import com.drarario.daily.api.model.SearchUserResult;

public class SearchUserResultFragment extends TransformFragment implements OnRefreshListener,
		OnLoadMoreListener {
	private static final String TAG = SearchUserResultFragment.class.getSimpleName();

	/**
	 * Nulled in onDestroyView, so loadApiData, its delayed runnable and stopRefreshing all check
	 * it before use.
	 */
	private SwipeToLoadLayout swipeLayout;

	ResultUserAdapter userAdapter;
	private ListView listView;

	/**
	 * Current result list; each search replaces it as a whole rather than appending to it, and
	 * ResultUserAdapter reads it on every call.
	 */
	Users users = new Users();
	/**
	 * Never null, because setKeyword maps null or empty input to an empty string; an empty keyword
	 * turns off the <em> conversion.
	 */
	String keyword = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public final View createContentView(ViewGroup container, Bundle savedInstanceState) {
		super.createContentView(container, savedInstanceState);
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View rootView = inflater.inflate(R.layout.fragment_operate_topic_list, null);

		// load state container
		loadStatusContainer = (LoadStatusContainer) rootView.findViewById(R.id.loadstatus);
		// Retry from the load-status container goes through loadApiData, the same path as a reload
		// from code.
		loadStatusContainer.setOnRetryListener(new LoadStatusContainer.RetryListener() {

			@Override
			public final void onRetry() {
				loadApiData();
			}
		});

		swipeLayout = (SwipeToLoadLayout) rootView.findViewById(R.id.swipeToLoadLayout);
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setOnLoadMoreListener(this);
		// Load-more is turned off, so reaching the end of the list never triggers paging;
		// onLoadMore only logs.
		swipeLayout.setLoadMoreEnabled(false);

		listView = (ListView) rootView.findViewById(R.id.swipe_target);
		userAdapter = new ResultUserAdapter();
		listView.setAdapter(userAdapter);

		return rootView;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Clears the refresh and load-more spinners so they are not left running while the
		// fragment is paused.
		stopRefreshing();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The right title-bar button is wired only when the base class provided a title bar.
		if (titleBar != null) {
			titleBar.setRightClickListener(new View.OnClickListener() {

				@Override
				public final void onClick(View v) {
					onVideoResponse(makeUiKey(getTagId()), true);
				}
			});
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Listeners are detached and fields nulled so later callbacks such as loadApiData and
		// stopRefreshing find null and do nothing after the view is gone.
		if (isNotNull((Object) loadStatusContainer)) {
			loadStatusContainer.onRelease();
			loadStatusContainer = null;
		}

		if (isNotNull((Object) swipeLayout)) {
			swipeLayout.setOnRefreshListener(null);
			swipeLayout.setOnLoadMoreListener(null);

			View v = swipeLayout.findViewById(com.yy.huanju.R.id.swipe_refresh_header);
			if (v instanceof DrararioRefreshHeaderView) {
				DrararioRefreshHeaderView fRefreshHeader = (DrararioRefreshHeaderView) v;
				fRefreshHeader.destroy();
			}
			swipeLayout = null;
		}
		if (isNotNull((Object) listView)) {
			listView = null;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public final void loadApiData() {
		// Does nothing before createContentView or after onDestroyView, when swipeLayout is null.
		if (swipeLayout != null) {
			Runnable run = new Runnable() {

				@Override
				public final void run() {
					// Checked again inside the runnable because the view may be destroyed during
					// the 10 ms delay; swipeLayout is checked again for the same reason.
					if (!viewCreated) {
						return;
					}
					if (swipeLayout != null) {
						swipeLayout.setRefreshing(true);
					}
				}
			};
			// Posted to the main handler, so the layout change happens on the UI thread shortly
			// after this call returns.
			getMainHandler().postDelayed(run, 10L);
		}
	}

	@Override
	public void onLoadMore() {
		Logger.verbose(TAG, "swipe callback: onLoadMore");
	}

	public final void setKeyword(String key, boolean runLoadMode) {
		// Example: setKeyword(null, false) stores "" and starts nothing, while setKeyword("tom",
		// true) stores "tom" and calls loadApiData.
		keyword = TextUtils.isEmpty(key) ? "" : key;
		if (runLoadMode) {
			loadApiData();
		}
	}

	private void searchFirstPage() {
		// Same request as onRefresh: the page index goes back to 1 and a fresh SearchUsersListener
		// is bound to this fragment.
		pageIndex = 1;
		DailyApi.searchUsers(UserManager.getInstance().getSession(), keyword, 0, new SearchUsersListener(this));
	}

	public final class ResultUserAdapter extends BaseAdapter {

		@Override
		public final int getCount() {
			// A null or empty list reports zero rows, so the ListView shows nothing.
			if (users == null || users.size() <= 0) {
				return 0;
			}
			return users.size();
		}

		private User getUserAt(int position) {
			// Returns null for an empty list; otherwise position must lie within the users list.
			if (users == null || users.size() <= 0) {
				return null;
			}
			return users.get(position);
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
				// Rows are recycled: a new SearchResultUserItemView is made only when the ListView
				// has none to reuse, and every call rebinds both the data and the listener.
				convertView = new SearchResultUserItemView(getContext());
			}

			SearchResultUserItemView itemView = (SearchResultUserItemView) convertView;
			final User user = getUserAt(position);
			itemView.setData(user);
			itemView.setOnUserOperatorListener(new SearchResultUserItemView.UserOperatorListener() {

				@Override
				public final void onFollowClick(final boolean follow, final long userId) {
					// On success the local row is set to the inverse of follow; on error the list
					// is left unchanged.
					InteractionManager.getInstance().followUser(getAttachActivity(), follow, userId,
						new ApiListener() {

							@Override
							public final void onResponse(Object response) {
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
					UIHelper.openUserHomeById(getAttachActivity(), userId, true, false, argFrom);
				}

			});
			return convertView;
		}

		/**
		 * Finds the first user with this id, sets following to 1 or 0 and moves followCnt by one
		 * in the matching direction; the list is redrawn only when a match was found. Example:
		 * hasFollowed true on a user with followCnt 10 gives following 1 and followCnt 11.
		 */
		public final void updateFollowState(long userId, boolean hasFollowed) {
			if (users != null) {
				boolean contain = false;
				// Locks on the list object itself while its users are changed.
				synchronized (users) {
					for (User user : users) {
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

		final SearchUserResultFragment getFragment() {
			return SearchUserResultFragment.this;
		}
	}

	// Turns the server's <em> highlight markup into a colored HTML name and strips it from the plain name.
	private static User highlightKeyword(User user, String keyword) {
		// The keyword only acts as a gate here: names stay unchanged when it is empty, and the
		// replacement works purely on the server's tags. Example: "<em>Ann</em>a" gives htmlName
		// "<font color="#2ea9df">Ann</font>a" and displayName "Anna".
		if (user != null && !TextUtils.isEmpty(user.displayName) && !TextUtils.isEmpty(keyword)) {
			if (user.displayName.contains("<em>")) {
				user.htmlName = user.displayName.replaceAll("<em>", "<font color=\"#2ea9df\">")
					.replaceAll("</em>", "</font>");
			}
			// htmlName has to be built first, because stripping the tags from displayName removes
			// the markup the previous step reads.
			if (user.displayName.contains("<em>")) {
				user.displayName = user.displayName.replaceAll("<em>", "").replaceAll("</em>", "");
			}
		}
		return user;
	}

	public final void onUsersLoaded(Users users) {
		// Takes the given list as the current results; null is allowed and shows an empty list,
		// and highlightKeyword changes each user in place.
		this.users = users;
		if (this.users != null && !this.users.isEmpty()) {
			for (User u : this.users) {
				u = highlightKeyword(u, keyword);
			}
		}

		// Needs createContentView to have run, since userAdapter is created there; the adapter
		// reads users directly, so a notify is enough to redraw.
		userAdapter.notifyDataSetChanged();
	}

	/**
	 * Always stops the spinners and clears an earlier empty message. The empty message is shown
	 * only for zero results and only while attached, since getResources needs an attached fragment.
	 */
	void onSearchDone(int resultCount) {
		refreshSettings();
		stopRefreshing();
		showSuccessStatus();

		if (isAdded()) {
			if (resultCount == 0) {
				showEmptyStatus(getResources().getString(R.string.s_search_result_null_text));
			}
		}
	}

	/**
	 * Each state is turned off only if it is currently on; does nothing after onDestroyView
	 * because swipeLayout is null then.
	 */
	final void stopRefreshing() {
		if (swipeLayout != null) {
			if (swipeLayout.isRefreshing()) {
				swipeLayout.setRefreshing(false);
			}
			if (swipeLayout.isLoadingMore()) {
				swipeLayout.setLoadingMore(false);
			}
		}
	}

	@Override
	public void onRefresh() {
		// Resets to the first page and searches with the current keyword.
		// SearchUsersListener handles the result.
		pageIndex = 1;
		DailyApi.searchUsers(UserManager.getInstance().getSession(), keyword, 0, new SearchUsersListener(this));
	}

	/**
	 * Static nested class that holds an explicit owner reference; each request gets its own
	 * instance.
	 */
	static final class SearchUsersListener implements ApiListener {
		final SearchUserResultFragment owner;

		SearchUsersListener(SearchUserResultFragment searchuserresultfragment) {
			owner = searchuserresultfragment;
		}

		private void handleResult(SearchUserResult searchuserresult) {
			// A null result, data or users list counts as zero results, which shows the empty
			// message.
			if (searchuserresult != null && searchuserresult.data != null && searchuserresult.data.users != null) {
				SearchUserResultFragment fragment = owner;
				// Replaces the owner's list with the response's list object; the conversion below
				// edits those users in place.
				fragment.users = searchuserresult.data.users;
				if (fragment.users != null && !fragment.users.isEmpty()) {
					for (User user : fragment.users) {
						if (user != null) {
							// Same <em> conversion as highlightKeyword, using the owner's keyword
							// at the time the response arrives.
							String keyword = fragment.keyword;
							if (!TextUtils.isEmpty(user.displayName) && !TextUtils.isEmpty(keyword)) {
								if (user.displayName.contains("<em>")) {
									user.htmlName = user.displayName.replaceAll("<em>", "<font color=\"#2ea9df\">")
										.replaceAll("</em>", "</font>");
								}
								if (user.displayName.contains("<em>")) {
									user.displayName = user.displayName.replaceAll("<em>", "").replaceAll("</em>", "");
								}
							}
						}
					}
				}
				fragment.userAdapter.notifyDataSetChanged();
				// Passes the number of returned users; zero makes onSearchDone show the empty
				// message.
				owner.onSearchDone(searchuserresult.data.users.size());
			} else {
				owner.onSearchDone(0);
			}
		}

		@Override
		public final void onErrorResponse(VolleyError volleyerror) {
			// Errors are reported as zero results, so the user sees the empty message rather than
			// a separate error state.
			owner.onSearchDone(0);
		}

		@Override
		public final void onResponse(Object obj) {
			// Expects the API to deliver a SearchUserResult; a null response goes to
			// handleResult's zero-result branch.
			handleResult((SearchUserResult) obj);
		}
	}
}
