/*
 * Shows the members of the current chat room in a pull-to-refresh list and, depending on intent
 * flags, either opens a member's profile or returns a chosen member as an invitee for the mic or
 * for admin. ChatroomGroupMemberModel fetches the pages and reports back through mListener. It
 * shares mMemberList with the activity through mShowingMembers, and each update is filtered by
 * invite mode and copied into that list before the adapter redraws. handleIntent must configure
 * the model, and its listener must be set, before init() is called in onYYCreate. Pulling down
 * reloads, scrolling to the end loads the next page, and a completed linkd login fetches the list
 * again.
 */
package com.yy.huanju.chatroom.groupMember;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drarario.daily.HelloExtraAttacher;
import com.drarario.daily.RoomActions;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yy.huanju.R;
import com.yy.huanju.chatroom.GroupMemberStruct;
import com.yy.huanju.commonModel.cache.BatchUserLevelUtil;
import com.yy.huanju.commonModel.cache.InfoCacheBaseUtil;
import com.yy.huanju.commonView.BaseActivity;
import com.yy.huanju.datatypes.EnhanceSparseArray;
import com.yy.huanju.image.YYAvatar;
import com.yy.huanju.manager.room.RoomSessionManager;
import com.yy.huanju.outlets.AppUserLet;
import com.yy.huanju.outlets.ConfigLet;
import com.yy.huanju.outlets.HelloApp;
import com.yy.huanju.outlets.LinkdLet;
import com.yy.huanju.outlets.YYGlobals;
import com.yy.huanju.widget.EndlessListScrollListener;
import com.yy.huanju.widget.StatusLayout;
import com.yy.huanju.widget.topbar.DefaultRightTopBar;
import com.yy.sdk.debug.IStringListener;
import com.yy.sdk.module.userinfo.IAppUserInfoListener;
import com.yy.sdk.module.userinfo.UserExtraInfo;
import com.yy.sdk.protocol.userinfo.AppUserInfoMap;
import com.yy.sdk.protocol.userinfo.UserLevelInfo;
import com.yy.sdk.util.Utils;
import com.yy.sdk.util.YYDebug;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import sg.bigo.common.ToastUtils;
import sg.bigo.hello.room.RoomInfo2;
import sg.bigo.svcapi.linkd.LinkdConnListener;
import sg.bigo.svcapi.NetworkStateListener;

/**
 * Implements the top bar search callback (checkUidAndGetOnMic), linkd connection-state callbacks,
 * and network-state callbacks that only redraw the visible rows.
 */
