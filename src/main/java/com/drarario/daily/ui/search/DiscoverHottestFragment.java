/*
 * Shows the hottest topics and hottest posts, each loaded by its own child view, under one shared
 * load-status container. createContentView inflates the layout, wires retry to show loading and
 * reload both children, and maps each child's success or failure to the status container.
 * onViewCreated registers a receiver for the clear-notification broadcast; it clears that
 * notification and drops the matching download task from the download manager's pending queue.
 * onDestroyView unregisters the receiver and releases the container and the child listeners.
 * refreshSettings and showLoading repeat the register and unregister steps on the same receiver
 * field.
 */
package com.drarario.daily.ui.search;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.drarario.daily.SlidingBackFragment;
import com.drarario.daily.logic.download.file.DownloadManagerCenter;
import com.drarario.daily.logic.download.file.DownloadNotifier;
import com.drarario.daily.logic.download.file.DownloadTaskRequest;
import com.drarario.widget.loadstatus.LoadStatusContainer;
import com.drarario.xiaozu.R;

public class DiscoverHottestFragment extends SlidingBackFragment {

	private static final String TAG = DiscoverHottestFragment.class.getSimpleName();

	private BroadcastReceiver receiver;

	private DiscoverHottestTopicsView topicsView;
	private DiscoverHottestPostsView postsView;

	@Override
	public void onCreate(Bundle savedState) {
		setHasOptionsMenu(true);
		super.onCreate(savedState);
		getArguments();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// The null check keeps a second view creation from registering twice; onDestroyView clears
		// the field, so each view lifetime registers once.
		if (null == receiver) {
			receiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					if (null == intent || TextUtils.isEmpty(intent.getAction())) {
						return;
					}

					if ("com.drarario.daily.download.action.CLEAR_NOTIFICATION".equalsIgnoreCase(intent.getAction())) {
						// A missing extra yields -1 as the notification id.
						int notifyId = intent.getIntExtra("key_notify_id", -1);
						// The notification is cleared before the task lookup, so it goes away even
						// if the lookup below fails.
						DownloadNotifier.clearNotification(DiscoverHottestFragment.this.context, notifyId);
						DownloadManagerCenter manager = DownloadManagerCenter.getInstance();
						try {
							// The notification id maps to a task id string, which is parsed to
							// find the request to remove from the pending queue; if no parsable id
							// is found, the exception is printed and the queue is left as it was.
							String taskId = manager.taskIds.get(notifyId);
							DownloadTaskRequest task = manager.taskRequests.get(Integer.parseInt(taskId));

							manager.pendingQueue.remove(task);

						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}
			};
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.drarario.daily.download.action.CLEAR_NOTIFICATION");
			context.registerReceiver(receiver, filter);
		}

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		if (null != receiver) {
			// Clearing the field lets the next onViewCreated register again and keeps a second
			// unregister, which would throw, from being attempted.
			context.unregisterReceiver(receiver);
			receiver = null;
		}

		if (isNotNull(loadStatusContainer)) {
			loadStatusContainer.onRelease();
			loadStatusContainer = null;
		}

		if (isNotNull(topicsView)) {
			// Listeners are cleared so a request still in flight cannot reach the status methods
			// after the view is gone.
			topicsView.setOnResultListener(null);
			topicsView = null;
		}

		if (isNotNull(postsView)) {
			postsView.setOnResultListener(null);
			postsView = null;
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public View createContentView(ViewGroup container, Bundle savedInstanceState) {
		super.createContentView(container, savedInstanceState);

		View rootView = layoutInflater.inflate(R.layout.fragment_discover_hottest, null);
		loadStatusContainer = (LoadStatusContainer) rootView.findViewById(R.id.loadstatus);
		// Retry shows the loading status and reloads both child views.
		loadStatusContainer.setOnRetryListener(new LoadStatusContainer.RetryListener() {
			@Override
			public void onRetry() {
				showLoadingStatus();
				loadApiData();
			}
		});

		topicsView = (DiscoverHottestTopicsView) rootView.findViewById(R.id.discover_hottest);
		// Both children report to the same status calls, with no combining of the two results.
		topicsView.setOnResultListener(new DiscoverHottestTopicsView.OnResultListener() {
			@Override
			public void onSuccess() {
				showSuccessStatus();
			}

			@Override
			public void onFailure() {
				showErrorStatus();
			}
		});

		postsView = (DiscoverHottestPostsView) rootView.findViewById(R.id.discover_hottest_posts);
		postsView.setOnResultListener(new DiscoverHottestPostsView.OnResultListener() {
			@Override
			public void onSuccess() {
				showSuccessStatus();
			}

			@Override
			public void onFailure() {
				showErrorStatus();
			}
		});

		return rootView;
	}

	private void scheduleLoad(boolean noDelay) {
		makeUiKey(0L);
	}

	private void refreshSettings() {
		// Registers the same clear-notification receiver as onViewCreated, guarded by the same
		// field.
		if (null == receiver) {
			receiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					if (null == intent || TextUtils.isEmpty(intent.getAction())) {
						return;
					}

					if ("com.drarario.daily.download.action.CLEAR_NOTIFICATION".equalsIgnoreCase(intent.getAction())) {
						int notifyId = intent.getIntExtra("key_notify_id", -1);
						DownloadNotifier.clearNotification(DiscoverHottestFragment.this.context, notifyId);
						DownloadManagerCenter manager = DownloadManagerCenter.getInstance();
						try {
							String taskId = manager.taskIds.get(notifyId);
							DownloadTaskRequest task = manager.taskRequests.get(Integer.parseInt(taskId));

							manager.pendingQueue.remove(task);

						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}
			};
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.drarario.daily.download.action.CLEAR_NOTIFICATION");
			context.registerReceiver(receiver, filter);
		}
	}

	private void showLoading() {
		// Unregisters and clears the receiver, the same steps as in onDestroyView.
		if (null != receiver) {
			context.unregisterReceiver(receiver);
			receiver = null;
		}
	}

	@Override
	public void loadApiData() {

		// Both views are null after onDestroyView, so a load after that does nothing.
		if (null != topicsView) {
			topicsView.load();
		}

		if (null != postsView) {
			postsView.load();
		}

	}

	@Override
	public void onVideoRequest(String videoUrl, boolean playExternal) {

	}

	@Override
	public void onVideoResponse(String urlToReport, boolean success) {

	}

}
