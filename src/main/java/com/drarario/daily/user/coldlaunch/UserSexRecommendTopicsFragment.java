/*
 * Shows recommended topics for one sex in a list and tracks which ones the user has checked.
 * loadApiData clears the rows and requests interests. The reply fills maleTopics and femaleTopics.
 * loadTopics then shows one of those lists, either whole or as the next batch of ten. Checkbox
 * taps write the selected flag into the full list, and the new count goes to the
 * SelectionListener. Follow taps go through InteractionManager, and a listener registered in
 * onViewCreated and removed in onDestroyView keeps the rows in step with follow changes.
 */
package com.drarario.daily.user.coldlaunch;

import com.drarario.daily.logic.image.ImageDisplayer2;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.drarario.daily.R;
import com.drarario.daily.api.DailyApi;
import com.drarario.daily.api.request.ApiListener;
import com.drarario.daily.api.model.BooleanResult;
import com.drarario.daily.api.model.InterestResult;
import com.drarario.daily.api.model.Topic;
import com.drarario.daily.api.model.Topics;
import com.drarario.daily.api.model.TopicsResult;
import com.drarario.daily.util.Logger;
import com.drarario.daily.logic.interaction.InteractionManager;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.daily.ui.search.HottestTopicsFragment;
import com.drarario.daily.topic.TopicTransformFragment;
import com.drarario.widget.loadstatus.LoadStatusContainer;

import java.util.ArrayList;
import java.util.List;

public class UserSexRecommendTopicsFragment extends TopicTransformFragment {
	private static final String TAG = HottestTopicsFragment.class.getSimpleName();

	protected SwipeToLoadLayout swipeToLoadLayout;

	private TopicOperatorAdapter adapter;
	private ListView listView;

	/**
	 * Full lists from the interests reply. Batches and selection flags both refer to these, so a
	 * checked topic stays checked when the batch changes.
	 */
	private Topics maleTopics = new Topics();
	private Topics femaleTopics = new Topics();

	/**
	 * Active list: 0 means maleTopics, 1 means femaleTopics, and any other value shows no rows and
	 * makes getSelectedTopicIds empty. It stays -1 until loadTopics is first called.
	 */
	private int selectedSex = -1;

	/**
	 * Start index of the next ten-topic batch for each list. It goes back to 0 once the last batch
	 * of that list has been shown.
	 */
	private int maleOffset = 0;
	private int femaleOffset = 0;

	private SelectionListener selectionListener;

	public interface SelectionListener {
		void onSelectionChanged(int selectedSex, int selectedCount);
	}

	/**
	 * Receives follow changes made through InteractionManager from any screen. Only the "tag" type
	 * counts as a topic here, and adapter is null once onDestroyView has run.
	 */
	private InteractionManager.InteractionListenerAdapter followListener = new InteractionManager.InteractionListenerAdapter() {
		@Override
		public void onFollowChanged(String commentableType, long commentableId) {
			if ("tag".equalsIgnoreCase(commentableType)) {
				if (adapter != null) {
					adapter.setTopicFollowing(commentableId, true);
				}
			}
		}

		@Override
		public void onUnfollowed(String commentableType, long commentableId) {
			if ("tag".equalsIgnoreCase(commentableType)) {
				if (adapter != null) {
					adapter.setTopicFollowing(commentableId, false);
				}
			}
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public View createContentView(ViewGroup container, Bundle savedInstanceState) {
		View rootView = super.createContentView(container, savedInstanceState);

		// The view from the superclass is replaced by this layout, and only this layout is
		// returned.
		rootView = layoutInflater.inflate(R.layout.fragment_hot_topic_recommend, null);

		loadStatusContainer = (LoadStatusContainer) rootView.findViewById(R.id.loadstatus);
		loadStatusContainer.setOnRetryListener(new LoadStatusContainer.RetryListener() {
			@Override
			public void onRetry() {
				loadApiData();
			}
		});

		swipeToLoadLayout = (SwipeToLoadLayout) rootView.findViewById(R.id.swipeToLoadLayout);

		// Pull to refresh and load more are both off, so the list changes only through loadTopics
		// and clearData.
		swipeToLoadLayout.setRefreshEnabled(false);
		swipeToLoadLayout.setLoadMoreEnabled(false);

		listView = (ListView) rootView.findViewById(R.id.swipe_target);

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Each scroll state is passed to ImageDisplayer2 under TAG.
				switch (scrollState) {
					case AbsListView.OnScrollListener.SCROLL_STATE_IDLE :
						Logger.debug(TAG, "SCROLL_STATE_IDLE");
						ImageDisplayer2.notifyIdle(TAG);
						break;
					case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL :
						Logger.debug(TAG, "SCROLL_STATE_TOUCH_SCROLL");
						ImageDisplayer2.notifyTouchScroll(TAG);
						break;
					case AbsListView.OnScrollListener.SCROLL_STATE_FLING :
						Logger.debug(TAG, "SCROLL_STATE_FLING");
						ImageDisplayer2.notifyFling(TAG);
						break;
				}
			}
		});

