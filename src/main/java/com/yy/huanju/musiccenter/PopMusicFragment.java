/*
 * Shows a paged list of popular music fetched through PopMusicListManager, with play and download
 * state drawn on each row. The first page is requested when the view is built, again on pull-down,
 * and further pages on pull-up. A single fetch listener routes each result by isPullDown, either
 * replacing the adapter's data or appending to it. Download callbacks update rows through
 * MusicListItem, and a broadcast receiver, registered between onStart and onStop, moves the
 * playing marker when the track changes.
 */
package com.yy.huanju.musiccenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yy.huanju.R;
import com.yy.huanju.commonView.BaseFragment;
import com.yy.huanju.content.entity.MusicInfoEntity;
import com.yy.huanju.musiccenter.adapter.MusicListAdapter;
import com.yy.huanju.musiccenter.adapter.MusicListItem;
import com.yy.huanju.musiccenter.manager.DownloadMusicManager;
import com.yy.huanju.musiccenter.manager.ErrorToastUtils;
import com.yy.huanju.musiccenter.manager.MusicPlaybackServiceManager;
import com.yy.huanju.musiccenter.manager.PopMusicListManager;
import com.yy.huanju.musiccenter.view.LayerUtils;
import com.yy.huanju.util.Log;
import com.yy.sdk.protocol.music.MusicInfo;

import java.util.List;

import sg.bigo.common.ToastUtils;

public class PopMusicFragment extends BaseFragment {

