/*
 * Shows the user's saved music list from a content-provider cursor and keeps it in step with
 * downloads, playback and server sync. onCreateView builds the managers first and then the views,
 * because view setup and the refresh callbacks use those managers. The inner cursor adapter turns
 * each row into a MusicInfoEntity and marks the playing track through mPlayingMusicId. On each
 * content change it refreshes the total count, the play controller and the uploader guide. A
 * broadcast receiver, registered in onStart and dropped in onStop, follows track and play-state
 * changes, and long-pressing a row removes it after confirmation.
 */
package com.yy.huanju.musiccenter;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yy.huanju.R;
import com.yy.huanju.commonModel.FileUtil;
import com.yy.huanju.commonView.BaseFragment;
import com.yy.huanju.content.MyMusicListProvider;
import com.yy.huanju.content.entity.MusicFileUtils;
import com.yy.huanju.content.entity.MusicInfoEntity;
import com.yy.huanju.content.util.MyMusicListDbUtils;
import com.yy.huanju.guideutils.MusicUploaderGuide;
import com.yy.huanju.musiccenter.adapter.MusicListItem;
import com.yy.huanju.musiccenter.manager.DownloadMusicManager;
import com.yy.huanju.musiccenter.manager.ErrorToastUtils;
import com.yy.huanju.musiccenter.manager.MusicManager;
import com.yy.huanju.musiccenter.manager.MusicPlaybackServiceManager;
import com.yy.huanju.musiccenter.manager.MyMusicListManager;
import com.yy.huanju.musiccenter.view.LayerUtils;
import com.yy.huanju.sharepreference.SharePrefManager;
import com.yy.huanju.util.Log;
import com.yy.huanju.util.ToastUtil;
import com.yy.sdk.util.Daemon;

import sg.bigo.common.ToastUtils;

public class MyMusicFragment extends BaseFragment {

