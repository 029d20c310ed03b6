/*
 * Music search screen that checks the typed keyword, stores it in the per-user keyword history,
 * and asks SearchMusicManager for results. Results come back in pages: page 0 replaces the list
 * and turns on pull-up loading, and later pages are appended until an empty or null page turns
 * loading off. Text changes switch between the history view (empty input) and the typing state,
 * and history updates from the manager redraw the history list. Download callbacks update the
 * matching rows by music id. A broadcast receiver, active only between onStart and onStop,
 * refreshes the playing row and the bottom play controls. The play control fragment at the bottom
 * drives show, hide and the equalizer layer through the MusicPlayController callbacks.
 */
package com.yy.huanju.musiccenter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yy.huanju.R;
import com.yy.huanju.commonView.BaseActivity;
import com.yy.huanju.content.entity.MusicInfoEntity;
import com.yy.huanju.musiccenter.adapter.KeywordHistoryListAdapter;
import com.yy.huanju.musiccenter.adapter.MusicListAdapter;
import com.yy.huanju.musiccenter.adapter.MusicListItem;
import com.yy.huanju.musiccenter.manager.DownloadMusicManager;
import com.yy.huanju.musiccenter.manager.ErrorToastUtils;
import com.yy.huanju.musiccenter.manager.MusicPlaybackServiceManager;
import com.yy.huanju.musiccenter.manager.SearchKeywordHistoryManager;
import com.yy.huanju.musiccenter.manager.SearchMusicManager;
import com.yy.huanju.musiccenter.view.LayerUtils;
import com.yy.huanju.outlets.ConfigLet;
import com.yy.huanju.util.Log;
import com.yy.huanju.widget.topbar.DefaultRightTopBar;
import com.yy.sdk.protocol.music.MusicInfo;
import com.yy.sdk.util.SoftKeyboardUtils;

import java.util.List;

import sg.bigo.common.ToastUtils;

/**
 * Implements MusicPlayController so the bottom control fragment can show or hide its container and
 * toggle the equalizer mask.
 */
public class SearchMusicActivity extends BaseActivity implements View.OnClickListener, MusicPlayControlFragment.MusicPlayController {

    private static final String TAG = SearchMusicActivity.class.getSimpleName();

    private SearchKeywordHistoryManager mSearchKeywordHistoryManager;
    private SearchMusicManager mSearchMusicManager;

    private MusicListAdapter mMusicListAdapter;
    private MusicPlaybackServiceManager mMusicPlaybackServiceManager;

    private DownloadMusicManager mDownloadManager;
    private DownloadMusicManager.OnDownloadStatusListener mDownloadStatusListener;


    // UI
    private EditText mKeywordInput;
    private ImageView mKeywordClearButton;
    private TextView mSearchButton;
    private FrameLayout mKeywordHistoryLayout;
    private ViewGroup mSearchResultLayout;
    private TextView mClearHistoryView;

    private ListView mKeywordHistoryList;
    private KeywordHistoryListAdapter mKeywordHistoryListAdapter;

    private PullToRefreshListView mMusicListView;

    private FrameLayout mBottomControlLayout;

    private View layer0;
    private View layer1;
    private View layerMask;

