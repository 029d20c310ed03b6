/*
 * Shows one uploader's profile header above a pull-to-refresh list of that uploader's music, with
 * download and playback state drawn onto the rows. onCreate reads the uploader uid from the
 * intent, then builds the views, then wires the data sources, then marks the playing track. The
 * order matters: initData's callbacks and adapter setup use views that initView creates, and
 * updateCurrentPlayItem needs the adapter that initData assigns. Paging goes through
 * UploaderMusicManager: loadIndex fetches the first page and loadMore fetches the next, and one
 * fetch listener handles both. A broadcast receiver, registered in onStart and unregistered in
 * onStop, and a download listener, added in initData and removed in onDestroy, keep the rows
 * current.
 */
package com.yy.huanju.musiccenter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yy.huanju.R;
import com.yy.huanju.bigostat.BigoStatUtil;
import com.yy.huanju.commonModel.cache.InfoCacheBaseUtil;
import com.yy.huanju.commonModel.cache.UserInfoUtil;
import com.yy.huanju.commonModel.cache.UserLevelUtil;
import com.yy.huanju.commonView.BaseActivity;
import com.yy.huanju.contacts.SimpleContactStruct;
import com.yy.huanju.content.entity.MusicInfoEntity;
import com.yy.huanju.image.YYAvatar;
import com.yy.huanju.musiccenter.adapter.MusicListAdapter;
import com.yy.huanju.musiccenter.adapter.MusicListItem;
import com.yy.huanju.musiccenter.manager.DownloadMusicManager;
import com.yy.huanju.musiccenter.manager.MusicPlaybackServiceManager;
import com.yy.huanju.musiccenter.manager.UploaderMusicManager;
import com.yy.huanju.outlets.HelloApp;
import com.yy.huanju.util.Log;
import com.yy.huanju.widget.topbar.DefaultRightTopBar;
import com.yy.sdk.protocol.music.MusicInfo;
import com.yy.sdk.protocol.userinfo.PCS_GetUserLevelInfoRes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import sg.bigo.sdk.blivestat.BLiveStatSdk;

/**
 * The MusicPlayController callbacks let the bottom MusicPlayControlFragment show or hide the frame
 * that hosts it.
 */