    private static final String TAG = MyMusicFragment.class.getSimpleName();
    private Context mContext;
    private PullToRefreshListView mMyMusicListView;
    private MyMusicCursorAdapter mMyMusicCursorAdapter;
    private TextView mTotalMusicView;
    private MusicManager mMusicManager;
    private MusicPlaybackServiceManager mMusicPlaybackServiceManager;
    private View layer;
    private MyMusicListManager mMyMusicListManager;
    private DownloadMusicManager mDownloadMusicManager;
    private DownloadMusicManager.OnDownloadStatusListener mDownloadStatusListener;
    private MusicPlayControlFragment.MusicPlayController mMusicPlayController;
    /**
     * Music id of the track the playback service reports as playing; -1 until
     * updateCurrentPlayItem first runs. Every row bind compares against it, so it must be updated
     * before notifyDataSetChanged is called.
     */
    private long mPlayingMusicId = -1L;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_music, container, false);
        // Data setup must come first: initView hands mMyMusicListManager to the refresh listener
        // and registers on mDownloadMusicManager, both created here.
        initData();
        initView(view);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity serves as the play controller only if it implements the interface;
        // otherwise mMusicPlayController stays null and the show and hide helpers do nothing.
        if (context instanceof MusicPlayControlFragment.MusicPlayController) {
            mMusicPlayController = (MusicPlayControlFragment.MusicPlayController) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach so the fragment does not keep calling into an activity it no longer
        // belongs to.
        mMusicPlayController = null;
    }

    private void initData() {
        mContext = getContext();
        mMusicPlaybackServiceManager = MusicPlaybackServiceManager.getInstance();
        mMyMusicListManager = new MyMusicListManager(getContext());
        // Both sync outcomes end the pull-to-refresh gesture; a failure also shows a toast built
        // from the sync-failure string and the error code.
        mMyMusicListManager.setOnSyncStatusListener(new MyMusicListManager.OnSyncStatusListener() {
            @Override
            public void onCompleted() {
                mMyMusicListView.onRefreshComplete();
            }

            @Override
            public void onFailure(int errorCode) {
                ToastUtils.show(mContext.getString(R.string.my_music_list_sync_failure_tips, errorCode), Toast.LENGTH_SHORT);
                mMyMusicListView.onRefreshComplete();
            }
        });
        mDownloadMusicManager = DownloadMusicManager.getInstance();
        mMusicManager = new MusicManager(mContext);
    }

    private void initView(View view) {
        mMyMusicListView = (PullToRefreshListView) view.findViewById(R.id.music_list_view);
        mMyMusicListView.setListViewId(10886);

        View emptyView = View.inflate(mContext, R.layout.empty_music_view, null);
        // The list shows this view instead of rows whenever the adapter reports zero items.
        mMyMusicListView.getRefreshableView().setEmptyView(emptyView);

        // Rows come back newest first because they are sorted by _ID descending. If the query or
        // the adapter constructor throws, the error is only logged and mMyMusicCursorAdapter stays
        // null; every later use of it in this fragment is null-checked.
        try {
            Cursor cursor = mContext.getContentResolver().query(MyMusicListProvider.CONTENT_URI, null, null, null, BaseColumns._ID + " DESC");
            // With autoRequery set to true, the adapter observes the cursor, so provider changes
            // reach onContentChanged below.
            mMyMusicCursorAdapter = new MyMusicCursorAdapter(mContext, cursor, true);
        } catch (Exception e) {
            Log.e(TAG, "initView: ", e);
        }
        mMyMusicListView.getRefreshableView().setAdapter(mMyMusicCursorAdapter);
        mMyMusicListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The spinner state is reset at once and the sync manager takes over;
                // onRefreshComplete in the sync listener ends the gesture.
                refreshView.setRefreshing(false);
                mMyMusicListManager.startSyncData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });

        mTotalMusicView = (TextView) view.findViewById(R.id.tv_total_music);

        // Download callbacks pass the list view and musicId to MusicListItem helpers instead of
        // rebinding the whole list; a failure also shows a toast.
        mDownloadStatusListener = new DownloadMusicManager.OnDownloadStatusListener() {
            @Override
            public void onQueueFull(long musicId) {
            }

            @Override
            public void onPrepare(long musicId) {
                MusicListItem.updateDownloadPrepare(mMyMusicListView.getRefreshableView(), musicId);
            }

            @Override
            public void onFailure(long musicId) {
                MusicListItem.updateDownloadPause(mMyMusicListView.getRefreshableView(), musicId);
                ToastUtil.shortShow(mContext, R.string.report_music_failed);
            }

            @Override
            public void onProgress(long musicId, int progress, int total) {
                MusicListItem.updateDownloadProgress(mMyMusicListView.getRefreshableView(), musicId, progress, total);
            }

            @Override
            public void onPause(long musicId, int progress, int total) {
                MusicListItem.updateDownloadPause(mMyMusicListView.getRefreshableView(), musicId);
            }

            @Override
            public void onCompleted(long musicId, String path) {
                MusicListItem.updateDownloadCompleted(mMyMusicListView.getRefreshableView(), musicId);
            }
        };
        // Registered on the shared singleton and removed again in onDestroyView.
        mDownloadMusicManager.addOnDownloadStatusListener(mDownloadStatusListener);
        // Sets the initial count; after this, onContentChanged keeps it current.
        updateTotalMusicView();

        layer = view.findViewById(R.id.layer);
        LayerUtils.wrap(layer);
    }

    /**
     * For example, with 3 rows the label shows the my_music_total text formatted with 3, while 0
     * rows hides the label so that only the empty view remains.
     */
    private void updateTotalMusicView() {
        if (mMyMusicCursorAdapter == null) {
            return;
        }
        int total = mMyMusicCursorAdapter.getCount();
        if (total > 0) {
            if (!mTotalMusicView.isShown()) {
                mTotalMusicView.setVisibility(View.VISIBLE);
            }
            mTotalMusicView.setText(mContext.getString(R.string.my_music_total, total));
        } else {
            mTotalMusicView.setVisibility(View.GONE);
        }
    }

    /**
     * This method can only hide the controller, and does so when the list becomes empty; with rows
     * present, visibility is left to updateCurrentPlayItem, which decides by the track name.
     */
    private void updateMusicController() {
        if (mMyMusicCursorAdapter == null) {
            return;
        }

        if (mMyMusicCursorAdapter.getCount() == 0) {
            hideMusicController();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Teardown mirrors initView: both listeners are detached so their callbacks no longer
        // reach the destroyed list, then the adapter's cursor, which this fragment opened, is
        // closed.
        mMyMusicListManager.setOnSyncStatusListener(null);
        mDownloadMusicManager.removeOnDownloadStatusListener(mDownloadStatusListener);
        Cursor cursor = mMyMusicCursorAdapter != null ? mMyMusicCursorAdapter.getCursor() : null;
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered here and unregistered in onStop, so the two calls must stay paired;
        // unregistering a receiver that is not registered throws IllegalArgumentException.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.yy.huanju.music.metachanged");
        filter.addAction("com.yy.huanju.music.playstatechanged");
        mContext.registerReceiver(mStatusListener, new IntentFilter(filter));
    }

    @Override
    public void onResume() {
        super.onResume();
        // First scrolls the list to the stored last-played position, then refreshes the playing
        // marker and controller, starts the manager's server sync check, and possibly shows the
        // guide.
        mMyMusicListView.getRefreshableView().setSelection(SharePrefManager.getLastPlayMusicPosition(mContext));
        updateCurrentPlayItem();
        mMyMusicListManager.startCheckServerSyncData();
        updateMusicUploaderGuideMask();
    }

    private void updateMusicUploaderGuideMask() {
        // The guide is shown only once: it needs at least one row and the stored enable flag, and
        // the flag is cleared right after showing, so later resumes and content changes skip it.
        if (mMyMusicCursorAdapter != null && mMyMusicCursorAdapter.getCount() > 0 && getContext() != null &&
                SharePrefManager.getMusicUploaderGuideEnable(getContext().getApplicationContext())) {
            new MusicUploaderGuide(getActivity()).musicUploaderMask(true);
            SharePrefManager.setMusicUploaderGuideEnable(getActivity().getApplicationContext(), false);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        mContext.unregisterReceiver(mStatusListener);
    }

    private void showMusicController() {
        if (mMusicPlayController != null) {
            mMusicPlayController.show();
        }
    }

    private void hideMusicController() {
        if (mMusicPlayController != null) {
            mMusicPlayController.hide();
        }
    }

    private void updateCurrentPlayItem() {
        // Both values come from the playback singleton. The rebind lets each row compare itself
        // against the new id, and a non-null track name is what shows the controller.
        mPlayingMusicId = MusicPlaybackServiceManager.getInstance().getPlayMusicId();
        String trackName = MusicPlaybackServiceManager.getInstance().getTrackName();
        if (mMyMusicCursorAdapter != null) {
            mMyMusicCursorAdapter.notifyDataSetChanged();
        }
        if (trackName != null) {
            showMusicController();
        } else {
            hideMusicController();
        }
    }

    private BroadcastReceiver mStatusListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A sticky broadcast replayed at registration is removed and ignored, so only changes
            // that arrive while the fragment is started update the list; the state on resume comes
            // from updateCurrentPlayItem instead.
            if (isInitialStickyBroadcast()) {
                context.removeStickyBroadcast(intent);
                Log.w(TAG, "onReceive() sticky broadcast. action = " + action);
                return;
            }
            // A track change needs the new playing id and the controller state; a play-state
            // change only needs the rows redrawn.
            if (action.equals("com.yy.huanju.music.metachanged")) {
                updateCurrentPlayItem();
            } else if (action.equals("com.yy.huanju.music.playstatechanged") && mMyMusicCursorAdapter != null) {
                mMyMusicCursorAdapter.notifyDataSetChanged();
            }
        }
    };

    public void toggleLayer() {
        LayerUtils.toggleLayer(layer);
    }

    /**
     * Column positions are looked up once in the constructor and reused for every row, so the
     * cursor given here must carry the provider's columns.
     */
    class MyMusicCursorAdapter extends CursorAdapter {

        private int idIndex;
        private int musicIdIndex;
        private int titleIndex;
        private int singerIndex;
        private int musicUrlIndex;
        private int musicPathIndex;
        private int uploaderIdIndex;
        private int uploaderUserNameIndex;
        private int fileSizeIndex;
        private int musicLengthIndex;
        private int typeIndex;
        private int statusIndex;

        public MyMusicCursorAdapter(Context context, Cursor c, boolean autoRequery) {
            super(context, c, autoRequery);
            idIndex = c.getColumnIndex(BaseColumns._ID);
            musicIdIndex = c.getColumnIndex("music_id");
            titleIndex = c.getColumnIndex("title");
            singerIndex = c.getColumnIndex("singer");
            musicUrlIndex = c.getColumnIndex("music_url");
            musicPathIndex = c.getColumnIndex("music_path");
            uploaderIdIndex = c.getColumnIndex("uploader_id");
            uploaderUserNameIndex = c.getColumnIndex("uploader_user_name");
            fileSizeIndex = c.getColumnIndex("file_size");
            musicLengthIndex = c.getColumnIndex("music_length");
            typeIndex = c.getColumnIndex("type");
            statusIndex = c.getColumnIndex("status");
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            View view = MusicListItem.createConvertView(context);
            // The view holder is attached to the tag once, when the row view is created, so
            // recycled views only get new contents in bindView.
            view.setTag(MusicListItem.createViewHolder(view, 0));
            return view;
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            // The entity is rebuilt and the long-click listener replaced on every bind, so the
            // listener captures this row's data rather than that of an earlier row that used the
            // recycled view.
            final MusicInfoEntity musicInfo = getMusicInfo(cursor);
            MusicListItem.refreshItem(context, view, musicInfo, mPlayingMusicId);

            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    final AlertDialog mAlertDlg = new AlertDialog.Builder(getActivity()).create();
                    mAlertDlg.setMessage(Html.fromHtml(getActivity().getResources().getString(R.string.remove_my_music)));
                    mAlertDlg.setButton(DialogInterface.BUTTON_POSITIVE, getActivity().getText(R.string.ok),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    final long musicId = musicInfo.getId();
                                    // A row with no URL is deleted from the database and removed
                                    // from the playback service on the database handler thread,
                                    // and the success toast is shown immediately. A row with a URL
                                    // is first removed through MusicManager and is cleaned up
                                    // locally only once that call succeeds.
                                    if (TextUtils.isEmpty(musicInfo.getUrl())) {
                                        Daemon.dbHandler().post(new Runnable() {
                                            @Override
                                            public void run() {
                                                MyMusicListDbUtils.deleteByMusicId(mContext, musicId);
                                                mMusicPlaybackServiceManager.removeTrack(musicId);
                                            }
                                        });
                                        ToastUtil.shortShow(mContext, R.string.remove_my_music_success_tips);
                                        return;
                                    }
                                    mMusicManager.removeToMyList(musicId, new MusicManager.OperateListener() {
                                        @Override
                                        public void onSuccess(long musicId) {
                                            MyMusicListDbUtils.deleteByMusicId(mContext, musicId);
                                            String path = musicInfo.getPath();
                                            if (!TextUtils.isEmpty(path)) {
                                                FileUtil.delete(path);
                                            }
                                            mMusicPlaybackServiceManager.removeTrack(musicId);
                                            mDownloadMusicManager.pause(musicId);
                                            ToastUtil.shortShow(mContext, R.string.remove_my_music_success_tips);
                                        }

                                        @Override
                                        public void onFailure(int errorCode) {
                                            ErrorToastUtils.show(mContext, errorCode);
                                        }
                                    });
                                }
                            });
                    mAlertDlg.setButton(DialogInterface.BUTTON_NEGATIVE, getActivity().getText(R.string.cancel),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    mAlertDlg.dismiss();
                                }
                            });
                    // The dialog closes only through its buttons, not through a touch outside it.
                    mAlertDlg.setCanceledOnTouchOutside(false);
                    mAlertDlg.show();
                    return true;
                }
            });
        }

        /**
         * With an empty music_url, the stored music_path is used as is; otherwise the path is
         * derived from the URL by MusicFileUtils.getPath and music_path is ignored. The entity id
         * is taken from music_id, not _ID, and that id is what the delete, playback and download
         * calls use.
         */
        private MusicInfoEntity getMusicInfo(Cursor cursor) {
            String url = cursor.getString(musicUrlIndex);
            String path = TextUtils.isEmpty(url) ? cursor.getString(musicPathIndex) : MusicFileUtils.getPath(url);

            MusicInfoEntity musicInfo = new MusicInfoEntity();
            musicInfo.setId(cursor.getLong(musicIdIndex));
            musicInfo.setTitle(cursor.getString(titleIndex));
            musicInfo.setSinger(cursor.getString(singerIndex));
            musicInfo.setType(cursor.getInt(typeIndex));
            musicInfo.setFileSize(cursor.getInt(fileSizeIndex));
            musicInfo.setLength(cursor.getInt(musicLengthIndex));
            musicInfo.setPath(path);
            musicInfo.setUrl(url);
            musicInfo.setUploadUid(cursor.getInt(uploaderIdIndex));
            musicInfo.setUploadUserName(cursor.getString(uploaderUserNameIndex));
            musicInfo.setStatus(cursor.getInt(statusIndex));
            return musicInfo;
        }

        @Override
        protected void onContentChanged() {
            super.onContentChanged();
            updateTotalMusicView();
            updateMusicController();
            updateMusicUploaderGuideMask();
        }

    }

}
