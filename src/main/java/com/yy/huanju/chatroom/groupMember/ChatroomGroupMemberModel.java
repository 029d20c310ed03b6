/*
 * Keeps the member list of a chat room for a listener. Pages of member uids are pulled from
 * RoomSessionManager and merged into the sorted set mShowingUsers. Each uid is then resolved to a
 * GroupMemberStruct, given a role, sorted and handed to OnGroupMemberCallback. Resolution runs in
 * UpdateContactAsynTask, which tries the in-memory cache, then the local contact database, then a
 * network pull through UserInfoPuller whose answer lands in handlePullContactInfoReturn or
 * handlePullContactInfoFail. Join, leave, kick and mic-seat callbacks edit mShowingUsers and
 * mMicUserList and call updateMember to rebuild the list. Callers set the room id, own uid, owner
 * uid and listener, call init, and finish with release.
 */
package com.yy.huanju.chatroom.groupMember;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.yy.huanju.MyApplication;
import com.yy.huanju.R;
import com.yy.huanju.chatroom.GroupMemberStruct;
import com.yy.huanju.chatroom.model.MicSeatData;
import com.yy.huanju.contacts.ContactInfoStruct;
import com.yy.huanju.content.util.ContactInfoUtils;
import com.yy.huanju.datatypes.EnhanceSparseArray;
import com.yy.huanju.floatchatroom.FloatWindowManager;
import com.yy.huanju.manager.micseat.DefRoomMicCallback;
import com.yy.huanju.manager.micseat.MicSeatManager;
import com.yy.huanju.manager.room.DefRoomUserCallback;
import com.yy.huanju.manager.room.RoomSessionManager;
import com.yy.huanju.outlets.UserInfoPuller;
import com.yy.huanju.outlets.YYGlobals;
import com.yy.sdk.protocol.groupchat.PMediaUserInfo;
import com.yy.sdk.protocol.userinfo.UserExtraInfoFields;
import com.yy.sdk.util.Utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicBoolean;

import sg.bigo.common.RunUtils;
import sg.bigo.hello.room.MicSeat;
import sg.bigo.hello.room.RoomAdminListener;

public class ChatroomGroupMemberModel {
    private static final String TAG = "ChatroomGroupMemberModel";
    /**
     * Page size passed to pullRoomUser, and also the threshold below which updateMember asks for
     * another page.
     */
    private static final int MAX_PAGE_COUNT = 30;
    /**
     * Minimum gap in milliseconds between throttled refreshes triggered by join and leave events
     * once the list has MIN_REFRESH_COUNT or more members.
     */
    private final static int REFRESH_PERIOD = 4000;
    private final static int MIN_REFRESH_COUNT = 100;
    /**
     * Both throttle values are static, so every instance of this model shares one refresh clock
     * and one last count.
     */
    private static int lastCount;
    private static long lastRefreshTime;

    /**
     * Last list handed to the listener context; appended to newly resolved entries so that partial
     * results merge with what is already known.
     */
    List<GroupMemberStruct> mShowingMembers;
    int mOwnerId;

    /**
     * Uids of joined users whose info flag equals 4096, plus the ktv uids reported with each page;
     * cleared together with mShowingUsers.
     */
    List<Integer> ktvUserUids = new ArrayList<Integer>();

    private List<Integer> mMicUserList;
    /**
     * Uid to resolved member, filled by network results and by empty placeholders, and read first
     * by UpdateContactAsynTask so a uid is fetched at most once while cached.
     */
    private Map<Integer, GroupMemberStruct> mContactCache;

    /**
     * Paging cursor: 0 means start from the first page, -1 means no more pages, any other value is
     * the last uid of the previous page.
     */
    private int mLastUid = 0;
    /**
     * True between starting a fresh load and receiving its first page, so the first page clears
     * the old list before merging.
     */
    private boolean mFirstLoad = false;
    private boolean mIsEnd = false;
    /**
     * True while a UserInfoPuller request is in flight; further uids only queue in
     * mWaitingUpdateUids until it returns.
     */
    private AtomicBoolean mIsWaintFetchReturn = new AtomicBoolean(false);
    private OnGroupMemberCallback mListener;
    /**
     * Members being kicked, keyed by uid, kept so the kick result can show their nicknames.
     */
    private Map<Integer, GroupMemberStruct> mToKickMember;
    private Context mContext;
    private long mRoomId;
    private int mMyUid;

