/*
 * Shows the music items returned by MusicUtils.queryMusicItem and lets the user add one, either by
 * tapping a row or by tapping its operate button. A search mode filters the list. onStart binds to
 * the playback service through MusicUtils, and once it connects, queryMusicItem passes the items
 * to changeData. changeData keeps the full list in mCacheMusicItem and hands it to the adapter.
 * doFilter always derives what is shown from that cached list, so searching never loses items.
 * onDestroy tears the adapter down so that late query results are dropped.
 */
package com.yy.huanju.musicplayer;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.yy.huanju.R;
import com.yy.huanju.commonView.BaseActivity;
import com.yy.huanju.content.util.MyMusicListDbUtils;
import com.yy.huanju.musiccenter.manager.MusicPlaybackServiceManager;
import com.yy.huanju.sharepreference.SharePrefManager;
import com.yy.sdk.util.Utils;

import java.util.ArrayList;
import java.util.List;

import sg.bigo.common.ToastUtils;

public class AddMusicActivity extends BaseActivity implements ServiceConnection, View.OnClickListener, MusicListAdapter.OnMusicListAdapterCallback {
    
    private static final String TAG = "AddMusicActivity";
    
    private MusicPlaybackServiceManager mMusicPlaybackServiceManager;
    private ListView mListView;
    private MusicListAdapter mAdapter;
    private ImageView mBackBtn;
    private ImageView mSearchBtn;
    private TextView mTitleView;
    private EditText mSearchEditTextView;
    private MusicUtils.ServiceToken mToken;
    /**
     * Holds the full unfiltered result of the last query. It stays null until the first query
     * returns, and until then doFilter does nothing.
     */
    private List<MusicItem> mCacheMusicItem;
    
    /**
     * Only afterTextChanged acts: each edit of the search field refilters with the field's whole
     * current text.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
        
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        
        @Override
        public void afterTextChanged(Editable s) {
            String text = s.toString();
            doFilter(text);
        }
    };
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_add_main);

        // showEmptyView needs mListView from initView, so this order matters. The list starts
        // visible, with the empty view hidden until data arrives.
        initData();
        initView();
        
        showEmptyView(false);
    }
    
    /**
     * Exactly one of the empty placeholder and the list is visible: true shows the placeholder,
     * false shows the list.
     */
    private void showEmptyView(boolean bool) {
        if (bool) {
            findViewById(R.id.music_play_empty_parent).setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        } else {
            findViewById(R.id.music_play_empty_parent).setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }
    }

    private void initData() {
        mMusicPlaybackServiceManager = MusicPlaybackServiceManager.getInstance();
    }

