/*
 * Shows the playback queue of a bound media playback service as a list, and lets the user jump to
 * a track, remove a track or open the screen for adding music. The service is bound in onStart and
 * released in onStop. Once it is connected, and again on each resume, the queue of audio ids is
 * fetched and compared with the cached mPlaylist. Only a changed queue starts an asynchronous
 * query for track details, whose results are laid out in queue order. Metadata and play-state
 * broadcasts only move the highlighted row, and an empty queue or a failed query swaps the list
 * for the empty view.
 */
package com.yy.huanju.musicplayer;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.yy.huanju.R;
import com.yy.huanju.commonView.BaseActivity;
import com.yy.huanju.util.Log;
import com.yy.sdk.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

public class PlayMusicActivity extends BaseActivity implements ServiceConnection,View.OnClickListener,
		AdapterView.OnItemClickListener,MusicListAdapter.OnMusicListAdapterCallback{
	
	private static final String TAG = "PlayMusicActivity";
	
	private ListView mListView;
	private ImageView mBackBtn;
	private ImageView mAddBtn;
	private TextView mTitleView;
	private MusicListAdapter mAdapter;
	private Button mCenterAddBtn;
	private MusicUtils.ServiceToken mToken;
	private IMediaPlaybackService mService;
	/**
	 * Cached copy of the service queue in service order, duplicates included; after a rebuild its
	 * indexes match both the adapter rows and the service queue positions.
	 */
	private List<Long> mPlaylist = new ArrayList<Long>();
	private static final int REQUEST_ADD_MUSIC = 4097;
	/**
	 * True from launching the add-music screen until its result arrives, so onDestroy knows
	 * whether that screen must be closed.
	 */
	private boolean mWaitingAddMusicReturn;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_music_play_main);
		initView();
		// The list starts out visible; the empty view appears only once the service reports an
		// empty queue or the query fails.
		showEmptyView(false);
        setSwipeBackEnable(false);
	}


	private void initView() {
		mListView = (ListView) findViewById(R.id.music_play_main_listview);
		mAdapter = new MusicListAdapter(this,false);
		mAdapter.setOnMusicListAdapterCallback(this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		mBackBtn = (ImageView) findViewById(R.id.music_play_back_btn);
		mAddBtn = (ImageView) findViewById(R.id.music_play_add_btn);
		mTitleView = (TextView) findViewById(R.id.music_play_title);
		mCenterAddBtn = (Button) findViewById(R.id.music_play_center_add_btn);
		mBackBtn.setOnClickListener(this);
		mAddBtn.setOnClickListener(this);
		mCenterAddBtn.setOnClickListener(this);
		MusicPlaybackFragment fragment = new MusicPlaybackFragment();
		getSupportFragmentManager().beginTransaction().add(R.id.fragment_music_playback, fragment)
		.commitAllowingStateLoss();
	}

	
	@Override
	public void onServiceDisconnected(ComponentName name) {
		mService = null;
	}
	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		 mService = IMediaPlaybackService.Stub.asInterface(binder);
		 // The connection may complete after onResume already ran with no service, so the queue is
		 // loaded here as well.
		 updatePlayListIfNeed();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(mService == null){
			return;
		}
		try {
			// The row index is used directly as the queue position, which holds because the
			// adapter rows mirror mPlaylist order.
			mService.setQueuePosition(position,true);
			mAdapter.setSelectedPos(position);
			mAdapter.notifyDataSetChanged();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onStart(){
		super.onStart();
        // The service is bound on every start and unbound in onStop, so mToken must be set here.
        mToken = MusicUtils.bindToService(this, this);
        Utils.Assert(mToken != null);
        IntentFilter f = new IntentFilter();
        f.addAction("com.yy.huanju.music.playstatechanged");
        f.addAction("com.yy.huanju.music.metachanged");
        registerReceiver(mStatusListener, new IntentFilter(f));
	}
	
	@Override
	public void onStop(){
		unregisterReceiver(mStatusListener);
		MusicUtils.unbindFromService(mToken);
		mToken = null;
		// Cleared by hand because an explicit unbind does not deliver onServiceDisconnected, and
		// later callbacks must see that no service is available.
		mService = null;
		super.onStop();
	}

	@Override
	public void onDestroy() {
		//关闭仍在等待返回的添加音乐界面
		if(mWaitingAddMusicReturn){
			finishActivity(REQUEST_ADD_MUSIC);
			mWaitingAddMusicReturn = false;
		}
		if(mAdapter != null){
			// The adapter is released and detached; pending query callbacks check for a null
			// adapter or list and then do nothing.
			mAdapter.release();
			mAdapter.setOnMusicListAdapterCallback(null);
			mAdapter = null;
		}
		if(mListView != null){
			mListView.setAdapter(null);
			mListView = null;
		}
		
		super.onDestroy();
	}


	@Override
	public void onOperateBtnClick(View view, int position, MusicItem item) {
		long id = item.mAudioId;
		// Checks that the clicked row and the cached queue are still aligned at this index.
		Utils.Assert(mPlaylist.get(position) == id);
		if(mService != null){
			try {
				// The same index is passed as both bounds, so the range covers this single entry.
				mService.removeTracks(position, position);
				mAdapter.removeItem(position);
				// position is an int, so this removes by index, not by value, which matters when
				// the queue holds duplicate ids.
				mPlaylist.remove(position);
				// Removing an entry can shift the service's current position, so the highlight is
				// read back from the service.
				updateSelectdPos();

			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		// Checked even when no service is bound, so an already-empty list still shows the empty
		// view.
		if(mPlaylist.size() == 0){
			showEmptyView(true);
		}
	}
	private void updateSelectdPos(){
		try {
			if(mService != null){
				int selectPos = mService.getQueuePosition();
				mAdapter.setSelectedPos(selectPos);
				mAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		// Does nothing until the service is bound; onServiceConnected covers that case.
		updatePlayListIfNeed();
		super.onResume();
	}

	private void updatePlayListIfNeed() {
		if(mService == null){
			return;
		}
		long[] playlist = null;
		try {
			playlist = mService.getQueue();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		// A RemoteException also leaves playlist null. Clearing the cache makes the next non-empty
		// queue count as changed.
		if(playlist == null || playlist.length == 0){
			mPlaylist.clear();
			showEmptyView(true);
			return;
		}
		if(isSamePlaylist(playlist, mPlaylist)){
			return;
		}
		mPlaylist.clear();
		for(long id:playlist){
			mPlaylist.add(id);
		}
		updatePlayList();
	}
	
	/**
	 * Order-sensitive, element-by-element comparison: [1,2] and [2,1] are not the same.
	 */
	private boolean isSamePlaylist(long[] listA,List<Long> listB){
		if(listA == null && listB == null){
			return true;
		}
		if(listA == null || listB == null){
			return false;
		}
		if(listA.length != listB.size()){
			return false;
		}
		int size = listA.length;
		for(int index = 0; index < size; ++index){
			if(listA[index] != listB.get(index)){
				return false;
			}
		}
		return true;
	}
	@Override
	public void onClick(View v) {
		if(v == mAddBtn || v == mCenterAddBtn){
			switchToAddMusicActivity();
		}else if(v == mBackBtn){
			finish();
		}
		
	}
	private void switchToAddMusicActivity(){
		Intent intent = new Intent();
		intent.setClass(this, AddMusicActivity.class);
		startActivityForResult(intent, REQUEST_ADD_MUSIC);
		mWaitingAddMusicReturn = true;
	}

	 @Override
	 public void onActivityResult(int requestCode, int resultCode, Intent data) {
		 // Only the flag is cleared; the list itself refreshes through onResume when this screen
		 // comes back.
		 if(requestCode == REQUEST_ADD_MUSIC){
			 mWaitingAddMusicReturn = false;
		 }else{
			 super.onActivityResult(requestCode, resultCode, data);
		 }
	 }
	 @Override
		public void onYYCreate() {
			super.onYYCreate();
		}

	private void updatePlayList(){
		if(mPlaylist == null || mPlaylist.size() == 0){
			showEmptyView(true);
			return;
		}
		// Ids are queried once each: a queue of [5,7,5] queries [5,7], and buildPlaylistItems
		// restores the duplicates.
		List<Long> distinctList = filteRepeatIds();
		MusicUtils.queryMusicItem(this, distinctList, new MusicUtils.OnQueryMusicItemCallback() {
			
			@Override
			public void onQueryFaild() {
				// The activity may already be destroyed when the query fails.
				if(mListView == null){
					return;
				}
				showEmptyView(true);
			}
			
			@Override
			public void onQueryComplete(List<MusicItem> list) {
				if(mAdapter == null){
					return;
				}
				List<MusicItem> playlistItems = buildPlaylistItems(list);
				mAdapter.setMusicItem(playlistItems);
				updateSelectdPos();
				mAdapter.notifyDataSetChanged();
				showEmptyView(playlistItems == null || playlistItems.size() == 0);
			}
		});
	}
	
	private List<MusicItem> buildPlaylistItems(List<MusicItem> list){
		Map<Long, MusicItem> map = new HashMap<Long,MusicItem>();
		for(MusicItem item : list){
			map.put(item.mAudioId, item);
		}
		List<MusicItem> playlist = new ArrayList<MusicItem>();
		// The ListIterator lets invalid ids be dropped from mPlaylist during the loop. For a queue
		// of [5,9,5] with details only for 5, the rows become [5,5] and 9 is removed from both the
		// service and the cache.
		for(ListIterator<Long> iter = mPlaylist.listIterator();iter.hasNext();){
			long id = iter.next();
			MusicItem item = map.get(id);
			if(item != null){
				playlist.add(item);
			} else {
				//删除当前队列中无效的id
				removeTrack(id);
				iter.remove();
			}
		}
		return playlist;
	}
 
	private void removeTrack(long id) {
		if(mService != null){
			try {
				mService.removeTrack(id);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}


	/**
	 * Keeps each id at its first appearance, in order; returns null on an empty cache, although
	 * the only caller has already checked for that.
	 */
	private List<Long> filteRepeatIds() {
		if(mPlaylist == null || mPlaylist.size() == 0){
			return null;
		}
		List<Long> list = new ArrayList<Long>();
		for(Long id : mPlaylist){
			if(!list.contains(id)){
				list.add(id);
			}
		}
		return list;
	}

	/**
	 * Requires initView to have run, since mListView is used without a null check.
	 */
	private void showEmptyView(boolean show){
		if(show){
			findViewById(R.id.music_play_empty_parent).setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		}else{
			findViewById(R.id.music_play_empty_parent).setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public boolean swipeBackPriority() {
		return false;
	}
	
	private BroadcastReceiver mStatusListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            //过滤粘性广播
            if(isInitialStickyBroadcast()){
                context.removeStickyBroadcast(intent);
                Log.w(TAG,"onReceive() sticky broadcast. action = " + action);
                return;
            }

            // Both actions only refresh the highlighted row; the queue itself is reloaded on
            // resume or reconnect.
            if (action.equals("com.yy.huanju.music.metachanged")) {
            	updateSelectdPos();
            } else if (action.equals("com.yy.huanju.music.playstatechanged")) {
            	updateSelectdPos();
            }
        }
    };
	
}