		adapter = new TopicOperatorAdapter(context);
		listView.setAdapter(adapter);

		adapter.setOperatorListener(new TopicOperatorAdapter.TopicOperatorListener() {
			@Override
			public void onTopicFollow(View v, final Topic topic) {
				if (topic != null) {
					// The state is read before the request, so a successful reply flips exactly
					// what the tap saw: 1 becomes 0 and 0 becomes 1. The rows are then redrawn.
					final boolean following = topic.following();
					InteractionManager.getInstance().toggleFollowTopic(getAttachActivity(), following, topic.id, new ApiListener<BooleanResult>() {
						@Override
						public void onResponse(BooleanResult t) {
							// The reply can arrive after onDestroyView, when adapter is already
							// null.
							if (!UserSexRecommendTopicsFragment.this.viewCreated) {
								return;
							}
							if (t != null && t.result()) {
								if (following) {
									topic.following = 0;
								} else {
									topic.following = 1;
								}
								adapter.notifyDataSetChanged();
							}
						}

						@Override
						public void onErrorResponse(VolleyError error) {
							if (!viewCreated) {
								return;
							}
						}
					});
				}
			}

			@Override
			public void onTopicClick(View v, Topic topic, int position) {
			}

			@Override
			public void onTopicChecked(View v, Topic topic, boolean checked) {
				// Marks the matching topic, found by id, in the full list of the active sex. That
				// keeps the flag through batch changes and is what getSelectedTopicIds reads.
				if (selectedSex == 0) {// 男
					if (maleTopics != null) {
						for (Topic t : maleTopics) {
							if (topic.id == t.id) {
								t.selected = checked ? 1 : 0;
								break;
							}
						}
					}
				} else if (selectedSex == 1) {
					if (femaleTopics != null) {
						for (Topic t : femaleTopics) {
							if (topic.id == t.id) {
								t.selected = checked ? 1 : 0;
								break;
							}
						}
					}
				}

				// The count covers the whole active list, not only the batch on screen.
				if (selectionListener != null) {
					ArrayList<Long> selectedIds = getSelectedTopicIds();
					selectionListener.onSelectionChanged(selectedSex, selectedIds.size());
				}
			}
		});

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		InteractionManager.getInstance().addListener(followListener);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// After this block adapter and listView are null, which the null checks in loadTopics,
		// setEditMode and the scroll helpers rely on.
		InteractionManager.getInstance().removeListener(followListener);
		if (isNotNull(loadStatusContainer)) {
			loadStatusContainer.onRelease();
			loadStatusContainer = null;
		}
		if (isNotNull(swipeToLoadLayout)) {
			swipeToLoadLayout.setOnRefreshListener(null);
			swipeToLoadLayout.setOnLoadMoreListener(null);
			swipeToLoadLayout = null;
		}
		if (isNotNull(listView)) {
			listView.setAdapter(null);
			listView = null;
		}
		if (isNotNull(adapter)) {
			adapter.release();
			adapter = null;
		}
		if (isNotNull(adapter)) {
			adapter = null;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void loadApiData() {
		// Rows are emptied first so stale topics don't show during the request. The reply fills
		// only the two lists, and rows come back on the next loadTopics call.
		clearData();
		fetchInterests(false, true);
	}

	/**
	 * Empties the rows on screen before a reload; the two full lists are replaced by the reply.
	 */
	private void clearData() {
		if (adapter != null) {
			adapter.clear();
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * reloadTopics uses this, so it always shows list 0.
	 */
	private int getDefaultSexIndex() {
		return 0;
	}

	/**
	 * Does nothing before createContentView has built the adapter. selectedCount is taken after
	 * selectedSex is switched, so it counts the newly chosen list.
	 */
	public void loadTopics(int selectedSex, boolean reLoad) {
		if (adapter != null) {
			this.selectedSex = selectedSex;
			ArrayList<Long> selectedIds = getSelectedTopicIds();
			int selectedCount = selectedIds.size();

			// Without reLoad the whole list for the chosen sex is shown.
			if (!reLoad) {// 不换
				if (selectedSex == 0) {
					adapter.setTopics(maleTopics);
				} else if (selectedSex == 1) {
					adapter.setTopics(femaleTopics);
				} else {
					adapter.clear();
				}
				adapter.notifyDataSetChanged();

				if (selectionListener != null) {
					selectionListener.onSelectionChanged(this.selectedSex, selectedCount);
				}
			} else {// 换一批
				if (maleOffset < 0) {
					maleOffset = 0;
				}
				if (femaleOffset < 0) {
					femaleOffset = 0;
				}

				List<Topic> pickOutTopics = null;

				Topics tempTopics = new Topics();

				if (selectedSex == 0) {// 男
					int allSize = maleTopics.size();
					int allLastIndex = allSize - 1;

					// Worked example with 25 topics, last index 24. Offset 0 shows 0–9 and moves
					// to 10. Offset 10 shows 10–19 and moves to 20. At offset 20, 30 is more than
					// 24, so 20–24 is shown and the offset wraps to 0. An empty list gives last
					// index -1, so no batch is picked and the adapter keeps its current rows.
					if (maleOffset >= 0 && maleOffset <= allLastIndex) {
						if (maleOffset + 10 <= allLastIndex) {
							pickOutTopics = maleTopics.subList(maleOffset, maleOffset + 10);
							maleOffset = maleOffset + 10;
						} else if (maleOffset + 10 >= allLastIndex) {
							pickOutTopics = maleTopics.subList(maleOffset, allLastIndex + 1);
							maleOffset = 0;
						}
					}
					// The batch is copied into a fresh Topics, so the adapter isn't handed a
					// subList view that is backed by the full list.
					tempTopics.clear();
					if (pickOutTopics != null) {
						tempTopics.addAll(pickOutTopics);
						adapter.setTopics(tempTopics);
					}
				} else if (selectedSex == 1) {// 女
					int allSize = femaleTopics.size();
					int allLastIndex = allSize - 1;

					if (femaleOffset >= 0 && femaleOffset <= allLastIndex) {
						if (femaleOffset + 10 <= allLastIndex) {
							pickOutTopics = femaleTopics.subList(femaleOffset, femaleOffset + 10);
							femaleOffset = femaleOffset + 10;
						} else if (femaleOffset + 10 >= allLastIndex) {
							pickOutTopics = femaleTopics.subList(femaleOffset, allLastIndex + 1);
							femaleOffset = 0;
						}
					}
					tempTopics.clear();
					if (pickOutTopics != null) {
						tempTopics.addAll(pickOutTopics);
						adapter.setTopics(tempTopics);
					}
				} else {
					adapter.clear();
				}
				adapter.notifyDataSetChanged();

				if (selectionListener != null) {
					selectionListener.onSelectionChanged(this.selectedSex, selectedCount);
				}
			}
		}
	}

	/**
	 * Builds a new list on each call from the active sex's full list only. If selectedSex is
	 * neither 0 nor 1 the result is empty.
	 */
	public ArrayList<Long> getSelectedTopicIds() {
		ArrayList<Long> selectedTopicIds = new ArrayList<Long>();
		if (selectedSex == 0) {
			for (Topic topic : maleTopics) {
				if (topic.selected()) {
					selectedTopicIds.add(topic.id);
				}
			}
		} else if (selectedSex == 1) {
			for (Topic topic : femaleTopics) {
				if (topic.selected()) {
					selectedTopicIds.add(topic.id);
				}
			}
		}
		return selectedTopicIds;
	}

	public void setEditMode(boolean isEdit) {
		if (adapter != null) {
			adapter.setEditable(isEdit);
		}
	}

	public void reloadTopics(boolean reLoad) {
		loadTopics(getDefaultSexIndex(), reLoad);
	}

	public void scrollToTop(String tag, boolean isBackFast) {
		// isBackFast jumps straight to the top; otherwise the list animates there.
		if (listView != null) {
			if (isBackFast) {
				listView.setSelection(0);
			} else {
				listView.smoothScrollToPositionFromTop(0, 0);
			}
		}
	}

	public void onTabHidden(String tag, boolean isHidden) {
	}

	private void fetchInterests(final boolean forceLoad, final boolean isPending) {
		showLoadingStatus();
		DailyApi.getTagCategoryTags(UserManager.getSession(), categoryType, new ApiListener<TopicsResult>() {
			@Override
			public void onResponse(TopicsResult result) {

			}

			@Override
			public void onErrorResponse(VolleyError error) {

			}
		});

		// Only this reply fills the lists. Each side is replaced only when it is non-null, so a
		// missing side keeps the topics it had before.
		DailyApi.getAppStartInterests(UserManager.getSession(), new ApiListener<InterestResult>() {
			@Override
			public void onResponse(InterestResult result) {
				if (!viewCreated) {
					return;
				}
				// The success state is shown before the data is checked, even when result or data
				// is null.
				showSuccessStatus();
				if (result != null && result.data != null) {
					if (result.data.males != null) {
						maleTopics.clear();
						maleTopics.addAll(result.data.males);
					}
					if (result.data.females != null) {
						femaleTopics.clear();
						femaleTopics.addAll(result.data.females);
					}
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				if (!viewCreated) {
					return;
				}
				// Stops any refresh indicator and shows the error state, whose retry calls
				// loadApiData again.
				swipeToLoadLayout.setRefreshing(false);
				showErrorStatus();
			}
		});
	}

	public void setSelectionListener(SelectionListener selectionListener) {
		this.selectionListener = selectionListener;
	}

	/**
	 * Direction follows View.canScrollVertically: negative checks upward and positive checks
	 * downward. Returns false once the view is gone.
	 */
	public boolean canScrollList(int direction) {
		return listView != null && listView.canScrollVertically(direction);
	}

	public void scrollBy(int dy, long duration) {
		if (listView != null) {
			listView.smoothScrollBy(0, dy);
		}
	}
}