public final class YGroupMemberActivity extends BaseActivity implements
		DefaultRightTopBar.performClickOnSearchButtonListener, LinkdConnListener, NetworkStateListener{
	
	private static final String TAG = "YGroupMemberActivity";
	
	/**
	 * Intent extra keys read by handleIntent; INVITE_ON_MIC or INVITE_FOR_ADMIN switch the screen
	 * into selection mode, whose result intent carries "invitee_uid".
	 */
	public static final String ROOM_NAME = "room_name";
	public static final String OWNER_ID = "owner_id";
	public static final String ROOM_ID = "room_id";
	public static final String INVITE_ON_MIC = "invite_on_mic";
	public static final String INVITE_FOR_ADMIN = "invite_for_admin";
	public static final String ADMIN_LIST = "admin_list";
	public static final String MIC_LIST = "mic_list";

	private ListView mListView;
	private YGroupMemberAdapter mAdapter;
	private PullToRefreshListView mPullToRefreshListView;
	private LinearLayout mMemberEmptyLayout;
	
	private DefaultRightTopBar mTopbar;

	private ChatroomGroupMemberModel mModel;

	/**
	 * Time in milliseconds of the last accepted profile-opening click, compared with
	 * ITEM_CLICK_TRIGGER_INTERVAL to drop repeated taps.
	 */
	private long mLastItemClickTime;
	private static final long ITEM_CLICK_TRIGGER_INTERVAL = 1000;
	
	/**
	 * 邀请上麦，列表中去掉 owner + 麦上用户 + 管理员
	 */
	private boolean isInviteOnMic;
	/**
	 * 邀请成为管理员
	 */
	private boolean isInviteAdmin;
	private StatusLayout mStatusLayout;
	private EndlessListScrollListener mEndlessListScrollListener;
	/**
	 * Admin uids from the ADMIN_LIST extra; used to drop admins from invite lists, to show the
	 * admin tag, and to decide which rows get a kick button.
	 */
	private ArrayList<Integer> mAdminList = new ArrayList<Integer>();
	/**
	 * 房间成员列表
	 */
	private final List<GroupMemberStruct> mMemberList = new ArrayList<GroupMemberStruct>();
	/**
	 * Callbacks from the model; the clear and update paths return early once the activity is
	 * finishing, so views are not touched during teardown.
	 */
	private final ChatroomGroupMemberModel.OnGroupMemberCallback mListener = new ChatroomGroupMemberModel.OnGroupMemberCallback() {

		@Override
		public void onClearGroupMemberList() {
			if (isFinishedOrFinishing()) {
				return;
			}
			clearGroupMemberList();
		}

		@Override
		public void onKickedUser(String msg) {
			notifyUserKicked(msg);
		}

		@Override
		public void onLoadPageComplete() {
			// Ends every loading indicator together: the progress dialog shown in onYYCreate, the
			// pull-to-refresh header, and the endless-scroll loading state, so the next pull or
			// page load can start.
			hideProgress();
			if (mPullToRefreshListView != null) {
				mPullToRefreshListView.onRefreshComplete();
			}
			if (mPullToRefreshListView != null && mEndlessListScrollListener != null) {
				mEndlessListScrollListener.onLoadComplete();
			}
		}

		@Override
		public void onGroupMemberUpdate(List<GroupMemberStruct> memberlist) {
			if (isFinishedOrFinishing()) {
				return;
			}
			
			handleGroupMemberChange(memberlist);
		}
	};
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_y_groupmembers);
		
		mMemberEmptyLayout = (LinearLayout) findViewById(R.id.chartoom_member_empty);
		
		mTopbar = (DefaultRightTopBar) findViewById(R.id.tb_topbar);
		mTopbar.setCompoundDrawablesForBack(R.drawable.actionbar_back_icon);
		
		mStatusLayout = (StatusLayout) findViewById(R.id.status_layout);

		
		setupListView();
		setBackToTop();
		
		// onYYCreate also creates the model when it is null, so whichever of the two runs first
		// makes the single instance.
		if (mModel == null) {
			mModel = new ChatroomGroupMemberModel(getApplicationContext());
		}
	}
	
	@Override
	public final void onLogoutRoom(boolean kickoff, long opuid) {
		// Leaving the room closes this screen, whether or not it was a kick.
		finish();
	}

	@Override
	public final void onLinkdConnStat(int state) {
		// 2: linkd 登录完成
		if (state == 2) {
			if (mModel != null) {
				// Each time the state reaches 2 the member list is fetched again, so a reconnect
				// refreshes it.
				mModel.fetchChatroomUser();
			}
		}
	}

	@Override
	public final View getDBClickToTopView() {
		return mTopbar;
	}

	@Override
	public final View getScrollToTopActionView() {
		return mListView;
	}

	@Override
	public final void onYYCreate() {
		super.onYYCreate();
		
		if (mModel == null) {
			mModel = new ChatroomGroupMemberModel(getApplicationContext());
		}
		
		LinkdLet.addConnStatListener(this);
		mTopbar.setShowConnectionEnabled(true);

		// handleIntent has to run before init() because it sets the owner id, room id and mic
		// users on the model, and sets the mode flags that handleMembers filters by.
		handleIntent();
		
		mModel.mShowingMembers = mMemberList;
		mModel.setMyUid(this.myUid);
		mModel.setOnGroupMemberChangeListener(mListener);
		mModel.init();
		showProgress(R.string.waiting_fetch_group_member);

		// In debug builds a text view is refreshed by mDebugRunnable, first after 3 seconds and
		// then every 3 seconds.
		if (!YYDebug.RELEASE_VERSION && YYDebug.DEBUG) {
			mBtnDebug.setVisibility(View.VISIBLE);
			mTvDebug.setVisibility(View.VISIBLE);
			
			mUIHandler.postDelayed(mDebugRunnable, 3 * 1000);
		} else {
			mBtnDebug.setVisibility(View.GONE);
			mTvDebug.setVisibility(View.GONE);
		}
	}
	
	private void handleIntent() {
		Intent intent = getIntent();
		String roomName = intent.getStringExtra(YGroupMemberActivity.ROOM_NAME);
		int ownerId = intent.getIntExtra(YGroupMemberActivity.OWNER_ID, 0);
		long roomId = intent.getLongExtra(YGroupMemberActivity.ROOM_ID, 0);
		isInviteOnMic = intent.getBooleanExtra(YGroupMemberActivity.INVITE_ON_MIC, false);
		isInviteAdmin = intent.getBooleanExtra(YGroupMemberActivity.INVITE_FOR_ADMIN, false);
		
		// The admin list is copied only when the adapter already exists, and it is appended to
		// rather than replaced.
		if (mAdapter != null) {
			List<Integer> admins = intent.getIntegerArrayListExtra(YGroupMemberActivity.ADMIN_LIST);
			if (admins != null && !admins.isEmpty()) {
				mAdminList.addAll(admins);
			}
		}
		
		if (isInviteOnMic) {
			mTopbar.setTitle(R.string.chatroom_invite_select_user_title);
			
			RoomInfo2 roomInfo2 = RoomSessionManager.getInstance().getCurrentRoom();
			// Search by id is offered only when the current room's getRoomType() equals myUid or
			// myUid is in the admin list; the top bar then calls checkUidAndGetOnMic on this
			// activity.
			if ((roomInfo2 != null && roomInfo2.getRoomType() == myUid) || mAdminList.contains(myUid)) {
				mTopbar.sendClickCallback(this);
				mTopbar.setSearchButtonVisibility(true);
			}
		} else if (isInviteAdmin) {
			mTopbar.setTitle(R.string.chatroom_invite_select_admin_title);
			
			RoomInfo2 roomInfo2 = RoomSessionManager.getInstance().getCurrentRoom();
			if ((roomInfo2 != null && roomInfo2.getRoomType() == myUid) || mAdminList.contains(myUid)) {
				mTopbar.sendClickCallback(this);
				mTopbar.setSearchButtonVisibility(true);
			}
			
		} else {
			mTopbar.setTitle(roomName);
		}
		
		// Reads through getExtras(), so the starting intent must carry extras; a missing MIC_LIST
		// passes null to the model.
		ArrayList<Integer> micList = intent.getExtras().getIntegerArrayList(YGroupMemberActivity.MIC_LIST);
		
		mModel.setOwnerId(ownerId);
		mModel.setRoomId(roomId);
		mModel.setMicUser(micList);
	}

	/**
	 * Clears in place and then runs handleMembers on the now empty list, so the empty-state layout
	 * replaces the status layout.
	 */
	private void clearGroupMemberList() {
		mMemberList.clear();
		mAdapter.notifyDataSetChanged();
		
		handleMembers(mMemberList);
	}
	
	/**
	 * Filtering runs on the incoming list before it is copied, so the list passed by the model is
	 * itself modified, and mMemberList only ever holds members eligible for the current mode.
	 */
	private void handleGroupMemberChange(List<GroupMemberStruct> memberlist) {
		
		handleMembers(memberlist);
		
		mMemberList.clear();
		mMemberList.addAll(memberlist);

		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 按邀请类型过滤成员，并切换空列表视图
	 */
	private void handleMembers(List<GroupMemberStruct> memberlist) {
		
		// Removes through the iterator so the list can change while it is walked. Example in
		// invite-on-mic mode with admins {7}: members uid 1 role 2, uid 5 role 1, uid 7 role 0 and
		// uid 9 role 0 leave only uid 9; in admin mode uid 5 would also stay. In plain mode
		// nothing is removed.
		ListIterator<GroupMemberStruct> iterator = memberlist.listIterator();
		while (iterator.hasNext()) {
			GroupMemberStruct struct = iterator.next();
			
			if (isInviteAdmin) {
				// role 2: 房主
				if (struct.role == 2 
						|| mAdminList.contains(struct.uid)) {
					
					iterator.remove();
				}
			} else {
				if (isInviteOnMic) {
					// role 1: 麦上用户, role 2: 房主
					if (struct.role == 1
							|| struct.role == 2 
							|| mAdminList.contains(struct.uid)) {
						iterator.remove();
					}
				}
			}
		}
		
		// A list that is empty after filtering shows the empty layout and hides the status layout,
		// which is the one given to the endless-scroll listener.
		if (memberlist.isEmpty()) {
			mMemberEmptyLayout.setVisibility(View.VISIBLE);
			mStatusLayout.setVisibility(View.GONE);
		} else {
			mMemberEmptyLayout.setVisibility(View.GONE);
			mStatusLayout.setVisibility(View.VISIBLE);
		}
	}
	
	private TextView mTvDebug;
	private Button mBtnDebug;
	private List<GroupMemberStruct> mMemberForDebug;

	/**
	 * Polls AppUserLet.getProtocolAssistantResult while the activity is alive. Each reply is shown
	 * in mTvDebug through the UI handler and schedules the next poll 3 seconds later, so polling
	 * stops once the activity is finishing.
	 */
	private Runnable mDebugRunnable = new Runnable() {
		
		@Override
		public void run() {
			if (!isFinishing() && !isFinished()) {
				AppUserLet.getProtocolAssistantResult(131211, 131467, new IStringListener.Stub() {
					
					@Override
					public void onReturn(String result) throws RemoteException {
						mUIHandler.post(new Runnable() {
							@Override
							public void run() {
								mTvDebug.setText(result);
							}
						});
						
						mUIHandler.postDelayed(mDebugRunnable, 3 * 1000);
					}
				});
			}
		}
	};
	
	/**
	 * Stores the list for the debug button, then copies the non-zero uids of its members into an
	 * int array.
	 */
	private void updateUserNobleImage(List<GroupMemberStruct> mMemberList) {
		mMemberForDebug = mMemberList;
		
		if (mMemberList == null) {
			return;
		}

		List<Integer> uids = new ArrayList<Integer>();
		for (int i = 0; i < mMemberList.size(); i++) {
			if (mMemberList.get(i).uid != 0) {
				uids.add(mMemberList.get(i).uid);
			}
		}

		int[] des  = new int[uids.size()];
		for (int i = 0; i < uids.size(); i++) {
			des[i] = uids.get(i); 
		}
	}

	/**
	 * Debug button action: runs updateUserNobleImage 100 times over the last stored list.
	 */
	private void updateProtocolAssistantResult() {
		for (int i = 0; i < 100; i++) {
			updateUserNobleImage(mMemberForDebug);
		}
	}
	
	@Override
	public final void onDestroy() {
		// The connection listener is removed only while the global binding is up.
		if (YYGlobals.isBound()) {
			LinkdLet.removeConnStatListener(this);
		}
		
		if (mListView != null) {
			mListView.setAdapter(null);
		}

		// The model is released and set to null; the refresh, paging, click and kick callbacks
		// check mModel for null and do nothing afterwards.
		mModel.release();
		mModel = null;
		
		super.onDestroy();
	}
	
	/** 成员 listview 设置 */
	private void setupListView() {
		
		mTvDebug = (TextView) findViewById(R.id.tv_debug);
		mBtnDebug = (Button) findViewById(R.id.but_debug);
		mBtnDebug.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				updateProtocolAssistantResult();
			}
		});
		
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.ygroup_member_list);
		
		mPullToRefreshListView.setListViewId(10893);
		// Only pull-down from the top is enabled; further pages are loaded by
		// mEndlessListScrollListener.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mListView = mPullToRefreshListView.getRefreshableView();
		
		Drawable bgDrawable = getResources().getDrawable(R.drawable.slidingmenu_item_bg);
		mListView.setSelector(bgDrawable);
		mAdapter = new YGroupMemberAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> av, View v, int pos, long id) {
				
				GroupMemberStruct groupMemberStruct = (GroupMemberStruct) av.getAdapter().getItem(pos);
				// getItem returns null for positions outside the member list, and such taps are
				// ignored.
				if (groupMemberStruct == null) {
					return;
				}

				Intent intent = new Intent();
				
				// Invite-on-mic mode refuses the owner and mic users with a toast; any other
				// member is returned as "invitee_uid" with RESULT_OK, and the screen closes.
				if (isInviteOnMic) {
					if (mModel != null && mModel.mOwnerId == groupMemberStruct.uid) {
						ToastUtils.show(R.string.chatroom_invite_room_owner_tip, 0);
						return;
					}
					// role 1: 麦上用户
					if (groupMemberStruct.role == 1) {
						ToastUtils.show(R.string.chatroom_invite_room_user_on_mic, 0);
						return;
					}

					intent.putExtra("invitee_uid", groupMemberStruct.uid); // invitee账号
					setResult(Activity.RESULT_OK, intent);
					finish();
				} else if (isInviteAdmin)/*管理员*/{
					
					// Admin mode returns both uid and nickname; only the owner is refused here,
					// because role-2 members and admins were already filtered out of the list.
					if (mModel != null && mModel.mOwnerId == groupMemberStruct.uid) {
						ToastUtils.show(R.string.chatroom_invite_room_owner_admin_tip, 0);
						return;
					}
					intent.putExtra("invitee_uid", groupMemberStruct.uid); // invitee账号
					intent.putExtra("invitee_uname", groupMemberStruct.nickname); // invitee昵称
					setResult(Activity.RESULT_OK, intent);
					finish();
				} else {
				
					// Plain mode opens a profile at most once per second. Example: after a click
					// accepted at 5000 ms, one at 5800 ms is ignored (800 is not over 1000) and
					// one at 6100 ms is accepted; ignored clicks do not move mLastItemClickTime.
					long curTime = System.currentTimeMillis();
					if (curTime - mLastItemClickTime > ITEM_CLICK_TRIGGER_INTERVAL) {
						mLastItemClickTime = curTime;
						
						RoomActions RoomActions = HelloApp.getInstance().getDrararioAdapter();
						HelloExtraAttacher attacher = RoomActions.getExtraAttacher();
						// Marks the profile as opened from a room before the attacher is passed to
						// openUserProfile.
						attacher.isFromRoom = true;
						RoomActions.openUserProfile(YGroupMemberActivity.this, 0, (int)groupMemberStruct.uid,
								0, attacher);
					}
				}
			}
		});
		
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (mModel != null) {
					// A pull asks the model to reload, and onLoadPageComplete later stops the
					// refresh animation.
					mModel.reflashData();
				}
			}
		});
		mEndlessListScrollListener = new EndlessListScrollListener((StatusLayout) findViewById(R.id.status_layout));
		mEndlessListScrollListener.setListener(new EndlessListScrollListener.EndlessListener() {
			
			@Override
			public void onLoadData() {
				if (mModel != null) {
					mModel.loadNextPage();
				}
			}
			
			@Override
			public boolean shouldLoadData() {
				if (mModel != null) {
					// The next page loads only when the model asks for more data; without a model
					// nothing loads.
					return mModel.shoudLoadData();
				}
				return false;
			}
		});
		mPullToRefreshListView.setOnScrollListener(mEndlessListScrollListener);
	}
	
	@Override
	public final void onNetworkStateChanged(boolean connected) {
		if (mAdapter != null) {
			// Rebinds the visible rows when connectivity changes; member data is not fetched again
			// here.
			mAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Adapter over mMemberList; positions map directly to list indices, and item ids equal
	 * positions.
	 */
	class YGroupMemberAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mMemberList.size();
		}

		@Override
		public Object getItem(int position) {
			if ((position >= 0) && (position < mMemberList.size())) {
				return mMemberList.get(position);
			} else {
				return null;
			}
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			if (isInviteOnMic && getCount() == 0) {
				View empty_view = View.inflate(YGroupMemberActivity.this, R.layout.item_room_member_empty, null);
				return empty_view;
			}
			
			final ViewHolder holder;

			// Rows are recycled through the ViewHolder kept as the view's tag. The kick listener
			// is attached once per inflated row and reads its member from the button's tag, which
			// setContact resets on every bind.
			if (convertView != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				convertView = View.inflate(YGroupMemberActivity.this, R.layout.item_group_member, null);
				holder = new ViewHolder();
				holder.findViews(convertView);
				holder.btnKickOut.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						GroupMemberStruct contact = Utils.cast(v.getTag(), GroupMemberStruct.class);
						if (contact == null) {
							return;
						}
						handleKickClick(contact);
					}
				});
				convertView.setTag(holder);
			}
			/** 设置联系人数据到view */

			/** 获取联系人数据 */
			final GroupMemberStruct contact = (GroupMemberStruct) getItem(position);
			holder.setContact(contact);

			final ViewHolder viewHolder = holder;

			// Level info is requested asynchronously for each row; setContact leaves the noble
			// images hidden until this reply arrives.
			BatchUserLevelUtil.getIns().getInfos(new int[]{contact.uid}, 
					 new InfoCacheBaseUtil.GetInfosCallBack<UserLevelInfo>() {
				 
				 @Override
				public void onGetInfos(EnhanceSparseArray<UserLevelInfo> noMapInfos) {
					if (noMapInfos != null) {
						
						UserLevelInfo o = null;
						// Only the first entry is used, because a single uid was requested.
						if (noMapInfos != null && noMapInfos.size() > 0) {
							o = noMapInfos.valueAt(0);
						} else {
							return;
						}
						// 只在 view 仍显示同一用户时更新
						if (o != null && o.uid == viewHolder.uid) {
							viewHolder.setUserLevelInfo(o);
						}
						
					}
				}
			 });
			
			// In invite-on-mic mode the kick button is removed from the layout, overriding
			// whatever setContact chose.
			if (isInviteOnMic) {
				holder.btnKickOut.setVisibility(View.GONE);
			}
			
			return convertView;
		}
	}

	/**
	 * 成员列表项的view持有者
	 */
	class ViewHolder {
		/**
		 * Uid of the member currently bound to the row; the level callback compares against it to
		 * ignore replies meant for a row reused by another member.
		 */
		public int uid;
		public YYAvatar hiHeadIcon;
		public TextView tvName;
		public TextView tvMood;
		public TextView tvAdmin;
		public Button btnKickOut;
		public TextView tvIdentity;
		public ImageView ivNoble;
		public ImageView ivNobleLevel;

		public ImageView ivKtv;

		public void findViews(View convertView) {
			hiHeadIcon = (YYAvatar) convertView.findViewById(R.id.hi_contact_headicon);
			tvName = (TextView) convertView.findViewById(R.id.tv_name);
			tvName.getPaint().setFakeBoldText(false);
			tvMood = (TextView) convertView.findViewById(R.id.tv_mood);

			btnKickOut = (Button) convertView.findViewById(R.id.btn_kickout);
			
			tvIdentity = (TextView) convertView.findViewById(R.id.tv_identity);
			
			tvAdmin = (TextView) convertView.findViewById(R.id.tv_admin);
			
			ivNoble = (ImageView) convertView.findViewById(R.id.chatroom_noble_img);
			ivNobleLevel = (ImageView) convertView.findViewById(R.id.chatroom_noble_level_img);

			ivKtv = (ImageView) convertView.findViewById(R.id.iv_ktv);
		}

		private void reset() {
			hiHeadIcon.showDefaultImage();
		}

		/**
		 * Binds a member to the row. Kick visibility is decided in steps, and later steps win: it
		 * is shown when getRoomType() equals myUid, or when myUid is an admin and the contact is
		 * not, and then hidden for role 2 and for admins. Example: if myUid is an admin, uid 9
		 * with role 0 gets the button, but the same uid with role 2 does not.
		 */
		public void setContact(GroupMemberStruct contact) {
			/** 重置 */
			reset();

			uid = contact.uid;
			/** 内容 设置 */
			setIntro(contact.intro);
			tvName.setText(contact.nickname);
			String url = contact.headiconUrl;
			hiHeadIcon.setImageUrl(url);
			
			RoomInfo2 roomInfo2 = RoomSessionManager.getInstance().getCurrentRoom();
			if (roomInfo2 != null && roomInfo2.getRoomType() == myUid) {
				btnKickOut.setVisibility(View.VISIBLE);
			} else if (YGroupMemberActivity.this.mAdminList.contains(myUid) && !YGroupMemberActivity.this.mAdminList.contains(contact.uid)) {
				btnKickOut.setVisibility(View.VISIBLE);
			} else {
				btnKickOut.setVisibility(View.INVISIBLE);
			}

			// The KTV icon comes from mModel.ktvUserUids, so the model must still exist while rows
			// are bound.
			if (YGroupMemberActivity.this.mModel.ktvUserUids.contains(contact.uid)) {
				ivKtv.setVisibility(View.VISIBLE);
			} else {
				ivKtv.setVisibility(View.GONE);
			}
			
			// role 2: 房主, role 1: 麦上用户
			if (contact.role == 2) {
				tvIdentity.setText(R.string.ygroup_member_owner);
				tvIdentity.setBackgroundResource(R.drawable.textview_roomowner);
				tvIdentity.setVisibility(View.VISIBLE);
				
				btnKickOut.setVisibility(View.INVISIBLE);
			} else if (contact.role == 1) {
				
				tvIdentity.setText(R.string.ygroup_member_get_mic);
				tvIdentity.setBackgroundResource(R.drawable.textview_getmic);
				tvIdentity.setVisibility(View.VISIBLE);
			} else {
				tvIdentity.setVisibility(View.GONE);
			}

			if (mAdminList.contains(contact.uid)) {
				tvAdmin.setVisibility(View.VISIBLE);
				
				btnKickOut.setVisibility(View.INVISIBLE);
			} else {
				tvAdmin.setVisibility(View.GONE);
			}
			
			// Noble images are hidden on each bind, so a reused row does not show the previous
			// member's badges before setUserLevelInfo runs.
			ivNoble.setVisibility(View.GONE);
			ivNobleLevel.setVisibility(View.GONE);
			
			/** tag */
			btnKickOut.setTag(contact);
		}
		
		private void setUserLevelInfo(UserLevelInfo info) {
			// Badges appear only when is_open_lv is 1; any other value, or null info, hides both
			// images.
			if (info != null && info.is_open_lv == 1) {
				int typeNoble = getUserNobleImage(info.userType);
				if (typeNoble > 0) {
					ivNoble.setVisibility(View.VISIBLE);
					ivNoble.setImageResource(typeNoble);
				} else {
					ivNoble.setVisibility(View.GONE);
				}

				int levelNoble = getNobleLevelImage(info.userType, info.userLevel);
				if (levelNoble > 0) {
					ivNobleLevel.setVisibility(View.VISIBLE);
					ivNobleLevel.setImageResource(levelNoble);
				} else {
					ivNobleLevel.setVisibility(View.GONE);
				}
			} else {
				ivNoble.setVisibility(View.GONE);
				ivNobleLevel.setVisibility(View.GONE);
			}
		}

		/**
		 * Maps the type string, ignoring case, to a border drawable; "legend" uses the myth
		 * border. Unknown or null types give -1, which setUserLevelInfo treats as no image.
		 */
		private int getUserNobleImage(String userType) {
			return "brass".equalsIgnoreCase(userType) ? R.drawable.user_levle_type_brass_borde :
				"silver".equalsIgnoreCase(userType) ? R.drawable.user_levle_type_silver_borde :
					"gold".equalsIgnoreCase(userType) ? R.drawable.user_levle_type_gold_borde :
						"platinum".equalsIgnoreCase(userType) ? R.drawable.user_levle_type_platinum_borde :
							"diamond".equalsIgnoreCase(userType) ? R.drawable.user_levle_type_diamond_borde :
								"king".equalsIgnoreCase(userType) ? R.drawable.user_levle_type_king_borde :
									"legend".equalsIgnoreCase(userType) ? R.drawable.user_levle_type_myth_borde :
										-1;
		}

		/**
		 * Levels 1 to 5 choose among three styles: myth for "legend", dark for "brass" or "gold",
		 * and bright otherwise. Example: "gold" at level 3 gives icon_user_level_3_dark and
		 * "silver" at level 3 the bright one; level 0 or 6 gives -1 and hides the level image.
		 */
		private int getNobleLevelImage(String userType, int userlevel) {
			boolean isPale = "brass".equalsIgnoreCase(userType) || "gold".equalsIgnoreCase(userType) ? true : false;
			boolean isMyth = "legend".equalsIgnoreCase(userType) ? true : false;
			return userlevel == 1 ? 
					(isMyth ? R.drawable.icon_user_level_1_myth : isPale ? R.drawable.icon_user_level_1_dark : R.drawable.icon_user_level_1_bright)
					: userlevel == 2 ?
							(isMyth ? R.drawable.icon_user_level_2_myth : isPale ? R.drawable.icon_user_level_2_dark : R.drawable.icon_user_level_2_bright)
							: userlevel == 3 ?
									(isMyth ? R.drawable.icon_user_level_3_myth : isPale ? R.drawable.icon_user_level_3_dark : R.drawable.icon_user_level_3_bright)
									: userlevel == 4 ?
											(isMyth ? R.drawable.icon_user_level_4_myth : isPale ? R.drawable.icon_user_level_4_dark : R.drawable.icon_user_level_4_bright)
											: userlevel == 5 ?
													(isMyth ? R.drawable.icon_user_level_5_myth : isPale ? R.drawable.icon_user_level_5_dark : R.drawable.icon_user_level_5_bright)
													: -1;
		}

		/**
		 * An empty or null intro hides the mood line with INVISIBLE, so the view keeps its space
		 * in the row.
		 */
		private void setIntro(String intro) {
			if (TextUtils.isEmpty(intro)) {
				tvMood.setVisibility(View.INVISIBLE);
			} else {
				tvMood.setText(intro);
				tvMood.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Asks for confirmation first; the model is asked to kick only after the positive button is
	 * pressed, and only if the model still exists.
	 */
	private void handleKickClick(final GroupMemberStruct contact) {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getString(R.string.chatroom_kick_content,  contact.nickname));
		builder.setTitle(R.string.chatroom_kick_title);
		builder.setPositiveButton(R.string.chatroom_kick_postitive_btn,
				new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog,
					int which) {
				dialog.dismiss();
								
				if (mModel != null) {
					mModel.kickUser(contact);
				}
			}
		});
		builder.setNegativeButton(R.string.chatroom_kick_nagative_btn, null);
		builder.create().show();
	}

	/**
	 * Handles the top bar search. It acts only in invite-on-mic mode, where it looks up the given
	 * id and applies the same owner and mic checks as a list tap before returning "invitee_uid";
	 * in admin mode it does nothing.
	 */
	@Override
	public final void checkUidAndGetOnMic(int uid) {
		
		if (isInviteOnMic) {
			AppUserLet.requestSearchHelloId(ConfigLet.myUid(), uid, new IAppUserInfoListener() {
				
				@Override
				public IBinder asBinder() {
					return null;
				}

				@Override
				public void onSearchByHelloIdSucceed(int hideInviteeUid,
						UserExtraInfo info) throws RemoteException {
					
					int invitee = info.mUid;
					Intent intent = new Intent();
					
					if (mModel != null && mModel.mOwnerId == invitee) {
						ToastUtils.show(R.string.chatroom_invite_room_owner_tip, 0);
						return;
					}
					// Mic state comes from the model's isOnMic, so the check also covers users who
					// are not shown in the list.
					if (mModel != null && mModel.isOnMic(invitee)) {
						ToastUtils.show(R.string.chatroom_invite_room_user_on_mic, 0);
						return;
					}
					
					intent.putExtra("invitee_uid", invitee);  // invitee账号
					YGroupMemberActivity.this.setResult(Activity.RESULT_OK, intent);
					YGroupMemberActivity.this.finish();
				}
				
				@Override
				public void onFetchFailed(int errCode) throws RemoteException {
					ToastUtils.show(R.string.friend_search_error_tips, 0);
				}
				
				@Override
				public void onFetchSucceed(int[] uids, AppUserInfoMap[] infos)
						throws RemoteException {
					
				}
			});
		}
	}
	
	/**
	 * 判断房间内是否有这个人
	 */
	public final boolean isInRoom(int uid) {
		// Scans the shown list, so in the invite modes members removed by handleMembers count as
		// not in the room.
		ListIterator<GroupMemberStruct> listIter = mMemberList.listIterator();
		while (listIter.hasNext()) {
			GroupMemberStruct member = listIter.next();
			if (member.uid == uid) {
				return true;
			}
		}
		return false;
	}
	
	private void notifyUserKicked(String name) {
		
		// Shows the kick message passed in by the model as a toast.
		ToastUtils.show(name, 0);
	}

	@Override
	public final void onLinkdConnCookieChanged(int reason, byte[] cookie) {
	}
}