    private void initView() {
        mListView = (ListView) findViewById(R.id.music_add_main_listview);
        mAdapter = new MusicListAdapter(this, true);
        mAdapter.setOnMusicListAdapterCallback(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
                MusicItem item = Utils.cast(mAdapter.getItem(pos), MusicItem.class);
                if (item == null) {
                    return;
                }

                // With the music center enabled, the tapped song is recorded through
                // MyMusicListDbUtils by its audio id. Otherwise it is passed to the playback
                // manager's play. The toast appears in both cases.
                if (SharePrefManager.isEnableMusicCenter(getApplicationContext())) {
                    MyMusicListDbUtils.addOrUpdateByLocalMusicId(getApplicationContext(), item.mAudioId);
                } else {
                    mMusicPlaybackServiceManager.play(item.mAudioId);
                }
                ToastUtils.show(R.string.toast_add_music_added,0);
            }
        });

        mBackBtn = (ImageView) findViewById(R.id.music_add_back_btn);
        mSearchBtn = (ImageView) findViewById(R.id.music_add_search_btn);
        mTitleView = (TextView) findViewById(R.id.music_add_title);
        mSearchEditTextView = (EditText) findViewById(R.id.music_add_search_edittext);
        mSearchEditTextView.addTextChangedListener(mTextWatcher);

        mBackBtn.setOnClickListener(this);
        mSearchBtn.setOnClickListener(this);
    }
    
    @Override
    public void onStart() {
        super.onStart();
        // Binding again on each start pairs with the unbind in onStop. The query runs only after
        // the service connects.
        mToken = MusicUtils.bindToService(this, this);
        Utils.Assert(mToken != null);
    }
    
    @Override
    public void onStop() {
        MusicUtils.unbindFromService(mToken);
        mToken = null;
        super.onStop();
    }
    
    @Override
    public void onDestroy() {
        // Releasing the adapter and nulling mAdapter makes changeData return early if a query
        // finishes after destruction.
        if (mAdapter != null) {
            mAdapter.release();
            mAdapter.setOnMusicListAdapterCallback(null);
            mAdapter = null;
        }
        
        if (mListView != null) {
            mListView.setAdapter(null);
            mListView = null;
        }
        
        if (mCacheMusicItem != null) {
            mCacheMusicItem.clear();
        }
        
        super.onDestroy();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        queryMusicItem();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }
    
    @Override
    public void onYYCreate() {
        super.onYYCreate();
    }

    @Override
    public void onClick(View v) {
        // Back first leaves search mode when it is on. Only outside search does it close the
        // activity, which matches onBackPressed.
        if (v == mBackBtn) {
            if (isInSearchMode()) {
                hideKeyboard();
                switchToSearchView(false);
            } else {
                hideKeyboard();
                finish();
            }
            
        } else if (v == mSearchBtn) {
            switchToSearchView(true);
        }
    }
    
    @Override
    public void onBackPressed() {
        if (isInSearchMode()) {
            hideKeyboard();
            switchToSearchView(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onOperateBtnClick(View btnView, int position, MusicItem item) {
        // When the music center is disabled, the operate button differs from a row tap: it appends
        // the song to the end of the queue instead of calling play.
        if (SharePrefManager.isEnableMusicCenter(getApplicationContext())) {
            MyMusicListDbUtils.addOrUpdateByLocalMusicId(getApplicationContext(), item.mAudioId);
        } else {
            mMusicPlaybackServiceManager.enqueueToLast(item.mAudioId);
        }
        ToastUtils.show(R.string.toast_add_music_added,0);
    }
    
    public static void enter(Activity context) {
        Intent intent = new Intent(context, AddMusicActivity.class);
        context.startActivity(intent);
    }

    /**
     * 是否显示搜索界面
     * @return
     */
    boolean isInSearchMode() {
        // The visibility of the search field is the only record of whether search mode is on.
        return mSearchEditTextView.getVisibility() == View.VISIBLE;
    }

    /**
     * 显示搜索界面
     * @param isShowSearchLayout
     */
    void switchToSearchView(boolean isShowSearchLayout) {
        if (isShowSearchLayout) {
            mSearchEditTextView.setVisibility(View.VISIBLE);
            mTitleView.setVisibility(View.GONE);
            // INVISIBLE rather than GONE keeps the search button's space in the title bar while it
            // is hidden.
            mSearchBtn.setVisibility(View.INVISIBLE);
            
            mSearchEditTextView.requestFocus();
            // Places the cursor at the start of any text already in the field.
            mSearchEditTextView.setSelection(0);
            showKeyboard(mSearchEditTextView);
            
        } else {
            mSearchEditTextView.setVisibility(View.GONE);
            mTitleView.setVisibility(View.VISIBLE);
            mSearchBtn.setVisibility(View.VISIBLE);
            
            hideKeyboard();
            // A null filter restores the full cached list. The text typed in the field is left as
            // it was.
            doFilter(null);
        }
    }

    /**
     * 获取音乐列表
     */
    void queryMusicItem() {
        // A failed query goes through changeData(null), which shows an empty list and the empty
        // view.
        MusicUtils.queryMusicItem(this, null, new MusicUtils.OnQueryMusicItemCallback() {

            @Override
            public void onQueryComplete(List<MusicItem> items) {
                changeData(items);
            }

            @Override
            public void onQueryFaild() {
                changeData(null);
            }

        });
    }
    
    void changeData(List<MusicItem> items) {
        if (mAdapter == null) {
            return;
        }

        // A null list is replaced by an empty one, so the rest of this method and doFilter never
        // see null.
        if (items == null) {
            items = new ArrayList<MusicItem>();
        }
        // The same list object is cached and given to the adapter, so the unfiltered view shares
        // it with mCacheMusicItem.
        mCacheMusicItem = items;
        mAdapter.setMusicItem(items);
        mAdapter.notifyDataSetChanged();
        
        boolean empty = (items.size() == 0);
        showEmptyView(empty);

        // After a reload during search, the current field text is applied again so the shown list
        // stays filtered.
        if (isInSearchMode()) {
            doFilter(mSearchEditTextView.getText().toString());
        }
    }

    /**
     * 根据输入过滤搜索音乐列表
     * @param text
     */
    void doFilter(String text) {
        if (mCacheMusicItem == null) {
            return;
        }
        
        boolean empty = false;
        // Empty or null text clears the adapter filter and shows the whole cache.
        if (TextUtils.isEmpty(text)) {
            mAdapter.setFilter(text);
            mAdapter.setMusicItem(mCacheMusicItem);
            mAdapter.notifyDataSetChanged();
            
            empty = (mCacheMusicItem.size() == 0);
            showEmptyView(empty);
            return;
        }
        // Lower-casing once here matches MusicItem.filter, which compares against lower-cased
        // fields. For example, "Love" becomes "love" and matches a title "LOVE ME".
        text = text.toLowerCase();
        
        List<MusicItem> items = new ArrayList<MusicItem>();
        for (MusicItem item : mCacheMusicItem) {
            if (item.filter(text)) {
                items.add(item);
            }
        }
        
        mAdapter.setFilter(text);
        mAdapter.setMusicItem(items);
        mAdapter.notifyDataSetChanged();
        
        empty = (items.size() == 0);
        showEmptyView(empty);
    }
}