    /**
     * Uids not found in cache or database that still await a network pull; every access is guarded
     * by synchronizing on this list because the async task and pull callbacks touch it.
     */
    private List<Integer> mWaitingUpdateUids;
    /**
     * Sorted, duplicate-free set of uids that the list should show; it is the source for every
     * rebuild in updateMember.
     */
    private Set<Integer> mShowingUsers;

    public ChatroomGroupMemberModel(Context context) {
        mContext = context;
        mMicUserList = new ArrayList<Integer>();
        mContactCache = new ArrayMap<Integer, GroupMemberStruct>();
        mWaitingUpdateUids = new ArrayList<Integer>();
        // The TreeSet keeps uids ascending and collapses duplicates coming from the several member
        // lists of a page.
        mShowingUsers = Collections.synchronizedSet(new TreeSet<Integer>());
    }

    /**
     * Registers the mic and room callbacks before pulling so the first page reply is not missed.
     */
    protected void init() {
        addChatroomCallBack();
        fetchChatroomUser();
    }

    /**
     * Joins uids with commas, e.g. 3 and 7 give "3,7"; a null collection gives an empty string.
     */
    private String pringUid(Collection<Integer> list) {
        if (list == null)
            return "";
        StringBuilder sb = new StringBuilder();
        Iterator<Integer> iter = list.iterator();
        while (iter.hasNext()) {
            sb.append(iter.next());
            if (iter.hasNext()) {
                sb.append(",");
            }
        }
        return sb.toString();
    }

    public void setRoomId(long roomId) {
        mRoomId = roomId;
    }

    public void setOwnerId(int uid) {
        mOwnerId = uid;
    }

    public void setMyUid(int uid) {
        mMyUid = uid;
    }

    /**
     * A null list is replaced by an empty one so isOnMic and updateMicUser can iterate without
     * checks.
     */
    public void setMicUser(List<Integer> uids) {
        mMicUserList = uids;
        if (mMicUserList == null)
            mMicUserList = new ArrayList<Integer>();
    }

    /**
     * The listener clear is posted to the UI thread while the uid sets are emptied at once, so the
     * sets are already empty when the clear runs.
     */
    private void clearData() {
        RunUtils.runOnUiThread(new Runnable() {
            public void run() {
                clearGroupMemberList();
            }
        });

        mShowingUsers.clear();
        ktvUserUids.clear();
    }

    /**
     * A null mContext is what isRelease tests, so callbacks arriving after this call return early.
     */
    public void release() {
        mContext = null;
        if (mMicUserList != null)
            mMicUserList.clear();
        if (mContactCache != null)
            mContactCache.clear();

        if (mWaitingUpdateUids != null) {
            synchronized (mWaitingUpdateUids) {
                mWaitingUpdateUids.clear();
            }
        }

        if (mShowingUsers != null) {
            mShowingUsers.clear();
        }
        ktvUserUids.clear();

        removeChatroomCallBack();
        setOnGroupMemberChangeListener(null);
    }

    public void setOnGroupMemberChangeListener(OnGroupMemberCallback listener) {
        mListener = listener;
    }

    public void addChatroomCallBack() {
        MicSeatManager.getInstance().addMicSeatCallBack(mMicSeatCallBack);
        RoomSessionManager.getInstance().addListener(mUserCallback);
    }

    public void removeChatroomCallBack() {
        MicSeatManager.getInstance().removeMicSeatCallBack(mMicSeatCallBack);
        RoomSessionManager.getInstance().removeListener(mUserCallback);
    }

    /**
     * The member is remembered before the kick request so onRoomUserKickRes can look up its
     * nickname.
     */
    public void kickUser(GroupMemberStruct item) {
        Utils.Assert(item != null);
        if (mToKickMember == null)
            mToKickMember = new HashMap<Integer, GroupMemberStruct>();
        if (item != null) {
            mToKickMember.put(item.uid, item);
            RoomSessionManager.getInstance().kickRoomUser(item.uid);
        }
    }