public class MusicUploaderActivity extends BaseActivity
        implements View.OnClickListener, MusicPlayControlFragment.MusicPlayController {

    private static final String TAG = "MusicUploaderActivity";

    private RelativeLayout mUploaderPanel;
    private YYAvatar mYYAvater;
    private TextView mUploaderNameView;
    private TextView mUploaderIntro;
    private TextView mUploaderMusicNum;
    private PullToRefreshListView mUploaderListView;
    private DefaultRightTopBar mTopBar;
    private TextView mTitle;
    /**
     * Holds only the most recently fetched page, not every loaded row, because the adapter keeps
     * the accumulated data; the page-size check in the fetch listener depends on this.
     */
    private List<MusicInfoEntity> mMusicInfoEntities = new ArrayList<>();

    /**
     * Stays 0 when the intent carries no "uploader" extra, and that 0 is then passed to every
     * lookup.
     */
    private int mUploaderUid = 0;
    private String mUploaderNameStr;
    private UploaderMusicManager mUploaderMusicManager;
    private MusicListAdapter mMusicListAdapter;
    private MusicPlaybackServiceManager mMusicPlaybackServiceManager;

    private DownloadMusicManager mDownloadManager;
    private DownloadMusicManager.OnDownloadStatusListener mDownloadStatusListener;
    private FrameLayout mBottomControlLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_music_uploader);

        // The order of these four calls is required; see the overview for which call depends on
        // which.
        handleIntent();
        initView();
        initData();
        updateCurrentPlayItem();
    }

    private void handleIntent() {
        Intent intent = getIntent();
        this.mUploaderUid = intent.getIntExtra("uploader", 0);
        this.mUploaderNameStr = intent.getStringExtra("uploader_name");
    }

    @Override
    public void onStart() {
        super.onStart();
        IntentFilter f = new IntentFilter();
        f.addAction("com.yy.huanju.music.playstatechanged");
        f.addAction("com.yy.huanju.music.metachanged");
        // The receiver is active only between onStart and onStop, so broadcasts sent while the
        // screen is stopped are not seen here.
        registerReceiver(mStatusListener, new IntentFilter(f));
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterReceiver(mStatusListener);
    }

    @Override
    public void onYYCreate() {
        super.onYYCreate();
        if (mTopBar != null) {
            mTopBar.setShowConnectionEnabled(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the addOnDownloadStatusListener call at the end of initData; without it the
        // shared download manager would keep calling into this finished activity's list view.
        mDownloadManager.removeOnDownloadStatusListener(mDownloadStatusListener);
    }

    private void initData() {
        mUploaderMusicManager = new UploaderMusicManager(mUploaderUid);
        mUploaderMusicManager.loadIndex();

        // The callback sets the avatar, starts a level lookup that decides how the name is drawn,
        // and then fills the intro text; the name may therefore be set after the intro.
        UserInfoUtil.getInstance().getUserInfoByUid(mUploaderUid, 0, true,
                new UserInfoUtil.OnGetSingleUserInfoCallback() {
                    @Override
                    public void OnGetUserInfo(SimpleContactStruct scs) {
                        if (scs == null) {
                            Log.e(TAG, "getUserInfoByUid scs is null");
                            return;
                        }
                        if (mYYAvater != null) {
                            mYYAvater.setImageUrl(scs.headiconUrl);
                        }
                        // If the level info is null the plain nickname is shown; otherwise the
                        // nickname is decorated with the level type and level through
                        // getLevelTypeName.
                        UserLevelUtil.getIns().getInfo(mUploaderUid, false,
                                new InfoCacheBaseUtil.GetInfoCallBack<PCS_GetUserLevelInfoRes>() {
                                    @Override
                                    public void onGetInfo(PCS_GetUserLevelInfoRes info) {
                                        if (info == null) {
                                            Log.e(TAG, "getUserInfoByUid getInfo is null");
                                            mUploaderNameView.setText(scs.nickname);
                                        } else {
                                            SpannableStringBuilder s = UserLevelUtil
                                                    .getIns().getLevelTypeName(getContext(),
                                                            info.userType, info.userLevel,
                                                            scs.nickname);
                                            if (mUploaderNameView != null) {
                                                mUploaderNameView.setText(s);
                                            }
                                        }
                                    }
                                });
                        // Returning here skips only the intro text, because the level request
                        // above has already been sent.
                        if (mUploaderIntro == null) {
                            return;
                        }
                        // A null or empty intro both select the "without intro" string; any other
                        // intro is put into the uploader_intro format string.
                        if (!TextUtils.isEmpty(scs.myIntro)) {
                            mUploaderIntro.setText(
                                    getContext().getString(R.string.uploader_intro, scs.myIntro));
                        } else {
                            mUploaderIntro.setText(
                                    getContext().getString(R.string.uploader_without_intro));
                        }
                    }

                    @Override
                    public void OnGetUserInfoFailed(int result) {
                        Log.e(TAG, "getUserInfoByUid error : " + result);
                    }
                });

        mUploaderMusicManager.setOnDataFetchListener(
                new UploaderMusicManager.OnDataFetchListener() {
                    @Override
                    public void onSuccess(List<MusicInfo> musicInfoList, boolean isIndex,
                            int totalMusicNum, int totalPlayTimes) {
                        // A null list is dropped before any view is touched.
                        if (musicInfoList == null) {
                            return;
                        }
                        mUploaderListView.onRefreshComplete();
                        // An index result replaces all adapter data and updates the total count; a
                        // load-more result is appended with putNewData and leaves the count text
                        // unchanged.
                        if (isIndex) {
                            mUploaderMusicNum.setText(getContext().getString(
                                    R.string.uploader_music_total, totalMusicNum));
                            mMusicInfoEntities =
                                    MusicInfoEntity.convert(getContext(), musicInfoList);
                            mMusicListAdapter.resetNewData(mMusicInfoEntities);
                        } else {
                            // load more
                            mMusicInfoEntities =
                                    MusicInfoEntity.convert(getContext(), musicInfoList);
                            mMusicListAdapter.putNewData(mMusicInfoEntities);
                        }

                        // list has no more data
                        if (mMusicInfoEntities != null
                                && mMusicInfoEntities.size() < 50) {
                            // change mode
                            mUploaderListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            // A non-null page of 50 or more items, for example 50, allows
                            // pull-from-end, so pulling up calls loadMore. A page of 30 items
                            // switches the list to pull-from-start only, which ends paging until
                            // the next index load. A null converted page leaves the mode
                            // unchanged.
                            if (mMusicInfoEntities != null) {
                                mUploaderListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                            }
                        }
                        mUploaderListView.onRefreshComplete();
                    }

                    @Override
                    public void onFailure(int code) {
                        Log.e(TAG, "onFailure code : " + code);
                        // A failure only stops the refresh indicator; the rows already shown and
                        // the pull mode stay as they were.
                        mUploaderListView.onRefreshComplete();
                    }
                });

        mMusicPlaybackServiceManager = MusicPlaybackServiceManager.getInstance();
        mMusicListAdapter = new MusicListAdapter(this, 1);
        mUploaderListView.getRefreshableView().setAdapter(mMusicListAdapter);
        // Sets the playing id before any data arrives, so rows are highlighted correctly as soon
        // as they are bound.
        long trackId = mMusicPlaybackServiceManager.getPlayMusicId();
        mMusicListAdapter.setPlayingMusicId(trackId);

        mDownloadManager = DownloadMusicManager.getInstance();
        // Each callback finds the row for the given musicId inside the list view through
        // MusicListItem. onPause and onFailure both show the paused state, and a full download
        // queue changes nothing on screen.
        mDownloadStatusListener = new DownloadMusicManager.OnDownloadStatusListener() {
            @Override
            public void onPrepare(long musicId) {
                MusicListItem.updateDownloadPrepare(
                        mUploaderListView.getRefreshableView(), musicId);
            }

            @Override
            public void onPause(long musicId, int progress, int size) {
                MusicListItem.updateDownloadPause(mUploaderListView.getRefreshableView(), musicId);
            }

            @Override
            public void onProgress(long musicId, int progress, int size) {
                MusicListItem.updateDownloadProgress(mUploaderListView.getRefreshableView(),
                        musicId, progress, size);
            }

            @Override
            public void onQueueFull(long musicId) {
                // Do NOTHING
            }

            @Override
            public void onFailure(long musicId) {
                MusicListItem.updateDownloadPause(mUploaderListView.getRefreshableView(), musicId);
            }

            @Override
            public void onCompleted(long musicId, String savePath) {
                MusicListItem.updateDownloadCompleted(mUploaderListView.getRefreshableView(),
                        musicId);
            }
        };
        mDownloadManager.addOnDownloadStatusListener(mDownloadStatusListener);
    }

    private void initView() {
        this.mTopBar = findViewById(R.id.default_bar);
        this.mTopBar.showTopbar(false);

        // The header is inflated without a parent and later added as the list's header view, so it
        // scrolls with the music rows.
        View header =
                LayoutInflater.from(getContext()).inflate(R.layout.layout_music_uploader_info, null);
        mUploaderPanel = header.findViewById(R.id.uploader_panel);
        // A tap opens the uploader's profile and reports a stat event that names this class as the
        // source page.
        mUploaderPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HelloApp.getInstance().getDrararioAdapter().openUserProfile(MusicUploaderActivity.this,
                        0L, mUploaderUid, 0L);
                HashMap<String, String> map =
                        BigoStatUtil.setEventMap(getPageId(), MusicUploaderActivity.class,
                                "ContactInfoActivity", null);
                BLiveStatSdk.getInstance().reportEvent("0103023", map);
            }
        });
        mYYAvater = header.findViewById(R.id.avater);
        mUploaderNameView = header.findViewById(R.id.uploader_name);
        mUploaderIntro = header.findViewById(R.id.uploader_intro);
        mUploaderMusicNum = header.findViewById(R.id.uploader_music_num);

        mUploaderListView = findViewById(R.id.music_list_view);
        mUploaderListView.setListViewId(10895);
        View emptyView = View.inflate(this, R.layout.empty_music_view, null);
        TextView emptyTextView = (TextView) emptyView.findViewById(R.id.music_empty_text);
        // The empty view keeps its layout, but its message text is hidden.
        emptyTextView.setVisibility(View.GONE);

        mUploaderListView.getRefreshableView().addHeaderView(header);
        mUploaderListView.setEmptyView(emptyView);
        mUploaderListView.setOnRefreshListener(
                new PullToRefreshBase.OnRefreshListener2<ListView>() {
                    @Override
                    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                        // The manager's fetch listener calls onRefreshComplete when the result
                        // arrives, on success or failure, which ends the pull gesture.
                        refreshView.setRefreshing(false);
                        mUploaderMusicManager.loadIndex();
                    }

                    @Override
                    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                        refreshView.setRefreshing(false);
                        mUploaderMusicManager.loadMore();
                    }
                });

        findViewById(R.id.btn_back).setOnClickListener(this);

        mBottomControlLayout = (FrameLayout) findViewById(R.id.layout_bottom_controller);
        // Looking up the tag first means the control fragment is added only once, for example when
        // the fragment manager has already restored it after the activity was recreated.
        if (getSupportFragmentManager().findFragmentByTag("MUSIC_CTRL_TAG") == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.layout_bottom_controller, new MusicPlayControlFragment(),
                    "MUSIC_CTRL_TAG");
            // Allowing state loss lets the commit go through even if the activity state has
            // already been saved.
            transaction.commitAllowingStateLoss();
        }

        mTitle = (TextView) findViewById(R.id.uploader_title);
        mTitle.setText(getContext().getString(R.string.uploader_music_title));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            finish();
        }
    }

    @Override
    public void show() {
        // Called by the control fragment and by updateCurrentPlayItem; the frame's visibility is
        // the only state this changes.
        mBottomControlLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hide() {
        mBottomControlLayout.setVisibility(View.GONE);
    }

    public static void enter(Activity context, int uploaderUid, String uploaderName) {
        // A null context is ignored. The extras are the ones handleIntent reads.
        if (context != null) {
            Intent intent = new Intent(context, MusicUploaderActivity.class);
            intent.putExtra("uploader", uploaderUid);
            intent.putExtra("uploader_name", uploaderName);
            context.startActivity(intent);
        }
    }

    @Override
    public void toggleEqualizer() {

    }

    @Override
    public void onKickOut(int resType, int rescode, String rescodeMsg) {
        super.onKickOut(resType, rescode, rescodeMsg);
        finish();
    }


    /**
     * Re-reads the playing id from the playback manager and redraws every row. The bottom
     * controller is shown only while a track name is present; a null name hides it.
     */
    private void updateCurrentPlayItem() {
        long trackId = MusicPlaybackServiceManager.getInstance().getPlayMusicId();
        mMusicListAdapter.setPlayingMusicId(trackId);
        mMusicListAdapter.notifyDataSetChanged();

        if (MusicPlaybackServiceManager.getInstance().getTrackName() != null) {
            show();
        } else {
            hide();
        }
    }

    private BroadcastReceiver mStatusListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The sticky broadcast that is replayed at registration is removed and ignored, so
            // only live changes refresh the list.
            if (isInitialStickyBroadcast()) {
                context.removeStickyBroadcast(intent);
                Log.w(TAG, "onReceive() sticky broadcast. action = " + action);
                return;
            }
            // A meta change can mean a different track, so the highlighted id and the controller
            // visibility are both recomputed; a play-state change only redraws the rows.
            if (action.equals("com.yy.huanju.music.metachanged")) {
                updateCurrentPlayItem();
            } else if (action.equals("com.yy.huanju.music.playstatechanged")) {
                mMusicListAdapter.notifyDataSetChanged();
            }
        }
    };
}