    @Override
    public void onKickOut(int resCode, int loginType, String reason) {
        super.onKickOut(resCode, loginType, reason);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_music);
        // initData must run first, because initView uses the history manager, the list adapter and
        // the download manager and listener created there.
        initData();
        initView();
        // Runs after initView, since it reads mSearchResultLayout and the bottom controller
        // container.
        updateCurrentPlayItem();
    }

    @Override
    public void onYYCreate() {
        super.onYYCreate();
    }

    @Override
    public void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.yy.huanju.music.playstatechanged");
        filter.addAction("com.yy.huanju.music.metachanged");
        // Registered here and unregistered in onStop, so playback broadcasts only reach the screen
        // while it is started.
        registerReceiver(mStatusListener, new IntentFilter(filter));
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterReceiver(mStatusListener);
    }

    private void initData() {
        mMusicPlaybackServiceManager = MusicPlaybackServiceManager.getInstance();

        // History is kept per user, keyed by the current uid.
        mSearchKeywordHistoryManager = new SearchKeywordHistoryManager(getApplicationContext(), ConfigLet.myUid());
        mSearchKeywordHistoryManager.setOnHistoryUpdateListener(new SearchKeywordHistoryManager.OnHistoryUpdateListener() {
            @Override
            public void onUpdate(List<String> keywordHistory) {
                showSearchHistory(keywordHistory);
            }
        });

        mSearchMusicManager = new SearchMusicManager(getApplicationContext());
        mSearchMusicManager.setSearchResultListener(new SearchMusicManager.SearchResultListener() {
            @Override
            public void onSuccess(List<MusicInfo> musicInfos, int pageNo) {
                // Stops the pull indicator before any branch, so every successful response ends
                // the loading state.
                mMusicListView.onRefreshComplete();
                if (musicInfos != null) {
                    if (musicInfos.size()> 0) {
                        List<MusicInfoEntity> musicInfoEntities = MusicInfoEntity.convert(getApplicationContext(), musicInfos);
                        // Page 0 is the answer to a fresh search(): it replaces the cleared list
                        // and turns on pull-from-end loading, which search() had switched off.
                        if (pageNo == 0) {
                            // 重置列表数据
                            mMusicListAdapter.resetNewData(musicInfoEntities);
                            mMusicListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                        } else {
                            // 追加到列表末尾
                            mMusicListAdapter.putNewData(musicInfoEntities);
                        }
                    } else {
                        // An empty page ends paging. The "no more data" toast appears only for
                        // later pages, so an empty first search instead shows the result layout
                        // with its empty view.
                        mMusicListView.setMode(PullToRefreshBase.Mode.DISABLED);
                        if (pageNo > 0) {
                            showToast(R.string.music_list_no_more_data_tips);
                        }
                    }
                    // The result layout becomes visible for both filled and empty pages; a null
                    // page leaves it as search() left it, hidden.
                    showSearchResult();
                } else {
                    mMusicListView.setMode(PullToRefreshBase.Mode.DISABLED);
                    if (pageNo > 0) {
                        showToast(R.string.music_list_no_more_data_tips);
                    }
                }
            }

            @Override
            public void onFailure(int errCode) {
                // The list mode is not changed here, so a failed first page leaves paging
                // disabled, as search() set it.
                ErrorToastUtils.show(SearchMusicActivity.this, errCode);
                mMusicListView.onRefreshComplete();
            }
        });

        mMusicListAdapter = new MusicListAdapter(SearchMusicActivity.this, 0);
        long musicId = mMusicPlaybackServiceManager.getPlayMusicId();
        // Seeds the playing id so rows drawn before any broadcast arrives already mark the current
        // track.
        mMusicListAdapter.setPlayingMusicId(musicId);

        // 下载从监听
        mDownloadManager = DownloadMusicManager.getInstance();
        // Each callback finds the affected row by music id inside the inner ListView and updates
        // only that row; onQueueFull does nothing.
        mDownloadStatusListener = new DownloadMusicManager.OnDownloadStatusListener() {
            @Override
            public void onQueueFull(long musicId) {
            }

            @Override
            public void onPrepare(long musicId) {
                MusicListItem.updateDownloadPrepare(
                        (ListView) mMusicListView.getRefreshableView(),
                        musicId);
            }

            @Override
            public void onFailure(long musicId) {
                // A failed download is shown the same way as a paused one.
                MusicListItem.updateDownloadPause(
                        (ListView) mMusicListView.getRefreshableView(),
                        musicId);
            }

            @Override
            public void onPause(long musicId, int total, int current) {
                MusicListItem.updateDownloadPause(
                        (ListView) mMusicListView.getRefreshableView(),
                        musicId);
            }

            @Override
            public void onProgress(long musicId, int total, int current) {
                MusicListItem.updateDownloadProgress(
                        (ListView) mMusicListView.getRefreshableView(),
                        musicId, total, current);
            }

            @Override
            public void onCompleted(long musicId, String filePath) {
                MusicListItem.updateDownloadCompleted(
                        (ListView) mMusicListView.getRefreshableView(),
                        musicId);
            }
        };
    }

    private void initView() {
        DefaultRightTopBar mTopBar = (DefaultRightTopBar) findViewById(R.id.top_bar);
        mTopBar.showTopbar(false);
        mTopBar.setShowConnectionEnabled(true);

        mSearchButton = (TextView) findViewById(R.id.tv_search);
        mSearchButton.setOnClickListener(this);

        mKeywordInput = (EditText) findViewById(R.id.et_keyword_input);
        mKeywordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is consumed; other actions return false and keep
                // their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search(mKeywordInput.getText().toString());
                    return true;
                }
                return false;
            }
        });
        mKeywordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires on every edit, including clearing and text set from a history tap. Empty
                // text returns to the history state and hides the results; any text hides the
                // history and enables the search button.
                if (TextUtils.isEmpty(s)) {
                    setKeywordClearStatus();
                } else {
                    setInputKeywordStatus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        SoftKeyboardUtils.showSoftKeyboard(getApplicationContext(), mKeywordInput);

        mKeywordClearButton = (ImageView) findViewById(R.id.iv_keyword_clear);
        mKeywordClearButton.setOnClickListener(this);

        mKeywordHistoryLayout = (FrameLayout) findViewById(R.id.keyword_history_layout);

        mSearchResultLayout = (ViewGroup) findViewById(R.id.layout_search_result);
        mClearHistoryView = (TextView) findViewById(R.id.tv_clear_input_history);
        // Only swaps the text colour while the view is pressed; it returns false so the click
        // still reaches onClick.
        mClearHistoryView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        mClearHistoryView.setTextColor(getResources().getColor(R.color.white));
                        mClearHistoryView.invalidate();
                        break;
                    case MotionEvent.ACTION_DOWN:
                        mClearHistoryView.setTextColor(getResources().getColor(R.color.gray));
                        mClearHistoryView.invalidate();
                        break;
                }

                return false;
            }
        });
        mClearHistoryView.setOnClickListener(this);

        mKeywordHistoryList = (ListView) findViewById(R.id.list_keyword_history);
        // showSearchHistory hides the history layout when this list is null or empty.
        List<String> keywordHistory = mSearchKeywordHistoryManager.getKeywords();
        mKeywordHistoryListAdapter = new KeywordHistoryListAdapter(keywordHistory, mSearchKeywordHistoryManager);
        mKeywordHistoryList.setAdapter(mKeywordHistoryListAdapter);
        showSearchHistory(keywordHistory);  // 初始化搜索历史记录
        mKeywordHistoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                String keyword = mKeywordHistoryListAdapter.getItem(position).toString();
                mKeywordInput.setText(keyword);
                // Places the cursor after the inserted keyword before searching with it.
                mKeywordInput.setSelection(keyword.length());
                search(keyword);
            }
        });

        mMusicListView = (PullToRefreshListView) findViewById(R.id.music_list_view);
        mMusicListView.setListViewId(10890);
        mMusicListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshView.setRefreshing(false);
                String keyword = mKeywordInput.getText().toString().trim();
                // Asks for the next page only when the trimmed input is non-empty.
                if (!TextUtils.isEmpty(keyword)) {
                    mSearchMusicManager.nextPage(keyword);
                }
            }
        });

        mMusicListView.setAdapter(mMusicListAdapter);

        View emptyView = View.inflate(getApplicationContext(), R.layout.empty_music_view, null);
        TextView emptyText = (TextView) emptyView.findViewById(R.id.music_empty_text);
        SpannableString musicSearchEmptyTips = new SpannableString(getString(R.string.cannot_find_aim_music_then_upload));
        emptyText.setText(musicSearchEmptyTips);
        // The list shows this upload hint whenever the adapter has no rows.
        mMusicListView.setEmptyView(emptyView); // 数据为空的时候，显示上传歌曲的UI

        // Pairs with the removal in onDestroy.
        mDownloadManager.addOnDownloadStatusListener(mDownloadStatusListener);

        mBottomControlLayout = (FrameLayout) findViewById(R.id.layout_bottom_controller);
        // Adds the control fragment only when no fragment is already registered under this tag, so
        // a recreated activity does not get a second one. commitAllowingStateLoss lets the commit
        // go through even if state was already saved.
        if (getSupportFragmentManager().findFragmentByTag("MUSIC_CTRL_TAG") == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.layout_bottom_controller, new MusicPlayControlFragment(), "MUSIC_CTRL_TAG");
            transaction.commitAllowingStateLoss();
        }

        layer0 = findViewById(R.id.layer_0);
        LayerUtils.wrap(layer0);

        layer1 = findViewById(R.id.layer_1);
        LayerUtils.wrap(layer1);

        layerMask = findViewById(R.id.layer_mask);
        layerMask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the mask hides it and asks the same tagged fragment to close its
                // equalizer layout.
                if (view.getId() == R.id.layer_mask) {
                    layerMask.setVisibility(View.GONE);
                    Fragment fragment = getSupportFragmentManager().findFragmentByTag("MUSIC_CTRL_TAG");
                    if (fragment != null && fragment instanceof MusicPlayControlFragment) {
                        ((MusicPlayControlFragment) fragment).toggleEqualizerLayout();
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the listener added in initView.
        mDownloadManager.removeOnDownloadStatusListener(mDownloadStatusListener);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.tv_search:
                search(mKeywordInput.getText().toString());
                break;
            case R.id.iv_keyword_clear:
                // Clearing the text triggers onTextChanged with empty input, which switches the
                // screen back to the history state.
                mKeywordInput.getText().clear();
                break;
            case R.id.tv_clear_input_history:
                mSearchKeywordHistoryManager.clearKeywords();
                break;
        }
    }

    /**
     * State for empty input: hides the clear button, disables search, shows the keyboard, redraws
     * the history and hides old results.
     */
    private void setKeywordClearStatus() {
        mKeywordClearButton.setVisibility(View.GONE);
        mSearchButton.setEnabled(false);
        SoftKeyboardUtils.showSoftKeyboard(getApplicationContext(), mKeywordInput);
        showSearchHistory(mSearchKeywordHistoryManager.getKeywords());
        hideSearchResult();
    }

    private void setInputKeywordStatus() {
        mKeywordClearButton.setVisibility(View.VISIBLE);
        mSearchButton.setEnabled(true);
        hideSearchHistory();
    }

    private void setSearchStatus() {
        hideSearchHistory();
        SoftKeyboardUtils.hideSoftKeyboard(getApplicationContext(), mKeywordInput);
    }

    private void showSearchHistory(List<String> keywords) {
        if (keywords == null || keywords.size() == 0) {
            // The adapter receives the list even when it is empty, so stale entries are replaced
            // before the layout is hidden.
            mKeywordHistoryListAdapter.updateKeywords(keywords);
            hideSearchHistory();
        } else {
            mKeywordHistoryListAdapter.updateKeywords(keywords);
            mKeywordHistoryLayout.setVisibility(View.VISIBLE);
        }
    }

    private void hideSearchHistory() {
        mKeywordHistoryLayout.setVisibility(View.GONE);
    }

    private void showSearchResult() {
        mSearchResultLayout.setVisibility(View.VISIBLE);
    }

    private void hideSearchResult() {
        mSearchResultLayout.setVisibility(View.GONE);
    }

    private void search(String keyword) {
        // Two separate checks: an empty string gets one toast, and whitespace only, such as "   ",
        // gets another. A keyword like " abc " passes and is stored and sent untrimmed.
        if (TextUtils.isEmpty(keyword)) {
            ToastUtils.show(R.string.search_content_not_null, 0);
            return;
        }
        if (TextUtils.isEmpty(keyword.trim())) {
            ToastUtils.show(R.string.search_content_not_all_space, 0);
            return;
        }
        // The keyword is stored before the request, so it stays in history even if the search
        // fails.
        mSearchKeywordHistoryManager.putKeyword(keyword);
        // Hides and clears the old results and blocks pull loading until page 0 arrives in
        // onSuccess.
        hideSearchResult();
        mMusicListAdapter.clearData(); // 清除列表UI数据
        mMusicListView.setMode(PullToRefreshBase.Mode.DISABLED); // 进入搜索状态，禁止刷新

        mSearchMusicManager.search(keyword);
        // Hides the history and keyboard after the request is sent.
        setSearchStatus();
    }
    private void showToast(int textResId) {
        showToast(this.getString(textResId));
    }

    public static void jumpToSearch(Activity activity) {
        // A null activity is ignored and nothing starts.
        if (activity != null) {
            Intent i = new Intent(activity, SearchMusicActivity.class);
            activity.startActivity(i);
        }
    }

    @Override
    public void show() {
        mBottomControlLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hide() {
        mBottomControlLayout.setVisibility(View.GONE);
    }

    @Override
    public void toggleEqualizer() {
        LayerUtils.toggleLayer(layerMask);
    }

    private BroadcastReceiver mStatusListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The sticky broadcast delivered on registration is removed and ignored, so only
            // broadcasts sent while the screen is started are handled.
            if (isInitialStickyBroadcast()) {
                context.removeStickyBroadcast(intent);
                Log.w(TAG, "onReceive() sticky broadcast. action = " + action);
                return;
            }
            // A meta change means a different track and updates the playing id; a play state
            // change only redraws the rows.
            if (action.equals("com.yy.huanju.music.metachanged")) {
                updateCurrentPlayItem();
            } else if (action.equals("com.yy.huanju.music.playstatechanged")) {
                mMusicListAdapter.notifyDataSetChanged();
            }
        }
    };

    private void updateCurrentPlayItem() {
        final long musicId = MusicPlaybackServiceManager.getInstance().getPlayMusicId();
        // 更新选中
        if (mSearchResultLayout.isShown()) {
            mMusicListAdapter.setPlayingMusicId(musicId);
            mMusicListAdapter.notifyDataSetChanged();
        }
        // 更新播放控制UI
        String trackName = MusicPlaybackServiceManager.getInstance().getTrackName();
        // The bottom controller is shown whenever the playback manager reports a track name, and
        // hidden when it is null.
        if (trackName != null) {
            show();
        } else {
            hide();
        }
    }

    private void showToast(String text) {
        ToastUtils.show(text, 0);
    }

}