    /**
     * When the service is not bound no pull is made and onLoadPageComplete is reported at once so
     * the caller stops waiting.
     */
    public void fetchChatroomUser() {
        if (YYGlobals.isBound()) {
            mFirstLoad = true;
            mLastUid = 0;
            RoomSessionManager.getInstance().pullRoomUser(mLastUid, MAX_PAGE_COUNT);
        } else {
            if (mListener != null) {
                mListener.onLoadPageComplete();
            }
        }
    }

    private boolean isRelease() {
        return mContext == null;
    }

    /**
     * Restarts paging from the first page like fetchChatroomUser, but through loadNextPage and its
     * checks.
     */
    public void reflashData() {
        mLastUid = 0;
        mFirstLoad = true;
        loadNextPage();
    }

    /**
     * Starts a lookup task over uidArray; isAppend decides whether the task's results are merged
     * with mShowingMembers.
     */
    private void fetchContactinfo(List<Integer> uidArray, boolean isAppend) {
        if (uidArray == null)
            return;
        UpdateContactAsynTask updateDataTask = new UpdateContactAsynTask(mContext, uidArray, isAppend);
        updateDataTask.execute();
    }

    /**
     * Background lookup that resolves uids from cache and database and, for the rest, queues a
     * network pull; onPostExecute builds and publishes the list from what was found locally.
     */
    class UpdateContactAsynTask extends AsyncTask<Void, Void, List<GroupMemberStruct>> {
        private List<Integer> mItems;
        private boolean mAppend;
        private List<GroupMemberStruct> mResult = new ArrayList<GroupMemberStruct>();
        private Context mContext;

        public UpdateContactAsynTask(Context context, List<Integer> items, boolean append) {
            mItems = items;
            mAppend = append;
            mContext = context;
        }