    private static final String TAG = PopMusicFragment.class.getSimpleName();
    private Context mContext;
    private View layer;
    private PullToRefreshListView mPopMusicListView;
    private PopMusicListManager mPopMusicListManager;
    private MusicListAdapter mMusicListAdapter;
    private DownloadMusicManager mDownloadManager;
    private DownloadMusicManager.OnDownloadStatusListener mDownloadStatusListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pop_music, container, false);
        initData();
        initView(view);
        // Marks the track the playback service is already playing, because track-change broadcasts
        // are only received after onStart registers the receiver.
        updateCurrentPlayItem(MusicPlaybackServiceManager.getInstance().getPlayMusicId());
        return view;
    }

    private void initData() {
        mContext = getContext();
        mPopMusicListManager = new PopMusicListManager(mContext);
        // Both outcomes end the refresh gesture. A success replaces the list after a pull-down and
        // appends to it after a pull-up; a failure shows the error code as a toast and leaves the
        // current rows untouched.
        mPopMusicListManager.setOnDataFetchListener(new PopMusicListManager.OnDataFetchListener() {
            @Override
            public void onSuccess(List<MusicInfo> musicInfos, boolean isPullDown) {
                if (isPullDown) {
                    refreshPullDownData(musicInfos);
                } else {
                    refreshPullUpData(musicInfos);
                }
                mPopMusicListView.onRefreshComplete();
            }

            @Override
            public void onFailure(int resultCode) {
                ErrorToastUtils.show(mContext, resultCode);
                mPopMusicListView.onRefreshComplete();
            }
        });

        mDownloadManager = DownloadMusicManager.getInstance();
        mMusicListAdapter = new MusicListAdapter(mContext, 0);
    }

    private void initView(View view) {
        layer = view.findViewById(R.id.layer);
        LayerUtils.wrap(layer);

        mPopMusicListView = (PullToRefreshListView) view.findViewById(R.id.music_list_view);
        mPopMusicListView.setListViewId(10887);
        View emptyView = View.inflate(mContext, R.layout.empty_music_view, null);
        mPopMusicListView.getRefreshableView().setEmptyView(emptyView);
        // Each gesture resets the spinner at once and leaves it to the fetch listener to end:
        // pull-down calls fetch, and pull-up calls loadMore.
        mPopMusicListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshView.setRefreshing(false);
                mPopMusicListManager.fetch();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshView.setRefreshing(false);
                mPopMusicListManager.loadMore();
            }
        });
        mPopMusicListView.getRefreshableView().setAdapter(mMusicListAdapter);

        // Callbacks pass the list view and musicId to MusicListItem helpers; a failed download is
        // shown in the paused state without a toast.
        mDownloadStatusListener = new DownloadMusicManager.OnDownloadStatusListener() {
            @Override
            public void onQueueFull(long musicId) {
            }

            @Override
            public void onPrepare(long musicId) {
                MusicListItem.updateDownloadPrepare(mPopMusicListView.getRefreshableView(), musicId);
            }

            @Override
            public void onFailure(long musicId) {
                MusicListItem.updateDownloadPause(mPopMusicListView.getRefreshableView(), musicId);
            }

            @Override
            public void onProgress(long musicId, int progress, int total) {
                MusicListItem.updateDownloadProgress(mPopMusicListView.getRefreshableView(), musicId, progress, total);
            }

            @Override
            public void onPause(long musicId, int progress, int total) {
                MusicListItem.updateDownloadPause(mPopMusicListView.getRefreshableView(), musicId);
            }

            @Override
            public void onCompleted(long musicId, String path) {
                MusicListItem.updateDownloadCompleted(mPopMusicListView.getRefreshableView(), musicId);
            }
        };
        mDownloadManager.addOnDownloadStatusListener(mDownloadStatusListener);

        // The first page is requested only after mPopMusicListView is set, because the fetch
        // listener calls onRefreshComplete on it.
        mPopMusicListManager.fetch();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered here and unregistered in onStop; the two calls must stay paired, because
        // unregistering a receiver that is not registered throws IllegalArgumentException.
        IntentFilter f = new IntentFilter();
        f.addAction("com.yy.huanju.music.playstatechanged");
        f.addAction("com.yy.huanju.music.metachanged");
        mContext.registerReceiver(mStatusListener, new IntentFilter(f));
    }

    @Override
    public void onVisible() {
        super.onVisible();
    }

    @Override
    public void onStop() {
        super.onStop();
        mContext.unregisterReceiver(mStatusListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the listener added in initView, because its callbacks refer to this fragment's
        // list view.
        mDownloadManager.removeOnDownloadStatusListener(mDownloadStatusListener);
    }

    private void showToast(int resId) {
        showToast(mContext.getString(resId));
    }

    private void showToast(String msg) {
        ToastUtils.show(msg, Toast.LENGTH_SHORT);
    }

    public void toggleLayer() {
        LayerUtils.toggleLayer(layer);
    }

    /**
     * The whole converted list is handed to resetNewData, as opposed to refreshPullUpData, which
     * passes only the new page to putNewData.
     */
    public void refreshPullDownData(List<MusicInfo> list) {
        mMusicListAdapter.resetNewData(MusicInfoEntity.convert(mContext, list));
    }

    public void refreshPullUpData(List<MusicInfo> list) {
        // A null or empty page is taken to mean there is nothing more to load: a toast says so and
        // the current rows stay as they are.
        if (list == null || list.isEmpty()) {
            ToastUtils.show(R.string.music_list_no_more_data_tips, Toast.LENGTH_SHORT);
            return;
        }
        mMusicListAdapter.putNewData(MusicInfoEntity.convert(mContext, list));
    }

    /**
     * Stores the id on the adapter and redraws the rows so they compare against it; -1 arrives
     * here when a track-change broadcast carries no id extra.
     */
    private void updateCurrentPlayItem(long musicId) {
        mMusicListAdapter.setPlayingMusicId(musicId);
        mMusicListAdapter.notifyDataSetChanged();
    }

    private BroadcastReceiver mStatusListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A sticky broadcast replayed at registration is removed and ignored, so only live
            // changes move the marker; the initial marker is set in onCreateView.
            if (isInitialStickyBroadcast()) {
                context.removeStickyBroadcast(intent);
                Log.w(TAG, "onReceive() sticky broadcast. action = " + action);
                return;
            }
            // A track change carries the new id in the id extra; a play-state change keeps the id
            // and only redraws the rows.
            if (action.equals("com.yy.huanju.music.metachanged")) {
                long musicId = intent.getLongExtra("id", -1);
                updateCurrentPlayItem(musicId);
            } else if (action.equals("com.yy.huanju.music.playstatechanged")) {
                mMusicListAdapter.notifyDataSetChanged();
            }
        }
    };

}