        /**
         * The task's own mContext is cleared after onPostExecute, so a task is meant to run once.
         */
        @Override
        protected List<GroupMemberStruct> doInBackground(Void... params) {
            if (mContext == null) {
                return new ArrayList<GroupMemberStruct>();
            }

            // Works on a copy so the caller's list, which may be the live mWaitingUpdateUids, is
            // not changed here.
            List<Integer> leftUids = new ArrayList<Integer>();
            if (mItems != null)
                leftUids.addAll(mItems);

            ListIterator<Integer> iter = leftUids.listIterator();
            while (iter.hasNext()) {
                int uid = iter.next();
                GroupMemberStruct item = null;
                // Lookup is wrapped in try because the cache is read from the background thread
                // while other threads may write it; a failure just means a miss.
                if (mContactCache != null && mContactCache.size() > 0) {
                    try {
                        item = mContactCache.get(uid);
                    } catch (Exception e) {
                        item = null;
                    }
                }
                if (item != null) {
                    mResult.add(item);
                    iter.remove();
                }
            }

            if (leftUids.size() == 0)
                return mResult;

            // Uids found in the local contact database are taken with role 0; roles are set later
            // in updateMicUser.
            List<ContactInfoStruct> dbStruct = ContactInfoUtils.contactInfoByUidList(mContext, leftUids);
            for (ContactInfoStruct struct : dbStruct) {
                GroupMemberStruct dst = new GroupMemberStruct();
                dst.nickname = struct.name;
                dst.uid = struct.uid;
                dst.headiconUrl = struct.headIconUrl;
                dst.role = 0;
                dst.intro = struct.myIntro;
                mResult.add(dst);
                leftUids.remove(Integer.valueOf(struct.uid));
            }

            // Whatever is still unresolved goes to the network; uids already waiting are skipped
            // so each uid is queued once.
            if (leftUids.size() > 0) {
                List<Integer> realBatchUids = new ArrayList<Integer>();
                Iterator<Integer> iter1 = leftUids.iterator();
                synchronized (mWaitingUpdateUids) {
                    while (iter1.hasNext()) {
                        int nextUid = iter1.next();
                        if (!mWaitingUpdateUids.contains(nextUid)) {
                            realBatchUids.add(nextUid);
                        }
                    }
                }

                synchronized (mWaitingUpdateUids) {
                    mWaitingUpdateUids.addAll(realBatchUids);
                }

                // Only one pull runs at a time; if one is in flight the new uids just wait and are
                // picked up by the re-fetch in onPullDone.
                if (!mIsWaintFetchReturn.get()) {
                    mIsWaintFetchReturn.set(true);
                    ArrayList<UserExtraInfoFields> array = new ArrayList<UserExtraInfoFields>();
                    array.add(UserExtraInfoFields.NAME);
                    array.add(UserExtraInfoFields.AVATAR);
                    array.add(UserExtraInfoFields.SIGNATURE);
                    int[] uids = null;
                    // Snapshot of exactly the uids sent, so handlePullContactInfoReturn can tell
                    // requested uids from ones queued after the request.
                    final List<Integer> requestedUids = new ArrayList<Integer>();
                    synchronized (mWaitingUpdateUids) {
                        uids = Utils.integerListToIntArray(mWaitingUpdateUids);
                        requestedUids.addAll(mWaitingUpdateUids);
                    }
                    if (uids != null) {
                        UserInfoPuller.instance().pullUserV2(uids, array, new UserInfoPuller.IPullUserInfoListener() {
                            @Override
                            public void onPullDone(EnhanceSparseArray<ContactInfoStruct> contactInfoMap) {
                                mIsWaintFetchReturn.set(false);
                                handlePullContactInfoReturn(contactInfoMap, requestedUids);
                                if (mWaitingUpdateUids != null) {
                                    synchronized (mWaitingUpdateUids) {
                                        if (mWaitingUpdateUids != null && mWaitingUpdateUids.size() > 0) {
                                            // Uids queued while the pull was in flight are fetched
                                            // again with append set, which can start the next
                                            // pull.
                                            fetchContactinfo(mWaitingUpdateUids, true);
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onPullFailed(int code) {
                                mIsWaintFetchReturn.set(false);
                                if (mWaitingUpdateUids != null) {
                                    synchronized (mWaitingUpdateUids) {
                                        if (mWaitingUpdateUids != null && mWaitingUpdateUids.size() > 0) {
                                            // All waiting uids, not only the requested ones,
                                            // receive empty placeholders.
                                            handlePullContactInfoFail(mWaitingUpdateUids);
                                        }
                                    }
                                }
                            }
                        });
                    }
                }
            }
            // Only cache and database hits are returned here; network results are published later
            // by the handler methods.
            return mResult;
        }

        /**
         * Roles are assigned before sorting because the sort orders by role first.
         */
        @Override
        protected void onPostExecute(List<GroupMemberStruct> items) {
            if (isRelease()) {
                return;
            }
            List<GroupMemberStruct> newList = new ArrayList<GroupMemberStruct>();
            if (items != null)
                newList.addAll(items);
            if (mAppend)
                newList.addAll(mShowingMembers);
            updateMicUser(newList);
            sortList(newList);
            notifyGroupMemberUpdate(newList);
            if (mListener != null) {
                mListener.onLoadPageComplete();
            }
            mContext = null;
        }

    }

    /**
     * Does nothing when paging has ended (cursor -1) or own uid or room id are still 0.
     */
    public void loadNextPage() {
        if (!Utils.Assert(mLastUid != -1 && mMyUid != 0 && mRoomId != 0))
            return;

        if (YYGlobals.isBound()) {
            RoomSessionManager.getInstance().pullRoomUser(mLastUid, MAX_PAGE_COUNT);
        }
    }

    /**
     * True when no first page is awaited, own uid is known, and either paging has not started or
     * the server has not reported the end.
     */
    public boolean shoudLoadData() {
        return !mFirstLoad && mMyUid != 0 && (mLastUid == 0 || !mIsEnd);
    }

    private RoomAdminListener mUserCallback = new DefRoomUserCallback() {
        // Joined uids are kept only if they fall inside the part already paged: with cursor 5000,
        // uid 4200 is added but 7000 is not, as it should arrive with a later page; with cursor -1
        // every joined uid is added.
        @Override
        public void onRoomUserStatusChange(Map<Integer, PMediaUserInfo> joinedUsers,
                Map<Integer, PMediaUserInfo> changedUsers, Map<Integer, PMediaUserInfo> leftUsers) {
            boolean needRefresh = false;
            if (joinedUsers != null && joinedUsers.keySet() != null) {
                Iterator<Integer> iter = joinedUsers.keySet().iterator();
                while (iter.hasNext()) {
                    int uid = iter.next();
                    if (mLastUid == -1 || uid < mLastUid) {
                        mShowingUsers.add(uid);
                        PMediaUserInfo info = joinedUsers.get(uid);
                        if (info != null && info.flag == 4096) {
                            ktvUserUids.add(uid);
                        }
                        needRefresh = true;
                    }
                }
            }

            if (leftUsers != null && leftUsers.keySet() != null && leftUsers.keySet().size() > 0) {
                Iterator<Integer> iter = leftUsers.keySet().iterator();
                while (iter.hasNext()) {
                    int uid = iter.next();
                    if (mShowingUsers.remove(uid))
                        needRefresh = true;
                }

                // Leaving users are also dropped from the pending network queue so no lookup is
                // made for them.
                synchronized (mWaitingUpdateUids) {
                    mWaitingUpdateUids.removeAll(leftUsers.keySet());
                }
            }

            // Throttle example: lastCount 50 refreshes at once; lastCount 150 with 2500 ms since
            // the last refresh skips, while 4500 ms refreshes.
            long duration = System.currentTimeMillis() - lastRefreshTime;
            if (needRefresh && (lastCount < MIN_REFRESH_COUNT || duration > REFRESH_PERIOD)) {
                updateMember();
            }
        }

        @Override
        public void onPullRoomUserRes(boolean isLogin, boolean isEnd, List<Integer> members,
                List<Integer> membersWithPhone, List<Integer> membersWithMobileManagerHiido, List<Integer> ktvUserUids) {
            // The first reply after a fresh load clears the old list and uid sets before this page
            // is merged.
            if (mFirstLoad) {
                mFirstLoad = false;
                clearData();
            }

            // When not logged in the page is dropped but onLoadPageComplete is still reported.
            if (!isLogin) {
                if (mListener != null) {
                    mListener.onLoadPageComplete();
                }
                return;
            }
            handlePullChatroomUserReturn(members, membersWithPhone, membersWithMobileManagerHiido, ktvUserUids, isEnd);
            if (mListener != null) {
                mListener.onLoadPageComplete();
            }
        }

        @Override
        public void onRoomUserKickRes(int res, int[] uids) {
            if (isRelease()) {
                return;
            }
            // Codes 200 and 0 are both treated as success.
            if (res == 200 || res == 0) {
                for (int uid : uids) {
                    mMicUserList.remove(Integer.valueOf(uid));
                    mShowingUsers.remove(uid);
                }
                updateMember();

                StringBuilder sb = new StringBuilder();
                for (int uid : uids) {
                    GroupMemberStruct member = null;
                    if (mToKickMember != null)
                        member = mToKickMember.get(uid);
                    if (member != null) {
                        sb.append(member.nickname);
                        sb.append("\u3001");
                    }
                }
                String output = null;
                if (sb.length() > 0)
                    output = sb.substring(0, sb.length() - 1);
                // The toast and the float window hiding happen only when at least one nickname was
                // found.
                if (!TextUtils.isEmpty(output)) {
                    FloatWindowManager.getInstance(MyApplication.getContext()).hideFloatWindow();
                    notifyUserKicked(String.format(
                            mContext.getString(R.string.toast_ygroup_member_kicked_user), output));
                }
            } else {
                notifyUserKicked(mContext.getString(R.string.toast_ygroup_member_kick_user_fail));
            }
            // Kick records are removed for both success and failure.
            if (mToKickMember != null) {
                for (int uid : uids) {
                    mToKickMember.remove(uid);
                }
            }
        }
    };

    private void notifyUserKicked(String content) {
        if (mListener != null) {
            mListener.onKickedUser(content);
        }
    }

    private MicSeatManager.IMicSeatCallBack mMicSeatCallBack = new DefRoomMicCallback() {
        @Override
        public void onMemMicSeatStatusChange(List<Integer> idles) {
            if (isRelease()) {
                return;
            }
            updateMicUserWhenMicPush();
        }
    };

    /**
     * Rebuilds the on-mic list from every seat with a non-zero uid and adds those uids to
     * mShowingUsers, so mic users appear even before their page is loaded.
     */
    private void updateMicUserWhenMicPush() {
        List<Integer> micUserList = new ArrayList<Integer>();
        MicSeatData[] list = MicSeatManager.getInstance().getMicSeat();
        for (MicSeat seat : list) {
            if (seat.getUid() != 0) {
                micUserList.add(seat.getUid());
                if (!mShowingUsers.contains(seat.getUid())) {
                    mShowingUsers.add(seat.getUid());
                }
            }
        }
        mMicUserList = micUserList;
        updateMember();
    }

    /**
     * An empty set posts a clear to the UI thread instead of starting a lookup.
     */
    private void updateMember() {
        if (mShowingUsers.isEmpty()) {
            RunUtils.runOnUiThread(new Runnable() {
                public void run() {
                    clearGroupMemberList();
                }
            });
            return;
        }

        // The lookup gets a snapshot of the set, not the set itself.
        List<Integer> uidArray = new ArrayList<Integer>();
        uidArray.addAll(mShowingUsers);

        fetchContactinfo(uidArray, false);

        // A small list pulls the next page as well, so fewer than 30 shown users keep paging while
        // shoudLoadData allows.
        if (mShowingUsers.size() < MAX_PAGE_COUNT && shoudLoadData())
            loadNextPage();
    }

    /**
     * Gives each failed uid an empty placeholder and caches it, so later lookups hit the cache
     * instead of the network; the iterator removes entries from the list passed in, which here is
     * mWaitingUpdateUids.
     */
    private void handlePullContactInfoFail(List<Integer> failedInfos) {
        if (mListener != null) {
            mListener.onLoadPageComplete();
        }
        List<GroupMemberStruct> newList = new ArrayList<GroupMemberStruct>();
        ListIterator<Integer> iter = failedInfos.listIterator();
        while (iter.hasNext()) {
            int uid = iter.next();
            GroupMemberStruct dst = new GroupMemberStruct();
            dst.nickname = "";
            dst.uid = uid;
            dst.headiconUrl = "";
            dst.role = 0;
            dst.intro = "";
            mContactCache.put(uid, dst);
            if (!newList.contains(dst))
                newList.add(dst);
            iter.remove();
        }

        synchronized (mWaitingUpdateUids) {
            mWaitingUpdateUids.clear();
        }

        if (newList.size() == 0) {
            return;
        }
        // Placeholders are published merged with the previous list, like appended task results.
        newList.addAll(mShowingMembers);
        updateMicUser(newList);
        sortList(newList);
        notifyGroupMemberUpdate(newList);
    }

    /**
     * Turns a network reply into members for all waiting uids that were answered or requested,
     * caches them and publishes them merged with the previous list.
     */
    private void handlePullContactInfoReturn(EnhanceSparseArray<ContactInfoStruct> contactInfoMap, List<Integer> requestedUids) {
        if (mListener != null) {
            mListener.onLoadPageComplete();
        }
        // If the queue was emptied meanwhile, for example because those users left, nothing is
        // published.
        synchronized (mWaitingUpdateUids) {
            if (mWaitingUpdateUids.size() == 0) {
                return;
            }
        }

        List<GroupMemberStruct> newList = new ArrayList<GroupMemberStruct>();
        List<Integer> requestUids = new ArrayList<Integer>();
        synchronized (mWaitingUpdateUids) {
            requestUids.addAll(mWaitingUpdateUids);
        }

        ListIterator<Integer> iter = requestUids.listIterator();
        boolean updateSuc = false;
        while (iter.hasNext()) {
            int uid = iter.next();

            if (contactInfoMap != null && contactInfoMap.containsKey(uid)) {
                ContactInfoStruct current = contactInfoMap.get(uid);
                GroupMemberStruct dst = new GroupMemberStruct();
                dst.nickname = current.name;
                dst.uid = current.uid;
                dst.headiconUrl = current.headIconUrl;
                dst.role = 0;
                dst.intro = current.myIntro;
                mContactCache.put(uid, dst);
                if (!newList.contains(dst))
                    newList.add(dst);
                iter.remove();
                updateSuc = true;
            } else if (requestedUids.contains(uid)) {
                // Requested uids missing from the response are cached with empty fields, as on
                // failure, so they are not asked for again.
                GroupMemberStruct dst = new GroupMemberStruct();
                dst.nickname = "";
                dst.uid = uid;
                dst.headiconUrl = "";
                dst.role = 0;
                dst.intro = "";
                mContactCache.put(uid, dst);
                if (!newList.contains(dst))
                    newList.add(dst);
                iter.remove();
                updateSuc = true;
            }
        }

        // Waiting list becomes the uids that were not part of this request, so the follow-up in
        // onPullDone asks for those.
        synchronized (mWaitingUpdateUids) {
            mWaitingUpdateUids.clear();
            mWaitingUpdateUids.addAll(requestUids);
        }

        // Nothing is published when no waiting uid was answered or requested in this round.
        if (!updateSuc) {
            return;
        }

        if (newList.size() == 0) {
            return;
        }
        newList.addAll(mShowingMembers);
        updateMicUser(newList);
        sortList(newList);
        notifyGroupMemberUpdate(newList);
    }

    /**
     * Merges one page of member uids into mShowingUsers and moves the cursor, then rebuilds the
     * list.
     */
    private void handlePullChatroomUserReturn(List<Integer> members, List<Integer> membersWithPhone,
            List<Integer> membersWithMobileManagerHiido, List<Integer> ktvUids, boolean isEnd) {
        mIsEnd = isEnd;
        if (members != null) {
            mShowingUsers.addAll(members);
        }

        if (membersWithPhone != null) {
            mShowingUsers.addAll(membersWithPhone);
        }

        if (membersWithMobileManagerHiido != null) {
            mShowingUsers.addAll(membersWithMobileManagerHiido);
        }
        if (ktvUids != null) {
            this.ktvUserUids.addAll(ktvUids);
        }

        // The next cursor is the last uid of membersWithMobileManagerHiido; e.g. a list ending in
        // 88123 makes the next pull start from 88123, while an empty list or isEnd sets -1 and
        // stops paging.
        if (mIsEnd || membersWithMobileManagerHiido == null || membersWithMobileManagerHiido.size() <= 0) {
            mLastUid = -1;
        } else {
            mLastUid = membersWithMobileManagerHiido.get(membersWithMobileManagerHiido.size() - 1);
        }

        updateMember();
    }

    /**
     * Owner gets role 2, on-mic users role 1, everyone else role 0; the owner check comes first,
     * so an owner on mic stays 2.
     */
    private void updateMicUser(Collection<GroupMemberStruct> list) {
        for (GroupMemberStruct item : list) {
            if (item.uid == mOwnerId) {
                item.role = 2;
            } else if (mMicUserList != null && mMicUserList.contains(item.uid)) {
                item.role = 1;
            } else {
                item.role = 0;
            }
        }
    }

    /**
     * Records the time and size used by the join and leave throttle in onRoomUserStatusChange.
     */
    private void markRefresh() {
        lastRefreshTime = System.currentTimeMillis();
        lastCount = mShowingMembers.size();
    }

    private void clearGroupMemberList() {
        if (mListener != null) {
            mListener.onClearGroupMemberList();
        }
        markRefresh();
    }

    private void notifyGroupMemberUpdate(List<GroupMemberStruct> list) {
        if (mListener != null) {
            mListener.onGroupMemberUpdate(list);
        }
        markRefresh();
    }

    /**
     * Higher role first, then ascending uid: owner 900, mic user 300 and listener 100 sort as 900,
     * 300, 100, and two role 0 users 50 and 20 sort as 20, 50.
     */
    private void sortList(List<GroupMemberStruct> list) {
        Collections.sort(list, new Comparator<GroupMemberStruct>() {
            public int compare(GroupMemberStruct lhs, GroupMemberStruct rhs) {
                if (rhs.role > lhs.role)
                    return 1;
                else if (rhs.role < lhs.role)
                    return -1;
                else
                    return lhs.uid - rhs.uid;
            }
        });
    }

    /**
     * Linear scan of the current on-mic uids; the list is never null because setMicUser and
     * updateMicUserWhenMicPush always store a list.
     */
    public boolean isOnMic(int uid) {
        for (Integer onMicUid : mMicUserList) {
            if (uid == onMicUid) {
                return true;
            }
        }

        return false;
    }

    /**
     * Events sent to the list owner: page finished loading, list cleared, new sorted list ready,
     * and a text describing a kick result.
     */
    interface OnGroupMemberCallback {
        void onLoadPageComplete();

        void onClearGroupMemberList();

        void onGroupMemberUpdate(List<GroupMemberStruct> list);

        void onKickedUser(String massage);
    }
}
